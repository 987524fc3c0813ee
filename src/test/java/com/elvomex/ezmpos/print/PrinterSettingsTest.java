package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.await;
import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.click;
import static com.elvomex.ezmpos.print.Printing.next;
import static com.elvomex.ezmpos.print.Printing.one;
import static com.elvomex.ezmpos.print.Printing.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.setting.AddPrinterActivity;
import com.elvomex.ezmpos.activity.setting.PrinterActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.activity.setting.WifiPrinterActivity;
import com.elvomex.ezmpos.stub.PrinterStandIn;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network printers in 设置 → 打印机 → Wi-Fi: add, edit, make default, delete; test print and test drawer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

	@Test
	public void addEditDefaultDeleteAndTestThePrinter() throws Exception {
		// The screens are reached by tapping through home, 设置 and 打印机, as a user would.
		MainActivity home = Printing.home();
		click(home, R.id.setting_ll);
		SettingActivity setting = next(home, SettingActivity.class);
		click(setting, R.id.printer_set);
		PrinterActivity printers = next(setting, PrinterActivity.class);
		click(printers, R.id.wifi_printer_rl);
		WifiPrinterActivity wifi = next(printers, WifiPrinterActivity.class);

		// add: a second default receipt printer is refused, a plain one is added
		click(wifi, R.id.printer_add_btn);
		AddPrinterActivity add = next(wifi, AddPrinterActivity.class);
		type(add, R.id.print_mark_edit, "吧台");
		type(add, R.id.network_ip_edit, "127.0.0.1");
		// The seeded printer is already the default 总单 printer, so a second default is refused.
		click(add, R.id.effective_cb);
		click(add, R.id.default_all_print_cb);
		click(add, R.id.print_save_btn);
		awaitToastContaining("默认的[ 总单 ]打印机");
		// A refused save stores nothing.
		assertNull(one("select PRINTER_ID from POS_PRINTERS where TITLE='吧台'"));
		// Unticking the default on the same screen lets the save go through.
		click(add, R.id.default_all_print_cb);
		click(add, R.id.print_save_btn);
		awaitToast("添加打印机成功");
		String id = one("select PRINTER_ID from POS_PRINTERS where TITLE='吧台'");
		// IP, not default (0), status 1 and type 1.
		assertEquals("127.0.0.1|0|1|1", one("select PRINTER_IP||'|'||DEFAULT_PRINTER||'|'||STATUS||'|'||PRINTER_TYPE"
				+ " from POS_PRINTERS where PRINTER_ID=" + id));

		// the list shows it; its row opens it for editing
		wifi = reopen(wifi);
		ListView list = (ListView) wifi.findViewById(R.id.printer_list);
		assertEquals(2, list.getAdapter().getCount());
		final AddPrinterActivity edit = openRow(wifi, 1);
		// The edit screen fills its fields after it opens, so they are polled.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "吧台".equals(text(edit, R.id.print_mark_edit));
			}
		});
		assertEquals("127.0.0.1", text(edit, R.id.network_ip_edit));
		type(edit, R.id.print_mark_edit, "前台");
		click(edit, R.id.print_save_btn);
		awaitToast("修改打印机信息成功");
		assertEquals("前台", one("select TITLE from POS_PRINTERS where PRINTER_ID=" + id));

		// delete the seeded default printer, then make this one the default
		AddPrinterActivity seeded = openRow(wifi, 0);
		click(seeded, R.id.print_delete_btn);
		// The delete toast is read at once rather than awaited.
		assertEquals("删除成功", toast());
		assertEquals("1", one("select count(*) from POS_PRINTERS"));
		// The edit screen opened earlier is still in use and is saved again, now as the default.
		click(edit, R.id.default_all_print_cb);
		click(edit, R.id.print_save_btn);
		awaitToast("修改打印机信息成功");
		assertEquals("1", one("select DEFAULT_PRINTER from POS_PRINTERS where PRINTER_ID=" + id));

		// 测试打印 and 测试钱箱 reach the printer at the address typed
		try (PrinterStandIn printer = new PrinterStandIn()) {
			click(edit, R.id.test_printer_btn);
			awaitToast("打印成功");
			click(edit, R.id.test_cash_btn);
			awaitToast("打开弹钱箱成功");
			List<byte[]> jobs = printer.awaitJobs(2, 5000);
			assertEquals(2, jobs.size());
			assertTrue(printer.text(), Printing.gbk(jobs.get(0)).contains("打印测试页"));
			// Decoded as GBK, the drawer job holds ESC p 0 as characters.
			assertTrue(Printing.gbk(jobs.get(1)).contains(new String(new char[] { 27, 'p', 0 })));
		}
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * The old screen is finished and a new one built, so its list is reloaded.
	 */
	private static WifiPrinterActivity reopen(WifiPrinterActivity wifi) {
		wifi.finish();
		return org.robolectric.Robolectric.buildActivity(WifiPrinterActivity.class).setup().get();
	}

	private static AddPrinterActivity openRow(WifiPrinterActivity wifi, int position) {
		ListView list = (ListView) wifi.findViewById(R.id.printer_list);
		// The row view is built straight from the adapter so that its printer_rl can be tapped.
		android.view.View row = list.getAdapter().getView(position, null, list);
		click(row, R.id.printer_rl);
		return next(wifi, AddPrinterActivity.class);
	}

	private static void awaitToastContaining(final String part) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// toast() is null until a toast has been shown.
				return toast() != null && toast().contains(part);
			}
		});
	}
}
