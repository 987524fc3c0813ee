/*
 * Shows the list of goods that can be exchanged for points and lets the user add, edit or delete
 * them. Each resume requests the list from the service, and callbackByExchange rebuilds the shared
 * exchangeList in place, which the adapter renders. The adapter routes row delete and edit taps to
 * onClick with the row position as the view tag. Add and edit open an ExchangeGoodsDialog, and its
 * dismiss listener reloads the list when the dialog reports success.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.ExchangeGoodsSetAdapter;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.view.dialog.ExchangeGoodsDialog;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class ExchangeGoodsSetActivity extends ActivityBase implements
		OnClickListener {
	public static final int NEXT_CLASS_ACTION = 1;
	public static final int EDIT_ACTION = 2;
	public static final int DELETE_ACTION = 3;
	/**
	 * Static, so it is shared by every instance; the back paths and the check button reset it to
	 * 0.
	 */
	public static int action = 0;
	private RelativeLayout exchangegoods_add_rl;
	private RelativeLayout exchangegoods_main_back_rl;
	private RelativeLayout exchangegoods_check_rl;
	private SwipeListView exchangegoods_list;
	private ExchangeGoodsDialog dialog;
	/** 显示兑换商品数据 **/
	public ArrayList<ExchangeGoods> exchangeList;
	private ExchangeGoodsSetAdapter adapter;
	private String goods_id;
	/** 当前AdapterView位置的exchangeGoods对象 **/
	public static ExchangeGoods exchangeGoods;
	/**
	 * Position of the row awaiting delete confirmation, read later when the confirm button is
	 * pressed.
	 */
	private int selectItem;
	/**
	 * Raw rows from the last load; delete looks up GOODS_ID here by position, which matches
	 * exchangeList because the list is built from it index by index.
	 */
	private DataSet exchangeGoodsDataSet;// 兑换商品数据

	/**
	 * 兑换商品界面
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangegoods_set_layout);
		AppManager.getAppManager().addActivity(this);
		exchangeList = new ArrayList<ExchangeGoods>();
		exchangegoods_main_back_rl = (RelativeLayout) findViewById(R.id.exchangegoods_main_back_rl);
		exchangegoods_add_rl = (RelativeLayout) findViewById(R.id.exchangegoods_add_rl);
		exchangegoods_check_rl = (RelativeLayout) findViewById(R.id.exchangegoods_check_rl);
		exchangegoods_list = (SwipeListView) findViewById(R.id.exchangegoods_list);
		// The activity is also passed as the click listener, so row delete and edit views report
		// back to onClick.
		adapter = new ExchangeGoodsSetAdapter(this, exchangegoods_list, this);
		exchangegoods_main_back_rl.setOnClickListener(this);
		exchangegoods_add_rl.setOnClickListener(this);
		exchangegoods_check_rl.setOnClickListener(this);
		// The adapter holds this same list instance, so the callback can clear and refill it
		// without building a new one.
		adapter.setExchangeList(exchangeList);
		exchangegoods_list.setAdapter(adapter);
	}

	/**
	 * 重新加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again after returning from any other screen, so the list stays
		// current.
		loadExchangeGoodsData();
	}

	/**
	 * 获取兑换商品数据
	 */
	private void loadExchangeGoodsData() {
		Uoi exchangeInput = new Uoi("getExchangeScoreGoods");
		// The reply arrives later through callbackByExchange, not as a return value.
		ServicesBase.connectService(this, exchangeInput, true);
	}

	/**
	 * 请求返回之后的回调
	 */
	@Override
	public void callbackByExchange(Uoi exchangeInput,
			Uoo serviceOutput) {
		super.callbackByExchange(exchangeInput, serviceOutput);
		if (serviceOutput != null) {
			int iCode = serviceOutput.iCode;
			try {
				// Only successful replies to the load request rebuild the list; delete replies
				// pass through this callback untouched.
				if (iCode > 0
						&& exchangeInput.sService
								.equals("getExchangeScoreGoods")) {
					// Cleared first so that repeated loads do not append duplicate rows.
					exchangeList.clear();
					exchangeGoodsDataSet = serviceOutput
							.getDataSet("exchange_score_goods");
					for (int i = 0; i < exchangeGoodsDataSet.size(); i++) {
						Row row = (Row) exchangeGoodsDataSet.get(i);
						ExchangeGoods exchange = new ExchangeGoods();
						goods_id = row.getString("GOODS_ID");// 货物ID
						exchange.setGoods_id(goods_id);
						exchange.setGoods_name(row.getString("GOODS_NAME"));
						// A non-numeric score throws, and the empty catch below swallows it,
						// leaving the list partly filled and the adapter not notified.
						exchange.setExchange_integral(Integer.parseInt(row
								.getString("EXCHANGE_SCORE")));
						exchange.setBegin_time(row.getString("BEGIN_DATE"));
						exchange.setEnd_time(row.getString("END_DATE"));
						exchange.setInventory_num(Integer.parseInt(row
								.getString("num")));
						// For example, a status of "1" shows 开, while "0" or any other value shows
						// 关.
						if (row.getString("EXCHANGE_STATUS").equals("1")) {
							exchange.setExchange_state("开");
						} else {
							exchange.setExchange_state("关");
						}
						exchangeList.add(exchange);
					}
					adapter.setExchangeList(exchangeList);
					adapter.notifyDataSetChanged();// 刷新
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 点击事件
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangegoods_main_back_rl:
			action = 0;
			finish();
			break;
		case R.id.exchangegoods_check_rl:
			action = 0;
			exchangegoods_check_rl.setVisibility(View.GONE);
			exchangegoods_add_rl.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.exchangegoods_add_rl: // 添加兑换商品
			dialog = new ExchangeGoodsDialog(this, 1);
			dialog.setOnDismissListener(new mOnDismissListener());
			dialog.show();
			break;
		case R.id.item_right_delete_text:// 删除操作
			// The tag is read as an Integer row position and indexes both exchangeList and the raw
			// dataset.
			int position = (Integer) v.getTag();
			selectItem = position;
			exchangeGoods = exchangeList.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uoi exchangeInput = new Uoi(
										"deleteExchangeScoreGoods");
								exchangeInput.set("GOODS_ID", ((Row) exchangeGoodsDataSet.get(selectItem)).getString("GOODS_ID"));
								ServicesBase.connectService(
										ExchangeGoodsSetActivity.this,
										exchangeInput, true);
								// Sends the reload request straight after the delete request; both
								// replies come back through the callback.
								loadExchangeGoodsData();
							} catch (JException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			break;
		case R.id.item_right_edit_text:// 编辑操作
			int index = (Integer) v.getTag();
			exchangeGoods = exchangeList.get(index);
			// Mode 2 here versus mode 1 for add; the chosen row is handed over with setResultObj.
			dialog = new ExchangeGoodsDialog(this, 2);
			dialog.setOnDismissListener(new mOnDismissListener());
			dialog.setResultObj(exchangeGoods);
			dialog.show();
			dialog.setAttribute();
			break;
		default:
			break;
		}
	}

	private class mOnDismissListener implements OnDismissListener {
		@Override
		public void onDismiss(DialogInterface arg0) {
			// Reads the dialog field, which refers to the most recently opened dialog; only
			// "success" triggers a reload.
			String result = (String) dialog.getResultObj();
			if (result != null && result.equals("success")) {
				loadExchangeGoodsData();
			}
			if (result != null && result.equals("canle")) {
			}
		}
	}

	/** 事件的返回部分 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first press, so holding the key does not call
		// finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			action = 0;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the manager drops this activity.
		AppManager.getAppManager().finishActivity(this);
	}
}
