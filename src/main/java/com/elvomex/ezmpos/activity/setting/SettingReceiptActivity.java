/*
 * Shows which receipt types are printed (customer, cashier, finance, kitchen) and whether delivery
 * slips are printed, as checkboxes loaded from MainActivity.sysConMap. The receipt choices live
 * under one key as ids joined by "&", and the delivery choice under a second key as "1" or "0".
 * The button's label holds the mode: the first click unlocks the boxes, and the next one saves
 * both keys through SystemConfigApi. sysConMap is updated only when that call returns "success".
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class SettingReceiptActivity extends Activity implements View.OnClickListener{

	private SystemConfigApi systemConfigApi;
	private Button setting_btn;                   //修改
	/**
	 * Ids used in PRINT_RECEIPT: client 1, cashier 2, finance 3, kitchen 4; the delivery box has
	 * its own key.
	 */
	private CheckBox print_client_cb,print_cashier_cb,print_finance_cb,pring_kitchen_cb,outbill_print_cb;		  //客户 收银 财务 厨房 外送单小票
	private RelativeLayout receipt_back_rl;                  //返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_setting_layout);
		AppManager.getAppManager().addActivity(this);
		systemConfigApi = new SystemConfigApi();
		receipt_back_rl = (RelativeLayout) findViewById(R.id.receipt_back_rl);
		receipt_back_rl.setOnClickListener(this);
		print_client_cb = (CheckBox) findViewById(R.id.print_client_cb);
		print_cashier_cb = (CheckBox) findViewById(R.id.print_cashier_cb);
		print_finance_cb = (CheckBox) findViewById(R.id.print_finance_cb);
		pring_kitchen_cb = (CheckBox) findViewById(R.id.pring_kitchen_cb);
		outbill_print_cb = (CheckBox) findViewById(R.id.outbill_print_cb);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		
		sysIsEnabled(false);
		
		// Each "&" piece that is "1" to "4" ticks one box and other pieces are skipped. For
		// example, "2&1&" splits to "2" and "1", because split drops the trailing empty piece,
		// which checks cashier and client. This loop only sets boxes and never clears them.
		if(!TextUtils.isEmpty(MainActivity.sysConMap.get("PRINT_RECEIPT"))){
			String[] printReceipt = MainActivity.sysConMap.get("PRINT_RECEIPT").split("&");
			if(printReceipt != null){
				for(String printIdStr:printReceipt){
					if(printIdStr.equals(String.valueOf(1))){
						print_client_cb.setChecked(true);
					}else if(printIdStr.equals(String.valueOf(2))){
						print_cashier_cb.setChecked(true);
					}else if(printIdStr.equals(String.valueOf(3))){
						print_finance_cb.setChecked(true);
					}else if(printIdStr.equals(String.valueOf(4))){
						pring_kitchen_cb.setChecked(true);
					}
				}
			}
		}
		// Delivery printing shows as on only when the value is exactly "1"; a missing or empty
		// value leaves it off.
		if(!TextUtils.isEmpty(MainActivity.sysConMap.get("OUTBILL_PRINTER_WHETHER"))
				&& MainActivity.sysConMap.get("OUTBILL_PRINTER_WHETHER").equals("1")){
			outbill_print_cb.setChecked(true);
		}else{
			outbill_print_cb.setChecked(false);
		}
		
	}
	
	/**
	 * Locks or unlocks all five boxes together: false on start and after each save attempt, true
	 * in edit mode.
	 */
	public void sysIsEnabled(boolean isF){
		print_client_cb.setEnabled(isF);
		print_cashier_cb.setEnabled(isF);
		print_finance_cb.setEnabled(isF);
		pring_kitchen_cb.setEnabled(isF);
		outbill_print_cb.setEnabled(isF);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receipt_back_rl:
			finish();
			break;
		case R.id.setting_btn:
			if(setting_btn.getText().toString().equals("修改")){
				setting_btn.setText("保存");
				sysIsEnabled(true);
			}else if(setting_btn.getText().toString().equals("保存")){
				setting_btn.setText("修改");
				// Built in the order cashier, client, finance, kitchen, with "&" after each id
				// except kitchen. Cashier and kitchen gives "2&4", cashier and client gives
				// "2&1&", and nothing checked gives "". The order does not matter on reload, since
				// the string is split and matched piece by piece.
				String printReceipt="";
				if(print_cashier_cb.isChecked()){
					printReceipt += 2+"&";
				}
				if(print_client_cb.isChecked()){
					printReceipt += 1+"&";
				}
				if(print_finance_cb.isChecked()){
					printReceipt +=  3+ "&";
				}
				if(pring_kitchen_cb.isChecked()){
					printReceipt += 4;
				}
				
				String outbillStr ="";
				if(outbill_print_cb.isChecked()){
					outbillStr = "1";
				}else{
					outbillStr = "0";
				}
				// Keys and values are parallel comma lists, with "&" kept inside the first value,
				// e.g. "2&4" with delivery on sends "2&4,1".
				String updateStatus = systemConfigApi.updateSysConfigInfo("PRINT_RECEIPT,OUTBILL_PRINTER_WHETHER", printReceipt +","+outbillStr);
				if(updateStatus.equals("success")){
					
					// On failure the returned message is shown and the cached values stay as they
					// were; the boxes relock either way.
					MainActivity.sysConMap.put("PRINT_RECEIPT", printReceipt);
					MainActivity.sysConMap.put("OUTBILL_PRINTER_WHETHER", outbillStr);
					
					ToastUtils.showTextToast("修改成功");
				}else{
					ToastUtils.showTextToast(updateStatus);
				}
				sysIsEnabled(false);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first Back press and ignores auto-repeats; the event is still passed to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, handing this activity back to AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
	
}
