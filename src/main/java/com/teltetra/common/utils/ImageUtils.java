package com.teltetra.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

/**
 * 图片工具：缩略图、亮度
 */
public class ImageUtils {

	/**
	 * 改变图片亮度（按下效果）
	 * @param brightness 亮度变化值，0为原图，负数变暗
	 */
	public static void changeLight(ImageView imageView, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness,
				0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness,
				0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * 取得图片文件的缩略图
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		return thumbnail(bitmap, width, height);
	}

	/**
	 * 取得资源图片的缩略图
	 */
	public static Bitmap getImageThumbnail(Resources res, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		return thumbnail(bitmap, width, height);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int be = 1;
		if (width > 0 && height > 0) {
			int beWidth = options.outWidth / width;
			int beHeight = options.outHeight / height;
			be = Math.min(beWidth, beHeight);
		}
		return be < 1 ? 1 : be;
	}

	private static Bitmap thumbnail(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
