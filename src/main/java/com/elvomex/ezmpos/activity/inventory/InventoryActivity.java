/*
 * Shows the inventory home screen: a grid of six labeled buttons and a line of warning inventory
 * text. onCreate wires the views, builds the grid adapter from two parallel arrays and registers
 * the activity with AppManager. onResume fetches the warning list again on every return to the
 * foreground. A tap on the warning text opens InventoryAlertActivity, but only when the text built
 * in onResume is non-empty. The header row finishes the activity, and onDestroy passes the
 * activity to AppManager.finishActivity.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.InventoryAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.StringUtil;

import java.util.ArrayList;

public class InventoryActivity extends Activity implements View.OnClickListener {
	private RelativeLayout title_rl;
	private TextView common_title_text, warn_inventory_text;
	private GridView inventory_main_gridview;
	private InventoryAdapter inventoryAdapter;
	/**
	 * names and namebg are parallel, so the label at index i goes with the drawable at index i;
	 * both arrays must keep the same length and order.
	 */
	private static String names[] = { "库存", "分类", "新增", "入库", "出库", "盘点" };
	private int[] namebg = new int[] { R.drawable.bt_inventory_9, R.drawable.bt_inventory_4, R.drawable.bt_inventory_5,
			R.drawable.bt_inventory_2, R.drawable.bt_inventory, R.drawable.bt_inventory_3 };

	private InventoryItemsApi inventoryItemsApi;
	/**
	 * Starts empty and is rebuilt in each onResume; onClick reads it to decide whether the alert
	 * screen is worth opening.
	 */
	private String warnStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_main_layout);
		AppManager.getAppManager().addActivity(this);
		inventoryItemsApi = new InventoryItemsApi();
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		warn_inventory_text = (TextView) findViewById(R.id.warn_inventory_text);
		common_title_text.setText("库存");
		inventory_main_gridview = (GridView) findViewById(R.id.inventory_main_gridview);
		inventoryAdapter = new InventoryAdapter(namebg, this, names);
		inventory_main_gridview.setAdapter(inventoryAdapter);
		title_rl.setOnClickListener(this);
		warn_inventory_text.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs in onResume rather than onCreate so the warning text refreshes each time this
		// screen is shown again; it asks for page 1 with up to 30 items.
		ArrayList<InventoryItems> items = inventoryItemsApi.getWarnInventoryList(1, 30);
		warnStr = StringUtil.getString(items);
		warn_inventory_text.setText(warnStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl:
			finish();
			break;
		case R.id.warn_inventory_text:
			// The tap is ignored while warnStr is empty, such as before the first onResume has
			// filled it.
			if (!TextUtils.isEmpty(warnStr)) {
				Intent intent = new Intent(this, InventoryAlertActivity.class);
				startActivity(intent);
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
