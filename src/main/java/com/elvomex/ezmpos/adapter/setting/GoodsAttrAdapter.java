/*
 * Binds each Row of a DataSet to a list row showing a 1-based number and the SOFTVER, TITLE,
 * CAN_VALUE, DEFAULT_VALUE and TIPS columns. Newly inflated rows keep their child views in a
 * Holder stored as the view tag, so a recycled row skips the findViewById lookups. The row at
 * clickPos, set from outside through setClickPos, is painted orange and every other row gets the
 * gray list backdrop. setGoodsAttribute replaces the data without notifying the list.
 */
package com.elvomex.ezmpos.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;

/**
 * 专业版本列表
 */
public class GoodsAttrAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted.
	 */
	private int clickPos = -1;
	
	private DataSet goodsAttribute;

	public GoodsAttrAdapter(Context context,DataSet goodsAttribute) {
		this.context = context;
		this.goodsAttribute = goodsAttribute;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null DataSet counts as empty.
		return goodsAttribute == null ? 0 : goodsAttribute.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsAttribute.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.goods_attr_item_layout, null);
			holder.professional_ll = (LinearLayout) convertView.findViewById(R.id.professional_ll);
			holder.no_text = (TextView) convertView.findViewById(R.id.no_text);
			holder.professional_version_text = (TextView) convertView.findViewById(R.id.professional_version_text);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text); 
			holder.attribute_text = (TextView) convertView.findViewById(R.id.attribute_text);
			holder.default_value_text = (TextView) convertView.findViewById(R.id.default_value_text);
			holder.describle_text = (TextView) convertView.findViewById(R.id.describle_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each DataSet element is cast to Row, so every entry has to be a Row.
		Row row = (Row) goodsAttribute.get(position);
		// Numbers start at 1, so position 0 shows "1".
		holder.no_text.setText(position + 1 + "");
		holder.professional_version_text.setText(row.getString("SOFTVER"));
		holder.type_text.setText(row.getString("TITLE"));
		holder.attribute_text.setText(row.getString("CAN_VALUE"));
		holder.default_value_text.setText(row.getString("DEFAULT_VALUE"));
		holder.describle_text.setText(row.getString("TIPS"));
		// Both branches set the background, so a recycled view that was orange is reset when it
		// shows another position.
		if(clickPos != -1 && clickPos == position){
			holder.professional_ll.setBackgroundColor(context.getResources().getColor(R.color.orange));
		}else{
			holder.professional_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		}
		return convertView;
    }

	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	public DataSet getGoodsAttribute() {
		return goodsAttribute;
	}

	public void setGoodsAttribute(DataSet goodsAttribute) {
		this.goodsAttribute = goodsAttribute;
	}

	/**
	 * Holds the child views of one inflated row so a recycled row can be refilled without looking
	 * them up again.
	 */
	class Holder {
		LinearLayout professional_ll;
		TextView no_text;
		TextView professional_version_text;
		TextView type_text;
		TextView attribute_text;
		TextView default_value_text;
		TextView describle_text;
	}

}
