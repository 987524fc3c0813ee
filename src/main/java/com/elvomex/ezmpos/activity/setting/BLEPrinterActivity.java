package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印机：列出已配对的蓝牙设备，点击连接打印机（SPP），
 * 连接保存在静态 socket 中，打印时向其输出流写 ESC/POS 指令
 */
public class BLEPrinterActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 串口服务（SPP）UUID */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Request code for the enable-Bluetooth prompt; onActivityResult only reacts to this value.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	/** 本机蓝牙适配器 */
	public static BluetoothAdapter mBtAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/** 已连接的蓝牙打印机 */
	public static BluetoothSocket socket;

	private RelativeLayout printer_back_rl;
	private TextView ble_state_text;
	private ListView ble_device_list;
	private ArrayAdapter<String> deviceAdapter;
	/**
	 * Holds devices in the same order as deviceAdapter's rows, so a clicked row position indexes
	 * straight into this list.
	 */
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Only read and written on the UI thread, so a tap during a connect attempt is refused instead
	 * of starting a second connect.
	 */
	private boolean connecting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_printer_layout);
		AppManager.getAppManager().addActivity(this);

		printer_back_rl = (RelativeLayout) findViewById(R.id.printer_back_rl);
		ble_state_text = (TextView) findViewById(R.id.ble_state_text);
		ble_device_list = (ListView) findViewById(R.id.ble_device_list);
		ble_device_list.setEmptyView(findViewById(R.id.ble_empty_text));

		printer_back_rl.setOnClickListener(this);
		deviceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new ArrayList<String>());
		ble_device_list.setAdapter(deviceAdapter);
		ble_device_list.setOnItemClickListener(this);

		// The list is built right away even while the enable prompt is showing; it is rebuilt when
		// the prompt returns RESULT_OK.
		if (mBtAdapter == null) {
			ToastUtils.showTextToast(this, "本机不支持蓝牙");
		} else if (!mBtAdapter.isEnabled()) {
			startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
		initDeviceList();
		showState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				initDeviceList();
			} else {
				ToastUtils.showTextToast(this, "蓝牙未打开");
			}
		}
	}

	/** 列出已配对的蓝牙设备 */
	private void initDeviceList() {
		// Both lists are cleared and filled together to keep their positions aligned.
		deviceList.clear();
		deviceAdapter.clear();
		if (mBtAdapter != null) {
			try {
				Set<BluetoothDevice> bondedDevices = mBtAdapter
						.getBondedDevices();
				if (bondedDevices != null) {
					for (BluetoothDevice device : bondedDevices) {
						deviceList.add(device);
						deviceAdapter.add(getDeviceText(device));
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				ToastUtils.showTextToast(this, "没有蓝牙权限");
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	/** 设备名称和地址 */
	private static String getDeviceText(BluetoothDevice device) {
		String name = null;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// A null or empty name, including when reading it is refused, shows a fixed placeholder;
		// the address is always shown.
		if (name == null || name.length() == 0) {
			name = "未知设备";
		}
		return name + "\n" + device.getAddress();
	}

	/** 显示当前连接状态 */
	private void showState() {
		// Reads the shared static socket, so a connection made earlier still shows after reopening
		// this screen.
		if (socket != null && socket.getRemoteDevice() != null) {
			ble_state_text.setText("已连接："
					+ getDeviceText(socket.getRemoteDevice()).replace("\n",
							"  "));
		} else {
			ble_state_text.setText(R.string.ble_not_connected);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (connecting) {
			ToastUtils.showTextToast(this, "正在连接蓝牙打印机，请稍候");
			return;
		}
		connectDevice(deviceList.get(position));
	}

	/** 连接蓝牙打印机（后台线程，连接是阻塞调用） */
	private void connectDevice(final BluetoothDevice device) {
		connecting = true;
		ble_state_text.setText("正在连接："
				+ getDeviceText(device).replace("\n", "  "));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The previous connection is closed first; only one printer socket is kept at a
				// time.
				shutdownClient();
				BluetoothSocket btSocket = null;
				boolean success = false;
				try {
					// A running discovery scan slows an RFCOMM connect, so it is stopped before
					// connecting.
					mBtAdapter.cancelDiscovery();
					btSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// Blocking call; this is why the whole attempt runs off the UI thread.
					btSocket.connect();
					// Published only after connect succeeds, so other code never sees a socket
					// that has not connected.
					socket = btSocket;
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				// A socket that failed to connect is closed here, as nothing else holds it.
				if (!success && btSocket != null) {
					try {
						btSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				final boolean connected = success;
				// The flag is cleared and views are updated only on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						connecting = false;
						showState();
						if (connected) {
							ToastUtils.showTextToast(BLEPrinterActivity.this,
									"蓝牙打印机连接成功");
						} else {
							ToastUtils.showTextToast(BLEPrinterActivity.this,
									"蓝牙打印机连接失败");
						}
					}
				});
			}
		}).start();
	}

	/** 断开蓝牙打印机 */
	public static synchronized void shutdownClient() {
		// Class-level lock: concurrent calls to this method cannot both close the socket or race
		// on clearing it.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.printer_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
