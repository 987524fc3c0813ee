/*
 * Authorization dialog: the user picks one of three permission texts and enters a code, and when
 * the code matches the configured AUTH_CODE the dialog closes with the chosen type as its result.
 * The three texts share onClick(), which keeps a single selected view and maps it to operateType
 * 3, 4 or 5. The buttons use a separate inner listener for authorize, exit and switching to
 * ModifyAuthorizeCodeDialog. After dismissal, getResultObj() holds the type as a string on
 * success, or "exit".
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 *	授权弹窗
 */
public class AuthDialog extends BaseDialog implements View.OnClickListener{

	private static int default_width = 310; //默认宽度
	private static int default_height = 400;//默认高度
	
	private TextView impower_move_zero_text;//归零授权
	private TextView impower_out_cashbox_text;//开钱箱授权
	private TextView impower_test_order_text;//模拟下单授权
	private Button auth_btn;//授权
	private Button exit_btn;//退出
	private Button modify_btn;//修改授权码
	private EditText authorize_code_edit;//授权码
	private View selectView; //被选中的按钮
	/**
	 * -1 means no permission text has been tapped yet, and the authorize button refuses to check
	 * the code until it changes.
	 */
	private int operateType = -1;//授权类型
	private Context context;
	
	
	public AuthDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_dialog_layout);
		
		impower_move_zero_text = (TextView) findViewById(R.id.impower_move_zero_text);//归零
		impower_out_cashbox_text = (TextView) findViewById(R.id.impower_out_cashbox_text);//开钱箱
		impower_test_order_text = (TextView) findViewById(R.id.impower_test_order_text);//模拟下单
		auth_btn = (Button) findViewById(R.id.auth_btn);//授权按钮
		exit_btn = (Button) findViewById(R.id.exit_btn);//退出按钮
		modify_btn = (Button) findViewById(R.id.modify_btn);//修改授权码按钮
		authorize_code_edit = (EditText) findViewById(R.id.authorize_code_edit);//授权码输入框
		
		/**
		 * 设置点击监听
		 */
		impower_move_zero_text.setOnClickListener(this);
		impower_out_cashbox_text.setOnClickListener(this);
		impower_test_order_text.setOnClickListener(this);
		// Each button gets its own mOnClickListener instance, and all of them read and write the
		// outer dialog's fields.
		auth_btn.setOnClickListener(new mOnClickListener());
		exit_btn.setOnClickListener(new mOnClickListener());
		modify_btn.setOnClickListener(new mOnClickListener());
	}
	
	@Override
	public void clearData() {
	}

	private  class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.auth_btn://授权
				String authCode = authorize_code_edit.getText().toString().trim();
				String auth_code = "";
				String flag = "0";
				
				if(operateType == -1){
					ToastUtils.showTextToast("请选择一个权限类型");
					return;
				}
				
				if(TextUtils.isEmpty(authCode)){
					ToastUtils.showTextToast("授权码不能为空");
					return;
				}
				
				// Every '%' is stripped from the configured code before it is compared with the
				// trimmed input, so a stored "12%34" accepts the entry "1234".
				auth_code = MainActivity.sysConMap.get("AUTH_CODE").replace("%", "");
				if(auth_code.equals(authCode)){
					flag = "1";
				}
				
				if(flag.equals("1")){ //授权成功
					authorize_code_edit.setText("");
					// The result is the type as text, for example "4" after tapping the
					// open-cash-box text.
					AuthDialog.this.setResultObj(String.valueOf(operateType));
					AuthDialog.this.dismiss();
				}else{ //授权失败
					ToastUtils.showTextToast("授权码错误！");
				}
				break;
			case R.id.exit_btn://关闭
				AuthDialog.this.dismiss();
				AuthDialog.this.setResultObj("exit");
				break;
				
			case R.id.modify_btn: //修改授权码
				// This dialog closes with "exit" before the code-change dialog opens, so no
				// authorization result is reported.
				AuthDialog.this.setResultObj("exit");
				AuthDialog.this.dismiss();
				ModifyAuthorizeCodeDialog maAuthorizeCodeDialog = new ModifyAuthorizeCodeDialog(context);
				maAuthorizeCodeDialog.show();
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only one text is selected at a time: the previous selection is cleared unless the same
		// view is tapped again.
		if(selectView != null && selectView != v){
			selectView.setSelected(false);
		}
		selectView = v;
		v.setSelected(true);
		
		switch (v.getId()) {
			case R.id.impower_move_zero_text: //归零
				operateType = 3;
				break;
			case R.id.impower_out_cashbox_text: //开钱箱
				operateType = 4;
				break;
			case R.id.impower_test_order_text: //模拟下单
				operateType = 5;
				break;
	
			default:
				break;
		}
	}
	

}
