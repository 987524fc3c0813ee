/*
 * Shows a fixed-size, centered dialog with an exchange number and cancel and confirm buttons. The
 * constructor sizes the window and sets its layout, and onCreate then binds the views. Confirm
 * records ExchangeGoodsActivity.EXCHANGEGOODS_DISMISS as the operate code before closing, while
 * cancel only closes.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.ExchangeGoodsActivity;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 自定义一个 对话框
 */
public class ExchangeDialog extends BaseDialog implements OnClickListener {

	// 对话框的宽高（dp值）
	private static int default_width = 310;
	private static int default_height = 430;
	private Context mContext;

	private TextView exchange_num_text;

	private Button exchange_cancel_btn;

	private Button exchange_ok_btn;

	public ExchangeDialog(Context context) {
		super(context);
		this.mContext = context;
		// Runs from the constructor, before onCreate, so the layout is in place when the views are
		// looked up.
		setSizeParam(R.layout.exchange_dialog, default_width, default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exchange_num_text = (TextView) findViewById(R.id.exchange_num_text);
		exchange_cancel_btn = (Button) findViewById(R.id.exchange_cancel_btn);
		exchange_ok_btn = (Button) findViewById(R.id.exchange_ok_btn);
		exchange_ok_btn.setOnClickListener(this);
		exchange_cancel_btn.setOnClickListener(this);
	}

	/**
	 * exchange_num_text is assigned in onCreate, so calling this before the dialog is created
	 * dereferences null.
	 */
	public void setAttribute(String num) {
		exchange_num_text.setText(num);
	}

	/**
	 * 重新设置了宽高
	 * 
	 * @param layoutResID
	 * @param width
	 * @param height
	 */
	@Override
	protected void setSizeParam(int layoutResID, int width, int height) {
		final Window window = getWindow();
		// 外观
		window.setContentView(layoutResID);
		// 位置
		WindowManager.LayoutParams wl = window.getAttributes();
		// Converts dp to pixels: at density 2.0 the 310 by 430 defaults become 620 by 860, with
		// fractions truncated by the int cast.
		float density = getDensity();
		wl.width = (int) (width * density);
		wl.height = (int) (height * density);
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void clearData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_cancel_btn:
			ExchangeDialog.this.dismiss();
			break;
		// The code is set before dismiss, so it is already recorded when the dialog closes.
		case R.id.exchange_ok_btn:
			setOperateCode(ExchangeGoodsActivity.EXCHANGEGOODS_DISMISS);
			ExchangeDialog.this.dismiss();
		default:
			break;
		}
	}

}
