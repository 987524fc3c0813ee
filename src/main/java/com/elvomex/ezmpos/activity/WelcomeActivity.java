/*
 * Splash screen that waits one second on a background thread and then chooses the next screen. On
 * first launch it opens NavigationActivity. Otherwise it opens LoginActivity, unless
 * "is_auto_login" is set; in that case it logs in with the saved credentials, fills
 * LoginActivity's static user fields and opens MainActivity. The splash finishes itself on every
 * path, and any exception sends the user to LoginActivity.
 */
package com.elvomex.ezmpos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;

public class WelcomeActivity extends Activity {
	private NetWorkUtils netWorkUtils;
	
	private String market="应用宝";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		AppManager.getAppManager().addActivity(this);
		new FileUtils();
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(1000);
					// The default is true, so a missing "isFirst" key is treated as a first
					// launch.
					boolean isFirst = EZ_MPOS_Application.sp.getBoolean("isFirst", true);
					if (isFirst) {
						// 首次登录,跳到引导页面
						startActivity(new Intent(WelcomeActivity.this,NavigationActivity.class));
						
					} else {
						boolean isAutoLogin = EZ_MPOS_Application.sp.getBoolean("is_auto_login",false);
						if (!isAutoLogin) {
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
						} else {
							LoginApi loginApi = new LoginApi();
							String username = EZ_MPOS_Application.sp.getString("username", "");
							String password = EZ_MPOS_Application.sp.getString("password", "");
							String result =loginApi.login(username, password, 0);
							// Success is signalled only by the exact string "success". Any other
							// returned string is shown as the toast text, and no further activity
							// is started.
							if (result.equals("success")) {
								//查询门店信息
								StoreManagerApi storeApi = new StoreManagerApi();
								// Store info and user fields are kept in LoginActivity's static
								// fields for later screens. The roles are derived from the user's
								// role string through StringUtil.
								LoginActivity.storeInfo = storeApi.select();
								User user = LoginApi.getLoginUser();
								LoginActivity.userid = user.getUser_id();
								LoginActivity.user_password =password;
								LoginActivity.user_roles = user.getUser_role();
								LoginActivity.roles = StringUtil.getRolesKeyCode(LoginActivity.user_roles);
								Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
							}else{
								ToastUtils.showTextToast(result);
							}
						}
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
					finish();
				}
		}}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	
}
