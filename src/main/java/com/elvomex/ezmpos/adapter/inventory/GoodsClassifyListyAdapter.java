/*
 * Binds goods categories to rows of a SwipeListView, where swiping reveals a right-hand panel
 * holding delete and edit actions. Both actions share one click listener supplied by the caller,
 * which finds the row from the position stored in the tapped view's tag. Top-level categories also
 * show their counts of subcategories and goods. Each bind collapses the row's panel through the
 * list view, so a recycled row never appears already swiped open.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class GoodsClassifyListyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Used to read the right panel width and to collapse each row's panel while binding.
	 */
	private SwipeListView swipeListView;
	private View.OnClickListener mOnClickListener;
	private ArrayList<GoodsType> goodsTypes;

	/** 记录点击的分类position 位置 */
	private int clickPos = -1;

	/** 右边按钮的宽度 */
	private int mRightWidth = 0;
	
	public GoodsClassifyListyAdapter(Context context,SwipeListView swipeListView, View.OnClickListener mOnClickListener) {
		this.context = context;
		this.swipeListView = swipeListView;
		this.mOnClickListener = mOnClickListener;
		// Read once at construction, so the list view must already report its right panel width
		// here.
		mRightWidth = swipeListView.getRightViewWidth();
	}
	
	@Override
	public int getCount() {
		return goodsTypes == null ? 0 : goodsTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = (LayoutInflater.from(context)).inflate(
					R.layout.goodsclassify_item_layout, null);

			holder = new Holder();
			holder.goods_class_ll = (LinearLayout) convertView
					.findViewById(R.id.goods_class_ll);
			holder.classify_name = (TextView) convertView
					.findViewById(R.id.classify_name);
			holder.contains_text = (TextView) convertView
					.findViewById(R.id.contains_text);
			holder.action_img = (ImageView) convertView
					.findViewById(R.id.action_img);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.item_right_delete_text = (TextView) convertView
					.findViewById(R.id.item_right_delete_text);
			holder.item_right_edit_text = (TextView) convertView
					.findViewById(R.id.item_right_edit_text);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Delete and edit share mOnClickListener, so the row position is stored in each view's tag
		// for the listener to read.
		holder.item_right_delete_text.setTag(position);
		holder.item_right_edit_text.setTag(position);
		holder.item_right_delete_text.setOnClickListener(mOnClickListener);
		holder.item_right_edit_text.setOnClickListener(mOnClickListener);

		// The left part fills the row and the right panel gets exactly mRightWidth, so the content
		// shifts aside by the panel's width when the row is swiped.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		if (goodsTypes != null && goodsTypes.size() > 0) {
			holder.classify_name.setText(goodsTypes.get(position).getType_name());
			
			// A parent type id of "-1" marks a top-level category; counts are shown only when both
			// the subcategory and goods sums are non-null.
			if (goodsTypes.get(position).getParent_type_id().equals("-1")) {
				if (!(goodsTypes.get(position).getSon_sum() == null) && !(goodsTypes.get(position).getGoods_sum() == null)) {
					holder.contains_text.setVisibility(View.VISIBLE);
					holder.contains_text.setText("(子分类数量"+goodsTypes.get(position).getSon_sum()+", 商品数量"+goodsTypes.get(position).getGoods_sum()+")");
				}
			} else {
				holder.contains_text.setVisibility(View.GONE);
			}
			
			// The last row gets a different background from the others.
			if (position == goodsTypes.size() - 1) {
				holder.goods_class_ll
						.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
			} 
		}
		
		// In next-level mode, the action icon becomes the "enter" arrow.
		if (GoodsClassifyActivity.action == GoodsClassifyActivity.NEXT_CLASS_ACTION) {
			holder.action_img.setBackgroundResource(R.drawable.ico_into);
		}
		
		// Bound rows may be recycled ones left swiped open, so the right panel is hidden each
		// time.
		swipeListView.hiddenRight(convertView);
		
		return convertView;
	}

	public ArrayList<GoodsType> getGoodsTypes() {
		return goodsTypes;
	}

	public void setGoodsTypes(ArrayList<GoodsType> goodsTypes) {
		this.goodsTypes = goodsTypes;
	}
	
	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}
	

	class Holder {
		LinearLayout goods_class_ll; /** 分类总布局 */
		TextView classify_name,contains_text; /** 一级分类 名称 和包含商品 */
		ImageView action_img; /** 动作 */
		
		RelativeLayout item_left; /** 编辑 item */
		RelativeLayout item_right; /** 删除item */
		TextView item_right_delete_text; /** 删除 */
		TextView item_right_edit_text; /** 编辑 */
	}

}
