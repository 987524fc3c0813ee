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
 * 出入库记录：同一天的出库单/入库单列表
 */
public class InventoryRecordListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InventoryRecord> inventoryRecordList;
	/** 1出库，2入库 */
	private int type;

	/**
	 * The list is kept by reference; callers that change it must call notifyDataSetChanged.
	 */
	public InventoryRecordListAdapter(Context context, ArrayList<InventoryRecord> inventoryRecordList, int type) {
		this.context = context;
		this.inventoryRecordList = inventoryRecordList;
		// Any type other than 1 is labeled as an inbound slip.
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
		// Rows are recycled through Holder; every field below is set on each call so no text from
		// another row remains.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.inventory_record_list_item, null);
			holder.record_ll = (LinearLayout) convertView.findViewById(R.id.record_ll);
			holder.record_number_text = (TextView) convertView.findViewById(R.id.record_number_text);
			holder.record_time_text = (TextView) convertView.findViewById(R.id.record_time_text);
			holder.record_goods_text = (TextView) convertView.findViewById(R.id.record_goods_text);
			holder.record_person_text = (TextView) convertView.findViewById(R.id.record_person_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		InventoryRecord record = inventoryRecordList.get(position);
		holder.record_number_text.setText((type == 1 ? "出库单号：" : "入库单号：") + record.getInStorageId());
		// Time is cut to minutes; an unparsable time is shown as received.
		holder.record_time_text.setText(StringUtil.getFormatDateToMinute(record.getInStorageTime()));
		// A null goods name or handler shows as empty text rather than "null".
		holder.record_goods_text.setText(record.getInGoodsName() == null ? "" : record.getInGoodsName());
		holder.record_person_text.setText("经手人：" + (record.getInStorageName() == null ? "" : record.getInStorageName()));
		// Only the final row gets the last-row selector; recycled rows are switched back in the
		// else branch.
		if (position == inventoryRecordList.size() - 1) {
			holder.record_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
		} else {
			holder.record_ll.setBackgroundResource(R.drawable.listview_click_selector);
		}
		return convertView;
	}

	/**
	 * Returns the live list behind this adapter.
	 */
	public ArrayList<InventoryRecord> getInventoryRecordList() {
		return inventoryRecordList;
	}

	class Holder {
		LinearLayout record_ll;
		TextView record_number_text, record_time_text;
		TextView record_goods_text; /** 该单的商品名称 */
		TextView record_person_text; /** 经手人 */
	}
}
