/*
 * Account screen offering navigation to the password-change screen, a reset of the stored
 * AUTH_CODE, and a confirmed logout. Logout clears the saved login and server-start preferences,
 * shuts down the BLE printer client and stops Bluetooth discovery, then exits the whole app
 * through AppManager.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class SettingUserCoreActivity extends Activity implements View.OnClickListener {

	private RelativeLayout usercore_back_rl;
	private RelativeLayout revise_password_rl;
	private RelativeLayout logout_rl;
	private Intent intent;
	private RelativeLayout reset_auth_code_rl;
	private SystemConfigApi sysApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_usercore_layout);
		AppManager.getAppManager().addActivity(this);

		sysApi = new SystemConfigApi();
		usercore_back_rl = (RelativeLayout) findViewById(R.id.usercore_back_rl);
		revise_password_rl = (RelativeLayout) findViewById(R.id.revise_password_rl);
		reset_auth_code_rl = (RelativeLayout) findViewById(R.id.reset_auth_code_rl);
		logout_rl = (RelativeLayout) findViewById(R.id.logout_rl);
		usercore_back_rl.setOnClickListener(this);
		revise_password_rl.setOnClickListener(this);
		logout_rl.setOnClickListener(this);
		reset_auth_code_rl.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats are ignored, and the event is
		// still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercore_back_rl:
			finish();
			break;
		case R.id.revise_password_rl:
			intent = new Intent(SettingUserCoreActivity.this,
					UserCoreReciverPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.reset_auth_code_rl:
			// Writes the fixed value "%000000%" as AUTH_CODE through SystemConfigApi and mirrors
			// it into sysConMap only on "success".
			String result = sysApi.updateSysConfigInfo("AUTH_CODE","%000000%");
			if(result.equals("success")){
				MainActivity.sysConMap.put("AUTH_CODE", "%000000%");
				ToastUtils.showTextToast("重置成功");
			}else{
				ToastUtils.showTextToast(result);
			}
			break;
		case R.id.logout_rl:// 退出登录
			AlertDialog.Builder builderDialog = new AlertDialog.Builder(
					SettingUserCoreActivity.this);
			builderDialog.setTitle("确认退出?");
			builderDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears auto-login and the stored credentials, and resets
							// isServerStart so the server can be started again after the next
							// login.
							EZ_MPOS_Application.sp.edit()
									.putBoolean("is_auto_login", false)
									.commit();
							EZ_MPOS_Application.sp.edit()
									.putString("username", null).commit();
							EZ_MPOS_Application.sp.edit()
									.putString("password", null).commit();
					        EZ_MPOS_Application.sp.edit().putBoolean("isServerStart", false).commit();
							// Releases the Bluetooth printer connection and stops any scan before
							// AppExit closes every activity tracked by AppManager.
							BLEPrinterActivity.shutdownClient();
							BLEPrinterActivity.mBtAdapter.cancelDiscovery();
							AppManager.getAppManager()
									.AppExit(SettingUserCoreActivity.this);
							finish();
						}
					});
			builderDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builderDialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager's tracking, matching the addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
