package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.one;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.stub.PrinterStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** After a cash sale the receipt prints in each configured copy, and the order is marked printed. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

	@Test
	public void receiptPrintsEachCopyAndMarksTheOrderPrinted() throws Exception {
		// With this value two jobs are expected: the 顾客联 and 财务联 copies.
		Printing.home("PRINT_RECEIPT", "1&3");
		String cola = Printing.goods("可乐", 3.5, null);

		String order;
		try (PrinterStandIn printer = new PrinterStandIn()) {
			order = Printing.pay(Printing.checkOut(2, cola), "10");
			awaitToast("打印成功");
			List<byte[]> jobs = printer.awaitJobs(2, 5000);
			assertEquals(2, jobs.size());
			String[] copies = { "顾客联", "财务联" };
			for (int i = 0; i < 2; i++) {
				String slip = Printing.gbk(jobs.get(i));
				assertTrue(slip, slip.contains("小票标题（请修改）"));
				assertTrue(slip, slip.contains("(" + copies[i] + ")"));
				assertTrue(slip, slip.contains("订 单 号：" + order));
				assertTrue(slip, slip.contains("可乐(瓶)"));
				assertTrue(slip, slip.contains("数量：2"));
				// Payable is 2 × 3.5 = 7.00; change is 10 − 7 = 3.00.
				assertTrue(slip, slip.contains("应付：7.00元"));
				assertTrue(slip, slip.contains("找零：3.00元"));
				assertTrue(slip, slip.contains("第1次打印"));
			}
		}
		// PRINTS counts the successful prints of the order: 1 after this sale.
		assertEquals("1", one("select PRINTS from POS_ORDERS where ORDER_NO='" + order + "'"));

		// the printer is off: the error is shown and the order stays unprinted
		String second = Printing.pay(Printing.checkOut(1, cola), "5");
		awaitToast("127.0.0.1连接异常，请检查打印机IP地址是否正确");
		// Status and print count are joined in one query. PRINTS stays 0 when the print fails.
		assertEquals("4|0", one("select ORDER_STATUS||'|'||PRINTS from POS_ORDERS where ORDER_NO='" + second + "'"));
	}

	/** A member on a 95.5 level (as a level sheet imports it) buys with the receipt on: it prints to its end, 9.5折 shown. */
	@Test
	public void memberWithAFractionalDiscountGetsTheWholeReceipt() throws Exception {
		Printing.home("PRINT_RECEIPT", "1");
		String cola = Printing.goods("可乐", 3.5, null);
		String card = Printing.member("8001", "95.5");

		try (PrinterStandIn printer = new PrinterStandIn()) {
			CheckOutActivity co = Printing.checkOut(2, cola);
			Printing.click(co, R.id.yes_member_cb);
			android.view.View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((EditText) search.findViewById(R.id.member_id_et)).setText(card);
			Printing.click(search, R.id.member_search_btn);
			// The OK button waits for the member search, whose answer comes from a background
			// thread.
			Printing.await(() -> search.findViewById(R.id.member_ok_btn).isEnabled());
			Printing.click(search, R.id.member_ok_btn);
			Printing.pay(co, "10");
			byte[] job = printer.awaitJobs(1, 5000).get(0);
			String slip = Printing.gbk(job);
			assertTrue(slip, slip.contains("会员折扣：[9.5折]"));
			assertTrue(slip, slip.contains("谢谢惠顾，欢迎再次光临"));
			assertArrayEquals(new byte[] { 29, 'V', 1 }, Printing.tail(job, 3)); // GS V: the paper cut
			awaitToast("打印成功");
		}
	}
}
