package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.click;
import static com.elvomex.ezmpos.print.Printing.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.setting.AddPrinterActivity;
import com.elvomex.ezmpos.stub.PrinterStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 测试打印 on a printer's screen prints the test page at the address typed; a bad or absent printer is told. */
@RunWith(RobolectricTestRunner.class)
public class TestPageTest {

	@Test
	public void testPageReachesThePrinterAndAnAbsentPrinterIsReported() throws Exception {
		Printing.home();
		// "0" opens the seeded default printer's screen.
		AddPrinterActivity screen = Robolectric.buildActivity(AddPrinterActivity.class,
				new Intent(Printing.CONTEXT, AddPrinterActivity.class).putExtra("sPrintId", "0")).setup().get();
		EditText ip = (EditText) screen.findViewById(R.id.network_ip_edit);
		try (PrinterStandIn printer = new PrinterStandIn()) {
			// The test page goes to the address typed here, not to the saved one.
			ip.setText("127.0.0.1");
			click(screen, R.id.test_printer_btn);
			awaitToast("打印成功");
			List<byte[]> jobs = printer.awaitJobs(1, 5000);
			String page = Printing.gbk(jobs.get(0));
			assertTrue(page, page.contains("打印测试页"));
			assertTrue(page, page.contains("打印机IP：127.0.0.1"));
			assertTrue(page, page.contains("打印机工作正常"));
			assertTrue(page, page.endsWith(new String(new char[] { 29, 'V', 1 }))); // paper cut last
		}

		// Empty and malformed addresses are reported at once (toast() with no wait). Only a
		// well-formed address leads to a connection attempt, whose error comes later.
		ip.setText("");
		click(screen, R.id.test_printer_btn);
		assertEquals("网络IP不能为空", toast());
		ip.setText("127.0.0");
		click(screen, R.id.test_printer_btn);
		assertEquals("请输入正确的IP", toast());
		ip.setText("127.0.0.1"); // nothing listens there now
		click(screen, R.id.test_printer_btn);
		awaitToast("连接异常，请检查打印机IP地址是否正确");
	}
}
