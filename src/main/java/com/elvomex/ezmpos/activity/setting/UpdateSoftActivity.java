/*
 * Shows a software-update dialog built from the launching Intent's extras (download URL, byte
 * size, version code and release notes), then, when the user confirms, downloads the APK on an
 * AsyncTask worker thread. The worker and the UI thread share the static byte counters and the
 * cancel flag. The worker posts message codes to the main-thread Handler, which redraws progress,
 * opens the package installer on the finished file, or shows a toast and closes the dialog on an
 * I/O error.
 */
package com.elvomex.ezmpos.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.teltetra.common.utils.FileUtils;
import android.util.Log;
import com.elvomex.ezmpos.view.utils.NonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi") public class UpdateSoftActivity extends Activity implements View.OnClickListener{
	/**
	 * Filled from the Intent extras "apkurl", "filesize", "code" and "introduce" in onCreate;
	 * filesizeStr holds a byte count as text.
	 */
	private String downLoadUrl; 
	private String filesizeStr;
	private String code;
	private String introduce;
	private TextView softname;
	private TextView softcode;
	private TextView softsize;
	private TextView softintroduce;
	private Button updateBtn;
	private Button cancelBtn;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Total expected bytes, written by the download thread and read by the Handler as the divisor
	 * for the percentage.
	 */
	public static int fileSize;
	/**
	 * Bytes read so far, accumulated per buffer by the download thread and read by the Handler for
	 * progress.
	 */
	public static int downLoadFileSize;
	private RelativeLayout updateRel,progressRel,mainLayout;
	private RelativeLayout softdetailLayout,bottom_rel;
	private NotificationManager mNotificationManager;
	private Button cancel_update_btn;
	/**
	 * Set by either cancel button on the UI thread and checked by the download loop after each
	 * buffer.
	 */
	private boolean canleUpdate = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenotification_layout);
		AppManager.getAppManager().addActivity(this);
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		//设置自定义对话框大小
		if(EZ_MPOS_Application.SCREEN_WIDTH == 480 && (EZ_MPOS_Application.SCREEN_HEIGHT == 800 || EZ_MPOS_Application.SCREEN_HEIGHT == 854)){
			//480*800 / 480*854
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			// Only the 480-wide screens (800 or 854 tall) get the taller layout_y_500 height;
			// every other size, including the final else, uses layout_y_400.
			params.height =  (int)getResources().getDimension(R.dimen.layout_y_500);
			mainLayout.setLayoutParams(params);
		}else if(EZ_MPOS_Application.SCREEN_WIDTH == 1080 && EZ_MPOS_Application.SCREEN_HEIGHT == 1920){
			//1080*1920
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			params.height =  (int)getResources().getDimension(R.dimen.layout_y_400);
			mainLayout.setLayoutParams(params);
		}else if(EZ_MPOS_Application.SCREEN_WIDTH == 720 && EZ_MPOS_Application.SCREEN_HEIGHT == 1280){
			//720*1280
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			params.height =  (int)getResources().getDimension(R.dimen.layout_y_400);
			mainLayout.setLayoutParams(params);
		}else{
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			params.height =  (int)getResources().getDimension(R.dimen.layout_y_400);
			mainLayout.setLayoutParams(params);
		}
		//点击空白处不消失
		setFinishOnTouchOutside(false);
		
		updateBtn = (Button)findViewById(R.id.update);
		cancelBtn = (Button)findViewById(R.id.cancel_update);
		
		softname = (TextView)findViewById(R.id.softname);
		softcode = (TextView)findViewById(R.id.softcode);
		softsize = (TextView)findViewById(R.id.softsize);
		softintroduce = (TextView)findViewById(R.id.softintroduce);
		progressBar = (ProgressBar)findViewById(R.id.notification_progress);
		progressText = (TextView)findViewById(R.id.notification_schedule);
		updateRel = (RelativeLayout)findViewById(R.id.update_rel);
		progressRel = (RelativeLayout)findViewById(R.id.progress_rel);
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		cancel_update_btn = (Button)findViewById(R.id.cancel_update_btn);
		softdetailLayout = (RelativeLayout)findViewById(R.id.softdetail);
		bottom_rel = (RelativeLayout)findViewById(R.id.bottom_rel);
		downLoadUrl = getIntent().getStringExtra("apkurl");
		filesizeStr = getIntent().getStringExtra("filesize");
		code = getIntent().getStringExtra("code");
		introduce = getIntent().getStringExtra("introduce");
		softname.setText(getResources().getString(R.string.soft_name)+getResources().getString(R.string.ezpos_cashier_pos));
		// The byte count is divided by 1024 twice to give megabytes, e.g. "5242880" becomes 5.0
		// before rounding; a null or non-numeric extra throws here and onCreate fails.
		softsize.setText(getResources().getString(R.string.file_size)+CalcUtils.reserved2Decimal(Double.valueOf(filesizeStr)/1024/1024)+"M");
		softcode.setText(getResources().getString(R.string.version_code)+code);
		// The server marks line breaks in the notes as "%%"; a missing "introduce" extra throws a
		// NullPointerException.
		softintroduce.setText(introduce.replace("%%","\n"));
		updateBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		cancel_update_btn.setOnClickListener(this);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from the download
	 * thread run here on the UI thread. Codes: 0 progress, 1 repeating notification, 2 install, -1
	 * error.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			switch(msg.what){
				case 0:
					// Integer percentage, e.g. 512000*100/1024000 = 50; the product must fit in an
					// int, which holds while downloaded bytes stay below 21,474,836.
					int schedule = downLoadFileSize*100/fileSize;
					progressBar.setProgress(schedule);
					progressText.setText("当前下载进度为"+schedule+"%");
					break;
				case 1:
					// Case 1 re-posts itself every second while bytes have been counted,
					// refreshing the status-bar notification.
					if(downLoadFileSize > 0){
						showNotification(getResources().getString(R.string.ezpos_cashier_pos), downLoadFileSize, fileSize, 1);
						handler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
				case 2:
					Intent intent = new Intent();  
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            
		            intent.setAction("android.intent.action.VIEW");  
		            String type = "application/vnd.android.package-archive";  
		            // Must match the file written by doInBackground (path + "/" + fileName).
		            File file = new File("/mnt/sdcard/EZMPOS/apk/EZMPOS.apk");  
		            intent.setDataAndType(Uri.fromFile(file), type);  
		            startActivityForResult(intent, 10); 
		            // The dialog closes right after handing the APK to the installer.
		            finish();
					break;
				case -1:
					// Text comes from the "error" key that doInBackground puts in the message
					// Bundle.
					String error = msg.getData().getString("error");
					Toast.makeText(UpdateSoftActivity.this, error, Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};
	public void sendMsg(int flag){
		Message msg = new Message();  
	    msg.what = flag;  
	    handler.sendMessage(msg);  
	}
	/**
	 *下载apk
	 * 
	 * @param url
	 * @param path
	 * @param fileName
	 * @throws IOException
	 */
	public void down_file(String url, String path, String fileName) throws IOException {  
		// 下载函数  
	
		FileUtils fileUtils = new FileUtils();  

		// Path and file name are joined with no separator, so path must end with one. The loop
		// stops only on read() returning -1, and code 0 is sent once before reading.
		fileUtils.createSDDir(path);  
		fileUtils.createSDFile(path+fileName); File file1 = new File(path+fileName);  
		URL myURL = new URL(url);  
		URLConnection conn = myURL.openConnection();  
		conn.connect();  
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();

		// getContentLength returns -1 when the server sends no length; the size from the Intent is
		// then parsed as an int instead.
		fileSize = fileSize>0?fileSize:Integer.parseInt(filesizeStr);
		
		if (is == null) {  
		  throw new RuntimeException("stream is null");  
		}  
		FileOutputStream fos = new FileOutputStream(file1);  
		byte buf[] = new byte[1024];  
		
		// Reset before the first progress message so the Handler starts at 0%.
		downLoadFileSize = 0;
		
		sendMsg(0);
		do{
    	   int numread = is.read(buf);
    	   if(numread == -1){  
    			break;  
    	   }  
    	   fos.write(buf, 0, numread);
    	   downLoadFileSize+= numread;
		}while (true);
		
		fos.flush();
		fos.close();
		
		// Install is requested after the output is flushed and closed, so the installer sees the
		// whole file.
		sendMsg(2);
		
		 try {
			 is.close();
		 } catch (Exception ex) {  
			 Log.e("tag", "error: " + ex.getMessage(), ex);  
		 }  
	}
	/**
	 * 异步下载
	 */
	private class mAsyncTask extends AsyncTask<Void, Integer, Void>{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before the worker starts; disabling the button stops a second
			// task from being started by another click.
			updateBtn.setEnabled(false);
			softdetailLayout.setVisibility(View.GONE);
			updateRel.setVisibility(View.GONE);
			bottom_rel.setVisibility(View.GONE);
			progressRel.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			// With details and buttons hidden, the dialog shrinks to layout_y_200 to fit just the
			// progress area.
			params.height =  (int)getResources().getDimension(R.dimen.layout_y_200);
			mainLayout.setLayoutParams(params);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.d("handleMessage", "id:"+Thread.currentThread().getId()+" name:"+Thread.currentThread().getName());
			try {
				  // 下载函数  
				  String fileName = "EZMPOS.apk";
				  String path = "/mnt/sdcard/EZMPOS/apk";
				  FileUtils.createSDDir(path);  
				  // Resolves to /mnt/sdcard/EZMPOS/apk/EZMPOS.apk, the same file the Handler's
				  // install case opens.
				  FileUtils.createSDFile(path+"/"+fileName); File file1 = new File(path+"/"+fileName);  
				  URL myURL = new URL(downLoadUrl);  
				  URLConnection conn = myURL.openConnection();  
				  conn.connect();  
				  InputStream is = conn.getInputStream();
				  fileSize = conn.getContentLength();

				  fileSize = fileSize>0?fileSize:Integer.parseInt(filesizeStr);
				
				  if (is == null) {  
				    throw new RuntimeException("stream is null");  
				  }  
				  FileOutputStream fos = new FileOutputStream(file1);  
				  byte buf[] = new byte[1024];  
				  
				  downLoadFileSize = 0;
				  
				  sendMsg(0);
				  // Each pass reads up to 1024 bytes and posts a progress message. At end of
				  // stream (read returns -1) it posts code 2 and breaks before writing; a cancel
				  // ends the loop without posting 2.
				  do{
			    	   int numread = is.read(buf);
			    	   downLoadFileSize+= numread;
			    	   handler.sendEmptyMessage(0);
			    	   if(numread <= 0){
			    		   handler.sendEmptyMessage(2);
			    		   break;
			    	   }
			    	   fos.write(buf, 0, numread);
				  }while (!canleUpdate);
				  
				  fos.close();
				  is.close();
				  
				 try {
					 is.close();
				 } catch (Exception ex) {  
					 Log.e("tag", "error: " + ex.getMessage(), ex);  
				 }  
			} catch (IOException e) {  
				System.out.println(getResources().getString(R.string.update_error));  
				e.printStackTrace();  
				// Any I/O failure in connecting, reading or writing becomes a -1 message carrying
				// the update_error text, which the Handler toasts before finishing.
				Message errMsg = handler.obtainMessage(-1);
				Bundle data = new Bundle();
				data.putString("error", getResources().getString(R.string.update_error));
				errMsg.setData(data);
				handler.sendMessage(errMsg);
			} 
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress is shown through the Handler messages rather than through this callback.
			super.onProgressUpdate(values);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			// With no download URL the update button does nothing.
			if(!TextUtils.isEmpty(downLoadUrl)){
				new mAsyncTask().execute();
			}
			break;
		case R.id.cancel_update_btn:
			// Finishing the activity does not stop the worker; it leaves the loop only at its next
			// check of this flag.
			canleUpdate = true;
			finish();
			break;
		
		case R.id.cancel_update:
			canleUpdate = true;
			finish();
			break;
		default:
			break;
		}
	}
	
	public void showNotification(String softName,int completeSize,int fileSize,int aid){
		// Only in-progress states are drawn; once completeSize reaches fileSize nothing is posted.
		if(fileSize > completeSize){
			mNotificationManager = (NotificationManager)EZ_MPOS_Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification mNotification = new Notification(R.drawable.download_icon,getResources().getString(R.string.ezpos_upgrade),System.currentTimeMillis());
			mNotification.contentView = new RemoteViews(EZ_MPOS_Application.getInstance().getPackageName(),R.layout.notifi_item);
			mNotification.contentView.setTextViewText(R.id.notification_des, softName);
			mNotification.contentView.setTextViewText(R.id.notification_schedule, completeSize*100/fileSize+"%");
			mNotification.contentView.setProgressBar(R.id.notification_progress, fileSize, completeSize, false);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			
			Intent intent = new Intent(EZ_MPOS_Application.getInstance(), NonService.class);
			// aid is both the request code and the notification id, so repeated calls with the
			// same aid replace one notification instead of adding more.
			PendingIntent mPendingIntent = PendingIntent.getActivity(EZ_MPOS_Application.getInstance(), aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = mPendingIntent;
			mNotificationManager.notify(aid, mNotification);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so AppManager drops this activity from its list.
		AppManager.getAppManager().finishActivity(this);
	}
}
