/*
 * Binds a list of inventory report rows to list item views for an AdapterView. The caller supplies
 * the rows through setiReportsList, and getCount reports zero until then. getView fills a recycled
 * or newly inflated row with the goods fields of the entry at that position. Each row's child
 * views are looked up once and cached in a ViewHold stored as the view's tag, and the final row
 * gets a different background selector.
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
import com.elvomex.ezmpos.bean.InventoryReport;

import java.util.ArrayList;

/**
 * 存放查询结果的适配器
 */
public class InventoryReportDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Rows to display; null until set, which makes the list appear empty.
	 */
	private ArrayList<InventoryReport> iReportsList;

	public InventoryReportDetailsAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<InventoryReport> getiReportsList() {
		return iReportsList;
	}

	/**
	 * Keeps the caller's list by reference rather than a copy.
	 */
	public void setiReportsList(ArrayList<InventoryReport> iReportsList) {
		this.iReportsList = iReportsList;
	}

	@Override
	public int getCount() {
		return iReportsList == null ? 0 : iReportsList.size();
	}

	@Override
	public Object getItem(int position) {
		return iReportsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold vHold;
		// Only a freshly inflated row pays for the findViewById lookups; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {
			vHold = new ViewHold();
			convertView = inflater.inflate(R.layout.inventory_report_details_item, null);
			// 显示放大区域
			vHold.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			// 显示商品名称
			vHold.goods_text = (TextView) convertView.findViewById(R.id.goods_text);
			// 显示商品类型
			vHold.goods_type_text = (TextView) convertView.findViewById(R.id.goods_type_text);
			// 显示商品单位
			vHold.util_text = (TextView) convertView.findViewById(R.id.util_text);
			// 显示商品数量
			vHold.num_text = (TextView) convertView.findViewById(R.id.num_text);
			// 显示商品均价
			vHold.avg_price_text = (TextView) convertView.findViewById(R.id.avg_price_text);
			// 显示商品总价
			vHold.total_price_text = (TextView) convertView.findViewById(R.id.total_price_text);
			// 显示商品入库日期
			vHold.storage_time_text = (TextView) convertView.findViewById(R.id.storage_time_text);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		if (iReportsList.size() > 0) {
			vHold.goods_text.setText(iReportsList.get(position).getGoods_name());
			vHold.storage_time_text.setText(iReportsList.get(position).getStorage_time());
			vHold.goods_type_text.setText(iReportsList.get(position).getGoods_type());
			vHold.util_text.setText(iReportsList.get(position).getUtil());
			vHold.num_text.setText(iReportsList.get(position).getNum());
			// Concatenating with an empty string turns the price value into its text form for
			// setText.
			vHold.avg_price_text.setText(iReportsList.get(position).getAvg_price()+"");
			vHold.total_price_text.setText(iReportsList.get(position).getTotal_price()+"");
			// The normal selector is set on every bind first, so a recycled view that last showed
			// the final row loses the last-row background; with 5 rows, only position 4 ends with
			// the last-row selector.
			vHold.table_head_ll.setBackgroundResource(R.drawable.listview_click_selector);
			if (position == iReportsList.size() - 1) {
				vHold.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return convertView;
	}

	/**
	 * Cache of one row's child views, filled on inflation and read back through getTag.
	 */
	private class ViewHold {
		private LinearLayout table_head_ll;
		private TextView goods_text;
		private TextView goods_type_text;
		private TextView util_text;
		private TextView num_text;
		private TextView avg_price_text;
		private TextView total_price_text;
		private TextView storage_time_text;
	}
}
