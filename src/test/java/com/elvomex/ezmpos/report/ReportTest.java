package com.elvomex.ezmpos.report;

import static com.elvomex.ezmpos.report.ReportData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The report catalogue with its favourites, and a report exported to Excel. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Before
	public void setUp() throws Exception {
		login();
	}

	/** Five tabs; 收入报表 starred from 收银报表 appears under 我的收藏, and is unstarred from there. */
	@Test
	public void catalogueTabsAndFavourites() throws Exception {
		ActivityController<ReportActicity> c = catalogue();
		ReportActicity catalogue = c.get();
		ListView list = (ListView) catalogue.findViewById(R.id.report_list);
		String[] expected = { "", "收入报表|\n商品销售汇总表|\n", "商品入库汇总表|\n商品入库明细表|\n商品出库汇总表|\n商品出库明细表|\n",
				"会员报表|\n", "商品价格分析报表|\n商品销售毛利表|\n" };
		// The tab buttons have view ids 0 to 4. Tab 0, 我的收藏, is empty in a fresh database.
		for (int tab = 0; tab < 5; tab++) {
			catalogue.findViewById(tab).performClick();
			assertEquals(expected[tab], rows(list));
		}

		// Tab 1, row 0 is 收入报表.
		catalogue.findViewById(1).performClick();
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(EveryDayIncomeReportActivity.class.getName(), intent.getComponent().getClassName());
		Activity income = Robolectric.buildActivity(EveryDayIncomeReportActivity.class, intent).setup().get();
		assertEquals("收藏", text(income, R.id.collect_btn));
		assertEquals("收藏成功", click(income, R.id.collect_btn));
		assertEquals("取消收藏", text(income, R.id.collect_btn));
		// 收入报表 is stored as report_id 1.
		assertEquals("1", one("select report_id from POS_REPORT_FOCUS"));

		// Pause and resume make the catalogue re-read the favourites.
		c.pause().resume();
		catalogue.findViewById(0).performClick();
		assertEquals("收入报表|\n", rows(list));
		list.performItemClick(null, 0, 0);
		intent = shadowOf(catalogue).getNextStartedActivity();
		income = Robolectric.buildActivity(EveryDayIncomeReportActivity.class, intent).setup().get();
		assertEquals("取消收藏", text(income, R.id.collect_btn));
		assertEquals("取消收藏成功", click(income, R.id.collect_btn));
		assertNull(one("select report_id from POS_REPORT_FOCUS"));
	}

	/** The stock-in summary exported into a folder picked in the file list, and its rows read back from the .xls. */
	@Test
	public void exportToExcel() throws Exception {
		goods("可乐", "1001", 2, 5, 10);
		goods("果汁", "1002", 10, 14, 5);
		// Tab 2, row 0 is 商品入库汇总表.
		ActivityController<? extends Activity> c = open(2, 0);
		// The folder must exist to appear in the file list.
		File dir = new File(FileUtils.getSDPATH(), "reports");
		dir.mkdirs();
		c.get().findViewById(R.id.inventory_export_btn).performClick();
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ListFileDemoActivity.class.getName(), intent.getComponent().getClassName());
		ListFileDemoActivity files = Robolectric.buildActivity(ListFileDemoActivity.class, intent).setup().get();
		ListView list = (ListView) files.findViewById(R.id.listview);
		// The first click enters the folder. The second picks it as the export target, and
		// exportPath ends with "/".
		list.performItemClick(null, row(list, "reports|"), 0);
		list.performItemClick(null, row(list, files.getString(R.string.export_to_this_directory) + "|"), 0);
		assertEquals(dir.getPath() + "/", ReportActicity.exportPath);

		// Resuming with exportPath set runs the export, and the export clears the path.
		c.pause().resume(); // back in the report
		expect("导出成功", () -> ShadowToast.getTextOfLatestToast());
		assertEquals("", ReportActicity.exportPath);
		// The file is named by today's date and the report title.
		File xls = new File(dir, CommonUtils.getCurrentTimeString("yyyy-MM-dd") + "商品入库汇总表.xls");
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			for (int k = 0; k < sheet.getRow(r).getLastCellNum(); k++) {
				sb.append(sheet.getRow(r).getCell(k)).append('|');
			}
			sb.append('\n');
		}
		// 果汁 is 5 × 10 = 50.0 and 可乐 is 10 × 2 = 20.0. The totals are 5 + 10 = 15 pieces and 50 +
		// 20 = 70.00.
		assertEquals("商品名|大类|单位|数量|均价|总价|\n果汁|饮料|瓶|5|10.0|50.0|\n可乐|饮料|瓶|10|2.0|20.0|\n||入库数量:|15.0|入库总价:|70.00|\n", sb.toString());
	}

	/** Index of the list row showing {@code text}. */
	private static int row(ListView list, String text) {
		// The row must match exactly, including the trailing '|'.
		String[] rows = rows(list).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].equals(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in\n" + rows(list));
	}
}
