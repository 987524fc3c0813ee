/*
 * Binds Member records to swipeable rows showing name, card number, type, residual integral,
 * discount rate and balance, with delete and edit views on a right-hand panel. The SwipeListView
 * constructor sets the panel width and one shared click listener but leaves the list null until
 * setList. The list constructor leaves the SwipeListView and listener unset. Rows are recycled
 * through a Holder stored as the view's tag, action views are tagged with their row position on
 * every bind, and each bound row is passed to the SwipeListView when one exists.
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
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class MemberMessageListAdapter extends BaseAdapter {

	/**
	 * Null until supplied, in which case getCount reports zero. setList only swaps the reference
	 * and does not call notifyDataSetChanged.
	 */
	private ArrayList<Member> List;
	private Context mContext;
	private LayoutInflater inflater;
	private int mRightWidth;
	private SwipeListView swipeListView;
	private View.OnClickListener mOnClickListener;

	/**
	 * No SwipeListView here: mRightWidth stays 0 and mOnClickListener stays null, so the right
	 * panel gets zero width and the action views get no listener.
	 */
	public MemberMessageListAdapter(ArrayList<Member> list, Context mContext) {
		List = list;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	public MemberMessageListAdapter(Context mContext,
			SwipeListView swipeListView, android.view.View.OnClickListener onClickListener) {
		this.mContext = mContext;
		this.swipeListView = swipeListView;
		this.mOnClickListener = onClickListener;
		// Read once at construction; a later change to the SwipeListView's right-view width does
		// not reach this adapter.
		mRightWidth = swipeListView.getRightViewWidth();
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return List == null ? 0 : List.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflate a new row and look up its children once; recycled rows reuse the Holder kept in
		// their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.member_message_titlebar,
					null);
			holder.member_message_list_item_ll = (LinearLayout) convertView
					.findViewById(R.id.member_message_list_item_ll);
			holder.member_message_list_item_name_text = (TextView) convertView
					.findViewById(R.id.member_message_list_item_name_text);
			holder.member_message_list_item_card_text = (TextView) convertView
					.findViewById(R.id.member_message_list_item_card_text);
			holder.member_message_list_item_type_text = (TextView) convertView
					.findViewById(R.id.member_message_list_item_type_text);
			holder.member_message_list_item_integrate_text = (TextView) convertView
					.findViewById(R.id.member_message_list_item_integrate_text);
			holder.member_message_list_item_rebate_text = (TextView) convertView
					.findViewById(R.id.member_message_list_item_rebate_text);
			holder.balance_text = (TextView) convertView
					.findViewById(R.id.balance_text);
			holder.item_left = (LinearLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.item_right_delete_text = (TextView) convertView
					.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text = (TextView) convertView
					.findViewById(R.id.item_right_edit_text);
			convertView.setTag(holder);
		} else {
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
		// Re-tagged on each bind because a recycled row may now show a different member; the
		// shared listener can read this Integer to find the row.
		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		if (List.size() > 0) {
			// Appending "" turns the getter's value into a String for setText, so a null name
			// shows as the text "null".
			holder.member_message_list_item_name_text.setText(List
					.get(position).getMember_name()
					+ "");
			holder.member_message_list_item_type_text.setText(List
					.get(position).getMember_type()
					+ "");
			holder.member_message_list_item_integrate_text.setText(List.get(position).getMember_residual_integral());
			// The discount rate is not shown raw; it is first passed through
			// StringUtil.getMemberIntegral.
			holder.member_message_list_item_rebate_text.setText(StringUtil.getMemberIntegral(List.get(position).getDiscount_rate()));
			holder.member_message_list_item_card_text.setText(List
					.get(position).getMem_icard()
					+ "");
			holder.balance_text.setText(List
					.get(position).getMember_remainder()
					+ "");
			// Only the last row gets the gray backdrop, e.g. position 9 of 10 members; this check
			// sits inside the non-empty branch.
			if (position == List.size() - 1) {
				holder.member_message_list_item_ll
						.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}
		}
		// Skipped for adapters built with the list constructor, which never sets swipeListView.
		if (swipeListView != null) {
			swipeListView.hiddenRight(convertView);
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, created once per inflation and stored as the row's tag.
	 */
	class Holder {
		public LinearLayout member_message_list_item_ll;
		public TextView member_message_list_item_name_text;
		public TextView member_message_list_item_card_text;
		public TextView member_message_list_item_type_text;
		public TextView member_message_list_item_integrate_text;
		public TextView member_message_list_item_rebate_text;
		public TextView balance_text;
		LinearLayout item_left;
		RelativeLayout item_right;
		public TextView item_right_delete_text;
		public TextView item_right_edit_text;
	}

	public ArrayList<Member> getList() {
		return List;
	}

	public void setList(ArrayList<Member> list) {
		List = list;
	}

}
