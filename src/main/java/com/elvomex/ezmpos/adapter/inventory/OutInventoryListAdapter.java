/*
 * Adapts a list of Goods into selectable rows for a ListView. Each row shows a 1-based sequence
 * number, the name, the price prefixed with ￥, the inventory number and an icon for some goods
 * types. The checked look comes from shared static selections rather than from the adapter.
 * getView checks EZ_MPOS_Application.goodList, then AssembleGoodsActivity.groupGoodslist, then
 * EZ_MPOS_Application.checkDetailGoodsList, and only the first non-empty one decides which rows
 * show as chosen. Callers that change those lists must refresh the adapter for rows to redraw.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.AssembleGoodsActivity;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.BeanRowUtils;

import java.util.ArrayList;

public class OutInventoryListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing data; getCount, getItem and getView all read it, so it must be set, through the
	 * two-argument constructor or setList, before the list view asks for rows.
	 */
	private ArrayList<Goods> List;
	private LayoutInflater inflater;
	/**
	 * Starts at -1; the class itself only stores and returns it through getPostion and setPostion.
	 */
	private int postion = -1;
	private TextView choose_goods_sum_text;
	/**
	 * Used only to turn a Goods into the item type held in checkDetailGoodsList, so that list can
	 * be searched.
	 */
	private BeanRowUtils beanRowUtils=new BeanRowUtils();

	public OutInventoryListAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	public OutInventoryListAdapter(ArrayList<Goods> list, Context mContext) {
		this.List = list;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return List.size();
	}

	public Object getItem(int position) {
		return List.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the Holder kept in the row's tag when the list recycles a view, so the child views
	 * are looked up only once per inflated row.
	 */
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.out_inventory_goods_list_item,
					null);
			holder.out_inventory_goods_list_item_ll = (LinearLayout) convertView.findViewById(R.id.out_inventory_goods_list_item_ll);
			holder.out_inventory_goods_list_item_checkbox = (ImageView) convertView
					.findViewById(R.id.out_inventory_goods_list_item_checkbox);
			holder.out_inventory_goods_list_item_sn_text = (TextView) convertView
					.findViewById(R.id.out_inventory_goods_list_item_sn_text);
			holder.out_inventory_goods_list_item_name_text = (TextView) convertView
					.findViewById(R.id.out_inventory_goods_list_item_name_text);
			holder.out_inventory_goods_list_item_price_text = (TextView) convertView
					.findViewById(R.id.out_inventory_goods_list_item_price_text);
			holder.out_inventory_goods_list_item_number_text = (TextView) convertView
					.findViewById(R.id.out_inventory_goods_list_item_number_text);
			holder.type_img=(ImageView) convertView.findViewById(R.id.type_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The sequence number is position plus one, so row 0 shows "1" and row 4 shows "5".
		if (List.size() > 0) {
			holder.out_inventory_goods_list_item_sn_text
					.setText((postion+1)+"");
			holder.out_inventory_goods_list_item_name_text.setText(List
					.get(postion).getGoods_name());
			holder.out_inventory_goods_list_item_price_text.setText("￥"+List
					.get(postion).getGoods_price());
			holder.out_inventory_goods_list_item_number_text.setText(List
					.get(postion).getInvent_number()+"");
			// A goods type of "2" gets the package icon and "5" gets the attribute icon; null or
			// any other type hides the icon with GONE, so it takes no space in the row.
			if ((List.get(postion).getGoodsType()!=null) && (List.get(postion).getGoodsType().equals("2"))) {
				holder.type_img.setVisibility(View.VISIBLE);
				holder.type_img.setImageResource(R.drawable.ico_package);
			} else if((List.get(postion).getGoodsType()!=null) && (List.get(postion).getGoodsType().equals("5"))) {
				holder.type_img.setVisibility(View.VISIBLE);
				holder.type_img.setImageResource(R.drawable.ico_attr);
			}else{
				holder.type_img.setVisibility(View.GONE);
			}
			// The last row gets its own selector drawable, so with 3 items only position 2 swaps
			// to the last-row background.
			holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.listview_click_selector);
			if(postion == List.size()-1){
				holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}

		// The backgrounds set here replace the ones set above. A chosen row gets a white backdrop
		// and the "on" checkbox. An unchosen row gets gray, or the last-row selector, and the
		// "off" checkbox. If goodList has any items, the other two lists are never checked.
		if(EZ_MPOS_Application.goodList.size()>0){
			// Membership is tested with the list's contains, so it depends on how Goods compares
			// for equality.
			if (EZ_MPOS_Application.goodList.contains(List.get(postion))) {
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_white);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_white);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_on);
			}else{
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_off);
			}
		}else if(AssembleGoodsActivity.groupGoodslist!=null && AssembleGoodsActivity.groupGoodslist.size()>0){
			if (AssembleGoodsActivity.groupGoodslist.contains(List.get(postion))) {
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_white);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_white);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_on);
			}else{
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_off);
			}
		}else if(EZ_MPOS_Application.checkDetailGoodsList!=null && EZ_MPOS_Application.checkDetailGoodsList.size() >0){
			// Builds a new check-detail object from this row's Goods and looks it up. The row is
			// shown as chosen only if that built object equals an entry in the list.
			if(EZ_MPOS_Application.checkDetailGoodsList.contains(beanRowUtils.getCheckDetailGoodsFromGoods(List.get(postion)))){
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_white);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_white);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_on);
			}else{
				if(postion == List.size()-1){
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
				}else{
					holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
				}
				holder.out_inventory_goods_list_item_checkbox.setBackgroundResource(R.drawable.ico_choice_off);
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so recycled rows skip findViewById.
	 */
	class Holder {
		LinearLayout out_inventory_goods_list_item_ll;
		ImageView out_inventory_goods_list_item_checkbox;
		TextView out_inventory_goods_list_item_sn_text;
		TextView out_inventory_goods_list_item_name_text;
		TextView out_inventory_goods_list_item_price_text;
		TextView out_inventory_goods_list_item_number_text;
		ImageView type_img;
		Button add_btn;
		Button reduce_btn;
		TextView goods_num_text;
	}

	public ArrayList<Goods> getList() {
		return List;
	}

	public void setList(ArrayList<Goods> list) {
		this.List = list;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	/**
	 * Only stored and returned here; nothing in this adapter writes to this view.
	 */
	public TextView getChoose_goods_sum_text() {
		return choose_goods_sum_text;
	}

	public void setChoose_goods_sum_text(TextView choose_goods_sum_text) {
		this.choose_goods_sum_text = choose_goods_sum_text;
	}
}
