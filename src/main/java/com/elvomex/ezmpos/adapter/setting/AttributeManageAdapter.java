package com.elvomex.ezmpos.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.ezmpos.R;

import java.util.ArrayList;

/**
 * 属性管理列表（可选属性 / 默认可选属性），记录当前选中的行
 */
public class AttributeManageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> attributeList;
	private int clickPos = -1;

	public AttributeManageAdapter(Context context, ArrayList<String> attributeList) {
		this.context = context;
		this.attributeList = attributeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return attributeList == null ? 0 : attributeList.size();
	}

	@Override
	public Object getItem(int position) {
		return attributeList.get(position);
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
			convertView = inflater.inflate(R.layout.attribute_manage_item_layout, null);
			holder.attribute_name_text = (TextView) convertView.findViewById(R.id.attribute_name_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.attribute_name_text.setText(attributeList.get(position));
		//选中的行高亮显示
		if (clickPos != -1 && clickPos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.orange));
		} else {
			convertView.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		}
		return convertView;
	}

	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	class Holder {
		TextView attribute_name_text;
	}

}
