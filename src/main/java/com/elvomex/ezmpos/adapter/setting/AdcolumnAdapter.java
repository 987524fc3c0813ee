/*
 * Supplies Gallery cells that each show an image read from a file path in adcolunmList, and gives
 * the cell at selectedItem a red background. setData replaces the list and setSelectedItem moves
 * the highlight, but neither refreshes the view, so the caller has to notify the adapter itself.
 */
package com.elvomex.ezmpos.adapter.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvomex.ezmpos.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告栏Adapter
 * 
 */
public class AdcolumnAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> adcolunmList;
	/**
	 * -1 matches no position, so no cell is red until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	public AdcolumnAdapter(Context context){
		this.context = context;
		adcolunmList = new ArrayList<String>();
	}

	public void setData(ArrayList<String> adcolunmList){
		this.adcolunmList = adcolunmList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return adcolunmList == null ? 0 :adcolunmList.size();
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
		// A new ImageView is built on every call and convertView is ignored, so each bind decodes
		// its image again.
		ImageView img = new ImageView(context);
		img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		File file = new File(adcolunmList.get(position));
		// When no file exists at the path, the cell is returned with no image.
		if(file.exists()){
			Drawable db = Drawable.createFromPath(adcolunmList.get(position));
			img.setImageDrawable(db);
		}
		if(position == selectedItem){
			img.setBackgroundColor(Color.RED);
		}else{
			img.setBackgroundResource(context.getResources().getColor(R.color.transparent));
		}
		return img;
	}

	public void setSelectedItem(int position){
		this.selectedItem = position;
	}

	public int getSelected(){
		return selectedItem;
	}

}
