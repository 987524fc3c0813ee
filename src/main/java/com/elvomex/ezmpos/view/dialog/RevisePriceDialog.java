/*
 * Dialog in which the user changes a goods item's price once an authorization code is accepted.
 * The caller passes the Goods through setGoods, and onClick then works on that object. On OK, both
 * fields are checked, and the store id and code are set on a "confirmAuthorizationCode" request
 * through an OrderApi. Only a returned flag of "1" writes the parsed price into the Goods, sets
 * the result to "refresh" and closes the dialog. Cancel clears both fields and reports "cancel".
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

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

/**
 * 改价弹出层
 *
 */
public class RevisePriceDialog extends BaseDialog implements View.OnClickListener{
	
	/**
	 * Sizes are in density-independent units; setSizeParam multiplies them by the screen density,
	 * so 310 becomes 620 pixels at density 2.0.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private Button revise_cancel_btn;
	private Button revise_ok_btn;
	private EditText authorize_code_text;//授权码
	private EditText new_price_text;//新价格
	private Goods goods;
	private Context context;
	private BaseApi baseApi;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public RevisePriceDialog(Context context) {
		super(context);
		this.context=context;
		// Layout and size are applied in the constructor, before onCreate, so the findViewById
		// lookups there find views already in the window.
		setSizeParam(R.layout.shopping_reviseprice_dialog, default_width,default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authorize_code_text = (EditText) this.findViewById(R.id.authorize_code_text);
		new_price_text = (EditText) this.findViewById(R.id.new_price_text);
		revise_cancel_btn = (Button) this.findViewById(R.id.revise_cancel_btn);
		revise_ok_btn = (Button) this.findViewById(R.id.revise_ok_btn);
		revise_cancel_btn.setOnClickListener(this);
		revise_ok_btn.setOnClickListener(this);
	}

	@Override
	public void clearData() {
		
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revise_cancel_btn:
			new_price_text.setText("");
			authorize_code_text.setText("");
			// The result string lets whoever opened the dialog tell a cancel from a price change.
			// The fields are cleared first so the next opening starts empty.
			setResultObj("cancel");
			dismiss();
			break;
		case R.id.revise_ok_btn:
			//授权码授权
			baseApi = new OrderApi();
			// The price is checked before the code, so when both are empty only the price message
			// is shown.
			String new_price = new_price_text.getText().toString().trim();
			if(TextUtils.isEmpty(new_price)){
				ToastUtils.showTextToast("新价格不能为空！");
				return ;
			}
			String authorize_code = authorize_code_text.getText().toString().trim();
			if(TextUtils.isEmpty(authorize_code)){
				ToastUtils.showTextToast("授权码不能为空！");
				return ;
			}
			Uoo so = new Uoo();
			Uoi ei = new Uoi("confirmAuthorizationCode");
			baseApi.set(ei, "STORE_ID", LoginActivity.storeInfo.getId());
			baseApi.set(ei, "AUTH_CODE", authorize_code);
			so = baseApi.getUoo(ei);
			String flag = baseApi.getString(so, "flag");
			// Any flag other than "1" keeps the dialog open with both fields intact so the user
			// can retry.
			if(flag.equals("1")){
				new_price_text.setText("");
				authorize_code_text.setText("");
				// The Goods is changed in place, so setGoods must be called before OK is pressed.
				goods.setGoods_price(Double.parseDouble(new_price));
				setResultObj("refresh");
				dismiss();
			}else{
				ToastUtils.showTextToast("授权码错误！");
			}
			break;
		default:
			break;
		}
	}	
}
