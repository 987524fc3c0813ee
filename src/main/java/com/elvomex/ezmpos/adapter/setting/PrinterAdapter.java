/*
 * Shows each PrinterSettingBean as a row with its mark, IP, a valid or invalid state label and its
 * paper width, and opens AddPrinterActivity for that printer when the row is tapped. The printer
 * id travels as the tag of the clickable layout and is passed on as the "sPrintId" extra. The
 * adapter takes a WifiPrinterActivity because it starts the next activity from it.
 */
package com.elvomex.ezmpos.adapter.setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.setting.AddPrinterActivity;
import com.elvomex.ezmpos.activity.setting.WifiPrinterActivity;
import com.elvomex.ezmpos.bean.PrinterSettingBean;

import java.util.List;

public class PrinterAdapter extends BaseAdapter {

	private List<PrinterSettingBean> printerSetInfoList;
	
	private WifiPrinterActivity context;
	
	private LayoutInflater layoutInflater;
	
	
	public PrinterAdapter(WifiPrinterActivity context,List<PrinterSettingBean> printerSetInfoList){
		this.context = context;
		this.printerSetInfoList = printerSetInfoList;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return printerSetInfoList == null ? 0 : printerSetInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return printerSetInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only the inflated view is reused; the child views are looked up with findViewById on every
	 * bind because no holder is kept.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.printer_detail_layout, null);
		}
		RelativeLayout printer_rl = (RelativeLayout) convertView.findViewById(R.id.printer_rl);
		printer_rl.setTag(position);
		
		TextView title_text = (TextView) convertView.findViewById(R.id.title_text);
		TextView ip_text = (TextView) convertView.findViewById(R.id.ip_text);
		TextView state_text = (TextView) convertView.findViewById(R.id.state_text);
		TextView paper_text = (TextView) convertView.findViewById(R.id.paper_text);
		PrinterSettingBean printerSettingBean = printerSetInfoList.get(position);
		// The print id replaces the position tag set just above, and the click listener reads it
		// back with a String cast.
		printer_rl.setTag(printerSettingBean.getPrintId());
		title_text.setText(printerSettingBean.getPrintMark());
		ip_text.setText(printerSettingBean.getPrintIp());
		// State "1" shows "有效" (valid) and any other value shows "无效" (invalid).
		state_text.setText(printerSettingBean.getPrintState().equals("1") ? "有效" : "无效");
		// The size is followed by "mm", so 80 becomes "80mm".
		paper_text.setText(new StringBuilder(String.valueOf(printerSettingBean.getPrintPaperSize())).append("mm").toString());
		
		// A new listener is set on each bind, but it reads the id from the tag, so a recycled row
		// opens whichever printer it currently shows.
		printer_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sPrintId = (String)v.getTag();
				
				// context is the WifiPrinterActivity, so AddPrinterActivity is started from it
				// with the id as its only extra.
				Intent intent = new Intent(context,AddPrinterActivity.class);
				intent.putExtra("sPrintId", sPrintId);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	public List<PrinterSettingBean> getPrinterSetInfoList() {
		return printerSetInfoList;
	}

	public void setPrinterSetInfoList(List<PrinterSettingBean> printerSetInfoList) {
		this.printerSetInfoList = printerSetInfoList;
	}
	
	
	
}
