/*
 * Turns a list of User objects into rows for a swipeable list, each showing real name, user name,
 * sex and position, plus a right-hand part holding delete and edit labels. getView inflates a row
 * layout once, caches its child views in a Holder stored as the view's tag, and rebinds data on
 * every call. The delete and edit labels are tagged with the row position and share one click
 * listener from the caller, so that listener can read the tag to find the user. The right part's
 * width comes from the SwipeListView, and each bound row is passed to its hiddenRight before being
 * returned.
 */
package com.elvomex.ezmpos.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class PersonMessageListAdapter extends BaseAdapter {
	/**
	 * Backing users; when null, getCount reports zero rows.
	 */
	private ArrayList<User> List;
	private LayoutInflater inflater;
	private Context mContext;

	private SwipeListView swipeListView;
	/**
	 * Read once from the SwipeListView in the first constructor and used as the fixed width of
	 * every row's right part.
	 */
	private int mRightWidth;
	private OnClickListener mClickListener;
	/**
	 * Starts at -1 and is only read or written through getPostion and setPostion; getView's
	 * parameter of the same name hides it.
	 */
	private int postion = -1;

	public PersonMessageListAdapter(Context mContext,
			SwipeListView swipeListView, OnClickListener onclickistener) {
		this.mContext = mContext;
		this.swipeListView = swipeListView;
		this.mRightWidth = swipeListView.getRightViewWidth();
		this.mClickListener = onclickistener;
		this.inflater = LayoutInflater.from(mContext);
	}

	public PersonMessageListAdapter(ArrayList<User> list, Context mContext) {
		List = list;
		this.mContext = mContext;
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
		// The id is just the position, so it changes whenever rows shift.
		return position;
	}

	/**
	 * 获取position 注意在设置或更新TextView和ImageView一定要把holder放在判断在外面
	 */
	@Override
	public View getView(final int postion, View convertView, ViewGroup view) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.person_message_titlebar,
					null);
			holder.person_message_ll = (LinearLayout) convertView
					.findViewById(R.id.person_message_ll);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.person_message_name_text = (TextView) convertView
					.findViewById(R.id.person_message_name_text);
			holder.person_message_username_text = (TextView) convertView
					.findViewById(R.id.person_message_username_text);
			holder.person_message_sex_text = (TextView) convertView
					.findViewById(R.id.person_message_sex_text);
			holder.person_message_position_text = (TextView) convertView
					.findViewById(R.id.person_message_position_text);
			holder.item_right_delete_text = (TextView) convertView
					.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text = (TextView) convertView
					.findViewById(R.id.item_right_edit_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// These layout params are reapplied on every call, so rows built earlier and reused still
		// get the current right width.
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LayoutParams lp2 = new LayoutParams(mRightWidth,
				LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// Tags are reset on every call because a reused view keeps its old tag; a view first shown
		// as row 3 and reused for row 7 must report 7.
		holder.item_right_delete_text.setTag(postion);
		holder.item_right_edit_text.setTag(postion);
		holder.item_right_delete_text.setOnClickListener(mClickListener);
		holder.item_right_edit_text.setOnClickListener(mClickListener);

		if (List.size() > 0) {
			// Concatenating with "" turns a null field into the text "null" rather than failing.
			holder.person_message_name_text.setText(List.get(postion)
					.getUser_real_name()
					+ "");
			holder.person_message_username_text.setText(List.get(postion)
					.getUser_name() + "");
			holder.person_message_sex_text
					.setText(List.get(postion).getSex() + "");
			holder.person_message_position_text.setText(List.get(postion)
					.getUser_position() + "");
		}
		// Only the final row gets the gray backdrop; with five users, that is position 4.
		if (postion == List.size() - 1) {
			holder.person_message_ll
					.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		}
		swipeListView.hiddenRight(convertView);
		return convertView;
	}

	public ArrayList<User> getList() {
		return List;
	}

	public void setList(ArrayList<User> List) {
		this.List = List;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a new row is inflated.
	 */
	class Holder {
		LinearLayout person_message_ll;
		RelativeLayout item_left, item_right;
		TextView person_message_name_text;
		TextView person_message_username_text;
		TextView person_message_sex_text;
		TextView person_message_position_text;
		TextView item_right_delete_text;
		TextView item_right_edit_text;
	}

}
