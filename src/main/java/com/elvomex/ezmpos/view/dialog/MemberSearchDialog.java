/*
 * Lets the cashier look up a member by card number, phone or both, shows the first match, and
 * returns the chosen member as a result map. A search click builds a "getMembers" request with
 * only the non-empty fields. callbackByExchange then fills the labels and a Member object from the
 * first returned row. The OK button stays disabled until a lookup returns a row. Confirming writes
 * the card number into CashierActivity's order memo, resets the form, and returns flag, type, a
 * whole-number discount and the member id; Cancel returns only flag and type.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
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
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员查询弹框
 */
public class MemberSearchDialog extends BaseDialog implements View.OnClickListener {

	private EditText member_id_et;// 会员卡号
	private EditText phone_et;// 电话
	private Button member_search_btn;// 查询Button
	private Button member_cancel_btn;// 取消Button
	private Button member_ok_btn;// 确定Button
	private static int default_width = 310;
	private static int default_height = 430;
	private TextView member_name_text;// 会员姓名
	private TextView member_id_text;// 会员卡号
	private TextView member_phone_text;// 会员电话
	private TextView member_status_text;// 会员状态
	private TextView member_type_text;// 会员类型
	private TextView card_money_text;// 会员余额
	/**
	 * Holds the latest "getMembers" result; only its first row is used.
	 */
	private DataSet memberPersonDataSet;
	/**
	 * Set from the first row of a non-empty result; a later empty result leaves it as it was but
	 * disables OK.
	 */
	private Member member = null;
	private Context context;

	public MemberSearchDialog(Context context) {
		super(context);
		this.context = context;
		// Sets the layout in the constructor so that onCreate can find the views.
		setSizeParam(R.layout.member_search_layout, default_width,
				default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member_id_et = (EditText) findViewById(R.id.member_id_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		member_search_btn = (Button) findViewById(R.id.member_search_btn);
		member_cancel_btn = (Button) findViewById(R.id.member_cancel_btn);
		member_ok_btn = (Button) findViewById(R.id.member_ok_btn);
		member_name_text = (TextView) findViewById(R.id.member_name_text);
		member_id_text = (TextView) findViewById(R.id.member_id_text);
		member_phone_text = (TextView) findViewById(R.id.member_phone_text);
		member_status_text = (TextView) findViewById(R.id.member_status_text);
		member_type_text = (TextView) findViewById(R.id.member_type_text);
		card_money_text = (TextView) findViewById(R.id.card_money_text);
		member_search_btn.setOnClickListener(this);
		member_ok_btn.setOnClickListener(this);
		member_cancel_btn.setOnClickListener(this);
		// Disabled at creation so OK cannot be pressed before a member is loaded.
		member_ok_btn.setEnabled(false);
		member_ok_btn.setBackgroundResource(R.drawable.button_violet_selector);

	}

	@Override
	protected void setSizeParam(int layoutId, int dwith, int dheight) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(layoutId);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		float den = getDensity();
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

	/**
	 * 获取会员信息
	 */

	private void loadMemberPersonData(String CARD_NO, String Mobile) {
		try {
			// 第一个参数为所需访问的服务名称
			Uoi uoi = new Uoi("getMembers");
			// Keys are added only for non-null arguments, so a phone-only search sends no CARD_NO
			// key at all.
			uoi.set("action", "1");
			// 有卡号时
			if (CARD_NO != null) {
				uoi.set("CARD_NO", CARD_NO);
			}
			// 有电话号码时
			if (Mobile != null) {
				uoi.set("Mobile", Mobile);
			}
			ServicesBase.connectService(this, uoi, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查询
		case R.id.member_search_btn:
			String id = member_id_et.getText().toString().trim();
			String phone = phone_et.getText().toString().trim();
			// A blank field is passed on as null; with both fields blank, only a toast is shown
			// and no request goes out.
			if (id == null || id.equals("")) {
				if (phone == null || phone.equals("")) {
					ToastUtils.showTextToast("请输入会员卡号或电话号码");
				} else {
					loadMemberPersonData(null, phone);
				}
			} else {
				if (phone == null || phone.equals("")) {
					loadMemberPersonData(id, null);
				} else {
					loadMemberPersonData(id, phone);
				}
			}
			break;
		// 会员确定
		case R.id.member_ok_btn:
			// member is non-null here, because OK is enabled only in the callback branch that also
			// assigns it.
			CashierActivity.mOrder.setMemo(member.getMember_no());// 备注为卡号
			member_id_et.setText("");
			phone_et.setText("");
			member_name_text.setText("");
			member_id_text.setText("");
			member_phone_text.setText("");
			member_status_text.setText("");
			member_type_text.setText("");
			member_ok_btn.setEnabled(false);
			member_ok_btn.setBackgroundResource(R.drawable.button_violet_selector);
			Map<String, Object> map_ok = new HashMap<String, Object>();
			map_ok.put("flag", "member");
			map_ok.put("type", "ok");
			String temp = member.getDiscount_rate() + "";
			// Cuts the double's text at the dot, so a rate of 95.0 gives "95" and 87.5 gives "87".
			temp = temp.substring(0, temp.indexOf("."));
			map_ok.put("favourable", temp);
			map_ok.put("member_id", member.getMember_id());
			setResultObj(map_ok);
			dismiss();
			break;
		// 会员取消
		case R.id.member_cancel_btn:
			Map<String, Object> map_cancel = new HashMap<String, Object>();
			map_cancel.put("flag", "member");
			map_cancel.put("type", "cancel");
			setResultObj(map_cancel);
			dismiss();
			break;

		}
	}

	@Override
	public void callbackByExchange(Uoi ui, Uoo uo) {
		String service = ui.sService;
		// Only replies to the "getMembers" service are handled here.
		if (service.equals("getMembers")) {
			try {
				// A JException from reading the dataset or any field skips the rest of this block,
				// so the labels may be left partly filled.
				memberPersonDataSet = uo.getDataSet("members");
				if (memberPersonDataSet.size() > 0) {
					member_ok_btn.setEnabled(true);
					member_ok_btn
							.setBackgroundResource(R.drawable.button_common_selector);
					// Only the first row is shown, even when several members match the card number
					// or phone.
					Row data = (Row) memberPersonDataSet.get(0);
					member = new Member();
					member.setMember_id(data.getString("MEM_NO"));
					member.setMember_no(data.getString("CARD_NO"));
					member.setMember_name(data.getString("NAME"));
					member.setMember_cumtrapz(data.getString("SCORE_ACCOUNT"));
					member.setMember_type(data.getString("LEVEL_NAME"));
					card_money_text.setText(data.getString("money_account"));
					// DISCOUNT_RATE must parse as a double; it is parsed again below to build the
					// label.
					member.setDiscount_rate(Double.parseDouble(data
							.getString("DISCOUNT_RATE")));
					member.setCell_phone_num((data.getString("mobile")));

					member_name_text.setText(member.getMember_name());
					member_id_text.setText(member.getMember_no());
					member_phone_text.setText((member.getCell_phone_num()));
					// The status label is set to valid for any row the service returns.
					member_status_text.setText("有效");
					// The cast truncates, so 88.5 becomes 88 and the label reads "[88折]"; exactly
					// 100 shows "[无折扣]" instead.
					int discount = (int) Double.parseDouble(data
							.getString("DISCOUNT_RATE"));
					System.out.println("================>" + discount);
					if (discount == 100) {
						member_type_text.setText(member.getMember_type()
								+ "[无折扣]");
					} else {
						member_type_text.setText(member.getMember_type() + "["
								+ discount + "折]");
					}
				} else {
					// This branch runs on an empty result: it disables OK and clears the name, id,
					// phone, status and type labels before asking for new input.
					member_ok_btn.setEnabled(false);
					member_name_text.setText("");
					member_id_text.setText("");
					member_phone_text.setText("");
					member_status_text.setText("");
					member_type_text.setText("");
					ToastUtils.showTextToast("没有该会员,请重新输入");
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

}
