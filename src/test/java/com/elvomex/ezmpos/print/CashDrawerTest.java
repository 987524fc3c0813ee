package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.activity.setting.AddPrinterActivity;
import com.elvomex.ezmpos.stub.PrinterStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cash drawer opens (ESC p) at check-out once authorised; 测试钱箱 with no printer there is reported. */
@RunWith(RobolectricTestRunner.class)
public class CashDrawerTest {

	@Test
	public void authorisedDrawerOpensBeforeTheReceiptAndAnAbsentPrinterIsReported() throws Exception {
		// PRINT_RECEIPT is set to 1 so that paying prints a receipt.
		Printing.home("PRINT_RECEIPT", "1");
		// A null printer binds the goods to no printer.
		String cola = Printing.goods("可乐", 3.5, null);
		CheckOutActivity checkOut = Printing.checkOut(1, cola);
		click(checkOut, R.id.more_btn);
		View auth = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The wrong code 123456 is refused first; 000000 then grants the drawer.
		click(auth, R.id.impower_out_cashbox_text);
		((EditText) auth.findViewById(R.id.authorize_code_edit)).setText("123456");
		click(auth, R.id.auth_btn);
		assertEquals("授权码错误！", Printing.toast());
		((EditText) auth.findViewById(R.id.authorize_code_edit)).setText("000000");
		click(auth, R.id.auth_btn);
		assertEquals("弹钱箱授权成功", Printing.toast());

		try (PrinterStandIn printer = new PrinterStandIn()) {
			Printing.pay(checkOut, "5");
			awaitToast("打印成功");
			// The drawer job must come first and the receipt second.
			List<byte[]> jobs = printer.awaitJobs(2, 5000);
			assertEquals(2, jobs.size());
			// The first job ends with these five bytes.
			assertArrayEquals(new byte[] { 27, 'p', 0, 60, (byte) 255 }, Printing.tail(jobs.get(0), 5)); // ESC p
			assertTrue(Printing.gbk(jobs.get(1)).contains("顾客联"));
		}

		AddPrinterActivity screen = Robolectric.buildActivity(AddPrinterActivity.class,
				new Intent(Printing.CONTEXT, AddPrinterActivity.class).putExtra("sPrintId", "0")).setup().get();
		((EditText) screen.findViewById(R.id.network_ip_edit)).setText("127.0.0.1");
		click(screen, R.id.test_cash_btn);
		awaitToast("连接异常，请检查打印机IP地址是否正确");
	}
}
