/*
 * Reports whether the scroll view has come to rest at the bottom, at the top or in between,
 * checking 500 ms after the finger lifts. getView() reads the first child and, if there is one,
 * installs an internal touch listener and a Handler. The touch listener records raw Y on down and
 * up, then posts a delayed message that the Handler turns into one OnScrollListener callback.
 * Every touch is also forwarded to an optional onTouchListener.
 */
package com.teltetra.common.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 
 *         ScrollView控件下拉刷新上拉加载监听处理
 */
public class ScrollViewLazy extends ScrollView {

	private View view;
	private OnScrollListener onScrollListener;
	private float xUp;
	private float xDown;
	private float scrollDistance;
	private Handler handler;
	private onTouchListener mTouchListener;

	public ScrollViewLazy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewLazy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewLazy(Context context) {
		super(context);
	}

	/**
	 * @Description: 获取ScrollView的子view,存在时初始化监听
	 */
	public void getView() {
		// Call this only after the child has been added; with no child nothing is installed and no
		// callbacks ever fire.
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		// This resolves to View.setOnTouchListener, because the field is a View.OnTouchListener
		// and not the nested onTouchListener interface.
		setOnTouchListener(onTouchListener);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Bottom is tested first. With child height 2000, view height 800 and scrollY
				// 1200, 2000 <= 2000, so onBottom fires. Content shorter than the view reports
				// bottom even at scrollY 0.
				case 1:
					// 判断ScrollView到顶部还是底部还是滑动中
					if (view.getMeasuredHeight() <= getScrollY() + getHeight()) {
						// 底部
						if (onScrollListener != null) {
							onScrollListener.onBottom();
						}
					} else if (getScrollY() == 0) {
						// 顶部
						if (onScrollListener != null) {
							onScrollListener.onTop();
						}
					} else {
						// 滑动中
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}
					break;
				}

			}

		};
	}

	// 抬起手指500ms后再判断滚动位置
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A positive distance means the finger moved down the screen: down at 300 and up
				// at 500 gives 200.
				xUp = event.getRawY();
				// 滑动的距离
				scrollDistance = xUp - xDown;
				if (view != null && onScrollListener != null) {
					handler.sendMessageDelayed(handler.obtainMessage(1), 500);
				}
				break;
			}
			// 将监听事件传出
			if (mTouchListener != null) {
				mTouchListener.onTouch(v, event);
			}
			// Returning false leaves the event to ScrollView, so normal scrolling still works; the
			// forwarded listener's return value is ignored.
			return false;
		}
	};

	public float getDistance() {
		return scrollDistance;
	}

	public interface OnScrollListener {
		// 滚动到顶部
		void onTop();

		// 滚动到底部
		void onBottom();

		// 既不在顶部也不在底部
		void onScroll();
	}

	public interface onTouchListener {
		boolean onTouch(View v, MotionEvent event);
	}

	public void setOnTouchListener(onTouchListener mTouchListener) {
		this.mTouchListener = mTouchListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

}
