package com.elvomex.ezmpos.cashier;

import static com.elvomex.ezmpos.cashier.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CashierRecordActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.activity.cashier.OrderDetailsActicity;
import com.elvomex.ezmpos.activity.cashier.SaleStatisticsActicity;
import com.elvomex.ezmpos.view.dialog.HanddutyDialog;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.elvomex.ezmpos.view.dialog.OrderRetreatDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cashier records, returns, hand-over and the shift's statistics. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndHandOverTest {
	private String water;
	private CashierActivity till;

	@Before
	public void setUp() throws Exception {
		login();
		water = goods(category("饮品"), "矿泉水", 2.5, 10);
		till = till("100");
		ListView list = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 1);
	}

	/** 更多 → 收银记录, an unknown number refused, the sold order found by its number and its details opened. */
	@Test
	public void findASoldOrderAndOpenItsDetails() throws Exception {
		String no = sell(2, "5");
		OrderDetailsActicity d = details(no);
		assertEquals(no, text(root(d), R.id.order_number_txt));
		assertEquals("5.0", text(root(d), R.id.amount_text));
		View line = row((ListView) d.findViewById(R.id.order_details_listview), 0);
		assertEquals("矿泉水", text(line, R.id.orderdetails_name_item_text));
		assertEquals("2.0", text(line, R.id.orderdetails_sum_item_text));
	}

	/** A whole order and then part of another returned after the auth code; stock back, RETURN_MONEY set. */
	@Test
	public void returnAWholeOrderAndPartOfOne() throws Exception {
		String whole = sell(2, "5");
		String part = sell(3, "7.5");
		assertEquals(5.0, stock(water), 0.001);

		OrderDetailsActicity d = details(whole);
		click(root(d), R.id.return_order_btn);
		authorise();
		click(root(d), R.id.return_order_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CashierRecordActivity.class.getName(), next(d).getComponent().getClassName());
		assertEquals(5.0, number("select RETURN_MONEY from POS_ORDERS where ORDER_NO='" + whole + "'"), 0.001);
		assertEquals("2", value("select sum(NUM) from POS_ORDER_GOODS_RETURN where ORDER_NO='" + whole + "'"));
		assertEquals(7.0, stock(water), 0.001);

		d = details(part);
		click(root(d), R.id.retreat_order_btn);
		authorise();
		click(root(d), R.id.retreat_order_btn);
		OrderRetreatDialog r = dialog(OrderRetreatDialog.class);
		click(root(r), R.id.orderdetails_confirm_btn);
		assertEquals("退货数量不能为0", ShadowToast.getTextOfLatestToast());
		click(row((ListView) r.findViewById(R.id.order_list), 0), R.id.order_add_btn);
		assertEquals("2.5", text(root(r), R.id.refund_money_text));
		click(root(r), R.id.orderdetails_confirm_btn);
		assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2.5, number("select RETURN_MONEY from POS_ORDERS where ORDER_NO='" + part + "'"), 0.001);
		assertEquals("1", value("select sum(NUM) from POS_ORDER_GOODS_RETURN where ORDER_NO='" + part + "'"));
		assertEquals(8.0, stock(water), 0.001);
	}

	/** 更多 → 交接班 → 交班: the shift closed, hung orders gone, the next 收银 asks for a new shift. */
	@Test
	public void handOverClosesTheShift() throws Exception {
		sell(2, "10");
		String hung = CartTest.hang(cart(till, 1), "3");
		backToTill();

		HandDutyActivity duty = open(HandDutyActivity.class, more(0));
		assertEquals("当班详情", text(root(duty), R.id.title_text));
		assertEquals("￥5.0", text(root(duty), R.id.business_acconut_text));
		assertEquals("105.0", text(root(duty), R.id.handduty_monty_text));
		click(root(duty), R.id.handduty_btn);
		click(root(dialog(HanddutyDialog.class)), R.id.handduty_ok_btn);
		String done = RuntimeEnvironment.getApplication().getString(R.string.out_duty_success);
		until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0|5|105", value("select DUTYING||'|'||(TURNOVER_MONEY*1)||'|'||(TORN_MONEY*1) from POS_CASHER_SCHEDULE"));
		assertEquals("0", value("select count(*) from POS_ORDERS where ORDER_STATUS=2 or ORDER_NO='" + hung + "'"));
		assertEquals(true, EZ_MPOS_Application.sp.getBoolean("isFirstIntoCash", false));
		assertTrue(duty.isFinishing() && till.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(root(main), R.id.cashier_img);
		assertEquals(HandDutyActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/** Nothing in the app starts SaleStatisticsActicity; built as its code expects, it shows the open shift's sale. */
	@Test
	public void statisticsOfTheOpenShift() throws Exception {
		sell(2, "10");
		SaleStatisticsActicity s = Robolectric.buildActivity(SaleStatisticsActicity.class).setup().get();
		View v = root(s);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(v, R.id.present_data_txt));
		assertEquals("5.0", text(v, R.id.report_money_txt));
		assertEquals("105.0", text(v, R.id.must_money_txt));
		assertEquals("5.0", text(v, R.id.payment_money_txt));
		assertEquals("5.0", text(v, R.id.find_money_txt));
		assertEquals("0.0", text(v, R.id.wipz_zero_txt));
	}

	/** {@code n} goods sold in cash, {@code received} handed over; returns the order number. */
	private String sell(int n, String received) throws Exception {
		CheckOutActivity co = CheckOutTest.checkOut(till, n);
		type(root(co), R.id.real_money_et, received);
		return CheckOutTest.pay(co);
	}

	/** The till's 更多 menu, row {@code position}: the screen it starts. */
	private Intent more(int position) {
		click(root(till), R.id.cashier_more_rl);
		PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
		assertEquals("收银记录", menu.getAdapter().getItem(1));
		menu.performItemClick(null, position, position);
		idle();
		return next(till);
	}

	/** 收银记录, search by the 14-digit number (an unknown one refused first), open the order's details. */
	private OrderDetailsActicity details(String no) throws Exception {
		CashierRecordActivity rec = open(CashierRecordActivity.class, more(1));
		View bar = rec.findViewById(R.id.lv_progressbar);
		ViewGroup days = (ViewGroup) rec.findViewById(R.id.cashierrecord_list);
		until(() -> bar.getVisibility() == View.GONE && days.getChildCount() > 0);
		type(root(rec), R.id.search_order_et, "20000101000000");
		assertEquals("没有该订单，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(0, days.getChildCount());
		click(root(rec), R.id.search_order_ll);
		until(() -> bar.getVisibility() == View.GONE && days.getChildCount() > 0);
		type(root(rec), R.id.search_order_et, no);
		assertEquals(1, days.getChildCount());
		ListView orders = (ListView) days.getChildAt(0).findViewById(R.id.order_list);
		assertEquals(1, orders.getAdapter().getCount());
		assertEquals(no, text(row(orders, 0), R.id.cashier_number_text));
		orders.performItemClick(null, 0, 0);
		Intent i = next(rec);
		assertEquals("record", i.getStringExtra("flag"));
		return open(OrderDetailsActicity.class, i);
	}

	/** 退货 asks for AUTH_CODE: a wrong code refused, the right one authorises one return. */
	private static void authorise() {
		LargessDialog auth = dialog(LargessDialog.class);
		assertEquals("退货", text(root(auth), R.id.title_text));
		type(root(auth), R.id.authorize_code_text, "123");
		click(root(auth), R.id.largess_ok_btn);
		assertEquals("授权码错误！", ShadowToast.getTextOfLatestToast());
		type(root(auth), R.id.authorize_code_text, "000000");
		click(root(auth), R.id.largess_ok_btn);
		assertEquals("授权成功,只能退货一次,请谨慎操作", ShadowToast.getTextOfLatestToast());
	}
}
