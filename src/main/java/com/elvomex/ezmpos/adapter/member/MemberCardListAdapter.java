/*
 * Binds MemberCard records to swipeable rows showing each card's name, rebate, start and stop
 * integral and member count, with delete and edit views on a right-hand panel. The three-argument
 * constructor wires a SwipeListView and one shared click listener but leaves the list null until
 * setList supplies it. The two-argument constructor takes the list but sets neither. getView
 * reuses rows through the Holder tag, sizes both panels, tags the action views with the row
 * position, and then hands the row to the SwipeListView when one is set.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.MemberCard;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class MemberCardListAdapter extends BaseAdapter {

	/**
	 * Backing data, null until supplied; getCount then reports zero rows. setList only swaps the
	 * reference and does not call notifyDataSetChanged.
	 */
	private  ArrayList<MemberCard> List;
	private Context mContext;
	private LayoutInflater inflater;
	private SwipeListView swipeListView;
	/**
	 * Used as the pixel width of the right-hand action panel and read once at construction. It
	 * stays 0 with the two-argument constructor.
	 */
	private int mRightWidth;
	private View.OnClickListener mOnClickListener;

	public MemberCardListAdapter(Context mContext,
			SwipeListView swipeListView, android.view.View.OnClickListener onClickListener) {
		this.mContext = mContext;
		this.swipeListView = swipeListView;
		this.mOnClickListener = onClickListener;
		mRightWidth = swipeListView.getRightViewWidth();
		this.inflater = LayoutInflater.from(mContext);
	}
	/**
	 * Without a SwipeListView, mOnClickListener stays null, so the delete and edit views get no
	 * listener, and mRightWidth stays 0, giving the right panel zero width.
	 */
	public MemberCardListAdapter(ArrayList<MemberCard> List,Context mContext) {
		this.List = List;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);;
	}
	@Override
	public int getCount() {
		return List==null?0:List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		Holder holder = null;
		// Inflate and look up the children only for a fresh row; a recycled convertView already
		// carries its Holder as its tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.membercard_titlebar, null);
			holder.member_card_ll = (LinearLayout) convertView.findViewById(R.id.member_card_ll);
			holder.member_card_list_levle_text = (TextView) convertView.findViewById(R.id.member_card_list_levle_text);
			holder.member_card_item_rebate_text = (TextView) convertView.findViewById(R.id.member_card_item_rebate_text);
			holder.member_card_item_start_integral_text = (TextView) convertView.findViewById(R.id.member_card_item_start_integral_text);
			holder.member_card_item_stop_integral_text = (TextView) convertView.findViewById(R.id.member_card_item_stop_integral_text);
			holder.item_left =  (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.item_right_delete_text=(TextView) convertView.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text=(TextView) convertView.findViewById(R.id.item_right_edit_text);
			holder.member_num_text = (TextView) convertView.findViewById(R.id.member_num_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Reapplied on every bind: the left panel fills the row and the right panel is mRightWidth
		// wide.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		holder.item_right_delete_text.setOnClickListener(mOnClickListener);
		holder.item_right_edit_text.setOnClickListener(mOnClickListener);
		// The position is reset on each bind because a recycled row may now show another card; the
		// shared listener can read this boxed Integer from the clicked view.
		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		if(List.size()>0){
		holder.member_card_list_levle_text.setText(List.get(position).getMembercard_name());
		holder.member_card_item_rebate_text.setText(List.get(position).getMembercard_rebate()+"");
		holder.member_card_item_start_integral_text.setText(List.get(position).getMembercard_start_integral()+"");
		holder.member_card_item_stop_integral_text.setText(List.get(position).getMembercard_stop_integral()+"");
		holder.member_num_text.setText(List.get(position).getMember_num());
		}
		// Only the final row gets the gray backdrop, e.g. position 4 when there are 5 cards.
		if(position==List.size()-1){
			holder.member_card_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		}
		// Runs on every bind, recycled rows included, and is skipped when the two-argument
		// constructor was used.
		if(swipeListView != null){
			swipeListView.hiddenRight(convertView);
		}
		return  convertView;
	}
	
	 /**
	  * Caches the row's child views so findViewById runs once per inflated row rather than on
	  * every bind.
	  */
	 class Holder{
		 public  LinearLayout member_card_ll;
		 public TextView member_num_text;
		 public TextView member_card_list_levle_text;
		 public TextView member_card_item_rebate_text;
		 public TextView member_card_item_start_integral_text;
		 public TextView member_card_item_stop_integral_text;
		 public LinearLayout item_left;
		 public RelativeLayout item_right;
		 public TextView item_right_delete_text;
		 public TextView item_right_edit_text;
	 }
	 
	 
	public ArrayList<MemberCard> getList() {
		return List;
	}
	public void setList(ArrayList<MemberCard> list) {
		List = list;
	}
	
}
