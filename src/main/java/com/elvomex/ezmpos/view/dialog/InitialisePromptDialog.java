/*
 * Asks the user to confirm a goods, user or member initialisation, keeping OK disabled through a
 * 10-second countdown. `state` is set in the constructor and chooses the title, the visible prompt
 * lines and whether the keep-data checkbox shows. The handler's message 0 ticks once a second,
 * rewriting the OK label until `btnTime` reaches zero and then enabling it. OK reports `state` as
 * the operate code, and for goods init also the checkbox choice, "1" or "0", as the result.
 * `clearData` removes pending ticks so the chain stops.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.setting.InitializeActivity;
import com.elvomex.ezmpos.view.base.BaseDialog;

public class InitialisePromptDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	/**
	 * Base size before density scaling in `setSizeParam`; 430 at density 1.5 becomes 645 pixels.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private Button initialise_cancel_btn;
	private Button initialise_ok_btn;
	private TextView title_text;
	private TextView initialise_prompt_text;
	private TextView initialise_prompt1_text;
	private TextView initialise_prompt2_text;
	private TextView initialise_prompt3_text;
	private TextView initialise_prompt4_text;
	private Context context;
	private CheckBox is_save_TestData_img;
	/**
	 * Compared with the `InitializeActivity` constants; values matching none of them start no
	 * countdown.
	 */
	private int state = 0;
	/**
	 * Mirrors the checkbox as "1" (keep) or "0"; starts at "0" to match an unchecked box.
	 */
	private String testData = "0";
	/**
	 * Seconds left before OK is enabled; shown as the button label while positive.
	 */
	private int btnTime = 0;

	private static final int IS_SAVE_TESTDATA = 1;
	/**
	 * Created without a looper argument, so it binds to the thread that constructs the dialog,
	 * which it needs in order to touch the button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 倒计时结束前确认按钮不可用
				if (btnTime > 0) {
					initialise_ok_btn.setText("" + btnTime);
					handler.sendEmptyMessageDelayed(0, 1000);
					btnTime--;
				} else {
					initialise_ok_btn.setEnabled(true);
					initialise_ok_btn
							.setText(context.getResources().getString(R.string.confirm));
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Leaves `context` unset, `state` at 0 and sets no layout; only the two-argument constructor
	 * does these.
	 */
	public InitialisePromptDialog(Context context) {
		super(context);
	}

	public InitialisePromptDialog(Context context, int state) {
		super(context);
		this.context = context;
		this.state = state;
		// The layout goes on the window here, before `onCreate`'s view lookups.
		setSizeParam(R.layout.initialise_prompt_dialog, default_width,
				default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_save_TestData_img = (CheckBox) findViewById(R.id.is_save_TestData_img);
		initialise_cancel_btn = (Button) findViewById(R.id.initialise_cancel_btn);
		initialise_ok_btn = (Button) findViewById(R.id.initialise_ok_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		initialise_prompt_text = (TextView) findViewById(R.id.initialise_prompt_text);
		initialise_prompt1_text = (TextView) findViewById(R.id.initialise_prompt1_text);
		initialise_prompt2_text = (TextView) findViewById(R.id.initialise_prompt2_text);
		initialise_prompt3_text = (TextView) findViewById(R.id.initialise_prompt3_text);
		initialise_prompt4_text = (TextView) findViewById(R.id.initialise_prompt4_text);
		initialise_cancel_btn.setOnClickListener(this);
		initialise_ok_btn.setOnClickListener(this);
		is_save_TestData_img
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		// Goods init also shows the keep-data checkbox; user init shows all five prompt lines;
		// member init shows one.
		if (state == InitializeActivity.GOODS_INIT) {
			btnTime = 10;
			initialise_prompt1_text.setVisibility(View.VISIBLE);
			is_save_TestData_img.setVisibility(View.VISIBLE);
			initialise_ok_btn.setEnabled(false);
			is_save_TestData_img.setText(context.getResources().getString(
					R.string.whether_keep_data));
			title_text.setText(context.getResources().getString(
					R.string.goods_init));
			initialise_prompt1_text.setText(context.getResources().getString(
					R.string.goods_init_prompt));
			// Sends the first tick at once, so the label changes to "10" immediately.
			handler.sendEmptyMessage(0);
		} else if (state == InitializeActivity.USER_INIT) {
			initialise_prompt_text.setVisibility(View.VISIBLE);
			initialise_prompt1_text.setVisibility(View.VISIBLE);
			initialise_prompt2_text.setVisibility(View.VISIBLE);
			initialise_prompt3_text.setVisibility(View.VISIBLE);
			initialise_prompt4_text.setVisibility(View.VISIBLE);
			btnTime = 10;
			initialise_ok_btn.setEnabled(false);
			title_text.setText(context.getResources().getString(
					R.string.user_init));
			initialise_prompt_text.setText(context.getResources().getString(
					R.string.person_init_prompt));
			initialise_prompt1_text.setText(context.getResources().getString(
					R.string.person1_init_prompt));
			initialise_prompt2_text.setText(context.getResources().getString(
					R.string.person2_init_prompt));
			initialise_prompt3_text.setText(context.getResources().getString(
					R.string.person3_init_prompt));
			initialise_prompt4_text.setText(context.getResources().getString(
					R.string.person4_init_prompt));
			handler.sendEmptyMessage(0);

		} else if (state == InitializeActivity.MEMBER_INIT) {
			initialise_prompt1_text.setVisibility(View.VISIBLE);
			btnTime = 10;
			initialise_ok_btn.setEnabled(false);
			title_text.setText(context.getResources().getString(
					R.string.member_init));
			initialise_prompt1_text.setText(context.getResources().getString(
					R.string.member_init_prompt));
			handler.sendEmptyMessage(0);
		}
	}

	protected void setSizeParam(int layoutId, int width, int height) {
		Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(layoutId);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		float density = getDensity();
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.initialise_cancel_btn:
			dismiss();
			break;
		case R.id.initialise_ok_btn:
			// The code tells the opener which initialisation was confirmed.
			setOperateCode(state);
			if (state == InitializeActivity.GOODS_INIT) {
				// Only goods init returns the keep-data choice; other states return no result
				// object from here.
				setResultObj(testData);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void clearData() {
		// Each tick schedules the next, so removing message 0 is what ends the countdown.
		handler.removeMessages(0);
	}

	/**
	 * Keeps `testData` in step with the keep-data checkbox as it is toggled.
	 */
	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.is_save_TestData_img:
				if (isChecked) {
					testData = "1";
				} else {
					testData = "0";
				}
				break;
			default:
				break;
			}
		}

	}

}
