/*
 * Shows a list of report names, each taken from the "rname" key of a map in the list given to
 * setrList. Every getView call inflates a fresh row and ignores convertView, and only the last row
 * gets a different background.
 */
package com.elvomex.ezmpos.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询报表适配器
 */

public class ReportAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Report entries keyed by string; null until set, which gives a count of zero.
	 */
	private ArrayList<HashMap<String, String>> rList;
	private RelativeLayout renovate_rl;

	public ReportAdapter(Context context) {

		this.context = context;
	}

	public int getCount() {
		return rList == null ? 0 : rList.size();
	}

	public Object getItem(int position) {
		return rList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating a new view on each call means no row is reused, so the last-row background
		// never has to be reset on other rows.
		View view = LayoutInflater.from(context).inflate(R.layout.report_item_layout, null);
		TextView report_name = (TextView) view.findViewById(R.id.report_name);
		if (rList.size() > 0) {
			report_name.setText(rList.get(position).get("rname"));
			if (position == rList.size() - 1) {
				// With three entries, only position 2 reaches here and gets the last-row selector.
				renovate_rl = (RelativeLayout) view.findViewById(R.id.renovate_rl);
				renovate_rl.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return view;
	}

	public ArrayList<HashMap<String, String>> getrList() {
		return rList;
	}

	public void setrList(ArrayList<HashMap<String, String>> rList) {
		this.rList = rList;
	}

}
