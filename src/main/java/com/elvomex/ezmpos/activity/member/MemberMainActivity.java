/*
 * Shows the member module's home screen as a grid of seven entries, built from two arrays of
 * labels and background drawables that are handed to MemberMainAdapter. onCreate inflates the
 * layout, registers the activity with AppManager and wires the grid and back button. onDestroy
 * removes the activity from AppManager again.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.MemberMainAdapter;
import com.elvomex.ezmpos.utils.AppManager;

public class MemberMainActivity extends Activity implements View.OnClickListener {

	private RelativeLayout membermain_back_rl;// 返回键
	private GridView member_gridview;// 网格视图
	/**
	 * The labels and the namebg drawables both hold seven entries in matching order, so adding or
	 * removing an entry means changing both arrays together.
	 */
	private static String[] names = { "会员卡", "会员", "商品优惠", "分类优惠", "满额优惠",
			"可兑商品", "积分设置" };
	// 会员界面字体背景
	private int[] namebg = { R.drawable.gv_member_1, R.drawable.gv_member_2,
			R.drawable.gv_member_3, R.drawable.gv_member_4,
			R.drawable.gv_member_5, R.drawable.gv_member_6,
			R.drawable.gv_member_7 };
	private MemberMainAdapter memberAdapter;// 网格适配器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_main_layout);
		// Registers this screen with the app-wide activity manager; the matching removal happens
		// in onDestroy.
		AppManager.getAppManager().addActivity(this);
		initViewID();// 初始化控件
	}

	/**
	 * 初始化控件
	 */
	private void initViewID() {
		membermain_back_rl = (RelativeLayout) findViewById(R.id.membermain_back_rl);
		member_gridview = (GridView) findViewById(R.id.member_gridview);
		memberAdapter = new MemberMainAdapter(namebg, MemberMainActivity.this,
				names);
		member_gridview.setAdapter(memberAdapter);
		membermain_back_rl.setOnClickListener(this);
	}

	/**
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls through
		// to default.
		switch (v.getId()) {
		//会员界面的返回键
		case R.id.membermain_back_rl:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, undoing the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
