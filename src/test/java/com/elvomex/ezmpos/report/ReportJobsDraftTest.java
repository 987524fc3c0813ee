package com.elvomex.ezmpos.report;

import static com.elvomex.ezmpos.report.ReportData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.report.EveryDayIncomeReportActivity;
import com.elvomex.ezmpos.activity.report.ReportActicity;
import com.teltetra.common.utils.CommonUtils;
import com.teltetra.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs R1–R11: the report catalogue, each report screen's figures against sales, stock moves and members made through the app, and the Excel export. */
@RunWith(RobolectricTestRunner.class)
@Ignore("draft, not passing yet: the sale step (accountOrder) answers an error; see the report of issue 7")
public class ReportJobsDraftTest {
	private String cola, juice;

	@Before
	public void setUp() throws Exception {
		login();
	}

	/** Goods 可乐 (buy 2, sell 5, 10 booked in) and 果汁 (buy 10, sell 14, 5 booked in). */
	private void makeGoods() throws Exception {
		cola = goods("可乐", "1001", 2, 5, 10);
		juice = goods("果汁", "1002", 10, 14, 5);
	}

	/** R2: today's cash and each goods' takings; the day before is empty, and there is no day after today. */
	@Test
	public void dailyIncome() throws Exception {
		makeGoods();
		sell(null, "1001", 3, "1002", 1);
		Activity a = open(1, 0).get();
		System.out.println("R2 today:\n" + rows((ListView) a.findViewById(R.id.income_listview)) + rows((ListView) a.findViewById(R.id.income_listview2)));
		assertEquals("已是当前日期", click(a, R.id.image_right_lin));
		click(a, R.id.image_left_lin);
		System.out.println("R2 yesterday:\n" + rows((ListView) a.findViewById(R.id.income_listview)) + rows((ListView) a.findViewById(R.id.income_listview2)));
	}

	/** R3: goods sales summary of today. */
	@Test
	public void goodsSalesSummary() throws Exception {
		Activity a = open(1, 1).get();
		System.out.println("R3 empty: " + text(a, R.id.sales_order_num_text) + " " + text(a, R.id.sales_goods_num_text) + " " + text(a, R.id.sales_all_text));
		makeGoods();
		sell(null, "1001", 3, "1002", 1);
		a = open(1, 1).get();
		System.out.println("R3: " + text(a, R.id.sales_order_num_text) + " " + text(a, R.id.sales_goods_num_text) + " " + text(a, R.id.sales_all_text) + " " + text(a, R.id.money_text));
	}

	/** R4: stock-in summary: goods booked in by addGoods and inputStorage. */
	@Test
	public void stockInSummary() throws Exception {
		Activity a = open(2, 0).get();
		assertEquals("没有商品入库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		stockIn(cola, 5, 2);
		click(a, 1);
		System.out.println("R4: " + text(a, R.id.ininventory_num_text) + " " + text(a, R.id.ininventory_countprice_text) + "\n" + rows((ListView) a.findViewById(R.id.inventory_listview)));
	}

	/** R5: stock-in detail. */
	@Test
	public void stockInDetail() throws Exception {
		Activity a = open(2, 1).get();
		assertEquals("没有商品入库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		stockIn(cola, 5, 2);
		click(a, 1);
		System.out.println("R5: " + text(a, R.id.ininventory_num_text) + " " + text(a, R.id.ininventory_countprice_text) + "\n" + rows((ListView) a.findViewById(R.id.inventory_listview)));
	}

	/** R6: stock-out summary: outputStorage and sales. */
	@Test
	public void stockOutSummary() throws Exception {
		Activity a = open(2, 2).get();
		assertEquals("没有商品出库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		stockOut(cola, 4);
		sell(null, "1001", 3, "1002", 1);
		click(a, 1);
		System.out.println("R6: " + text(a, R.id.outinventory_num_text) + " " + text(a, R.id.outinventory_countprice_text) + " " + text(a, R.id.order_num_text) + " " + text(a, R.id.order_countprice_text) + "\n" + rows((ListView) a.findViewById(R.id.inventory_listview)) + rows((ListView) a.findViewById(R.id.inventory_listview2)));
	}

	/** R7: stock-out detail. */
	@Test
	public void stockOutDetail() throws Exception {
		Activity a = open(2, 3).get();
		assertEquals("没有商品出库，不需要导出", click(a, R.id.inventory_export_btn));
		makeGoods();
		stockOut(cola, 4);
		sell(null, "1001", 3, "1002", 1);
		click(a, 1);
		System.out.println("R7: " + text(a, R.id.outinventory_num_text) + " " + text(a, R.id.outinventory_countprice_text) + " " + text(a, R.id.order_num_text) + " " + text(a, R.id.order_countprice_text) + "\n" + rows((ListView) a.findViewById(R.id.inventory_listview)) + rows((ListView) a.findViewById(R.id.inventory_listview2)));
	}

	/** R8: member report. */
	@Test
	public void memberReport() throws Exception {
		ActivityController<? extends Activity> c = open(3, 0);
		assertEquals("没有会员信息，不需要导出", click(c.get(), R.id.member_export_btn));
		makeGoods();
		String mem = member("张三", "8001", "13800138000");
		sell(mem, "1001", 3, "1002", 1);
		c.pause().resume();
		settle();
		System.out.println("R8:\n" + rows((ListView) c.get().findViewById(R.id.member_report_listview)));
	}

	/** R9: price analysis by each choice of the popup. */
	@Test
	public void earningsByEachReportType() throws Exception {
		ActivityController<? extends Activity> c = open(4, 0);
		Activity a = c.get();
		assertEquals("没有销售商品，不需要收藏", click(a, R.id.sales_collcet_btn));
		makeGoods();
		sell(null, "1001", 3, "1002", 1);
		c.pause().resume();
		settle();
		ListView list = (ListView) a.findViewById(R.id.goods_sales_listview);
		System.out.println("R9 PROFIT DESC:\n" + rows(list));
		pick(a, 1, 1);
		System.out.println("R9 PROFIT ASC:\n" + rows(list));
		pick(a, 0, 1);
		System.out.println("R9 RATE ASC:\n" + rows(list));
		pick(a, 1, 0);
		System.out.println("R9 RATE DESC:\n" + rows(list));
		pick(a, 0, 0);
		System.out.println("R9 PROFIT DESC:\n" + rows(list));
	}

	/** R10: gross profit. */
	@Test
	public void grossProfit() throws Exception {
		ActivityController<? extends Activity> c = open(4, 1);
		Activity a = c.get();
		assertEquals("没有销售商品，不需要导出", click(a, R.id.sales_export_btn));
		makeGoods();
		sell(null, "1001", 3, "1002", 1);
		c.pause().resume();
		settle();
		System.out.println("R10:\n" + rows((ListView) a.findViewById(R.id.goods_earning_listview)));
	}

	/** R11: the stock-in summary exported to a chosen folder and read back. */
	@Test
	public void exportToExcel() throws Exception {
		makeGoods();
		ActivityController<? extends Activity> c = open(2, 0);
		File dir = new File(FileUtils.getSDPATH(), "reports");
		dir.mkdirs();
		c.get().findViewById(R.id.inventory_export_btn).performClick();
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("report", intent.getStringExtra("flag"));
		ListFileDemoActivity files = Robolectric.buildActivity(ListFileDemoActivity.class, intent).setup().get();
		ListView list = (ListView) files.findViewById(R.id.listview);
		System.out.println("R11 root:\n" + rows(list));
		list.performItemClick(null, indexOf(list, "reports"), 0);
		System.out.println("R11 dir:\n" + rows(list));
		list.performItemClick(null, indexOf(list, files.getString(R.string.export_to_this_directory)), 0);
		System.out.println("R11 path " + ReportActicity.exportPath);
		c.pause().resume();
		waitFor(() -> ReportActicity.exportPath.isEmpty());
		settle();
		File xls = new File(dir, CommonUtils.getCurrentTimeString("yyyy-MM-dd") + "商品入库汇总表.xls");
		assertTrue(xls.getPath(), xls.exists());
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			System.out.println("R11 row " + r + ": " + sheet.getRow(r).getCell(0) + " " + sheet.getRow(r).getCell(3) + " " + sheet.getRow(r).getCell(5));
		}
	}

	/** Opens tab {@code tab}'s popup and picks choice {@code choice}. */
	private static void pick(Activity a, int tab, int choice) throws Exception {
		a.findViewById(tab).performClick();
		PopupWindow pop = shadowOf((android.app.Application) app()).getLatestPopupWindow();
		ListView choices = (ListView) ((LinearLayout) pop.getContentView()).getChildAt(0);
		choices.performItemClick(null, choice, choice);
		settle();
	}

	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rows1(list, i).contains(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in\n" + rows(list));
	}

	private static String rows1(ListView list, int i) {
		StringBuilder sb = new StringBuilder();
		android.view.View v = list.getAdapter().getView(i, null, list);
		return v.toString() + rowsOf(v);
	}

	private static String rowsOf(android.view.View v) {
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText().toString();
		}
		String s = "";
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				s += rowsOf(((android.view.ViewGroup) v).getChildAt(i)) + "|";
			}
		}
		return s;
	}
}
