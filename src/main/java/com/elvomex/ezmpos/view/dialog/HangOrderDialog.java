/*
 * Parks the cashier's current cart as a resting order tagged with a table number. OK proceeds only
 * when the cart has goods and the shared `CashierActivity.mOrder` has no order id yet. It then
 * stamps a time-based id, the goods count and the table number, and sends the order through
 * `OrderApi.restingOrder`. On "success" the result object is set and the dialog closes; otherwise
 * the id is cleared.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.api.OrderApi;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

public class HangOrderDialog extends BaseDialog implements View.OnClickListener {

	private Button yes_btn, cancel_btn;
	private EditText table_no_et;
	private OrderApi orderApi;

	public HangOrderDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderApi = new OrderApi();
		setContentView(R.layout.hang_order_dialog_layout);
		table_no_et = (EditText) findViewById(R.id.table_no_et);
		yes_btn = (Button) findViewById(R.id.yes_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		yes_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	@Override
	public void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			String tableNo = table_no_et.getText().toString().trim();
			if (EZ_MPOS_Application.shoppingCartGoods.size() > 0) {
				// An empty order id marks an order not yet parked; any id means it already rests,
				// so a second hang is refused.
				if (TextUtils.isEmpty(CashierActivity.mOrder.getOrder_id())) {
					// The id is the current time as a 14-digit `yyyyMMddHHmmss` string.
					CashierActivity.mOrder.setOrder_id(CommonUtils
							.getCurrentTimeString("yyyyMMddHHmmss"));
					CashierActivity.mOrder
							.setGoods_count(EZ_MPOS_Application.shoppingCartGoods
									.size());
					CashierActivity.mOrder.setTableNo(tableNo);
					String result = orderApi
							.restingOrder(CashierActivity.mOrder);
					if (result.equals("success")) {
						// Lets the opener see after dismissal that the order was parked.
						setResultObj("success");
						dismiss();
					} else {
						// Clearing the id lets the empty-id check pass when the user tries again.
						CashierActivity.mOrder.setOrder_id(null);
						ToastUtils.showTextToast(result);
					}

				} else {
					ToastUtils.showTextToast("该订单已为挂单状态，不能再挂");
				}

			} else {
				ToastUtils.showTextToast("没有任何商品,不需要挂单");
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}

}
