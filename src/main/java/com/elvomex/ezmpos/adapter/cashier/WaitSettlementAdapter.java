/*
 * Binds a list of Order objects to list-view rows, showing a one-based sequence number, the order
 * id, the real amount after a ￥ sign, and the table number or "--" when it is empty. The list
 * arrives through setOrderList, and until then the adapter reports no rows. Each inflated row
 * keeps its child views in a Holder stored as the view tag, so recycled rows skip the lookups.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Order;

import java.util.ArrayList;

public class WaitSettlementAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Order> orderList;

	public WaitSettlementAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any orders are
		// set.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	class Holder {
		RelativeLayout item_left;
		TextView handduty_sequence_text, handduty_date_text,
				goods_number_text, goods_accountmoney_text,table_no_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a new row is inflated and searched for its children; a recycled row reuses the
		// Holder from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater
					.inflate(R.layout.wait_settlement_order_item, null);

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.handduty_sequence_text = (TextView) convertView
					.findViewById(R.id.handduty_sequence_text);
			holder.handduty_date_text = (TextView) convertView
					.findViewById(R.id.handduty_date_text);
			holder.goods_accountmoney_text = (TextView) convertView
					.findViewById(R.id.goods_accountmoney_text);
			holder.table_no_text=(TextView) convertView
					.findViewById(R.id.table_no_text);
			

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (orderList.size() > 0) {
			// The sequence is the position plus one, so position 0 shows "1".
			holder.handduty_sequence_text.setText(position + 1 + "");
			holder.handduty_date_text.setText(orderList.get(position)
					.getOrder_id());
			holder.goods_accountmoney_text.setText("￥"
					+ orderList.get(position).getOrder_real_account());
		
			// A null or empty table number shows "--" instead.
			if(TextUtils.isEmpty(orderList.get(position).getTableNo())){
				holder.table_no_text.setText("--");
			}else{
				holder.table_no_text.setText(orderList.get(position)
						.getTableNo());
			}

		}
		return convertView;
	}

	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<Order> orderList) {
		// The list is stored by reference, and the view only redraws once the caller notifies the
		// adapter.
		this.orderList = orderList;
	}

}
