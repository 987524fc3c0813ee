/*
 * Lets the cashier lower quantities of items grouped under one goods ID and writes the edited list
 * back on close. setGoodsId must be called before the dialog is shown, because onCreate loads the
 * list with getSameGoods for that ID. One listener class handles both the per-row delete icon and
 * the close area.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.cashier.SelectPackageAdapter;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.ArrayList;

/**
 * 前台点击套装商品加减调整
 */
public class PackageDeleteDialog extends BaseDialog {
	private ArrayList<Goods> packageGoodsList;
	private ListView select_package_list;
	private SelectPackageAdapter selectPackageAdapter;
	private RelativeLayout close_rl;
	private String goodsId;
	private Context context;
	
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public PackageDeleteDialog(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_delete_layout);
		close_rl = (RelativeLayout) findViewById(R.id.close_rl);
		select_package_list = (ListView) findViewById(R.id.select_package_list);
		// The adapter gets a listener so each row's delete icon reports here, carrying the row
		// position in the view tag.
		selectPackageAdapter = new SelectPackageAdapter(context,new mOnClickListener());
		packageGoodsList=EZ_MPOS_Application.getSameGoods(goodsId);
		selectPackageAdapter.setGoodsList(packageGoodsList);
		select_package_list.setAdapter(selectPackageAdapter);
		
		close_rl.setOnClickListener(new mOnClickListener());
	}
	@Override
	public void clearData() {
		
	}
	
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_img:
				int position=(Integer)v.getTag();
				Goods goods=packageGoodsList.get(position);
				// Each tap lowers the count by one and removes the row once it reaches zero, so 2
				// goes to 1 and then the row is removed.
				goods.setGoods_num(goods.getGoods_num()-1);
				if(goods.getGoods_num()<=0){
					packageGoodsList.remove(position);
				}
				selectPackageAdapter.setGoodsList(packageGoodsList);
				selectPackageAdapter.notifyDataSetChanged();
				break;
			case R.id.close_rl:
				// Writes the edited list back for goodsId and sets "refresh" as the result so the
				// caller can redraw.
				EZ_MPOS_Application.refreshGoodsList(goodsId,packageGoodsList);
				PackageDeleteDialog.this.setResultObj("refresh");
				PackageDeleteDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
		
	}

}
