/*
 * Binds a list of CheckPlan records to rows of a list view, showing each plan's id, checker, time
 * and a status button. getView inflates a row only when none is recycled and caches its views in a
 * Holder tag. The status button's layout text and background are captured at inflation, so
 * recycled rows can be put back to them.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.CheckPlan;

import java.util.ArrayList;

public class StockCountListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<CheckPlan> checkPlanList;

	public StockCountListAdapter(Context context, ArrayList<CheckPlan> checkPlanList) {
		this.context = context;
		this.checkPlanList = checkPlanList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return checkPlanList == null ? 0 : checkPlanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return checkPlanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id.
		return position;
	}

	/**
	 * Per-row cache of child views plus the status button's original look, taken from the layout.
	 */
	class Holder {
		LinearLayout stockcount_ll;
		TextView stockcount_number_text,stockcount_betime_text;
		TextView stockcount_user_txt;
		Button stockcount_status;
		CharSequence defaultStatusText;
		Drawable defaultStatusBackground;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.stockcount_list_item, null);
			holder.stockcount_ll = (LinearLayout)convertView.findViewById(R.id.stockcount_ll);
			holder.stockcount_number_text = (TextView) convertView
					.findViewById(R.id.stockcount_number_text);
			holder.stockcount_user_txt = (TextView) convertView
					.findViewById(R.id.stockcount_user_txt);
			holder.stockcount_betime_text = (TextView)convertView.findViewById(R.id.stockcount_betime_text);
			holder.stockcount_status = (Button)convertView.findViewById(R.id.stockcount_status);
			// The default status text and background are saved once here, so later rows reusing
			// this view can restore them.
			holder.defaultStatusText = holder.stockcount_status.getText();
			holder.defaultStatusBackground = holder.stockcount_status.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (checkPlanList.size() > 0) {
			holder.stockcount_number_text.setText(checkPlanList.get(position).getCheckid());
			holder.stockcount_user_txt.setText(checkPlanList.get(position).getChecker());
			holder.stockcount_betime_text.setText(checkPlanList.get(position).getChecktime());
			// Status "2" gets a fixed label on a yellow background; any other value restores the
			// saved defaults, which clears the yellow look a recycled row may carry.
			if(checkPlanList.get(position).getStatu().equals("2")){
				holder.stockcount_status.setText("盘点中");
				holder.stockcount_status.setBackgroundResource(R.drawable.state_yellow);
			} else {
				holder.stockcount_status.setText(holder.defaultStatusText);
				holder.stockcount_status.setBackgroundDrawable(holder.defaultStatusBackground);
			}
			// The last row, for example position 4 of 5, gets a separate click selector
			// background.
			if (position == checkPlanList.size()-1) {
				holder.stockcount_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return convertView;
	}

	public ArrayList<CheckPlan> getCheckPlanList() {
		return checkPlanList;
	}

	/**
	 * Replaces the backing list only; it does not call notifyDataSetChanged itself.
	 */
	public void setCheckPlanList(ArrayList<CheckPlan> checkPlanList) {
		this.checkPlanList = checkPlanList;
	}

}
