/*
 * Shows a three-page introductory pager built from three inflated layouts. Only the last page
 * carries a start button. Pressing it records "isFirst" as false, opens LoginActivity and closes
 * this screen.
 */
package com.elvomex.ezmpos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.teltetra.common.adapter.NaviagtionPagerAdapter;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class NavigationActivity extends Activity {
	private ViewPager navigation_viewpager;
	private List<View> list;
	private NaviagtionPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_layout);
		AppManager.getAppManager().addActivity(this);
		navigation_viewpager = (ViewPager) findViewById(R.id.navigation_viewpager);
		list = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout1, null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout2, null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout3, null);
		// The button is looked up in view3 because that page is not yet attached to the activity's
		// own layout.
		Button start_btn = (Button) view3.findViewById(R.id.start_btn);
		start_btn.setOnClickListener(new mOnClickListener());
		list.add(view1);
		list.add(view2);
		list.add(view3);
		// Pages appear in list order, so the start button sits on the final page.
		adapter = new NaviagtionPagerAdapter(list);
		navigation_viewpager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// commit writes the flag synchronously before LoginActivity is launched.
			EZ_MPOS_Application.sp.edit().putBoolean("isFirst", false).commit();
			startActivity(new Intent(NavigationActivity.this, LoginActivity.class));
			finish();
		}

	}

}
