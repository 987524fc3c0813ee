/*
 * Generates random alphanumeric codes with SecureRandom and renders a given code into a noisy
 * bitmap. For each character it draws one random line and then the character with a freshly
 * randomized, rotated style on the shared Paint.
 */
package com.teltetra.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

public class VerifyCodeUtil {
	private char[] numbersAndLetters = null;
	private Paint mPaint = new Paint();
	private Random mRandom;

	public VerifyCodeUtil() {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// Digits appear in both halves of the 72-character table, so each digit is chosen with
		// chance 2/72 and each letter with 1/72.
		numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
				.toCharArray();
		mRandom = new SecureRandom();
	}

	public String getVerificationCode(int lenght) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lenght; i++) {
			int index = mRandom.nextInt(numbersAndLetters.length);
			sb.append(numbersAndLetters[index]);
		}
		return sb.toString();
	}

	public Bitmap getVerificationBitmap(String code, int width, int height) {
		/* 创建画布 */
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(0x55666666);
		/* 验证码绘制 */
		int lenght = code.length();
		for (int i = 0; i < lenght; i++) {
			/* 生成线条 */
			drawLine(mCanvas, mPaint, width, height);
			/* 生成文字样式 */
			randomTextStyle(mPaint);
			/* 保存当前画布状态 */
			mCanvas.save();
			// Even positions tilt one way and odd positions the other, by a random fraction of up
			// to 14 degrees; i1 = 10 with nextFloat 0.5 gives 5 degrees about the canvas origin.
			int i1 = (i % 2 == 0 ? mRandom.nextInt(15) : -mRandom.nextInt(15));
			float degree = mRandom.nextFloat() * i1;
			mCanvas.rotate(degree);
			String s = String.valueOf(code.charAt(i));
			// Characters get equal horizontal slots, so width 120 with 4 characters gives x of 0,
			// 30, 60 and 90, with the first nudged to 8. The baseline sits 20 px above the bottom.
			int x = i * width / lenght;
			if (i == 0) {
				x += 8;
			}
			mCanvas.drawText(s, x, height - 20, mPaint);
			/* 恢复画布 */
			mCanvas.restore();
		}
		return mBitmap;

	}

	/**
	 * 生成线条
	 * 
	 * @param canvas
	 * @param paint
	 * @param width
	 * @param height
	 */
	private void drawLine(Canvas canvas, Paint paint, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		int color = randomColor(1);
		/* 内定X,Y坐标 */
		int startX = mRandom.nextInt(width / 3);
		int startY = mRandom.nextInt(height);
		/* 内定结束X,Y坐标 */
		int stopX = mRandom.nextInt(width / 2) + width / 2;
		int stopY = mRandom.nextInt(height);
		paint.setColor(color);
		/* 绘制 */
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * 返回随机颜色
	 * 
	 * @param rate
	 *            为了与背景区分 数值越小，相应颜色饱和于【0,255】
	 * @return
	 */
	private int randomColor(int rate) {
		// Each channel is divided by rate; both callers pass 1, so every channel spans 0..255.
		int red = mRandom.nextInt(256) / rate;
		int green = mRandom.nextInt(256) / rate;
		int blue = mRandom.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	/**
	 * 随机生成文字样式
	 * 
	 * @param paint
	 */
	private void randomTextStyle(Paint paint) {
		int color = randomColor(1);
		paint.setColor(color);
		paint.setFakeBoldText(mRandom.nextBoolean());
		float skewX = mRandom.nextFloat();
		skewX = mRandom.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX);

		// The text size falls between 25 and 32.
		paint.setTextSize(mRandom.nextInt(8) + 25);
		// About half of the characters are drawn as 1-px outlines instead of filled glyphs.
		if (mRandom.nextBoolean()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
		} else {
			paint.setStyle(Paint.Style.FILL);
		}

	}
}
