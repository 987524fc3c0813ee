/*
 * Dialog for changing the authorization code kept in the system configuration. onCreate inflates
 * the layout and routes both buttons to onClick. Save runs nested checks in a fixed order: old
 * code present, new code 6 to 10 trimmed characters, confirmation present, old code matching the
 * stored one, new code equal to confirmation. It then writes through SystemConfigApi and updates
 * the shared MainActivity.sysConMap cache. The first failing check shows one toast and stops the
 * save.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

public class ModifyAuthorizeCodeDialog extends BaseDialog implements View.OnClickListener {

	private EditText oldpassword_edit;
	private EditText newpassword_eidt;
	private EditText repasswork_edit;
	private Button modify_save_btn;
	private Button modify_cancel_btn;
	private SystemConfigApi sysApi;
	private static int default_width = 310;
	private static int default_height = 460;

	public ModifyAuthorizeCodeDialog(Context context) {
		super(context);
	}

	@Override
	public void clearData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_authorize_code_layout);
		sysApi = new SystemConfigApi();
		oldpassword_edit = (EditText) findViewById(R.id.oldpassword_edit);
		newpassword_eidt = (EditText) findViewById(R.id.newpassword_eidt);
		repasswork_edit = (EditText) findViewById(R.id.repasswork_edit);
		modify_save_btn = (Button) findViewById(R.id.modify_save_btn);
		modify_cancel_btn = (Button) findViewById(R.id.modify_cancel_btn);
		modify_save_btn.setOnClickListener(this);
		modify_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_save_btn:
			if (oldpassword_edit.getText().toString().trim().length() > 0) {
				if (newpassword_eidt.getText().toString().trim().length() > 0) {
					// Length limits apply to trimmed text, so "  12345 " counts as 5 characters
					// and is rejected.
					if (newpassword_eidt.getText().toString().trim().length() >= 6) {
						if (newpassword_eidt.getText().toString().trim().length() <= 10) {

							if (repasswork_edit.getText().toString().trim().length() > 0) {
								// The stored value is wrapped in percent signs; every '%' is
								// stripped before comparing with the untrimmed old-code entry.
								String authCode=MainActivity.sysConMap.get("AUTH_CODE").replace("%", "");
								if (authCode.equals(oldpassword_edit.getText().toString())) {
									if (newpassword_eidt.getText().toString().trim().equals(repasswork_edit.getText().toString().trim())) {
										// Wraps the new code in the stored format, e.g. "123456"
										// becomes "%123456%".
										String auth_code="%" + newpassword_eidt.getText().toString().trim() + "%";
										String res = sysApi.updateSysConfigInfo("AUTH_CODE",auth_code);
										// Only the exact string "success" counts; any other result
										// is shown as a toast and the dialog stays open.
										if (res.equals("success")) {
											// Refreshes the in-memory map so later checks in the
											// app use the new code without reloading
											// configuration.
											MainActivity.sysConMap.put("AUTH_CODE", auth_code);
											ToastUtils.showTextToast("修改成功");
											// Fields are cleared by hand because clearData does
											// nothing.
											oldpassword_edit.setText("");
											newpassword_eidt.setText("");
											repasswork_edit.setText("");
											dismiss();
										} else {
											ToastUtils.showTextToast( res);
										}
									} else {
										ToastUtils.showTextToast("新授权码和确认授权码不一致");
									}
								} else {
									ToastUtils.showTextToast("原授权码错误");
								}
							} else {
								ToastUtils.showTextToast("确认授权码不能为空");
							}
						} else {
							ToastUtils.showTextToast("授权码长度不能大于10");
						}
					} else {
						ToastUtils.showTextToast("授权码长度不能小于6");
					}
				} else {
					ToastUtils.showTextToast("新授权码不能为空");
				}
			} else {
				ToastUtils.showTextToast("原授权码不能为空");
			}

			break;
		case R.id.modify_cancel_btn:
			// Records "cancel" as the dialog result before closing; the save path sets no result.
			setResultObj("cancel");
			dismiss();
			break;
		default:
			break;
		}
	}

}
