package com.elvomex.ezmpos.print;

import static com.elvomex.ezmpos.print.Printing.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvomex.ezmpos.stub.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With 出品单 on, each goods goes on a kitchen ticket to the printer it is bound to; goods left at the goods
 * screen's first choice ("0") go to the seeded default printer, after the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenTicketTest {

	@Test
	public void eachGoodsGoesToItsBoundPrinter() throws Exception {
		// OUTBILL_PRINTER_WHETHER=1 turns 出品单 on.
		Printing.home("OUTBILL_PRINTER_WHETHER", "1");
		String bar = Printing.addPrinter("吧台", "127.0.0.2");
		String kitchen = Printing.addPrinter("厨房", "127.0.0.3");
		String coffee = Printing.goods("咖啡", 12, bar);
		String noodles = Printing.goods("面条", 18, kitchen);
		// Cola is bound to no printer, so its ticket goes to the receipt printer.
		String cola = Printing.goods("可乐", 3.5, null);

		try (PrinterStandIn receipt = new PrinterStandIn();
				PrinterStandIn barPrinter = new PrinterStandIn("127.0.0.2")) {
			// The kitchen printer is in the inner block so that it is closed before the second
			// sale.
			try (PrinterStandIn kitchenPrinter = new PrinterStandIn("127.0.0.3")) {
				Printing.pay(Printing.checkOut(1, coffee, noodles, cola), "50");
				awaitToast("打印成功");
				String barTicket = ticket(barPrinter);
				String kitchenTicket = ticket(kitchenPrinter);
				assertTrue(barTicket, barTicket.contains("小票标题（请修改）"));
				assertTrue(barTicket, barTicket.contains("<出品单>"));
				assertTrue(barTicket, barTicket.contains("咖啡"));
				assertFalse(barTicket, barTicket.contains("面条") || barTicket.contains("可乐"));
				assertTrue(kitchenTicket, kitchenTicket.contains("面条"));
				assertFalse(kitchenTicket, kitchenTicket.contains("咖啡") || kitchenTicket.contains("可乐"));
				// The receipt printer gets two jobs: the receipt, then cola's 出品单 as job 1.
				assertEquals(2, receipt.awaitJobs(2, 5000).size());
				String rest = Printing.gbk(receipt.jobs().get(1));
				assertTrue(rest, rest.contains("<出品单>") && rest.contains("可乐") && !rest.contains("咖啡"));
			}
			// the kitchen printer is off: the bar still gets its ticket; the code shows no kitchen error
			barPrinter.clear();
			Printing.pay(Printing.checkOut(1, coffee, noodles), "50");
			awaitToast("打印成功");
			assertTrue(ticket(barPrinter).contains("咖啡"));
		}
	}

	private static String ticket(PrinterStandIn printer) throws InterruptedException {
		// Exactly one job must arrive within 5 seconds.
		assertEquals(1, printer.awaitJobs(1, 5000).size());
		return printer.text();
	}
}
