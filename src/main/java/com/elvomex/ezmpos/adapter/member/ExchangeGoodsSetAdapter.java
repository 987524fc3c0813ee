/*
 * Binds a list of ExchangeGoods to swipeable rows, each with a left content pane and a right pane
 * holding delete and edit views. The list comes only through setExchangeList, and getCount reports
 * zero until it is set. Every row's delete and edit views carry the row position as their tag and
 * share the one click listener given to the constructor, so that listener reads the tag to find
 * the item. Rows whose exchange state equals "关" are drawn in gray, and each bound row is passed
 * to the SwipeListView's hiddenRight.
 */
package com.elvomex.ezmpos.adapter.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class ExchangeGoodsSetAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Read once from the SwipeListView at construction and used as the width of every row's right
	 * pane.
	 */
	private int mRightWidth;
	private View.OnClickListener mOnClickListener;
	private SwipeListView swipeListView;
	private ArrayList<ExchangeGoods> exchangeList;

	public ExchangeGoodsSetAdapter(Context context,
			SwipeListView swipeListView, android.view.View.OnClickListener mOnClickListener) {
		this.mContext = context;
		this.swipeListView = swipeListView;
		this.mOnClickListener = mOnClickListener;
		mRightWidth = swipeListView.getRightViewWidth();
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return exchangeList==null?0:exchangeList.size();
	}

	@Override
	public Object getItem(int position) {
		return exchangeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when items are inserted or removed.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row inflates the layout and caches its child views in a Holder stored as the
		// view's tag. A recycled row reuses that Holder instead of looking the views up again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.exchangegoods_set_item, null);
			holder.table_head_ll=(LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.integral_text = (TextView) convertView.findViewById(R.id.integral_text);
			holder.inventory_num_text = (TextView) convertView.findViewById(R.id.inventory_num_text);
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.item_right_delete_text=(TextView) convertView.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text=(TextView) convertView.findViewById(R.id.item_right_edit_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Tags are set on every bind because a recycled row still carries the position it showed
		// before. For example, the third row gets tag 2, which the shared listener reads back.
		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		holder.item_right_delete_text.setOnClickListener(mOnClickListener);
		holder.item_right_edit_text.setOnClickListener(mOnClickListener);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// Sequence numbers are one-based, so position 0 shows "1".
		holder.sequence_text.setText((position+1)+"");
		if(exchangeList.size()>0){
		holder.goods_name_text.setText(exchangeList.get(position).getGoods_name());
		holder.integral_text.setText(exchangeList.get(position).getExchange_integral()+"");
		holder.inventory_num_text.setText(exchangeList.get(position).getInventory_num()+"");
		// Both branches set the text colors because a recycled row would otherwise keep the gray
		// from an earlier closed item.
		if(exchangeList.get(position).getExchange_state().equals("关")){
			holder.sequence_text.setTextColor(Color.GRAY);
			holder.goods_name_text.setTextColor(Color.GRAY);
			holder.integral_text.setTextColor(Color.GRAY);
			holder.inventory_num_text.setTextColor(Color.GRAY);
			holder.table_head_ll.setEnabled(false);
		}else{
			holder.sequence_text.setTextColor(Color.BLACK);
			holder.goods_name_text.setTextColor(Color.BLACK);
			holder.integral_text.setTextColor(Color.BLACK);
			holder.inventory_num_text.setTextColor(Color.BLACK);
		}
		// Only the last row gets the list_backdrop_normal_gray backdrop, and it gets it in both
		// states.
		if (position == exchangeList.size() - 1) {
			if(exchangeList.get(position).getExchange_state().equals("关")){
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			holder.table_head_ll.setEnabled(false);
			}else{
				holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}
		}
		}
		// hiddenRight is given every row view on each bind, including recycled ones.
		swipeListView.hiddenRight(convertView);
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one row so rebinding skips findViewById.
	 */
	class Holder {
		public LinearLayout table_head_ll;
		public TextView sequence_text;
		public TextView goods_name_text;
		public TextView integral_text;
		public TextView inventory_num_text;
		RelativeLayout item_left;
		RelativeLayout item_right;
		public TextView item_right_delete_text;
		public TextView item_right_edit_text;
	}
	
	public ArrayList<ExchangeGoods> getExchangeList() {
		return exchangeList;
	}
	/**
	 * The list is stored by reference, not copied. Every later read in getCount, getItem and
	 * getView goes to this same list.
	 */
	public void setExchangeList(ArrayList<ExchangeGoods> exchangeList) {
		this.exchangeList = exchangeList;
	}

}
