/*
 * An image view that calls ImageUtils.changeLight while pressed, passing -50 on press and 0 on
 * release or cancel. setIsClick(false) turns off both this effect and normal touch handling.
 */
package com.teltetra.common.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;

public class TouchImageView extends ImageView {

	private boolean isClick = true;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchImageView(Context context) {
		super(context);
	}

	public boolean onTouchEvent(android.view.MotionEvent event) {
		// When isClick is false, super is skipped and false is returned, so the view consumes no
		// touches at all.
		boolean flag = false;
		if (isClick) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageUtils.changeLight(this, -50);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ImageUtils.changeLight(this, 0);
			}
			flag = super.onTouchEvent(event);
		}
		return flag;

	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
