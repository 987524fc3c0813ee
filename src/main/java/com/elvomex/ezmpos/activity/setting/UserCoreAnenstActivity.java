package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;

/**
 * 软件介绍
 */
public class UserCoreAnenstActivity extends Activity implements View.OnClickListener {

	private RelativeLayout soft_intruduce_back_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_soft_introduce_layout);
		AppManager.getAppManager().addActivity(this);

		soft_intruduce_back_rl = (RelativeLayout) findViewById(R.id.soft_intruduce_back_rl);
		soft_intruduce_back_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soft_intruduce_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
