/*
 * Lists stock-count plans grouped by check time. Each outer row shows the check time of its
 * group's first plan above a nested ListView that lists the plans in that group. Tapping a plan in
 * the nested list opens StockCountDetailActivity with that plan's id, checker, time and memo.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.StockCountActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountDetailActivity;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
 * 盘点方案清单adapter
 */
public class StockCountAdapter extends BaseAdapter {

	private StockCountActivity mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Each inner list is one group shown as one outer row; getView reads element 0 of it, so no
	 * group may be empty.
	 */
	private ArrayList<ArrayList<CheckPlan>> checkPlanList;
	
	public StockCountAdapter(StockCountActivity context) {
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setCheckPlanList
		// is called.
		return checkPlanList == null ? 0 :checkPlanList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkPlanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder=new Holder();
			convertView=mInflater.inflate(R.layout.stockcount_record_litem, null);
			holder.stockcount_date_text=(TextView) convertView.findViewById(R.id.stockcount_date_text);
			holder.stockcount_list=(ListView) convertView.findViewById(R.id.stockcount_list);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.stockcount_date_text.setText(checkPlanList.get(position).get(0).getChecktime());
		// A fresh inner adapter is bound on every call, because a recycled row may have shown a
		// different group.
		holder.stockcount_list.setAdapter(new StockCountListAdapter(mContext,checkPlanList.get(position)));
		// A ListView nested in another list would not size itself to its content; this sets its
		// height from its children so all of the group's plans are shown.
		Utility.setListViewHeightBasedOnChildren(holder.stockcount_list);
		holder.stockcount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The plan is read through the clicked list's own adapter, so it comes from the
				// group of the row that was tapped.
				StockCountListAdapter adapter = (StockCountListAdapter) parent.getAdapter();
				CheckPlan checkPlan = adapter.getCheckPlanList().get(position);
				Intent intent=new Intent(mContext,StockCountDetailActivity.class);
				intent.putExtra("flag", "2");
				Bundle bundle=new Bundle();
				bundle.putString("checkId", checkPlan.getCheckid());
				bundle.putString("checker", checkPlan.getChecker());
				bundle.putString("checkTime", checkPlan.getChecktime());
				//明细中的备注取自方案中存储的备注
				bundle.putString("checkMemo", checkPlan.getMemo());
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	class Holder{
		TextView stockcount_date_text;
		ListView stockcount_list;
	}

	public ArrayList<ArrayList<CheckPlan>> getCheckPlanList() {
		return checkPlanList;
	}

	public void setCheckPlanList(ArrayList<ArrayList<CheckPlan>> checkPlanList) {
		this.checkPlanList = checkPlanList;
	}
}
