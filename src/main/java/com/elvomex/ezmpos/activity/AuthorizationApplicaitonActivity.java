package com.elvomex.ezmpos.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.decode.AESUtil;
import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.CommonUntil;

/**
 * 授权申请（临时授权）：未申请过永久授权的设备在此申请临时授权，
 * 成功后返回登录页写入授权文件（type=0），之后可再做永久免费申请
 */
public class AuthorizationApplicaitonActivity extends ActivityBase {
	private RelativeLayout authorization_back_rl;
	private EditText link_name_edit, link_phone_edit;
	private Button apply_btn, permanent_btn;
	private String nameText, phoneText;
	private ProgressDialog progressDialog;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			apply_btn.setEnabled(true);
			if (msg.what == 1) {
				String[] res = ((String) msg.obj).split("%%%%");
				if (res[0].equals("1") && res.length > 1) {
					EZ_MPOS_Application.sp.edit()
							.putBoolean("temporary", true).commit();
					Intent intent = new Intent(AuthorizationApplicaitonActivity.this,
							LoginActivity.class);
					intent.putExtra("serial", res[1]);
					intent.putExtra("type", "0");
					startActivity(intent);
					ToastUtils.showTextToast("临时授权申请成功");
					finish();
				} else {
					ToastUtils.showTextToast("申请失败，请重试");
				}
			} else if (msg.what == 2) {
				ToastUtils.showTextToast("网络异常或请求错误,请重试");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_application_layout);
		AppManager.getAppManager().addActivity(this);
		authorization_back_rl = (RelativeLayout) findViewById(R.id.authorization_back_rl);
		link_name_edit = (EditText) findViewById(R.id.link_name_edit);
		link_phone_edit = (EditText) findViewById(R.id.link_phone_edit);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		permanent_btn = (Button) findViewById(R.id.permanent_btn);
		authorization_back_rl.setOnClickListener(new mOnClickListener());
		apply_btn.setOnClickListener(new mOnClickListener());
		permanent_btn.setOnClickListener(new mOnClickListener());
	}

	public class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			nameText = link_name_edit.getText().toString().trim();
			phoneText = link_phone_edit.getText().toString().trim();
			switch (view.getId()) {
			case R.id.authorization_back_rl:
				finish();
				break;
			case R.id.apply_btn:
				if (TextUtils.isEmpty(nameText)) {
					ToastUtils.showTextToast("联系人姓名不能为空");
				} else if (TextUtils.isEmpty(phoneText)) {
					ToastUtils.showTextToast("联系人电话不能为空");
				} else if (!CommonUntil.isMobileNum(phoneText)) {
					ToastUtils.showTextToast("联系人号码格式不正确，请重新输入");
				} else {
					apply_btn.setEnabled(false);
					apply();
				}
				break;
			case R.id.permanent_btn:
				// 直接做永久免费申请，带上已填的联系人
				Intent intent = new Intent(AuthorizationApplicaitonActivity.this,
						PermanentApplicationActivity.class);
				intent.putExtra("link_name", nameText);
				intent.putExtra("link_phone", phoneText);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	/** 向授权服务器申请临时授权 */
	private void apply() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理，请稍后...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				String linkName = nameText;
				try {
					linkName = AESUtil.encrypt("YOUR_AES_KEY_16B", nameText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String marketUrl = "http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=AuthorizationApply&PHONE_ID="
						+ LoginActivity.machine
						+ "&LINK_NAME=" + linkName + "&LINK_PHONE="
						+ phoneText + "&WAR_TYPE=1";
				NetWorkUtils netWorkUtils = new NetWorkUtils();
				String result = netWorkUtils.visitService(marketUrl);
				Message msg = mHandler.obtainMessage();
				if (!TextUtils.isEmpty(result)) {
					msg.what = 1;
					msg.obj = result;
				} else {
					msg.what = 2;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
