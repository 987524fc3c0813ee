/*
 * Menu of advanced settings built on ActivityBase. Four rows each open their own screen (version
 * settings, order attributes, general goods attributes, goods attributes), and the back row
 * finishes this activity. All clicks go through the single onClick, keyed by view id. AppManager
 * tracks the activity from onCreate to onDestroy.
 */
package com.elvomex.ezmpos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;

public class ProfessionalActivity extends ActivityBase implements View.OnClickListener{
	
	private RelativeLayout 	professional_back_rl;
	private RelativeLayout	version_set_rl;
	private RelativeLayout 	order_attr_rl;
	private RelativeLayout	goods_general_attr_rl;
	private RelativeLayout  goods_attr_rl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registered with AppManager before the layout is set; onDestroy hands it back to
		// AppManager.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.professional_layout);
		
		professional_back_rl	=	(RelativeLayout)findViewById(R.id.professional_back_rl);
		version_set_rl			=	(RelativeLayout)findViewById(R.id.version_set_rl);
		order_attr_rl			=	(RelativeLayout)findViewById(R.id.order_attr_rl);
		goods_general_attr_rl	=	(RelativeLayout)findViewById(R.id.goods_general_attr_rl);
		goods_attr_rl			=	(RelativeLayout)findViewById(R.id.goods_attr_rl);
		
		professional_back_rl.setOnClickListener(this);
		version_set_rl.setOnClickListener(this);
		order_attr_rl.setOnClickListener(this);
		goods_general_attr_rl.setOnClickListener(this);
		goods_attr_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.professional_back_rl:	//点击事件-返回
			finish();
			break;
		case R.id.version_set_rl:		//点击事件-版本设置
			// A fresh Intent is built on every click, so the same screen can be opened again after
			// it is closed.
			intent = new Intent(this,VersionSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.order_attr_rl:		//点击事件-订单属性
			intent = new Intent(this,OrderAttrActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_general_attr_rl:	//点击事件-商品通用属性
			intent = new Intent(this,GoodsGeneralAttrActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_attr_rl:		//点击事件-商品属性
			intent = new Intent(this,GoodsAttrActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy(){
		// super.onDestroy runs first, then AppManager is asked to finish this activity.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
