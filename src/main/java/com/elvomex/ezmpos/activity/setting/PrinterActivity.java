/*
 * Lists the printer connection types and opens the Wi-Fi or BLE printer screen for the chosen row,
 * while the back row closes this screen. onClick dispatches all three rows by view id. The
 * activity registers with AppManager in onCreate and asks it to finish the activity in onDestroy.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;

public class PrinterActivity extends Activity implements View.OnClickListener{

	private RelativeLayout printer_back_rl;
	private RelativeLayout wifi_printer_rl;
	private RelativeLayout ble_printer_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_printer_layout);
		AppManager.getAppManager().addActivity(this);
		
		printer_back_rl	=	(RelativeLayout)findViewById(R.id.printer_back_rl);
		wifi_printer_rl	=	(RelativeLayout)findViewById(R.id.wifi_printer_rl);
		ble_printer_rl  = 	(RelativeLayout)findViewById(R.id.ble_printer_rl);
		
		printer_back_rl.setOnClickListener(this);
		wifi_printer_rl.setOnClickListener(this);
		ble_printer_rl.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.printer_back_rl:
			finish();
			break;
		case R.id.wifi_printer_rl:
			// Each row starts its screen on top of this one, so backing out of it returns here.
			intent = new Intent(this,WifiPrinterActivity.class);
			startActivity(intent);
			break;
		case R.id.ble_printer_rl:
			intent  = new Intent(this,BLEPrinterActivity.class);
			startActivity(intent);
			break;
		}
	}

}
