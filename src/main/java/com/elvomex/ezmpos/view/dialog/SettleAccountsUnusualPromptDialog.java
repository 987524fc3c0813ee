/*
 * Dialog that shows an order number in a centred window and closes when its one button is pressed.
 * The constructor sets the layout and size. The text view is looked up only in onCreate, so
 * setAttribute needs onCreate to have run first. No result is set, and clearData does nothing.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 结账异常——弹出层
 *
 */
public class SettleAccountsUnusualPromptDialog extends BaseDialog implements View.OnClickListener{
	
	/**
	 * Density-independent width and height; setSizeParam converts them to pixels and centres the
	 * window.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private TextView order_number_text; 
	private Button close_dialog_btn;
	private Context context;
	
	public SettleAccountsUnusualPromptDialog(Context context) {
		super(context);
		this.context=context;
		setSizeParam(R.layout.settleaccounts_unusual_layout, default_width,default_height);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_number_text = (TextView) this.findViewById(R.id.order_number_text);
		close_dialog_btn = (Button) this.findViewById(R.id.close_dialog_btn);
		close_dialog_btn.setOnClickListener(this);
	}
	
	/**
	 * The text is not kept in a field, so each call replaces what is shown.
	 */
	public void setAttribute(String order_number){
		order_number_text.setText(order_number);
	}

	@Override
	protected void setSizeParam(int layout,int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams p = window.getAttributes();
		float density = getDensity();
		p.width = (int) (width * density);
		p.height = (int) (height * density);
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
	}

	@Override
	public void clearData() {
		
	}

	@Override
	public void onClick(View view) {
		// Only the close button is given this listener, so the default branch does nothing here.
		switch (view.getId()) {
		case R.id.close_dialog_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
