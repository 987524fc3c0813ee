/*
 * A dialog to add or edit a member. It sets its own window size and content, then fills a
 * card-type spinner from MemberMessageActicity's static type names. Depending on operateType,
 * setAttribute either clears the fields or loads them from the result object. On save, the input
 * is checked and packed into a Row in an "editMember" request with action insert or update, which
 * ServicesBase sends. callbackByExchange gets the reply, shows a toast, and on success records
 * operate code 1 and closes. setAttribute writes to the views that onCreate looks up, so it must
 * run after onCreate.
 */
package com.elvomex.ezmpos.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.MemberMessageActicity;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * @ClassName MemberMessageInsterDialog.java
 * @Description 会员添加、修改Dialog
 */
public class MemberMessageInsterDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * Sizes in dp: setSizeParam multiplies them by the screen density, so at density 2.0 the
	 * window is 620 by 860 pixels.
	 */
	private static int default_width = 310;
	private static int default_height = 430;

	private Context context;
	private PatternManager patternManager;
	private TextView member_remainder_text;
	private EditText membercard_insert_name_et, membercard_insert_Id_et,
			membercard_insert_intergrte_et, membercard_phone_et;

	private Button member_save_btn, member_canle_btn;
	// 会员卡类型
	private Spinner membercard_type_sp;

	private ArrayAdapter<String> Cardtypeadapte;
	// 1添加会员 2修改会员信息

	private int operateType = 1;

	/**
	 * Set only in edit mode, from getResultObj(); save reads its member number when sending an
	 * update.
	 */
	private Member member;

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public MemberMessageInsterDialog(Context context) {
		super(context);
		this.context = context;
		// Sets the content view here, so the views already exist when onCreate looks them up.
		setSizeParam(R.layout.membermessage_insert_dialog_layout,
				default_width, default_height);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patternManager = new PatternManager();
		member_remainder_text = (TextView) findViewById(R.id.member_remainder_text);
		membercard_insert_name_et = (EditText) findViewById(R.id.membercard_insert_name_et);
		membercard_insert_Id_et = (EditText) findViewById(R.id.membercard_insert_Id_et);
		membercard_insert_intergrte_et = (EditText) findViewById(R.id.membercard_insert_intergrte_et);
		membercard_phone_et = (EditText) findViewById(R.id.membercard_phone_et);
		membercard_type_sp = (Spinner) findViewById(R.id.membercard_type_sp);
		member_save_btn = (Button) findViewById(R.id.member_save_btn);
		member_canle_btn = (Button) findViewById(R.id.member_canle_btn);
		member_save_btn.setOnClickListener(this);
		member_canle_btn.setOnClickListener(this);
		membercard_type_sp = (Spinner) findViewById(R.id.membercard_type_sp);
		// Spinner positions index memberTypeName, and onClick uses the same position in
		// memberTypeId and memberDiscount, so these three arrays must keep the same order and
		// length.
		Cardtypeadapte = new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line,
				MemberMessageActicity.memberTypeName);
		Cardtypeadapte
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		membercard_type_sp.setAdapter(Cardtypeadapte);
		membercard_type_sp.setOnItemSelectedListener(new SpinnerCardtypeListener());
		membercard_type_sp.setVisibility(android.view.View.VISIBLE);

	}

	/**
	 * 设置控件的内容
	 */
	public void setAttribute() {
		// 添加会员
		if (operateType == 1) {
			member_remainder_text.setText("添加会员");
			membercard_insert_Id_et.setEnabled(true);
			membercard_insert_intergrte_et.setEnabled(false);
			membercard_type_sp.setEnabled(true);
			membercard_insert_name_et.setText("");
			membercard_insert_Id_et.setText("");
			membercard_insert_intergrte_et.setText("");
			membercard_phone_et.setText("");
		} else if (operateType == 2) {
			// In edit mode the result object must be a Member; if it is null, the getters below
			// throw.
			member = (Member) getResultObj();
			member_remainder_text.setText("修改会员");
			// Card number, card type and integral stay read-only while editing; only name and
			// phone can change.
			membercard_insert_Id_et.setEnabled(false);
			membercard_type_sp.setEnabled(false);
			membercard_insert_intergrte_et.setEnabled(false);
			membercard_insert_name_et.setText(member.getMember_name());
			membercard_insert_Id_et.setText(member.getMem_icard());
			membercard_insert_intergrte_et.setText(member.getMember_cumtrapz()
					+ "");
			membercard_phone_et.setText(member.getCell_phone_num());
			// Selects the first type name equal to the member's type; if none matches, the spinner
			// keeps its current selection.
			for (int i = 0; i < MemberMessageActicity.memberTypeName.length; i++) {
				if (member.getMember_type().equals(
						MemberMessageActicity.memberTypeName[i])) {
					membercard_type_sp.setSelection(i);
					break;
				}
			}
		}

	}

	@Override
	protected void setSizeParam(int layout, int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity();
		// The cast truncates, so at density 1.5 a width of 310 gives 465 pixels.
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
			String name = membercard_insert_name_et.getText().toString().trim();
			String card = membercard_insert_Id_et.getText().toString().trim();
			String phone = membercard_phone_et.getText().toString().trim();
			String intergrte = membercard_insert_intergrte_et.getText()
					.toString().trim();
			membercard_insert_Id_et.getText().toString()
					.trim();
			// Checks run in order and stop at the first failure, so only one toast shows. The
			// phone must also pass PatternManager.isMobilePhone.
			if (TextUtils.isEmpty(name)) {
				ToastUtils.showTextToast("会员姓名不能为空");
				return;
			} else if (TextUtils.isEmpty(card)) {
				ToastUtils.showTextToast("会员卡号不能为空");
				return;
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.showTextToast("号码不能为空");
				return;
			} else if (!patternManager.isMobilePhone(phone)) {
				ToastUtils.showTextToast("号码格式格式错误");
				return;
			}
			try {
				Uoi exchangeInput = new Uoi("editMember");
				Row row = new Row();
				row.put("NAME", name);
				row.put("CARD_NO", card);
				row.put("mobile", phone);
				// The type id is read at the spinner's selected position, through the same index
				// as the name list.
				row.put("MEM_TYPE",
						MemberMessageActicity.memberTypeId[membercard_type_sp
								.getSelectedItemPosition()] + "");
				row.put("MEM_CUMTRAPZ", intergrte);
				// 1表示添加会员
				if (operateType == 1) {
					exchangeInput.set("action", "insert");
				} else if (operateType == 2) {
					exchangeInput.set("action", "update");
					// Only an update carries MEM_NO, which tells the service which existing member
					// to change.
					row.put("MEM_NO", member.getMember_no());
				}
				// The discount value also comes from the selected spinner position.
				row.put("SCORE_ACCOUNT",
						MemberMessageActicity.memberDiscount[membercard_type_sp
								.getSelectedItemPosition()] + "");
				exchangeInput.set("member", row);
				// The request goes out and the reply arrives later in callbackByExchange; this
				// method does not wait for it.
				ServicesBase.connectService(this, exchangeInput, false);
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
		super.callbackByExchange(exchangeInput, serviceOutput);
		// With a null output nothing happens and the dialog stays open for another try.
		if (serviceOutput != null) {
			try {
				// Replies for other services are ignored here.
				if (exchangeInput.sService.equals("editMember")) {
					if (exchangeInput.get("action").equals("insert")) {
						// The service reports success with an iCode above 0; otherwise its sMsg is
						// shown and the dialog stays open.
						if (serviceOutput.iCode > 0) {
							ToastUtils.showTextToast("添加会员成功");
							// Sets operate code 1 before closing, marking that the member was
							// saved.
							setOperateCode(1);
							dismiss();
						} else {
							ToastUtils.showTextToast(serviceOutput.sMsg);
						}
					} else if (exchangeInput.get("action").equals("update")) {
						if (serviceOutput.iCode > 0) {
							ToastUtils.showTextToast("修改会员成功");
							setOperateCode(1);
							dismiss();
						} else {
							ToastUtils.showTextToast(serviceOutput.sMsg);
						}
					} else {
						// For any action other than insert or update, only the service message is
						// shown.
						ToastUtils.showTextToast(serviceOutput.sMsg);
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only sets the selected item's text size to 13 (setTextSize with a float uses sp); picking a
	 * type changes no other state.
	 */
	class SpinnerCardtypeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			((TextView) view).setTextSize(13.0f);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
