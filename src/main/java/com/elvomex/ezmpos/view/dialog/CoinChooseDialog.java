/*
 * Lets the cashier add a banknote amount to the checkout screen's received-money field. The
 * constructor sets the layout and pins the window to the top of the screen, and onCreate finds the
 * five note buttons and the cancel button and routes them all to onClick. onClick maps the tapped
 * button to an amount and adds it to whatever is already in CheckOutActivity's static field, so
 * repeated taps add up.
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

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.view.base.BaseDialog;

public class CoinChooseDialog extends BaseDialog implements OnClickListener{

	private Context context;
	
	private Button rmb5_button;
	private Button rmb10_button;
	private Button rmb20_button;
	private Button rmb50_button;
	private Button rmb100_button;
	private Button cancel_btn;
	
	public CoinChooseDialog(Context context) {
		super(context);
		final Window window = getWindow();
		// 外观
		window.setContentView(R.layout.icon_choose_layout);
		// 位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP;
		window.setAttributes(wl);
		getDensity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icon_choose_layout);
		rmb5_button = (Button) findViewById(R.id.rmb5_button);
		rmb10_button = (Button) findViewById(R.id.rmb10_button);
		rmb20_button = (Button) findViewById(R.id.rmb20_button);
		rmb50_button = (Button) findViewById(R.id.rmb50_button);
		rmb100_button = (Button) findViewById(R.id.rmb100_button);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);

		rmb5_button.setOnClickListener(this);
		rmb10_button.setOnClickListener(this);
		rmb20_button.setOnClickListener(this);
		rmb50_button.setOnClickListener(this);
		rmb100_button.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	@Override
	public void clearData() {
	}

	@Override
	public void onClick(View v) {
		// The amount stays 0 unless a note button matched, so the cancel and default branches
		// reach the update below with 0.
		double num =0;		
		switch (v.getId()) {
		case R.id.rmb5_button:
			num= 5.00;
			break;
		case R.id.rmb10_button:
			num= 10.00;
			break;
		case R.id.rmb20_button:
			num= 20.00;
			break;
		case R.id.rmb50_button:
			num= 50.00;
			break;
		case R.id.rmb100_button:
			num= 100.00;
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
		// An empty field gets the note value alone, for example "5.0" after tapping 5; otherwise
		// the field's text is parsed as a double and the note is added, so "12.5" plus 10 becomes
		// "22.5". Text that is not a number makes Double.valueOf throw NumberFormatException.
		CheckOutActivity.real_money_et.setText(CheckOutActivity.real_money_et.getText().toString().equals("") ? 
				String.valueOf(num) :
					String.valueOf(Double.valueOf(CheckOutActivity.real_money_et.getText().toString())+num));
	}

}
