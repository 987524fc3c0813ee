/*
 * Shows a fixed-size dialog for adding or editing a member card level (name, discount and a score
 * range) and submits it to the server. The caller sets state (1 add, 2 edit); for editing it also
 * stores the MemberCard to edit as the result object, and after show() it calls setData to clear
 * or fill the fields. Saving validates the inputs, builds an editMemberLevel request with action
 * add or edit and sends it through ServicesBase. The reply reaches callbackByExchange, which shows
 * a message and, on success, sets operate code 0 and closes.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.MemberCard;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * @ClassName MemberInsertDialog.java
 * @Description 会员添加、修改Dialog
 */
public class MemberInsertDialog extends BaseDialog implements View.OnClickListener {
	private static int default_width = 310;
	private static int default_height = 430;
	private Context context;
	private TextView member_remainder_text;
	private TextView rebate_text;// 折扣

	private EditText membercard_level_et, membercard_rebate_et,
			membercard_stop_integrate_et, membercard_start_integrate_et;
	private Button member_save_btn, member_canle_btn;
	private String discount;
	// 1添加会员等级 2修改会员等级信息
	private int state = 1;
	/**
	 * In edit mode this is replaced by the object read from the result slot, and its level id is
	 * sent with edit requests.
	 */
	private MemberCard memberCard = new MemberCard();
	private boolean isReceive = false;// 是否接收到服务器返回值

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public MemberInsertDialog(Context context) {
		super(context);
		this.context = context;
		// Sets the layout on the window in the constructor so onCreate can find the views.
		setSizeParam(R.layout.membercard_insert_dialog_layout,
				default_width, default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member_remainder_text = (TextView) findViewById(R.id.member_remainder_text);
		rebate_text = (TextView) findViewById(R.id.reabte_text);
		membercard_level_et = (EditText) findViewById(R.id.membercard_level_et);
		membercard_rebate_et = (EditText) findViewById(R.id.membercard_rebate_et);
		membercard_start_integrate_et = (EditText) findViewById(R.id.membercard_start_integrate_et);
		membercard_stop_integrate_et = (EditText) findViewById(R.id.membercard_stop_integrate_et);
		member_save_btn = (Button) findViewById(R.id.member_save_btn);
		member_canle_btn = (Button) findViewById(R.id.member_canle_btn);
		member_save_btn.setOnClickListener(this);
		member_canle_btn.setOnClickListener(this);
	}

	/**
	 * 设置控件的内容
	 */
	public void setData() {
		// 添加会员等级
		if (state == 1) {
			// Add mode clears every field so values typed for an earlier level do not carry over;
			// like the lookups in onCreate, this needs the dialog to have been shown first.
			member_remainder_text.setText("添加会员卡");
			membercard_level_et.setText("");
			membercard_rebate_et.setText("");
			membercard_start_integrate_et.setText("");
			membercard_stop_integrate_et.setText("");
			
		} else if (state == 2) {
			// 改变中间文字
			memberCard = (MemberCard) getResultObj();
			member_remainder_text.setText("修改会员卡");
			membercard_level_et.setText(memberCard.getMembercard_name());
			membercard_rebate_et.setText(memberCard.getMembercard_rebate()
					+ "");
			membercard_start_integrate_et.setText(memberCard
					.getMembercard_start_integral() + "");
			membercard_stop_integrate_et.setText(memberCard
					.getMembercard_stop_integral() + "");

		}
	}

	@Override
	protected void setSizeParam(int layout, int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity();
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	@Override
	public void clearData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_canle_btn:
			dismiss();
			break;
		case R.id.member_save_btn:
			// 首先获取每个edit的内容并比较
			String level = membercard_level_et.getText().toString().trim();
			String min_score = membercard_start_integrate_et.getText().toString().trim();
			String max_score = membercard_stop_integrate_et.getText().toString().trim();
			discount = membercard_rebate_et.getText().toString().trim();
			if (TextUtils.isEmpty(level)) {
				ToastUtils.showTextToast("等级名称不能为空");
				return;
			} else if (TextUtils.isEmpty(discount)) {
				ToastUtils.showTextToast("折扣需要设置,值为0~100之间,如果不打折,则输入100");
				return;
			}
			// Discount is a whole percentage from 10 to 100: "85" passes, while "5" and "120" are
			// rejected, and nothing is sent until every check passes.
			int temp = Integer.parseInt(discount);
			if (temp < 10) {
				ToastUtils.showTextToast("折扣不能小于10");
				return;
			} else if (temp > 100) {
				ToastUtils.showTextToast("折扣不能大于100");
				return;
			}
			if (TextUtils.isEmpty(max_score) || TextUtils.isEmpty(min_score)) {
				ToastUtils.showTextToast("积分不能为空");
				return;
			}
			// Scores must form a strict range whose upper bound is at most 100000: 100 and 100 is
			// refused because min equals max, and 0 and 100001 is refused by the cap.
			int min = Integer.parseInt(min_score);
			int max = Integer.parseInt(max_score);
			if (min >= max) {
				ToastUtils.showTextToast("最低积分应该小于最大积分");
				return;
			}else if (max > 100000) {
				ToastUtils.showTextToast("最高积分不能高于100000");
				return;
			}
			try {
				Uoi exchangeInput = new Uoi("editMemberLevel");
				exchangeInput.set("LEVEL_NAME", level);
				// The trimmed text is sent, not the parsed numbers.
				exchangeInput.set("MIN_SCORE", min_score);
				exchangeInput.set("MAX_SCORE", max_score);
				exchangeInput.set("DISCOUNT_RATE", discount);
				if (state == 1) {
					exchangeInput.set("action", "add");
				} else if (state == 2) {
					exchangeInput.set("action", "edit");
					// Edit requests also carry the id of the level being changed; a state other
					// than 1 or 2 sends no action at all.
					exchangeInput.set("LEVEL_ID", memberCard.getMembercard_levle());
				}
				// Passes this dialog as the receiver, and callbackByExchange below handles the
				// editMemberLevel reply.
				ServicesBase.connectService(this, exchangeInput, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi exchangeInput,
			Uoo serviceOutput) {
		try {
			// A null output is ignored and the dialog stays open; the original request's service
			// name and action pick the message shown.
			if (serviceOutput != null) {
				if (exchangeInput.sService.equals("editMemberLevel")) {
					if (exchangeInput.get("action").equals("add")) {
						// A non-negative iCode counts as success, so the dialog sets operate code
						// 0 and closes; otherwise the server's sMsg is shown and the dialog stays
						// open for correction.
						if (serviceOutput.iCode >= 0) {
							ToastUtils.showTextToast("添加成功");
							setOperateCode(0);
							dismiss();
						} else {
							ToastUtils.showTextToast(serviceOutput.sMsg);
						}
					} else if (exchangeInput.get("action").equals("edit")) {
						if (serviceOutput.iCode >= 0) {
							ToastUtils.showTextToast("修改成功");
							setOperateCode(0);
							dismiss();
						} else {
							ToastUtils.showTextToast(serviceOutput.sMsg);
						}
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}

	}
}
