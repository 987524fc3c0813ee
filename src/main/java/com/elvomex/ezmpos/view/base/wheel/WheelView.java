package com.elvomex.ezmpos.view.base.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或点击上下的项目切换当前项，当前项显示在中间。
 * 当前项改变时通知OnWheelChangedListener，拖动开始/结束时通知OnWheelScrollListener。
 */
public class WheelView extends View {
	/** 默认可见条数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 文字大小(sp) */
	private static final int TEXT_SIZE_SP = 18;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight;
	private int scrollOffset;
	private float lastY;
	private float downY;
	private boolean isScrolling;
	private Paint itemPaint;
	private Paint centerPaint;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
		centerPaint.setColor(0x33999999);
		itemHeight = (int) (textSize * 2);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项，越界时忽略；改变时通知监听 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : Math.max(adapter.getMaximumLength(), 0);
		int width = (int) (itemPaint.measureText("中") * Math.max(maxLength, 2)) + getPaddingLeft() + getPaddingRight() + itemHeight / 2;
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			itemPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset + baseline;
			canvas.drawText(text, getWidth() / 2f, y, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling && Math.abs(event.getY() - downY) > itemHeight / 4) {
				startScrolling();
			}
			if (isScrolling) {
				scrollOffset += (int) (event.getY() - lastY);
				lastY = event.getY();
				int count = adapter.getItemsCount();
				while (scrollOffset > itemHeight / 2 && currentItem > 0) {
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset < -itemHeight / 2 && currentItem < count - 1) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isScrolling) {
				// 点击上下的项目直接选中
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows));
				if (index != currentItem) {
					startScrolling();
					setCurrentItem(index);
				}
			}
			finishScrolling();
			break;
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			break;
		}
		return true;
	}

	private void startScrolling() {
		isScrolling = true;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		scrollOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
