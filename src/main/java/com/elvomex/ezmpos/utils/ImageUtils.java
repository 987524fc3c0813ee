package com.elvomex.ezmpos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩放、保存、判断是否图片
 */
public class ImageUtils {

	/**
	 * 缩放图片到指定宽高
	 */
	public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * 保存图片到文件（png后缀存为PNG，其他存为JPEG）
	 */
	public void saveFile(Bitmap bm, String path) {
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件内容是否图片
	 */
	public boolean isImage(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	/**
	 * 文件后缀是否图片
	 */
	public boolean isPicture(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png")
				|| p.endsWith(".bmp") || p.endsWith(".gif");
	}
}
