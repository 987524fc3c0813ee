/*
 * Shows a fixed-size, centred dialog that asks for an authorization code before a gift or a return
 * of goods is allowed. The caller sets the operation type (1 gift, 2 return) and, for gifts, the
 * Goods object, shows the dialog, then calls initView to set the title. Confirming compares the
 * typed code with the AUTH_CODE system setting. On a match it records "refresh" for a gift or
 * "return" for a return as the result and closes, while the cancel and modify buttons record
 * "cancel".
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

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * @ClassName LargessDialog.java
 * @Description 赠送或者退货dialog
 */
public class LargessDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Sizes are in density-independent units that setSizeParam multiplies by screen density, so
	 * 310 at density 2.0 gives a 620-pixel-wide window.
	 */
	private static int default_width = 310;
	private static int default_height = 450;
	private TextView title_text;
	private EditText authorize_code_text;// 授权码
	private Button largess_ok_btn, largess_cancel_btn, modify_btn,
			modify_save_btn;
	private Context context;
	private int operateType = 1;// 1表示赠送 2表示退货
	private Goods goods;

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	
	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public LargessDialog(Context context) {
		super(context);
		this.context = context;
		// Runs in the constructor so the layout is already on the window when onCreate looks up
		// the views.
		setSizeParam(R.layout.shopping_largess_dialog, default_width,
				default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_text = (TextView) findViewById(R.id.title_text);
		largess_cancel_btn = (Button) findViewById(R.id.largess_cancel_btn);
		largess_ok_btn = (Button) findViewById(R.id.largess_ok_btn);
		modify_btn = (Button) findViewById(R.id.modify_btn);
		authorize_code_text = (EditText) findViewById(R.id.authorize_code_text);
		modify_save_btn = (Button) findViewById(R.id.modify_save_btn);
		modify_save_btn.setOnClickListener(this);
		largess_cancel_btn.setOnClickListener(this);
		largess_ok_btn.setOnClickListener(this);
		modify_btn.setOnClickListener(this);
	}

	/**
	 * Must run after onCreate, that is after the first show(), since title_text is null before
	 * then; any type other than 1 or 2 leaves the layout's own title unchanged.
	 */
	public void initView() {
		if (operateType == 1) {
			title_text.setText("赠送");
		} else if (operateType == 2) {
			title_text.setText("退货");
		}
	}
	
	@Override
	public void clearData() {
		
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_btn:
			// Records cancel before closing, then opens the code-change dialog in place of this
			// one.
			setResultObj("cancel");
			dismiss();
			// 修改授权码
			ModifyAuthorizeCodeDialog maAuthorizeCodeDialog = new ModifyAuthorizeCodeDialog(
					context);
			maAuthorizeCodeDialog.show();
			break;
		case R.id.largess_cancel_btn:
			// Clears the typed code so the field is empty if this dialog instance is shown again.
			authorize_code_text.setText("");
			setResultObj("cancel");
			dismiss();
			break;
		case R.id.largess_ok_btn:
			String authorize_code = authorize_code_text.getText().toString().trim();
			if (TextUtils.isEmpty(authorize_code)) {
				ToastUtils.showTextToast("授权码不能为空！");
				return;
			}
			// Percent signs are stripped from the stored setting before the exact, case-sensitive
			// comparison; for example a stored "12%34" matches a typed "1234".
			String auth_code = MainActivity.sysConMap.get("AUTH_CODE").replace("%", "");
			String flag = "0";
			if (auth_code.equals(authorize_code))
				flag = "1";// 判断授权码是否相同
			// 赠送
			if (operateType == 1) {
				if (flag.equals("1")) {
					authorize_code_text.setText("");
					// Marks the goods as a gift in place, so goods must be set before confirming
					// with type 1; a type other than 1 or 2 does nothing after the empty-code
					// check.
					goods.setGive(true);
					setResultObj("refresh");
					dismiss();
				} else {
					ToastUtils.showTextToast("授权码错误！");
				}
			} else if (operateType == 2) {// 退货
				if (flag.equals("1")) {
					authorize_code_text.setText("");
					// A return leaves goods untouched; only the "return" result records the
					// outcome.
					setResultObj("return");
					dismiss();
				} else {
					ToastUtils.showTextToast("授权码错误！");
				}
			}
			break;
		}

	}

}
