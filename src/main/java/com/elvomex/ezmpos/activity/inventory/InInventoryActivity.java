/*
 * Shows goods waiting to be put into stock and commits them. The list view is bound to
 * EZ_MPOS_Application.goodList, while the commit works on EZ_MPOS_Application.inStorageList. The
 * commit checks each quantity, then replaces each entry with the stored inventory record for the
 * same goods id, keeping the entered quantity and purchase price. It passes the result to
 * InventoryItemsApi.inStorage with the logged-in user id. Any return other than "fail" clears the
 * list, sets result 1 and closes the screen.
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
import com.elvomex.ezmpos.adapter.inventory.InInventoryAdapter;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 入库页面
 */
public class InInventoryActivity extends Activity implements View.OnClickListener {
	private ListView in_inventory_goods_listview;
	private RelativeLayout title_rl;
	/**
	 * Static, so other classes can reach these two views while this screen exists.
	 */
	public static TextView add_goods_btn;
	public static TextView in_inventory_btn;
	private InventoryItemsApi mInventoryItemsApi;
	private InInventoryAdapter inInventoryAdapter;
	private TextView common_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_inventory_layout);
		AppManager.getAppManager().addActivity(this);
		
		title_rl=(RelativeLayout) findViewById(R.id.title_rl);
		add_goods_btn=(TextView) findViewById(R.id.add_goods_btn);
		in_inventory_btn=(TextView) findViewById(R.id.in_inventory_btn);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		
		common_title_text.setText("入库");
		in_inventory_goods_listview=(ListView) findViewById(R.id.in_inventory_goods_listview);
		
		title_rl.setOnClickListener(this);
		add_goods_btn.setOnClickListener(this);
		in_inventory_btn.setOnClickListener(this);
		
		inInventoryAdapter=new InInventoryAdapter(InInventoryActivity.this);
		
		//给入库商品列表赋值
		inInventoryAdapter.setList(EZ_MPOS_Application.goodList);
		in_inventory_goods_listview.setAdapter(inInventoryAdapter);	
		
		in_inventory_goods_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				view.requestFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl:
			finish();
			break;
		// The title bar and the add button both just close this screen and return to the previous
		// one.
		case R.id.add_goods_btn:
			finish();
			break;
		case R.id.in_inventory_btn:
			// The commit is refused if any entry has a zero quantity, and nothing has been changed
			// when this check returns; an empty list passes it.
			for(int i=0;i<EZ_MPOS_Application.inStorageList.size();i++){
				if(EZ_MPOS_Application.inStorageList.get(i).getGoods_in_storage_num()==0){//入库商品数量不能为0
					ToastUtils.showTextToast(this, "入库商品数量不能为0");
					return;
				}
			}
		                	mInventoryItemsApi=new InventoryItemsApi();
		                	//用库存记录替换入库列表，保留入库数量和进价
		                	ArrayList<InventoryItems> temp = new ArrayList<InventoryItems>();
		                	for (int i = 0; i < EZ_MPOS_Application.inStorageList.size(); i++) {
		                		// Only the first match from searchInventory is used, and an empty
		                		// result throws IndexOutOfBoundsException here.
		                		InventoryItems it=mInventoryItemsApi.searchInventory(EZ_MPOS_Application.inStorageList.get(i).getGoods_id()).get(0);
		                		it.setGoods_in_storage_num(EZ_MPOS_Application.inStorageList.get(i).getGoods_in_storage_num());
		                		it.setPerchasing_price(EZ_MPOS_Application.inStorageList.get(i).getPerchasing_price());
								temp.add(it);
							}
		                	// The merged records are built in temp first so inStorageList is not
		                	// changed while it is being read; then they are copied back in the
		                	// same order.
		                	EZ_MPOS_Application.inStorageList.clear();
		                	for (int i = 0; i < temp.size(); i++) {
		                		 EZ_MPOS_Application.inStorageList.add(temp.get(i));
							}
		                // Only the exact string "fail" counts as failure, and every other returned
		                // value is treated as success.
		                if(!mInventoryItemsApi.inStorage(EZ_MPOS_Application.inStorageList,LoginActivity.userid).equals("fail"))
		                {
		                	
		                	EZ_MPOS_Application.inStorageList.clear();
		                	ToastUtils.showTextToast("入库成功");
		                	// Result code 1 tells the caller that stock was added; on failure no
		                	// result is set, and the list keeps the merged records for a retry.
		                	setResult(1,new Intent());
		                	finish();
		                	
		                }
		                else
		                {
		                	ToastUtils.showTextToast("入库失败，请重试！");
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
