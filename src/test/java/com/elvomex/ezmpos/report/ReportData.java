package com.elvomex.ezmpos.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.report.ReportActicity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.MemberApi;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.Order;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.teltetra.common.utils.CommonUtils;
import com.welmedor.framework.vo.Row;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the report tests: data made through the app's services, and the report screens reached as the user reaches them. */
final class ReportData {
	/**
	 * The category name appears in the export's 大类 column.
	 */
	static final String TYPE = "饮料";
	/** The category's id: operationGoodsType numbers categories itself. */
	static String typeId;

	private ReportData() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fresh database behind the licence check, manager 101 logged in, one goods category. */
	static void login() throws Exception {
		// exportPath is static, and a path left by an earlier test would otherwise carry over into
		// this one.
		ReportActicity.exportPath = "";
		EZ_MPOS_Application.shoppingCartGoods.clear();
		BehindLicence.login(app(), "101", "000000");
		GoodsType t = new GoodsType();
		t.setType_name(TYPE);
		// The same parent id "-1" is used below to list the category and find its id.
		t.setParent_type_id("-1");
		assertEquals("success", new InventoryItemsApi().operationGoodsType(t, 1));
		typeId = null;
		// Keeps the last category named TYPE. If none is found, it stays null.
		for (GoodsType g : new GoodsApi().getGoodsTypes("-1")) {
			typeId = TYPE.equals(g.getType_name()) ? g.getType_id() : typeId;
		}
	}

	/** New goods as GoodsAddActivity saves it (addGoods also books {@code num} in at {@code buy}); returns its id. */
	static String goods(String name, String code, double buy, double sell, int num) throws Exception {
		// Two goods added in the same second would get the same number.
		nextSecond(); // addGoods numbers goods by the clock (HHmmss)
		InventoryItems item = new InventoryItems().setGoods_name(name).setUnit("瓶").setCatalog_id(typeId)
				.setGoods_in_storage_num(num).setPerchasing_price(buy).setSell_price(sell)
				.setGoods_easy_remember_code(code).setGoods_bar_code(code);
		item.setGoods_state("1");
		item.setGoods_printer_ip("");
		Row row = new InventoryItemsApi().addGoodsToStorage(item);
		assertEquals(row.getString("error_msg"), "success", row.getString("result"));
		// The goods id is the HHmmss second it was made in. Storing it keeps nextSecond from
		// handing out that second again.
		lastSecond = row.getString("goods_id"); // the second addGoods took
		return lastSecond;
	}

	/** Stock-out (outputStorage) of {@code num}, as OutInventoryActivity sends it. */
	static void stockOut(String goodsId, int num) {
		InventoryItems item = new InventoryItems().setGoods_id(goodsId).setGoods_out_storage_num(num).setOut_reason("1");
		ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
		list.add(item);
		// outStorage answers with a string; only a non-empty answer is checked.
		assertTrue(new InventoryItemsApi().outStorage(list, "101").length() > 0);
	}

	/** A member of a new level, as the member-card and member screens add them; returns its MEM_NO. */
	static String member(String level, String name, String card, String mobile) throws Exception {
		Uoi uoi = new Uoi("editMemberLevel");
		uoi.set("action", "add");
		uoi.set("LEVEL_NAME", level);
		uoi.set("MIN_SCORE", "0");
		uoi.set("MAX_SCORE", "1000");
		uoi.set("DISCOUNT_RATE", "100");
		assertTrue(UoAction.action(uoi, app()).iCode >= 0);
		Row row = new Row();
		row.put("NAME", name);
		row.put("CARD_NO", card);
		row.put("mobile", mobile);
		// The level is found by name, so each call needs a new level name.
		row.put("MEM_TYPE", one("select level_id from pos_member_level where level_name='" + level + "'"));
		row.put("MEM_CUMTRAPZ", "0");
		assertEquals("success", new MemberApi().insert(row));
		return one("select mem_no from pos_member where card_no='" + card + "'");
	}

	/** A cash sale as CheckOutActivity settles it: balanceAccounts, then jiesuanOder. Bar codes and numbers in pairs. */
	static String sell(String memberNo, Object... goodsAndNum) throws Exception {
		return sale("1", memberNo, goodsAndNum);
	}

	/** A sale paid by {@code payType} (1 cash, 4 credit), settled as {@link #sell} does. */
	static String sale(String payType, String memberNo, Object... goodsAndNum) throws Exception {
		ArrayList<Goods> cart = new ArrayList<Goods>();
		double total = 0;
		int count = 0;
		// Arguments come in pairs of (String bar code, Integer count); anything else throws
		// ClassCastException. For example, ("1001", 2) at 5 gives total 10 and count 2.
		for (int i = 0; i < goodsAndNum.length; i += 2) {
			Goods g = new GoodsApi().getGoodsByGoodsCode((String) goodsAndNum[i], "", 1);
			g.setGoods_num((Integer) goodsAndNum[i + 1]);
			// The favourable price is the full price, so no discount enters the total.
			g.setGoods_favorable(g.getGoods_price());
			cart.add(g);
			total += g.getGoods_price() * (Integer) goodsAndNum[i + 1];
			count += (Integer) goodsAndNum[i + 1];
		}
		// The full yyyyMMddHHmmss stamp is the order number. Its last six digits are the same
		// clock second that goods numbers use.
		String no = nextSecond();
		Order order = new Order(no, "4", 0, count, total, cart);
		order.setOrder_time(CommonUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss"));
		order.setOrder_real_account(total);
		order.setXianjin(total);
		order.setPay_type(payType);
		if (memberNo != null) {
			order.setMember_id(memberNo);
		}
		OrderApi api = new OrderApi();
		assertTrue(api.balanceAccounts(order, 0).iCode >= 0);
		assertEquals("success", api.jiesuanOder(order, false));
		return no;
	}

	/** {@code num} of a one-goods order returned, as OrderRetreatDialog sends it. */
	static void giveBack(String orderNo, int num) {
		OrderApi api = new OrderApi();
		// Takes the first order found and returns only its first goods. The refund is price × num,
		// e.g. 5 × 2 = 10.
		Order order = api.getOrderListFromTradeSearch(orderNo).get(0);
		ArrayList<Goods> goods = api.getOrderGoods(orderNo);
		goods.get(0).setRetutn_goods_num(num);
		order.setOrder_goodList(goods);
		order.setOrder_back_total_money(goods.get(0).getGoods_price() * num);
		order.setOrder_goods_return_num(1);
		assertEquals("success", api.returnGoods(order, order.getMember_id()));
	}

	private static String lastSecond = "";

	/** Goods and order numbers are the clock's HHmmss / yyyyMMddHHmmss: waits for a second not used yet; returns it. */
	private static String nextSecond() throws Exception {
		String stamp;
		// Compares only the HHmmss part, as goods ids have only that. It waits at most about one
		// second.
		while ((stamp = CommonUtils.getCurrentTimeString("yyyyMMddHHmmss")).substring(8).equals(lastSecond)) {
			Thread.sleep(50);
		}
		lastSecond = stamp.substring(8);
		return stamp;
	}

	/** Home screen → 报表 → tab {@code tab} → row {@code row}: the report screen, loaded. */
	static ActivityController<? extends Activity> open(int tab, int row) throws Exception {
		ReportActicity catalogue = catalogue().get();
		catalogue.findViewById(tab).performClick();
		ListView list = (ListView) catalogue.findViewById(R.id.report_list);
		// The row index serves as both position and id.
		list.performItemClick(null, row, row);
		Intent next = shadowOf(catalogue).getNextStartedActivity();
		assertNotNull(next);
		// The screen class is taken from the intent, so any catalogue row can be opened this way.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		settle();
		return screen;
	}

	static ActivityController<ReportActicity> catalogue() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.report_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ReportActicity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ReportActicity.class, intent).setup();
	}

	/** Lets the screen's background service calls answer on the main looper. */
	static void settle() throws Exception {
		// A fixed 20 × 50 ms, about 1 s, with no condition to end early.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until what the user sees is {@code expected} (screens answer from background threads). */
	static void expect(String expected, Callable<String> seen) throws Exception {
		// Up to 100 × 50 ms, about 5 s. The assert then reports the last value seen.
		for (int i = 0; i < 100 && !expected.equals(seen.call()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, seen.call());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String click(Activity a, int id) throws Exception {
		// Reset so the returned toast comes from this click, or is null if it showed none.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Texts of every TextView in the list's rows, joined. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			// Each text is followed by '|' and each row ends in '\n', e.g. "收入报表|\n".
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			// Nested rows go through the nested list's own adapter, not through its child views.
			sb.append('\n').append(rows((ListView) v)); // a list inside a row: its rows as the user sees them
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static String one(String sql) throws Exception {
		return BehindLicence.value(sql);
	}
}
