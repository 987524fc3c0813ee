/*
 * Shows one order's refund details. onStart looks up the order by the id passed in the intent, and
 * onResume fills the header, the refunded total and the adapter's lists from OrderApi.
 * getOrderGoods strips returned goods from the order's goods by goods id. Leaving through the back
 * button or the back key sets CashierRecordActivity.backType to 2 so the record list is not
 * reloaded.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.adapter.cashier.ChargebackDetailsAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.StringUtil;

import java.util.ArrayList;

/**
 * 退款详情
 */
public class ChargebackrDetailsActicity extends Activity implements View.OnClickListener {

	private RelativeLayout chargeback_back_rl;
	private String order_id;// 订单id
	private TextView order_number_txt;// 订单编号
	private TextView order_time_txt;// 订单时间
	private TextView order_cashier_txt;// 操作员
	private TextView amount_text;// 金额
	private OrderApi orderApi;
	/**
	 * Replaced in onResume; the refund amount shown is computed from this list.
	 */
	private ArrayList<Goods> returnGoodsList;// 退货商品列表
	private ListView chargeback_details_listview;// 退款详情
	private ChargebackDetailsAdapter adapter;// 适配器
	private Order order;
	private ArrayList<Goods> goodsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargeback_details_layout);
		orderApi = new OrderApi();
		AppManager.getAppManager().addActivity(this);
		chargeback_back_rl = (RelativeLayout) findViewById(R.id.chargeback_back_rl);
		order_number_txt = (TextView) findViewById(R.id.order_number_txt);
		order_time_txt = (TextView) findViewById(R.id.order_time_txt);
		order_cashier_txt = (TextView) findViewById(R.id.order_cashier_txt);
		amount_text = (TextView) findViewById(R.id.amount_text);
		chargeback_back_rl.setOnClickListener(this);
		chargeback_details_listview = (ListView) findViewById(R.id.chargeback_details_listview);
		returnGoodsList = new ArrayList<Goods>();
		adapter = new ChargebackDetailsAdapter(this);
		chargeback_details_listview.setAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		order_id = getIntent().getStringExtra("order_id");
		// Runs on every start; if nothing matches, order keeps any earlier value, and onResume
		// shows nothing while it is null.
		ArrayList<Order> list = orderApi.getOrderListFromTradeSearch(order_id);
		if (list != null && list.size() > 0) {
			order = list.get(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (order == null) {
			return;
		}
		order_number_txt.setText(order.getOrder_id());// 订单编号
		order_time_txt.setText(StringUtil.getFormatDateToMinute(order.getOrder_time()));// 订单时间
		// The operator shown is the logged-in user id, not a value read from the order.
		order_cashier_txt.setText(LoginActivity.userid);// 操作员
		returnGoodsList = orderApi.getOrderReturnGoods(order_id);// 退货商品
		goodsList = orderApi.getOrderGoods(order_id);//交易商品列表
		order.setOrder_goodList(goodsList);//设置交易商品
		amount_text.setText(CalcUtils.reserved2Decimal(EZ_MPOS_Application.getAmount(returnGoodsList)));// 退款金额
		if (returnGoodsList != null && returnGoodsList.size() > 0) {
			adapter.setReturnGoods(returnGoodsList);// 填充数据到适配器
			// Remaining goods are only computed when the counts differ, e.g. 3 goods with 1
			// returned leaves the other 2 for the adapter.
			if (goodsList.size() != returnGoodsList.size()) {// 原商品减去退货商品
				adapter.setOrderGoods(getOrderGoods(goodsList, returnGoodsList));
			}
		}
		//查询原来该订单包含的商品列表
		goodsList = orderApi.getOrderGoods(order_id);
		// getOrderGoods removed items from goodsList in place, including the list given to order,
		// so the full list is fetched again for the adapter.
		adapter.setList(goodsList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 原商品减去退货商品得到有退货差异的商品
	 */
	private ArrayList<Goods> getOrderGoods(ArrayList<Goods> goodList, ArrayList<Goods> returnList) {
		// orderList is the same list object as goodList, so the caller's list is changed and
		// returned.
		ArrayList<Goods> orderList = goodList;
		ArrayList<Integer> ids = new ArrayList<Integer>();// 存储退货和原商品相同id
		// Records the index of each good whose goods_id matches any returned good, e.g. goods A,
		// B, C with return B gives index 1 and leaves A, C.
		for (int i = 0; i < goodList.size(); i++) {
			for (int j = 0; j < returnList.size(); j++) {
				if (returnList.get(j).getGoods_id().equals(goodList.get(i).getGoods_id())) {
					ids.add(i);
					break;
				}
			}
		}
		// 从后往前删除，避免下标错位
		for (int k = ids.size() - 1; k >= 0; k--) {
			orderList.remove(orderList.get(ids.get(k)));
		}
		return orderList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.chargeback_back_rl:
				// Makes CashierRecordActivity's onResume keep its list once on return.
				CashierRecordActivity.backType = 2;
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 获取当前界面的InputStyle
		int styleFlag = getWindow().getAttributes().softInputMode;
		// 判断当前界面是否时自动显示键盘
		if (styleFlag != 4) {
			getWindow().setSoftInputMode(2);
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only a non-repeated back key-up finishes, marking the return the same way as the
				// back button.
				if (event.getRepeatCount() == 0) {
					CashierRecordActivity.backType = 2;
					finish();
				}
				break;
			default:
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
