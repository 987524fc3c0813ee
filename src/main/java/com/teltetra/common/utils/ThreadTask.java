/*
 * Runs a caller's three-step task through AsyncTask. beforeThreadRun and onAfterUIRun run on the
 * UI thread, and onThreadRun runs in the background between them.
 */
package com.teltetra.common.utils;

import android.os.AsyncTask;

/**
 * 异步任务处理类
 *
 */
public final class ThreadTask {

	/**
	 * 任务接口
	 */
	public static interface OnThreadTask {
		
		/**
		 * 运行前
		 */
		public void beforeThreadRun();

		/**
		 * 线程运行
		 */
		public void onThreadRun();

		/**
		 * UI运行
		 */
		public void onAfterUIRun();
	}
	
	/**
	 * 异步任务封装类
	 *
	 */
	public static class SyncTaskSimpleWrap extends AsyncTask<Void, Void, Void> {
		private OnThreadTask thread;

		public SyncTaskSimpleWrap(OnThreadTask thread) {
			this.thread = thread;
		}

		@Override
		protected void onPreExecute() {
			thread.beforeThreadRun();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Exceptions from the background step are logged and swallowed, so onAfterUIRun
				// still runs.
				thread.onThreadRun();
			}catch(Exception e){
				LogUtil.e("SyncTaskSimpleWrap", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void val) {
			thread.onAfterUIRun();
		}
	}
	/**
	 * 启动线程
	 * @param ott	线程
	 */
	public static void start(OnThreadTask ott){
		// A fresh wrapper is built per call because an AsyncTask instance can execute only once;
		// AsyncTask expects execute on the UI thread.
		new SyncTaskSimpleWrap(ott).execute();
	}
}
