/*
 * Shows the cashier's order history as stacked blocks. Each block holds one inner list of orders
 * from OrderApi, with a date header and its own OrderAdapter list. loadOrderRecordData fetches
 * pages in the background and appends them to orderList, then getView rebuilds every block;
 * reaching the bottom of the scroll view asks for the next page. Typing a 14-character order
 * number replaces the blocks with the search result, and clearing the field reloads from page 1.
 * The static backType flag, set to 2 by the refund details screen, lets onResume skip the reload
 * once on return.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.cashier.OrderAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.ScrollViewLazy;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
 * 收银记录
 */
public class CashierRecordActivity extends Activity implements View.OnClickListener{
	private RelativeLayout order_back_rl;//返回
	private LinearLayout cashierrecord_list;
	private LayoutInflater mInflater;
	private ScrollViewLazy scrollViewLazy;
	/**
	 * Each inner list becomes one block built by getView, headed by its first order's date.
	 */
	private ArrayList<ArrayList<Order>> orderList;
	private ProgressBar lv_progressbar;
	private EditText search_order_et;//搜索编号
	private LinearLayout search_order_ll;//搜索布局
	private OrderApi orderApi;
	private ImageView search_img;
	/**
	 * Static so another screen can set it before finishing; onResume reads it and puts it back to
	 * 1.
	 */
	public static int backType = 1;//退回类型:1、正常退回；2、从退款详情退回
	/**
	 * True only when the latest edit added characters without removing any: beforeTextChanged sets
	 * it, then onTextChanged clears it for deletions and replacements.
	 */
	private boolean isSearch = false;
	/**
	 * Next page to request; it only advances after a page that returned at least one group.
	 */
	private int page = 1;//页码
	/**
	 * Raised before each fetch and lowered when its result is handled; scroll-triggered loads are
	 * dropped while it is above zero.
	 */
	private int loadingCount = 0;//正在加载的任务数
	private LinearLayout message_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashier_record_layout);
		AppManager.getAppManager().addActivity(this);
		orderApi = new OrderApi();
		mInflater = LayoutInflater.from(CashierRecordActivity.this);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		search_order_ll = (LinearLayout) findViewById(R.id.search_order_ll);
		// Starts disabled because the field is empty; the watcher enables it once text is typed so
		// the icon can clear the field.
		search_order_ll.setEnabled(false);
		order_back_rl = (RelativeLayout) findViewById(R.id.order_back_rl);
		search_order_et = (EditText) findViewById(R.id.search_order_et);
		search_img = (ImageView) findViewById(R.id.search_img);
		cashierrecord_list = (LinearLayout) findViewById(R.id.cashierrecord_list);
		scrollViewLazy = (ScrollViewLazy) findViewById(R.id.cashierrecord_list_scrollview);
		lv_progressbar = (ProgressBar) findViewById(R.id.lv_progressbar);
		order_back_rl.setOnClickListener(this);
		search_order_ll.setOnClickListener(this);
		search_order_et.addTextChangedListener(new mTextWatcher());//添加监听
		scrollViewLazy.getView();
		scrollViewLazy.setOnScrollListener(new ScrollViewLazy.OnScrollListener() {
			@Override
			public void onTop() {
			}
			
			@Override
			public void onScroll() {
			}
			
			// Passing false keeps the existing groups, and the call is skipped if a load is
			// already counted as running.
			@Override
			public void onBottom() {
				// 滚动到底部时加载下一页
				loadOrderRecordData(false);
			}
		});
	}
	
	/**
	 * 输入框改变监听
	 */
	private final class mTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {//不为空
				search_order_ll.setEnabled(true);//是否可以点击
				search_img.setImageResource(R.drawable.ico_delete3);
				//从搜索框里输入交易搜索数据,根据交易编号搜索,很多商品交易数据,返回多条数据
				if (isSearch) {
					// The search runs only on a pure insertion that brings the text to 14
					// characters, e.g. typing the last digit; the matching orders are fetched
					// directly in this callback and shown as a single block.
					String order_no = search_order_et.getText().toString().trim();
					if (order_no.length() == 14) {
						ArrayList<Order> orders = orderApi.getOrderListFromTradeSearch(order_no);
						if (orders!=null && orders.size()>0) {//数据列表不为空
							if (orderList == null) {
								orderList = new ArrayList<ArrayList<Order>>();
							} else {
								orderList.clear();
							}
							orderList.add(orders);
							//创建数据列表
							cashierrecord_list.removeAllViews();// 清空列表
							if (orderList.size() > 0) {// 数据列表长度大于0
								for (int i = 0; i < orderList.size(); i++) {
									getView(i);
								}
							}
						}else{
							// No match: the list is emptied, so the loop below draws nothing and
							// only the toast remains.
							if (orderList!=null) {
								orderList.clear();
							}
							//创建数据列表
							cashierrecord_list.removeAllViews();// 清空列表
							if (orderList != null && orderList.size() > 0) {// 数据列表长度大于0
								for (int i = 0; i < orderList.size(); i++) {
									getView(i);
								}
							}
							ToastUtils.showTextToast("没有该订单，请重新输入");
						}
					}
				}
			}else {
				search_order_ll.setEnabled(false);//是否可以点击
				search_img.setImageResource(R.drawable.ico_search2);
				//如果是空则刷新适配器数据
				page = 1;
				// Clearing the field resets to page 1 and reloads with isClear, so the search
				// block is discarded.
				loadOrderRecordData(true);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (before>0) {//删除
				isSearch = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (after>0) {//添加
				isSearch = true;
			}
		}
	}

	@Override
	protected void onResume() {
		//判断是从哪里返回进入的
		super.onResume();
		if (backType == 1) {
			page = 1;
			// This synchronous first-page fetch only decides whether the empty message or the list
			// is shown; loadOrderRecordData then fetches page 1 again in the background and clears
			// orderList before filling it.
			orderList = orderApi.getAllOrderList(page);
			if (orderList != null && orderList.size()>0) {//不等于0
				message_ll.setVisibility(View.GONE);
				cashierrecord_list.setVisibility(View.VISIBLE);
				loadOrderRecordData(true);
			} else {
				message_ll.setVisibility(View.VISIBLE);
				cashierrecord_list.setVisibility(View.GONE);
			}
		} else {
			// Coming back from the refund details screen keeps the current blocks; the flag is
			// reset so the next resume reloads.
			backType = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back_rl:
			finish();
			break;
		//清空搜索
		case R.id.search_order_ll:
			String str = search_order_et.getText().toString().trim();
			if (!TextUtils.isEmpty(str)) {
				//清空搜索框
				search_order_et.setText("");
				//初始化查询图标
				search_img.setImageResource(R.drawable.ico_search2);
				//输入框监听会刷新适配器数据源
			}
			break;
		default:
			break;
		}
	}
	
	private void loadOrderRecordData(final boolean isClear) {
		// A clearing load is never skipped, even while another load is still counted in
		// loadingCount.
		if (!isClear && loadingCount > 0) {
			return;
		}
		loadingCount++;
		// The page is captured now because page may change before the fetch runs, e.g. when a
		// clearing load resets it to 1.
		final int loadPage = page;
		ThreadTask.start(new OnThreadTask() {
			ArrayList<ArrayList<Order>> list = new ArrayList<ArrayList<Order>>();

			@Override
			public void beforeThreadRun() {
				lv_progressbar.setVisibility(View.VISIBLE);
				// Clearing happens here, before the fetch, so the old groups are dropped even if
				// the fetch then fails.
				if (orderList == null) {
					orderList = new ArrayList<ArrayList<Order>>();
				}
				if(isClear){ 
					orderList.clear();
				}
			}

			@Override
			public void onThreadRun() {
				list = orderApi.getAllOrderList(loadPage);
			}

			@Override
			public void onAfterUIRun() {
				loadingCount--;
				lv_progressbar.setVisibility(View.GONE);
				// Example: page 2 returning three groups appends them, redraws every block and
				// sets page to 3. An empty page shows the end toast and leaves page unchanged. A
				// null result shows the error code and message from ExceptionBean.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						orderList.add(list.get(i));
					}
					if (list.size() == 0) {//加载完毕
						ToastUtils.showTextToast("数据加载完毕");
					}else {//加载数据成功
						// All blocks are removed and redrawn from index 0, so getView can insert
						// each at its own position.
						cashierrecord_list.removeAllViews();// 清空列表
						if (orderList.size() > 0) {// 数据列表长度大于0
							for (int i = 0; i < orderList.size(); i++) {
								getView(i);
							}
						}
						page ++;//页码增加1
					}
				} else {//获取数据失败
					ToastUtils.showTextToast(ExceptionBean.getCode() +":"+ ExceptionBean.getMsg());
				}
			}
		});
	}

	/**
	 * 动态初始化线性布局
	 */
	private void getView(int position) {
		// Builds block position from orderList and inserts it at that index in the container;
		// callers add blocks in ascending order right after clearing it.
		View view = mInflater.inflate(R.layout.cashier_record_litem, null);
		TextView cashier_data_text = (TextView) view.findViewById(R.id.cashier_data_text);
		ListView order_list = (ListView) view.findViewById(R.id.order_list);
		order_list.setAdapter(new OrderAdapter(this, orderList.get(position)));
		Utility.setListViewHeightBasedOnChildren(order_list);
		// The header uses the first order's time, so each group needs at least one order.
		cashier_data_text.setText(StringUtil.getFormatDate(orderList.get(position).get(0).getOrder_time()));
		//listview item 点击事件
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long arg3) {
				// Here position indexes the clicked row within this block's adapter, not the
				// block.
				OrderAdapter adapter = (OrderAdapter) listView.getAdapter();
				String order_id = adapter.getOrderList().get(position).getOrder_id();// 订单ID
				//判断该订单交易是否存在退款的商品
				if (adapter.getOrderList().get(position).getOrtuih() > 0) {//存在退款商品,跳转到退款详情界面
					// A positive getOrtuih value opens refund details; otherwise order details
					// opens with flag set to record. Both screens receive the order id.
					Intent intent = new Intent(CashierRecordActivity.this, ChargebackrDetailsActicity.class);
					intent.putExtra("order_id", order_id);
					startActivity(intent);
				} else {//跳转到订单详情界面
					Intent intent = new Intent(CashierRecordActivity.this, OrderDetailsActicity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("flag", "record");
					startActivity(intent);
				}
			}
		});
		cashierrecord_list.addView(view, position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
