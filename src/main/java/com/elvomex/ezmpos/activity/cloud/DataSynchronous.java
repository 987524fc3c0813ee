/*
 * An activity that copies data between this device and a cloud server in either direction, started
 * from one of two buttons. A click checks for the demo user type and a stored cloud user name,
 * then asks the server for the cloud user ID. Every server reply comes back through
 * callbackByExchange, which routes on the service name of the request. For a download it fetches
 * the server's sync data and writes it locally through CloudApi. For an upload it builds JSON from
 * local data, sends it, and on confirmation deletes local queue data using the timestamp it
 * recorded. The operateType and timeStamp fields carry state from the click into these
 * asynchronous replies.
 */
package com.elvomex.ezmpos.activity.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.CloudApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.Date;

public class DataSynchronous extends ActivityBase implements View.OnClickListener {
	private Button data_synchronous_server_btn;
	private Button data_synchronous_client_btn;
	private CloudApi cloudApi;
	private RelativeLayout cloud_data_rl;
	
	// 1、从服务器同步到本地,2、从本地同步到服务器
	private int operateType = 1;
	
	/**
	 * Set just before the upload payload is built and read again when the server confirms the
	 * upload, so it must keep its value across the two server round trips.
	 */
	private String timeStamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_datasynchronous_layout);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		cloudApi = new CloudApi();
		
		cloud_data_rl = (RelativeLayout) findViewById(R.id.cloud_data_rl);
		data_synchronous_server_btn = (Button) findViewById(R.id.data_synchronous_server_btn);
		data_synchronous_client_btn = (Button) findViewById(R.id.data_synchronous_client_btn);
		
		
		data_synchronous_client_btn.setOnClickListener(this);
		data_synchronous_server_btn.setOnClickListener(this);
		// Tapping the surrounding layout closes the activity without syncing.
		cloud_data_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_data_rl:
			finish();
			break;
		case R.id.data_synchronous_server_btn:
			if (MainActivity.userType!=null  && MainActivity.userType.equals("demo")) {
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
				return;
			}
			// Must be set before the user ID request, because the reply handler reads it to choose
			// between download and upload.
			operateType = 2;
			// TextUtils.isEmpty treats a missing (null) user name the same as an empty one, so no
			// request is sent in either case.
			if (TextUtils.isEmpty(MainActivity.sysConMap.get("CLOUD_USER_NAME"))) {
				ToastUtils.showTextToast("请先注册云账号");
			} else {
				// 获取UserID
				getCloudUserID();
			}
			
			break;
		case R.id.data_synchronous_client_btn:
			if (MainActivity.userType!=null  && MainActivity.userType.equals("demo")) {
				ToastUtils.showTextToast("DEMO环境下该功能受限！");
				return;
			}
			operateType = 1;
			if (TextUtils.isEmpty(MainActivity.sysConMap.get("CLOUD_USER_NAME"))) {
				ToastUtils.showTextToast("请先注册云账号");
			} else {
				// 获取UserID
				getCloudUserID();
			}
			break;
		default:
			break;
		}
	}

	/**
     * 获取云端用户ID
     */
    private void getCloudUserID(){
        // The service name given here is the key callbackByExchange uses to route the reply.
        Uoi uoi = new Uoi("getCloudUserID");
        try {
        	uoi.set("USER_NO", MainActivity.sysConMap.get("CLOUD_USER_NAME"));
        	uoi.set("PAD_SERIAL_NO", StoreManagerApi.getMachineIMEICode());
        } catch (JException e1) {
            // A failed set only prints the stack trace; the request is still sent with whatever
            // fields were already set.
            e1.printStackTrace();
        }
        // All three request methods configure the proxy the same way: mode 1, the stored SERVER_IP
        // with "/JsonRequest" appended, and UTF-8.
        ExchangeProxyEty e = new ExchangeProxyEty();
        e.iExchangeMode = 1;
        e.sExchangeUrl = MainActivity.sysConMap.get("SERVER_IP") + "/JsonRequest";
        e.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = e;
        ServicesBase.connectService(DataSynchronous.this,uoi,true);
    }
    
    /**
     * 获取云端数据同步信息
     * @param userID
     */
    private void getCloudDataSyncInfo(String userID){
        Uoi uoi = new Uoi("getCloudDataSyncInfo");
        try {
        	uoi.set("CloudUserID",userID);
        	// The TimeSpan value comes from CloudApi and is sent together with the cloud user ID.
        	uoi.set("TimeSpan", cloudApi.getSyncCloudDataTimeSpan());
        } catch (JException e1) {
            e1.printStackTrace();
        }
        ExchangeProxyEty e = new ExchangeProxyEty();
        e.iExchangeMode = 1;
        e.sExchangeUrl = MainActivity.sysConMap.get("SERVER_IP") + "/JsonRequest";
        e.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = e;
        ServicesBase.connectService(DataSynchronous.this,uoi,true);
    }
    
    /**
     * 写入本地数据供云端同步
     * @param userID
     * @param jsonData
     */
    private void writeAppDataSyncInfo(String userID,String jsonData){
        Uoi uoi = new Uoi("writeAppDataSyncInfo");
        try {
        	uoi.set("CloudUserID",userID);
        	// The JSON arrives already built by cloudApi.getCloudDataSyncInfo in the user ID reply
        	// handler.
        	uoi.set("AppDataSyncInfo",jsonData);
        } catch (JException e1) {
            e1.printStackTrace();
        }
        ExchangeProxyEty e = new ExchangeProxyEty();
        e.iExchangeMode = 1;
        e.sExchangeUrl = MainActivity.sysConMap.get("SERVER_IP") + "/JsonRequest";
        e.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = e;
        ServicesBase.connectService(DataSynchronous.this,uoi,true);
        
    }
    
	@Override
	public void callbackByExchange(Uoi uoi,
			Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// A null reply ends handling silently, with no toast for any service.
		if(uoo != null){
    		if(uoi.sService.equals("getCloudUserID")){
    			try {
                    Row row = uoo.getRow("CloudUserInfo");
                    // If the reply has no CloudUserInfo row, neither sync direction starts and no
                    // message is shown.
                    if (row!=null) {
                    	String user_id = row.getString("USER_ID");
                    	if (operateType == 1) {
                    		getCloudDataSyncInfo(user_id);
                    	} else if (operateType == 2) {
                    		// The time is captured before the local data is read, and this same
                    		// value is later passed to deleteSyncQueueData.
                    		timeStamp = StringUtil.getFormatDate("yyyy-MM-dd HH:mm:ss", new Date());
                    		String jsonData = cloudApi.getCloudDataSyncInfo(user_id);
                    		writeAppDataSyncInfo(user_id, jsonData);
                    	}
					} 
                } catch (JException e) {
                    e.printStackTrace();
                }
    		} else if (uoi.sService.equals("getCloudDataSyncInfo")) {
    			try {
    				String jsonData = uoo.getString("CloudDataSyncInfo");
    				String result = cloudApi.writeCloudUserDataInfo(jsonData);
    				// Only the exact string "success" counts as a successful local write; any
    				// other result shows the failure toast.
    				if (result.equals("success")) {
						ToastUtils.showTextToast("数据同步到本地成功");
					} else {
						ToastUtils.showTextToast("数据同步到本地失败");
					}
				} catch (JException e) {
					e.printStackTrace();
				}
    		} else if (uoi.sService.equals("writeAppDataSyncInfo")) {
    			try {
    				Row row = uoo.getRow("DATASYNCRESULT");
    				if (row!=null) {
						String result = row.getString("Result");
						String msg = row.getString("MSG");
						// "1" means the upload was accepted, "0" shows the server's MSG, and any
						// other value shows nothing.
						if (result.equals("1")) {// 成功
							String deleResult = cloudApi.deleteSyncQueueData(timeStamp);
							// If the local delete does not return "success", no toast is shown,
							// although the upload itself was accepted.
							if (deleResult.equals("success")) {
								ToastUtils.showTextToast("数据同步到云端成功");
							}
						} else if (result.equals("0")) {// 失败
							ToastUtils.showTextToast(msg);
						}
					} else {
						// With no DATASYNCRESULT row, the general message of the reply is shown
						// instead.
						ToastUtils.showTextToast(uoo.sMsg);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
    		}
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
