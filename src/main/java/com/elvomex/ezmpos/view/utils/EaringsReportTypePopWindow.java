package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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
import com.elvomex.ezmpos.activity.report.EarningsReportActivity;

//商品价格分析报表  排序方式选择
public class EaringsReportTypePopWindow extends PopupWindow {

	private Context mContext;
	private mAdapter adapter;
	private LinearLayout mLinearLayout;
	private EaringsReportLisenter listener;
	private String[] sortNames;
	private String[] sequenceNames;
	private String[] names;

	/** "分类"选项卡：按毛利(PROFIT)、按毛利率(RATE)；"价格"选项卡：从高到低(DESC)、从低到高(ASC) */
	public EaringsReportTypePopWindow(Context context) {
		// The listener receives positions in these arrays: 0–1 on either tab.
		this(context, new String[] { "按毛利", "按毛利率" }, new String[] { "从高到低", "从低到高" });
	}

	/** 选项卡0显示sortNames，选项卡1显示sequenceNames */
	protected EaringsReportTypePopWindow(Context context, String[] sortNames, String[] sequenceNames) {
		super(context);
		mContext = context;
		this.sortNames = sortNames;
		this.sequenceNames = sequenceNames;
		// Tab-0 options until first shown; showAtLocation picks the array again every time.
		names = sortNames;
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(lp);
		mLinearLayout.addView(listView);

		adapter = new mAdapter();
		listView.setAdapter(adapter);

		// Focusable and outside-touchable with a non-null transparent background, so a tap outside
		// or Back dismisses the window.
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the callback. The position refers to whichever array was shown,
				// so the listener must check the same tab index to read it.
				dismiss();
				if (listener != null) {
					listener.dismiss(position);
				}
			}
		});

		setContentView(mLinearLayout);
		setWidth(EZ_MPOS_Application.SCREEN_WIDTH / 2);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/** 当前选中的选项卡 */
	protected int tab() {
		// Reads a static field of the report activity; the subclass overrides this to read its own
		// activity.
		return EarningsReportActivity.index;
	}

	/**
	 * 根据当前选中的选项卡显示对应的选项
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Chosen here rather than in the constructor, because the tab can change between shows.
		names = tab() == 1 ? sequenceNames : sortNames;
		adapter.notifyDataSetChanged();
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setDisMissListener(EaringsReportLisenter listener) {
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
			// Each row is half the screen wide and layout_y_60 high.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / 2,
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

	public interface EaringsReportLisenter {
		void dismiss(int select);
	}
}
