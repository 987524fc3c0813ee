/*
 * Fills a list with the goods lines of a record, one row per GoodsRecord showing a 1-based
 * sequence number, the goods name, the unit price, the quantity and the subtotal. The data list is
 * set through the constructor or setList, and getCount reports zero rows while it is null. Rows
 * are recycled through a Holder kept as the view tag, and on every bind the background is reset so
 * that only the final row shows the last-row selector.
 */
package com.elvomex.ezmpos.adapter.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.GoodsRecord;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class DetailsGoodListAdapter  extends BaseAdapter {
	private Context mContext;
	private ArrayList<GoodsRecord> goods;
	private LayoutInflater inflater; 
	// Starts at -1 and is read or written only through getPostion and setPostion, because
	// getView's parameter of the same name hides it inside that method.
	private int postion =-1;
	public DetailsGoodListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	public DetailsGoodListAdapter(ArrayList<GoodsRecord> good, Context mContext) {
		this.goods = good;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return goods == null ? 0 :goods.size();
	}
	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when no recycled view is passed in, and its child views are
		// looked up once and cached in the Holder.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.goodsrecord_titlebar, null);
			holder.member_card_list_item_ll = (LinearLayout) view.findViewById(R.id.member_card_list_item_ll);
			holder.goods_list_number_text = (TextView) view.findViewById(R.id.goods_list_number_text);
			holder.goodsname_item__text = (TextView) view.findViewById(R.id.goodsname_item__text);
			holder.goods_item_price_text = (TextView) view.findViewById(R.id.goods_item_price_text);
			holder.goods_item_amount_text = (TextView) view.findViewById(R.id.goods_item_amount_text);
			holder.goods_item_subtotal_text = (TextView) view.findViewById(R.id.goods_item_subtotal_text);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		if (goods.size()>0) {
			// Adding 1 gives a 1-based number, so the item at index 4 shows "5", and appending ""
			// makes it text rather than a resource id.
			holder.goods_list_number_text.setText(postion+1+"");
			holder.goodsname_item__text.setText(goods.get(postion).getGoods_name());
			// Price and subtotal are shown as the getters return them, with ￥ in front and no
			// rounding or formatting applied here.
			holder.goods_item_price_text.setText("￥"+goods.get(postion).getGoods_price());
			holder.goods_item_amount_text.setText(goods.get(postion).getGoods_number()+"");
			holder.goods_item_subtotal_text.setText("￥"+goods.get(postion).getGoods_acount());
			holder.goods_list_number_text.setTag(postion);
			  // 判断是否是集合的最后一个  给它设置背景色
			holder.member_card_list_item_ll.setBackgroundResource(R.drawable.listview_click_selector);
            if (postion==goods.size()-1) {
            	holder.member_card_list_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return view;
	}
	class Holder{
		LinearLayout member_card_list_item_ll;
		TextView goods_list_number_text;
		TextView goodsname_item__text;
		TextView goods_item_price_text;
		TextView goods_item_amount_text;
		TextView goods_item_subtotal_text;
	}
	public ArrayList<GoodsRecord> getList() {
		return goods;
	}
	public void setList(ArrayList<GoodsRecord> list) {
		this.goods = list;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	
}
