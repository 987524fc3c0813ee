package com.elvomex.ezmpos.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 条码扫描页面（zxing 摄像头扫描器）的替身：这里没有摄像头，不做扫描。
 * Stand-in for the zxing camera barcode scanner. With no camera it scans nothing and returns
 * RESULT_CANCELED, unless it is given a code: the intent extra "code", or the static field
 * {@link #code} (what the camera would have read). A given code comes back as the app's scanner
 * returned it: RESULT_OK with the code in the extra "result".
 */
public class CaptureActivity extends Activity {

	/** 下一次扫描“读到”的条码，为空时不返回条码 */
	public static String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = getIntent().getStringExtra("code");
		if (TextUtils.isEmpty(result)) {
			result = code;
		}
		if (TextUtils.isEmpty(result)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
