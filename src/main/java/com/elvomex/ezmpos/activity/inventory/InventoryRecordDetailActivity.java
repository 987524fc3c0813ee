/*
 * Shows the goods lines of one stock-out or stock-in record. The launching intent supplies "type"
 * and "record_id". The type chooses the title and column labels and which InventoryItemsApi detail
 * call fetches the lines. Those lines are handed to the adapter once in onCreate, and the back
 * header finishes the activity.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.InventoryRecordDetailAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.InventoryRecord;
import com.elvomex.ezmpos.utils.AppManager;

import java.util.ArrayList;

public class InventoryRecordDetailActivity extends Activity implements View.OnClickListener {

	private InventoryRecordDetailAdapter adapter;
	private TextView title_text, inventory_record_number_text, inventory_number_text;
	private ListView goods_listview;
	private InventoryItemsApi inventoryItemsApi;
	private ArrayList<InventoryRecord> inventoryRecordList;
	private RelativeLayout inventory_record_detail_back_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_record_detail_layout);
		AppManager.getAppManager().addActivity(this);
		inventoryItemsApi = new InventoryItemsApi();
		inventory_record_detail_back_rl = (RelativeLayout) findViewById(R.id.inventory_record_detail_back_rl);
		inventory_record_number_text = (TextView) findViewById(R.id.inventory_record_number_text);
		inventory_number_text = (TextView) findViewById(R.id.inventory_number_text);
		title_text = (TextView) findViewById(R.id.title_text);
		goods_listview = (ListView) findViewById(R.id.goods_listview);
		// If the extra is missing, type defaults to 1, so the screen shows stock-out detail.
		int type = getIntent().getIntExtra("type", 1);// 1出库，2入库
		String record_id = getIntent().getStringExtra("record_id");
		if (type == 1) {
			title_text.setText("出库详情");
			inventory_record_number_text.setText("出库单编号");
			inventory_number_text.setText("出库数量");
			// Requests only page 1 with up to 100 lines, and no later page is loaded. A record
			// with 150 lines shows its first 100.
			inventoryRecordList = inventoryItemsApi.outStorageReCordDetail(1, 100, record_id);
		} else if (type == 2) {
			title_text.setText("入库详情");
			inventory_record_number_text.setText("入库单编号");
			inventory_number_text.setText("入库数量");
			inventoryRecordList = inventoryItemsApi.inStorageReCordDetail(1, 100, record_id);
		}
		adapter = new InventoryRecordDetailAdapter(this, inventoryRecordList);
		goods_listview.setAdapter(adapter);
		inventory_record_detail_back_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inventory_record_detail_back_rl:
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
