package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.DataInitApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.InitialisePromptDialog;

/**
 * 初始化设置：业务参数设置，商品/人员/会员数据初始化
 */
public class InitializeActivity extends Activity implements View.OnClickListener{

	//初始化提示框的状态（与InitialisePromptDialog一致）
	public static final int GOODS_INIT = 24;	//商品初始化
	/**
	 * GOODS_INIT, USER_INIT and MEMBER_INIT must equal the operate codes InitialisePromptDialog
	 * reports, since onDismiss switches on getOperateCode().
	 */
	public static final int USER_INIT = 25;	//人员初始化
	public static final int MEMBER_INIT = 26;	//会员初始化

	private RelativeLayout	initialize_back_rl;
	private RelativeLayout	params_set_rl;
	private RelativeLayout	goods_init_rl;
	private RelativeLayout	user_init_rl;
	private RelativeLayout	member_init_rl;

	private InitialisePromptDialog promptDialog;
	private DataInitApi dataInitApi;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.initialize_layout);
		AppManager.getAppManager().addActivity(this);
		dataInitApi = new DataInitApi();

		initialize_back_rl	=	(RelativeLayout)findViewById(R.id.initialize_back_rl);
		params_set_rl		=	(RelativeLayout)findViewById(R.id.params_set_rl);
		goods_init_rl		=	(RelativeLayout)findViewById(R.id.goods_init_rl);
		user_init_rl		=	(RelativeLayout)findViewById(R.id.user_init_rl);
		member_init_rl		=	(RelativeLayout)findViewById(R.id.member_init_rl);

		initialize_back_rl.setOnClickListener(this);
		params_set_rl.setOnClickListener(this);
		goods_init_rl.setOnClickListener(this);
		user_init_rl.setOnClickListener(this);
		member_init_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.initialize_back_rl:
			finish();
			break;
		case R.id.params_set_rl:	//业务参数设置
			Intent intent = new Intent(this, ParamsInitializeActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_init_rl:	//商品初始化
			showPromptDialog(GOODS_INIT);
			break;
		case R.id.user_init_rl:		//人员初始化
			showPromptDialog(USER_INIT);
			break;
		case R.id.member_init_rl:	//会员初始化
			showPromptDialog(MEMBER_INIT);
			break;
		}
	}

	/**
	 * 弹出初始化确认框，确认后执行初始化
	 * @param state
	 */
	private void showPromptDialog(int state){
		// A new dialog and listener each time; the field holds the latest dialog, which is the one
		// the listener reads.
		promptDialog = new InitialisePromptDialog(this, state);
		promptDialog.setOnDismissListener(new mOnDismissListener());
		promptDialog.show();
	}

	/**
	 * 初始化确认框关闭事件
	 */
	private class mOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			String result;
			// Runs on every dismissal; any code other than the three init codes means cancel and
			// returns without resetting data.
			switch (promptDialog.getOperateCode()) {
			case GOODS_INIT:
				//是否保留演示数据
				result = dataInitApi.reSetSsyData("RESET_GOODS", (String) promptDialog.getResultObj());
				break;
			case USER_INIT:
				// Employee and member resets always send "0".
				result = dataInitApi.reSetSsyData("RESET_EMPLOYEE", "0");
				break;
			case MEMBER_INIT:
				result = dataInitApi.reSetSsyData("RESET_MEMBER", "0");
				break;
			default:	//取消
				return;
			}
			// Any result other than "success" is shown to the user as the message itself.
			if(result.equals("success")){
				ToastUtils.showTextToast("初始化成功");
			}else{
				ToastUtils.showTextToast(result);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first key-down of a held Back key finishes; the event still goes on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
