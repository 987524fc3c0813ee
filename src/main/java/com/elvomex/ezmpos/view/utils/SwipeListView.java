package com.elvomex.ezmpos.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑的列表：行布局为横向LinearLayout，item_left占满整行，item_right（宽度为getRightViewWidth()）
 * 在行的右边界之外；左滑整行即露出右边的编辑/删除按钮，右滑或点击其他行收回。
 * 适配器在getView中调用hiddenRight(convertView)复位被复用的行。
 */
public class SwipeListView extends ListView {
	/** 右边按钮区的宽度(dp) */
	private static final int RIGHT_WIDTH_DP = 150;

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mFirstX, mFirstY;
	private int mStartScrollX;
	/** 手势方向：null 未定，TRUE 横向，FALSE 纵向 */
	private Boolean mIsHorizontal;
	/** 当前手势所在的行 */
	private View mCurrentItemView;
	/** 已经露出右边按钮的行 */
	private View mShownItemView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp to px, rounded: 150 dp at density 2.0 is 300 px.
		mRightViewWidth = (int) (RIGHT_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 右边按钮区的宽度(px) */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** 收回该行的右边按钮 */
	public void hiddenRight(View view) {
		if (view == null) {
			return;
		}
		if (view.getScrollX() != 0) {
			view.scrollTo(0, 0);
		}
		// Cleared so the next touch does not try to collapse this row again.
		if (view == mShownItemView) {
			mShownItemView = null;
		}
	}

	/** 露出该行的右边按钮 */
	private void showRight(View view) {
		view.scrollTo(mRightViewWidth, 0);
		mShownItemView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFirstX = ev.getX();
			mFirstY = ev.getY();
			mIsHorizontal = null;
			int position = pointToPosition((int) mFirstX, (int) mFirstY);
			// The visible child under the finger, or null when the touch is outside every row.
			mCurrentItemView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Touching any other row or empty space collapses the open row first.
			if (mShownItemView != null && mShownItemView != mCurrentItemView) {
				// 点击其他地方时收回已露出的按钮
				hiddenRight(mShownItemView);
			}
			// A drag starts from the row's current offset, so an open row can be swiped back
			// closed.
			mStartScrollX = mCurrentItemView == null ? 0 : mCurrentItemView.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the gesture is horizontal over a row, the list takes over the events so child
			// views do not handle the swipe.
			if (judgeDirection(ev) && mCurrentItemView != null) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && mIsHorizontal == null && judgeDirection(ev) && mCurrentItemView != null) {
			// 横向滑动开始：取消列表自身的按下/点击状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (Boolean.TRUE.equals(mIsHorizontal) && mCurrentItemView != null) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				int scrollX = mStartScrollX + (int) (mFirstX - ev.getX());
				// Clamped to 0..width: width 300, start 300, finger moved 100 px right gives 200.
				scrollX = Math.max(0, Math.min(mRightViewWidth, scrollX));
				mCurrentItemView.scrollTo(scrollX, 0);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps open past half the width, e.g. above 150 of 300; otherwise snaps closed.
				if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
					showRight(mCurrentItemView);
				} else {
					hiddenRight(mCurrentItemView);
				}
				// Reset so the next gesture decides its direction again.
				mIsHorizontal = null;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 手指移动超过触摸阈值后判定方向，返回是否横向 */
	private boolean judgeDirection(MotionEvent ev) {
		if (mIsHorizontal == null) {
			float dx = Math.abs(ev.getX() - mFirstX);
			float dy = Math.abs(ev.getY() - mFirstY);
			// Direction is fixed once per gesture, after moving past the touch slop on either
			// axis; a tie counts as vertical.
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mIsHorizontal = dx > dy;
			}
		}
		return Boolean.TRUE.equals(mIsHorizontal);
	}
}
