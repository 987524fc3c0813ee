/*
 * Shows the goods in an ongoing stock count and lets the user go back to add more goods or confirm
 * the count. The list comes from the application-wide checkDetailGoodsList, which is shared with
 * the adapter and with the confirm step in onClick. Confirming checks every quantity, marks the
 * shared checkPlan with status "2", submits both through CheckApi, and on success clears the list
 * and opens StockCountDetailActivity. The activity adds itself to AppManager on create and is
 * finished through it on destroy.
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
import com.elvomex.ezmpos.adapter.inventory.StockCountCheckAdapter;
import com.elvomex.ezmpos.api.CheckApi;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.HashMap;

/**
 * @Title:盘点核对界面
 */
public class StockCountCheckActivity extends Activity implements View.OnClickListener {

	private TextView add_goods_btn;

	private TextView out_inventory_btn;

	private RelativeLayout title_rl;

	private TextView common_title_text;

	private StockCountCheckAdapter stockCountCheckAdapter;

	private ListView out_inventory_goods_listview;

	private CheckApi checkApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_goods_list_layout);
		AppManager.getAppManager().addActivity(this);

		checkApi = new CheckApi();
		
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		add_goods_btn = (TextView) findViewById(R.id.add_goods_btn);
		out_inventory_btn = (TextView) findViewById(R.id.out_inventory_btn);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("盘点");

		// The adapter reads the same static list that the confirm step later clears on success.
		stockCountCheckAdapter = new StockCountCheckAdapter(this,EZ_MPOS_Application.checkDetailGoodsList);
		out_inventory_goods_listview = (ListView) findViewById(R.id.out_inventory_goods_listview);
		out_inventory_goods_listview.setAdapter(stockCountCheckAdapter);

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

	public void onClick(View v) {
		switch (v.getId()) {
		// 点击标题栏左侧按钮
		case R.id.title_rl:
			finish();
			break;
		// 点击继续添加商品按钮
		case R.id.add_goods_btn:
			// Finishing keeps the static list as it is, so the goods counted so far are still
			// there after the user adds more.
			finish();
			break;
		// 点击确认盘点按钮
		case R.id.out_inventory_btn:
			// One item with a count of 0 stops the whole submit before anything is sent. An empty
			// list passes this loop and is submitted.
			for (int i = 0; i < EZ_MPOS_Application.checkDetailGoodsList.size(); i++) {
				if (EZ_MPOS_Application.checkDetailGoodsList.get(i).getOverNum() == 0) {
					ToastUtils.showTextToast("盘点数量不能为0");
					return;
				}
			}
			EZ_MPOS_Application.checkPlan.setStatu("2");//设置状态
			
			// The call runs on the UI thread. "value" holds the new check id on success, which is
			// passed on as checkId, or the message to show on failure.
			HashMap<String, String> map = checkApi.orcheckok(EZ_MPOS_Application.checkDetailGoodsList, EZ_MPOS_Application.checkPlan);
			String result = map.get("result");
			String message = map.get("value");
			if (result.equals("success")) {
				EZ_MPOS_Application.checkDetailGoodsList.clear();
				// 已盘点完成入口
				Intent intent = new Intent(this,StockCountDetailActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("checkId",message);
				startActivity(intent);
				// Also closes the goods-selection screen, so Back from the detail screen does not
				// return into this count.
				AppManager.getAppManager().finishActivity(StockCountGoodsActivity.class);
				finish();
			} else {
				ToastUtils.showTextToast(message);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
}
