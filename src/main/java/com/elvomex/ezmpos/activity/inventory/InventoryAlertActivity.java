/*
 * Lists warning inventory items page by page, 30 per page, in a ListView. onCreate starts the
 * first load with clearing enabled, and a scroll listener asks for the next page when scrolling
 * stops with the last row visible. Each load goes through ThreadTask: beforeThreadRun shows the
 * progress bar and creates or clears the shared inventoryItemsList, onThreadRun does nothing, and
 * onAfterUIRun fetches the current page, appends it and refreshes the adapter. The page counter
 * advances only after a non-empty result.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.InventoryAlertAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

public class InventoryAlertActivity extends ActivityBase implements View.OnClickListener {

	private ArrayList<InventoryItems> inventoryItemsList;
	private InventoryItemsApi inventoryItemApi;
	private ListView alert_goods_listview;
	private InventoryAlertAdapter adapter;
	private RelativeLayout inventory_alert_title_rl;
	private ProgressBar lv_progressbar;
	/**
	 * Next page to request. It starts at 1 and goes up by one only after a page returns at least
	 * one item, so an empty or failed page is requested again on the next scroll to the end.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_alert_layout);
		AppManager.getAppManager().addActivity(this);
		inventoryItemApi = new InventoryItemsApi();
		inventory_alert_title_rl = (RelativeLayout) findViewById(R.id.inventory_alert_title_rl);
		alert_goods_listview = (ListView) findViewById(R.id.alert_goods_listview);
		lv_progressbar = (ProgressBar) findViewById(R.id.lv_progressbar);
		inventory_alert_title_rl.setOnClickListener(this);
		adapter = new InventoryAlertAdapter(this);
		loadWarnInventoryData(true);
		// onAfterUIRun passes the same shared list to the adapter again after every non-empty
		// page, so the adapter always ends up holding inventoryItemsList.
		adapter.setList(inventoryItemsList);
		alert_goods_listview.setAdapter(adapter);
		alert_goods_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more only when scrolling comes to rest on the last row; with 30 rows
					// loaded, a last visible position of 29 equals count - 1, so the next page is
					// requested.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						loadWarnInventoryData(false);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadWarnInventoryData(final boolean isClear) {
		ThreadTask.start(new OnThreadTask() {
			// Holds this load's page. The fetch result replaces it, and that result may be null.
			ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();

			@Override
			public void onThreadRun() {

			}

			@Override
			public void beforeThreadRun() {
				lv_progressbar.setVisibility(View.VISIBLE);
				// The list is created lazily on the first load; only the onCreate call passes
				// isClear true, so scroll loads append.
				if (inventoryItemsList == null) {
					inventoryItemsList = new ArrayList<InventoryItems>();
				}
				if (isClear) {
					inventoryItemsList.clear();
				}
			}

			@Override
			public void onAfterUIRun() {
				lv_progressbar.setVisibility(View.GONE);
				list = inventoryItemApi.getWarnInventoryList(page, 30);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						inventoryItemsList.add(list.get(i));
					}
				}
				// A null result is treated as an error, and the toast shows the code and message
				// held by ExceptionBean.
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode() + ":" + ExceptionBean.getMsg());
				} else if (list.size() == 0) {
					// An empty page means no more data; the toast appears only when rows are
					// already listed, so an empty warning list stays silent.
					if (inventoryItemsList.size() > 0) {
						ToastUtils.showTextToast("数据加载完毕");
					}
				} else {
					adapter.setList(inventoryItemsList);
					adapter.notifyDataSetChanged();
					// The counter advances only here, after items were appended.
					page++;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inventory_alert_title_rl:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
