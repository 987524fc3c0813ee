/*
 * Binds member report entries to list rows. The caller sets the list, and getCount is zero while
 * it is null. getView reuses or inflates a row and caches its child views in a Hold stored as the
 * tag. Each row shows name, card id, phone, type, points and a status label derived from the state
 * code, and the last row gets its own background selector.
 */
package com.elvomex.ezmpos.adapter.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.MemberReport;

import java.util.ArrayList;

public class MemberReportAdapter  extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Entries shown by the list; stays null until setmReportsList is called.
	 */
	private ArrayList<MemberReport> mReportsList;
	
	public MemberReportAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mReportsList == null ? 0 : mReportsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mReportsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold ;
		// Child views are looked up only when a new row is inflated; recycled rows get the same
		// Hold back from getTag.
		if(convertView == null){
			hold = new Hold();
			convertView = inflater.inflate(R.layout.member_report_item_layout, null);
			//显示放大区域
			hold.table_head_ll = (LinearLayout)convertView.findViewById(R.id.table_head_ll);
			//显示会员姓名
			hold.member_name_text =  (TextView)convertView.findViewById(R.id.member_name_text);
			//显示会员卡号
			hold.member_id_text = (TextView)convertView.findViewById(R.id.member_id_text);
			//显示手机号
			hold.member_telephone_text = (TextView)convertView.findViewById(R.id.member_telephone_text);
			//显示会员类型
			hold.type_Text = (TextView)convertView.findViewById(R.id.type_Text);
			//显示会员状态
			hold.member_staue_text = (TextView)convertView.findViewById(R.id.member_staue_text);
			//显示会员当前积分
			hold.Integration_text =  (TextView)convertView.findViewById(R.id.Integration_text);
			convertView.setTag(hold);
		}else{
			hold = (Hold)convertView.getTag();
		}
		if(mReportsList.size() > 0){
			hold.member_name_text.setText(mReportsList.get(position).getName());
			hold.member_id_text.setText(mReportsList.get(position).getId());
			hold.member_telephone_text.setText(mReportsList.get(position).getTelephone());
			hold.type_Text.setText(mReportsList.get(position).getType());
			String intergration = mReportsList.get(position).getIntegration();
			// A null or empty points value shows as "0" rather than a blank cell.
			if(TextUtils.isEmpty(intergration)){
				hold.Integration_text.setText("0");
			}else{
				hold.Integration_text.setText(intergration);
			}
			// A state of exactly "1" shows the valid label; any other value, such as "0" or "2",
			// shows the invalid label.
			if(mReportsList.get(position).getState().equals("1")){
				hold.member_staue_text.setText("有效");
			}else{
				hold.member_staue_text.setText("无效");
			}
			
			// Resetting to the normal selector before the last-row check keeps a recycled view
			// from carrying the last-row background into another position; with 4 members only
			// position 3 keeps the last-row selector.
			hold.table_head_ll.setBackgroundResource(R.drawable.listview_click_selector);
			if(position==mReportsList.size()-1){
				hold.table_head_ll.setBackgroundResource(R.drawable.listview_last_click_selector);
			}
		}
		return convertView;
	}
	
	public ArrayList<MemberReport> getmReportsList() {
		return mReportsList;
	}
	/**
	 * Stores the caller's list by reference instead of a copy.
	 */
	public void setmReportsList(ArrayList<MemberReport> mReportsList) {
		this.mReportsList = mReportsList;
	}
	/**
	 * Cache of one row's child views, created with the row and kept as its tag.
	 */
	class Hold{
		private LinearLayout table_head_ll;
		private TextView member_name_text;
		private TextView member_id_text;
		private TextView member_telephone_text;
		private TextView type_Text;
		private TextView member_staue_text;
		private TextView Integration_text;
	}

}
