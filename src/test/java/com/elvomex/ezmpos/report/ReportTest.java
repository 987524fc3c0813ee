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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs R1–R11: the report catalogue, each report screen's figures against sales, stock moves and members made through the app, and the Excel export. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Before
	public void setUp() throws Exception {
		login();
	}

	/** R1: five tabs; 收入报表 starred from 收银报表 appears under 我的收藏, and is unstarred from there. */
	@Test
	public void catalogueTabsAndFavourites() throws Exception {
		ActivityController<ReportActicity> c = catalogue();
		ReportActicity catalogue = c.get();
		ListView list = (ListView) catalogue.findViewById(R.id.report_list);
		String[] expected = { "", "收入报表|\n商品销售汇总表|\n", "商品入库汇总表|\n商品入库明细表|\n商品出库汇总表|\n商品出库明细表|\n",
				"会员报表|\n", "商品价格分析报表|\n商品销售毛利表|\n" };
		for (int tab = 0; tab < 5; tab++) {
			catalogue.findViewById(tab).performClick();
			assertEquals(expected[tab], rows(list));
		}

		catalogue.findViewById(1).performClick();
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(EveryDayIncomeReportActivity.class.getName(), intent.getComponent().getClassName());
		Activity income = Robolectric.buildActivity(EveryDayIncomeReportActivity.class, intent).setup().get();
		assertEquals("收藏", text(income, R.id.collect_btn));
		assertEquals("收藏成功", click(income, R.id.collect_btn));
		assertEquals("取消收藏", text(income, R.id.collect_btn));
		assertEquals("1", one("select report_id from POS_REPORT_FOCUS"));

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

}
