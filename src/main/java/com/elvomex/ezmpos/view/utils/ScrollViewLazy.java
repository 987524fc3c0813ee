/*
 * Tells a listener whether the scrolled content is at the top, at the bottom or in between once
 * the user lifts a finger, but only when the single child is taller than the screen. getView must
 * be called after the child exists; it stores the child and installs the touch listener and
 * Handler that do the work. On each release a message is posted. The handler re-checks every 500
 * ms until the child's measured height stops changing, then compares the scroll offset with the
 * heights.
 */
package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.elvomex.ezmpos.EZ_MPOS_Application;

public class ScrollViewLazy extends ScrollView {

	private OnScrollListener onScrollListener;
	private Handler handler;
	private View view;
	private int height;
	private boolean isScroll;

	public ScrollViewLazy(Context context) {
		super(context);
	}
	
	public ScrollViewLazy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewLazy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// While a delayed re-check is pending, isScroll is true, so further releases queue
				// no duplicate checks. Returning false keeps normal scrolling working.
				if(view != null && onScrollListener != null && !isScroll && view.getMeasuredHeight() > EZ_MPOS_Application.SCREEN_HEIGHT){
					handler.sendMessage(handler.obtainMessage(1));
				}
				break;
			}
			return false;
		}
	};

	private void init() {
		setOnTouchListener(onTouchListener);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Content height settled (or fits on screen): report position; otherwise re-check later
				if(height != 0 && height == view.getMeasuredHeight() || view.getMeasuredHeight() <= EZ_MPOS_Application.SCREEN_HEIGHT){
					isScroll = false;
					switch (msg.what) {
					case 1:
						
						// The bottom is tested first: for example, a 2000 px child in an 800 px
						// view scrolled to 1200 gives 2000 <= 2000, so onBottom is called.
						if(view.getMeasuredHeight() <= getScrollY() + getHeight()){
							if(onScrollListener != null)
								onScrollListener.onBottom();
						}else if(getScrollY() == 0){
							if(onScrollListener != null)
								onScrollListener.onTop();
						}else{
							if(onScrollListener != null)
								onScrollListener.onScroll();
						}
						break;

					}
				}else{
					// The first check lands here, because height starts at 0 unless the content
					// fits the screen. It records the height and checks again after 500 ms.
					height = view.getMeasuredHeight();
					handler.sendMessageDelayed(handler.obtainMessage(1), 500);
					isScroll = true;
				}
			}
		};
	}
	
	/**
	 * ScrollView 包裹的子view
	 */
	public void getView(){
		// Only the first child is tracked. If it is absent, no listener or handler is set up.
		view = getChildAt(0);
		if(view != null){
			init();
		}
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	public interface OnScrollListener {
		public void onTop();

		public void onBottom();

		public void onScroll();
	}
}
