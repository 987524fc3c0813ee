package com.elvomex.ezmpos.report;

import static com.elvomex.ezmpos.report.ReportData.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.teltetra.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stock-in and stock-out reports of today (tab 今天), against 可乐 (10 booked in at 2, price 5) and 果汁 (5 at 10,
 * price 14); for stock-out, 4 可乐 taken out and a sale of 3 可乐 and 1 果汁. Before any of it, the code's empty message.
 */
@RunWith(RobolectricTestRunner.class)
public class StockReportTest {
	/**
	 * Returned by goods() for 可乐 and handed to stockOut; null until makeGoods runs.
	 */
	private String cola;

	@Before
	public void setUp() throws Exception {
		login();
	}

	private void makeGoods() throws Exception {
		cola = goods("可乐", "1001", 2, 5, 10);
		goods("果汁", "1002", 10, 14, 5);
	}

	/** Per goods the number booked in, its average and total price, and the day's totals. */
	@Test
	public void stockInSummary() throws Exception {
		// Opened before any goods exist, so the empty export message is checked first.
		Activity a = open(2, 0).get();
		assertEquals("没有商品入库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		// View id 0 is the 今天 tab. Clicking it reloads, so stock made after the screen opened
		// shows up.
		a.findViewById(0).performClick();
		// 果汁 comes first. The average is total over number: 50.0 / 5 = 10.0.
		expect("果汁|饮料|瓶|5|10.0|50.0|\n可乐|饮料|瓶|10|2.0|20.0|\n", () -> rows((ListView) a.findViewById(R.id.inventory_listview)));
		// Totals: 10 + 5 = 15 items, and 20 + 50 = 70.00 with two decimals.
		assertEquals("15|70.00", text(a, R.id.ininventory_num_text) + "|" + text(a, R.id.ininventory_countprice_text));
	}

	/** Each stock-in with its time. */
	@Test
	public void stockInDetail() throws Exception {
		Activity a = open(2, 1).get();
		assertEquals("没有商品入库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		a.findViewById(0).performClick();
		String today = CommonUtils.getCurrentTimeString("yyyy-MM-dd");
		expect("可乐|今天|饮料|瓶|10|2.0|20.0|\n果汁|今天|饮料|瓶|5|10.0|50.0|\n",
				() -> rows((ListView) a.findViewById(R.id.inventory_listview)).replaceAll(today + " \\d\\d:\\d\\d:\\d\\d", "今天"));
		assertEquals("15|70.00", text(a, R.id.ininventory_num_text) + "|" + text(a, R.id.ininventory_countprice_text));
	}

	/** Stock taken out and goods sold, each at the goods' price, with their totals. */
	@Test
	public void stockOutSummary() throws Exception {
		stockOutReport(2);
	}

	/** The same moves, one line each. */
	@Test
	public void stockOutDetail() throws Exception {
		stockOutReport(3);
	}

	/** Stock-out report on row {@code row} of tab 库存报表: empty, then after the moves. */
	private void stockOutReport(int row) throws Exception {
		Activity a = open(2, row).get();
		assertEquals("没有商品出库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		// Taken out before the sale, so the first list holds only this move and the second only
		// the sale.
		stockOut(cola, 4);
		sell(null, "1001", 3, "1002", 1);
		a.findViewById(0).performClick();
		// Priced at the sale price, not the cost: 4 × 5 = 20.0.
		expect("可乐|饮料|瓶|4|5.0|20.0|\n", () -> rows((ListView) a.findViewById(R.id.inventory_listview)));
		assertEquals("可乐|饮料|瓶|3|5.0|15.0|\n果汁|饮料|瓶|1|14.0|14.0|\n", rows((ListView) a.findViewById(R.id.inventory_listview2)));
		// Stock out: 4 at 20.00. Sold: 3 + 1 = 4 items for 15 + 14 = 29.00.
		assertEquals("4|20.00|4|29.00", text(a, R.id.outinventory_num_text) + "|" + text(a, R.id.outinventory_countprice_text) + "|"
				+ text(a, R.id.order_num_text) + "|" + text(a, R.id.order_countprice_text));
	}
}
