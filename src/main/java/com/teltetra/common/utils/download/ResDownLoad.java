/*
 * Downloads a resource to a local file on a shared pool of threads and reports the result to a
 * Handler, with what=1 for success or a file already present and what=0 for failure. The bean
 * overload keeps each URL in a shared list, so a second request for a URL still in progress
 * returns at once. The path overload does the work, and when its task ends it removes every list
 * entry for that URL so the URL can be requested again.
 */
package com.teltetra.common.utils.download;

import android.os.Handler;

import com.teltetra.common.utils.FileUtils;
import com.teltetra.common.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 资源下载
 */
public class ResDownLoad {

	/**
	 * Shared by every call, so at most ten downloads run at once and the rest wait in the queue.
	 */
	private static ExecutorService fixedThreadPool = Executors
			.newFixedThreadPool(10);

	private static List<DownloadBean> beanList = new ArrayList<DownloadBean>();

	/**
	 * @Description: 下载功能,避免重复下载;
	 * @param bean
	 * @param mHandler
	 *            线程间通信，用于通知外界下载结果
	 */
	public static void startDownLoad(DownloadBean bean, Handler mHandler) {
		// The check and the add run under one lock, so two threads can't both pass the check for
		// the same URL.
		synchronized (beanList) {
			for (int i = 0; i < beanList.size(); i++) {
				if (beanList.get(i).url.equals(bean.url)) {
					return;
				}
			}
			beanList.add(bean);
		}
		startDownLoad(bean.savePath + File.separator + bean.name, bean.url,
				mHandler);
	}

	private static void removeBean(String url) {
		synchronized (beanList) {
			for (int i = beanList.size() - 1; i >= 0; i--) {
				if (beanList.get(i).url.equals(url)) {
					beanList.remove(i);
				}
			}
		}
	}

	/**
	 * url或路径为空时不处理；否则生成目录和文件，并把资源下载到该文件
	 */
	public static void startDownLoad(final String savePath, final String url,
			final Handler mHandler) {
		if (url == null || url.equals("") || savePath == null
				|| savePath.equals("")) {
			return;
		}
		fixedThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				File path = new File(savePath);
				try {
					// 文件已经存在，不再进行下载
					if (!path.exists()) {
						if (!path.getParentFile().exists()) {
							FileUtils.createSDDir(path.getParent());
						}
						FileUtils.createSDFile(path.toString());
						// 文件生成成功后下载
						if (path.exists()) {
							boolean success = NetWorkUtils.downFile(url,
									path.getParent(), path.getName());
							if (success) {
								mHandler.sendEmptyMessage(1);// 下载成功
							} else {
								mHandler.sendEmptyMessage(0);// 下载失败
							}
						}

					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);// 下载失败
				} finally {
					// This runs whether the download worked, failed or was skipped, so the URL is
					// freed in every case.
					removeBean(url);
				}

			}
		});
	}

}
