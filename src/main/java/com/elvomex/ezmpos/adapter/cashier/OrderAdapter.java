/*
 * Fills one list row per Order with its ID, real amount, minute-precision order time and a status
 * label. The rows come from the list passed to the constructor or to setOrderList. getCount treats
 * a null list as empty.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.StringUtil;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    private ArrayList<Order> orderList;
    private LayoutInflater mInflater;
    private Context context;

    public OrderAdapter(Context context, ArrayList<Order> list) {
        this.context = context;
        orderList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not reached for it.
        return null == orderList ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID follows the slot rather than the order when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call. Inflating with a null
        // parent means the root layout parameters from the XML are not applied.
        View view = mInflater.inflate(R.layout.order_list_item_layout, null);

        LinearLayout order_summary_rl = (LinearLayout) view.findViewById(R.id.order_summary_rl);
        TextView cashier_number_text = (TextView) view.findViewById(R.id.cashier_number_text);
        TextView cashier_price_txt = (TextView) view.findViewById(R.id.cashier_price_txt);
        TextView cashier_detaileddata_txt = (TextView) view.findViewById(R.id.cashier_detaileddata_txt);
        Button order_status = (Button) view.findViewById(R.id.order_status);
        if (orderList.size() > 0) {

            cashier_number_text.setText(orderList.get(position).getOrder_id());
            cashier_price_txt.setText(orderList.get(position).getOrder_real_account() + "");
            cashier_detaileddata_txt.setText(StringUtil.getFormatDateToMinute(orderList.get(position).getOrder_time()));
            // A positive getOrtuih value takes precedence over order state, giving the returned
            // label and a yellow background. A state other than "1", "4" or "-1" leaves the button
            // text from the layout.
            if(orderList.get(position).getOrtuih()>0){
                order_status.setText("已退货");
                order_status.setBackgroundResource(R.drawable.state_yellow);
            } else if (orderList.get(position).getOrder_state().equals("1")) {// 下单
                order_status.setText("下单");
            } else if (orderList.get(position).getOrder_state().equals("4")) {
                order_status.setText("已结算");
            } else if (orderList.get(position).getOrder_state().equals("-1")) {
                order_status.setText("已退单");
            }

            // Only the final row gets the last-row selector background. With three orders, that is
            // position 2.
            if (position == orderList.size() - 1) {
                order_summary_rl.setBackgroundResource(R.drawable.listview_last_click_selector);
            }
        }
        return view;
    }

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

    /**
     * Only the reference is replaced. This method does not refresh the list view.
     */
    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }
}
