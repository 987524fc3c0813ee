/*
 * Lists ad images read from file paths and reuses inflated adcolumn rows through a Holder. The
 * selected item is shown by darkening its drawable with a gray multiply filter instead of changing
 * the background. selectedItem and the list are set from outside, and neither setter notifies the
 * list.
 */
package com.elvomex.ezmpos.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvomex.ezmpos.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告栏Adapter
 * 
 */
public class AdcolumnsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> adcolunmList;
	private int selectedItem = -1;
	private LayoutInflater inflater;
	/**
	 * Holds the drawable most recently decoded by getView and is shared by all rows instead of
	 * being kept per row.
	 */
	private Drawable db;

	public AdcolumnsAdapter(Context context) {
		this.context = context;
		adcolunmList = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<String> adcolunmList) {
		this.adcolunmList = adcolunmList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return adcolunmList == null ? 0 : adcolunmList.size();
	}

	@Override
	public Object getItem(int position) {
		return adcolunmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adcolumn_list_item, null);
			holder.columnImage = (ImageView) convertView.findViewById(R.id.adcoumn_imge);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		File file = new File(adcolunmList.get(position));
		if (file.exists()) {
			db = Drawable.createFromPath(adcolunmList.get(position));
			holder.columnImage.setImageDrawable(db);
		}
		// When the file does not exist, db still holds a drawable decoded in an earlier call, and
		// the filter below is applied to that one.
		if (db != null) {
			if (position == selectedItem) {
				System.out.println("===================on click===============");
				// MULTIPLY with GRAY scales each color channel by about half, so a white pixel
				// becomes mid gray.
				db.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				// Clearing the filter on unselected rows removes dimming left from an earlier
				// selection.
				db.clearColorFilter();
			}
		}

		return convertView;
	}

	public void setSelectedItem(int position) {
		this.selectedItem = position;
	}

	public int getSelected() {
		return selectedItem;
	}

	private class Holder {
		private ImageView columnImage;
	}

}
