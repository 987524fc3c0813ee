/*
 * Collects a stock-check plan in a dialog. onCreate binds the views, shows today's date as
 * yyyy-MM-dd, and calls initData to prefill the plan number from StringUtil.getCheckPlanNo and the
 * checker from LoginActivity.userid. The OK button builds a CheckPlan from the trimmed fields with
 * status "1", passes it to setResultObj, then dismisses. Cancel dismisses without setting a
 * result.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.Calendar;
import java.util.Date;

public class InventoryDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	private static int default_width = 310;
	private static int default_height = 430;
	private Button inventory_cancel_btn;
	private Button inventory_ok_btn;
	private Context mContext;
	private TextView check_plan_time_text;
	private EditText inventory_user_edit;
	private EditText inventory_no_edit;
	private EditText inventory_remark_edit;
	private Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DATE);
	int hour = c.get(Calendar.HOUR_OF_DAY);

	public InventoryDialog(Context context) {
		super(context);
		mContext = context;
		// The layout and size go to the base dialog here, before onCreate runs.
		setSizeParam(R.layout.inventory_dialog, default_width, default_height);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inventory_user_edit = (EditText) findViewById(R.id.inventory_user_edit);
		inventory_no_edit = (EditText) findViewById(R.id.inventory_no_edit);
		check_plan_time_text = (TextView) findViewById(R.id.check_plan_time_text);
		// The date is set only once, at creation. The plan's check time is later read back from
		// this text, so it is the creation-day date, not the confirm time.
		check_plan_time_text.setText(StringUtil.getFormatDate(
				"yyyy-MM-dd", new Date()));
		inventory_remark_edit = (EditText) findViewById(R.id.inventory_remark_edit);

		inventory_ok_btn = (Button) findViewById(R.id.inventory_ok_btn);
		inventory_cancel_btn = (Button) findViewById(R.id.inventory_cancel_btn);

		inventory_ok_btn.setOnClickListener(this);
		inventory_cancel_btn.setOnClickListener(this);

		// This must come after the findViewById calls, because initData writes into the edit
		// fields and they would still be null before.
		this.initData();
	}

	public void initData() {
		inventory_no_edit.setText(StringUtil.getCheckPlanNo());
		inventory_user_edit.setText(LoginActivity.userid);
	}

	@Override
	public void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inventory_cancel_btn:
			dismiss();
			break;
		case R.id.inventory_ok_btn:
			// Each value is trimmed, so whitespace-only input becomes an empty string. No field is
			// checked for emptiness before the plan is built.
			String inventory_user = inventory_user_edit.getText().toString()
					.trim();
			String inventory_no = inventory_no_edit.getText().toString().trim();
			String inventory_remark = inventory_remark_edit.getText()
					.toString().trim();
			String check_plan_time = check_plan_time_text.getText().toString()
					.trim();
			CheckPlan plan = new CheckPlan();
			plan.setCheckid("CK111111");
			plan.setCheckno(inventory_no);
			plan.setChecktime(check_plan_time);
			plan.setChecker(inventory_user);
			plan.setStatu("1");
			plan.setMemo(inventory_remark);
			setResultObj(plan);
			dismiss();
			break;
		default:
			break;
		}
	}
}
