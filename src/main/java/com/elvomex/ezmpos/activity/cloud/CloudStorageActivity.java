/*
 * Lets a user view and edit cloud account settings, list cloud backups for restore, and upload the
 * local database as a new backup. Settings are read from and written back to the shared
 * MainActivity.sysConMap and saved through SystemConfigApi. Listing sends a
 * queryCloudDataPushAndroid request through ServicesBase, and callbackByExchange turns the
 * decrypted reply into CloudData items shown in CloudBackupDialog. Uploading runs on a worker
 * thread that fetches a token, sends the database file and posts one of three outcomes to
 * mHandler, which closes the progress dialog on the main thread.
 */
package com.elvomex.ezmpos.activity.cloud;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.decode.AESUtil;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.MD5;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.bean.CloudData;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.CloudBackupDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置云地址主界面类
 *
 */
public class CloudStorageActivity extends ActivityBase implements
		View.OnClickListener {

	private RelativeLayout cloud_back_rl;
	private TextView cloud_introduce_text;
	private EditText cloud_account_edit, cloud_psd_edit, cloud_address_edit;
	private Button cloud_save_btn, cloud_recover_btn, cloud_backup_btn;
	private CheckBox uploading_checkbox;//设置自动上传云
	private SystemConfigApi sysApi;
	/**
	 * Holds "0" or "1", kept in step with uploading_checkbox and saved as CLOUD_DATA_TURN_AUTO; it
	 * starts at "0", so an unset or unknown stored value is saved as off.
	 */
	private String isAuto = "0";
	private ProgressDialog progressDialog;
	private CloudBackupDialog cloudBackupDialog;
	/**
	 * Rebuilt from scratch on every successful backup-list reply and handed to cloudBackupDialog.
	 */
	private ArrayList<CloudData> cloudList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_layout);
		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		sysApi = new SystemConfigApi();
		cloudBackupDialog = new CloudBackupDialog(this);
		// The dismiss listener decides whether this screen closes after the backup dialog is used.
		cloudBackupDialog.setOnDismissListener(new mOnDismissListener());
		cloud_back_rl = (RelativeLayout) findViewById(R.id.cloud_back_rl);
		cloud_introduce_text = (TextView) findViewById(R.id.cloud_introduce_text);
		cloud_account_edit = (EditText) findViewById(R.id.cloud_account_edit);
		cloud_psd_edit = (EditText) findViewById(R.id.cloud_psd_edit);
		cloud_address_edit = (EditText) findViewById(R.id.cloud_address_edit);
		cloud_save_btn = (Button) findViewById(R.id.cloud_save_btn);
		cloud_recover_btn = (Button) findViewById(R.id.cloud_recover_btn);
		cloud_backup_btn = (Button) findViewById(R.id.cloud_backup_btn);
		uploading_checkbox = (CheckBox) findViewById(R.id.uploading_checkbox);

		cloud_back_rl.setOnClickListener(this);
		cloud_save_btn.setOnClickListener(this);
		cloud_recover_btn.setOnClickListener(this);
		cloud_backup_btn.setOnClickListener(this);

		// 设置控件显示云配置信息
		if (MainActivity.sysConMap != null) {
			cloud_account_edit.setText(MainActivity.sysConMap
					.get("CLOUD_USER_NAME"));
			cloud_psd_edit.setText(MainActivity.sysConMap
					.get("CLOUD_USER_PASSWORD"));
			
			String CLOUD_CHECK_URL = MainActivity.sysConMap.get("CLOUD_USER_VALID_URL");
			
			int slashIndex = CLOUD_CHECK_URL == null ? -1 : CLOUD_CHECK_URL.indexOf("/", 10);
			if (slashIndex >= 0) {
				CLOUD_CHECK_URL = MainActivity.sysConMap.get("SERVER_IP")
						+ CLOUD_CHECK_URL.substring(slashIndex);
			}
					
					System.out.println("========云地址========"+CLOUD_CHECK_URL);
			
			cloud_address_edit.setText(CLOUD_CHECK_URL);
			// Only "0" and "1" set the checkbox; any other value leaves isAuto at "0" and the
			// checkbox as the layout set it.
			if (MainActivity.sysConMap.get("CLOUD_DATA_TURN_AUTO").equals("0")) {
				isAuto = "0";
				uploading_checkbox.setChecked(false);
			} else if (MainActivity.sysConMap.get("CLOUD_DATA_TURN_AUTO")
					.equals("1")) {
				isAuto = "1";
				uploading_checkbox.setChecked(true);
			}
		}
		cloud_introduce_text.setText("1.点击云注册，进入注册页面"
				+ getResources().getString(R.string.cloud_introduce1_after));

		// Keeps isAuto in step with each tap so the save branch can write it without reading the
		// checkbox.
		uploading_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uploading_checkbox.isChecked()) {
					isAuto = "1";
				} else {
					isAuto = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_back_rl:
			finish();
			break;
		case R.id.cloud_save_btn:
			// A "demo" user type blocks this action and the other two cloud actions with the same
			// toast.
			if(MainActivity.userType!=null&&MainActivity.userType.equals("demo")){
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
			}else{
				// The button label acts as the mode. While it shows the setting text, a press only
				// unlocks the fields and relabels the button; while it shows the save text, a
				// press saves and locks the fields again.
				if (cloud_save_btn.getText().toString()
					.equals(getResources().getString(R.string.setting))) {
					cloud_account_edit.setEnabled(true);
					cloud_psd_edit.setEnabled(true);
					cloud_address_edit.setEnabled(true);
					uploading_checkbox.setEnabled(true);
					cloud_save_btn.setText(getResources().getString(
							R.string.save));
				} else {
					// Values are matched to the four keys by position in the comma-joined string,
					// and each value is trimmed before sending.
					String result = sysApi.updateSysConfigInfo(
							"CLOUD_USER_NAME,CLOUD_USER_PASSWORD,CLOUD_USER_VALID_URL,CLOUD_DATA_TURN_AUTO",

							cloud_account_edit.getText().toString().trim()
									+ ","
									+ cloud_psd_edit.getText().toString().trim()
									+ ","
									+ cloud_address_edit.getText().toString()
											.trim() + "," + isAuto);
					// Only the exact reply "success" updates the in-memory map; any other reply is
					// shown to the user as the error text, and the fields lock either way.
					if (result.equals("success")) {
						MainActivity.sysConMap.put("CLOUD_USER_NAME",
								cloud_account_edit.getText().toString());
						MainActivity.sysConMap.put("CLOUD_USER_PASSWORD",
								cloud_psd_edit.getText().toString());
						MainActivity.sysConMap.put("CLOUD_USER_VALID_URL",
								cloud_address_edit.getText().toString());
						MainActivity.sysConMap.put("CLOUD_DATA_TURN_AUTO",
								isAuto);
						ToastUtils.showTextToast(getResources().getString(
								R.string.save_is_success));
					} else {
						ToastUtils.showTextToast(result);
					}
					cloud_account_edit.setEnabled(false);
					cloud_psd_edit.setEnabled(false);
					cloud_address_edit.setEnabled(false);
					uploading_checkbox.setEnabled(false);
					cloud_save_btn.setText(getResources().getString(
							R.string.setting));
				}
			
			}
		
			break;

		case R.id.cloud_recover_btn:
			if(MainActivity.userType!=null&&MainActivity.userType.equals("demo")){
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
			}
			else{
				String username = cloud_account_edit.getText().toString();
				if (TextUtils.isEmpty(username)) {
					ToastUtils.showTextToast("云账号不能为空");
					break;
				}
				// The reply to this request is handled in callbackByExchange, which picks it out
				// by this service name.
				Uoi uoi = new Uoi("queryCloudDataPushAndroid");
				try {
					uoi.set("cloud_user_name", username);
				} catch (JException e1) {
					e1.printStackTrace();
				}
				ExchangeProxyEty e = new ExchangeProxyEty();
				e.iExchangeMode = 1;
				e.sExchangeUrl = MainActivity.sysConMap.get("SERVER_IP")
						+ "/JsonRequest";
				e.sExchangeEncoding = "UTF-8";
				uoi.exchangeProxyEty = e;
				ServicesBase.connectService(this, uoi, true);
			}
		
			break;
		case R.id.cloud_backup_btn:
			if(MainActivity.userType!=null&&MainActivity.userType.equals("demo")){
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
			}
			else{
				String username = cloud_account_edit.getText().toString();
				String password = cloud_psd_edit.getText().toString();
				if (TextUtils.isEmpty(username)) {
					ToastUtils.showTextToast("云账号不能为空");
					break;
				}
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showTextToast("云密码不能为空");
					break;
				}
				// The button stays disabled until mHandler receives the worker thread's result, so
				// a second upload cannot start in the meantime.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在上传，请稍后");
				progressDialog.show();
				cloud_backup_btn.setEnabled(false);
				new Thread() {
					public void run() {
						MD5 md5 = new MD5();
						// The password is sent as its MD5 digest, while the user name is
						// URI-encoded so that spaces or symbols survive the query string.
						String sNewPword = md5.getMD5ofStr(cloud_psd_edit
								.getText().toString().trim());
						String sNewUserName = cloud_account_edit.getText()
								.toString().trim();
						NetWorkUtils netUtil = new NetWorkUtils();
						String cloudAddress = cloud_address_edit.getText().toString().trim();//取出云地址							
						
						String URL = MainActivity.sysConMap.get("SERVER_IP")
								+ "/ezpos/data/Upload2CloudToken.jsp";
						String tokenStr = netUtil.visitService(URL + "?user="
								+ Uri.encode(sNewUserName) + "&password=" + sNewPword);
						System.out.println("=-=-=====================>"+URL + "?user="
								+ sNewUserName);
						Message msg = null;
						// An empty reply or the literal "faild" means no token, which maps to
						// message 2. Otherwise the database file is uploaded with the token; only
						// a result of exactly "OK" gives 0, and any other result, a null or an
						// exception gives 1.
						if (!"".equals(tokenStr) && !tokenStr.equals("faild")) {
							String result = null;
							String fileBase = "/data/data/com.elvomex.ezmpos/db/EZPOSV1.db";

							try {
								result = netUtil.CloudClient(tokenStr, fileBase);
							} catch (JException e) {
								e.printStackTrace();
							}
							if (result != null && result.equals("OK")) {
								msg = mHandler.obtainMessage();
								msg.what = 0;
								mHandler.sendMessage(msg);
							} else {
								msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						} else {
							msg = mHandler.obtainMessage();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}

					};
				}.start();
			}
		
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);

		// Only replies with a non-null result and a positive iCode are handled here; other replies
		// get only the base class handling.
		if (uoo != null && uoo.iCode > 0) {
			boolean equals = uoi.sService.equals("queryCloudDataPushAndroid");
			try {
				if (equals) {
					String result = uoo.getString("cloud_data");
					try {
						// The cloud_data field arrives encrypted. After decryption, the text "no"
						// means the account has no backups, and anything else is parsed as a JSON
						// array of objects with USER_ID, BACKUP_TIME and BACKUP_FILE.
						result = AESUtil.decrypt("AES_KEY_16_BYTES", result);
						if (!result.equals("no")) {
							JSONArray jsonArray = new JSONArray(result);
							cloudList = new ArrayList<CloudData>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CloudData cloudData = new CloudData();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);

								String userId = jsonObject.getString("USER_ID");
								String backupTime = jsonObject
										.getString("BACKUP_TIME");
								String backupFile = jsonObject
										.getString("BACKUP_FILE");
								cloudData.setUserId(userId);
								cloudData.setBackupTime(backupTime);
								cloudData.setFileName(backupFile);
								cloudList.add(cloudData);
							}
							cloudBackupDialog.setCloudList(cloudList);
							cloudBackupDialog.show();

						} else {
							ToastUtils.showTextToast("您还没有备份数据到云端");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. It clears the progress dialog and re-enables the backup button before picking
	 * the toast by msg.what.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			cloud_backup_btn.setEnabled(true);
			switch (msg.what) {
			case 0:
				ToastUtils.showTextToast(getResources().getString(
						R.string.backup_is_success));
				break;
			case 1:
				ToastUtils.showTextToast(getResources().getString(
						R.string.backup_is_fail));
				break;
			case 2:
				ToastUtils.showTextToast(getResources().getString(
						R.string.uname_or_pwd_is_error));
				break;
			}

		};
	};

	private class mOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// An operate code of 1 from the dialog closes both CloudActivity and this screen; any
			// other code leaves them open.
			if (cloudBackupDialog.getOperateCode() == 1) {
				AppManager.getAppManager().finishActivity(CloudActivity.class);
				finish();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from AppManager's list, pairing with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
