/*
 * Shows an incoming order's details and lets the user refuse or print it. setOrder must be called
 * before the dialog is shown, because onCreate reads the order's id, customer data, times, amount
 * and goods list to fill the text views. onCreate then calls getView once per goods item, and each
 * call inflates one row into a LinearLayout. The print button looks up printer IP and size by
 * order id through UoAction, passes them with the order to PrintOrder, and writes to that
 * printer's socket stream. On a "success" result it shows a toast and closes; any other result is
 * shown as a toast and the dialog stays open. Refuse only dismisses.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.print.card.PrintOrder;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.io.IOException;
import java.util.ArrayList;

public class RemoteOrderDialog extends BaseDialog implements android.view.View.OnClickListener {

	private static int default_width = 310;
	private static int default_height = 360;
	private TextView order_number_txt;
	private TextView name_txt;
	private TextView order_time_txt;
	private TextView send_time_txt;
	private TextView address_txt;
	private TextView telephone_txt;
	private TextView amount_text;
	private LinearLayout order_details_listview;
	private Button refuse_order_btn;
	private Button immediately_print_btn;
	private Order order;
	private ArrayList<Goods> goodsList;
	/**
	 * Saved from the constructor; getView uses it to obtain a LayoutInflater for the rows.
	 */
	private Context context;
	
	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
	
	public RemoteOrderDialog(Context context) {
		super(context);
		this.context = context;
		// Enlarges the default size by 30 and 60, giving 340 by 420.
		setSizeParam(R.layout.remote_order_layout, default_width + 30,default_height + 60);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_number_txt = (TextView) findViewById(R.id.order_number_txt);
		name_txt = (TextView) findViewById(R.id.name_txt);
		order_time_txt = (TextView) findViewById(R.id.order_time_txt);
		send_time_txt = (TextView) findViewById(R.id.send_time_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		telephone_txt = (TextView) findViewById(R.id.telephone_txt);
		amount_text = (TextView) findViewById(R.id.amount_text);
		order_details_listview = (LinearLayout) findViewById(R.id.order_details_listview);
		refuse_order_btn = (Button) findViewById(R.id.refuse_order_btn);
		immediately_print_btn = (Button) findViewById(R.id.immediately_print_btn);
		refuse_order_btn.setOnClickListener(this);
		immediately_print_btn.setOnClickListener(this);
		
		// Needs a non-null order with a non-null customer, so setOrder must come before show.
		order_number_txt.setText(order.getOrder_id());
		name_txt.setText(order.getCustomer().getCustomName());
		order_time_txt.setText(order.getOrder_time());
		// Send type "1" shows a fixed text; any other value shows a fixed prefix followed by the
		// customer's send time. The send type must be non-null for equals to be called.
		if(order.getCustomer().getSendType().equals("1")){
			send_time_txt.setText("尽快送到");
		}else{
			send_time_txt.setText("按时送到" + order.getCustomer().getSendTime());
		}
		address_txt.setText(order.getCustomer().getAddress());
		telephone_txt.setText(order.getCustomer().getPhone());
		// Concatenating with an empty string turns the amount into text.
		amount_text.setText(order.getOrder_real_account() + "");
		// Clears existing rows so a second onCreate does not duplicate the goods list.
		order_details_listview.removeAllViews();
		goodsList = order.getOrder_goodList();
		if(goodsList != null){
			for (int i = 0; i < goodsList.size(); i++) {
				getView(i);
			}
		}
	}
	
	/**
	 * Inflates one row for goodsList[position], fills number, name, price, quantity and line
	 * total, then inserts it at index position in the list container.
	 */
	public void getView(int position){
		View view = LayoutInflater.from(context).inflate(R.layout.order_details_titlebar,null);
		LinearLayout order_details_list_title_ll = (LinearLayout) view.findViewById(R.id.order_details_list_title_ll);
		TextView orderdetails_number_item_text = (TextView) view.findViewById(R.id.orderdetails_number_item_text);
		TextView orderdetails_name_item_text = (TextView) view.findViewById(R.id.orderdetails_name_item_text);
		TextView orderdetails_price_item_text = (TextView) view.findViewById(R.id.orderdetails_price_item_text);
		TextView orderdetails_sum_item_text = (TextView) view.findViewById(R.id.orderdetails_sum_item_text);
		TextView orderdetails_total_item_text = (TextView) view.findViewById(R.id.orderdetails_total_item_text);
		
		if(goodsList != null && goodsList.size() > 0){
			Goods g = goodsList.get(position);
			// Row numbers are 1-based: position 0 shows "1".
			orderdetails_number_item_text.setText((position+1) + "");
			orderdetails_name_item_text.setText(g.getGoods_name());
			orderdetails_price_item_text.setText("￥" + g.getGoods_price());
			orderdetails_sum_item_text.setText(g.getOrder_goods_num() + "");
			// Line total is quantity times price passed through CalcUtils.reserved2Decimal; for
			// example, 3 items at 2.5 give 7.5.
			orderdetails_total_item_text.setText("￥" + CalcUtils.reserved2Decimal(g.getOrder_goods_num() * g.getGoods_price()));
			// The last row gets a different background drawable from the rows above it.
			if(position == (goodsList.size() - 1)){
				order_details_list_title_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}else{
				order_details_list_title_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
			}
		}
		// Inserting at position needs position to be no greater than the current child count,
		// which onCreate's ascending loop ensures.
		order_details_listview.addView(view, position);
	}
	
	@Override
	public void clearData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse_order_btn:
			
			dismiss();
			break;
		case R.id.immediately_print_btn:
			// A "getPayCard" request keyed by order id returns _PRINTER_IP and _SIZE for the
			// printer.
			Uoi uoi = new Uoi("getPayCard");
			try {
				uoi.set("_NO", order.getOrder_id());
				Uoo uoo = UoAction.action(uoi);
				PrintOrder pOrder = new PrintOrder("101");
				pOrder._PRINTER_IP = uoo.getString("_PRINTER_IP");
				pOrder._SIZE = uoo.getString("_SIZE");
				pOrder.order = order;
				String result = pOrder.printToPos(pOrder.getSocket().getOutputStream());
				
				// Only the exact string "success" counts; any other returned text is shown to the
				// user as is.
				if(result.equals("success")){
					ToastUtils.showTextToast("打印订单成功");
					dismiss();
				}else{
					ToastUtils.showTextToast(result);
				}
			} catch (JException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
