/*
 * Shows a stock-count list where each row has a sequence number, goods name, lack count and an
 * editable over count with minus and plus buttons. getView binds each row through a cached Holder
 * and chains view tags so click handlers can find the row position from the clicked button. Button
 * clicks rewrite the text and store the count in EZ_MPOS_Application.checkDetailGoodsList, while
 * typed edits go through mTextWatcher into the adapter's own list. The shared isChange flag
 * decides whether the watcher stores text. The minus button shows one drawable above zero and a
 * delete drawable at zero.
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
import com.elvomex.ezmpos.bean.CheckDetailGoods;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

public class StockCountCheckAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CheckDetailGoods> checkDetailGoodsList;
	
	/**
	 * Shared by every row. It is set true on focus gain and when a text change inserts or removes
	 * characters, and set false on focus loss and at the start of a minus click.
	 */
	private boolean isChange = false;
	
	public StockCountCheckAdapter(Context context,
			ArrayList<CheckDetailGoods> checkDetailGoodsList) {
		this.context = context;
		this.checkDetailGoodsList = checkDetailGoodsList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return checkDetailGoodsList == null ? 0 : checkDetailGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkDetailGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		TextView sequence_number_text, goods_name_text, inventory_num_text;
		EditText check_num_et;
		Button reduce_btn, add_btn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.check_detail_goods_layout,
					null);
			holder.sequence_number_text = (TextView) convertView
					.findViewById(R.id.sequence_number_text);
			holder.goods_name_text = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.reduce_btn = (Button) convertView
					.findViewById(R.id.reduce_btn);
			holder.check_num_et = (EditText) convertView
					.findViewById(R.id.check_num_et);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.inventory_num_text = (TextView) convertView
					.findViewById(R.id.inventory_num_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows are bound only while the list has items.
		if (checkDetailGoodsList.size() > 0) {
			holder.sequence_number_text.setText((position + 1) + "");
			holder.goods_name_text.setText(checkDetailGoodsList.get(position)
					.getGoodsName());
			holder.inventory_num_text.setText(checkDetailGoodsList.get(position)
					.getLackNum() + "");
			// The EditText tag holds the row position and is reset on every bind, because a
			// recycled row may now show a different position.
			holder.check_num_et.setTag(position);
			holder.check_num_et.setText(checkDetailGoodsList.get(position)
					.getOverNum() + "");
			// Tag chain: the plus button holds the minus button, which holds the EditText, which
			// holds the position.
			holder.reduce_btn.setTag(holder.check_num_et);
			holder.add_btn.setTag(holder.reduce_btn);
			// For example, an over count of 3 gets the minus drawable and 0 gets the delete
			// drawable.
			if (checkDetailGoodsList.get(position).getOverNum() > 0) {
				holder.reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
			}else{
				holder.reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			}
			
			holder.reduce_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isChange = false;
					EditText num_edit = (EditText) v.getTag();
					// Clearing focus resets isChange to false through the focus listener.
					num_edit.clearFocus();
					int position = (Integer) num_edit.getTag();
					String num = num_edit.getText().toString().trim();
					// Example: "2" becomes "1" and is stored. "1" becomes "0" with the delete
					// drawable. "0" would become -1, so the item is removed from the application
					// list and the adapter refreshes.
					if (!TextUtils.isEmpty(num)) {
						int number = Integer.parseInt(num);
						--number;
						if (number >= 0) {
							num_edit.setText(number + "");
							EZ_MPOS_Application.checkDetailGoodsList.get(position).setOverNum(number);
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number == 0) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							// The object is looked up in the adapter's own list and then removed
							// from the application list.
							EZ_MPOS_Application.checkDetailGoodsList.remove(checkDetailGoodsList.get(position));
							notifyDataSetChanged();
						}
					} else {
						// On empty text, a toast is shown and zero is stored without changing the
						// field.
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.checkDetailGoodsList.get(position).setOverNum(0);
					}
				}
			});

			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button reduce_btn = (Button) v.getTag();
					EditText num_edit = (EditText) reduce_btn.getTag();
					int position = (Integer) num_edit.getTag();
					String num = num_edit.getText().toString().trim();
					if (!TextUtils.isEmpty(num)) {
						int number = Integer.parseInt(num);
						++number;
						// Example: "0" becomes "1", which restores the minus drawable.
						if (number >= 1) {
							reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
						}
						num_edit.setText(number + "");
						EZ_MPOS_Application.checkDetailGoodsList.get(position).setOverNum(number);
					} else {
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.checkDetailGoodsList.get(position).setOverNum(0);
					}
				}
			});
			
			// Tracks focus so that typing in a focused field counts as a user edit.
			holder.check_num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						isChange = true;
					}else{
						isChange = false;
					}
				}
			});
			
			holder.check_num_et.addTextChangedListener(new mTextWatcher(holder.check_num_et, holder.reduce_btn));
		}

		return convertView;
	}

	/**
	 * Stores typed counts into the adapter's list at the position read from the EditText tag.
	 */
	private class mTextWatcher implements TextWatcher {
		private EditText editText;
		private Button reduce_btn;

		public mTextWatcher(EditText editText, Button reduce_btn) {
			this.editText = editText;
			this.reduce_btn = reduce_btn;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChange) {
				int position = (Integer) editText.getTag();
				String num = s.toString();
				// Example: typing "5" stores 5 with the minus drawable. Typing "0" stores 0 with
				// the delete drawable. Empty text stores 0.
				if (!TextUtils.isEmpty(num)) {
					int over_num = Integer.parseInt(num);
					reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
					if (over_num == 0) {
						reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
					}
					checkDetailGoodsList.get(position).setOverNum(over_num);
				}else{
					checkDetailGoodsList.get(position).setOverNum(0);
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A positive before value means characters were removed or replaced.
			if (before>0) {
				isChange = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// A positive after value means characters are about to be inserted.
			if (after>0) {
				isChange = true;
			}
		}
	}

	public ArrayList<CheckDetailGoods> getCheckDetailGoodsList() {
		return checkDetailGoodsList;
	}

	/**
	 * Only the reference is swapped. getCount reads the new list on the next layout, and this
	 * method does not call notifyDataSetChanged itself.
	 */
	public void setCheckDetailGoodsList(
			ArrayList<CheckDetailGoods> checkDetailGoodsList) {
		this.checkDetailGoodsList = checkDetailGoodsList;
	}

}
