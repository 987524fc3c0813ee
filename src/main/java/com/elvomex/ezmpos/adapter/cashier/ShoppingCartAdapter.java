/*
 * Binds the cashier's cart list to rows showing each item's number, name, unit price, an editable
 * quantity with minus and plus buttons, and a line total, and keeps the shared total label up to
 * date. Listeners find their row by following view tags: the plus button holds the minus button,
 * which holds the quantity field, which holds the line-total view, whose tag is the row position.
 * The position-to-focus map lets the quantity TextWatcher ignore text that the adapter sets
 * itself. Totals are always summed from EZ_MPOS_Application.shoppingCartGoods through getAmount,
 * and a long press opens a popup owned by ShoppingCardActivity.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.ShoppingCardActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * Label for the cart's grand total; it is rewritten with two decimals on every bind and after
	 * every quantity change.
	 */
	private TextView sum_text;

	private DialogInterface.OnDismissListener mOnDismissListener;

	/**
	 * Cached child views of one recycled row, stored as the row view's tag so findViewById runs
	 * only when a row is first inflated.
	 */
	class Holder {
		LinearLayout shopping_cart_ll;
		TextView sequence_text;
		TextView goods_text;
		TextView goods_price_text;
		Button reduce_btn;
		EditText goods_num_text;
		Button add_btn;
		TextView total_money_text;

		ImageView type_img;
	}

	/**
	 * Typed as the concrete activity because the long-press handler creates its inner
	 * MyPopOnClickListener and stores the popup in its mPopupWindow field.
	 */
	private ShoppingCardActivity activity;
	private LayoutInflater inflater;
	private ArrayList<Goods> goodsList;// 商品集合
	// row position -> whether that row's quantity field has focus
	private HashMap<Integer, Boolean> map;

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * The activity passed in must be a ShoppingCardActivity, or the cast throws
	 * ClassCastException.
	 */
	public ShoppingCartAdapter(Activity activity, ArrayList<Goods> goodsList,
			TextView sum_text,
			DialogInterface.OnDismissListener mOnDismissListener) {
		super();
		this.activity = (ShoppingCardActivity) activity;
		this.goodsList = goodsList;
		this.sum_text = sum_text;
		this.mOnDismissListener = mOnDismissListener;
		inflater = LayoutInflater.from(activity);
		map = new HashMap<Integer, Boolean>();
	}

	/**
	 * Besides returning the row count, rebuilds the focus map with every flag false whenever its
	 * size differs from the list size, so afterTextChanged can safely read map.get(index) for any
	 * index below the map size. A null list counts as zero rows.
	 */
	@Override
	public int getCount() {
		if (map == null) {
			map = new HashMap<Integer, Boolean>();
		}
		if (map.size() != (goodsList != null ? goodsList.size() : 0)) {
			map.clear();
			for (int i = 0; goodsList != null && i < goodsList.size(); i++) {
				map.put(i, false);
			}
		}

		return goodsList != null ? goodsList.size() : 0;
	}

	/**
	 * Throws if goodsList is null or the position is out of range; the list itself is not copied.
	 */
	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	/**
	 * Rows have no stable IDs, so the position serves as the ID.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "ClickableViewAccessibility" })
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a recycled view is reused, its holder comes from the tag set below, so every view
		// and listener must be reset for the new position.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.shopping_cart_item, null);
			holder.shopping_cart_ll = (LinearLayout) convertView
					.findViewById(R.id.shopping_cart_ll);
			holder.sequence_text = (TextView) convertView
					.findViewById(R.id.sequence_text);
			holder.goods_text = (TextView) convertView
					.findViewById(R.id.goods_text);
			holder.goods_price_text = (TextView) convertView
					.findViewById(R.id.goods_price_text);
			holder.reduce_btn = (Button) convertView
					.findViewById(R.id.reduce_btn);
			holder.goods_num_text = (EditText) convertView
					.findViewById(R.id.goods_num_text);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.total_money_text = (TextView) convertView
					.findViewById(R.id.total_money_text);
			holder.type_img = (ImageView) convertView
					.findViewById(R.id.type_img);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.shopping_cart_ll.setTag(position);

		// Guards against binding when the list is empty; the view is then returned without data.
		if (goodsList.size() > 0) {
			Goods g = goodsList.get(position);
			// Type "2" shows ico_package and type "5" shows ico_attr; any other value, including
			// null, hides the icon, so a recycled row never keeps an old one.
			if (g.getGoodsType() != null && g.getGoodsType().equals("2")) {
				holder.type_img.setVisibility(View.VISIBLE);
				holder.type_img.setImageResource(R.drawable.ico_package);
			} else if (g.getGoodsType() != null
					&& g.getGoodsType().equals("5")) {
				holder.type_img.setVisibility(View.VISIBLE);
				holder.type_img.setImageResource(R.drawable.ico_attr);
			} else {
				holder.type_img.setVisibility(View.GONE);
			}

			// Sequence numbers are 1-based, so position 0 shows "1".
			holder.sequence_text.setText(position + 1 + "");
			holder.goods_text.setText(g.getGoods_name());
			holder.goods_price_text.setText("￥" + g.getGoods_price());
			holder.goods_num_text.setText(g.getGoods_num() + "");
			// Items of type "2" or "5" cannot have their quantity typed in, though the plus and
			// minus buttons still work for them.
			if (g.getGoodsType() != null
					&& (g.getGoodsType().equals("2") || g.getGoodsType()
							.equals("5"))) {
				holder.goods_num_text.setEnabled(false);
			} else {
				holder.goods_num_text.setEnabled(true);
			}
			// Given items show a fixed label instead of price times quantity, e.g. price 12.5 and
			// quantity 2 would otherwise show 25.0.
			if (g.isGive()) {
				holder.total_money_text.setText("赠送");
			} else {
				holder.total_money_text.setText(CalcUtils.reserved1Decimal(g
						.getGoods_price() * g.getGoods_num()));
			}
			double sum_money = EZ_MPOS_Application
					.getAmount(EZ_MPOS_Application.shoppingCartGoods);
			sum_text.setText(CalcUtils.reserved2Decimal(sum_money));

			// The tag chain is what lets the shared click and text listeners find the row index
			// and sibling views without holding the holder.
			holder.total_money_text.setTag(position);
			holder.goods_num_text.setTag(holder.total_money_text);
			holder.add_btn.setTag(holder.reduce_btn);
			holder.reduce_btn.setTag(holder.goods_num_text);

			holder.shopping_cart_ll
					.setBackgroundResource(R.drawable.listview_click_selector);
			// The last row gets a separate selector, set after the default one so it wins.
			if (position == goodsList.size() - 1) {
				holder.shopping_cart_ll
						.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
			// A quantity below 1, e.g. 0.5, turns the minus button into a delete button, because
			// one more press removes the item.
			if (g.getGoods_num() < 1) {
				holder.reduce_btn
						.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			} else {
				holder.reduce_btn
						.setBackgroundResource(R.drawable.minus_btn_selector);
			}

			holder.shopping_cart_ll
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							int index = (Integer) v.getTag();
							// The popup is offered only for items whose type is null or "1"; other
							// types still consume the long press because true is returned.
							if (goodsList.get(index).getGoodsType() == null
									|| (goodsList.get(index).getGoodsType() != null && goodsList
											.get(index).getGoodsType()
											.equals("1"))) {
								View contentView = View.inflate(activity,
										R.layout.shopping_popupwindow, null);
								Button revise_price_btn = (Button) contentView
										.findViewById(R.id.revise_price_btn);
								Button largess_btn = (Button) contentView
										.findViewById(R.id.largess_btn);
								Button more_attribute_btn = (Button) contentView
										.findViewById(R.id.more_attribute_btn);

								// The activity's listener gets the row index so its popup buttons
								// act on that cart item.
								ShoppingCardActivity.MyPopOnClickListener myPopOnClickListener = activity.new MyPopOnClickListener(
										index);

								revise_price_btn
										.setOnClickListener(myPopOnClickListener);
								largess_btn
										.setOnClickListener(myPopOnClickListener);
								more_attribute_btn
										.setOnClickListener(myPopOnClickListener);
								// Popup width and height are fixed pixel values for a few known
								// screen sizes, with 360 by 120 for any other size.
								if (EZ_MPOS_Application.SCREEN_WIDTH == 480
										&& (EZ_MPOS_Application.SCREEN_HEIGHT == 800 || EZ_MPOS_Application.SCREEN_HEIGHT == 854)) {
									activity.mPopupWindow = new PopupWindow(
											contentView, 380, 105);
								} else if (EZ_MPOS_Application.SCREEN_WIDTH == 1080
										&& EZ_MPOS_Application.SCREEN_HEIGHT == 1920) {
									activity.mPopupWindow = new PopupWindow(
											contentView, 850, 250);
								} else if (EZ_MPOS_Application.SCREEN_WIDTH == 720
										&& EZ_MPOS_Application.SCREEN_HEIGHT == 1280) {
									activity.mPopupWindow = new PopupWindow(
											contentView, 600, 160);
								} else if (EZ_MPOS_Application.SCREEN_WIDTH == 540
										&& EZ_MPOS_Application.SCREEN_HEIGHT == 960) {
									activity.mPopupWindow = new PopupWindow(
											contentView, 270, 120);
								} else {
									activity.mPopupWindow = new PopupWindow(
											contentView, 360, 120);
								}

								// A background drawable is set so that setOutsideTouchable lets a
								// touch outside the popup dismiss it.
								activity.mPopupWindow
										.setBackgroundDrawable(new BitmapDrawable());
								activity.mPopupWindow.setOutsideTouchable(true);

								int[] arrayOfInt = new int[2];
								v.getLocationInWindow(arrayOfInt);

								// The popup is placed relative to where the row sits in the
								// window, shifted 10 pixels left and 90 up.
								int x = arrayOfInt[0] - 10;
								int y = arrayOfInt[1] - 90;

								activity.mPopupWindow.showAtLocation(
										v, Gravity.TOP, x, y);
							}
							return true;
						}
					});

			holder.reduce_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clearing every focus flag before the quantity field's text is set keeps the
					// TextWatcher from treating that change as typed input.
					for (int i = 0; i < goodsList.size(); i++) {
						map.put(i, false);
					}
					EditText num_tv = (EditText) v.getTag();
					num_tv.clearFocus();
					TextView total_money_tv = (TextView) num_tv.getTag();
					String num = num_tv.getText().toString().trim();
					int i = (Integer) total_money_tv.getTag();
					Goods g = goodsList.get(i);
					if (!TextUtils.isEmpty(num)) {
						double number;
						try {
							// Subtracts one and rounds through reserved1Decimal before parsing
							// back, e.g. "3" gives 2.0 and "0.5" gives -0.5.
							number = Double.parseDouble(CalcUtils
									.reserved1Decimal(Double.parseDouble(num) - 1));
						} catch (NumberFormatException e) {
							ToastUtils.showTextToast("请输入正确数量");
							return;
						}

						// A result of zero is kept as a row with quantity 0; only a negative
						// result removes the item.
						if ((number >= 0)) {
							g.setGoods_num(number);
							num_tv.setText(g.getGoods_num() + "");
							total_money_tv.setText(CalcUtils
									.reserved1Decimal(g.getGoods_price()
											* g.getGoods_num()));
							double sum_money = EZ_MPOS_Application
									.getAmount(EZ_MPOS_Application.shoppingCartGoods);
							sum_text.setText(CalcUtils
									.reserved2Decimal(sum_money));
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number < 1) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							g.setGoods_num(0);
							// Removes index i from the shared cart, then rebuilds the focus map
							// for the new size and refreshes the list so positions in the tags are
							// renumbered.
							EZ_MPOS_Application.shoppingCartGoods.remove(i);
							map.clear();
							for (int j = 0; j < goodsList.size(); j++) {
								map.put(j, false);
							}

							notifyDataSetChanged();
							double sum_money = EZ_MPOS_Application
									.getAmount(EZ_MPOS_Application.shoppingCartGoods);
							sum_text.setText(CalcUtils
									.reserved2Decimal(sum_money));
						}

					} else {
						// An empty field sets the stored quantity to 0 and changes nothing on
						// screen.
						ToastUtils.showTextToast("请先输入数量");
						g.setGoods_num(0);
					}

				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same flag reset as the minus button, for the same reason.
					for (int i = 0; i < goodsList.size(); i++) {
						map.put(i, false);
					}

					Button reduce_btn = (Button) v.getTag();
					EditText num_tv = (EditText) reduce_btn.getTag();
					num_tv.clearFocus();
					TextView total_money_tv = (TextView) num_tv.getTag();
					String num = num_tv.getText().toString().trim();
					int i = (Integer) total_money_tv.getTag();
					Goods g = goodsList.get(i);
					if (!TextUtils.isEmpty(num)) {
						double number;
						try {
							// Unlike the minus button, the added value is not rounded, e.g. "1.5"
							// becomes 2.5.
							number = Double.parseDouble(num) + 1;
						} catch (NumberFormatException e) {
							ToastUtils.showTextToast("请输入正确数量");
							return;
						}

						if (number > 0) {
							reduce_btn
									.setBackgroundResource(R.drawable.minus_btn_selector);
						}
						// The new quantity may not exceed invent_number; with stock 5, a field
						// reading "5" becomes 6 and is rejected with a toast, leaving the quantity
						// at 5.
						if ((number <= g.getInvent_number())) {
							g.setGoods_num(number);
							num_tv.setText(g.getGoods_num() + "");
							total_money_tv.setText(CalcUtils
									.reserved1Decimal(g.getGoods_price()
											* g.getGoods_num()));
							double sum_money = EZ_MPOS_Application
									.getAmount(EZ_MPOS_Application.shoppingCartGoods);
							sum_text.setText(CalcUtils
									.reserved2Decimal(sum_money));
						} else {
							// When the rejected increase started below 1, the minus button keeps
							// its delete look.
							if (number - 1 < 1) {
								reduce_btn
										.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
							ToastUtils.showTextToast("已达到库存上线");
						}
					} else {
						ToastUtils.showTextToast("请先输入数量");
						g.setGoods_num(0);
					}
				}
			});

			// Records whether this row's quantity field has focus; the flag gates
			// afterTextChanged, so only typed edits update the item.
			holder.goods_num_text
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							TextView tv = (TextView) v.getTag();
							Integer position = (Integer) tv.getTag();
							if (hasFocus) {
								map.put(position, true);
							} else {
								map.put(position, false);
							}
						}
					});
			// Each bind registers a watcher that keeps references to this row's field and minus
			// button.
			holder.goods_num_text.addTextChangedListener(new mTextWatcher(
					holder.goods_num_text, holder.reduce_btn));
		}
		return convertView;
	}

	/**
	 * Applies typed quantities to the item, checking them against stock and refreshing the line
	 * and grand totals.
	 */
	private class mTextWatcher implements TextWatcher {
		EditText editText;
		Button reduce_btn;

		public mTextWatcher(EditText editText, Button reduce_btn) {
			this.editText = editText;
			this.reduce_btn = reduce_btn;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The row index is read through the field's tag chain at the time of the change, so it
			// follows whatever position the recycled row now shows.
			TextView total_money_tv = (TextView) editText.getTag();
			int index = (Integer) total_money_tv.getTag();
			// Blank text always zeroes the stored quantity, even when the field lacks focus.
			if (s.toString().trim().equals("")) {
				Goods g = goodsList.get(index);
				g.setGoods_num(0);
			}
			// only react to edits typed into the focused quantity field
			if (index < map.size() && map.get(index)) {
				Goods g = goodsList.get(index);
				if (!TextUtils.isEmpty(s)) {
					boolean numeric = PatternManager.isNumeric(s.toString()
							.trim());
					if (!numeric) {
						ToastUtils.showTextToast("请输入正确数量");
					} else {
						// Parsing is done only after PatternManager.isNumeric accepts the text, so
						// no NumberFormatException handler is used here.
						double number = Double.parseDouble(s.toString().trim());

						// A quantity below 1, e.g. 0.5, is accepted and turns the minus button
						// into the delete button.
						if ((number <= g.getInvent_number())) {
							g.setGoods_num(number);
							total_money_tv.setText(CalcUtils
									.reserved1Decimal(g.getGoods_price()
											* g.getGoods_num()));
							double sum_money = EZ_MPOS_Application
									.getAmount(EZ_MPOS_Application.shoppingCartGoods);
							sum_text.setText(CalcUtils
									.reserved2Decimal(sum_money));
							reduce_btn
									.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number < 1) {
								reduce_btn
										.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						} else {
							ToastUtils.showTextToast("超出库存数量");
							// Too large a value is clamped to stock; setText runs this watcher
							// again while focus is held, and the clamped value then passes the
							// stock check.
							g.setGoods_num(g.getInvent_number());
							editText.setText(g.getInvent_number() + "");
							total_money_tv.setText(CalcUtils
									.reserved1Decimal(g.getGoods_price()
											* g.getGoods_num()));
							double sum_money = EZ_MPOS_Application
									.getAmount(EZ_MPOS_Application.shoppingCartGoods);
							sum_text.setText(CalcUtils
									.reserved2Decimal(sum_money));
							reduce_btn
									.setBackgroundResource(R.drawable.minus_btn_selector);
						}
					}
				} else {
					// Reached when the focused field is emptied; the quantity is already 0 from
					// the blank check above.
					ToastUtils.showTextToast("请先输入数量");
					g.setGoods_num(0);
				}

			}
		}
	}
}
