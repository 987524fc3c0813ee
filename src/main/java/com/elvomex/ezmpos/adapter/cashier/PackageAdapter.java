/*
 * Binds a list of Goods options to checkboxes, one row each, for the single package at
 * adapterPosition in an outer list. Each checkbox carries a map tag with adapterPosition, its own
 * position and an isShow flag, so the one shared OnCheckedChangeListener can read the tag to tell
 * which option of which package changed. setpGoods and setPackageList must both be called before
 * rows are drawn, because getView reads pGoods whenever packageList is non-empty.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Goods> packageList;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Index of the owning package in the outer list; it is copied into every checkbox tag so the
	 * shared listener can tell packages apart.
	 */
	private int adapterPosition;
	private Goods pGoods;//当前商品

	public PackageAdapter(Context context,
			CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
		this.context = context;
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return packageList == null ? 0 : packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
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
			convertView = inflater.inflate(R.layout.package_item, null);
			holder.package_cb = (CheckBox) convertView
					.findViewById(R.id.package_rb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (packageList.size() > 0) {
			Goods goods = packageList.get(position);

			holder.data = new HashMap<String, Object>();
			holder.data.put("adapterPosition", adapterPosition);
			holder.data.put("packagePosition", position);
			holder.data.put("isShow", "1");
			holder.package_cb.setTag(holder.data);

			// When the current package already holds this option, the label comes from the
			// includeGoods entry with the same goods_id instead of from the option itself.
			if (pGoods.includeGoods != null && pGoods.includeGoods.contains(goods)) {
				for (int i = 0; i < pGoods.includeGoods.size(); i++) {// 遍历套餐商品
					if (pGoods.includeGoods.get(i).getGoods_id()
							.equals(goods.getGoods_id())) {
						holder.package_cb.setText(pGoods.includeGoods.get(i)
								.getGoods_name());
						break;
					}
				}
			} else {
				holder.package_cb.setText(goods.goods_name);
			}

			// An option is checked when its goodsStatus is 1, or when it is the only option, so a
			// one-option list always shows checked.
			if (goods.goodsStatus == 1
					|| (packageList.size() == 1 && position == 0)) {
				holder.package_cb.setChecked(true);
			} else {
				holder.package_cb.setChecked(false);
				// With several options and none at status 1, row 0 becomes the default and its tag
				// gets isShow "0"; e.g. three options all at status 0 give row 0 checked with "0"
				// and rows 1 and 2 unchecked with "1".
				if (packageList.size() > 1 && position == 0) {// 判断是否有已选中的商品
					boolean isHave = false;
					for (int i = 0; i < packageList.size(); i++) {
						if (packageList.get(i).goodsStatus == 1) {
							isHave = true;
							break;
						}
					}
					if (!isHave) {
						holder.data.put("isShow", "0");// 不显示，默认选中
						holder.package_cb.setChecked(true);
					}
				}
			}
			// The listener is attached after the checked state is set, so on a freshly inflated
			// row the setChecked calls above do not reach it.
			holder.package_cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		}
		return convertView;
	}

	public Goods getpGoods() {
		return pGoods;
	}

	public void setpGoods(Goods pGoods) {
		this.pGoods = pGoods;
	}

	public ArrayList<Goods> getPackageList() {
		return packageList;
	}

	public void setPackageList(ArrayList<Goods> packageList) {
		this.packageList = packageList;
	}

	public int getAdapterPosition() {
		return adapterPosition;
	}

	public void setAdapterPosition(int adapterPosition) {
		this.adapterPosition = adapterPosition;
	}

	public class Holder {
		public CheckBox package_cb;
		public HashMap<String, Object> data;
	}
}
