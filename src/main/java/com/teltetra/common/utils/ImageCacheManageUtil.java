/*
 * Loads images into ImageViews on a background task, scaled to 80% of the view's size, and keeps
 * decoded bitmaps in an in-memory LRU cache keyed by resource id, file path or URL. Each loadImage
 * call measures the view, waiting for its first layout if it is not yet sized, stores the target
 * size in the shared width and height fields, and then starts a BitmapWorkerTask. The task checks
 * the cache, decodes or downloads into pathStr, caches the result and sets it on the view on the
 * UI thread. clearSpace empties the cache.
 */
package com.teltetra.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 图片管理缓存类
 */
public class ImageCacheManageUtil {

	private LruCache<String, Bitmap> mMemoryCache;
	private Context context;
	private String pathStr;
	
	private int width,height;

	/**
	 * 构造方法
	 * 
	 * @param aty
	 * @param pathstr
	 *            图片下载路径
	 */
	public ImageCacheManageUtil(Context aty, String pathstr) {
		context = aty;
		pathStr = pathstr;
		// Cache budget is one eighth of the heap limit in kilobytes, e.g. a 64 MB limit gives
		// 65536 KB and an 8192 KB budget; sizeOf also reports kilobytes, so the units match.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Above API 11 getByteCount is used; otherwise the size is row bytes times height.
				// For example, a 100x100 ARGB_8888 bitmap is 40000 bytes, which integer division
				// makes 39 KB.
				if (Build.VERSION.SDK_INT > 11) {
					return bitmap.getByteCount() / 1024;
				} else {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			}
		};

	}

	/**
	 * 加载图片
	 * 
	 * @param img
	 *            图片视图
	 * @param type
	 *            type=1资源图片,type=2本地图片（例如:图片位于手机本地）,type=3从服务器中下载图片
	 * @param obj
	 *            图片资源（可以是资源ID或地址）
	 */
	public void loadImage(final ImageView img, final String type, final Object obj) {
		if (img!=null) {
			// A view reports zero size before layout, so decoding waits for the first global
			// layout; the listener removes itself so it fires only once.
			if (img.getWidth() == 0 || img.getHeight() == 0) {
				ViewTreeObserver vto = img.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// The decode target is 80% of the view, e.g. a 200 px wide view gives 160.
						width = (int) (img.getWidth() * 0.8);
						height = (int) (img.getHeight() * 0.8);
						BitmapWorkerTask task = new BitmapWorkerTask(img);
						task.execute(type,obj);
					}
				});
			} else {
				width = (int) (img.getWidth() * 0.8);
				height = (int) (img.getHeight() * 0.8);
				BitmapWorkerTask task = new BitmapWorkerTask(img);
				task.execute(type,obj);
			}
		}

	}
	
	/**
	 * 从服务器下载并加载图片
	 * 
	 * @param img
	 *            图片视图
	 * @param urlString
	 *            图片地址
	 */
	public void loadImage(final ImageView img, final String urlString) {
		if (img!=null) {
			if (img.getWidth() == 0 || img.getHeight() == 0) {
				ViewTreeObserver vto = img.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						width = (int) (img.getWidth() * 0.8);
						height = (int) (img.getHeight() * 0.8);
						BitmapWorkerTask task = new BitmapWorkerTask(img);
						// Type "3" selects the download path in the task.
						task.execute("3",urlString);
					}
				});
			} else {
				width = (int) (img.getWidth() * 0.8);
				height = (int) (img.getHeight() * 0.8);
				BitmapWorkerTask task = new BitmapWorkerTask(img);
				task.execute("3",urlString);
			}
		}

	}


	/**
	 * 添加图片到缓存中
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept; a later one for the same key is not put.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从缓存中获取图片
	 */
	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void clearSpace() {
		mMemoryCache.evictAll();
	}

	public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		ImageView img;

		public BitmapWorkerTask(ImageView img) {
			this.img = img;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			String key="";
			// params[0] is the type string; params[1] must be an Integer for type "1" and a String
			// for types "2" and "3", or the cast throws.
			String type=params[0].toString();
			if (type.equals("1")) {
				int resId=(Integer) params[1];
				key=String.valueOf(resId);
				Bitmap bitmap1 = getBitmapFromMemCache(key);
				if (bitmap1 != null) {
					return bitmap1;
				}
				bitmap=ImageUtils.getImageThumbnail(context.getResources(),resId, width, height);
			}else if (type.equals("2")) {
				key=(String)params[1];
				Bitmap bitmap1 = getBitmapFromMemCache(key);
				if (bitmap1 != null) {
					return bitmap1;
				}
				bitmap=ImageUtils.getImageThumbnail(key, width, height);
			}else if (type.equals("3")) {
				key=(String)params[1];
				Bitmap bitmap1 = getBitmapFromMemCache(key);
				if (bitmap1 != null) {
					return bitmap1;
				}
				String fileName=key.substring(key.lastIndexOf("/")+1 );
				try {
					// An image already saved on disk is decoded without downloading it again.
					boolean isExist = FileUtils.isFileExist(pathStr+fileName);
					if (!isExist) {
						boolean isSuccess = NetWorkUtils.downFile(key, pathStr, fileName);
						if (!isSuccess) {
							// A failed download returns null, so nothing is cached and the view
							// keeps its current image.
							return bitmap;
						}
					}
					bitmap=ImageUtils.getImageThumbnail(pathStr+fileName, width, height);
				} catch (IOException e) {
					e.printStackTrace();
					return bitmap;
				}
			}
			// An unknown type leaves bitmap null, so nothing is cached.
			if (bitmap != null) {
				addBitmapToMemoryCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				img.setImageBitmap(result);
			}
			super.onPostExecute(result);
		}
	}

}
