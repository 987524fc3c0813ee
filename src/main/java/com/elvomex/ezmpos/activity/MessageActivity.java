/*
 * Verifies a phone code typed by the user. On creation it reads telephone, companyName, msg and
 * phone_id from the launching Intent and starts a 60-second countdown on the resend button. The
 * resend button restarts the countdown and asks the server for a new code, while the confirm
 * button sends the typed code with the Intent values for checking. Both requests run on worker
 * threads and report back through mHandler, which closes the progress dialog and updates the
 * screen. A reply marked "1" sets a "forever" preference and opens LoginActivity with the returned
 * serial.
 */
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

public class MessageActivity extends ActivityBase {
	private RelativeLayout message_back_rl;
	private EditText message_code_edit;
	private ProgressDialog progessDialog;
	private NetWorkUtils netWorkUtils;
	private Button confirm_btn, get_message_btn;
	private String message, companyName, msg, phone_id;
	/**
	 * Seconds left before resending is allowed; onCreate and each resend click reset it to 60.
	 */
	private int btnTime = 0;
	private String telephone;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, which is the main thread, so worker threads post here instead of touching views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// resend countdown, ticks once per second
				if (btnTime > 0) {
					// The value is shown before it is decremented: 60 shows "60", and after "1" is
					// shown btnTime is 0, so the next tick re-enables the button after 60
					// one-second ticks.
					get_message_btn.setText(String.valueOf(btnTime));
					get_message_btn.setEnabled(false);
					mHandler.sendEmptyMessageDelayed(0, 1000);
					btnTime--;
				} else {
					get_message_btn.setEnabled(true);
					get_message_btn.setText("重发验证码");
				}
				break;
			// Codes 1 and 2 come from getPhoneCode and both only close the dialog.
			case 1:
				progessDialog.dismiss();
				break;
			case 2:
				progessDialog.dismiss();
				break;
			case 3:
				progessDialog.dismiss();
				// The reply holds fields separated by "%%%%": "1%%%%X" gives res[0] = "1", and "X"
				// becomes the serial passed to LoginActivity.
				String[] res = ((String) msg.obj).split("%%%%");
				if (res[0].equals("1")) {
					Intent intent = new Intent(MessageActivity.this,
							LoginActivity.class);
					intent.putExtra("serial", res[1]);
					intent.putExtra("type", "1");
					// commit writes synchronously on the main thread, so the flag is stored before
					// LoginActivity starts.
					EZ_MPOS_Application.getInstance().sp.edit()
							.putBoolean("forever", true).commit();
					startActivity(intent);
					ToastUtils.showTextToast( "永久申请成功");
					finish();
				} else {
					ToastUtils.showTextToast( "验证码错误，请重新输入");
				}
				break;
			case 4:
				progessDialog.dismiss();
				ToastUtils.showTextToast( "申请失败，请重试");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		AppManager.getAppManager().addActivity(this);
		netWorkUtils = new NetWorkUtils();
		message_back_rl = (RelativeLayout) findViewById(R.id.message_back_rl);
		message_code_edit = (EditText) findViewById(R.id.message_code_edit);
		get_message_btn = (Button) findViewById(R.id.get_message_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		get_message_btn.setOnClickListener(new mOnClickListener());
		message_back_rl.setOnClickListener(new mOnClickListener());
		confirm_btn.setOnClickListener(new mOnClickListener());
		btnTime = 60;
		// Starting the countdown at once keeps the resend button disabled for the first minute.
		mHandler.sendEmptyMessage(0);
		// Missing extras are null, and string concatenation puts them into the request URLs as
		// "null".
		telephone = getIntent().getStringExtra("telephone");
		companyName = getIntent().getStringExtra("companyName");
		try {
			AESUtil.encrypt("YOUR_AES_KEY_16B",companyName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg = getIntent().getStringExtra("msg");
		phone_id = getIntent().getStringExtra("phone_id");
	}

	/**
	 * A single listener type picks its action by view id, so every clickable view here shares one
	 * handler.
	 */
	public class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.message_back_rl:
				finish();
				break;
			case R.id.get_message_btn:
				// The countdown restarts before the request, so the button stays disabled while
				// the request is running.
				btnTime = 60;
				mHandler.sendEmptyMessage(0);
				getPhoneCode();
				break;
			case R.id.confirm_btn:
				message = message_code_edit.getText().toString().trim();
				// Blank or whitespace-only input only shows a toast and sends no request.
				if (!TextUtils.isEmpty(message)) {
					contentSeavice();
				} else {
					ToastUtils.showTextToast( "请输入验证码");
				}
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog, then sends a GET request on a new thread and posts code 3 with the
	 * reply text, or code 4 when the reply is null or empty.
	 */
	public void contentSeavice() {
		progessDialog = new ProgressDialog(this);
		progessDialog.setMessage("正在处理，请稍候.......");
		progessDialog.show();
		new Thread() {
			public void run() {
				// msg in this URL is the field read from the Intent; each Message named msg below
				// is scoped to its own branch.
				String marketUrl = "http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=VerifyPhoneCode&LINK_PHONE="
						+ telephone + "&RAND_CODE="
						+ message + "&msg=" + msg + "&PHONE_ID=" + phone_id
						+ "&COMPANY_NAME=" + companyName;
				netWorkUtils = new NetWorkUtils();
				String result = netWorkUtils.visitService(marketUrl);
				if (!TextUtils.isEmpty(result)) {
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 4;
					mHandler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Follows the same pattern as contentSeavice with only the telephone, posting code 1 on a
	 * non-empty reply and code 2 otherwise.
	 */
	public void getPhoneCode() {
		progessDialog = new ProgressDialog(this);
		progessDialog.setMessage("正在处理，请稍候.......");
		progessDialog.show();
		new Thread() {
			public void run() {
				String marketUrl = "http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=getPhoneCode&LINK_PHONE="
						+ telephone;
				netWorkUtils = new NetWorkUtils();
				String msg = netWorkUtils.visitService(marketUrl);
				if (!TextUtils.isEmpty(msg)) {
					Message message = mHandler.obtainMessage();
					message.what = 1;
					mHandler.sendMessage(message);

				} else {
					Message message = mHandler.obtainMessage();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}

		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
