/*
 * Lists promotion entries, one row per item of the list given at construction or through
 * setPreList. Each row shows the entry's title, then its begin~end period followed by its message.
 * Rows reuse recycled views through a holder kept in the view tag.
 */
package com.elvomex.ezmpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.PreferemtoalGoods;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<PreferemtoalGoods> preList;
	private Context mContext;
	private LayoutInflater inflater;

	public MessageAdapter(Context mContext,ArrayList<PreferemtoalGoods> preList) {
		this.mContext=mContext;
		this.preList=preList;
		inflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
		return preList==null?0:preList.size();
	}

	@Override
	public Object getItem(int position) {
		return preList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.message_list_item_layout, null);
			holder.head_text=(TextView)convertView.findViewById(R.id.head_text);
			holder.content_text=(TextView)convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards the bind step. With an empty list, getCount is zero and no rows are requested
		// anyway.
		if(preList.size()>0){
		holder.head_text.setText(preList.get(position).getDiscount_title());
		// When the message contains the four-character marker [周期], the first four characters are
		// cut off, which removes the marker when it leads the text. For example, "[周期]每周三" is
		// shown as "每周三" after the period.
		if(preList.get(position).getDiscount_message().indexOf("[周期]")!=-1){
			holder.content_text.setText(preList.get(position).getBegin_time()+"~"+preList.get(position).getEnd_time()+"期间    "+preList.get(position).getDiscount_message().substring(4));
		}else{
			holder.content_text.setText(preList.get(position).getBegin_time()+"~"+preList.get(position).getEnd_time()+"期间    "+preList.get(position).getDiscount_message());
		}
		}
		return convertView;
	}
	class ViewHolder {
		TextView head_text;
		TextView content_text;
	}
	public ArrayList<PreferemtoalGoods> getPreList() {
		return preList;
	}
	public void setPreList(ArrayList<PreferemtoalGoods> preList) {
		this.preList = preList;
	}

}
