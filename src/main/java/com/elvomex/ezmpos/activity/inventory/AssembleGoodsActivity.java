/*
 * Lets the user build a composite good from other goods for the good whose number arrives in the
 * "goods_no" intent extra. On create it sends the asynchronous "getCompositionGoods" request, and
 * the reply handler fills the static groupGoodslist that the adapter shows. Because the list is
 * static and is rebound in onResume, changes made while another screen is on top appear when this
 * one returns. Saving copies each on-screen row's category text into the list, sets every quantity
 * to 1 and sends the rows through "saveCombinationGoods". A successful reply clears the list and
 * closes the screen, while back and cancel clear it and set it to null.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.AssemblegoodAdapter;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 组合商品
 */
public class AssembleGoodsActivity extends ActivityBase implements View.OnClickListener{
	private RelativeLayout assemblegoods_back_rl, assemble_add_rl;
	private ListView assembkegoods_list;
	private AssemblegoodAdapter adapter;
	/**
	 * Static so the list is shared beyond this instance; it is replaced by a new empty list on
	 * each create and set to null on back or cancel, so any later reader must handle null.
	 */
	public static ArrayList<Goods> groupGoodslist;
	private Button assemble_save_btn,assemble_cancel_btn;
	/**
	 * Stays null rather than "" if the intent has no "goods_no" extra; it is sent with both the
	 * load and the save request.
	 */
	private String goodsNo = "";

	private DataSet goodsDataSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assemblegood_layout);

		adapter = new AssemblegoodAdapter(this);
		AppManager.getAppManager().addActivity(this);
		
		initView();

		// 默认groupGoodslist 为空

		groupGoodslist = new ArrayList<Goods>();
		
		adapter.setList(groupGoodslist);
		assembkegoods_list.setAdapter(adapter);
		assembkegoods_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				view.requestFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		try {
			Uoi uoi = new Uoi("getCompositionGoods");
			goodsNo = getIntent().getStringExtra("goods_no");
			uoi.set("goods_no", goodsNo);
			
			// The request is asynchronous, and its reply is handled in callbackByExchange.
			ServicesBase.connectService(AssembleGoodsActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding picks up the static list even if a new list object was assigned to it while
		// this screen was hidden.
		adapter.setList(groupGoodslist);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		assemblegoods_back_rl = (RelativeLayout) findViewById(R.id.assemblegoods_back_rl);
		assemble_add_rl = (RelativeLayout) findViewById(R.id.assemble_add_rl);
		assembkegoods_list = (ListView) findViewById(R.id.assembkegoods_list);
		assemble_save_btn = (Button) findViewById(R.id.assemble_save_btn);
		assemble_cancel_btn = (Button) findViewById(R.id.assemble_cancel_btn);

		assemble_save_btn.setOnClickListener(this);
		assemble_cancel_btn.setOnClickListener(this);
		assemble_add_rl.setOnClickListener(this);
		assemblegoods_back_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.assemblegoods_back_rl:
			groupGoodslist = null;
			finish();
			break;
		case R.id.assemble_add_rl:
			// No result is awaited here; the list is simply rebound in onResume when this screen
			// comes back.
			Intent intent = new Intent(AssembleGoodsActivity.this, OutInventoryMainActivity.class);
			intent.putExtra("flag", "assemble");
			startActivity(intent);
			break;
			
		case R.id.assemble_cancel_btn:
			groupGoodslist.clear();
			groupGoodslist = null;
			finish();
			break;
		case R.id.assemble_save_btn:
			// 点击保存，组合成一个新商品
			if(groupGoodslist.size() == 0) {
				ToastUtils.showTextToast("你还没选组合商品");
				return;
			}
			// Only rows on screen have child views, and getChildAt counts from the first visible
			// row: with firstVisible 3, item 5 is child 2. Items scrolled out of view give null
			// and keep the category they already had.
			int firstVisible = assembkegoods_list.getFirstVisiblePosition();
			for (int i=0; i<groupGoodslist.size();i++) {
				View v1=assembkegoods_list.getChildAt(i - firstVisible);  
				if (v1 == null) {
					continue;
				}
				AssemblegoodAdapter.Holder holder = (AssemblegoodAdapter.Holder) v1.getTag();
				String goods_cate = holder.cate_text.getText().toString();
				groupGoodslist.get(i).setGoods_cate(goods_cate);
			}
			for (int i=0;i<groupGoodslist.size();i++) {
				// Every component's quantity is sent as 1, whatever goods_num the load reply held.
				groupGoodslist.get(i).setGoods_num(1);
			}
			DataSet dataSet = new DataSet();
			
			for (int i=0; i<groupGoodslist.size(); i++) {
				Row row=new Row();
				row.put("goods_id", groupGoodslist.get(i).getGoods_id());
				// The double becomes text before delEndZero, so a quantity of 1 is passed in as
				// "1.0".
				row.put("goods_num", CalcUtils.delEndZero(groupGoodslist.get(i).getGoods_num()+""));
				row.put("goods_cate", groupGoodslist.get(i).getGoods_cate());
				dataSet.add(row);
			}
			
			try {
				Uoi uoi = new Uoi("saveCombinationGoods");
				uoi.set("goods_no", goodsNo);
				uoi.set("include_goods", dataSet);
				// GOODS_TYPE is "2" when component rows exist and "1" otherwise.
				if (dataSet.size() > 0) {
					uoi.set("GOODS_TYPE", "2");
				} else {
					uoi.set("GOODS_TYPE", "1");
				}
				ServicesBase.connectService(AssembleGoodsActivity.this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			break;
		}

	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo){
		super.callbackByExchange(uoi, uoo);
		// A null reply or a negative iCode skips both branches, leaving only the base class
		// handling.
		if(uoo != null && uoo.iCode >= 0){
			if (uoi.sService.equals("getCompositionGoods")) {
				try {
					goodsDataSet = uoo.getDataSet("include_goods");
					setGoodsData(goodsDataSet);
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("saveCombinationGoods")) {
				if (uoo.iCode>=0) {
					
					// 把之前选择的商品置空
					groupGoodslist.clear();
				
					ToastUtils.showTextToast("组合成功");
					finish();
				} else {
					ToastUtils.showTextToast("组合失败");
				}
			}
		}		
	}

	/**
	 * 设置商品信息
	 * @param goodsDataSet
	 */
	private void setGoodsData(DataSet goodsDataSet) {
		// Clearing first makes a reload replace the list rather than append to it.
		groupGoodslist.clear();
		if (goodsDataSet!=null && goodsDataSet.size() > 0) {
			for (int i = 0; i < goodsDataSet.size(); i++) {
				Row row = (Row) goodsDataSet.get(i);
				Goods goods = new Goods();
				goods.setGoods_id(row.getString("goods_id"));
				goods.setGoods_name(row.getString("goods_name"));
				goods.setGoods_cate(row.getString("goods_cate"));
				// A missing or non-numeric price, cost, quantity or num field makes the parse
				// throw here; the caller's catch covers only JException.
				goods.setGoods_price(Double.parseDouble(row.getString("goods_price")));
				goods.setGoods_stock_price(Double.parseDouble(row.getString("goods_cost")));
				goods.setGoods_num(Double.parseDouble(row.getString("goods_num")));
				goods.setGoods_unit(row.getString("goods_unit"));
				goods.setInvent_number(Integer.parseInt(row.getString("num")));
				
				groupGoodslist.add(goods);
			}
		}
		
		adapter.setList(groupGoodslist);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				// The list is cleared and set to null before finishing, and the key event is still
				// passed to the base class afterwards.
				groupGoodslist.clear();
				groupGoodslist = null;
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
