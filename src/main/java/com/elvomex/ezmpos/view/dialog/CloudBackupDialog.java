/*
 * Shows a list of cloud backups and, when a row's restore button is clicked, downloads that
 * backup's database file from a server and writes it over the local database. The click handler
 * starts a background thread that sends a serialized HashMap holding the user id and backup time
 * over a socket. It reads back a HashMap whose "file" entry holds the bytes and saves them to a
 * timestamped .db file on external storage. The thread posts code 1 or 2 with that path to the
 * handler, which copies the file into the database path, deletes the temporary file, shows a toast
 * and, on success, sets operate code 1 and closes the dialog.
 */
package com.elvomex.ezmpos.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.AllowedObjectInputStream;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.cloud.CloudBackAdapter;
import com.elvomex.ezmpos.bean.CloudData;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 云备份列表弹窗
 */
public class CloudBackupDialog extends BaseDialog implements View.OnClickListener{
	
	private static int default_width = 310; //默认宽度
	private static int default_height = 400;//默认高度
	
	private ListView cloudBackListView; //云备份列表
	private CloudBackAdapter cloudBackAdapter;
	private RelativeLayout handduty_canel_rl;//关闭按钮
	private ArrayList<CloudData> cloudList;
	private CloudData cloudData;
	private ProgressDialog progressDialog;
	private Context context;
	
	/**
	 * Created with the looper of the constructing thread, so toasts and the dismiss run there.
	 * msg.obj is always the temporary file path; what 1 means the download was saved, and 2 means
	 * saving it failed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			String filePath = null;
			filePath = (String) msg.obj;
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				byte[] fileBytes = FileUtil.readByte(filePath);
				// The database file path is the JDBC URL with its "jdbc.adj:" prefix stripped.
				String dbPath = DBConf._JDBC_URL.substring("jdbc.adj:".length());
				// The temporary file is deleted only after a successful copy, so it stays on
				// storage when the copy fails.
				if(FileUtil.writeByte(dbPath, fileBytes)){
					File file = new File(filePath);
					if(file.exists()){
						file.delete();
					}
					ToastUtils.showTextToast(context, "恢复成功");
					// Operate code 1 is set only on a successful restore, and before the dialog is
					// dismissed.
					setOperateCode(1);
					CloudBackupDialog.this.dismiss();
				}else{
					ToastUtils.showTextToast(context, "恢复失败");
				}
				break;
				
			// Saving the download failed, so any partly written temporary file is removed.
			case 2:
				File file = new File(filePath);
				if(file.exists()){
					file.delete();
				}
				ToastUtils.showTextToast(context, "恢复失败");
				break;

			default:
				break;
			}
			
		};
	};
	
	public ArrayList<CloudData> getCloudList() {
		return cloudList;
	}

	/**
	 * Call this before the dialog is created, because the adapter receives the list only in
	 * onCreate.
	 */
	public void setCloudList(ArrayList<CloudData> cloudList) {
		this.cloudList = cloudList;
	}

	public CloudBackupDialog(Context context) {
		super(context);
		this.context = context;
		// 1920x1080 and 1280x720 screens both get 340x460 (default plus 30 and 60); every other
		// size keeps 310x400.
		if (EZ_MPOS_Application.SCREEN_HEIGHT == 1920 && EZ_MPOS_Application.SCREEN_WIDTH == 1080) {
			setSizeParam(R.layout.cloud_backup_dialog, default_width + 30, default_height + 60);
		} else if(EZ_MPOS_Application.SCREEN_HEIGHT == 1280 && EZ_MPOS_Application.SCREEN_WIDTH == 720){
			setSizeParam(R.layout.cloud_backup_dialog, default_width + 30, default_height + 60);
		}else{
			setSizeParam(R.layout.cloud_backup_dialog, default_width, default_height);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_backup_dialog);
		handduty_canel_rl = (RelativeLayout) findViewById(R.id.handduty_canel_rl);
		cloudBackListView = (ListView) findViewById(R.id.cloud_backup_list);
		// The adapter is given this dialog as its click listener, so each row's back_up_btn clicks
		// arrive in onClick.
		cloudBackAdapter = new CloudBackAdapter(context,this);
		cloudBackAdapter.setCloudList(cloudList);
		cloudBackListView.setAdapter(cloudBackAdapter);
		handduty_canel_rl.setOnClickListener(this); 
	}
	
	
	@Override
	public void clearData() {
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handduty_canel_rl:
			dismiss();
			break;

		case R.id.back_up_btn:
			// The button's tag holds its row index into cloudList.
			int position = (Integer) v.getTag();
			cloudData = cloudList.get(position);
			if(cloudData != null){
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在恢复，请稍后");
				progressDialog.show();
				// Socket I/O runs off the calling thread, and the outcome goes back through the
				// handler.
				new Thread(){
					@Override
					public void run() {
						try {
							//连接云服务
							String userId = cloudData.getUserId();
							String backupTime = cloudData.getBackupTime();
							// The request is one string: user id and backup time joined by "%%%%".
							String param = userId + "%%%%" + backupTime;
							// The host is taken from the SERVER_IP config value parsed as a URI,
							// and the port is fixed at 11111.
							Socket socket = new Socket(android.net.Uri.parse(com.elvomex.ezmpos.activity.MainActivity.sysConMap.get("SERVER_IP")).getHost(), 11111);
							OutputStream out = socket.getOutputStream();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("param", param);
							ObjectOutputStream ooStream = new ObjectOutputStream(
									new BufferedOutputStream(out));
							ooStream.writeObject(map);
							ooStream.flush();
							InputStream in = socket.getInputStream();
							// 恢复应答只有 HashMap 和其中的文件 byte[]，其他类型不读
							ObjectInputStream oiStream = new AllowedObjectInputStream(
									new BufferedInputStream(in), HashMap.class, byte[].class);
							Object object = oiStream.readObject();
							HashMap<String, Object> resultMap = (HashMap<String, Object>) object;
							// The temporary file is named after the current time in yyyyMMddHHmmss
							// form, with a .db suffix.
							String path = FileUtils.getSDPATH() +DateUtil.getCurrentDateTime("yyyyMMddHHmmss")+".db";
							FileUtils.createSDFile(path);
							System.out.println("path--------------->"+path);
							byte[] fileData = (byte[]) resultMap.get("file");
							// The message code depends only on whether the received bytes were
							// written to the temporary file.
							if(FileUtil.writeByte(path, fileData)){
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = path;
								handler.sendMessage(msg); 
							}else{
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = path;
								handler.sendMessage(msg);
							}
							out.close();
							in.close();
							socket.close();
						} catch (UnknownHostException e) {
							progressDialog.dismiss();
							System.out.println("无法找到相应的机器，错误信息：" + e.getMessage());
						} catch (IOException e) {
							progressDialog.dismiss();
							System.out.println("数据恢复出现异常：" + e.getMessage());
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}.start();
			}
			
			break;
		default:
			break;
		}
		
	}

}
