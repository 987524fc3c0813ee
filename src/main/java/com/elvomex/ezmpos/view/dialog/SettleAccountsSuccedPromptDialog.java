/*
 * Shows a centered prompt after a successful checkout, with the order number and amount. It has
 * two buttons, and each one records an operate code before it dismisses the dialog. The
 * constructor sets the layout and pixel size, onCreate binds the two text views and the two
 * buttons, and setAttribute fills in the texts.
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
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 结账成功——弹出层
 *
 */
public class SettleAccountsSuccedPromptDialog  extends BaseDialog implements View.OnClickListener{
	
	/**
	 * Sizes are density-independent units, turned into pixels in setSizeParam.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private TextView order_number_text; 
	private TextView consume_money_text; 
	private Button check_order_btn;
	private Button back_shopping_btn;
	private Context context;
	
	public SettleAccountsSuccedPromptDialog(Context context) {
		super(context);
		this.context=context;
		// Called during construction, so the layout is already in place when onCreate calls
		// findViewById.
		setSizeParam(R.layout.settleaccounts_succed_layout, default_width,default_height);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_number_text = (TextView) this.findViewById(R.id.order_number_text);
		consume_money_text = (TextView) this.findViewById(R.id.consume_money_text);
		check_order_btn = (Button) this.findViewById(R.id.check_order_btn);
		back_shopping_btn = (Button) this.findViewById(R.id.back_shopping_btn);
		check_order_btn.setOnClickListener(this);
		back_shopping_btn.setOnClickListener(this);
	}
	
	/**
	 * Must follow onCreate, which assigns both text views; money is shown exactly as given, with
	 * no formatting.
	 */
	public void setAttribute(String order_number,String money){
		order_number_text.setText(order_number);
		consume_money_text.setText(money);
	}

	@Override
	protected void setSizeParam(int layout,int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams p = window.getAttributes();
		float density = getDensity();
		// With density 1.5, the 310 by 430 default becomes 465 by 645 pixels, truncated by the
		// cast.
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
		switch (view.getId()) {
		case R.id.back_shopping_btn:
			// The code is set before dismiss, so it is in place by the time the dialog closes.
			setOperateCode(CheckOutActivity.RETURN_DISMISS);
			dismiss();
			break;
		case R.id.check_order_btn:
			// The check-order button records CONFIRM_DISMISS, while the back button records
			// RETURN_DISMISS.
			setOperateCode(CheckOutActivity.CONFIRM_DISMISS);
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
