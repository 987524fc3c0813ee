/*
 * Shows a list of orders as swipeable rows, each with a left part holding the row's details and a
 * right part as wide as the SwipeListView's right-view width. getView recycles row views through a
 * Holder stored as the view tag. It fills the left part with a 1-based sequence number, the order
 * id, the real amount prefixed with ￥, and the table number or "--". Tapping the right part passes
 * the row position to the listener set through setOnRightItemClickListener.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * @Title: CashierhanddutyAdapter.java
 * @Package com.elvomex.ezmpos.adapter.cashier
 * @Description: 收银交班适配器
 */
public class CashierhanddutyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Order> orderList;
	private LayoutInflater inflater;
	// 右边控件的宽度
	private int mRightWidth;
	private SwipeListView swipeListView;

	/**
	 * The right-part width is read once here, so later changes to the SwipeListView's width are
	 * not picked up.
	 */
	public CashierhanddutyAdapter(Context context, ArrayList<Order> orderList,
			SwipeListView swipeListView) {
		super();
		this.context = context;
		this.orderList = orderList;
		this.swipeListView = swipeListView;
		this.mRightWidth = swipeListView.getRightViewWidth();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * This constructor leaves the list and swipe view null and mRightWidth at 0, so getCount
	 * returns 0 until setOrderList is called.
	 */
	public CashierhanddutyAdapter(Context contex) {
		super();
		context = contex;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as an empty list.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// This throws if the list is null or the position is out of range.
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 通过滑动方式显示列表
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.cashier_handdtudy_item,
					null);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			holder.handduty_sequence_text = (TextView) convertView
					.findViewById(R.id.handduty_sequence_text);
			holder.handduty_date_text = (TextView) convertView
					.findViewById(R.id.handduty_date_text);

			holder.goods_accountmoney_text = (TextView) convertView
					.findViewById(R.id.goods_accountmoney_text);

			holder.table_no_text = (TextView) convertView
					.findViewById(R.id.table_no_text);

			holder.item_right_delete_text = (TextView) convertView
					.findViewById(R.id.item_right_delete_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The layout params are reset on every bind, so a recycled view always gets a full-width
		// left part and a right part of mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		if (orderList.size() > 0) {
			// Position 0 is shown as "1".
			holder.handduty_sequence_text.setText((position + 1) + "");
			holder.handduty_date_text.setText(orderList.get(position)
					.getOrder_id());
			holder.goods_accountmoney_text.setText("￥"
					+ orderList.get(position).getOrder_real_account());
			if (TextUtils.isEmpty(orderList.get(position).getTableNo())) {
				holder.table_no_text.setText("--");
			} else {
				holder.table_no_text
						.setText(orderList.get(position).getTableNo());
			}

		}
		// A new listener is made on each bind so that it captures this row's position. mListener
		// is read at click time, so it may be set after the rows are bound.
		holder.item_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		if (swipeListView != null) {
			// The right part is hidden on every bind, so a view that was recycled while swiped
			// open shows up closed at its new position.
			swipeListView.hiddenRight(convertView);
		}
		return convertView;

	}

	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	/**
	 * This only replaces the reference and does not refresh the list.
	 */
	public void setOrderList(ArrayList<Order> orderList) {
		this.orderList = orderList;
	}

	class Holder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView handduty_sequence_text;
		TextView handduty_date_text;
		TextView goods_number_text;
		TextView goods_accountmoney_text;
		TextView table_no_text;
		TextView item_right_delete_text;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}
