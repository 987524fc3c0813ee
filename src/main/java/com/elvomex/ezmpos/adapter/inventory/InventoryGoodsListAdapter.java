package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 库存管理主界面的商品列表（左滑显示编辑、删除）
 */
public class InventoryGoodsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private SwipeListView swipeListView;
	private View.OnClickListener mOnClickListener;
	private ArrayList<Goods> list;

	/** 右边按钮的宽度 */
	private int mRightWidth = 0;

	public InventoryGoodsListAdapter(Context context, SwipeListView swipeListView, View.OnClickListener mOnClickListener) {
		this.context = context;
		this.swipeListView = swipeListView;
		this.mOnClickListener = mOnClickListener;
		inflater = LayoutInflater.from(context);
		mRightWidth = swipeListView.getRightViewWidth();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inventory_goods_item, null);
			holder = new Holder();
			holder.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.sequence_text = (TextView) convertView.findViewById(R.id.sequence_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.goods_code_text = (TextView) convertView.findViewById(R.id.goods_code_text);
			holder.goods_price_text = (TextView) convertView.findViewById(R.id.goods_price_text);
			holder.inventory_num_text = (TextView) convertView.findViewById(R.id.inventory_num_text);
			holder.goods_state_text = (TextView) convertView.findViewById(R.id.goods_state_text);
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.item_right_edit_text = (TextView) convertView.findViewById(R.id.inventory_item_right_edit_text);
			holder.item_right_delete_text = (TextView) convertView.findViewById(R.id.inventory_item_right_delete_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		holder.item_right_delete_text.setOnClickListener(mOnClickListener);
		holder.item_right_edit_text.setOnClickListener(mOnClickListener);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		Goods goods = list.get(position);
		holder.sequence_text.setText(String.valueOf(position + 1));
		holder.goods_name_text.setText(goods.getGoods_name());
		holder.goods_code_text.setText(goods.getGoods_bar_code());
		holder.goods_price_text.setText(String.format("%.2f", goods.getGoods_price()));
		holder.inventory_num_text.setText(String.valueOf(goods.getInvent_number()));
		// 1上架（启用），2下架（停用），3赠送
		if ("2".equals(goods.getGoods_state())) {
			holder.goods_state_text.setText("下架");
		} else if ("3".equals(goods.getGoods_state())) {
			holder.goods_state_text.setText("赠送");
		} else {
			holder.goods_state_text.setText("上架");
		}
		if (position == list.size() - 1) {
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		} else {
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
		}

		swipeListView.hiddenRight(convertView);
		return convertView;
	}

	public ArrayList<Goods> getList() {
		return list;
	}

	public void setList(ArrayList<Goods> list) {
		this.list = list;
	}

	class Holder {
		LinearLayout table_head_ll;
		TextView sequence_text, goods_name_text, goods_code_text, goods_price_text, inventory_num_text, goods_state_text;
		RelativeLayout item_left; /** 商品信息 */
		RelativeLayout item_right; /** 编辑、删除 */
		TextView item_right_edit_text; /** 编辑 */
		TextView item_right_delete_text; /** 删除 */
	}
}
