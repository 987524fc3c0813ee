/*
 * Shows inventory items as table rows with a 1-based sequence number, goods name, stock count and
 * alert minimum. The list is supplied through setList after construction, and until then the
 * adapter reports no rows. Rows are recycled through a Holder kept in each view's tag, so each
 * child view is looked up only once. The last row gets a different background from the others.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.InventoryItems;

import java.util.ArrayList;

public class InventoryAlertAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<InventoryItems> list;

	public InventoryAlertAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setList is
		// called.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here; this relies on callers passing only positions below
		// getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// On first use the child views are cached in a Holder stored as the view's tag. A recycled
		// row takes them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.inventory_alert_item, null);
			holder.table_head_ll = (LinearLayout) convertView
					.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView
					.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.invertoty_text = (TextView) convertView
					.findViewById(R.id.invertoty_text);
			holder.invertoty_alert_text = (TextView) convertView
					.findViewById(R.id.invertoty_alert_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The displayed number is the position plus one, so position 0 shows "1".
		holder.sequence_text.setText(new StringBuilder(String
				.valueOf(position + 1)).toString());
		if (list.size() > 0) {
			holder.goods_name_text.setText(list.get(position).getGoods_name());
			holder.invertoty_text.setText(new StringBuilder(String.valueOf(list
					.get(position).getInvent_number())).toString());
			// A null or empty minimum shows as "0" instead of a blank cell.
			if (!TextUtils.isEmpty(list.get(position).getMinStore()))
				holder.invertoty_alert_text.setText(new StringBuilder(String
						.valueOf(list.get(position).getMinStore())).toString());
			else
				holder.invertoty_alert_text.setText("0");
			// The gray background is set first on every row because a recycled view may still
			// carry the last-row background. For a list of 3 items, only position 2 then switches
			// to the normal gray.
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
			if (position == (list.size() - 1)) {
				holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}
		}
		return convertView;
	}

	class Holder {
		LinearLayout table_head_ll;
		TextView sequence_text;
		TextView goods_name_text;
		TextView invertoty_text;
		TextView invertoty_alert_text;
	}

	public ArrayList<InventoryItems> getList() {
		return list;
	}

	/**
	 * The given list is stored directly, and getView reads it on each call.
	 */
	public void setList(ArrayList<InventoryItems> list) {
		this.list = list;
	}

}
