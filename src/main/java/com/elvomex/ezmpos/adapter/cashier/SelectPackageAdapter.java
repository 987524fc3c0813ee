/*
 * Shows the goods already chosen as rows with a shortened name, attribute or package text,
 * quantity and line total, each with a delete icon. Every delete icon shares one click listener
 * and carries its row position as its tag, so the listener reads the tag to know which entry to
 * remove. setGoodsList only swaps the list reference.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.CalcUtils;

import java.util.ArrayList;

public class SelectPackageAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener mOnClickListener;
	private ArrayList<Goods> goodsList;
	
	public SelectPackageAdapter(Context context , View.OnClickListener mOnClickListener){
		this.context = context;
		this.mOnClickListener = mOnClickListener;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.delete_package_item_layout, null);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.goods_attribute_text = (TextView) convertView.findViewById(R.id.goods_attribute_text);
			holder.goods_num_text = (TextView) convertView.findViewById(R.id.goods_num_text);
			holder.sum_money_text = (TextView) convertView.findViewById(R.id.sum_money_text);
			holder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if(goodsList != null && goodsList.size() > 0){
			
			Goods g = goodsList.get(position);
			
			// Only the part of the name before the first "(" is shown, e.g. "Tea(Hot)" becomes
			// "Tea"; names without "(" are shown whole.
			if (g.getGoods_name().indexOf("(") != -1) {
				holder.goods_name_text.setText(g.getGoods_name().substring(0, g.getGoods_name().indexOf("(")));
			}else {
				holder.goods_name_text.setText(g.getGoods_name());
			}
			// 复用的视图可能残留上一项的属性文字
			holder.goods_attribute_text.setText("");
			// Goods with included package items show the package info string in parentheses, while
			// other goods show their attribute names; an empty string leaves the field blank.
			if(g.includeGoods != null && g.includeGoods.size() > 0){
				if(!TextUtils.isEmpty(g.getPackageGoodsInfoStr())){
					holder.goods_attribute_text.setText("("+g.getPackageGoodsInfoStr()+")");
				}
			}else{
				if(!TextUtils.isEmpty(g.getMoreAttributeNameStr())){
					holder.goods_attribute_text.setText("("+g.getMoreAttributeNameStr()+")");
				}
			}
			
			holder.goods_num_text.setText("X"+g.getGoods_num());
			
			// The line total is quantity times unit price, e.g. 2 at 3.5 gives 7.0, which is then
			// formatted by CalcUtils.reserved1Decimal.
			holder.sum_money_text.setText(CalcUtils.reserved1Decimal(g.getGoods_num() * g.getGoods_price()));
			
			// The position tag is rewritten on every bind because a recycled view can move to a
			// different row.
			holder.delete_img.setTag(position);
			
			holder.delete_img.setOnClickListener(mOnClickListener);
			
		}
		return convertView;
	}
	
	class Holder{
		TextView goods_name_text;
		TextView goods_attribute_text;
		TextView goods_num_text;
		TextView sum_money_text;
		ImageView delete_img;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

}
