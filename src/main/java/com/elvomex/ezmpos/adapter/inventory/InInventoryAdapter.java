/*
 * Shows the goods picked for stocking in as editable rows, and keeps each goods' incoming quantity
 * and purchase price in the shared EZ_MPOS_Application.inStorageList. getView adds an entry to
 * that list for each goods it binds, then reads entries by row position, so the shared list is
 * expected to line up index for index with this adapter's list. Plus and minus buttons, a quantity
 * watcher and a price watcher write into those entries. When the IS_EXCESS_STORAGE setting is "0",
 * quantities are capped at the goods' maximum store. getCount also enables or greys out the
 * activity's stock-in button.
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
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.InInventoryActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

public class InInventoryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Goods rows to show; a null list counts as empty in getCount.
	 */
	private ArrayList<Goods> List;
	/**
	 * True only while a quantity field has focus; the quantity watcher acts only then, so text set
	 * by the code itself is not checked again.
	 */
	private boolean isChange = false;

	public InInventoryAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list view calls getCount on every refresh, so the stock-in button stays grey and
		// disabled with zero rows and is enabled again once any row exists.
		if (List == null || List.size() == 0) {
			InInventoryActivity.in_inventory_btn
					.setBackgroundResource(R.drawable.button_gray);
			InInventoryActivity.in_inventory_btn.setEnabled(false);
		} else {
			InInventoryActivity.in_inventory_btn
					.setBackgroundResource(R.drawable.button_common_selector);
			InInventoryActivity.in_inventory_btn.setEnabled(true);
		}

		return List != null ? List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.in_inventory_item, null);
			holder.sequence_number_text = (TextView) convertView
					.findViewById(R.id.sequence_number_text);
			holder.goods_name_text = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.goods_price_et = (EditText) convertView
					.findViewById(R.id.goods_price_et);
			holder.inventory_num_text = (TextView) convertView
					.findViewById(R.id.inventory_num_text);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.in_inventory_num_et = (EditText) convertView
					.findViewById(R.id.out_inventory_num_et);
			holder.reduce_btn = (Button) convertView
					.findViewById(R.id.reduce_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (List.size() > 0) {
			InventoryItems item = new InventoryItems();
			item.setGoods_id(List.get(position).getGoods_id());
			// An entry is added only when no equal InventoryItems is already present, so binding
			// the same row again does not add a second one.
			if (!EZ_MPOS_Application.inStorageList.contains(item)) {

				EZ_MPOS_Application.inStorageList.add(item);
			}

			holder.sequence_number_text.setText(new StringBuilder(String
					.valueOf(position + 1)).toString());
			holder.goods_name_text.setText(List.get(position).getGoods_name());
			// A recycled view still carries the price watcher of the goods it showed last;
			// removing it before setText keeps this row's price from being written into that other
			// goods' entry.
			if (holder.goods_price_et.getTag() instanceof TextWatcher) {
				holder.goods_price_et.removeTextChangedListener(
						(TextWatcher) holder.goods_price_et.getTag());
			}
			holder.goods_price_et.setText(new StringBuilder(String
					.valueOf(EZ_MPOS_Application.inStorageList.get(position)
							.getPerchasing_price())).toString());
			holder.inventory_num_text.setText(new StringBuilder(String
					.valueOf(List.get(position).getInvent_number())).toString());
			// The position tag, plus the chain add button to reduce button to quantity field, lets
			// the shared click handlers find the row's entry.
			holder.in_inventory_num_et.setTag(position);
			holder.in_inventory_num_et.setText(new StringBuilder(String
					.valueOf(EZ_MPOS_Application.inStorageList.get(position)
							.getGoods_in_storage_num())).toString());
			holder.reduce_btn.setTag(holder.in_inventory_num_et);
			holder.add_btn.setTag(holder.reduce_btn);
			// The minus icon shows for a positive quantity; at zero the delete icon shows, because
			// the next minus press removes the row.
			if (EZ_MPOS_Application.inStorageList.get(position)
					.getGoods_in_storage_num() > 0) {
				holder.reduce_btn
						.setBackgroundResource(R.drawable.minus_btn_selector);
			} else {
				holder.reduce_btn
						.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			}

			holder.reduce_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cleared before the field's text is rewritten, so the quantity watcher
					// ignores the change.
					isChange = false;
					EditText goods_num_et = (EditText) v.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					String num = goods_num_et.getText().toString().trim();
					if (!TextUtils.isEmpty(num)) {

						int number = Integer.parseInt(num);

						// Example: "1" becomes 0 and shows the delete icon; "0" would become -1,
						// so the else branch removes the row instead.
						if (--number >= 0) {
							goods_num_et.setText(new StringBuilder(String
									.valueOf(number)).toString());
							EZ_MPOS_Application.inStorageList.get(position)
									.setGoods_in_storage_num(number);
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number == 0) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							// Removes the goods and the entry at this position, then redraws so
							// the remaining rows take new positions.
							EZ_MPOS_Application.goodList.remove(List
									.get(position));
							EZ_MPOS_Application.inStorageList
									.remove(EZ_MPOS_Application.inStorageList
											.get(position));
							notifyDataSetChanged();
						}
					} else {
						// An empty field shows a prompt to enter a quantity first and stores 0.
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.inStorageList.get(position)
								.setGoods_in_storage_num(0);
					}
				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isChange = false;
					Button reduce = (Button) v.getTag();
					EditText goods_num_et = (EditText) reduce.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					String num = goods_num_et.getText().toString().trim();
					if (!TextUtils.isEmpty(num)) {

						int number = Integer.parseInt(num);
						number++;
						if (number >= 1) {
							reduce.setBackgroundResource(R.drawable.minus_btn_selector);
						}
						// "1" allows any quantity, "0" caps it at the maximum store, and any other
						// value leaves field and entry unchanged.
						if (MainActivity.sysConMap.get("IS_EXCESS_STORAGE")
								.equals("1")) {
							goods_num_et.setText(String.valueOf(number));
							EZ_MPOS_Application.inStorageList.get(position)
									.setGoods_in_storage_num(number);

						} else if (MainActivity.sysConMap
								.get("IS_EXCESS_STORAGE").equals("0")) {
							// Example: max store 10 and stock 7. From "2", the new quantity 3
							// gives 10, which is accepted. From "3", the new quantity 4 gives 11,
							// so it is clamped to 10 - 7 = 3.
							if (number + List.get(position).getInvent_number() <= Integer
									.parseInt(List.get(position).getMaxStore())) {
								goods_num_et.setText(String.valueOf(number));
								EZ_MPOS_Application.inStorageList.get(position)
										.setGoods_in_storage_num(number);
							} else if (List.get(position).getInvent_number() == Integer
									.parseInt(List.get(position).getMaxStore())) {
								// Stock is already at the maximum, so the field text is left alone
								// while the stored quantity is reset to 0.
								reduce.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
								ToastUtils.showTextToast("现有库存已经是最高库存,不需要入库");
								EZ_MPOS_Application.inStorageList.get(position)
										.setGoods_in_storage_num(0);
							} else {
								ToastUtils.showTextToast("入库数量+现有库存>最高库存");
								EZ_MPOS_Application.inStorageList.get(position)
										.setGoods_in_storage_num(
												Integer.parseInt(List.get(
														position).getMaxStore())
														- List.get(position)
																.getInvent_number());
								goods_num_et.setText(new StringBuilder(String
										.valueOf(Integer.parseInt(List.get(
												position).getMaxStore())
												- List.get(position)
														.getInvent_number()))
										.toString());
							}
						}
					} else {
						ToastUtils.showTextToast("请先输入数量");
						EZ_MPOS_Application.inStorageList.get(position)
								.setGoods_in_storage_num(0);
					}
				}
			});
			// Turns isChange on and off with focus, so only typing in the field triggers the
			// quantity watcher's checks.
			holder.in_inventory_num_et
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
			holder.goods_price_et
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							((EditText) v).setText("");
							return false;
						}
					});
			// The watcher is keyed on this row's goods_id and kept in the tag so the next bind of
			// this view can remove it.
			mPriceTextWatcher priceWatcher = new mPriceTextWatcher(
					holder.goods_price_et, item);
			holder.goods_price_et.addTextChangedListener(priceWatcher);
			holder.goods_price_et.setTag(priceWatcher);

			// A further quantity watcher is attached on every bind; each one acts only while
			// isChange is true.
			holder.in_inventory_num_et.addTextChangedListener(new mTextWatcher(
					holder.in_inventory_num_et, holder.reduce_btn));
		}
		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class Holder {
		TextView sequence_number_text;
		TextView goods_name_text;
		TextView inventory_num_text;
		EditText goods_price_et;
		Button reduce_btn;
		Button add_btn;
		EditText in_inventory_num_et;
	}

	public ArrayList<Goods> getList() {
		return List;
	}

	/**
	 * Only swaps the reference; the view refreshes only once notifyDataSetChanged runs.
	 */
	public void setList(ArrayList<Goods> list) {
		List = list;
	}

	/**
	 * Exposes the focus flag to code outside the adapter.
	 */
	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * Checks typed quantities against the same limits as the add button, writing to the entry at
	 * the field's position tag.
	 */
	private class mTextWatcher implements TextWatcher {
		private EditText editText;
		private Button reduce_btn;

		public mTextWatcher(EditText editText, Button reduce_btn) {
			this.editText = editText;
			this.reduce_btn = reduce_btn;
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
			if (isChange) {
				String num = s.toString();
				int position = (Integer) editText.getTag();
				// Empty text stores 0 without rewriting the field.
				if (TextUtils.isEmpty(num)) {
					EZ_MPOS_Application.inStorageList.get(position)
							.setGoods_in_storage_num(0);
				} else {
					int in_num;
					try {
						in_num = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						// Text that is not an integer is ignored and the stored quantity stays as
						// it was.
						return;
					}
					reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
					if (in_num == 0) {
						reduce_btn
								.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
					}
					if (MainActivity.sysConMap.get("IS_EXCESS_STORAGE").equals(
							"1")) {
						EZ_MPOS_Application.inStorageList.get(position)
								.setGoods_in_storage_num(in_num);
					} else if (MainActivity.sysConMap.get("IS_EXCESS_STORAGE")
							.equals("0")) {
						if (in_num + List.get(position).getInvent_number() <= Integer
								.parseInt(List.get(position).getMaxStore())) {
							EZ_MPOS_Application.inStorageList.get(position)
									.setGoods_in_storage_num(in_num);
						} else if (List.get(position).getInvent_number() == Integer
								.parseInt(List.get(position).getMaxStore())) {
							ToastUtils.showTextToast("现有库存已经是最高库存,不需要入库");
							// This setText runs the watcher again with isChange still true. Since
							// stock equals the maximum, 0 plus stock passes the first check and 0
							// is stored again.
							editText.setText("0");
							EZ_MPOS_Application.inStorageList.get(position)
									.setGoods_in_storage_num(0);
						} else {
							ToastUtils.showTextToast("入库数量+现有库存>最高库存");
							EZ_MPOS_Application.inStorageList.get(position)
									.setGoods_in_storage_num(
											Integer.parseInt(List
													.get(position).getMaxStore())
													- List.get(position)
															.getInvent_number());
							// Running the watcher again with the clamped value passes the first
							// check. Example: max 10, stock 7, typed "5" becomes "3" and 3 is
							// stored.
							editText.setText(new StringBuilder(String
									.valueOf(Integer.parseInt(List
											.get(position).getMaxStore())
											- List.get(position)
													.getInvent_number()))
									.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Writes a parsed purchase price into the shared entry whose goods_id matches this row's
	 * goods.
	 */
	private class mPriceTextWatcher implements TextWatcher {
		private EditText editText;
		private InventoryItems item;

		public mPriceTextWatcher(EditText editText, InventoryItems item) {
			this.editText = editText;
			this.item = item;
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
			// Empty or unparseable text leaves the stored price unchanged.
			if (!TextUtils.isEmpty(s)) {
				String price = s.toString();
				double value;
				try {
					value = Double.parseDouble(price);
				} catch (NumberFormatException e) {
					return;
				}
				// Only the first entry with a matching goods_id is updated.
				for (int i = 0; i < EZ_MPOS_Application.inStorageList.size(); i++) {
					if (EZ_MPOS_Application.inStorageList.get(i).getGoods_id()
							.equals(item.getGoods_id())) {
						EZ_MPOS_Application.inStorageList.get(i)
								.setPerchasing_price(value);
						return;
					}
				}
			}
		}
	}
}
