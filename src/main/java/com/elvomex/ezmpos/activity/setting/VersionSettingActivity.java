/*
 * Shows and edits the shop's software edition (catering, milk tea, clothing or retail), which is
 * cached under "SOFT_VER" in MainActivity's static sysConMap. One button toggles between an edit
 * step, which enables the radio buttons, and a save step. The save step writes the chosen edition
 * through SystemConfigApi and then VersionApi, and updates the cache only when both return
 * "success". The radio buttons start disabled and are disabled again after every save attempt.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

//版本设置界面
public class VersionSettingActivity extends ActivityBase implements View.OnClickListener{
	private RelativeLayout version_back_rl;
	private RadioButton catering_version_cb; //餐饮版
	private RadioButton milk_version_cb; //奶茶版
	private RadioButton clothing_version_cb; //服装版
	private RadioButton retail_version_cb; //零售版
	private Button version_update_btn;
	private String version = ""; //版本类型
	private SystemConfigApi sysApi; //系统设置接口
	private VersionApi verApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_set_layout);
		AppManager.getAppManager().addActivity(this);
		sysApi = new SystemConfigApi();
		verApi = new VersionApi();
		version_back_rl = (RelativeLayout)findViewById(R.id.version_back_rl);
		catering_version_cb = (RadioButton)findViewById(R.id.catering_version_cb);
		milk_version_cb = (RadioButton)findViewById(R.id.milk_version_cb);
		clothing_version_cb = (RadioButton)findViewById(R.id.clothing_version_cb);
		retail_version_cb = (RadioButton)findViewById(R.id.retail_version_cb);
		version_update_btn = (Button)findViewById(R.id.version_update_btn);
		
		version_back_rl.setOnClickListener(this);
		version_update_btn.setOnClickListener(this);
		
		//根据系统版本显示对应的版本
		if (MainActivity.sysConMap.get("SOFT_VER")!=null) {
			if (MainActivity.sysConMap.get("SOFT_VER").equals("餐饮版")) {
				catering_version_cb.setChecked(true);
			}else if (MainActivity.sysConMap.get("SOFT_VER").equals("奶茶版")){
				milk_version_cb.setChecked(true);
			}else if (MainActivity.sysConMap.get("SOFT_VER").equals("服装版")){
				clothing_version_cb.setChecked(true);
			}else if (MainActivity.sysConMap.get("SOFT_VER").equals("零售版")){
				retail_version_cb.setChecked(true);
			}
		}
		
		// The screen starts read-only, so the selection can change only after the button is
		// pressed in its edit state.
		sysIsEnabled(false);
	}
	private void sysIsEnabled(boolean enabled){
		catering_version_cb.setEnabled(enabled);
		milk_version_cb.setEnabled(enabled);
		clothing_version_cb.setEnabled(enabled);
		retail_version_cb.setEnabled(enabled);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_back_rl:
			finish();
			break;
		case R.id.version_update_btn:
			// The button label doubles as mode state: "修改" (edit) means read-only and "保存" (save)
			// means editing. Each press switches the label to the other one.
			if(version_update_btn.getText().toString().equals("修改")){
				version_update_btn.setText("保存");
				sysIsEnabled(true);
			}else if(version_update_btn.getText().toString().equals("保存")){
				version_update_btn.setText("修改");
				// If no button is checked, version keeps its previous value, which is "" on the
				// first save.
				if(catering_version_cb.isChecked()){
					version = "餐饮版";
				}else if(milk_version_cb.isChecked()){
					version = "奶茶版";
				}else if(clothing_version_cb.isChecked()){
					version = "服装版";
				}else if(retail_version_cb.isChecked()){
					version = "零售版";
				}
				// The system config is written first, and the default-version call runs only if
				// that succeeds. A failure of either call leaves sysConMap at its old value and
				// shows the returned message.
				String result = sysApi.updateSysConfigInfo("SOFT_VER", version);
				if(result.equals("success")){
					String vresult = verApi.updateDefaultVer(version);
					if(vresult.equals("success")){
						MainActivity.sysConMap.put("SOFT_VER", version);
						ToastUtils.showTextToast("保存成功");
					}else{
						ToastUtils.showTextToast(vresult);
					}
				}else{
					ToastUtils.showTextToast(result);
				}
				// The controls are disabled again whatever the outcome, matching the label that
				// was already reset to "修改".
				sysIsEnabled(false);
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
