/*
 * Shows a popup menu that lists the given names as centered black text rows. The popup is a
 * quarter of the screen wide and a sixth of it high. mAdapter reads the names array held by the
 * popup and builds one TextView per row. Releasing a touch near the top of the container closes
 * the popup. Choosing a row passes its index in names to the DismissListener before closing, so
 * setDisMissListener must be called first.
 */
package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;

import java.util.ArrayList;

//出货
public class OutInventoryPopWindow extends PopupWindow {

	private Context mContext;
	private mAdapter adapter;
	private LinearLayout mLinearLayout;
	private DismissListener listener;
	/**
	 * Backs the adapter. The array is kept by reference, so its length sets the row count.
	 */
	private String[] names;

	public OutInventoryPopWindow(Context context, String[] names, ArrayList<View> list) {
		super(context);
		mContext = context;
		this.names = names;
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setGravity(Gravity.RIGHT);
		// Top padding of layout_y_76 pushes the list below the strip where a touch release closes
		// the popup.
		mLinearLayout.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.layout_y_76), 0, 0);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(lp);
		mLinearLayout.addView(listView);

		adapter = new mAdapter();

		listView.setAdapter(adapter);

		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For example, if layout_y_80 resolves to 80 px, a release at y=30 dismisses the
				// popup and one at y=150 is swallowed. Every touch returns true either way.
				int height = (int) mContext.getResources().getDimension(R.dimen.layout_y_80);
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener runs before the popup closes. The position is an index into names.
				listener.dismiss(position);
				dismiss();
			}
		});

		setContentView(mLinearLayout);
		setWidth(EZ_MPOS_Application.SCREEN_WIDTH / 4);
		// Size follows the screen through integer division. For example, a 1280x800 screen gives a
		// 320x133 popup.
		setHeight(EZ_MPOS_Application.SCREEN_HEIGHT/6);
	}

	public void setDisMissListener(DismissListener listener) {
		this.listener = listener;
	}

	class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty names array gives an empty list, so no row can be clicked.
			return names.length;
		}

		@Override
		public Object getItem(int postion) {
			return names[postion];
		}

		@Override
		public long getItemId(int postion) {
			// The id is the position itself, the same index onItemClick forwards.
			return postion;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every row is layout_y_50 tall. A new TextView is built on each call, and convertView
			// is not used.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 4,
					(int) mContext.getResources().getDimension(R.dimen.layout_y_50));
			TextView tv = new TextView(mContext);
			tv.setText(names[position]);
			tv.setBackgroundResource(R.drawable.popup_click_selector);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setTextColor(mContext.getResources().getColor(R.color.black));
			return tv;
		}
	}

	/**
	 * Receives the index of the chosen name, and the popup closes itself right after.
	 */
	public interface DismissListener {
		void dismiss(int position);
	}
}
