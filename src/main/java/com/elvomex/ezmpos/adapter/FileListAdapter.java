/*
 * Feeds a list view with file-browser rows built from two parallel lists, one of paths and one of
 * display names, which setData replaces together. getView builds a fresh horizontal row on each
 * call. It picks a folder or text-file icon by checking the path on disk, and sets the row height
 * from the screen size stored on the application class.
 */
package com.elvomex.ezmpos.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private Context context;
    private List<String> filePathList;//文件或文件目录路径列表
    private List<String> fileNameList;//文件或文件目录名称列表
    
    
    public FileListAdapter(Context context) {
    	this.context=context;
    	filePathList=new ArrayList<String>();
    	fileNameList=new ArrayList<String>();
	
    }
	
    /**
     * Both lists are kept by reference. getCount reads only the path list, while getView indexes
     * the name list with the same position, so the name list must be at least as long.
     */
    public void setData(List<String> filePathList,List<String> fileNameList){
		this.filePathList=filePathList;
		this.fileNameList=fileNameList;
	
	}
    
	@Override
	public int getCount() {
		return filePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return filePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is ignored. If the path at this
		// position is null, the bare layout is returned with no params and no children.
		LinearLayout ll=new LinearLayout(context);
		if(filePathList.get(position)!=null){
		File file=new File(filePathList.get(position));
		
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		// Row height in pixels is 80 on a 480x800 screen, 150 on 1080x1920, and 100 on any other
		// size, so the branches below always replace this initial value.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 100);
		if(EZ_MPOS_Application.SCREEN_WIDTH==480&&EZ_MPOS_Application.SCREEN_HEIGHT==800){
			params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 80);
		}else if(EZ_MPOS_Application.SCREEN_WIDTH==1080&&EZ_MPOS_Application.SCREEN_HEIGHT==1920){
			params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 150);
		}else{
			params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 100);
			
		}
		 
		 TextView fileNameTxt=new TextView(context);
		 fileNameTxt.setTextSize(16);
		 fileNameTxt.setPadding(6, 0, 0, 0);
		 fileNameTxt.setText(fileNameList.get(position));
		 ImageView imgView=new ImageView(context);
		 // isDirectory checks the filesystem. A path that does not exist is not a directory, so it
		 // gets the text-file icon.
		 if(file.isDirectory()){
			 imgView.setImageResource(R.drawable.folders);
		 }else{
			 imgView.setImageResource(R.drawable.txtfile);
		 }
		 ll.setLayoutParams(params);
		 ll.setGravity(Gravity.CENTER_VERTICAL);
		 ll.setPadding(10, 0, 0, 0);
		 ll.addView(imgView);
		 ll.addView(fileNameTxt);
		
		
		}
		
		
		return ll;
	}

}
