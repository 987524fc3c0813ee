/*
 * Lets the user choose between single-device and networked operation, and within networked mode
 * between running as the proxy server or as a client. Each choice is saved to the app's shared
 * preferences under IS_NET_WORKING, IS_NET_WORKING_SERVER, NET_WORKING_DOMAIN, isStart and
 * isServerStart. onCreate finds the views, attaches the listeners, then restores the radio and
 * checkbox state from those preferences. One listener class handles every radio and checkbox
 * change, turning dependent controls on or off and writing the new mode back. Button clicks start
 * the local server, save the cloud server address through SystemConfigApi, store the client's
 * server IP, or send a test request whose reply arrives in callbackByExchange.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;

public class SettingServetActivity extends ActivityBase implements View.OnClickListener {

	private Button set_ok_btn;
	private Button start_btn;
	private Button test_btn;
	private Button save_server_ip_btn;
	private EditText serverIp_eidt;
	private EditText server_ip_edit;
	private RelativeLayout server_back_rl;
	private RadioButton network_rb;
	private RadioButton single_rb;
	private RadioButton proxy_server_rb;
	private RadioButton client_rb;
	private TextView server_ip_text;
	private TextView return_data_text;
	private TextView proxy_server_ip_text;
	/**
	 * Holds the stored NET_WORKING_DOMAIN in client mode, or the device's own address once the
	 * proxy-server radio is checked while a network is up.
	 */
	private String ip;
	private CheckBox start_cb;
	private SystemConfigApi sysApi;
	/**
	 * Mirrors the IS_NET_WORKING preference: "0" for single-device mode, "1" for networked mode.
	 */
	private String is_net_working;
	/**
	 * Mirrors IS_NET_WORKING_SERVER: "0" for client, "1" for proxy server; only read when
	 * is_net_working is "1".
	 */
	private String is_net_working_server;
	private String NET_WORKING_DOMAIN;
	private NetWorkUtils netWorkUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_server_layout);
		AppManager.getAppManager().addActivity(this);

		sysApi = new SystemConfigApi();
		netWorkUtils = new NetWorkUtils();
		server_back_rl = (RelativeLayout) findViewById(R.id.server_back_rl);
		set_ok_btn = (Button) findViewById(R.id.set_ok_btn);
		start_btn = (Button) findViewById(R.id.start_btn);
		test_btn = (Button) findViewById(R.id.test_btn);
		save_server_ip_btn = (Button) findViewById(R.id.save_server_ip_btn);
		serverIp_eidt = (EditText) findViewById(R.id.serverIp_eidt);
		server_ip_edit = (EditText) findViewById(R.id.server_ip_edit);
		network_rb = (RadioButton) findViewById(R.id.network_rb);
		single_rb = (RadioButton) findViewById(R.id.single_rb);
		proxy_server_rb = (RadioButton) findViewById(R.id.proxy_server_rb);
		client_rb = (RadioButton) findViewById(R.id.client_rb);
		server_ip_text = (TextView) findViewById(R.id.server_ip_text);
		proxy_server_ip_text = (TextView) findViewById(R.id.proxy_server_ip_text);
		return_data_text = (TextView) findViewById(R.id.return_data_text);
		start_cb = (CheckBox) findViewById(R.id.start_cb);

		server_back_rl.setOnClickListener(this);
		set_ok_btn.setOnClickListener(this);
		start_btn.setOnClickListener(this);
		test_btn.setOnClickListener(this);
		save_server_ip_btn.setOnClickListener(this);
		serverIp_eidt.setText(MainActivity.sysConMap.get("SERVER_IP"));
		network_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		single_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		proxy_server_rb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		client_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		// All five listeners are attached before the state below is restored, so each setChecked
		// there that actually changes a button's state runs its handler, which can write
		// preferences again.
		start_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		is_net_working = EZ_MPOS_Application.sp.getString("IS_NET_WORKING","0");
		is_net_working_server = EZ_MPOS_Application.sp.getString("IS_NET_WORKING_SERVER","0");
		// Any IS_NET_WORKING value other than "0" or "1" matches neither branch and leaves the
		// layout's default state untouched.
		if (is_net_working.equals("0")) {
			single_rb.setChecked(true);
			network_rb.setChecked(false);
			proxy_server_rb.setEnabled(false);
			proxy_server_rb.setChecked(false);
			client_rb.setEnabled(false);
			client_rb.setChecked(false);
			start_btn.setEnabled(false);
			test_btn.setEnabled(false);
			start_cb.setEnabled(false);
			server_ip_edit.setEnabled(false);
			save_server_ip_btn.setEnabled(false);
		} else if (is_net_working.equals("1")) {
			single_rb.setChecked(false);
			network_rb.setChecked(true);
			// Without WiFi or mobile data, ip stays unset and only a toast is shown, but the
			// client/server restore below still runs.
			if(NetWorkUtils.isWiFiActive()||NetWorkUtils.isMobileConnected()){
				ip = EZ_MPOS_Application.sp.getString("NET_WORKING_DOMAIN","");
			}else{
				ToastUtils.showTextToast("亲，选择联网版请先连接网络");
			}
				if (is_net_working_server.equals("0")) {
					client_rb.setChecked(true);
					proxy_server_rb.setChecked(false);
					start_btn.setEnabled(false);
					start_cb.setChecked(false);
					start_cb.setEnabled(false);
					test_btn.setEnabled(true);
					server_ip_edit.setEnabled(true);
					save_server_ip_btn.setEnabled(true);
					proxy_server_ip_text.setText(ip);
					server_ip_edit.setText(ip);
				} else if(is_net_working_server.equals("1")){
					// If this check changes state, the proxy_server_rb handler runs first and may
					// replace ip with the device address, so the setText below shows that value
					// rather than the stored domain.
					proxy_server_rb.setChecked(true);
					client_rb.setChecked(false);
					test_btn.setEnabled(false);
					start_btn.setEnabled(true);
					start_cb.setEnabled(true);
					server_ip_text.setText(ip);
					// Restores the auto-start checkbox from isStart; the start_cb handler then
					// writes the same value back.
					if (EZ_MPOS_Application.sp.getBoolean("isStart", false)) {
						start_cb.setChecked(true);
					} else {
						start_cb.setChecked(false);
					}
				}
		}
	}

	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.network_rb:
				// The connectivity test wraps the isChecked test, so with no network this reset
				// path runs on any state change of network_rb, including an uncheck caused by
				// another branch.
				if(NetWorkUtils.isWiFiActive()||NetWorkUtils.isMobileConnected()){
					if (isChecked) {
						single_rb.setChecked(false);
						proxy_server_rb.setEnabled(true);
						client_rb.setEnabled(true);
						is_net_working = "1";
						EZ_MPOS_Application.sp.edit().putString("IS_NET_WORKING", is_net_working).commit();
					}
				}else{
					network_rb.setChecked(false);
					single_rb.setChecked(true);
					is_net_working = "0";
					// clearDate runs before the put below, so IS_NET_WORKING ends up stored as "0"
					// rather than removed.
					clearDate();
					EZ_MPOS_Application.sp.edit().putString("IS_NET_WORKING", is_net_working).commit();
					ToastUtils.showTextToast("亲，请先连接网络");
				}
				break;
			case R.id.single_rb:
				if (isChecked) {
					// Switches the engine to local mode before the controls are reset; every
					// networked control is disabled and both server flags are cleared.
					changeConfigToSingle();
					network_rb.setChecked(false);
					proxy_server_rb.setChecked(false);
					proxy_server_rb.setEnabled(false);
					client_rb.setChecked(false);
					client_rb.setEnabled(false);
					start_btn.setEnabled(false);
					test_btn.setEnabled(false);
					start_cb.setEnabled(false);
					server_ip_edit.setEnabled(false);
					save_server_ip_btn.setEnabled(false);
					is_net_working = "0";
					// clearDate also drops isStart and NET_WORKING_DOMAIN; the puts that follow
					// re-create IS_NET_WORKING and isStart with single-mode values.
					clearDate();
					EZ_MPOS_Application.sp.edit().putString("IS_NET_WORKING", is_net_working).commit();
					EZ_MPOS_Application.sp.edit().putBoolean("isStart", false).commit();
					EZ_MPOS_Application.sp.edit().putBoolean("isServerStart", false).commit();
				}
				break;
			case R.id.proxy_server_rb:
				if (isChecked) {
					client_rb.setChecked(false);
					test_btn.setEnabled(false);
					server_ip_edit.setEnabled(false);
					save_server_ip_btn.setEnabled(false);
					start_btn.setEnabled(true);
					start_cb.setEnabled(true);
					// The server address shown is the device's own IP, read only when a network is
					// up; otherwise the previous ip text stays.
					if(NetWorkUtils.isWiFiActive()||NetWorkUtils.isMobileConnected()){
						ip = netWorkUtils.getIpAddress();
						server_ip_text.setText(ip);
					}
					is_net_working_server = "1";
					EZ_MPOS_Application.sp.edit().putString("IS_NET_WORKING_SERVER", is_net_working_server).commit();
				}
				break;
			case R.id.start_cb:
				if (isChecked) {
					EZ_MPOS_Application.sp.edit().putBoolean("isStart", true).commit();
				} else {
					EZ_MPOS_Application.sp.edit().putBoolean("isStart", false).commit();
				}
				break;
			case R.id.client_rb:
				if (isChecked) {
					proxy_server_rb.setChecked(false);
					start_btn.setEnabled(false);
					start_cb.setChecked(false);
					start_cb.setEnabled(false);
					test_btn.setEnabled(true);
					server_ip_edit.setEnabled(true);
					save_server_ip_btn.setEnabled(true);
					// Client mode cannot auto-start or run the server, so isStart and
					// isServerStart are both forced to false here.
					EZ_MPOS_Application.sp.edit().putBoolean("isStart", false).commit();
					is_net_working_server = "0";
					EZ_MPOS_Application.sp.edit().putString("IS_NET_WORKING_SERVER", is_net_working_server).commit();
					EZ_MPOS_Application.sp.edit().putBoolean("isServerStart", false).commit();
				}
			}
		}
	}

	private void changeConfigToSingle() {
		UoAction.setLocalMode();
	}

	/**
	 * Points the engine at the stored server address on port 8888 through the named proxy class;
	 * returns without changing the engine if NET_WORKING_DOMAIN has never been saved.
	 */
	private void changeConfigToClient() {
		
		 String server_ip = EZ_MPOS_Application.sp.getString("NET_WORKING_DOMAIN", null);
		if(server_ip==null){
			ToastUtils.showTextToast("请先设置服务端IP");
			return;
		}
		UoAction.setRemoteNetResponseUrl(server_ip+":8888");
		UoAction.setEngineProxy("com.elvomex.ezmpos.proxy.server.EzMPosEngineActionProxy");
	}

	/**
	 * Removes the networking keys so the next launch falls back to the "0" defaults that onCreate
	 * reads; each removal commits separately.
	 */
	private void clearDate() {
			EZ_MPOS_Application.sp.edit().remove("IS_NET_WORKING").commit();
			EZ_MPOS_Application.sp.edit().remove("IS_NET_WORKING_SERVER").commit();
			EZ_MPOS_Application.sp.edit().remove("NET_WORKING_DOMAIN").commit();
			EZ_MPOS_Application.sp.edit().remove("isStart").commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn:// 启动服务器
			// isServerStart guards against starting the server twice; it is reset when switching
			// to single or client mode and at logout.
			boolean isServerStart = EZ_MPOS_Application.sp.getBoolean("isServerStart", false);
			if(isServerStart){
				ToastUtils.showTextToast("服务器已启动");
			}else{
				EZ_MPOS_Application.startServer();
				ToastUtils.showTextToast("服务器启动成功");
				EZ_MPOS_Application.sp.edit().putBoolean("isServerStart", true).commit();
			}
			break;
		case R.id.set_ok_btn:// 云服务器设置
			// The button label doubles as edit-mode state: in the "设置" state the click unlocks the
			// field, otherwise it saves and locks it again.
			if (set_ok_btn.getText().toString().trim().equals("设置")) {
				serverIp_eidt.setEnabled(true);
				set_ok_btn.setText("保存");
			} else {
				String serverIP = serverIp_eidt.getText().toString().trim();
				if (TextUtils.isEmpty(serverIP)) {
					ToastUtils.showTextToast("云服务器域名不能为空");
					return;
				}
				// The cloud address is persisted through SystemConfigApi, and the in-memory
				// sysConMap is updated only when it answers "success"; any other result string is
				// shown to the user.
				String result = sysApi.updateSysConfigInfo("SERVER_IP",
						serverIP);
				if (result.equals("success")) {
					MainActivity.sysConMap.put("SERVER_IP", serverIP);
					ToastUtils.showTextToast("保存成功");
				} else {
					ToastUtils.showTextToast(result);
				}
				// The field is locked again and the label restored even when saving failed.
				serverIp_eidt.setEnabled(false);
				set_ok_btn.setText("设置");
			}
			break;
		case R.id.server_back_rl:// 返回
			finish();
			break;
		case R.id.save_server_ip_btn:
			String server_ip = server_ip_edit.getText().toString().trim();
			if(TextUtils.isEmpty(server_ip)){
				ToastUtils.showTextToast("服务端IP不能为空");
				break;
			}if(PatternManager.isboolIP(server_ip)){
				proxy_server_ip_text.setText(server_ip_edit.getText());
				EZ_MPOS_Application.sp.edit().putString("NET_WORKING_DOMAIN", server_ip).commit();
				if(save_server_ip_btn.getText().equals("保存")){
					save_server_ip_btn.setText("修改");
					server_ip_edit.setVisibility(View.GONE);
					proxy_server_ip_text.setVisibility(View.VISIBLE);
				}else{
					save_server_ip_btn.setText("保存");
					server_ip_edit.setVisibility(View.VISIBLE);
					proxy_server_ip_text.setVisibility(View.GONE);
					// Copies the saved value back into the edit field so the next edit starts from
					// what was stored.
					server_ip_edit.setText(proxy_server_ip_text.getText());
				}
			}else{
				ToastUtils.showTextToast("请输入正确的IP地址");
			}
			break;
		case R.id.test_btn:// 测试
			 // Turns on engine logging, points the engine at the stored server, then sends
			 // getSyncCloudDataTimeSpan; the reply is handled asynchronously in
			 // callbackByExchange.
			 EngineTool._LOG = true;
			 changeConfigToClient();
			 try{
					Uoi uoi = new Uoi("getSyncCloudDataTimeSpan");
					ServicesBase.connectService(this, uoi, false);
			}catch(Exception e){
			 
			 e.printStackTrace();
			 }
			
			break;
		default:
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// A null reply is ignored, so no status text appears.
		if(uoo==null) return;
		try {
			// A positive iCode counts as success; reading SyncCloudDataTimeSpan can throw
			// JException, in which case neither status text is set.
			if(uoo.iCode>0){
			    uoo.getString("SyncCloudDataTimeSpan");
			    return_data_text.setText("连接服务器成功");
			    return_data_text.setVisibility(View.VISIBLE);
			}else{
				return_data_text.setText("服务器连接失败，请检查服务器是否开启或网络连接是否正常,再重试");
				return_data_text.setVisibility(View.VISIBLE);
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate so AppManager stops tracking this screen.
		AppManager.getAppManager().finishActivity(this);
	}

}
