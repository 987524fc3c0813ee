/*
 * Shows outgoing-stock records as groups that are loaded one page at a time as the user scrolls.
 * onCreate fetches page 1 once to choose between the empty message and the list, then reloads it
 * through loadOutInventoryRecordData(true). Each later page is fetched when the scroll view
 * reaches the bottom. The isLoading flag keeps loads from overlapping. After each non-empty page,
 * the container is rebuilt from every group gathered so far. Each group gets a date header and a
 * nested ListView, and tapping a row opens the detail screen for that record.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.InventoryRecordAdapter;
import com.elvomex.ezmpos.adapter.inventory.InventoryRecordListAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.InventoryRecord;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.ScrollViewLazy;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
 * @Title:出库记录
 */
public class OutInventoryRecordActivity extends Activity implements View.OnClickListener {

	private RelativeLayout inventory_record_back_rl;

	private LayoutInflater mInflater;

	private LinearLayout inventory_record_list;

	private InventoryItemsApi inventoryItemsApi;

	private ProgressBar lv_progressbar;

	/**
	 * Each inner list is one group drawn as one item view. getView reads the group's first record
	 * for its header, so every group must hold at least one record.
	 */
	private ArrayList<ArrayList<InventoryRecord>> inventoryRecordList;
	
	private InventoryRecordAdapter inventoryRecordAdapter;

	private LinearLayout message_ll;
	
	private ScrollViewLazy scrollViewLazy;
	
	/**
	 * Next page to request. It starts at 1 and advances only after a page comes back with at least
	 * one group.
	 */
	private int page = 1;

	/**
	 * Set before a load starts and cleared in onAfterUIRun. Bottom-scroll events that arrive
	 * during a load are dropped rather than queued.
	 */
	private boolean isLoading = false;
	
	private TextView title_text;
	
	private TextView message_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_inventory_record_layout);
		AppManager.getAppManager().addActivity(this);

		inventoryItemsApi = new InventoryItemsApi();
		mInflater = LayoutInflater.from(this);

		title_text = (TextView) findViewById(R.id.title_text);
		message_text = (TextView) findViewById(R.id.message_text);

		title_text.setText("出库记录");
		message_text.setText("您还没有任何出库记录");
		
		inventory_record_back_rl = (RelativeLayout) findViewById(R.id.inventory_record_back_rl);
		lv_progressbar = (ProgressBar) findViewById(R.id.lv_progressbar);

		message_ll = (LinearLayout) findViewById(R.id.message_ll);

		scrollViewLazy = (ScrollViewLazy) findViewById(R.id.inventory_record_list_scrollview);
		
		inventory_record_list = (LinearLayout) findViewById(R.id.inventory_record_list);

		inventory_record_back_rl.setOnClickListener(this);

		// These groups only decide which view is visible. The clear in
		// loadOutInventoryRecordData(true) discards them before page 1 is fetched again.
		inventoryRecordList = inventoryItemsApi.getOutStorageRecord(1, 1, 30);
		if (inventoryRecordList != null && inventoryRecordList.size() > 0) {
			message_ll.setVisibility(View.GONE);
			inventory_record_list.setVisibility(View.VISIBLE);
			// 加载出库记录
			loadOutInventoryRecordData(true);
		} else {
			message_ll.setVisibility(View.VISIBLE);
			inventory_record_list.setVisibility(View.GONE);
		}
		scrollViewLazy.getView();
		scrollViewLazy.setOnScrollListener(new ScrollViewLazy.OnScrollListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				// 加载出库记录
				loadOutInventoryRecordData(false);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inventory_record_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载出库记录
	 * 
	 * @param isClear
	 *            是否清除所有
	 */
	private void loadOutInventoryRecordData(final boolean isClear) {
		// A second call while a load is running returns at once, so the same page is never
		// requested twice in parallel.
		if (isLoading) {
			return;
		}
		isLoading = true;
		ThreadTask.start(new OnThreadTask() {
			// Holds the page fetched in onThreadRun. A null here means the API failed, and the
			// error is read from ExceptionBean afterwards.
			ArrayList<ArrayList<InventoryRecord>> list = new ArrayList<ArrayList<InventoryRecord>>();

			@Override
			public void beforeThreadRun() {
				lv_progressbar.setVisibility(View.VISIBLE);
				// Created lazily because the fetch in onCreate may have returned null.
				if (inventoryRecordList == null) {
					inventoryRecordList = new ArrayList<ArrayList<InventoryRecord>>();
				}
				if (isClear) {
					inventoryRecordList.clear();
				}
			}

			@Override
			public void onThreadRun() {
				// 调用出库记录
				list = inventoryItemsApi.getOutStorageRecord(1, page, 30);
				
				if (list != null) {
					for (int i = 0; i <list.size() ; i++) {
						// Groups are appended on the worker thread before onAfterUIRun reads the
						// list to build views.
						inventoryRecordList.add(list.get(i));
					}
				}
			}

			@Override
			public void onAfterUIRun() {
				isLoading = false;
				lv_progressbar.setVisibility(View.GONE);
				// There are three outcomes. A null page shows the error code and message. An empty
				// page shows the end-of-data toast and leaves page unchanged, so the next bottom
				// scroll asks for the same page. Otherwise the list is rebuilt and page advances.
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode() + ":"
							+ ExceptionBean.getMsg());
				} else if (list.size() == 0) {
					ToastUtils.showTextToast("数据加载完毕");
				} else {
					// Every group is redrawn from scratch. For example, two groups from page 1
					// plus three from page 2 give five item views.
					inventory_record_list.removeAllViews();
					if (inventoryRecordList.size() > 0 ) {
						for (int i = 0; i < inventoryRecordList.size(); i++) {
							getView(i);
						}
					}
					page++;
				}
			}
		});
	}

	/**
	 * Inflates the view for the group at position, fills its date header and nested list, and
	 * inserts it into the container at that index.
	 */
	private void getView(int position) {
		View view = mInflater.inflate(R.layout.inventory_record_item, null);
		TextView inventory_record_text = (TextView) view
				.findViewById(R.id.inventory_record_text);
		ListView inventory_record_listview = (ListView) view
				.findViewById(R.id.inventory_record_listview);
		inventory_record_text.setText(StringUtil
				.getFormatDate(inventoryRecordList.get(position).get(0)
						.getInStorageTime()));
		inventory_record_listview
				.setAdapter(new InventoryRecordListAdapter(this,
						inventoryRecordList.get(position), 1));
		// The nested ListView sits inside a scroll view, so its height is set from its children to
		// show every row.
		Utility.setListViewHeightBasedOnChildren(inventory_record_listview);

		inventory_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> listView, View view,
							int position, long arg3) {
						// Here position is the row within this group's list, not the group index.
						// The record is read through the adapter of the list that was tapped.
						InventoryRecordListAdapter adapter = (InventoryRecordListAdapter) listView.getAdapter();
						String record_id = adapter.getInventoryRecordList().get(position).getInStorageId();
						Intent intent = new Intent(OutInventoryRecordActivity.this, InventoryRecordDetailActivity.class);
						intent.putExtra("record_id", record_id);
						// Passes the same type value 1 that was given to the adapter above.
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				});
		// Views are added for indexes 0 to n-1 in order after removeAllViews, so each index is
		// valid and group order is kept.
		inventory_record_list.addView(view,position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
