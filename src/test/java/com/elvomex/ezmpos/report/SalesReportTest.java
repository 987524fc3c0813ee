package com.elvomex.ezmpos.report;

import static com.elvomex.ezmpos.report.ReportData.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvomex.ezmpos.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reports of sales, against a sale of 3 可乐 (cost 2, price 5) and 1 果汁 (cost 10, price 14) = 29 in cash. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {
	@Before
	public void setUp() throws Exception {
		login();
		// Arguments as the class comment reads them: name, code, cost, price, then the number
		// booked in (10 可乐, 5 果汁).
		goods("可乐", "1001", 2, 5, 10);
		goods("果汁", "1002", 10, 14, 5);
	}

	/** Today's takings by payment and by goods, this month's beside them; the day before has none; no day after today. */
	@Test
	public void dailyIncome() throws Exception {
		// No member; 3 × 5 + 1 × 14 = 29, all of it in cash.
		sell(null, "1001", 3, "1002", 1);
		Activity a = open(1, 0).get();
		expect(income("29.0", "29.0", "15.0", "15.0", "14.0", "14.0"), () -> income(a));
		// The sale is dated today, so the right arrow must refuse to move on and only toast.
		assertEquals("已是当前日期", click(a, R.id.image_right_lin));

		click(a, R.id.image_left_lin);
		// A day is taken as 24 hours back from now; on the first day of a month this lands in the
		// previous month.
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday), text(a, R.id.date_text));
		// The month column covers only the shown date's month, so yesterday keeps today's 29
		// unless the month changed, in which case every column is zero.
		boolean sameMonth = new SimpleDateFormat("yyyy-MM").format(yesterday).equals(new SimpleDateFormat("yyyy-MM").format(new Date()));
		expect(sameMonth ? income("0.0", "29.0", "0.0", "15.0", "0.0", "14.0") : income("0.0", "0.0", "0.0", "0.0", "0.0", "0.0"), () -> income(a));
	}

	/** Both lists as the screen shows them; the goods list ends with its total and 折扣额, the sum of the goods' prices after discount (REBATE_PRICE). */
	private static String income(String cash, String cashMonth, String cola, String colaMonth, String juice, String juiceMonth) {
		// The same 合计 row closes both lists: payments first, then goods.
		String total = "合计|￥" + cash + "|￥" + cashMonth + "|\n";
		// Goods rows appear only when the month has sales. With no discount, the prices after
		// discount add up to the takings, so the last 折扣额 repeats them.
		return "现金|￥" + cash + "|￥" + cashMonth + "|\n银联卡|￥0.0|￥0.0|\n赠送|￥0.0|￥0.0|\n优惠券|￥0.0|￥0.0|\n" + total + "折扣额|￥0.0|￥0.0|\n"
				+ (colaMonth.equals("0.0") ? "" : "可乐|￥" + cola + "|￥" + colaMonth + "|\n果汁|￥" + juice + "|￥" + juiceMonth + "|\n")
				+ total + "折扣额|￥" + cash + "|￥" + cashMonth + "|\n";
	}

	/**
	 * Both lists joined, payments above goods, in the form that income(...) builds.
	 */
	private static String income(Activity a) {
		return rows((ListView) a.findViewById(R.id.income_listview)) + rows((ListView) a.findViewById(R.id.income_listview2));
	}

	/** Orders, goods sold, takings by payment and the average order; nothing before the sale. */
	@Test
	public void goodsSalesSummary() throws Exception {
		// Opened before the sale, so it first shows zeros and has to be refreshed later.
		ActivityController<? extends Activity> c = open(1, 1);
		Activity a = c.get();
		assertEquals("0.0|0.0|￥0.0|￥0.0", summary(a));
		sell(null, "1001", 3, "1002", 1);
		// Pausing and resuming makes the screen query again; without it the totals stay at zero.
		c.pause().resume();
		// 1 order, 4 goods (3 + 1), 29 in total, all of it cash.
		expect("1.0|4.0|￥29.0|￥29.0", () -> summary(a));
		assertEquals("￥0.0|￥0.0|￥29.0", text(a, R.id.return_goods_money_text) + "|" + text(a, R.id.bank_card_text) + "|" + text(a, R.id.order_avg_consumption_text));
	}

	/** A cash sale and a credit sale with 1 of its 2 可乐 returned: 现金 keeps its 15, 挂账 shows the 5 left. */
	@Test
	public void creditRefundLeavesCashAlone() throws Exception {
		sell(null, "1001", 3);
		// The second sale is 2 可乐 = 10, of which 1 (5) is returned; the first sale's 3 × 5 = 15
		// stays in 现金.
		giveBack(sale("4", null, "1001", 2), 1);
		Activity a = open(1, 1).get();
		expect("￥15.0|￥5.0|￥5.0", () -> text(a, R.id.money_text) + "|" + text(a, R.id.credit_text) + "|" + text(a, R.id.return_goods_money_text));
	}

	private static String summary(Activity a) {
		return text(a, R.id.sales_order_num_text) + "|" + text(a, R.id.sales_goods_num_text) + "|" + text(a, R.id.sales_all_text) + "|" + text(a, R.id.money_text);
	}

	/** A member of 金卡 who spent 29 has 29 points; with no member, nothing to export. */
	@Test
	public void memberReport() throws Exception {
		ActivityController<? extends Activity> c = open(3, 0);
		// Export is refused while no member exists, which is checked before the sale.
		assertEquals("没有会员信息，不需要导出", click(c.get(), R.id.member_export_btn));
		// The member's 29 points equal the 29 spent.
		sell(member("金卡", "张三", "8001", "13800138000"), "1001", 3, "1002", 1);
		c.pause().resume();
		expect("张三|8001|13800138000|金卡|有效|29|\n", () -> rows((ListView) c.get().findViewById(R.id.member_report_listview)));
	}

	/** Price analysis (price, cost, margin, rate) sorted by each choice of its popup; nothing sold, nothing to collect or export. */
	@Test
	public void earningsByEachReportType() throws Exception {
		ActivityController<? extends Activity> c = open(4, 0);
		Activity a = c.get();
		// Collect and export are both refused while nothing is sold.
		assertEquals("没有销售商品，不需要收藏", click(a, R.id.sales_collcet_btn));
		assertEquals("没有销售商品，不需要导出", click(a, R.id.sales_export_btn));
		sell(null, "1001", 3, "1002", 1);
		c.pause().resume();
		// Margin is price minus cost, and the rate is margin over cost: 可乐 3 / 2 = 150.00%, 果汁 4 /
		// 10 = 40.00%.
		String cola = "可乐|￥5.0|￥2.0|￥3.0|150.00%|\n", juice = "果汁|￥14.0|￥10.0|￥4.0|40.00%|\n";
		ListView list = (ListView) a.findViewById(R.id.goods_sales_listview);
		String head = "饮料|商品名称|售价|成本价|毛利|毛利率|\n";
		// Default order: 果汁's margin of 4 beats 可乐's 3.
		expect(head + juice + cola + "\n", () -> rows(list)); // by margin, high to low
		pick(a, 1, 1);
		expect(head + cola + juice + "\n", () -> rows(list)); // by margin, low to high
		pick(a, 0, 1);
		// Rate low to high puts 果汁 (40%) first, which is the same order as margin high to low.
		expect(head + juice + cola + "\n", () -> rows(list)); // by rate, low to high
		pick(a, 1, 0);
		expect(head + cola + juice + "\n", () -> rows(list)); // by rate, high to low
	}

	/** Opens tab {@code tab}'s popup and picks choice {@code choice}. */
	private static void pick(Activity a, int tab, int choice) throws Exception {
		// The popup's tabs carry view ids 0 and 1, which is why a plain int finds them.
		a.findViewById(tab).performClick();
		// The popup is read from the application's shadow; only the most recent one is reachable.
		PopupWindow pop = shadowOf((android.app.Application) app()).getLatestPopupWindow();
		// The choices list is the first child of the popup's layout, and the casts depend on that.
		ListView choices = (ListView) ((LinearLayout) pop.getContentView()).getChildAt(0);
		choices.performItemClick(null, choice, choice);
	}

	/** Gross profit of today (number, takings, cost, profit, rate) by category; nothing sold, nothing to export. */
	@Test
	public void grossProfit() throws Exception {
		ActivityController<? extends Activity> c = open(4, 1);
		assertEquals("没有销售商品，不需要导出", click(c.get(), R.id.sales_export_btn));
		sell(null, "1001", 3, "1002", 1);
		c.pause().resume();
		// 可乐: 3 × 5 = 15 sold against 3 × 2 = 6 cost, 9 profit. 果汁: 14 against 10, 4 profit.
		expect("饮料|商品名称|销售数量|销售额|成本|毛利|毛利率|\n果汁|1|14.0|10.0|4.0|40.00%|\n可乐|3|15.0|6.0|9.0|150.00%|\n\n",
				() -> rows((ListView) c.get().findViewById(R.id.goods_earning_listview)));
	}
}
