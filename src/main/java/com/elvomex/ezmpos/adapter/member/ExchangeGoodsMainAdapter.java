/*
 * Lists goods that can be redeemed for integral, one row per ExchangeGoods with a sequence number,
 * name, redeemable quantity, unit and required integral. The list is supplied only through
 * setExchangeList, and getCount reports zero rows while it is null. The ticked or unticked icon
 * and the white or gray background of each row depend on whether its item is in the static
 * EZ_MPOS_Application.exchangeGoodsList, which is shared with other code. The adapter itself only
 * reads that list, so a change to the selection shows on a row the next time that row is bound.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.ExchangeGoods;

import java.util.ArrayList;

public class ExchangeGoodsMainAdapter  extends BaseAdapter{
	private Context mContext;
	private ArrayList<ExchangeGoods> exchangeList;
	private LayoutInflater inflater;
	/**
	 * Starts at -1 and is used only by getPostion and setPostion; getView and getItemId use
	 * parameters of the same name.
	 */
	private int postion=-1;
	public ExchangeGoodsMainAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return exchangeList== null ? 0 : exchangeList.size();
	}
	@Override
	public Object getItem(int position) {
		return exchangeList.get(position);
	}
	@Override
	public long getItemId(int postion) {
		return postion;
	}
	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is given, and its children are found once
		// and cached in the Holder stored as the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.exchangegoods_main_item,null);
			holder.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.inventory_num_text = (TextView) convertView.findViewById(R.id.inventory_num_text);
			holder.exchange_unit_text = (TextView) convertView.findViewById(R.id.exchange_unit_text);
			holder.integral_text = (TextView) convertView.findViewById(R.id.integral_text);
			holder.exchangegoods_list_item_checkbox=(ImageView) convertView.findViewById(R.id.exchangegoods_list_item_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// The sequence number is set before the size check, so every bound row gets its 1-based
		// number.
		holder.sequence_text.setText((postion+1)+"");//设置序号
		if (exchangeList.size()>0) {//判断不为空
			holder.goods_name_text.setText(exchangeList.get(postion).getGoods_name());
			holder.inventory_num_text.setText(exchangeList.get(postion).getInventory_num()+"");//可兑换组数
			holder.exchange_unit_text.setText(exchangeList.get(postion).getExchange_unit()+"");//组单位
			holder.integral_text.setText(exchangeList.get(postion).getExchange_integral()+"");//积分
			//将最后一个item底部变成圆角
			if (postion == exchangeList.size() - 1) {
				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		//兑礼
	    if (EZ_MPOS_Application.exchangeGoodsList.size()>0) {
	    	// Selection is tested with contains, so whether a row counts as chosen depends on how
	    	// ExchangeGoods defines equals.
	    	if (EZ_MPOS_Application.exchangeGoodsList.contains(exchangeList.get(postion))) {
				holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_white);
				holder.exchangegoods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_on);
			}else{
				holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
				holder.exchangegoods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_off);
			}
	    	//将最后一个item底部变成圆角
        	 if(postion == EZ_MPOS_Application.exchangeGoodsList.size()-1){
  				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
  			}
			
			//将最后一个item底部变成圆角
			if (postion == exchangeList.size() - 1) {
				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}else{
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
			holder.exchangegoods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_off);
			//将最后一个item底部变成圆角
			if (postion == exchangeList.size() - 1) {
				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return convertView;
	}


	
	
	public ArrayList<ExchangeGoods> getExchangeList () {
		return exchangeList;
	}
	/**
	 * The list is stored as given, and getExchangeList returns this same list.
	 */
	public void setExchangeList(ArrayList<ExchangeGoods> exchangeList) {
		this.exchangeList = exchangeList;
	}
	class Holder {
		LinearLayout table_head_ll;
		TextView sequence_text;// 序列
		TextView goods_name_text;// 商品名称
		TextView inventory_num_text;// 可兑换数量
		TextView exchange_unit_text; // 兑换单位
		TextView integral_text;// 所需积分
		ImageView exchangegoods_list_item_checkbox;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
}
