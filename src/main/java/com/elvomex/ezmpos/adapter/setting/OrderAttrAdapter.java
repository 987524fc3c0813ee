/*
 * Lists order attribute strings in swipeable rows and passes taps on each row's right-hand panel,
 * with the row position, to an onRightItemClickListener. Each row shows its 1-based number, the
 * SOFT_VER value from MainActivity.sysConMap and the attribute text. The right panel's width comes
 * from swipeListView and is read once in the constructor, so the SwipeListView must be ready when
 * the adapter is built.
 */
package com.elvomex.ezmpos.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 订单属性列表
 */
public class OrderAttrAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> orderAttrList;

	private SwipeListView swipeListView;
	private int type = 1;

	/**
	 * Captured once from swipeListView.getRightViewWidth(), so a later change to that width does
	 * not reach rows bound afterwards.
	 */
	private int mRightWidth;

	public OrderAttrAdapter(Context context,
			ArrayList<String> orderAttrList, SwipeListView swipeListView) {
		this.context = context;
		this.orderAttrList = orderAttrList;
		this.swipeListView = swipeListView;
		mRightWidth = swipeListView.getRightViewWidth();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderAttrList == null ? 0 : orderAttrList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderAttrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.order_attr_item_layout, null);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.position_text = (TextView) convertView
					.findViewById(R.id.position_text);
			holder.version_text = (TextView) convertView
					.findViewById(R.id.version_text);
			holder.order_attr_text = (TextView) convertView
					.findViewById(R.id.order_attr_text);
			holder.item_right_delete_text = (TextView) convertView
					.findViewById(R.id.item_right_delete_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Layout params are applied again on every bind: the left part fills the row and the right
		// part takes the fixed mRightWidth.
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LayoutParams lp2 = new LayoutParams(mRightWidth,
				LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// getView runs only for positions below getCount, so this check is true whenever it is
		// reached.
		if (orderAttrList.size() > 0) {
			// position 0 shows "1".
			holder.position_text.setText(position + 1 + "");
			holder.version_text.setText(MainActivity.sysConMap.get("SOFT_VER"));
			holder.order_attr_text.setText(orderAttrList.get(position));
		}
		// A new listener is made on each bind so that it holds the current position, and a
		// recycled row reports the row it now shows.
		holder.item_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		// Every row goes through hiddenRight before being returned, including recycled ones that
		// were swiped before.
		swipeListView.hiddenRight(convertView);
		return convertView;
	}

	/**
	 * Null until setOnRightItemClickListener is called, and taps on the right panel do nothing
	 * while it is null.
	 */
	private onRightItemClickListener mListener = null;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<String> getOrderAttrList() {
		return orderAttrList;
	}

	public void setOrderAttrList(ArrayList<String> orderAttrList) {
		this.orderAttrList = orderAttrList;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	class Holder {
		RelativeLayout item_left, item_right;
		TextView position_text;
		TextView version_text;
		TextView order_attr_text;
		TextView item_right_delete_text;
	}

	/**
	 * Callback for taps on the right panel, where position is the adapter index the row was bound
	 * to.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

}
