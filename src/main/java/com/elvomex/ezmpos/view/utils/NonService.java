package com.elvomex.ezmpos.view.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * 下载通知栏点击时打开的空页面：不做任何处理，直接关闭，回到原来的界面
 */
public class NonService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once, so tapping the notification returns to the previous screen.
		finish();
	}
}
