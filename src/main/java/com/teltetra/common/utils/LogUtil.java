/*
 * Mirrors each message to Android's Log at the matching level and appends it as one line, prefixed
 * by a millisecond timestamp, to a single file on external storage. File writes share one static
 * lock, so concurrent callers do not interleave their lines.
 */
package com.teltetra.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {

	private static final String APP_PATH="LOG日志信息";
	private static final String Log_STRIP=" ";
	
	private static byte[] sync = new byte[0];
	
	public static void v(String name,String info){
		Log.v(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	public static void d(String name,String info){
		Log.d(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	public static void i(String name,String info){
		Log.i(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	public static void w(String name,String info){
		Log.w(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	public static void e(String name,String info){
		Log.e(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static String getLogPath()
	{
		return FileUtils.SDPATH+APP_PATH+File.separator+"Log";
	}
	
	/**
	 * Creates the parent directory and then the file when missing, and silently drops the message
	 * if either creation fails; IOExceptions are printed rather than rethrown to the caller.
	 */
	private static void SaveLogFile(String info){
		synchronized(sync){
			try {
				File pathFile = new File(getLogPath());
				if(!pathFile.exists()){
					if(!pathFile.getParentFile().exists()
							&&!FileUtils.createSDDir(pathFile.getParentFile().toString()))
						return;
					if(!pathFile.exists()&&!FileUtils.createSDFile(pathFile.toString()))
						return;
				}
				// Opened in append mode so each call adds a line instead of replacing earlier
				// ones.
				FileOutputStream fos = new FileOutputStream(pathFile, true);
				//将内容写进文件
				fos.write((CommonUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss SSS")+Log_STRIP+info).getBytes());
				fos.write('\n');
				fos.close();   
			} catch (IOException ex) {
				ex.printStackTrace(); 
			}
		}
			
	}
}
