/*
 * Lets the user view and change the server address, building its screen in code with no layout
 * resource. On creation it reads the saved address from the SERVICE_SET preferences file and fills
 * the text field. Pressing the button writes the trimmed field text back under the same key and
 * toasts whether SharedPreferenceUtils reported the write as successful.
 */
package com.teltetra.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.teltetra.common.utils.SharedPreferenceUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.teltetra.common.utils.WindowUtils;

/**
 * 网络请求地址设置（默认界面）
 * @ClassName: ServicesSettingActvity 
 */
public class ServicesSettingActvity extends Activity{

	/**
	 * Preferences file name; onCreate reads the address from this file and the click handler
	 * writes it back, so both must use the same value.
	 */
	public static final String SP_FILE_NAME_TAG = "SERVICE_SET";
	
	//用于SharedPreferences
	public static String SERVICE_IP_ADDRESS = "SERVICE_IP_ADDRESS";
	
	private EditText address_edit;
	
	/**
	 * Fixed view id given to the confirm button; as a constant it can serve as the case label that
	 * mOnClickListener matches against v.getId().
	 */
	private final int address_btn_id = 200;
	
/* **********************************************************************************
 *  生命周期方法
 * **********************************************************************************
 */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Ten dp of padding on every side, converted to pixels for the current screen density.
		rl.setPadding(WindowUtils.dip2px(this, 10), WindowUtils.dip2px(this, 10), WindowUtils.dip2px(this, 10), WindowUtils.dip2px(this, 10));
		
		LinearLayout address_ll = new LinearLayout(this);
		address_ll.setGravity(Gravity.CENTER);
		address_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, WindowUtils.dip2px(this, 40)));
		address_edit = new EditText(this);
		LinearLayout.LayoutParams address_edit_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 with WRAP_CONTENT width lets the field take all the row width left after the
		// 100 dp button.
		address_edit_lp.weight = 1;
		address_edit.setLayoutParams(address_edit_lp);
		address_edit.setHint("服务器地址");
		String addressText = SharedPreferenceUtils.getInstance().getString(getApplicationContext(), SP_FILE_NAME_TAG, SERVICE_IP_ADDRESS);
		// A missing or empty stored address leaves the field blank, so the hint shows instead.
		if(addressText!=null && !addressText.equals("")){
			address_edit.setText(addressText);
			address_edit.setSelection(address_edit.getText().length());//强制光标
		}
		address_ll.addView(address_edit);
		
		Button address_btn = new Button(this);
		address_btn.setLayoutParams(new LinearLayout.LayoutParams(WindowUtils.dip2px(this, 100), LinearLayout.LayoutParams.MATCH_PARENT));
		address_btn.setId(address_btn_id);
		address_btn.setText("确定");
		address_btn.setOnClickListener(new mOnClickListener());
		address_ll.addView(address_btn);
		
		rl.addView(address_ll);
		
		setContentView(rl);
	}
	
	private class mOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case address_btn_id :
					// Stores the trimmed text even when it is empty; an empty value then makes the
					// next onCreate skip prefilling.
					if(SharedPreferenceUtils.getInstance().put(ServicesSettingActvity.this.getApplicationContext(), SP_FILE_NAME_TAG, SERVICE_IP_ADDRESS, ServicesSettingActvity.this.address_edit.getText().toString().trim())){
						ToastUtils.showTextToast(ServicesSettingActvity.this.getApplicationContext(),"存储成功");
					}else{
						ToastUtils.showTextToast(ServicesSettingActvity.this.getApplicationContext(),"存储失败");
					}
					break;
				default :
					break;
			}
		}
	}
}
