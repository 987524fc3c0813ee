package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.await;
import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.click;
import static com.elvomex.ezmpos.print.Printing.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.activity.setting.BLEPrinterActivity;
import com.elvomex.ezmpos.activity.setting.PrinterActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pick a paired Bluetooth printer; with no Wi-Fi or mobile network the shift ticket prints to it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {

	@Test
	public void pairedPrinterIsPickedAndPrintsTheShiftTicketWithoutNetwork() throws Exception {
		// The shift screen comes from onDuty, after home.
		Printing.home();
		HandDutyActivity shift = Printing.onDuty();

		// The permission is granted before any adapter call that needs it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BLEPrinterActivity.mBtAdapter = adapter; // the screen keeps the adapter of the process it was loaded in
		// The screen's Bluetooth state is static and outlives a test, so it is cleared before the
		// screen opens.
		BLEPrinterActivity.shutdownClient();
		shadowOf(adapter).setEnabled(true);
		// This single bonded device must be the only row listed.
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("PT-210");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		ConnectivityManager cm = (ConnectivityManager) Printing.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both network types absent, the shift ticket has to go to the Bluetooth printer.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		PrinterActivity printers = Robolectric.buildActivity(PrinterActivity.class).setup().get();
		click(printers, R.id.ble_printer_rl);
		final BLEPrinterActivity ble = next(printers, BLEPrinterActivity.class);
		ListView list = (ListView) ble.findViewById(R.id.ble_device_list);
		assertEquals(1, list.getAdapter().getCount());
		// Each row shows the device name, a newline, then the address.
		assertEquals("PT-210\n00:11:22:33:44:55", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		awaitToast("蓝牙打印机连接成功");
		assertTrue(BLEPrinterActivity.socket.isConnected()); // the screen keeps the connected socket for printing

		// The sink is drained before printing starts, so the ticket's bytes are being read as they
		// are written.
		final ByteArrayOutputStream printed = drain(shadowOf(BLEPrinterActivity.socket).getOutputStreamSink());
		click(shift, R.id.replace_print_btn);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The ticket is GBK bytes. It is polled until the title appears.
				return Printing.gbk(printed.toByteArray()).contains("收银交班凭证");
			}
		});
		assertEquals("蓝牙打印机连接成功", Printing.toast()); // no network printer error
	}

	/** Reads what the app writes to the Bluetooth socket, as the printer would. */
	private static ByteArrayOutputStream drain(final InputStream sink) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					int b;
					// read gives -1 at end of stream, which ends the copy.
					while ((b = sink.read()) != -1) {
						out.write(b);
					}
				} catch (IOException e) {
					// the writer is gone
				}
			}
		});
		// Daemon, so a sink that is never closed does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return out;
	}
}
