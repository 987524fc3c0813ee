/*
 * Shows the POS system switches as checkboxes and radio buttons and lets the user edit them:
 * excess stock, manual order printing, cash and JB receipts, the demo reminder and the payment
 * order. onCreate fills the controls from MainActivity.sysConMap and from shared preferences, then
 * makes them read-only. The bottom button's label is the only edit state, switching the screen
 * between read-only and editable. On save, each choice becomes a "1"/"0" string. The demo flag
 * goes to local preferences, and the other five go to the server in one comma-separated
 * SystemConfigApi call, with sysConMap updated only when the server answers "success".
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class ParamsInitializeActivity extends Activity implements View.OnClickListener{

	private RelativeLayout inventory_back_rl;
	private Button 			setting_btn;
	private SystemConfigApi sysApi;
	private CheckBox		inventory_cb;		//库存超量
	private CheckBox		push_cb;			//订单推送
	/**
	 * These flag strings are filled only when saving: "1" for a checked box, "0" otherwise.
	 */
	private String			isExcessStorage = "";
	private String 			isManualPrintOrder = "";
	private CheckBox		cash_ticket_cb;		//打印现金小票
	private CheckBox 		jb_ticket_cb;		//打印JB小票
	private String 			isPrintCashTicket = "";
	private String			isPrintJBTicket = "";
	
	private CheckBox 		demo_show_cb;		//是否一直提醒DEMO账户展示界面
	private String			isShowDemo = "";
	
	private RadioButton		pay_first_rb;		//付款优先
	private RadioButton		order_first_rb;		//生成订单优先
	/**
	 * Payment mode sent to the server: "1" when pay_first_rb is selected, "2" for order-first.
	 */
	private String			payMethod = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_params_layout);
		// Registered with AppManager here and handed back to it in onDestroy.
		AppManager.getAppManager().addActivity(this);
		
		sysApi		=	new SystemConfigApi();
		
		inventory_back_rl	=	(RelativeLayout)findViewById(R.id.params_back_rl);
		inventory_back_rl.setOnClickListener(this);
		
		inventory_cb	=	(CheckBox)findViewById(R.id.inventory_cb);
		push_cb			=	(CheckBox)findViewById(R.id.push_cb);
		cash_ticket_cb	=	(CheckBox)findViewById(R.id.cash_ticket_cb);
		jb_ticket_cb	=	(CheckBox)findViewById(R.id.jb_ticket_cb);
		demo_show_cb	=	(CheckBox)findViewById(R.id.demo_show_cb);
		pay_first_rb	=	(RadioButton)findViewById(R.id.pay_first_rb);
		order_first_rb	=	(RadioButton)findViewById(R.id.order_first_rb);
		
		setting_btn		=	(Button)findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		
		// Controls start read-only and are enabled only after the button is pressed while it reads
		// "修改".
		sysIsEnabled(false);
		// A stored "1" checks the box; any other value leaves it unchecked.
		if(MainActivity.sysConMap.get("IS_EXCESS_STORAGE").equals("1")) {
			inventory_cb.setChecked(true);
		}else{
			inventory_cb.setChecked(false);
		}
		
		if(MainActivity.sysConMap.get("IS_MANUAL_PRINT_ORDER").equals("1")) {
			push_cb.setChecked(true);
		}else{
			push_cb.setChecked(false);
		}
		
		
		// A missing key is treated like "0", so the box stays unchecked.
		if(MainActivity.sysConMap.get("IS_PRINT_CASH_TICKET") == null){
			cash_ticket_cb.setChecked(false);
		}else if(MainActivity.sysConMap.get("IS_PRINT_CASH_TICKET").equals("1")) {
			cash_ticket_cb.setChecked(true);
		} else{
			cash_ticket_cb.setChecked(false);
		}
		
		if(MainActivity.sysConMap.get("IS_PRINT_JB_TICKET") == null){
			jb_ticket_cb.setChecked(false);
		}else if(MainActivity.sysConMap.get("IS_PRINT_JB_TICKET").equals("1")) {
			jb_ticket_cb.setChecked(true);
		}else{
			jb_ticket_cb.setChecked(false);
		}
		
		// Read from local preferences, not sysConMap; the default "1" means a device that never
		// saved this setting shows the box checked.
		String showAlways = EZ_MPOS_Application.sp.getString("never_show_demo", "1");
		if(showAlways.equals("1")) {
			demo_show_cb.setChecked(true);
		} else{
			demo_show_cb.setChecked(false);
		}
		
		// A missing value or anything other than "1" selects order-first, which matches payMethod
		// "2" on save.
		if(MainActivity.sysConMap.get("PAY_METHOD") == null) {
			pay_first_rb.setChecked(false);
			order_first_rb.setChecked(true);
		} else if(MainActivity.sysConMap.get("PAY_METHOD").equals("1")) {
			pay_first_rb.setChecked(true);
			order_first_rb.setChecked(false);
		}else {
			pay_first_rb.setChecked(false);
			order_first_rb.setChecked(true);
		}
		
	}
	
	/**
	 * 禁用和启用
	 * @param isEnabled
	 */
	public void sysIsEnabled(boolean isEnabled){
		
		inventory_cb.setEnabled(isEnabled);
		push_cb.setEnabled(isEnabled);
		cash_ticket_cb.setEnabled(isEnabled);
		jb_ticket_cb.setEnabled(isEnabled);
		demo_show_cb.setEnabled(isEnabled);
		pay_first_rb.setEnabled(isEnabled);
		order_first_rb.setEnabled(isEnabled);
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.params_back_rl:
			finish();
			break;
		case R.id.setting_btn:
			// The button label doubles as the mode flag: "修改" enters edit mode and relabels the
			// button "保存", and the next press saves.
			if(setting_btn.getText().toString().equals("修改")){
				setting_btn.setText("保存");
				sysIsEnabled(true);
			}else if(setting_btn.getText().toString().equals("保存")){
				setting_btn.setText("修改");
				if(inventory_cb.isChecked()){
					isExcessStorage = "1";
				}else{
					isExcessStorage = "0";
				}
				
				if(push_cb.isChecked()){
					isManualPrintOrder = "1";
				}else{
					isManualPrintOrder = "0";
				}
				
				if(cash_ticket_cb.isChecked()){
					isPrintCashTicket = "1";
				}else{
					isPrintCashTicket = "0";
				}
				
				if(jb_ticket_cb.isChecked()){
					isPrintJBTicket = "1";
				}else{
					isPrintJBTicket = "0";
				}
				
				if(demo_show_cb.isChecked()) {
					isShowDemo = "1";
				}else{
					isShowDemo = "0";
				}
				
				if(pay_first_rb.isChecked()){
					payMethod = "1";
				}else{
					payMethod = "2";
				}
				
				// The demo flag is committed locally before the server call, so it is kept even
				// when the server update fails.
				EZ_MPOS_Application.sp.edit().putString("never_show_demo", isShowDemo).commit();
				String panmes = "IS_EXCESS_STORAGE,IS_MANUAL_PRINT_ORDER,IS_PRINT_CASH_TICKET," +
						"IS_PRINT_JB_TICKET,PAY_METHOD";
				// Names and values are matched by position, so both lists must keep the same
				// order; for example, only excess stock checked with pay-first selected gives
				// "1,0,0,0,1".
				String valuesString = isExcessStorage + "," + isManualPrintOrder  +"," +isPrintCashTicket +","+ isPrintJBTicket  + "," + payMethod; 
				String result = sysApi.updateSysConfigInfo(panmes, valuesString);
				// sysConMap changes only on "success"; any other result is shown as a toast, and
				// the map keeps its old values while the checkboxes keep the user's choices.
				if(result.equals("success")){
					MainActivity.sysConMap.put("IS_EXCESS_STORAGE", isExcessStorage);
					MainActivity.sysConMap.put("IS_MANUAL_PRINT_ORDER", isManualPrintOrder);
					MainActivity.sysConMap.put("IS_PRINT_CASH_TICKET", isPrintCashTicket);
					MainActivity.sysConMap.put("IS_PRINT_JB_TICKET", isPrintJBTicket);
					MainActivity.sysConMap.put("PAY_METHOD", payMethod);
					ToastUtils.showTextToast("保存成功");
				}else{
					ToastUtils.showTextToast(result);
				}
				// Whatever the result, the controls go back to read-only.
				sysIsEnabled(false);
			}
			break;
		}
	}

}
