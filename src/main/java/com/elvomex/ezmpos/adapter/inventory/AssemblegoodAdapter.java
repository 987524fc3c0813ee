/*
 * Binds a list of goods to rows showing a category field, name, price and a quantity editor with
 * minus and plus buttons. Each quantity change is written into
 * AssembleGoodsActivity.groupGoodslist at the same position as the row. setList must be called
 * before the adapter is shown. getView reads display data from that list but stores counts in the
 * static list, so the two must line up index for index. The focus-driven isChange flag decides
 * whether typed text is applied.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.AssembleGoodsActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 套餐子商品Adapter
 * 
 */
public class AssemblegoodAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Goods> list;
	/**
	 * True only while the quantity field has focus; button clicks clear it before their own
	 * setText so the watcher does not treat that update as typing.
	 */
	private boolean isChange = false;
	
	public AssemblegoodAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list makes the adapter empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.assemblegood_item, null);
			
			holder.assemble_goods_ll = (LinearLayout) convertView.findViewById(R.id.assemble_goods_ll);
			holder.cate_text = (EditText) convertView.findViewById(R.id.cate_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goodsname_text);
			holder.goods_price_text = (TextView) convertView.findViewById(R.id.goods_price_text);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.assemble_num_et = (EditText) convertView.findViewById(R.id.assemble_num_et);
			holder.reduce_btn = (Button) convertView.findViewById(R.id.reduce_btn);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(list.size()>0){
			holder.cate_text.setText(list.get(position).getGoods_cate());
			holder.goods_name_text.setText(list.get(position).getGoods_name());
			holder.goods_price_text.setText("￥" + list.get(position).getGoods_price());
			//给编辑框设置标签值
			holder.assemble_num_et.setTag(position);
			holder.assemble_num_et.setText(list.get(position).getGoods_num()+"");
			// Chains tags so a click can reach its row: the add button holds the minus button, the
			// minus button holds the quantity field, and the field holds the position.
			holder.reduce_btn.setTag(holder.assemble_num_et);
			holder.add_btn.setTag(holder.reduce_btn);
			
			//绘制背景
			holder.assemble_goods_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
			// The last row gets a different background so the list ends with its own edge.
			if(position==(list.size()-1)){
				holder.assemble_goods_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			}
			// The minus button shows the delete icon when the stored count is zero or less,
			// otherwise the minus icon.
			if(AssembleGoodsActivity.groupGoodslist.get(position).getGoods_num()>0){
				holder.reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
			}else {
				holder.reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
			}
			/**
			 * 减号
			 */
			holder.reduce_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isChange = false;
					EditText goods_num_et = (EditText) v.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					String num = goods_num_et.getText().toString().trim();
					if(!TextUtils.isEmpty(num)){
						// Decrements by one; text "2.0" gives 1.0, written back as "1.0", while
						// text "0" gives -1 and takes the removal branch.
						double number = Double.parseDouble(num) -1;
						if(number >=0 ){
							goods_num_et.setText((float) number+"");
							AssembleGoodsActivity.groupGoodslist.get(position).setGoods_num((float)number);
							v.setBackgroundResource(R.drawable.minus_btn_selector);
							if (number == 0) {
								v.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
							}
						}else {
							// Below zero, the goods at this position in the adapter list is
							// removed from groupGoodslist by object, then the rows are redrawn.
							AssembleGoodsActivity.groupGoodslist.remove(list.get(position));
							AssemblegoodAdapter.this.notifyDataSetChanged();
						}
					}else {
						ToastUtils.showTextToast("请先输入数量");
						// Empty text resets the stored count to zero without changing the field.
						AssembleGoodsActivity.groupGoodslist.get(position).setGoods_num(0d);
					}
				}
			});
			
			/**
			 * 加号
			 */
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View add_btn_view) {
					isChange = false;
					
					Button button = (Button) add_btn_view.getTag();
					EditText goods_num_et = (EditText) button.getTag();
					goods_num_et.clearFocus();
					int position = (Integer) goods_num_et.getTag();
					Goods g = list.get(position);
					String num = goods_num_et.getText().toString().trim();
					if(!TextUtils.isEmpty(num)){
						double number = Double.parseDouble(num);
						number += 1;
						// Any result of one or more swaps the minus button, reached through the
						// tag, to the minus icon, even if the increase below is refused.
						if (number >=1) {
							button.setBackgroundResource(R.drawable.minus_btn_selector);
						}
						// The increase is kept only up to the goods' inventory; with inventory 3
						// and text "3.0", 4.0 is refused with a toast and nothing is stored.
						if (number <= g.getInvent_number()) {
							goods_num_et.setText((float) number + "");
							AssembleGoodsActivity.groupGoodslist.get(position) .setGoods_num((float) number);
						} else {
							// 库存不足
							ToastUtils.showTextToast("已达库存上线");
						}
					}else{
						ToastUtils.showTextToast("请先输入数量");
						AssembleGoodsActivity.groupGoodslist.get(position).setGoods_num(0d);
					}
				}
			});
			
			/**
			 * 焦点变化
			 */
			holder.assemble_num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) { // 获取到焦点
						isChange = true;
					} else { // 失去焦点
						isChange = false;
					}
				}
			});
			holder.cate_text.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((EditText) v).setText("");
					// Returning false lets the long click continue to the field's normal handling
					// after it is emptied.
					return false;
				}
			});
			//监听文本框内容
			holder.assemble_num_et.addTextChangedListener(new mTextWatcher(holder.assemble_num_et, list, holder.reduce_btn));
		}
		return convertView;
	}

	public class Holder {
		LinearLayout assemble_goods_ll;
		public EditText cate_text;
		TextView goods_name_text,goods_price_text;
		Button add_btn,reduce_btn;
		EditText assemble_num_et;
	}
	
	public ArrayList<Goods> getList() {
		return list;
	}
	
	public void setList(ArrayList<Goods> list) {
		this.list = list;
	}
	
	/**
	 * Watches one row's quantity field, holding the field, the adapter list for inventory limits
	 * and the minus button to restyle.
	 */
	private class mTextWatcher implements TextWatcher{

		private EditText editText;
		private ArrayList<Goods> list;
		private Button reduce_btn;
		
		public mTextWatcher(EditText editText, ArrayList<Goods> list, Button reduce_btn) {
			super();
			this.editText = editText;
			this.reduce_btn = reduce_btn;
			this.list = list;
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
		public void afterTextChanged(Editable s) { // 输入框内容发生改变

			if (isChange) { // 是否输入框来改变数量
				
				int position = (Integer) editText.getTag();
				String num = s.toString();
				// Clearing the field while typing stores a count of zero.
				if(TextUtils.isEmpty(num)){
					AssembleGoodsActivity.groupGoodslist.get(position).setGoods_num(0.0);
				}else {
					double goods_num;
					try {
						goods_num = Double.parseDouble(num);
					} catch (NumberFormatException e) {
						// Input that cannot be parsed, such as ".", is ignored and the stored
						// count stays as it was.
						return;
					}
					
					reduce_btn.setBackgroundResource(R.drawable.minus_btn_selector);
					if (goods_num == 0) {
						reduce_btn.setBackgroundResource(R.drawable.shopping_card_goods_delete_selector);
					}
					
					// Values above inventory are rejected and the field emptied; that setText runs
					// with focus still held, so the watcher fires again on the empty text and
					// stores zero.
					if (goods_num > list.get(position).getInvent_number()) {
						ToastUtils.showTextToast("超出库存数量, 请重新输入");
						editText.setText("");
					}else{
						AssembleGoodsActivity.groupGoodslist.get(position).setGoods_num((float)goods_num);
					}
				}
			}
		}
	}
}
