package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;

import java.util.ArrayList;

/**
 * 多属性设置：一个属性类别下的属性值（勾选 + 价格）
 * 列表在MyGridView中全部展开，每个属性值只生成一次视图，保存其Holder供确定时读取
 */
public class MoreAttributeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Row> attributeList;
	private ArrayList<View> viewList = new ArrayList<View>();
	private ArrayList<MoreGoodsHolder> holderList = new ArrayList<MoreGoodsHolder>();

	public MoreAttributeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @param attributeList 每行：title 属性类别，name 属性值，price 价格，checked 是否已设置（1/0）
	 */
	public void setData(ArrayList<Row> attributeList) {
		this.attributeList = attributeList;
		viewList.clear();
		holderList.clear();
	}

	/** 各属性值的Holder（勾选状态、价格、属性类别） */
	public ArrayList<MoreGoodsHolder> getSelectAttrbuteHolder() {
		return holderList;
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
		if (position < viewList.size()) {
			return viewList.get(position);
		}
		View view = null;
		for (int i = viewList.size(); i <= position; i++) {
			Row row = attributeList.get(i);
			view = inflater.inflate(R.layout.more_attribute_item, parent, false);
			MoreGoodsHolder holder = new MoreGoodsHolder();
			holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.moneyEdit = (EditText) view.findViewById(R.id.money_edit);
			holder.title = row.getString("title");
			holder.checkbox.setText(row.getString("name"));
			holder.checkbox.setChecked("1".equals(row.getString("checked")));
			holder.moneyEdit.setText(row.getString("price"));
			view.setTag(holder);
			viewList.add(view);
			holderList.add(holder);
		}
		return view;
	}

	public class MoreGoodsHolder {
		public CheckBox checkbox; /** 属性值 */
		public EditText moneyEdit; /** 价格 */
		public String title; /** 属性类别 */
	}
}
