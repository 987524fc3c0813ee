/*
 * Shows the user agreement screen, and tapping the back bar calls finish() to close it. The
 * activity registers itself with AppManager when created and calls finishActivity on itself when
 * destroyed. user_agrement_text is looked up, but nothing is set on it here.
 */
package com.elvomex.ezmpos.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;

/**
 * 用户协议
 *
 */
public class UserAgrementActivity extends Activity{
	TextView user_agrement_text;
	RelativeLayout user_agrement_back_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agrement_layout);
		AppManager.getAppManager().addActivity(this);
		user_agrement_text = (TextView) findViewById(R.id.user_agrement_text);
		user_agrement_back_rl = (RelativeLayout) findViewById(R.id.user_agrement_back_rl);
		user_agrement_back_rl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	

}
