/*
 * Lets the logged-in user change their password. The screen shows the user id held in
 * LoginActivity's static userid and checks the three input fields in a fixed order, stopping with
 * a toast at the first failure. It then sends the new password through LoginApi.editpwd. On a
 * "success" reply it updates LoginActivity.user_password and the "password" entry in the
 * application's shared preferences, so both match the server, and closes. The activity registers
 * with AppManager in onCreate and unregisters in onDestroy.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

//用户核心密码重置界面
public class UserCoreReciverPasswordActivity extends Activity implements View.OnClickListener{
	private RelativeLayout reciverpassword_back_rl;
	private TextView user_name_txt; //用户名显示栏
	private EditText oldpassword_edit; //原密码输入区
	private EditText newpassword_eidt; //新密码输入区
	private EditText repasswork_edit;  //确认密码输入区
	private Button reciver_password_btn;
	private String user_name;
	private LoginApi api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_reciverpassword_layout);
		AppManager.getAppManager().addActivity(this);
		api = new LoginApi();
		reciverpassword_back_rl = (RelativeLayout)findViewById(R.id.reciverpassword_back_rl);
		user_name_txt = (TextView)findViewById(R.id.user_name_txt);
		
		oldpassword_edit = (EditText)findViewById(R.id.oldpassword_edit);
		newpassword_eidt = (EditText)findViewById(R.id.newpassword_eidt);
		repasswork_edit = (EditText)findViewById(R.id.repasswork_edit);
		reciver_password_btn = (Button)findViewById(R.id.reciver_password_btn);
		
		reciver_password_btn.setOnClickListener(this);
		reciverpassword_back_rl.setOnClickListener(this);

		// The displayed name comes from LoginActivity's static userid, so this screen relies on a
		// login having set it first.
		user_name = LoginActivity.userid;
		user_name_txt.setText(user_name);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键(非重复)时关闭界面
		if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reciverpassword_back_rl:
			finish();
			break;
		case R.id.reciver_password_btn:
			// Checks run in this order: old password non-blank, new password non-blank, new length
			// 6 to 10, confirmation non-blank, old password matches the stored one, new equals
			// confirmation.
			if(oldpassword_edit.getText().toString().trim().length()>0){
				if(newpassword_eidt.getText().toString().trim().length()>0){
					// Length counts the raw text including spaces, while the blank checks use
					// trimmed text. For example, "  abcd" has 6 characters and passes.
					if(newpassword_eidt.getText().length()<6){
						ToastUtils.showTextToast(getResources().getString(R.string.pwd_length_min));
						return;
					}else if(newpassword_eidt.getText().length()>10){
						ToastUtils.showTextToast(getResources().getString(R.string.pwd_length_max));
						return;
					}
					if(repasswork_edit.getText().toString().trim().length()>0){
						// The old password is compared untrimmed against the in-memory
						// LoginActivity.user_password, not against the server.
						if(LoginActivity.user_password.equals(oldpassword_edit.getText().toString())){
							if(newpassword_eidt.getText().toString().equals(repasswork_edit.getText().toString())){
								// The value sent is the trimmed confirmation. The equality check
								// above compares the untrimmed strings.
								String result = api.editpwd(LoginActivity.userid, repasswork_edit.getText().toString().trim());
								// Any other reply string is shown to the user as the error
								// message.
								if(result.equals("success")){
									LoginActivity.user_password = repasswork_edit.getText().toString().trim();
									// Storing the new value in preferences keeps the saved
									// credential equal to the in-memory one. commit writes
									// synchronously before the toast and finish.
									EZ_MPOS_Application.getInstance().sp.edit().putString("password",LoginActivity.user_password).commit();
									ToastUtils.showTextToast(getResources().getString(R.string.pwd_update_success));
									finish();
								}else{
									ToastUtils.showTextToast(result);
								}
							}else{
								ToastUtils.showTextToast(getResources().getString(R.string.pwd_and_rpwd_unlike)); //新密码与确认密码信息不一致
							}
						}else{
							ToastUtils.showTextToast(getResources().getString(R.string.original_pwd_input_error));//原密码输入错误
						}
					}else{
						ToastUtils.showTextToast(getResources().getString(R.string.confirm_pwd_cannot_null));
					}
				}else{
					ToastUtils.showTextToast(getResources().getString(R.string.new_cannot_null));
				}
			}else{
				ToastUtils.showTextToast(getResources().getString(R.string.original_pwd_cannot_null));
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's list, pairing with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
