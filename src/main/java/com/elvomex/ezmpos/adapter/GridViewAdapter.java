/*
 * Backs the main menu grid, where each cell shows a background image and a label taken from two
 * arrays passed in by the main activity and indexed in parallel; the names array sets the cell
 * count. A click on a cell's image reads the position stored in its tag. If the static role set on
 * LoginActivity contains that same number, it starts the matching module screen; otherwise it
 * shows a toast saying the user lacks that permission. Position and role number must therefore
 * line up, from 0 for the cashier through 5 for cloud settings.
 */
package com.elvomex.ezmpos.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.activity.cloud.CloudActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.member.MemberMainActivity;
import com.elvomex.ezmpos.activity.report.ReportActicity;
import com.elvomex.ezmpos.activity.store.StoreMessageActicity;
import com.elvomex.ezmpos.utils.ToastUtils;

public class GridViewAdapter extends BaseAdapter {
	private MainActivity mContext;
	private LayoutInflater inflater;
	/**
	 * Must hold at least names.length entries, since getView indexes it with every position up to
	 * names.length - 1.
	 */
	private final int[] namebg;
	private final String[] names;
	/**
	 * Shared by all cell click handlers; each click overwrites it just before starting an
	 * activity.
	 */
	private Intent intent;

	public GridViewAdapter(MainActivity mainActivity, int[] namebg,
			String[] names) {
		this.mContext = mainActivity;
		this.names = names;
		this.namebg = namebg;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.gridview_item_layout, null);
		ImageView img = (ImageView) view.findViewById(R.id.main_item_img);
		// The tag carries the position into the click listener, which switches on the tag value.
		img.setTag(position);
		TextView name = (TextView) view.findViewById(R.id.main_item_name_text);
		img.setBackgroundResource(namebg[position]);
		name.setText(names[position]);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ((Integer) v.getTag()) {
				case 0:
					if (LoginActivity.roles.contains(0)) {
						// The flag defaults to true when the preference is absent, which routes to
						// HandDutyActivity. A click goes straight to CashierActivity only once the
						// flag is stored as false.
						boolean isFirst = EZ_MPOS_Application.sp.getBoolean(
								"isFirstIntoCash", true);
						if (isFirst) {
							intent = new Intent(mContext, HandDutyActivity.class);
							mContext.startActivity(intent);
						} else {
							intent = new Intent(mContext,CashierActivity.class);
							mContext.startActivity(intent);
						}
					} else {
						ToastUtils.showTextToast("该用户没有收银的权限");
					}
					break;
				case 1:
					if (LoginActivity.roles
							.contains(1)) {
						intent = new Intent(mContext, InventoryActivity.class);
						mContext.startActivity(intent);
					} else {
						ToastUtils.showTextToast("该用户没有库存管理的权限");
					}
					break;
				case 2:
					if (LoginActivity.roles.contains(2)) {
						// The static flag is set before the store screen starts, and the intent
						// passes "main" under the "entry" extra.
						StoreMessageActicity.isFirstInto = true;
						intent = new Intent(mContext, StoreMessageActicity.class);
						intent.putExtra("entry", "main");
						mContext.startActivity(intent);
					} else {
						ToastUtils.showTextToast("该用户没有门店管理的权限");
					}
					break;
				case 3:
					if (LoginActivity.roles.contains(3)) {
						intent = new Intent(mContext, MemberMainActivity.class);
						mContext.startActivity(intent);
					} else {
						ToastUtils.showTextToast("该用户没有会员促销的权限");
					}
					break;
				case 4:
					if (LoginActivity.roles.contains(4)) {
						intent = new Intent(mContext, ReportActicity.class);
						mContext.startActivity(intent);
					} else {
						ToastUtils.showTextToast("该用户没有报表管理的权限");
					}
					break;
				case 5:
					if (LoginActivity.roles.contains(5)) {
						intent = new Intent(mContext, CloudActivity.class);
						mContext.startActivity(intent);
					} else {
						ToastUtils.showTextToast("该用户没有云设置的权限");
					}
					break;
				// Positions above 5 do nothing on click.
				default:
					break;
				}
			}
		});
		return view;
	}
}
