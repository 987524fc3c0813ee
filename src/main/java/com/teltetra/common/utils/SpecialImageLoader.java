/*
 * Loads images into ImageViews on background threads, with a soft-reference memory cache keyed by
 * URL and a file cache named under the path given to the constructor. loadImage checks the memory
 * cache first and, on a miss, starts a GridImgThread. That thread reads the cache file or
 * downloads the URL, stores the drawable in the cache and posts it to the view through a Handler.
 * lock and unlock gate loading: while locked, new threads wait on a shared monitor until unlock
 * notifies them. The Handler binds to the constructing thread's looper, so view updates run on
 * that thread.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpecialImageLoader {
	/**
	 * Cache files are built as imgPath plus the icon name with plain string concatenation, so the
	 * value needs a trailing separator to place files inside a directory.
	 */
	private String imgPath = "";
	private Object lock = new Object();
	private boolean allowLoad = true;
	/**
	 * While true, loadImage ignores the position limits; the first lock() clears it for good.
	 */
	private boolean firstLoad = true;
	private int startLoadLimit = 0, stopLoadLimit = 0;
	private Handler handler = new Handler();
	/**
	 * Shared by all threads: each posted image adds 100 ms, so updates arrive staggered.
	 */
	private int delay = 0;

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private List<Thread> threads = new ArrayList<Thread>();

	public SpecialImageLoader(int module, String url) {
		// Only url is kept; module is not stored.
		imgPath = url;

	}

	/**
	 * 设置加载限制
	 * 
	 * @param startLoadLimit
	 *            开始加载的位置
	 * @param stopLoadLimit
	 *            停止加载的位置
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the previous limits stay.
		if (startLoadLimit <= stopLoadLimit) {
			this.startLoadLimit = startLoadLimit;
			this.stopLoadLimit = stopLoadLimit;
		}
	}

	public void lock() {
		allowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		allowLoad = true;
		// notifyAll must hold the same monitor the threads wait on; it wakes every thread blocked
		// in run.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void stopThread() {
		// stopSelf also sets the loader-wide allowLoad to false, so threads started afterwards
		// wait until unlock().
		Iterator<Thread> iterator = threads.iterator();
		while (iterator.hasNext()) {
			GridImgThread thread = (GridImgThread) iterator.next();
			if (thread.isAlive()) {
				thread.stopSelf();
			}
		}
	}

	public void loadImage(Context mContext, Integer position, ImageView imgView,boolean isSaveToLocal) {
		if (!setCacheImage(imgView)) {
			// && binds tighter than ||, so firstLoad alone starts a thread: with limits 0..10 and
			// position 50, a first load still runs.
			if (allowLoad && position <= stopLoadLimit && position >= startLoadLimit || firstLoad) {
				Thread thread = new GridImgThread(imgView, imageCache, isSaveToLocal);
				threads.add(thread);
				thread.start();
			}
		}
	}

	private boolean setCacheImage(ImageView imgView) {
		// The tag must hold the image URL, the same key run() uses when it fills the cache.
		String iconPath = imgView.getTag().toString();
		if (iconPath != null) {
			if (imageCache.containsKey(iconPath)) {
				SoftReference<Drawable> iconReference = imageCache.get(iconPath);
				Drawable drawable = iconReference.get();
				if (drawable != null) {
					imgView.setImageDrawable(drawable);
					return true;
				} else {
					// The referent was cleared by the garbage collector; removing the entry lets
					// the next load store a fresh one.
					imageCache.remove(iconPath);
				}
			}
		}
		return false;
	}

	/**
	 * A non-empty cache file is decoded and returned without any download. Otherwise the download
	 * is saved and then decoded, or decoded straight from the stream; errors are logged and give
	 * null.
	 */
	public Drawable loadImageFromUrl(String url, File cacheFile, boolean isSaveToLocal) {
		Drawable bmp = null;
		File dir = cacheFile.getParentFile();
		if (dir.exists()) {
			if (cacheFile.exists() && cacheFile.length() > 0) {
				bmp = BitmapDrawable.createFromPath(cacheFile.getAbsolutePath());
				return bmp;
			}
		} else {
			dir.mkdirs();
		}

		try {
			InputStream is = NetWorkUtils.getInputStreamFromURL(url);
			if (isSaveToLocal) {
				FileUtils.inStreamToSDCard(is, cacheFile.getParent(), cacheFile.getName());
				if (cacheFile.length() > 0) {
					bmp = BitmapDrawable.createFromPath(cacheFile.getAbsolutePath());
				}
			} else {
				bmp = BitmapDrawable.createFromStream(is, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("error", e.toString());
		}
		return bmp;
	}

	/**
	 * Synchronous variant that always saves to file and sets the view and cache on the calling
	 * thread.
	 */
	public void loadImageFromUrl(String url, File cacheFile, ImageView imageView) {
		Drawable bmp = null;
		File dir = cacheFile.getParentFile();
		if (dir.exists()) {
			if (cacheFile.exists() && cacheFile.length() > 0) {
				bmp = BitmapDrawable.createFromPath(cacheFile.getAbsolutePath());
				if (bmp != null) {
					imageView.setImageDrawable(bmp);
					if (!imageCache.containsKey(url)) {
						SoftReference<Drawable> icon = new SoftReference<Drawable>(bmp);
						imageCache.put(url, icon);

					}
				}
				return;
			}
		} else {
			dir.mkdirs();
		}

		try {
			InputStream is = NetWorkUtils.getInputStreamFromURL(url);
			FileUtils.inStreamToSDCard(is, cacheFile.getParent(), cacheFile.getName());
			if (cacheFile.length() > 0) {
				bmp = BitmapDrawable.createFromPath(cacheFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("error", e.toString());
		}
		if (bmp != null) {
			imageView.setImageDrawable(bmp);
			if (!imageCache.containsKey(url)) {
				SoftReference<Drawable> icon = new SoftReference<Drawable>(bmp);
				imageCache.put(url, icon);

			}
		}
	}

	public void loadImage(String url, ImageView imageView)
	{
		// The explicit URL replaces the tag, and the memory cache check and position limits are
		// skipped.
		Thread thread = new GridImgThread(imageView, imageCache, true,url);
		threads.add(thread);
		thread.start();
	}
	
	class GridImgThread extends Thread {
		String url=null;
		ImageView imgView;
		HashMap<String, SoftReference<Drawable>> imageCache;
		boolean isSaveToLocal;

		public GridImgThread(ImageView imgView, HashMap<String, SoftReference<Drawable>> imageCache,
				boolean isSaveToLocal) {
			super();
			this.imgView = imgView;
			this.imageCache = imageCache;
			this.isSaveToLocal = isSaveToLocal;
		}


		public GridImgThread(ImageView imgView, HashMap<String, SoftReference<Drawable>> imageCache,
				boolean isSaveToLocal,String url) {
			super();
			this.imgView = imgView;
			this.imageCache = imageCache;
			this.isSaveToLocal = isSaveToLocal;
			this.url=url;
		}
		
		public void stopSelf() {
			// interrupt wakes a thread blocked in lock.wait; run catches the exception and carries
			// on loading.
			interrupt();
			allowLoad = false;
		}

		@Override
		public void run() {
			// A single notify or interrupt resumes the thread, because allowLoad is not rechecked.
			if (!allowLoad) {
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			String iconPath=null;
			if (url!=null) {
				iconPath=url;
			}else {
				//获取图片路径
				iconPath = imgView.getTag().toString();
			}
			
			if (iconPath.contains("/") && iconPath.contains(".") && (iconPath.lastIndexOf("/") + 1) < iconPath.length()
					&& iconPath.lastIndexOf(".") < iconPath.length() && (iconPath.lastIndexOf("/") + 1) < iconPath.lastIndexOf(".")
					&& iconPath.lastIndexOf("/") != -1 && iconPath.lastIndexOf(".") != -1) {

				String iconName = iconPath.substring(iconPath.lastIndexOf("/") + 1, iconPath.lastIndexOf("."));

				// The file name drops the extension, so URLs sharing a base name share one cache
				// file.
				File cacheFile = new File(imgPath + iconName);
				Drawable mDrawable = loadImageFromUrl(iconPath, cacheFile, isSaveToLocal);
				if (mDrawable != null) {
					if (!imageCache.containsKey(iconPath)) {
						SoftReference<Drawable> icon = new SoftReference<Drawable>(mDrawable);
						imageCache.put(iconPath, icon);
					}
				}
				final Drawable mmDrawable = mDrawable;
				setImage(mmDrawable);
			}
		}

		
		private void setImage(final Drawable mDrawable) {
			if (mDrawable != null) {
				final Drawable mmDrawable = mDrawable;
				// When loading is disabled the drawable stays cached but is not shown.
				if (allowLoad) {
					delay += 100;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							imgView.setImageDrawable(mmDrawable);
						}
					}, delay);
				}
				// After ten posts the delay reaches 1000 ms and is reset to 100.
				if (delay >= 1000) {
					delay = 100;
				}
			}
		}

	}

}
