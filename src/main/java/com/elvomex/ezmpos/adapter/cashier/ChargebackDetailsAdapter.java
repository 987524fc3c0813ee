/*
 * Renders the rows of a refund detail list: row number, name, unit price, quantity and line total
 * for each goods item. The row count comes from the goods list. When a return list is set, rows
 * are drawn first from the returned goods and then from the order goods, so goods is expected to
 * be as long as the two combined. Returned rows get the navigation_bg text color, and the last row
 * gets a gray background. The lists come in through the constructor or the setters, and getView
 * only reads them.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.CalcUtils;

import java.util.ArrayList;

/**
 * @Title: ChargebackDetailsAdapter.java
 * @Package com.elvomex.ezmpos.adapter.cashier
 * @Description: 退单详情适配器
 */
public class ChargebackDetailsAdapter extends BaseAdapter {

	private ArrayList<Goods> goods;
	private ArrayList<Goods> returnGoods;
	private ArrayList<Goods> orderGoods;

	private Context mContext;
	private LayoutInflater inflater;

	public ChargebackDetailsAdapter(ArrayList<Goods> good, Context mContext) {
		super();
		this.goods = good;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Leaves goods null until setList is called, and getCount reports zero rows until then.
	 */
	public ChargebackDetailsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int poistion, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so colors and backgrounds set below never carry
		// over from a recycled view.
		View view = inflater.inflate(R.layout.order_details_titlebar, null);
		LinearLayout order_details_list_title_ll = (LinearLayout) view
				.findViewById(R.id.order_details_list_title_ll);
		TextView orderdetails_number_item_text = (TextView) view
				.findViewById(R.id.orderdetails_number_item_text);
		TextView orderdetails_name_item_text = (TextView) view
				.findViewById(R.id.orderdetails_name_item_text);
		TextView orderdetails_price_item_text = (TextView) view
				.findViewById(R.id.orderdetails_price_item_text);
		TextView orderdetails_sum_item_text = (TextView) view
				.findViewById(R.id.orderdetails_sum_item_text);
		TextView orderdetails_total_item_text = (TextView) view
				.findViewById(R.id.orderdetails_total_item_text);
	
		if (goods.size() > 0) {
			Goods g = null;
			// With returnGoods set, positions split across two lists. With 2 returned and 3 order
			// goods, positions 0 and 1 read returnGoods, and position 4 reads orderGoods.get(2).
			// orderGoods must therefore be set whenever goods is longer than returnGoods.
			if (returnGoods != null) {
				if (poistion < returnGoods.size()) {
					g = returnGoods.get(poistion);
				} else {
					g = orderGoods.get(poistion - returnGoods.size());
				}

				// When every row is a returned item, all rows get the color. Otherwise only
				// positions before returnGoods.size() do, so order-goods rows keep the layout's
				// default color.
				if (goods.size() == returnGoods.size()) {
					orderdetails_number_item_text.setTextColor(mContext
							.getResources().getColor(R.color.navigation_bg));
					orderdetails_name_item_text.setTextColor(mContext
							.getResources().getColor(R.color.navigation_bg));
					orderdetails_price_item_text.setTextColor(mContext
							.getResources().getColor(R.color.navigation_bg));
					orderdetails_sum_item_text.setTextColor(mContext
							.getResources().getColor(R.color.navigation_bg));
					orderdetails_total_item_text.setTextColor(mContext
							.getResources().getColor(R.color.navigation_bg));
				} else {
					if (poistion < returnGoods.size()) {
						orderdetails_number_item_text.setTextColor(mContext
								.getResources().getColor(R.color.navigation_bg));
						orderdetails_name_item_text.setTextColor(mContext
								.getResources().getColor(R.color.navigation_bg));
						orderdetails_price_item_text.setTextColor(mContext
								.getResources().getColor(R.color.navigation_bg));
						orderdetails_sum_item_text.setTextColor(mContext
								.getResources().getColor(R.color.navigation_bg));
						orderdetails_total_item_text.setTextColor(mContext
								.getResources().getColor(R.color.navigation_bg));
					}
				}
			} else {
				// Without a return list, rows map one-to-one onto goods.
				g = goods.get(poistion);
			}
			// Row numbers are one-based.
			orderdetails_number_item_text.setText((poistion + 1) + "");
			orderdetails_name_item_text.setText(g.getGoods_name());
			orderdetails_price_item_text.setText("￥" + g.getGoods_price());
			orderdetails_sum_item_text.setText(g.getOrder_goods_num() + "");
			// The line total is quantity times unit price, passed through
			// CalcUtils.reserved2Decimal; for example, 3 units at 2.5 give 7.5 before that call.
			orderdetails_total_item_text.setText("￥"
					+ CalcUtils.reserved2Decimal(g.getOrder_goods_num()
							* g.getGoods_price()));
			// Only the last row, counted by the goods list, gets the gray list background.
			if(poistion == goods.size() - 1){
				order_details_list_title_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}
		}
		return view;
	}

	public ArrayList<Goods> getList() {
		return goods;
	}

	public void setList(ArrayList<Goods> list) {
		this.goods = list;
	}

	public ArrayList<Goods> getReturnGoods() {
		return returnGoods;
	}

	public void setReturnGoods(ArrayList<Goods> returnGoods) {
		this.returnGoods = returnGoods;
	}

	public ArrayList<Goods> getOrderGoods() {
		return orderGoods;
	}

	public void setOrderGoods(ArrayList<Goods> orderGoods) {
		this.orderGoods = orderGoods;
	}
}
