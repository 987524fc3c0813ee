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

//收银 更多（交接班、收银记录）
public class CashierPopWindow extends PopupWindow {

	private Context mContext;
	private mAdapter adapter;
	private LinearLayout mLinearLayout;
	private CashierDismissListener listener;
	private String[] names;

	public CashierPopWindow(Context context, String[] names) {
		super(context);
		mContext = context;
		this.names = names;
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setGravity(Gravity.RIGHT);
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

		// 点击标题栏区域关闭
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				listener.dismiss(position);
				dismiss();
			}
		});

		setContentView(mLinearLayout);
		setWidth(EZ_MPOS_Application.SCREEN_WIDTH / 4);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setDisMissListener(CashierDismissListener listener) {
		this.listener = listener;
	}

	class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int postion) {
			return names[postion];
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 4,
					(int) mContext.getResources().getDimension(R.dimen.layout_y_60));
			TextView tv = new TextView(mContext);
			tv.setText(names[position]);
			tv.setBackgroundResource(R.drawable.listview_click_selector);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setTextColor(mContext.getResources().getColor(R.color.black));
			return tv;
		}
	}

	/**
	 * 选中某一项后回调，select 为所选项的位置
	 */
	public interface CashierDismissListener {
		void dismiss(int select);
	}
}
