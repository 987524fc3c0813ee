/*
 * Shows product profit grouped by type. Each outer row takes one inner list of EaringReport,
 * labels it with the goods type of that list's first entry, and fills an embedded ListView through
 * a GoodsEaringItemAdapter. After that adapter is set, Utility.setListViewHeightBasedOnChildren is
 * called on the nested list to size it.
 */
package com.elvomex.ezmpos.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.EaringReport;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

public class GoodsEaringReportAdapter extends BaseAdapter {
	private ArrayList<ArrayList<EaringReport>> erArrayList;
	private LayoutInflater inflater;
	private Context mContext;

	public GoodsEaringReportAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return erArrayList == null ? 0 : erArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return erArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.goods_profit_report_item,
					null);
			holder.goods_type_text = (TextView) convertView
					.findViewById(R.id.goods_type_text);
			holder.profit_report_list = (ListView) convertView
					.findViewById(R.id.profit_report_list);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each inner list must be non-empty; an empty one makes get(0) throw
		// IndexOutOfBoundsException.
		holder.goods_type_text.setText(erArrayList.get(position).get(0)
				.getGoods_type());
		// A new inner adapter is built on every bind, so a recycled row shows the group at its new
		// position.
		holder.profit_report_list.setAdapter(new GoodsEaringItemAdapter(
				mContext, erArrayList.get(position)));
		// This runs after setAdapter, so the height is worked out from the rows of the adapter
		// just set.
		Utility.setListViewHeightBasedOnChildren(holder.profit_report_list);
		return convertView;
	}

	private class Holder {
		private TextView goods_type_text;
		private ListView profit_report_list;
	}

	public ArrayList<ArrayList<EaringReport>> getErArrayList() {
		return erArrayList;
	}

	public void setErArrayList(ArrayList<ArrayList<EaringReport>> erArrayList) {
		this.erArrayList = erArrayList;
	}

}
