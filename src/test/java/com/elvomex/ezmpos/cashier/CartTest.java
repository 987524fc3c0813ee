package com.elvomex.ezmpos.cashier;

import static com.elvomex.ezmpos.cashier.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.activity.cashier.ShoppingCardActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.view.dialog.CashierHanddtutyDialog;
import com.elvomex.ezmpos.view.dialog.HangOrderDialog;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.elvomex.ezmpos.view.dialog.OrderDialog;
import com.elvomex.ezmpos.view.dialog.RevisePriceDialog;
import com.elvomex.ezmpos.view.dialog.WaitSettlementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit the cart, order first and pay later, hang an order. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private String type;

	@Before
	public void setUp() throws Exception {
		login();
		type = category("饮品");
	}

	/** A quantity up, a new price with the manager's code, a gift with AUTH_CODE (wrong codes refused), then clear. */
	@Test
	public void editTheCart() throws Exception {
		goods(type, "矿泉水", 2, 10);
		CashierActivity till = till("0");
		ListView goodsList = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> goodsList.getAdapter().getCount() == 1);
		ShoppingCardActivity cart = cart(till, 1);
		ListView list = (ListView) cart.findViewById(R.id.shopping_cart_listview);
		layout(cart);

		click(list.getChildAt(0), R.id.add_btn);
		assertEquals(2.0, EZ_MPOS_Application.shoppingCartGoods.get(0).getGoods_num(), 0.001);
		assertEquals(4.0, Double.parseDouble(text(root(cart), R.id.amount_text)), 0.001);

		// 改价: the store manager's security code
		RevisePriceDialog price = (RevisePriceDialog) popup(cart, list, R.id.revise_price_btn);
		type(root(price), R.id.new_price_text, "1.5");
		type(root(price), R.id.authorize_code_text, "123");
		click(root(price), R.id.revise_ok_btn);
		assertEquals("授权码错误！", ShadowToast.getTextOfLatestToast());
		type(root(price), R.id.authorize_code_text, "000000");
		click(root(price), R.id.revise_ok_btn);
		assertEquals(1.5, EZ_MPOS_Application.shoppingCartGoods.get(0).getGoods_price(), 0.001);

		// 赠送: AUTH_CODE
		LargessDialog gift = (LargessDialog) popup(cart, list, R.id.largess_btn);
		type(root(gift), R.id.authorize_code_text, "999999");
		click(root(gift), R.id.largess_ok_btn);
		assertEquals("授权码错误！", ShadowToast.getTextOfLatestToast());
		type(root(gift), R.id.authorize_code_text, "000000");
		click(root(gift), R.id.largess_ok_btn);
		assertTrue(EZ_MPOS_Application.shoppingCartGoods.get(0).isGive());
		assertEquals(0.0, EZ_MPOS_Application.getAmount(EZ_MPOS_Application.shoppingCartGoods), 0.001);

		click(root(cart), R.id.goods_delete_btn);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("购物车清空成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, EZ_MPOS_Application.shoppingCartGoods.size());
		assertEquals("0", text(root(cart), R.id.amount_text));
	}

	/** PAY_METHOD 2 (order first): 下单 takes the stock, the order waits in 待结算 and is paid later, once, after a short amount is refused. */
	@Test
	public void orderFirstPayLater() throws Exception {
		String water = goods(type, "矿泉水", 2, 10);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("success", new SystemConfigApi().updateSysConfigInfo("PAY_METHOD", "2"));
		CashierActivity till = till("0");
		ListView goodsList = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> goodsList.getAdapter().getCount() == 1);
		ShoppingCardActivity cart = cart(till, 3);
		assertEquals("下单", text(root(cart), R.id.settle_accounts_btn));
		nextSecond();
		click(root(cart), R.id.settle_accounts_btn);
		OrderDialog order = dialog(OrderDialog.class);
		type(root(order), R.id.table_no_et, "8");
		click(root(order), R.id.confirm_btn);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cart.isFinishing());
		// the 订单联 goes to the receipt printer, which is not there: the print ends in its toast
		until(() -> ShadowToast.getTextOfLatestToast().endsWith("连接异常，请检查打印机IP地址是否正确"));
		String no = value("select ORDER_NO from POS_ORDERS where ORDER_STATUS=1 and TABLE_NO='8'");
		assertEquals(7.0, stock(water), 0.001);

		backToTill();
		assertEquals(View.VISIBLE, till.findViewById(R.id.wait_settlement_rl).getVisibility());
		click(root(till), R.id.wait_settlement_rl);
		WaitSettlementDialog pending = dialog(WaitSettlementDialog.class);
		ListView orders = (ListView) pending.findViewById(R.id.wait_settlement_list);
		assertEquals(1, orders.getAdapter().getCount());
		orders.performItemClick(null, 0, 0);
		CheckOutActivity co = open(CheckOutActivity.class, next(till));
		assertEquals(6.0, CheckOutTest.due(co), 0.001);
		type(root(co), R.id.real_money_et, "5");
		click(root(co), R.id.check_out_btn);
		assertEquals("金额不够，不能购买", ShadowToast.getTextOfLatestToast());
		type(root(co), R.id.real_money_et, "6");
		assertEquals(no, CheckOutTest.pay(co));
		assertEquals("4", value("select ORDER_STATUS from POS_ORDERS where ORDER_NO='" + no + "'"));
		assertEquals(6.0, Double.parseDouble(value("select CLOSE_MONEY from POS_ORDERS where ORDER_NO='" + no + "'")), 0.001);
		assertEquals("3", value("select sum(NUM) from POS_ORDER_GOODS where ORDER_NO='" + no + "'"));
		assertEquals(7.0, stock(water), 0.001);
	}

	/** Hang an order, resume it into the cart, hang it again and delete it from the list. */
	@Test
	public void hangResumeAndDelete() throws Exception {
		String water = goods(type, "矿泉水", 2, 10);
		CashierActivity till = till("0");
		ListView goodsList = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> goodsList.getAdapter().getCount() == 1);
		String no = hang(cart(till, 2), "5");
		assertEquals("2|5", value("select ORDER_STATUS||'|'||TABLE_NO from POS_ORDERS where ORDER_NO='" + no + "'"));

		backToTill();
		click(root(till), R.id.guadan_rl);
		CashierHanddtutyDialog hung = dialog(CashierHanddtutyDialog.class);
		ListView list = (ListView) hung.findViewById(R.id.cashier_handuty_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		idle();
		ShoppingCardActivity cart = open(ShoppingCardActivity.class, next(till));
		assertEquals(1, EZ_MPOS_Application.shoppingCartGoods.size());
		assertEquals(2.0, EZ_MPOS_Application.shoppingCartGoods.get(0).getGoods_num(), 0.001);
		click(root(cart), R.id.guandan_btn);
		click(root(dialog(HangOrderDialog.class)), R.id.yes_btn);
		assertEquals("该订单已为挂单状态，不能再挂", ShadowToast.getTextOfLatestToast());

		backToTill();
		// the till shows the resumed cart's total: 2 × 2
		assertEquals(4.0, Double.parseDouble(text(root(till), R.id.goods_money_text)), 0.001);
		click(root(till), R.id.guadan_rl);
		hung = dialog(CashierHanddtutyDialog.class);
		ListView rows = (ListView) hung.findViewById(R.id.cashier_handuty_list);
		click(rows.getAdapter().getView(0, null, rows), R.id.item_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", value("select count(*) from POS_ORDERS where ORDER_NO='" + no + "'"));
		assertEquals(10.0, stock(water), 0.001);
	}

	/** 挂单 on the cart screen with a table number; returns the hung order's number. */
	static String hang(ShoppingCardActivity cart, String table) throws Exception {
		nextSecond();
		click(root(cart), R.id.guandan_btn);
		HangOrderDialog d = dialog(HangOrderDialog.class);
		type(root(d), R.id.table_no_et, table);
		click(root(d), R.id.yes_btn);
		assertEquals("挂单成功", ShadowToast.getTextOfLatestToast());
		return value("select ORDER_NO from POS_ORDERS where ORDER_STATUS=2 and TABLE_NO='" + table + "'");
	}

	/** Long press on the cart's first row, then a button of the popup; returns the dialog it opens. */
	private static android.app.Dialog popup(ShoppingCardActivity cart, ListView list, int button) {
		assertTrue(list.getChildAt(0).findViewById(R.id.shopping_cart_ll).performLongClick());
		click(cart.mPopupWindow.getContentView(), button);
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	private static void layout(android.app.Activity a) {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 1200);
	}
}
