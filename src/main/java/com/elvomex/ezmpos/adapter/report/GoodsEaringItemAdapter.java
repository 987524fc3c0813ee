/*
 * Lists one product profit line per EaringReport, showing name, quantity sold, sale price, cost,
 * profit amount and profit rate. Its data normally comes in through the constructor, as
 * GoodsEaringReportAdapter does when it builds a nested list for each product type. The last row
 * gets its own background selector so it can be styled apart from the others.
 */
package com.elvomex.ezmpos.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.EaringReport;

import java.util.ArrayList;

public class GoodsEaringItemAdapter extends BaseAdapter{
	private ArrayList<EaringReport> erArrayList;
	private LayoutInflater inflater;
	private Context mContext;
	public GoodsEaringItemAdapter(Context context,ArrayList<EaringReport> erArrayList){
		this.erArrayList=erArrayList;
		this.mContext=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return erArrayList ==null ? 0:erArrayList.size();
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
			convertView = inflater.inflate(R.layout.goods_profit_report_item_list, null);
			holder.table_head_ll=(LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.goods_name_text=(TextView) convertView.findViewById(R.id.goods_name_text);
			holder.sales_number_text=(TextView) convertView.findViewById(R.id.sales_number_text);
			holder.sale_price_text=(TextView) convertView.findViewById(R.id.sale_price_text);
			holder.sale_cost_text=(TextView) convertView.findViewById(R.id.sale_cost_text);
			holder.sale_earning_text=(TextView) convertView.findViewById(R.id.sale_earning_text);
			holder.sale_earning_rate_text=(TextView) convertView.findViewById(R.id.sale_earning_rate_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(erArrayList.size()>0){
		holder.goods_name_text.setText(erArrayList.get(position).getName());
		// Getter results are joined to an empty string so that setText receives text whatever
		// their type; an int passed straight to setText would be read as a resource id.
		holder.sales_number_text.setText(""+erArrayList.get(position).getSales_num());
		holder.sale_price_text.setText(""+erArrayList.get(position).getSales_price());
		holder.sale_cost_text.setText(""+erArrayList.get(position).getNew_cost());
		holder.sale_earning_text.setText(""+erArrayList.get(position).getMaori());
		holder.sale_earning_rate_text.setText(erArrayList.get(position).getGross_profit());
		// The normal selector is set on every bind, before the last-row check. A recycled view
		// that last showed the final row therefore drops the last-row selector.
		holder.table_head_ll.setBackgroundResource(R.drawable.listview_click_selector);
		// Only the final entry gets the last-row selector, for example index 4 of a five-entry
		// list.
		if(position ==erArrayList.size() - 1){
			holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
		}
		
		}
		return convertView;
	}
	
    private class Holder{
		private LinearLayout table_head_ll;
		private TextView goods_name_text;
		private TextView sales_number_text;
		private TextView sale_price_text;
		private TextView sale_cost_text;
		private TextView sale_earning_text;
		private TextView sale_earning_rate_text;
	}

	public ArrayList<EaringReport> getErArrayList() {
		return erArrayList;
	}

	public void setErArrayList(ArrayList<EaringReport> erArrayList) {
		this.erArrayList = erArrayList;
	}

}
