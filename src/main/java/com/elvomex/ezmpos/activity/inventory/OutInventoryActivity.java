/*
 * Submits a stock-out for goods held in the application-wide lists EZ_MPOS_Application.goodList,
 * which the adapter shows, and outStorageList, which is submitted. The out button checks that
 * every entry has a non-zero quantity. It then reloads each item by goods id, copies the chosen
 * quantity onto the reloaded record, replaces the contents of outStorageList with those records
 * and submits them with LoginActivity.userid. On success it clears the list, sets result code 1
 * and finishes.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.adapter.inventory.OutInventoryAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

public class OutInventoryActivity extends Activity implements View.OnClickListener {
	private RelativeLayout title_rl;
	private ListView out_inventory_goods_listview;
	private TextView common_title_text;
	/**
	 * These views are static, so they are reachable without an activity instance; each onCreate
	 * reassigns them.
	 */
	public static TextView add_goods_btn, out_inventory_btn;
	private OutInventoryAdapter outInventoryAdapter;
	private InventoryItemsApi mInventoryItemsApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_inventory_layout);
		AppManager.getAppManager().addActivity(this);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		add_goods_btn = (TextView) findViewById(R.id.add_goods_btn);
		out_inventory_btn = (TextView) findViewById(R.id.out_inventory_btn);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("出库");
		out_inventory_btn.setText("出库");
		outInventoryAdapter = new OutInventoryAdapter(this);
		outInventoryAdapter.setList(EZ_MPOS_Application.goodList);
		out_inventory_goods_listview = (ListView) findViewById(R.id.out_inventory_goods_listview);
		out_inventory_goods_listview.setAdapter(outInventoryAdapter);
		title_rl.setOnClickListener(this);
		add_goods_btn.setOnClickListener(this);
		out_inventory_btn.setOnClickListener(this);
		out_inventory_goods_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Moves focus to the list itself whenever the scroll state changes.
				view.requestFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl:
			finish();
			break;
		case R.id.add_goods_btn:
			// Add-goods also just finishes, returning to whichever screen started this one.
			finish();
			break;
		case R.id.out_inventory_btn:
			// A single zero quantity stops the whole submit before any fetch; quantities 2, 0 and
			// 5 stop at the second entry with a toast.
			for (int i = 0; i < EZ_MPOS_Application.outStorageList.size(); i++) {
				if (EZ_MPOS_Application.outStorageList.get(i).getGoods_out_storage_num() == 0) {
					ToastUtils.showTextToast(this, "出库商品数量不能为0");
					return;
				}
			}
			mInventoryItemsApi = new InventoryItemsApi();
			ArrayList<InventoryItems> temp = new ArrayList<InventoryItems>();
			for (int i = 0; i < EZ_MPOS_Application.outStorageList.size(); i++) {
				// Takes the first search match for the goods id, so the submitted record is the
				// freshly loaded one, and only its out quantity is carried over from the list.
				InventoryItems item = mInventoryItemsApi.searchInventory(
						EZ_MPOS_Application.outStorageList.get(i).getGoods_id()).get(0);
				item.setGoods_out_storage_num(EZ_MPOS_Application.outStorageList.get(i).getGoods_out_storage_num());
				temp.add(item);
			}
			// The contents are replaced in place rather than the field being reassigned, so every
			// holder of this same list object sees the reloaded records.
			EZ_MPOS_Application.outStorageList.clear();
			for (int i = 0; i < temp.size(); i++) {
				EZ_MPOS_Application.outStorageList.add(temp.get(i));
			}
			// Any return value other than "fail" counts as success.
			if (!mInventoryItemsApi.outStorage(EZ_MPOS_Application.outStorageList, LoginActivity.userid).equals("fail")) {
				EZ_MPOS_Application.outStorageList.clear();
				ToastUtils.showTextToast("出库成功");
				Intent data = new Intent();
				// Result code 1 with an empty Intent tells the caller that the stock-out went
				// through.
				setResult(1, data);
				finish();

			} else {
				// On failure outStorageList keeps the reloaded records and the screen stays open,
				// so tapping again submits them again.
				ToastUtils.showTextToast("出库失败，请重试！");
				return;
			}

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
