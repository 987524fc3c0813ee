package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.InventoryRecord;
import com.elvomex.ezmpos.utils.StringUtil;

import java.util.ArrayList;

/**
 * 出入库详情：单据中的商品明细（单编号、商品名称、数量）
 */
public class InventoryRecordDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InventoryRecord> inventoryRecordList;

	public InventoryRecordDetailAdapter(Context context, ArrayList<InventoryRecord> inventoryRecordList) {
		this.context = context;
		this.inventoryRecordList = inventoryRecordList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return inventoryRecordList == null ? 0 : inventoryRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return inventoryRecordList.get(position);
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
			convertView = mInflater.inflate(R.layout.inventory_record_detail_item, null);
			holder.table_head_ll = (LinearLayout) convertView.findViewById(R.id.table_head_ll);
			holder.record_number_text = (TextView) convertView.findViewById(R.id.record_number_text);
			holder.goods_name_text = (TextView) convertView.findViewById(R.id.goods_name_text);
			holder.goods_num_text = (TextView) convertView.findViewById(R.id.goods_num_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		InventoryRecord record = inventoryRecordList.get(position);
		holder.record_number_text.setText(record.getInStorageId());
		holder.goods_name_text.setText(record.getInGoodsName());
		holder.goods_num_text.setText(StringUtil.getIntFromDouble(record.getInStorageNum()));
		if (position == inventoryRecordList.size() - 1) {
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
		} else {
			holder.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
		}
		return convertView;
	}

	class Holder {
		LinearLayout table_head_ll;
		TextView record_number_text; /** 出库单/入库单编号 */
		TextView goods_name_text;
		TextView goods_num_text; /** 出库/入库数量 */
	}
}
