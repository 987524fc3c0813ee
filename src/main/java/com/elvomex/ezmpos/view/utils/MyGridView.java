package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的GridView（用于ScrollView和对话框中）
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted right by 2;
		// AT_MOST then measures all rows at full height, with no inner scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
