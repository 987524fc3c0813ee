package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.adapter.cashier.WaitSettlementAdapter;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.ArrayList;

/**
 * 待结算订单（先下单后结算）
 */
public class WaitSettlementDialog extends BaseDialog implements View.OnClickListener {

	private static int default_width = 300; //默认宽度
	private static int default_height = 400;//默认高度

	private ListView wait_settlement_list;//待结算订单列表
	private RelativeLayout settlement_canel_rl;//关闭按钮
	private WaitSettlementAdapter adapter;
	private ArrayList<Order> settlementOrderList;
	private Context context;

	public WaitSettlementDialog(Context context) {
		super(context);
		this.context = context;
		// The 1080×1920 and 720×1280 screens get 330×460; every other screen gets 300×400, in
		// whatever units setSizeParam uses.
		if (EZ_MPOS_Application.SCREEN_HEIGHT == 1920 && EZ_MPOS_Application.SCREEN_WIDTH == 1080) {
			setSizeParam(R.layout.wait_settlement_dialog, default_width + 30, default_height + 60);
		} else if (EZ_MPOS_Application.SCREEN_HEIGHT == 1280 && EZ_MPOS_Application.SCREEN_WIDTH == 720) {
			setSizeParam(R.layout.wait_settlement_dialog, default_width + 30, default_height + 60);
		} else {
			setSizeParam(R.layout.wait_settlement_dialog, default_width, default_height);
		}
		wait_settlement_list = (ListView) findViewById(R.id.wait_settlement_list);
		settlement_canel_rl = (RelativeLayout) findViewById(R.id.settlement_canel_rl);
		adapter = new WaitSettlementAdapter(context);
		wait_settlement_list.setAdapter(adapter);

		/**
		 * 选中订单去结算：订单状态为"1"(已下单)，结算页面只收款不再重新添加商品
		 */
		wait_settlement_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen order reaches CheckOutActivity through the static
				// CashierActivity.mOrder, so it is set before startActivity. The dialog stays
				// open. setSettlementOrderList must have been called before a row can be tapped.
				CashierActivity.mOrder = settlementOrderList.get(position);
				Intent intent = new Intent(WaitSettlementDialog.this.context, CheckOutActivity.class);
				WaitSettlementDialog.this.context.startActivity(intent);
			}
		});

		settlement_canel_rl.setOnClickListener(this);
	}

	public ArrayList<Order> getSettlementOrderList() {
		return settlementOrderList;
	}

	/**
	 * The same list goes to the adapter, so row positions match indexes in settlementOrderList.
	 */
	public void setSettlementOrderList(ArrayList<Order> settlementOrderList) {
		this.settlementOrderList = settlementOrderList;
		adapter.setOrderList(settlementOrderList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void clearData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement_canel_rl:
			// The result is set before dismiss so a dismiss listener can read it.
			setResultObj("dismiss");
			dismiss();
			break;

		default:
			break;
		}
	}

}
