/*
 * Menu screen for the cloud features: each of four tappable rows either closes the screen or opens
 * another one (registration, cloud storage settings or data synchronization). The screen adds
 * itself to AppManager in onCreate and calls AppManager's finishActivity on itself in onDestroy.
 */
package com.elvomex.ezmpos.activity.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.RegisterActivity;
import com.elvomex.ezmpos.bean.SystemConfigInfo;
import com.elvomex.ezmpos.utils.AppManager;

import java.util.HashMap;
import java.util.List;

/**
 *  云种类主界面类
 */
public class CloudActivity extends Activity implements View.OnClickListener {

	/**
	 * All four rows use this activity as their click listener, and onClick tells them apart by
	 * view id.
	 */
	private RelativeLayout cloud_back_rl, data_synchro_rl, cloud_register_rl,
			cloud_set_rl;
	private TextView cloud_register_text;
	/**
	 * Public static, so other classes can reach these without an instance of this screen.
	 */
	public static HashMap<String, String> sysConMap;
	public static List<SystemConfigInfo> sysConInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_main_layout);
		// Paired with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
		cloud_back_rl = (RelativeLayout) findViewById(R.id.cloud_back_rl);
		data_synchro_rl = (RelativeLayout) findViewById(R.id.data_synchro_rl);
		cloud_register_rl = (RelativeLayout) findViewById(R.id.cloud_register_rl);
		cloud_set_rl = (RelativeLayout) findViewById(R.id.cloud_set_rl);
		
		cloud_register_text = (TextView) findViewById(R.id.cloud_register_text);
	
		cloud_back_rl.setOnClickListener(this);
		cloud_register_rl.setOnClickListener(this);
		cloud_set_rl.setOnClickListener(this);
		data_synchro_rl.setOnClickListener(this);
	
		// Lets links in the registration text respond to taps.
		cloud_register_text.setMovementMethod(LinkMovementMethod.getInstance());
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press of a held back key; the event is
		// still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back row behaves like the back key and closes this screen.
		case R.id.cloud_back_rl:
			finish();
			break;
		case R.id.cloud_register_rl:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.cloud_set_rl:
			Intent cloudIntent = new Intent(this, CloudStorageActivity.class);
			startActivity(cloudIntent);
			break;
		case R.id.data_synchro_rl:
			Intent dataIntent = new Intent(this, DataSynchronous.class);
			startActivity(dataIntent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
