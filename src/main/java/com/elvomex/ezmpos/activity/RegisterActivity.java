/*
 * Collects an email and a password twice for a new cloud account, checks them on the device, then
 * sends a "registCloudUser" request through ServicesBase and handles the reply in
 * callbackByExchange. The register button starts disabled and is enabled only while the agreement
 * checkbox is ticked. The request goes to the "SERVER_IP" entry of MainActivity.sysConMap followed
 * by "/JsonRequest". A non-negative reply code shows a success toast and closes the screen;
 * otherwise the server's "msg" text is shown. The activity is added to AppManager in onCreate and
 * removed in onDestroy.
 */
package com.elvomex.ezmpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.CommonUntil;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends ActivityBase{
	private EditText email_edit,password_edit,sure_password_edit;
	private Button register_btn;
	private CheckBox protocol_check;
	private TextView protocol_text;
	private RelativeLayout cloud_back_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		AppManager.getAppManager().addActivity(this);
		email_edit = (EditText) findViewById(R.id.email_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		sure_password_edit = (EditText) findViewById(R.id.sure_password_edit);
		
		register_btn = (Button) findViewById(R.id.register_btn);
		// Stays disabled until the agreement checkbox is checked, because mOnCheckedChangeListener
		// is the only code that enables it.
		register_btn.setEnabled(false);
		protocol_check = (CheckBox) findViewById(R.id.protocol_check);
		protocol_text = (TextView) findViewById(R.id.protocol_text);
		cloud_back_rl = (RelativeLayout) findViewById(R.id.cloud_back_rl);
		register_btn.setOnClickListener(new mOnClickListener());
		protocol_text.setOnClickListener(new mOnClickListener());
		cloud_back_rl.setOnClickListener(new mOnClickListener());
		protocol_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		
		
	}
	/**
	 * 注册云端用户
	 * @param emai
	 * @param password
	 * @param padNumber
	 */
	public void registCloudUser(String emai,String password,String padNumber){
		// callbackByExchange matches on this service name to recognise the reply to this request.
		Uoi input = new Uoi("registCloudUser");
		try {
			input.set("email", emai);
			input.set("password", password);
			input.set("pad_serial_no", padNumber);
		} catch (JException e) {
			e.printStackTrace();
		}
		ExchangeProxyEty prody=new ExchangeProxyEty();
		prody.iExchangeMode=1;
		prody.sExchangeUrl=MainActivity.sysConMap.get("SERVER_IP")+"/JsonRequest";
		prody.sExchangeEncoding="UTF-8";	
		input.exchangeProxyEty=prody;
		ServicesBase.connectService(this, input,true);
	}
	
	@Override
	public void callbackByExchange(Uoi pInput, Uoo pOutput) {
		super.callbackByExchange(pInput, pOutput);
		if(pOutput!=null){
			// super.callbackByExchange runs first. Replies for any other service pass through this
			// method without further handling.
			if(pInput.sService.equals("registCloudUser")){
				try {
					// "msg" is read before the branch so it is available for the failure toast. A
					// JException here skips both toasts and keeps the screen open.
					String msg = pOutput.getString("msg");
					// A code of zero counts as success: 0 finishes the screen, while -1 shows the
					// server message.
					if(pOutput.iCode>=0){
						ToastUtils.showTextToast("用户注册成功");
						finish();
					}else {
						ToastUtils.showTextToast(msg);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}
	class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_btn:
				// Demo users are stopped here, before any field is read.
				if(MainActivity.userType!=null&&MainActivity.userType.equals("demo")){
					ToastUtils.showTextToast("DEMO环境下该功能受限！");
					return;
				}
				// The inputs are trimmed, so "   " counts as empty and leading or trailing spaces
				// are not part of the password that is compared and sent.
				String email = email_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();
				String sureName = sure_password_edit.getText().toString().trim();
				// The checks run in order and the first one that fails shows its toast and
				// returns. For example, "abc" typed once and "abd" typed as the confirmation
				// reports a mismatch before the length rule is reached.
				if(TextUtils.isEmpty(email)){
					ToastUtils.showTextToast("邮箱不能为空");
					return;
				}
				if(TextUtils.isEmpty(password)){
					ToastUtils.showTextToast("密码不能为空");
					return;
				}
				if(TextUtils.isEmpty(sureName)){
					ToastUtils.showTextToast("确认密码不能为空");
					return;
				}
				if(!password.equals(sureName)){
					ToastUtils.showTextToast("两次密码输入不一致，请重新输入");
					return;
				}
				// The length is measured after trimming, so " ab12c " has length 5 and is
				// rejected.
				if(password.length()<6){
					ToastUtils.showTextToast("密码长度不能少于6位");
					return;
				}
				if(!CommonUntil.isEmail(email)){
					ToastUtils.showTextToast("邮箱格式不正确");
					return;
				}
				// These three checks reject passwords that the CommonUntil helpers classify as
				// only digits, only letters, or only special characters.
				if(CommonUntil.isNumeric(password)){
					ToastUtils.showTextToast(RegisterActivity.this,"密码不能为纯数字或字母，请重新输入");
					return;
				}
				if(CommonUntil.isEnglish(password)){
					ToastUtils.showTextToast(RegisterActivity.this,"密码不能为纯数字或字母，请重新输入");
					return;
				}
				if(CommonUntil.isSpecialCharacter(password)){
					ToastUtils.showTextToast(RegisterActivity.this,"密码不能为纯特殊字符，请重新输入");
					return;
				}
				// The pad serial number is always sent as an empty string from this screen.
				registCloudUser(email, password, "");
				break;
			case R.id.protocol_text:
				startActivity(new Intent(RegisterActivity.this, UserAgrementActivity.class));
				break;
			case R.id.cloud_back_rl:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	
	class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The background drawable is switched together with the enabled state, so the button
			// looks grey whenever it cannot be pressed.
			if(isChecked){
				register_btn.setBackgroundResource(R.drawable.button_common_selector);
				register_btn.setEnabled(true);
			}else{
				register_btn.setEnabled(false);
				register_btn.setBackgroundResource(R.drawable.button_gray);
			}
		}
	}

}
