package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static com.elvomex.ezmpos.print.Printing.click;
import static com.elvomex.ezmpos.print.Printing.one;
import static org.junit.Assert.assertTrue;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.stub.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 补印 on the shift details screen prints the shift ticket on the receipt printer (network present). */
@RunWith(RobolectricTestRunner.class)
public class ShiftTicketTest {

	@Test
	public void reprintSendsTheShiftTicketAndAnAbsentPrinterIsReported() throws Exception {
		Printing.home();
		HandDutyActivity shift = Printing.onDuty();
		// Cashier and shift names are read from the database rather than fixed, so the check
		// follows whatever the duty step saved.
		String cashier = one("select NAME from POS_STORE_STAFFS where STAFF_ID=101");
		String schedule = one("select SCHEDULE from POS_CASHER_SCHEDULE");
		try (PrinterStandIn printer = new PrinterStandIn()) {
			click(shift, R.id.replace_print_btn);
			String ticket = Printing.gbk(printer.awaitJobs(1, 5000).get(0));
			assertTrue(ticket, ticket.contains("收银交班凭证"));
			assertTrue(ticket, ticket.contains("收 银 员：" + cashier));
			assertTrue(ticket, ticket.contains("班    次：" + schedule));
		}
		click(shift, R.id.replace_print_btn);
		awaitToast("连接异常，请检查打印机IP地址是否正确");
	}
}
