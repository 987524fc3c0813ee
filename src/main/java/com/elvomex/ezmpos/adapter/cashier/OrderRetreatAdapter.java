/*
 * Backs a goods-return list for an order, where each row shows a goods item's name, unit price,
 * ordered quantity, line total and an editable return quantity with minus and plus buttons. Button
 * clicks and typed input both write the new return count into the row's Goods object. They then
 * recompute the totals across the whole list, showing them in the two TextViews passed to the
 * constructor and storing them on OrderDetailsActicity.order. The isChange flag is shared by all
 * rows and lets the text watcher act on typed edits but skip text set from code.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.OrderDetailsActicity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 订单退货适配器（继承BaseAdapter）
 *
 */
public class OrderRetreatAdapter extends BaseAdapter{
	/**
	 * Backing list, which may be null until setGoodsList is called; getCount then reports zero
	 * rows. Goods objects are changed in place as return counts change.
	 */
	private ArrayList<Goods> goodsList;
	private Context context;
	private LayoutInflater inflater;
	private Holder holder = null;
	private TextView refund_amount_text;
	private TextView refund_money_text;
	/**
	 * Set when a quantity field gains focus or characters are inserted, and cleared by the
	 * buttons, by focus loss and by replacing existing text; afterTextChanged only applies edits
	 * while it is true.
	 */
	private boolean isChange = false;//edittext内容是否改变

	/**
	 * The two TextViews receive the summed return count and the refund money whenever a return
	 * count changes.
	 */
	public OrderRetreatAdapter(Context mContext,TextView refund_amount_text,TextView refund_money_text) {
		this.context = mContext;
		this.refund_amount_text = refund_amount_text;
		this.refund_money_text = refund_money_text;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and an in-range position.
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh Holder is replaced by the one cached in the tag when a row view is recycled.
		holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_retreat_title, null);
			
			holder.return_ll = (LinearLayout) convertView.findViewById(R.id.return_ll);
			
			holder.goods_text = (TextView) convertView.findViewById(R.id.order_goods_text);
			
			holder.goods_price_text = (TextView) convertView.findViewById(R.id.order_goods_price_text);
			
			holder.reduce_btn = (Button) convertView.findViewById(R.id.order_reduce_btn);
			
			holder.goods_num_text = (EditText) convertView.findViewById(R.id.order_goods_num_text);
			
			holder.add_btn = (Button) convertView.findViewById(R.id.order_add_btn);
			
			holder.total_money_text = (TextView) convertView.findViewById(R.id.order_total_money_text);
			
			holder.order_total_num_text = (TextView) convertView.findViewById(R.id.order_total_num_text);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Only the last row gets the gray backdrop.
		if(position == goodsList.size()-1){
			holder.return_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		}
		
		if(goodsList.size() > 0){
			Goods goods = goodsList.get(position);

			holder.goods_text.setText(goods.getGoods_name());
			
			holder.goods_price_text.setText("￥"+goods.getGoods_price());
			
			holder.goods_num_text.setTag(goods);
			
			holder.goods_num_text.setText((int) goods.getRetutn_goods_num()+"");
			
			// Line total is ordered quantity times unit price, for example 3 × 2.5 = 7.5.
			holder.total_money_text.setText(goods.getOrder_goods_num()*goods.getGoods_price()+"");
			
			holder.order_total_num_text.setText(goods.getOrder_goods_num()+"");
			
			holder.goods_num_text.setTag(goods);

			// Buttons carry the row's EditText and the EditText carries its Goods, so click
			// handlers reach the current row's data even after the view is recycled.
			holder.reduce_btn.setTag(holder.goods_num_text);
			
			holder.add_btn.setTag(holder.goods_num_text);

			holder.reduce_btn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Clearing the flag and focus first keeps the watcher from treating the
					// following setText as typed input.
					isChange = false;
					
					EditText num_et = (EditText) v.getTag();
					
					num_et.clearFocus();
					
					Goods goods = (Goods) num_et.getTag();

					String numStr = num_et.getText().toString().trim();

					if (!TextUtils.isEmpty(numStr)) {
						int number = Integer.parseInt(numStr);
						number--;
						// For example, a field showing "1" becomes 0 and is accepted, while "0"
						// would give -1, so a toast is shown and the count stays at 0.
						if (number >= 0) {
							goods.setRetutn_goods_num(number);
							num_et.setText(number + "");
							
							refund_amount_text.setText(getReturnGoodsNum()+"");
							refund_money_text.setText(getReturnMoney()+"");
						} else {
							ToastUtils.showTextToast("退货数量不能为负数");
							goods.setRetutn_goods_num(0);
						}
					} else {
						ToastUtils.showTextToast("请先输入数量");
						goods.setRetutn_goods_num(0);
					}
				}
			});
			
			holder.add_btn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					isChange = false;
					
					EditText num_et = (EditText) v.getTag();
					
					num_et.clearFocus();
					
					Goods goods = (Goods) num_et.getTag();

					String numStr = num_et.getText().toString().trim();

					if (!TextUtils.isEmpty(numStr)) {
						int number = Integer.parseInt(numStr);
						number++;
						// The return count may not exceed the ordered count, so with 2 ordered, a
						// field showing "2" cannot go to 3.
						if (number <= goods.getOrder_goods_num()) {
							goods.setRetutn_goods_num(number);
							num_et.setText(number + "");
							
							refund_amount_text.setText(getReturnGoodsNum()+"");
							refund_money_text.setText(getReturnMoney()+"");
						} else {
							ToastUtils.showTextToast("已达该商品订单数量");
						}
					} else {
						ToastUtils.showTextToast("请先输入数量");
						goods.setRetutn_goods_num(0);
					}
				}
			});
			
			// While the field has focus, typed changes are applied by the watcher.
			holder.goods_num_text.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						isChange = true;
					} else {
						isChange = false;
					}
				}
			});
			
			holder.goods_num_text.addTextChangedListener(new mTextWatcher(holder.goods_num_text));
			
		}
		return convertView;
	}
	
	/**
	 * 获取退货数量
	 * @return
	 */
	private int getReturnGoodsNum() {
		// Sums every row rather than only the changed one, and also stores the total on the shared
		// order.
		int count = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			count += goodsList.get(i).getRetutn_goods_num();
		}
		OrderDetailsActicity.order.setOrder_goods_return_num(count);
		return count;
	}

	/**
	 * 计算退款金额
	 * 
	 * @return
	 */
	private double getReturnMoney() {
		// For example, rows 2.5 × 2 and 4.0 × 1 give 9.0, which is also stored as the order's
		// refund total.
		double sum = 0.0;
		for (int i = 0; i < goodsList.size(); i++) {
			sum += goodsList.get(i).getGoods_price()
					* goodsList.get(i).getRetutn_goods_num();
		}
		OrderDetailsActicity.order.setOrder_back_total_money(sum);
		return sum;
	}
	

	class Holder{
		LinearLayout return_ll;
		TextView goods_text;
		TextView goods_price_text;
		Button reduce_btn;
		EditText goods_num_text;
		Button add_btn;
		TextView total_money_text;
		TextView order_total_num_text;
	}
	
	/**
	 * Each watcher is bound to one EditText and reads the Goods object stored in its tag.
	 */
	private class mTextWatcher implements TextWatcher{
		
		private EditText editText;
		
		public mTextWatcher(EditText editText){
			this.editText = editText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (isChange) {
				String num = s.toString();
				
				Goods goods = (Goods) editText.getTag();
				
				// Empty text counts as returning nothing.
				if(TextUtils.isEmpty(num)){
					goods.setRetutn_goods_num(0);
					refund_amount_text.setText(getReturnGoodsNum()+"");
					refund_money_text.setText(getReturnMoney()+"");
				}else{
					int return_num;
					try {
						return_num = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						// Text that cannot be parsed is ignored, and the previous count stays.
						return;
					}
					// When the quantity exceeds the ordered count, the count is reset to 0, totals
					// are recomputed and the field is cleared. Clearing replaces non-empty text,
					// so onTextChanged drops the flag and this logic does not run again.
					if (return_num > goods.getOrder_goods_num()) {
						ToastUtils.showTextToast("超出该商品订单数量，请重新输入");
						goods.setRetutn_goods_num(0);
						refund_amount_text.setText(getReturnGoodsNum()+"");
						refund_money_text.setText(getReturnMoney()+"");
						editText.setText("");
					} else if (return_num < 0){
						ToastUtils.showTextToast("退货数量不能为负数");
						goods.setRetutn_goods_num(0);
					} else {
						goods.setRetutn_goods_num(return_num);
						
						refund_amount_text.setText(getReturnGoodsNum()+"");
						refund_money_text.setText(getReturnMoney()+"");
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Inserting characters marks the change as user input.
			if (after > 0) {
				isChange = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Replacing or removing existing characters clears the flag before afterTextChanged
			// runs. This includes the buttons' setText over a non-empty value, so those updates
			// are not handled here.
			if (before > 0) {
				isChange = false;
			}
		}
		
	}

}
