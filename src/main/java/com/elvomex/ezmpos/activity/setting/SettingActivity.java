/*
 * Top-level settings menu with ten rows: one is back, and the other nine each open a settings
 * screen, all dispatched by view id in onClick. The user-settings row is blocked with a toast when
 * MainActivity.userType is "demo", while every other row opens its screen without checks. The
 * hardware back key also finishes the activity. AppManager tracks the activity from onCreate to
 * onDestroy.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class SettingActivity extends Activity implements View.OnClickListener{

	private RelativeLayout	setup_back_rl;
	private RelativeLayout	user_set;
	private RelativeLayout	initialise_set;
	private RelativeLayout	printer_set;
	private RelativeLayout	receipt_set;
	private RelativeLayout	backupsandrecpver;
	private RelativeLayout	soft_set_rl;
	private	RelativeLayout	professional_rl;
	private RelativeLayout feedback_rl;
	private RelativeLayout about_soft_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_layout);
		AppManager.getAppManager().addActivity(this);
		//绑定控件
		setup_back_rl	=	(RelativeLayout)findViewById(R.id.setup_back_rl);
		user_set 		= 	(RelativeLayout)findViewById(R.id.user_set);
		initialise_set	=	(RelativeLayout)findViewById(R.id.initialize_set);
		printer_set		=	(RelativeLayout)findViewById(R.id.printer_set);
		receipt_set		=	(RelativeLayout)findViewById(R.id.receipt_set);
		backupsandrecpver=	(RelativeLayout)findViewById(R.id.backupsandrecpver);
		soft_set_rl		=	(RelativeLayout)findViewById(R.id.soft_set_rl);
		professional_rl	=	(RelativeLayout)findViewById(R.id.professional_rl	);
		feedback_rl		=	(RelativeLayout)findViewById(R.id.feedback_rl);
		about_soft_rl  	=   (RelativeLayout)findViewById(R.id.about_soft_rl);
		
		//绑定监听点击事件
		setup_back_rl.setOnClickListener(this);
		user_set.setOnClickListener(this);
		initialise_set.setOnClickListener(this);
		printer_set.setOnClickListener(this);
		receipt_set.setOnClickListener(this);
		backupsandrecpver.setOnClickListener(this);
		soft_set_rl.setOnClickListener(this);
		professional_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		about_soft_rl.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back press calls finish, not key-repeat events; the event is still passed
		// to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.user_set:
			// The null check comes first, so an unset user type counts as a normal user and the
			// user settings screen opens.
			if(MainActivity.userType != null && MainActivity.userType.equals("demo")){
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
			}else{
				// SettingActivity.this is the same context that the other cases pass as this.
				intent = new Intent(SettingActivity.this,SettingUserCoreActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setup_back_rl:
			finish();
			break;
		case R.id.initialize_set:	//打开初始化设置
			intent = new Intent(this, InitializeActivity.class);
			startActivity(intent);
			break;
		case R.id.printer_set:	//打开打印机设置
			intent = new Intent(this,PrinterActivity.class);
			startActivity(intent);
			break;
		case R.id.receipt_set:	//打开小票格式设置
			intent = new Intent(this,SettingReceiptActivity.class);
			startActivity(intent);
			break;
		case R.id.backupsandrecpver:	//打开备份和恢复
			intent = new Intent(this,LocalBackupsAndRecoverActivity.class);
			startActivity(intent);
			break;
		// Row ids and target classes do not share names here: soft_set_rl opens
		// SettingServetActivity, and initialize_set opens InitializeActivity.
		case R.id.soft_set_rl:
			intent = new Intent(this,SettingServetActivity.class);
			startActivity(intent);
			break;
		case R.id.professional_rl:
			intent = new Intent(this,ProfessionalActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_rl:
			// The feedback row opens SettingFaceBackupsActivity, a screen separate from the backup
			// and restore row above.
			intent = new Intent(this,SettingFaceBackupsActivity.class);
			startActivity(intent);
			break;
		case R.id.about_soft_rl:
			intent = new Intent(this,AboutSoftActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy(){
		// super.onDestroy runs first, then AppManager is asked to finish this activity, matching
		// the registration in onCreate.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
