/*
 * Shows a combo product, loads its component choices from the getCompositionGoods service, and
 * lets the cashier pick one item per category group and a quantity before adding the combo to the
 * shared shopping cart. onCreate sends the request, then callbackByExchange groups the returned
 * rows into pGoods.goodsComponents and builds one labelled grid per group. Checkbox changes update
 * each component's goodsStatus and pGoods.includeGoods, and can open an attribute dialog;
 * dismissing that dialog refreshes the group and the price. Confirm clones pGoods with the chosen
 * components, then either merges its quantity into a matching cart line or appends it.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.cashier.PackageAdapter;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品组合Dialog
 * */
public class PackageDialog extends BaseDialog implements android.view.View.OnClickListener {
	
	private TextView goods_name_text;
	private TextView price_text;
	private TextView goods_num_text;//数量
	private LinearLayout package_layout;
	private DataSet goodsDataSet;
	private Button confirm_btn;
	private Button close_btn;
	private Button add_btn,reduce_btn;
	/**
	 * Combo product being configured; its goodsComponents, includeGoods and quantity are changed
	 * in place by this dialog.
	 */
	private Goods pGoods;
	/**
	 * Parallel to myGridViews and pGoods.goodsComponents: entry i of each list belongs to the same
	 * category group.
	 */
	private ArrayList<PackageAdapter> packageAdapters;
	private ArrayList<MyGridView> myGridViews;
	private Context context;
	/**
	 * Checked together with the checkbox tag before the attribute dialog opens; set back to true
	 * when that dialog is dismissed.
	 */
	private  boolean isShow = true;
	private GoodsAttrSelectDialog goodsAttrSelectDialog;
	
	public PackageDialog(Context context,Goods goods) {
		super(context);
		this.context = context;
		pGoods = goods;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_dialog_layout);
		goods_name_text = (TextView) findViewById(R.id.goods_name_text);
		price_text = (TextView) findViewById(R.id.price_text);
		goods_num_text = (TextView) findViewById(R.id.goods_num_text);
		package_layout = (LinearLayout) findViewById(R.id.package_layout);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		close_btn = (Button) findViewById(R.id.close_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		reduce_btn = (Button) findViewById(R.id.reduce_btn);
		
		goods_name_text.setText(pGoods.goods_name);
		price_text.setText(pGoods.getGoods_price()+"");
		// Quantity starts at 1 each time the dialog is created, and 1 is also the floor the reduce
		// button keeps.
		pGoods.setGoods_num(1);
		confirm_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		reduce_btn.setOnClickListener(this);
		
		// Created before the request is sent, because initData in the callback appends to both
		// lists.
		packageAdapters = new ArrayList<PackageAdapter>();
		myGridViews = new ArrayList<MyGridView>();
		
		Uoi uoi = null;
		try {
			uoi = new Uoi("getCompositionGoods");
			uoi.set("goods_no", pGoods.getGoods_id());
			// The reply arrives later through callbackByExchange; a JException thrown here is only
			// logged.
			ServicesBase.connectService(this, uoi,true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearData() {
		for (int i = 0; i < pGoods.goodsComponents.size(); i++) {
			for (int j = 0; j < pGoods.goodsComponents.get(i).size(); j++) {
				if(pGoods.goodsComponents.get(i).get(j).goodsStatus == 1){
					pGoods.goodsComponents.get(i).get(j).goodsStatus = 0;
				}
			}
		}
		if(pGoods.includeGoods != null && pGoods.includeGoods.size() > 0){
			pGoods.includeGoods.clear();
			pGoods.includeGoods = null;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// The cart receives a clone of pGoods rather than pGoods itself, with a fresh
			// includeGoods list built below.
			Goods g = (Goods) pGoods.clone();
			
			// 添加组合商品
			g.includeGoods = new ArrayList<Goods>();
			if(pGoods.includeGoods != null && pGoods.includeGoods.size() > 0){
				for (int i = 0; i < pGoods.includeGoods.size(); i++) {
					Goods cG = pGoods.includeGoods.get(i);
					// Components that have extra info but no attribute name string yet are cloned
					// before being added; the others are added as the same objects held in
					// pGoods.includeGoods.
					if(cG.moreGoodsInfo != null && cG.moreGoodsInfo.size() > 0){
						if(TextUtils.isEmpty(cG.getMoreAttributeNameStr())){
							cG = (Goods) pGoods.includeGoods.get(i).clone();
							g.includeGoods.add(cG);
						}else{
							g.includeGoods.add(cG);
						}
					}else{
						g.includeGoods.add(cG);
					}
				}
			}
			
			// For each group, reads checkbox state from the grid's child views through their
			// Holder tags and takes only the first checked item, as a clone; the contains check,
			// decided by Goods.equals, skips an item already taken from includeGoods above.
			for (int i = 0; i < myGridViews.size(); i++) {// 子分类
				for (int j = 0; j <packageAdapters.get(i).getPackageList().size(); j++) {// 商品
					View view = myGridViews.get(i).getChildAt(j);
					PackageAdapter.Holder holder = (PackageAdapter.Holder) view.getTag();
					
					if(holder.package_cb.isChecked()){
						Goods cGoods = (Goods) packageAdapters.get(i).getPackageList().get(j).clone();
						// 不添加相同组合商品
						if(!g.includeGoods.contains(cGoods)){
							g.includeGoods.add(cGoods);
						}
						break;
					}else{
						continue;
					}
				}
			}
			// 判断是否存在相同商品，如果存在则累加数量
			if(EZ_MPOS_Application.shoppingCartGoods.contains(g)){
				boolean isSame = false;
				for (int i = 0; i < EZ_MPOS_Application.shoppingCartGoods.size(); i++) {
					Goods goods = EZ_MPOS_Application.shoppingCartGoods.get(i);
					if(goods.getPackageGoodsInfoStr().equals(g.getPackageGoodsInfoStr())){
						isSame = true;
						goods.setGoods_num(goods.getGoods_num()+g.getGoods_num());
						break;
					}
				}
				if(!isSame){
					EZ_MPOS_Application.shoppingCartGoods.add(g);
				}
			}else{
				EZ_MPOS_Application.shoppingCartGoods.add(g);
			}
			// Tells the caller to refresh before the dialog closes.
			setResultObj("refresh");
			dismiss();
			break;
		case R.id.close_btn:
			dismiss();
			break;
		case R.id.reduce_btn:
			double num1 = pGoods.getGoods_num();
			// Keeps the quantity at 1 or more: at 1 the press does nothing, while at 3 it becomes
			// 2 and the number and subtotal labels are updated.
			if(num1 > 1){
				pGoods.setGoods_num(num1 - 1);
				goods_num_text.setText(pGoods.getGoods_num()+"");
				price_text.setText(pGoods.getGoods_subtotal()+"");
			}
			break;
		case R.id.add_btn:
			double num = pGoods.getGoods_num();
			// No upper bound: each press adds 1 and redraws the quantity and the subtotal.
			pGoods.setGoods_num(num + 1);
			goods_num_text.setText(pGoods.getGoods_num()+"");
			price_text.setText(pGoods.getGoods_subtotal()+"");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds pGoods.goodsComponents from the service rows and starts a new group whenever
	 * goods_cate differs from the previous row's, so only consecutive rows are grouped. Example:
	 * categories A, A, B give [[A, A], [B]], while A, B, A give three groups.
	 */
	private void setGoodsData(DataSet dst){
		pGoods.goodsComponents.clear();
		ArrayList<Goods> goodsList = null;
		String sGoodsCate = "";
		if(dst != null && dst.size() > 0){
			for (int i = 0; i < dst.size(); i++) {
				Row row = (Row) dst.get(i);
				Goods g = new Goods();
				g.setGoods_id(row.getString("goods_id"));
				g.setGoods_name(row.getString("goods_name"));
				g.setGoods_cate(row.getString("goods_cate"));
				// Numeric columns are parsed directly; a malformed value throws
				// NumberFormatException, which the caller's JException catch does not handle.
				g.setGoods_price(Double.parseDouble(row.getString("goods_price")));
				g.setGoods_stock_price(Double.parseDouble(row.getString("goods_cost")));
				g.setGoods_num(Double.parseDouble(row.getString("goods_num")));
				g.setGoods_unit(row.getString("goods_unit"));
				g.setInvent_number(Integer.parseInt(row.getString("num")));
				g.setGoodsType(row.getString("goods_type"));
				if(sGoodsCate.equals("")){
					sGoodsCate = row.getString("goods_cate");
					if(goodsList == null){
						goodsList = new ArrayList<Goods>();
					}
					goodsList.add(g);
				}else if(sGoodsCate.equals(row.getString("goods_cate"))){
					goodsList.add(g);
				}else{
					pGoods.goodsComponents.add(goodsList);
					sGoodsCate = row.getString("goods_cate");
					goodsList = new ArrayList<Goods>();
					goodsList.add(g);
				}
			}
			
			// Adds the last group, which the loop leaves open; this is skipped for an empty
			// result, so no empty group is created.
			pGoods.goodsComponents.add(goodsList);
		}
	}
	
	/**
	 * Adds one category label and one grid per group to package_layout; the label text comes from
	 * the group's first item, and setGoodsData always starts a group with one item.
	 */
	private void initData(){
		for (int i = 0; i < pGoods.goodsComponents.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(pGoods.goodsComponents.get(i).get(0).getGoods_cate());
			textView.setTextSize(18);
			textView.setTextColor(Color.BLACK);
			textView.setPadding(40, 0, 0, 0);
			android.widget.LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textViewLayoutParams);
			package_layout.addView(textView);
			
			MyGridView gridView = new MyGridView(context);
			myGridViews.add(gridView);
			PackageAdapter packageAdapter = new PackageAdapter(context,new mOnCheckedChangeListener());
			packageAdapter.setpGoods(pGoods);
			packageAdapters.add(packageAdapter);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, pGoods.goodsComponents.get(i).size()/3 * 40 + 40);
			gridView.setNumColumns(2);
			gridView.setColumnWidth(150);
			gridView.setLayoutParams(lp);
			gridView.setAdapter(packageAdapter);
			package_layout.addView(gridView);
			// Index i is the same group index used in pGoods.goodsComponents and packageAdapters.
			packageAdapter.setAdapterPosition(i);
			packageAdapter.setPackageList(pGoods.goodsComponents.get(i));
			packageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// Only a successful getCompositionGoods reply is handled; other services and negative
		// codes stop after the base handling.
		if(uoo != null && uoo.iCode >= 0 && uoi.sService.equals("getCompositionGoods")){
			try {
				goodsDataSet = uoo.getDataSet("include_goods");
				setGoodsData(goodsDataSet);
				
				// 初始化数据
				initData();
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 配料选中函数*/
	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> data = (HashMap<String, Object>) buttonView.getTag();
			// The checkbox tag carries the group index, the item's index within that group and an
			// isShow flag string.
			int tagPosition = (Integer) data.get("adapterPosition");// 分组的标签位置
			int packagePosition = (Integer) data.get("packagePosition");
			String show = (String)data.get("isShow");
			System.out.println("show==============>"+show);
			// Checking an item makes its group single-choice: any other item with status 1 is
			// reset to 0 and removed from includeGoods before the new item is marked 1.
			if(isChecked){
				for (int i = 0; i < pGoods.goodsComponents.get(tagPosition).size(); i++) {
					if(pGoods.goodsComponents.get(tagPosition).get(i).goodsStatus == 1 && i != packagePosition){
						pGoods.goodsComponents.get(tagPosition).get(i).goodsStatus = 0;
						if(pGoods.includeGoods != null && pGoods.includeGoods.contains(pGoods.goodsComponents.get(tagPosition).get(i))){
							pGoods.includeGoods.remove(pGoods.goodsComponents.get(tagPosition).get(i));
						}
					}
				}
				Goods g = pGoods.goodsComponents.get(tagPosition).get(packagePosition);
				g.goodsStatus = 1;
					
			  System.out.println("type===================>"+g.getGoodsType());
				// Only items of type "5" open the attribute dialog, and only when both the isShow
				// field and the tag's "1" value allow it.
				if(g.getGoodsType()!=null && g.getGoodsType().equals("5") && isShow && show.equals("1")){
					goodsAttrSelectDialog = new GoodsAttrSelectDialog(context);
					pGoods.includeGoods(g);
					goodsAttrSelectDialog.setData(data);
					goodsAttrSelectDialog.setGoods(g);
					goodsAttrSelectDialog.setPackageGoods(pGoods);
					goodsAttrSelectDialog.setOnDismissListener(new mOnDismissListener());
					goodsAttrSelectDialog.show();
				}
			}else{
				// Unchecking clears the item's status and removes it from includeGoods if it is
				// there.
				pGoods.goodsComponents.get(tagPosition).get(packagePosition).goodsStatus = 0;
				if(pGoods.includeGoods != null && pGoods.includeGoods.contains(pGoods.goodsComponents.get(tagPosition).get(packagePosition))){
					pGoods.includeGoods.remove(pGoods.goodsComponents.get(tagPosition).get(packagePosition));
				}
			}
			// Redraws only the affected group's grid.
			packageAdapters.get(tagPosition).notifyDataSetChanged();
		}
	}
	
	/** 设置规格界面消失事件*/
	private class mOnDismissListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			isShow = true;
			@SuppressWarnings("unchecked")
			HashMap<String,Object> data = (HashMap<String, Object>) goodsAttrSelectDialog.getResultObj();
			if(data != null){
				int tagPosition = (Integer) data.get("adapterPosition");// 分组的标签位置
				packageAdapters.get(tagPosition).notifyDataSetChanged();
				price_text.setText(String.valueOf(pGoods.getGoods_subtotal()));
			}
		}
	}
}
