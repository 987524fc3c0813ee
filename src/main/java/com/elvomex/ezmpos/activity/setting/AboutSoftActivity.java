/*
 * Shows the software "about" screen with three clickable rows, and checks in the background
 * whether a newer app version exists. onCreate gets the stored database version from
 * Installation.resetUpgradeInterface() and passes it to init. init runs on a worker thread: it
 * reads the installed versionName, may upgrade the database through updateDataBase, then asks the
 * server for version info. The server reply is split into newVersionStr, and message 4 is posted
 * to mHandler. On the UI thread, the handler sets isUpdate and the row icon, which together decide
 * what a tap on the update row does.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.ez.services.pos.system.setup.Installation;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 关于软件的Activity
 */
public class AboutSoftActivity extends Activity implements View.OnClickListener{
	
    /**
     * Each row is wired to this activity's onClick in onCreate.
     */
    private RelativeLayout about_rl, soft_intruduce_rl, update_rl; 
    
    private ImageView update_img;

    /*获取机器唯一标识*/
	private String machine;

	private SystemConfigApi sysConApi;

	/*版本名称*/
	private String versionCode = "";

	
	/*是否有新版本*/
	private boolean isUpdate = false;
	
	/*最新版本信息*/
	private String[] newVersionStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.setting_about_layout);
		  
		  sysConApi = new SystemConfigApi();
		  
		  
		  // Sent to the server as the device_id query parameter.
		  machine = StoreManagerApi.getMachineIMEICode();
		  
		  update_img = (ImageView)findViewById(R.id.update_img);
		  
		  // Registered with AppManager here and removed again in onDestroy.
		  AppManager.getAppManager().addActivity(this);
		  about_rl = (RelativeLayout)findViewById(R.id.about_rl);
		  soft_intruduce_rl = (RelativeLayout)findViewById(R.id.soft_intruduce_rl);
		  update_rl = (RelativeLayout)findViewById(R.id.update_rl);
		  
		  about_rl.setOnClickListener(this);
		  soft_intruduce_rl.setOnClickListener(this);
		  update_rl.setOnClickListener(this);
		  
		  String sDBVer = null;
		try {
			// If this throws, init never runs, so no version check happens and isUpdate stays
			// false.
			sDBVer = Installation.resetUpgradeInterface();
			 init(sDBVer);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JException e) {
			e.printStackTrace();
		}
		  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_rl:
			finish();
			break;
		case R.id.soft_intruduce_rl:
			Intent intent = new Intent(AboutSoftActivity.this,
					UserCoreAnenstActivity.class);
			startActivity(intent);
			break;
		case R.id.update_rl:
			
			// isUpdate only becomes true after the handler has seen a four-part server reply.
			if(isUpdate){
				Intent error_intent = new Intent(AboutSoftActivity.this,
						UpdateSoftActivity.class);
				// Extras follow the reply's part order: index 0 filesize, 1 code, 2 introduce, 3
				// apkurl.
				error_intent.putExtra("filesize", newVersionStr[0]);
				error_intent.putExtra("code", newVersionStr[1]);
				error_intent.putExtra("introduce", newVersionStr[2]);
				error_intent.putExtra("apkurl", newVersionStr[3]);
				startActivity(error_intent);
				overridePendingTransition(R.anim.dialog_in_anim, R.anim.dialog_exit_anim);
			}else{
				ToastUtils.showTextToast("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
			}
			
			break;

		default:
			break;
		}
	}


	/**
	 * The package query and network call run off the UI thread, and results return through
	 * mHandler. The fields versionCode and newVersionStr are written on the worker thread.
	 */
	private void init(final String sDBVer) {
		/**
		 * 读取版本信息，必要时更新数据库版本，并向服务器查询新版本
		 */
          new Thread() {
		@Override
		public void run() {
			try {
				List<PackageInfo> packageInfos = EZ_MPOS_Application.getInstance().getPackageManager().getInstalledPackages(0);
				for (int i = 0; i < packageInfos.size(); i++) {
					PackageInfo pinfo = packageInfos.get(i);
					// If the package is not found, versionCode stays "". With a non-null sDBVer,
					// Double.valueOf("") then throws, and the catch below ends the run.
					if ("com.elvomex.ezmpos".equals(pinfo.packageName)) {
						// 获取版本名称
						versionCode = pinfo.versionName;
						break;
						
					}
				}
				
				// This is a numeric comparison: with sDBVer "1.2" and versionName "1.5", 1.2 <
				// 1.5, so updateDataBase("1.2") runs.
				if (sDBVer != null && Double.valueOf(sDBVer) < Double.valueOf(versionCode)) {
					// 修改数据库
					updateDataBase(sDBVer);
				}
				// With no stored version, the EZPOS_APK_VERSION config value is used instead.
				if(sDBVer == null){
					updateDataBase(MainActivity.sysConMap.get("EZPOS_APK_VERSION"));
				}
				
				String url = sysConApi.getApkDownloadUrl("APK_DOWNLOAD_VALID_URL");
				url = MainActivity.sysConMap.get("SERVER_IP") + url.substring(url.indexOf("/", 10));
				if(url != null){
					NetWorkUtils netUtils = new NetWorkUtils();
					String result = netUtils.visitService(url + "?device_id=" + machine
							+ "&ver=" + versionCode + "&APK_TYPE=k6600");
					System.out.println(url + "?device_id=" + machine
							+ "&ver=" + versionCode + "&APK_TYPE=k6600");
					// An empty reply or "faild" sends no message, leaving the icon and isUpdate
					// unchanged.
					if (!result.trim().equals("") && !result.equals("faild")) {
						newVersionStr = result.split("%%%%");
						Message msg = mHandler.obtainMessage();
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		};
	}.start();
	}

	/**
	 * Created on the UI thread, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 3:
					String str = (String) msg.obj;

					break;
				case 4:
					// Any part count other than four counts as no new version.
					if (newVersionStr != null && newVersionStr.length == 4) {
						isUpdate = true;
						update_img.setBackgroundResource(R.drawable.new_version);
					}else{//无新版本
						isUpdate = false;
						update_img.setBackgroundResource(R.drawable.ico_into);
					}
					break;
				}
			}
			super.handleMessage(msg);

		}
	};


	/**
	 * 更新数据库
	 * @param versionCode 版本号
	 * @return 成功返回"success"，否则返回错误码和错误信息
	 */
	public String updateDataBase(String versionCode ){
		
		// Sends an "updateGrade" request with EZPOS_VERSION. It returns "success" when iCode is
		// non-negative, otherwise "iCode:sMsg".
		BaseApi baseApi = new BaseApi();
		Uoi input = baseApi.getUoi("updateGrade");
		baseApi.set(input, "EZPOS_VERSION", versionCode);

		Uoo output = baseApi.getUoo(input);
		if (output != null && output.iCode >= 0) {
			return "success";
		} else {
			return  output.iCode +":" +output.sMsg;
		}
		
		
	}
	
	
	@Override
	 protected void onDestroy() {
	     super.onDestroy();
	     AppManager.getAppManager().finishActivity(this);
	 }

}
