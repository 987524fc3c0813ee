package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.InventoryRecord;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
 * 出入库记录：按日期分组，每组为当天的出库单/入库单列表
 */
public class InventoryRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<InventoryRecord>> inventoryRecordList;
	/** 1出库，2入库 */
	private int type;

	public InventoryRecordAdapter(Context context, ArrayList<ArrayList<InventoryRecord>> inventoryRecordList, int type) {
		this.context = context;
		this.inventoryRecordList = inventoryRecordList;
		this.type = type;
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
			convertView = mInflater.inflate(R.layout.inventory_record_item, null);
			holder.inventory_record_text = (TextView) convertView.findViewById(R.id.inventory_record_text);
			holder.inventory_record_listview = (ListView) convertView.findViewById(R.id.inventory_record_listview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ArrayList<InventoryRecord> dayList = inventoryRecordList.get(position);
		holder.inventory_record_text.setText(StringUtil.getFormatDate(dayList.get(0).getInStorageTime()));
		holder.inventory_record_listview.setAdapter(new InventoryRecordListAdapter(context, dayList, type));
		Utility.setListViewHeightBasedOnChildren(holder.inventory_record_listview);
		return convertView;
	}

	class Holder {
		TextView inventory_record_text; /** 日期 */
		ListView inventory_record_listview; /** 当天的单据 */
	}
}
