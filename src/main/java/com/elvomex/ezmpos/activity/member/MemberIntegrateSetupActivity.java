/*
 * Shows and edits the two numbers of the member points rule, which are sent to the server as
 * CONSUME and SCORE. On start it requests getScoreConsumes and fills both fields from the reply
 * while they stay locked. The save button toggles between "设置", which unlocks the fields, and
 * "保存", which validates, locks, sends scoreConsumeSetting and then re-reads the values. Replies
 * return through callbackByExchange keyed by service name, and a watcher on the amount field warns
 * when its text is not numeric.
 */
package com.elvomex.ezmpos.activity.member;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;

/**
 * 
 * 会员积分设置界面
 * 
 * @ClassName: MemberIntegrateSetupActivity
 * 
 */
public class MemberIntegrateSetupActivity extends ActivityBase implements
		View.OnClickListener {
	private RelativeLayout integrate_setup_rl;
	private EditText RMBtointegrate,IntegratetoRMB;
	private Button intagrte_save;
	private PatternManager patternManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_integratesetup_layout);
		AppManager.getAppManager().addActivity(this);
		patternManager = new PatternManager();
		
		integrate_setup_rl = (RelativeLayout) findViewById(R.id.integrate_setup_rl);
		RMBtointegrate = (EditText) findViewById(R.id.RMBtointegrate);
		IntegratetoRMB = (EditText) findViewById(R.id.IntegratetoRMB);
		intagrte_save = (Button) findViewById(R.id.intagrte_save);
		
		RMBtointegrate.addTextChangedListener(new mTextWatcher());
		intagrte_save.setOnClickListener(this);
		integrate_setup_rl.setOnClickListener(this);
		//加载数据
		loadMoreInfo();
		// The fields are locked right after the request is sent; the reply's setText still fills
		// disabled fields.
		setTextEnable(false);
		
	}
	private void setTextEnable(boolean flag) {
		RMBtointegrate.setEnabled(flag);
		IntegratetoRMB.setEnabled(flag);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integrate_setup_rl:
			finish();
			break;
		case R.id.intagrte_save://保存按钮
			// The button's label doubles as the mode flag, so the label text must match these
			// literals exactly.
			if (intagrte_save.getText().toString().equals("设置")) {
				intagrte_save.setText("保存");
				setTextEnable(true);
			} else {
				String rmb = RMBtointegrate.getText().toString();
				String integrate = IntegratetoRMB.getText().toString();
				if (TextUtils.isEmpty(rmb)) {
					ToastUtils.showTextToast("金额不能为空");
					return;
				}
				if (TextUtils.isEmpty(integrate)) {
					ToastUtils.showTextToast("积分不能为空");
					return;
				}
				// The points value must parse as a positive int. "0" and "-3" are rejected by the
				// check below, and "1.5" fails parsing. The amount is only checked for emptiness
				// here, and the watcher's numeric check shows a toast without blocking a save.
				int integt;
				try {
					integt = Integer.parseInt(integrate);
				} catch (NumberFormatException e) {
					ToastUtils.showTextToast("请输入正确积分");
					return;
				}
				if (integt<=0) {
					ToastUtils.showTextToast("积分不能为零");
					return;
				}
				
				// The form returns to locked view mode before the request is sent, whatever the
				// server later answers.
				intagrte_save.setText("设置");
				setTextEnable(false);
				//改变用户积分设置
				try {
					Uoi exchangeInput = new Uoi("scoreConsumeSetting");
					exchangeInput.set("CONSUME", RMBtointegrate.getText().toString());
					exchangeInput.set("SCORE", IntegratetoRMB.getText().toString());
					ServicesBase.connectService(this, exchangeInput, true);
				} catch (JException e) {
					e.printStackTrace();
				}
				// Re-requests the stored values, so the fields show what the server returns rather
				// than what was typed.
				loadMoreInfo();
			}
			break;

		default:
			break;
		}

	}

	private void loadMoreInfo() {
		Uoi exchangeInput = new Uoi("getScoreConsumes");

		ServicesBase.connectService(this, exchangeInput, true);
	}

	@Override
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
		// A null or negative-code reply leaves the fields and any pending state untouched.
		if (serviceOutput == null || serviceOutput.iCode < 0) {
			return;
		}
		if (exchangeInput.sService.equals("getScoreConsumes")) {
			try {
				IntegratetoRMB.setText(serviceOutput.getString("SCORE"));
				RMBtointegrate.setText(serviceOutput.getString("CONSUME"));
			} catch (JException e) {
				e.printStackTrace();
			}
		} else if (exchangeInput.sService.equals("scoreConsumeSetting")) {
			ToastUtils.showTextToast("保存成功");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	private class mTextWatcher implements TextWatcher {
		private String real_money_txt;

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so each keystroke that leaves non-numeric text shows the warning
			// again.
			if (!TextUtils.isEmpty(s)) {
				real_money_txt = RMBtointegrate.getText().toString().trim();
				boolean numeric = patternManager.isNumeric(real_money_txt);//判断字符串是否是数字
				if (!numeric) {
					ToastUtils.showTextToast("请输入正确金额");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
