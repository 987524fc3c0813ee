/*
 * Shows two yes/no system settings as checkboxes, loaded from the shared MainActivity.sysConMap:
 * whether stock may be oversold and whether orders are printed by hand. The boxes start locked,
 * and the single button's label holds the mode: one click unlocks them, the next saves. Saving
 * sends both values in one SystemConfigApi call and copies them into sysConMap only when that call
 * returns "success".
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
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

public class SettingInventorytActivity extends Activity implements View.OnClickListener{

	private RelativeLayout params_back_rl;        //返回
	private CheckBox push_cb,inventory_cb;		  //是否手动打印订单		是否超量销售	
	private Button setting_btn;                  //修改
	private SystemConfigApi sysApi;    
	/**
	 * Hold "1" or "0" for the two settings; they are filled from the checkboxes only at save time.
	 */
	private String  isExcessStorage="";
	private String  isManualPrintOrder="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_params_layout);
		AppManager.getAppManager().addActivity(this);
		sysApi = new SystemConfigApi();
		params_back_rl = (RelativeLayout) findViewById(R.id.params_back_rl);
		params_back_rl.setOnClickListener(this);
		
		inventory_cb = (CheckBox) findViewById(R.id.inventory_cb);
		push_cb = (CheckBox) findViewById(R.id.push_cb);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		
		sysIsEnabled(false);
		
		// Expects both keys to be loaded into sysConMap already; only the value "1" checks a box,
		// any other text leaves it clear.
		if(MainActivity.sysConMap.get("IS_EXCESS_STORAGE").equals("1")){
			inventory_cb.setChecked(true);
		}else{
			inventory_cb.setChecked(false);
		}
		if(MainActivity.sysConMap.get("IS_MANUAL_PRINT_ORDER").equals("1")){
			push_cb.setChecked(true);
		}else{
			push_cb.setChecked(false);
		}
		
	}
	
	/**
	 * Locks or unlocks both boxes together: false on start and after every save attempt, true on
	 * entering edit mode.
	 */
	public void sysIsEnabled(boolean isF){
		inventory_cb.setEnabled(isF);
		push_cb.setEnabled(isF);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.params_back_rl:
			finish();
			break;
		case R.id.setting_btn:
			// In "修改" the boxes are locked, so a click switches the label to "保存" and unlocks
			// them; a click in "保存" saves and flips the label back.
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
				// Keys and values go as two comma lists in the same order, e.g. both boxes checked
				// sends values "1,1".
				String updateStatus = sysApi.updateSysConfigInfo("IS_EXCESS_STORAGE,IS_MANUAL_PRINT_ORDER", isExcessStorage+","+isManualPrintOrder);
				if(updateStatus.equals("success")){
					
					// On failure the returned text is shown and the shared map keeps its old
					// values; the boxes relock either way.
					MainActivity.sysConMap.put("IS_EXCESS_STORAGE", isExcessStorage);
					MainActivity.sysConMap.put("IS_MANUAL_PRINT_ORDER", isManualPrintOrder);
					
					ToastUtils.showTextToast("保存成功");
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
		// Finishes on the first Back press and ignores auto-repeats; the event still goes on to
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
