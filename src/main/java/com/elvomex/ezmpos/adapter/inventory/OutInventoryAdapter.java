/*
 * Backs a list screen where each row shows a goods item's sequence number, name, price and stock
 * count, with plus and minus buttons and an editable outbound quantity. The goods come in through
 * setList, while the chosen quantities live in the shared application-level outStorageList, which
 * syncOutStorage aligns index for index with the goods before a row is bound. Button clicks and
 * typed text both write the quantity back into that shared list, and the isChange flag, driven by
 * focus, lets the text watcher act only on manual typing. getCount also greys out or enables the
 * activity's static out-inventory button.
 */
package com.elvomex.ezmpos.adapter.inventory;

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
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.OutInventoryActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 出库
 */
public class OutInventoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Goods> List;
	private LayoutInflater inflater;
	/**
	 * True only while a quantity field has focus; the click handlers reset it so their own setText
	 * calls are not treated as typed input by the watcher.
	 */
	private boolean isChange=false;
	private int type=1;


	public OutInventoryAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Runs on every count query, so the out-inventory button is disabled whenever the list
		// becomes empty, e.g. after the last row is removed.
		if (List.size() == 0) {
			// 设置出库按钮为灰色
			OutInventoryActivity.out_inventory_btn
					.setBackgroundResource(R.drawable.button_gray);
			OutInventoryActivity.out_inventory_btn.setEnabled(false);
		} else {
			OutInventoryActivity.out_inventory_btn
					.setBackgroundResource(R.drawable.button_common_selector);
			OutInventoryActivity.out_inventory_btn.setEnabled(true);
		}
		return List != null ? List.size() : 0;
	}

	public Object getItem(int position) {
		return List.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.out_inventory_item, null);
			holder.sequence_number_text = (TextView) convertView
					.findViewById(R.id.sequence_number_text);
			holder.goods_name_text = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.goods_price_text = (TextView) convertView
					.findViewById(R.id.goods_price_et);
			holder.inventory_num_text = (TextView) convertView
					.findViewById(R.id.inventory_num_text);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.out_inventory_num_et = (EditText) convertView
					.findViewById(R.id.out_inventory_num_et);
			holder.reduce_btn = (Button) convertView
					.findViewById(R.id.reduce_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (List.size() > 0) {
			// Must run before outStorageList.get(position) below, so that an entry exists at this
			// index for the row's goods.
			syncOutStorage(position);
			holder.sequence_number_text.setText((position + 1) + "");
			holder.goods_name_text.setText(List.get(position).getGoods_name());
			holder.goods_price_text.setText(List.get(position).getGoods_price()
					+ "");
			holder.inventory_num_text.setText(List.get(position)
					.getInvent_number()
					+ "");
			// Tags form a chain (field holds its position, minus holds the field, plus holds
			// minus), so the listeners find the current row even on a recycled view.
			holder.out_inventory_num_et.setTag(position);
		 	holder.out_inventory_num_et.setText(EZ_MPOS_Application.outStorageList.get(position).getGoods_out_storage_num()+"");
			holder.reduce_btn.setTag(holder.out_inventory_num_et);
			holder.add_btn.setTag(holder.reduce_btn);
			// At zero the minus button shows the delete icon, because pressing it again removes
			// the row.
			if(EZ_MPOS_Application.outStorageList.get(position).getGoods_out_storage_num()>0){
				holder.reduce_btn
				.setBackgroundResource(R.drawable.minus_btn_selector);
			}else{
				holder.reduce_btn
				.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			}

			holder.reduce_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//当点击加减按钮的时候，不能让左边的editText获得焦点，防止在获得焦点以后，文字改变
					isChange = false;
					EditText goods_num_et = (EditText) v.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					String num=goods_num_et.getText().toString().trim();
					if(!TextUtils.isEmpty(num)){
						int number=Integer.parseInt(num);
						--number;
						// Example: the field shows 1, so it becomes 0 and is stored, with the
						// delete icon; at 0 the result is -1, so the row's goods and its quantity
						// entry are removed and the list refreshed.
						if (number >= 0) {
							goods_num_et.setText(number + "");
							EZ_MPOS_Application.outStorageList.get(
									position).setGoods_out_storage_num(
											number);
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number == 0) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							EZ_MPOS_Application.goodList.remove(List.get(position));
							EZ_MPOS_Application.outStorageList.remove(EZ_MPOS_Application.outStorageList.get(position));
							notifyDataSetChanged();
						}
					}else{
						// An empty field stores 0 but leaves the text empty.
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.outStorageList.get(
								position).setGoods_out_storage_num(0);
					}
				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//当点击加减按钮的时候，不能让左边的editText获得焦点，防止在获得焦点以后，文字改变
					isChange = false;
					Button reduce = (Button) v.getTag();
					EditText goods_num_et = (EditText) reduce.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					Goods g=List.get(position);
					String num=goods_num_et.getText().toString().trim();
					if(!TextUtils.isEmpty(num)){
						int number=Integer.parseInt(num);
						++number;
						if(number>=1){
							reduce.setBackgroundResource(R.drawable.minus_btn_selector);
						}
						// Caps at stock; with stock 5 and the field at 5, the result 6 only shows
						// a toast and nothing is stored.
						if(number<=g.getInvent_number()){
							goods_num_et.setText(number + "");
							EZ_MPOS_Application.outStorageList.get(
									position).setGoods_out_storage_num(
											number);
						}else{
							ToastUtils.showTextToast("已达库存上线");
						}
					}else{
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.outStorageList.get(
								position).setGoods_out_storage_num(0);
					}
				}
			});
			//记录输入框是否获得焦点，仅在手动输入时处理文字变化
			holder.out_inventory_num_et
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								isChange = true;
							} else {
								isChange = false;
							}
						}
					});
			// The watcher holds this row's field and minus button, so it reads the position from
			// the field's current tag.
			holder.out_inventory_num_et
					.addTextChangedListener(new mTextWatcher(
							holder.out_inventory_num_et, List,
							holder.reduce_btn));
		}
		return convertView;
	}

	/**
	 * Walks indexes 0 to position, searching outStorageList from index i onward with indexOf, so
	 * matching depends on InventoryItems.equals for an item carrying only the goods id. Not found
	 * inserts a new item at i, found further on moves that entry to i, found at i leaves it.
	 * Example: goods A,B and entries B give, at i=0, an insert of A, so the entries become A,B,
	 * and at i=1 B is already in place.
	 */
	private void syncOutStorage(int position) {
		for (int i = 0; i <= position; i++) {
			InventoryItems item = new InventoryItems();
			item.setGoods_id(List.get(i).getGoods_id());
			int idx = EZ_MPOS_Application.outStorageList.subList(i,
					EZ_MPOS_Application.outStorageList.size()).indexOf(item);
			if (idx < 0) {
				EZ_MPOS_Application.outStorageList.add(i, item);
			} else if (idx > 0) {
				EZ_MPOS_Application.outStorageList.add(i,
						EZ_MPOS_Application.outStorageList.remove(i + idx));
			}
		}
	}

	private class mTextWatcher implements TextWatcher {
		private EditText editText;
		private Button reduce_btn;
		private ArrayList<Goods> list;

		public mTextWatcher(EditText editText, ArrayList<Goods> list,
				Button reduce_btn) {
			this.editText = editText;
			this.reduce_btn = reduce_btn;
			this.list=list;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Ignores text set by the buttons or by binding; only typing in a focused field is
			// recorded.
			if (isChange) {
				int position = (Integer) editText.getTag();
				String num = s.toString();
				if (!TextUtils.isEmpty(num)) {
					int out_num;
					try {
						// Text that is not a number or overflows int leaves the stored quantity
						// unchanged.
						out_num = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						return;
					}
					reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
					if (out_num == 0) {
						reduce_btn
								.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
					}
					// Too large clears the field; since the field still has focus, that empty text
					// comes back here and stores 0.
					if(out_num>list.get(position).getInvent_number()){
						ToastUtils.showTextToast("超出库存数量, 请重新输入");
						editText.setText("");
					}else{
						EZ_MPOS_Application.outStorageList.get(
								position).setGoods_out_storage_num(out_num);
					}
				}else{
					EZ_MPOS_Application.outStorageList.get(
							position).setGoods_out_storage_num(0);
				}
			}
		}
	}

	public ArrayList<Goods> getList() {
		return List;
	}

	public void setList(ArrayList<Goods> list) {
		this.List = list;
	}

	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView sequence_number_text;
		TextView goods_name_text;
		TextView goods_price_text;
		TextView inventory_num_text;
		Button add_btn;
		Button reduce_btn;
		EditText out_inventory_num_et;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
