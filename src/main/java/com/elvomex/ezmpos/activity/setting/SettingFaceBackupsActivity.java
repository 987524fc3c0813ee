/*
 * Collects a feedback message and a contact number from a form, checks both, encrypts the message
 * with AESUtil and posts it with the logged-in user id to the "AddTerminalSuggestion" service.
 * onCreate wires the back area and the save button to onClick. The save branch checks the input,
 * then sendFaceBack builds the request and passes it to ServicesBase.connectService. The reply
 * arrives in callbackByExchange, which closes the screen only when the FLAG field is "1". The
 * activity registers with AppManager in onCreate and is handed back to it in onDestroy.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.decode.AESUtil;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class SettingFaceBackupsActivity extends ActivityBase implements View.OnClickListener{

	private RelativeLayout faceback_back_rl;
	private EditText fackbackup_eidt;
	private EditText contact_phone_edit;
	private Button faceback_save_btn;
	private PatternManager patternManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_usercore_faceback_layout);
		AppManager.getAppManager().addActivity(this);
		
		patternManager		=	new PatternManager();
		
		faceback_back_rl	=	(RelativeLayout)findViewById(R.id.faceback_back_rl);
		fackbackup_eidt		=	(EditText)findViewById(R.id.fackbackup_eidt);
		contact_phone_edit	=	(EditText)findViewById(R.id.contact_phone_edit);
		
		faceback_save_btn	=	(Button)findViewById(R.id.faceback_save_btn);
		faceback_back_rl.setOnClickListener(this);
		faceback_save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.faceback_back_rl:
			finish();
			break;
		// The message is checked before the phone, so an empty message is reported even when the
		// phone field is also empty. Each failed check shows a toast and returns without sending.
		case R.id.faceback_save_btn://提交反馈
			String decodeSendPersonal = "";
			String Mobile = contact_phone_edit.getText().toString().trim();
			String m_message = fackbackup_eidt.getText().toString().trim();
			if (TextUtils.isEmpty(m_message)) {
				ToastUtils.showTextToast("反馈内容不能为空");
				return;
			}else{
				try {				
					decodeSendPersonal = new String(AESUtil.encrypt("AES_KEY_16_BYTES",m_message));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(Mobile)) {
				ToastUtils.showTextToast("联系电话不能为空");
				return;
			}
			else{
				boolean chinaMobile = patternManager.isMobilePhone(Mobile);
				// A number passes if either the mobile or the landline pattern accepts it, and is
				// rejected only when both refuse it.
				if(!chinaMobile && !patternManager.isTelephone(Mobile)){
					ToastUtils.showTextToast("手机格式不正确");	
					return;
				}
			}		
			// The message passed here is the encrypted form, and the person id is read from a
			// static field on LoginActivity rather than from this form.
			sendFaceBack(decodeSendPersonal, Mobile, LoginActivity.userid);
			break;
		}
	}
	/**
	 * 通过网络提交反馈信息
	 */
	private void sendFaceBack(String content,String mobile,String person){
		Uoi exchangeInput = new Uoi("AddTerminalSuggestion");
		try {
			exchangeInput.set("SUGGESTION_CONTENT", content);
			exchangeInput.set("MOBILE", mobile);
			exchangeInput.set("SUGGESTION_PERSON", person);
		} catch (JException e1) {
			e1.printStackTrace();
		}
		ExchangeProxyEty e = new ExchangeProxyEty();
		// The mode, URL and encoding are attached through exchangeProxyEty before connectService
		// runs. The URL is the configured SERVER_IP value with "/JsonRequest" appended.
		e.iExchangeMode 	= 1;
		e.sExchangeUrl 		= MainActivity.sysConMap.get("SERVER_IP") + "/JsonRequest";
		e.sExchangeEncoding="UTF-8";
		
		exchangeInput.exchangeProxyEty = e;
		ServicesBase.connectService(this, exchangeInput,true);
	}
	@Override
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
		super.callbackByExchange(exchangeInput, serviceOutput);
		// A reply is handled only when it is present, has a positive iCode and belongs to this
		// screen's service. Any other reply shows no toast here.
		if(serviceOutput != null && serviceOutput.iCode>0){			
			if(exchangeInput.sService.equals("AddTerminalSuggestion")){
				try {			
					if(serviceOutput.getString("FLAG").equals("1")){ //返回提交成功
						ToastUtils.showTextToast("提交成功");
						finish();
					}
					else
						ToastUtils.showTextToast("网络异常或请求出错");
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The soft keyboard is hidden on any key press unless its state is set to visible.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// A back press that is not a repeat finishes the activity, and the event still goes on to
		// the base class afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// This call pairs with the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
