/*
 * Shows a confirm/cancel dialog where the user picks whether a ticket prints only once or always,
 * and whether to remember that choice. The constructor's type picks the setting: 1 writes the
 * cash-ticket keys and 2 writes the JB-ticket keys. On confirm, the checkbox state goes to the
 * application's shared preferences, and the radio choice is written through SystemConfigApi and
 * into MainActivity.sysConMap. Widgets and the API object are created in onCreate, so onClick
 * relies on onCreate having run first.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 提示Dialog
 * */
public class PromptDialog extends BaseDialog implements android.view.View.OnClickListener {

	/**
	 * Width and height handed to setSizeParam together with the layout in the constructor.
	 */
	private static int default_width = 310;
	private static int default_height = 210;
	private CheckBox remember_cb;
	private RadioButton only_one_rb;
	private RadioButton always_rb;
	private Button cancel_btn;
	private Button confirm_btn;
	private String isPrintCashTicket = "0";
	private String isPrintJBTicket = "";
	private SystemConfigApi sysApi;
	private Context context;
	/**
	 * Chooses which keys onClick writes: 1 for cash ticket, 2 for JB ticket; any other value makes
	 * confirm only dismiss.
	 */
	private int type = 1;
	
	public PromptDialog(Context context,int type) {
		super(context);
		this.type = type;
		// Registers the layout resource and size with BaseDialog before onCreate runs.
		setSizeParam(R.layout.default_setting_layout, default_width,default_height);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in the constructor, so confirm must not be handled before
		// onCreate.
		sysApi = new SystemConfigApi();
		
		only_one_rb = (RadioButton) findViewById(R.id.only_one_rb);
		always_rb = (RadioButton) findViewById(R.id.always_rb);
		remember_cb = (CheckBox) findViewById(R.id.remember_cb);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		cancel_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);;
	}
	
	@Override
	public void clearData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			if(type == 1){
				// The remember checkbox is stored as the string "1" or "0"; commit writes the
				// preference synchronously before the dialog closes.
				if(remember_cb.isChecked()){
					EZ_MPOS_Application.sp.edit().putString("is_show_cash_ticket_dialog", "1").commit();
				}else{
					EZ_MPOS_Application.sp.edit().putString("is_show_cash_ticket_dialog", "0").commit();
				}
				
				// Only the always option yields "1"; the only-once option, or neither option being
				// checked, yields "0".
				if(always_rb.isChecked()){
					isPrintCashTicket = "1";
				}else{
					isPrintCashTicket = "0";
				}
				
				sysApi.updateSysConfigInfo("IS_PRINT_CASH_TICKET", isPrintCashTicket);
				// The same value goes to the in-memory map, so code reading MainActivity.sysConMap
				// sees the new choice without reloading the stored config.
				MainActivity.sysConMap.put("IS_PRINT_CASH_TICKET", isPrintCashTicket);
			}else if(type == 2){
				if(remember_cb.isChecked()){
					EZ_MPOS_Application.sp.edit().putString("is_show_jb_ticket_dialog", "1").commit();
				}else{
					EZ_MPOS_Application.sp.edit().putString("is_show_jb_ticket_dialog", "0").commit();
				}
				
				if(always_rb.isChecked()){
					isPrintJBTicket = "1";
				}else{
					isPrintJBTicket = "0";
				}
				
				sysApi.updateSysConfigInfo("IS_PRINT_JB_TICKET", isPrintJBTicket);
				MainActivity.sysConMap.put("IS_PRINT_JB_TICKET", isPrintJBTicket);
			}
			// Confirm closes the dialog for every type, including types other than 1 and 2.
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
