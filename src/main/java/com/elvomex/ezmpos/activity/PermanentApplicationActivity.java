/*
 * Collects company and contact details, checks them, encrypts four of the text values with
 * AESUtil, and sends everything as query parameters to a remote service on a background thread.
 * The click listener fills the shared String fields from the edit boxes, isNext validates them in
 * a fixed order, and intentNext shows a progress dialog and posts a result code to the handler.
 * Back on the main thread, the handler dismisses the dialog, re-enables the button and, on
 * success, opens MessageActivity while firing a second request through getPhoneCode.
 */
package com.elvomex.ezmpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.decode.AESUtil;
import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.CommonUntil;

public class PermanentApplicationActivity extends ActivityBase {
	private RelativeLayout permanet_back_rl;
	private EditText company_name_edit, company_address_edit, company_phone_edit;
	private EditText company_email_edit, business_edit, name_edit, phone_edit;
	private String companyNameText, companyAddressText, companyPhoneText;
	private String nameText, phoneText, businessText, companyEmail;
	private Button next_btn;
	private ProgressDialog progressDialog;
	/**
	 * A what of 1 carries the non-empty service response, and a what of 2 means the response was
	 * empty. Both cases first undo the dialog and the button disabling done in isNext and
	 * intentNext, so the user can submit again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			next_btn.setEnabled(true);
			if (msg.what == 1) {
				String result = (String) msg.obj;
				Intent intent = new Intent(PermanentApplicationActivity.this,
						MessageActivity.class);
				intent.putExtra("msg", result);
				intent.putExtra("telephone", phoneText);
				intent.putExtra("companyName", companyNameText);
				intent.putExtra("phone_id", LoginActivity.machine);
				// Copies phoneText into a final local, so the background request uses this
				// submission's number even if a later click overwrites the field.
				final String telephone = phoneText;
				new Thread() {
					@Override
					public void run() {
						getPhoneCode(telephone);
					}
				}.start();
				startActivity(intent);
			}else if(msg.what == 2){
				ToastUtils.showTextToast( "网络异常或请求错误,请重试");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permanent_applicatoin_layout);
		AppManager.getAppManager().addActivity(this);
		permanet_back_rl = (RelativeLayout) findViewById(R.id.permanet_back_rl);
		company_name_edit = (EditText) findViewById(R.id.company_name_edit);
		company_address_edit = (EditText) findViewById(R.id.company_address_edit);
		company_phone_edit = (EditText) findViewById(R.id.company_phone_edit);
		company_email_edit = (EditText) findViewById(R.id.company_email_edit);
		business_edit = (EditText) findViewById(R.id.business_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		next_btn = (Button) findViewById(R.id.next_btn);
		permanet_back_rl.setOnClickListener(new mOnClickListener());
		next_btn.setOnClickListener(new mOnClickListener());
		Intent intent = getIntent();
		// These locals only prefill the edit boxes. The String fields are filled from the boxes
		// when next_btn is clicked.
		String nameText = intent.getStringExtra("link_name");
		String phoneText = intent.getStringExtra("link_phone");
		name_edit.setText(nameText);
		phone_edit.setText(phoneText);
		// When no contact phone was passed in, falls back to the device's line number, which
		// TelephonyManager may return as null or empty.
		if (TextUtils.isEmpty(phoneText)) {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phone_edit.setText(phoneMgr.getLine1Number());
		}
	}

	public class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.permanet_back_rl:
				finish();
				break;
			case R.id.next_btn:
				companyNameText = company_name_edit.getText().toString();
				companyAddressText = company_address_edit.getText().toString();
				companyPhoneText = company_phone_edit.getText().toString();
				companyEmail = company_email_edit.getText().toString();
				nameText = name_edit.getText().toString();
				phoneText = phone_edit.getText().toString();
				businessText = business_edit.getText().toString();
				// If any of these four fields is empty, isNext runs on the raw values so it can
				// show the message for the first missing one, and encryption is skipped.
				if (TextUtils.isEmpty(companyNameText) || TextUtils.isEmpty(companyAddressText)
						|| TextUtils.isEmpty(nameText) || TextUtils.isEmpty(businessText)) {
					isNext();
					break;
				}
				// Only these four values are encrypted. The phone numbers and email stay plain, so
				// isNext can still check the phone formats. Its emptiness checks on the encrypted
				// fields pass for any non-empty input.
				try {
					companyNameText = AESUtil.encrypt(
							"YOUR_AES_KEY_16B", companyNameText);
					companyAddressText = AESUtil.encrypt("YOUR_AES_KEY_16B",companyAddressText);
					nameText = AESUtil.encrypt("YOUR_AES_KEY_16B",nameText);
					businessText = AESUtil.encrypt("YOUR_AES_KEY_16B",
							businessText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isNext();
				break;
			}
		}
	}

	/**
	 * Stops at the first failing check, so each click shows at most one message. For example, a
	 * filled company name with an empty business shows only the business message. Only the final
	 * branch sends anything.
	 */
	private void isNext() {
		if (TextUtils.isEmpty(companyNameText)) {
			ToastUtils.showTextToast( "公司名称不能为空");
		} else if (TextUtils.isEmpty(businessText)) {
			ToastUtils.showTextToast( "经营业务不能为空");
		} else if (TextUtils.isEmpty(companyAddressText)) {
			ToastUtils.showTextToast( "公司地址不能为空");
		} else if (TextUtils.isEmpty(companyPhoneText)) {
			ToastUtils.showTextToast( "公司电话不能为空");
		} else if (TextUtils.isEmpty(nameText)) {
			ToastUtils.showTextToast( "联系人姓名不能为空");
		} else if (TextUtils.isEmpty(phoneText)) {
			ToastUtils.showTextToast( "联系人电话不能为空");
		} else if (!CommonUntil.isTelephone(companyPhoneText)) {
			ToastUtils.showTextToast( "公司电话号码格式不正确，请重新输入");
		} else if (!CommonUntil.isMobileNum(phoneText)) {
			ToastUtils.showTextToast( "联系人号码格式不正确，请重新输入");
		} else {
			// Disabled before the request starts so a second tap cannot launch a parallel
			// submission. The handler re-enables the button on both outcomes.
			next_btn.setEnabled(false);
			intentNext();
		}
	}

	public void intentNext() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理，请稍后...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Sends LoginActivity.machine as PHONE_ID and a fixed WAR_TYPE of 2, along with
				// the current field values, some of which are encrypted by the click listener.
				String marketUrl = "http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=AuthorizationApply&PHONE_ID="
						+ LoginActivity.machine
						+ "&LINK_NAME=" + nameText + "&LINK_PHONE="
						+ phoneText + "&WAR_TYPE=2" + "&COMPANY_NAME="
						+ companyNameText + "&COMPANY_EMAIL="
						+ companyEmail + "&COMPANY_ADDRESS="
						+ companyAddressText + "&COMPANY_PHONE="
						+ companyPhoneText + "&BUSINESS="
						+ businessText;
				NetWorkUtils netWorkUtils = new NetWorkUtils();
				String result = netWorkUtils.visitService(marketUrl);
				// A null or empty response counts as failure and is reported as what 2.
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs on the worker thread started by the handler because it does network I/O. Its response
	 * is discarded. nameText here holds the encrypted name from the last submission.
	 */
	public void getPhoneCode(String telephone) {
		String marketUrl = "http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=getPhoneCode&LINK_PHONE="
				+ telephone + "&LINK_NAME=" + nameText;
		NetWorkUtils netWorkUtils = new NetWorkUtils();
		netWorkUtils.visitService(marketUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
