/*
 * Shows a read-only list of counted goods, with each row giving a sequence number, goods name, the
 * getLackNum value and the getOverNum value. The list starts out null, so getCount reports zero
 * rows until setCheckDetailGoodsList supplies data. getView inflates or recycles a row through
 * Holder, and it gives the final row its own background drawable.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.CheckDetailGoods;

import java.util.ArrayList;

public class StockCountDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This stays null until setCheckDetailGoodsList is called; getCount handles null, but getItem
	 * and getView do not.
	 */
	private ArrayList<CheckDetailGoods> checkDetailGoodsList;
	
	public StockCountDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return checkDetailGoodsList == null ? 0 : checkDetailGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkDetailGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views so findViewById runs only when a new row is inflated; table_head_ll is
	 * the row container that receives the last-row background.
	 */
	class Holder {
		LinearLayout table_head_ll;
		TextView sequence_text,goods_name_text,goods_inventory_text,stockcount_number_text;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.stockcount_detail_item, null);
			holder.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView
					.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.goods_inventory_text = (TextView) convertView
					.findViewById(R.id.goods_inventory_text);
			holder.stockcount_number_text = (TextView) convertView
					.findViewById(R.id.stockcount_number_text);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only emptiness is checked here; position is taken to be within the list.
		if (checkDetailGoodsList.size() > 0) {
			holder.sequence_text.setText((position + 1) + "");
			holder.goods_name_text.setText(checkDetailGoodsList.get(position).getGoodsName());
			holder.goods_inventory_text.setText(checkDetailGoodsList.get(position).getLackNum()+"");
			holder.stockcount_number_text.setText(checkDetailGoodsList.get(position).getOverNum()+"");
			// Example: with 3 items, only position 2 gets listview_last_click_selector; the other
			// rows keep whatever background they already have.
			if (position == checkDetailGoodsList.size() - 1) {
				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return convertView;
	}

	public ArrayList<CheckDetailGoods> getCheckDetailGoodsList() {
		return checkDetailGoodsList;
	}

	/**
	 * Setting the list does not call notifyDataSetChanged, so the caller must do that to redraw.
	 */
	public void setCheckDetailGoodsList(ArrayList<CheckDetailGoods> checkDetailGoodsList) {
		this.checkDetailGoodsList = checkDetailGoodsList;
	}

}
