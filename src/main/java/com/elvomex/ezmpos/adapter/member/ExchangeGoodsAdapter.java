/*
 * Shows a list of gifts that members can exchange for points. Each row shows a sequence number,
 * the name, the stock, a quantity field with minus and plus buttons, and the points needed. Each
 * quantity is stored on the item in exchangeList. Rows also register their goods id in the
 * application-wide exchangeGoodsList, and the field's starting value is read from that list. The
 * button listeners and the text watcher find their item through a chain of view tags. The shared
 * isChange flag decides when typed text is checked against stock.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 兑礼页面
 * **/
public class ExchangeGoodsAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ExchangeGoods> exchangeList;
	private LayoutInflater inflater;
	private TextView sum_integral;
	private int postion=-1;
	/**
	 * Focus gain and any insert or delete in a quantity field set this to true. Focus loss and the
	 * start of each button click set it to false. afterTextChanged only checks stock while it is
	 * true.
	 */
	private boolean isChange=false;
	public ExchangeGoodsAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never asked for a row before setExchangeList has
		// been called.
		return exchangeList== null ? 0 : exchangeList.size();
	}
	@Override
	public Object getItem(int position) {
		return exchangeList.get(position);
	}
	@Override
	public long getItemId(int postion) {
		return postion;
	}
	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Rows are inflated once and reused; the Holder on the tag avoids repeated
			// findViewById calls.
			convertView = inflater.inflate(R.layout.exchangegoods_item,null);
			holder.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.exchange_num_et = (EditText) convertView.findViewById(R.id.exchange_num_et);
			holder.inventory_num_text = (TextView) convertView.findViewById(R.id.inventory_num_text);
			holder.reduce_btn = (Button) convertView.findViewById(R.id.reduce_btn);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.integral_text = (TextView) convertView.findViewById(R.id.integral_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if (exchangeList.size()>0) {
			ExchangeGoods eg=new ExchangeGoods();
			eg.setGoods_id(exchangeList.get(postion).getGoods_id());
			// The first time contains reports this goods id as absent, a new entry holding only
			// the id is appended to the global list.
			if (!EZ_MPOS_Application.exchangeGoodsList.contains(eg)) {
				EZ_MPOS_Application.exchangeGoodsList.add(eg);
			}
			holder.sequence_text.setText((postion+1)+"");
			holder.goods_name_text.setText(exchangeList.get(postion).getGoods_name());
			holder.inventory_num_text.setText(exchangeList.get(postion).getInventory_num()+"");
			holder.integral_text.setText(exchangeList.get(postion).getExchange_integral()+"");
			// The old watcher is removed before setText, so the reused row's new value does not go
			// through the previous row's watcher.
			if (holder.textWatcher != null) {
				holder.exchange_num_et.removeTextChangedListener(holder.textWatcher);
			}
			// The shown quantity is read from the global list at this row's position, not from
			// exchangeList.
			holder.exchange_num_et.setText(EZ_MPOS_Application.exchangeGoodsList.get(postion).getExchangegoods_number()+"");
			holder.table_head_ll.setBackgroundResource(R.drawable.listview_click_selector);
			//将最后一个item底部变成圆角
			if (postion == exchangeList.size() - 1) {
				holder.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
			
			// These tags form a chain, add button → minus button → quantity field → points text →
			// row position, so the shared listeners can reach all of a row's views from the
			// clicked one.
			holder.integral_text.setTag(postion);
			holder.exchange_num_et.setTag(holder.integral_text);
			holder.reduce_btn.setTag(holder.exchange_num_et);
			holder.add_btn.setTag(holder.reduce_btn);
			// The minus icon is shown while the quantity is above zero; at zero the delete icon is
			// shown instead.
			if (EZ_MPOS_Application.exchangeGoodsList.get(postion).getExchangegoods_number() > 0) {
				holder.reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
			}else{
				holder.reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			}
			//点击事件
			holder.reduce_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isChange=false;
					EditText goods_num_et = (EditText) v.getTag();
					goods_num_et.clearFocus();//失去焦点
					TextView total_integral_tv = (TextView) goods_num_et.getTag();
					String num = goods_num_et.getText().toString().trim();
					int i = (Integer) total_integral_tv.getTag();//兑礼条目
					ExchangeGoods g = exchangeList.get(i);
					if (!TextUtils.isEmpty(num)) {
						// For example, "3" becomes 2: the item stores 2 and the points text shows
						// integral × 2. "1" becomes 0 and switches to the delete icon.
						int number = Integer.parseInt(num);
						number--;
						if (number >= 0) {
							g.setExchangegoods_number(number);
							goods_num_et.setText(number + "");
							total_integral_tv.setText(g.getExchange_integral()* g.getExchangegoods_number() + "");
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number == 0) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							// Only reached when the field held "0". The item's quantity is reset
							// and the item is removed from the global list, then the list redraws.
							g.setExchangegoods_number(0);
							EZ_MPOS_Application.exchangeGoodsList.remove(g);
							notifyDataSetChanged();
						}
					}else{
						ToastUtils.showTextToast("请先输入数量");
						// With an empty field, a toast asks for a quantity and the item's count is
						// zeroed.
						g.setExchangegoods_number(0);
					}
				}
			});
			holder.add_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isChange=false;
							Button reduce = (Button) v.getTag();//减号按钮
							EditText goods_num_et = (EditText) reduce.getTag();
							TextView total_integral_tv = (TextView) goods_num_et.getTag();
							goods_num_et.clearFocus();//去掉焦点
							int i = (Integer) total_integral_tv.getTag();//兑礼条目position
							ExchangeGoods g = exchangeList.get(i);
							String num = goods_num_et.getText().toString().trim();
							if (!TextUtils.isEmpty(num)) {
								int number = Integer.parseInt(num);
								number++;
								// The minus icon is set before the stock check, so it changes even
								// when the increment is refused.
								if (number >= 1) {
									reduce.setBackgroundResource(R.drawable.minus_btn_selector);
								}
								// With stock 5, "4" becomes 5 and is stored; "5" would become 6,
								// which only shows the stock-limit toast and leaves the value
								// unchanged.
								if (number <= g.getInventory_num()) {
									g.setExchangegoods_number(number);
									goods_num_et.setText(number + "");
									total_integral_tv.setText(g.getExchange_integral()
													* g.getExchangegoods_number()
													+ "");
								} else {
									ToastUtils.showTextToast("已达库存上线");
								}
							}else{
								ToastUtils.showTextToast("请先输入数量");
								g.setExchangegoods_number(0);
							}
						}
					});
			holder.exchange_num_et.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus tracks manual typing, so the watcher only checks stock while the field
					// is being edited.
					if (hasFocus) {
						isChange=true;
					}else {
						isChange=false;
					}
				}
			});
			// Each bind creates a watcher tied to this row's field and minus button, and stores it
			// on the holder so the next bind can remove it.
			holder.textWatcher = new mTextWatcher(holder.exchange_num_et,eg,exchangeList,holder.reduce_btn);
			holder.exchange_num_et.addTextChangedListener(holder.textWatcher);
		}
		return convertView;
	}


	
	/**
	 * Checks typed quantities against stock and keeps the item's count and the points total in
	 * step with the field.
	 */
	private class mTextWatcher implements TextWatcher{
		private EditText editText;
		private ExchangeGoods exchangeGoods;
		private ArrayList<ExchangeGoods> exchangeList;
		private Button reduce_btn;

		public mTextWatcher(EditText editText, ExchangeGoods exchangeGoods,
				ArrayList<ExchangeGoods> exchangeList, Button reduce_btn) {
			this.editText = editText;
			this.exchangeGoods = exchangeGoods;
			this.reduce_btn=reduce_btn;
			this.exchangeList = exchangeList;
		}

		@Override
		public void afterTextChanged(Editable s) {
	     // Clearing the field always zeroes the item's count, even when isChange is false.
	     if (s.toString().trim().equals("")) {
	      TextView total_integral_tv = (TextView) editText.getTag();
	      int index = (Integer) total_integral_tv.getTag();//兑礼条目位置
	      ExchangeGoods g=exchangeList.get(index);
	      g.setExchangegoods_number(0);
		}
	    if(isChange==true){
	      TextView total_integral_tv = (TextView) editText.getTag();
	      int index = (Integer) total_integral_tv.getTag();//兑礼条目位置
	      ExchangeGoods g=exchangeList.get(index);
	    if (!TextUtils.isEmpty(s)) {
		  // For example, with stock 5 and integral 10, typing "3" stores 3 and shows 30.
		  int number = Integer.parseInt(s.toString());
			if (number<=g.getInventory_num()) {
				g.setExchangegoods_number(number);
				total_integral_tv.setText((g.getExchange_integral()*g.getExchangegoods_number())+"");
				reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
				// A typed value of 1 shows the delete icon, since one more tap on minus reaches
				// zero.
				if (number == 1) {
					reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
				}
			}else{
				ToastUtils.showTextToast("超出库存数量");
				// 超出库存时回退到库存上限
				number = g.getInventory_num();
				g.setExchangegoods_number(number);
				// This setText runs the watcher again. beforeTextChanged sets isChange, and the
				// capped value now passes the stock check; for example, "8" with stock 5 settles
				// at 5.
				editText.setText(number+"");
				total_integral_tv.setText((g.getExchange_integral()*g.getExchangegoods_number())+"");
			}
	    }else{
			ToastUtils.showTextToast("请先输入数量");
			g.setExchangegoods_number(0);
	    }
	   }
     }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Inserting text, including the buttons' own setText calls, marks the field as
			// changed.
			if (after>0) {
				isChange=true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Deleting characters also marks the field as changed.
			if (before>0) {
				isChange=true;
			}
			
		}
	
	}
	public ArrayList<ExchangeGoods> getExchangeList () {
		return exchangeList;
	}
	/**
	 * The adapter keeps this list itself; quantity changes write straight into its items.
	 */
	public void setExchangeList(ArrayList<ExchangeGoods> exchangeList) {
		this.exchangeList = exchangeList;
	}
	/**
	 * Per-row view cache stored as the convertView tag.
	 */
	class Holder {
		LinearLayout table_head_ll;// 布局
		TextView sequence_text;//序列
		TextView goods_name_text;// 商品名称
		EditText exchange_num_et;// 兑换数量
		TextView inventory_num_text;// 可兑换数量
		Button reduce_btn;//减商品按钮
		Button add_btn;//加商品按钮
		TextView integral_text;// 所需积分
		mTextWatcher textWatcher;// 数量输入监听
		
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
}
