/*
 * Fills a three-column daily income table (project, this day, grand total) from EveryDayInCome
 * entries. Row styling is chosen by position and by list size. In a list longer than two, the
 * first two rows are grey with black text. The last two rows are white with navigation_bg text.
 * The very last row then gets its own white background. The list is supplied through seteDtList,
 * and a null list counts as zero rows.
 */
package com.elvomex.ezmpos.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.EveryDayInCome;

import java.util.ArrayList;

public class EveryDayInComeGoodsAdapter extends BaseAdapter{
	private ArrayList<EveryDayInCome> eDtList;
	private LayoutInflater inflater;
	private Context mContext;
	public EveryDayInComeGoodsAdapter(Context context){
		this.mContext=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return eDtList ==null ? 0:eDtList.size();
	}

	@Override
	public Object getItem(int position) {
		return eDtList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold = null;
		// The holder is kept in the view's tag, so the three text views and the row layout are
		// looked up only on first inflation.
		if (convertView == null) {
			hold = new Hold();
			convertView = inflater.inflate(R.layout.evry_day_income_item_layout, null);
			hold.table_head_ll=(LinearLayout) convertView.findViewById(R.id.table_head_ll);
			hold.project_text=(TextView) convertView.findViewById(R.id.project_text);
			hold.this_day_text=(TextView) convertView.findViewById(R.id.this_day_text);
			hold.grand_toal_text=(TextView) convertView.findViewById(R.id.grand_toal_text);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		if(eDtList.size()>0){
		hold.project_text.setText(eDtList.get(position).getProject());
		hold.this_day_text.setText("￥"+eDtList.get(position).getThisDay());
		hold.grand_toal_text.setText("￥"+eDtList.get(position).getGrand_total());
		//只针对前两行
		if( eDtList.size()>2  && position < 2){
			hold.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
			hold.project_text.setTextColor(mContext.getResources().getColor(R.color.black));
			hold.this_day_text.setTextColor(mContext.getResources().getColor(R.color.black));
			hold.grand_toal_text.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// This runs after the grey rule and overrides it. With three entries, position 1 is first
		// made grey, then switched to white with navigation_bg text here.
		if((position== eDtList.size()-2 ) || position == eDtList.size()-1){
			hold.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_white);
			hold.project_text.setTextColor(mContext.getResources().getColor(R.color.navigation_bg));
			hold.this_day_text.setTextColor(mContext.getResources().getColor(R.color.navigation_bg));
			hold.grand_toal_text.setTextColor(mContext.getResources().getColor(R.color.navigation_bg));
		}
		// Only the background changes here; the last row keeps the navigation_bg text colour set
		// just above. With five entries, position 4 ends with list_backdrop_normal_white and
		// position 3 with list_backdrop_white.
		if(position ==eDtList.size() - 1){
			hold.table_head_ll.setBackgroundResource(R.drawable.list_backdrop_normal_white);
		}
		}
		return convertView;
	}
	class Hold{
		LinearLayout table_head_ll;
		TextView project_text,this_day_text,grand_toal_text;
	}

	public ArrayList<EveryDayInCome> geteDtList() {
		return eDtList;
	}

	public void seteDtList(ArrayList<EveryDayInCome> eDtList) {
		this.eDtList = eDtList;
	}

}
