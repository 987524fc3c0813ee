/*
 * Binds a list of PreferemtoalGoods promotions to rows of a SwipeListView. Each row has a left
 * content area and a right panel holding delete and edit texts. The right panel's width is read
 * from the list once, in the constructor, and applied to every row. Both panel texts share the one
 * click listener given by the caller, and each carries its row position as a tag so the listener
 * can tell which entry was tapped. Data arrives through setPreList, and getView fills in the
 * title, a status label derived from the begin and end times, the message and the two times.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.PreferemtoalGoods;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class PreferentialGoosAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PreferemtoalGoods> preList;
	private OnClickListener mOnClickListener;
	/**
	 * Kept for callers through getType and setType; it starts at 1 and getView does not read it.
	 */
	private  int type=1;
	private SwipeListView swipeListView;
	/**
	 * Width of the right panel as the list reports it at construction; it is not read again
	 * afterwards.
	 */
	private int mRightWidth = 0;
	public PreferentialGoosAdapter(Context context,SwipeListView listView,OnClickListener mOnClickListener){
		this.mContext=context;
		this.swipeListView=listView;
		this.mOnClickListener=mOnClickListener;
		mRightWidth=swipeListView.getRightViewWidth();
		this.mInflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn before setPreList is called.
		return preList==null? 0: preList.size();
	}
	@Override
	public Object getItem(int position) {
		return preList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.preferential_goods_litem, null);
			holder.preferemtoa_title_text=(TextView) convertView.findViewById(R.id.preferemtoa_title_text);
			holder.preferemtoa_goods_status_btn=(Button) convertView.findViewById(R.id.preferemtoa_goods_status_btn);
			holder.preferential_message_text=(TextView) convertView.findViewById(R.id.preferential_message_text);
			holder.begin_time=(TextView) convertView.findViewById(R.id.begin_time);
			holder.end_time=(TextView) convertView.findViewById(R.id.end_time);
			holder.item_left=(RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right=(RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.item_right_delete_text=(TextView) convertView.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text=(TextView) convertView.findViewById(R.id.item_right_edit_text);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		// Tags are rewritten on every bind because recycled rows still carry the position of the
		// entry they showed before, so the tag always matches the entry now shown.
		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		holder.item_right_delete_text.setOnClickListener(mOnClickListener);
		holder.item_right_edit_text.setOnClickListener(mOnClickListener);
		// The left area is set to fill the row and the right panel to the fixed width from the
		// constructor. LinearLayout params are used, so both views' parent must be a LinearLayout.
		android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(mRightWidth,
				LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		if(preList.size()>0){
			holder.preferemtoa_title_text.setText(preList.get(position).getDiscount_title());
			String start_time=preList.get(position).getBegin_time();
			String stop_time=preList.get(position).getEnd_time();
			// The status text picks the button colour: one literal gives the yellow background and
			// the other the gray one. Any other value leaves the background as it is.
			String status=StringUtil.getActivityStatus(start_time, stop_time);
			holder.preferemtoa_goods_status_btn.setText(status);
			if(status.equals("进行中")){
				holder.preferemtoa_goods_status_btn.setBackgroundResource(R.drawable.state_yellow);
			}else if(status.equals("已结束")){
				holder.preferemtoa_goods_status_btn.setBackgroundResource(R.drawable.button_gray);
			}
			// When the message contains the marker, its first four characters (the marker's
			// length) are cut off, so "[周期]abc" shows as "abc".
			if(preList.get(position).getDiscount_message().indexOf("[周期]")!=-1){
				holder.preferential_message_text.setText(preList.get(position).getDiscount_message().substring(4));
			}else{
				holder.preferential_message_text.setText(preList.get(position).getDiscount_message());
			}
			holder.begin_time.setText(preList.get(position).getBegin_time());
			holder.end_time.setText(preList.get(position).getEnd_time());
		}
		// Every row, new or recycled, is passed to the list's hiddenRight after binding and before
		// it is returned.
		swipeListView.hiddenRight(convertView);
		return convertView;
	}
	class Holder{
		TextView  preferemtoa_title_text,preferential_message_text,begin_time,end_time,item_right_delete_text,item_right_edit_text;
		Button  preferemtoa_goods_status_btn;
		RelativeLayout  item_left,item_right;
	}
	public ArrayList<PreferemtoalGoods> getPreList() {
		return preList;
	}
	/**
	 * Only swaps the reference; the list redraws once notifyDataSetChanged is called.
	 */
	public void setPreList(ArrayList<PreferemtoalGoods> preList) {
		this.preList = preList;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
