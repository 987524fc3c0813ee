/*
 * Shows a centered, density-scaled dialog with one member's details and a recharge form. On
 * confirm it checks the amount and the operator, then sends a "memberRecharge" request through
 * ServicesBase. The constructor sizes the window and sets its layout before onCreate looks up the
 * views. setAttribute writes into those views, so it must run after onCreate. The reply arrives in
 * callbackByExchange, which on success clears the inputs, stores result code 7 with the returned
 * balance, and dismisses the dialog.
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
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.member.MemberMessageActicity;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 会员充值弹框
 */
public class MemberRechargeDialog extends BaseDialog implements View.OnClickListener {

	private EditText recharge_sum_text;// 充值金额
	private EditText recharge_remarks_text;// 备注
	/**
	 * Both sizes are in dp; setSizeParam multiplies them by the screen density.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private TextView member_name_text;// 会员姓名
	private TextView member_cardID_text;// 卡号
	private TextView member_type_text;// 会员类型
	private TextView member_rebate_text;// 会员积分
	private TextView member_remainder_text;// 卡余额
	private Button recharge_ok_btn;// 确定
	private Button recharge_cancel_btn;// 取消
	private Context context;

	public MemberRechargeDialog(Context context) {
		super(context);
		this.context = context;
		// This runs in the constructor so the content view exists before onCreate calls
		// findViewById.
		setSizeParam(R.layout.member_recharge_layout, default_width,
				default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recharge_sum_text = (EditText) findViewById(R.id.recharge_sum_text);
		recharge_remarks_text = (EditText) findViewById(R.id.recharge_remarks_text);
		member_name_text = (TextView) findViewById(R.id.member_name_text);
		member_cardID_text = (TextView) findViewById(R.id.member_cardID_text);
		member_type_text = (TextView) findViewById(R.id.member_Cardtype_text);
		member_rebate_text = (TextView) findViewById(R.id.member_rebate_text);
		member_remainder_text = (TextView) findViewById(R.id.member_remainder_text);
		recharge_ok_btn = (Button) findViewById(R.id.recharge_ok_btn);
		recharge_cancel_btn = (Button) findViewById(R.id.recharge_cancel_btn);
		recharge_ok_btn.setOnClickListener(this);
		recharge_cancel_btn.setOnClickListener(this);
	}

	/**
	 * 会员属性列表赋值
	 * 
	 * @param member_name
	 * @param member_cardID
	 * @param member_type
	 * @param member_integral
	 * @param card_money
	 */
	public void setAttribute(String member_name, String member_cardID,
			String member_type, String member_integral, double card_money) {
		this.member_name_text.setText(member_name);// 姓名
		this.member_cardID_text.setText(member_cardID);// 卡号
		this.member_type_text.setText(member_type);// 类型
		// member_integral must parse as a double; for example "120" becomes 120.0 before
		// StringUtil formats it.
		this.member_rebate_text.setText(StringUtil
				.getMemberIntegral(Double.parseDouble(member_integral)));// 会员积分
		// Concatenation shows Java's double text, so a balance of 50 appears as "50.0".
		this.member_remainder_text.setText(card_money + "");// 会员余额

	}

	@Override
	protected void setSizeParam(int layoutId, int dwith, int dheight) {
		Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(layoutId);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		float den = getDensity();
		// The cast truncates: 310 dp at density 1.5 gives 465 px, and at density 1.33 gives 412 px
		// (412.3 cut down).
		int w = (int) (dwith * den);
		int h = (int) (dheight * den);
		p.width = w; // 宽度
		p.height = h; // 高度
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
	}

	@Override
	public void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_ok_btn:
			String recharge_sum = recharge_sum_text.getText().toString().trim();// 充值金额
			String recharge_remarks = recharge_remarks_text.getText()
					.toString().trim();// 充值说明
			// 如果充值金额为空
			if (TextUtils.isEmpty(recharge_sum)) {
				ToastUtils.showTextToast("充值金额不为空");
				return;
			}
			int recharge_money;
			try {
				// Only whole numbers pass; "12.5" throws and is reported as a bad format.
				recharge_money = Integer.parseInt(recharge_sum);
			} catch (NumberFormatException e) {
				ToastUtils.showTextToast("充值金额格式不正确");
				return;
			}
			if (recharge_money > 100000) {
				ToastUtils.showTextToast("充值金额不能大于100000");
				return;
			}
			if (recharge_money == 0) {
				ToastUtils.showTextToast("充值金额不为零");
				return;
			}
			// The logged-in user id is parsed as an int, and only the account whose id is 101 may
			// go on to recharge.
			String userid = LoginActivity.userid;
			int Iuserid = Integer.parseInt(userid);
			if (Iuserid != 101) {
				ToastUtils.showTextToast("此账号无充值权限");
				return;
			}
			try {
				Uoi uoi = new Uoi("memberRecharge");
				uoi.set("consume_type", "1");// 充值类型：1充值
				// The member number comes from the static member held by MemberMessageActicity.
				uoi.set("mem_id", MemberMessageActicity.member.getMember_no());// 会员ID
				// The trimmed text, not the parsed int, is sent as the amount.
				uoi.set("money", recharge_sum);// 金额
				uoi.set("note", recharge_remarks);// 备注
				uoi.set("staff_no", Iuserid);// 操作员
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			break;
		case R.id.recharge_cancel_btn:
			dismiss();
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi ui, Uoo uo) {
		// A null reply or a negative iCode is ignored, leaving the dialog open with its inputs
		// intact.
		if (uo != null && uo.iCode >= 0) {
			String service = ui.sService;
			if (service.equals("memberRecharge")) {
				// 充值返回的余额
				try {
					// If reading the balance throws, the catch skips the clearing and dismissal
					// below.
					String MONEY_ACCOUNT = uo.getString("MONEY_ACCOUNT");
					recharge_sum_text.setText("");// 充值金额
					recharge_remarks_text.setText("");// 备注
					ToastUtils.showTextToast(context, "充值成功");
					// The result code and balance are stored before dismiss so they are already
					// set when the dialog closes.
					setOperateCode(7);
					setResultObj(MONEY_ACCOUNT);
					dismiss();
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
