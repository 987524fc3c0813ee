/*
 * Shows an order's goods as rows of serial number, name, unit price, ordered quantity and line
 * total. The list comes from the constructor or from setList; with no list the adapter reports
 * zero rows. Each row's view is built again on every call, without recycling.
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

public class OrderDetailsListAdapter extends BaseAdapter {
    private ArrayList<Goods> goods;
    private LayoutInflater inflater;
    private Context mContext;

    public OrderDetailsListAdapter(ArrayList<Goods> good, Context context) {
        this.goods = good;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves the list null, so getCount returns 0 until setList is called.
     */
    public OrderDetailsListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return null == goods ? 0 : goods.size();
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
        // A new view is inflated on each call and convertView is ignored, so nothing from an
        // earlier row carries over, not even the last-row background.
        View view = inflater.inflate(R.layout.order_details_titlebar, null);
        LinearLayout order_details_list_title_ll = (LinearLayout) view.findViewById(R.id.order_details_list_title_ll);
        TextView orderdetails_number_item_text = (TextView) view.findViewById(R.id.orderdetails_number_item_text);
        TextView orderdetails_name_item_text = (TextView) view.findViewById(R.id.orderdetails_name_item_text);
        TextView orderdetails_price_item_text = (TextView) view.findViewById(R.id.orderdetails_price_item_text);
        TextView orderdetails_sum_item_text = (TextView) view.findViewById(R.id.orderdetails_sum_item_text);
        TextView orderdetails_total_item_text = (TextView) view.findViewById(R.id.orderdetails_total_item_text);
        if (goods.size() > 0) {
            Goods g = goods.get(poistion);
            // One-based serial number: position 0 shows "1".
            orderdetails_number_item_text.setText((poistion + 1) + "");
            orderdetails_name_item_text.setText(g.getGoods_name());
            orderdetails_price_item_text.setText("￥" + g.getGoods_price());
            orderdetails_sum_item_text.setText(g.getOrder_goods_num() + "");
            // The line total is quantity times unit price; for example, 3 × 2.5 = 7.5 is passed to
            // CalcUtils.reserved2Decimal before the "￥" prefix is added.
            orderdetails_total_item_text.setText("￥" + CalcUtils.reserved2Decimal(g.getOrder_goods_num()
                    * g.getGoods_price()));
            // The last row alone gets the normal gray background; other rows keep the layout's own
            // background.
            if (poistion == goods.size() - 1) {
                order_details_list_title_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
            }
        }
        return view;
    }

    public ArrayList<Goods> getList() {
        return goods;
    }

    public void setList(ArrayList<Goods> list) {
        goods = list;
    }
}
