/*
 * Fills a list with a customer's consumption records, one row per ConsumeRecord showing a 1-based
 * sequence number, the order number, the amount prefixed with ￥ and the integral earned. The list
 * comes from the two-argument constructor or from setList, and getCount reports zero rows while it
 * is null. Row views are recycled through a Holder kept in the view tag, and each bind resets the
 * row background so only the last row gets the last-row selector.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.ConsumeRecord;

import java.util.ArrayList;

/**
 * 顾客信息-消费记录
 * 
 * **/
public class DetailsConsumeistAdapter  extends BaseAdapter {
	private Context mContext;
	private ArrayList<ConsumeRecord> rlist;
	private LayoutInflater inflater; 
	/**
	 * Starts at -1 and is touched only by getPostion and setPostion, because getView's parameter
	 * of the same name shadows it.
	 */
	private int postion =-1;
	public DetailsConsumeistAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	public DetailsConsumeistAdapter(ArrayList<ConsumeRecord> record, Context mContext) {
		this.rlist = record;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return rlist == null ? 0 :rlist.size();
	}
	@Override
	public Object getItem(int position) {
		return rlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when the list offers none to recycle, and the Holder caches the
		// child lookups so a recycled row skips findViewById.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.consumerecord_titlebar, null);
			holder.consume_item_ll = (LinearLayout) view.findViewById(R.id.consume_item_ll);
			holder.consume_numbers_text = (TextView) view.findViewById(R.id.consume_numbers_text);
			holder.consume_orderno_text = (TextView) view.findViewById(R.id.consume_orderno_text);
			holder.consume_recordmoney_text = (TextView) view.findViewById(R.id.consume_recordmoney_text);
			holder.consume_acquireintegral_text = (TextView) view.findViewById(R.id.consume_acquireintegral_text);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		if (rlist.size()>0) {
			// Position 0 is shown as "1". The +"" turns the int into text, since setText(int)
			// would read it as a string resource id.
			holder.consume_numbers_text.setText(postion+1+"");
			holder.consume_orderno_text.setText(rlist.get(postion).getOrder_no());
			holder.consume_recordmoney_text.setText("￥"+rlist.get(postion).getConsume_money());
			holder.consume_acquireintegral_text.setText(rlist.get(postion).getConsume_integrate()+"");
			holder.consume_numbers_text.setTag(postion);
			  // 判断是否是集合的最后一个  给它设置背景色
			holder.consume_item_ll.setBackgroundResource(R.drawable.listview_click_selector);
            if (postion==rlist.size()-1) {
            	holder.consume_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return view;
	}
	class Holder{
		LinearLayout consume_item_ll;
		TextView consume_numbers_text;
		TextView consume_orderno_text;
		TextView consume_recordmoney_text;
		TextView consume_acquireintegral_text;
	}
	public ArrayList<ConsumeRecord> getList() {
		return rlist;
	}
	public void setList(ArrayList<ConsumeRecord> list) {
		this.rlist = list;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
}
