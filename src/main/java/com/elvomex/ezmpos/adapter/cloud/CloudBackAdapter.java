/*
 * Builds list rows for cloud backups, each showing a CloudData's backup time and file name beside
 * a button. setCloudList must be called before rows appear, and the adapter holds the caller's
 * list itself. Every row's button shares one click listener and carries its row position as its
 * tag.
 */
package com.elvomex.ezmpos.adapter.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.CloudData;

import java.util.ArrayList;

public class CloudBackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener mClickListener;
	private Context mContext;
	private ArrayList<CloudData> cloudList; // 云备份列表

	public CloudBackAdapter(Context context, View.OnClickListener mClickListener) {
		this.mContext = context;
		this.mClickListener = mClickListener;
		inflater = LayoutInflater.from(mContext);
	}

	public ArrayList<CloudData> getCloudList() {
		return cloudList;
	}

	public void setCloudList(ArrayList<CloudData> cloudList) {
		this.cloudList = cloudList;
	}

	@Override
	public int getCount() {
		// A list that is still null counts as zero rows.
		return cloudList == null ? 0 : cloudList.size();
	}

	@Override
	public Object getItem(int position) {
		return cloudList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.cloud_backup_item, null);
			holder.date_text = (TextView) convertView
					.findViewById(R.id.date_text);
			holder.file_name_text = (TextView) convertView
					.findViewById(R.id.file_name_text);
			holder.back_up_btn = (Button) convertView
					.findViewById(R.id.back_up_btn);
			// Caching the holder lets recycled rows skip repeated view lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is reset on every bind because a recycled row may have shown another position;
		// the listener reads it to find the entry.
		holder.back_up_btn.setTag(position);
		holder.back_up_btn.setOnClickListener(mClickListener);
		holder.date_text.setText(cloudList.get(position).getBackupTime());
		holder.file_name_text.setText(cloudList.get(position).getFileName());

		return convertView;
	}

	private class Holder {
		private TextView date_text, file_name_text;
		private Button back_up_btn;
	}

}
