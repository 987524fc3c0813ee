package com.elvomex.ezmpos.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.member.MemberCardActicity;
import com.elvomex.ezmpos.activity.member.MemberMainActivity;
import com.elvomex.ezmpos.activity.member.MemberMessageActicity;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.AppManager;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.Row;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the member / promotion job tests: log-in, reaching a screen from the member grid, data made through the app's services, a cashier's sale. */
final class MemberKit {
	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private MemberKit() {
	}

	/** Fresh database, manager 101 logged in, the statics the screens keep reset. */
	static void login(String user, String password) throws Exception {
		// a spinner's setSelection as on a device (Robolectric's default calls the listener with no view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		BehindLicence.login(app(), user, password);
		// These statics survive between tests in one JVM. Resetting them keeps a previous test's
		// choices from leaking in.
		MemberCardActicity.action = 1;
		MemberMessageActicity.action = 1;
		MemberMessageActicity.memberTypeId = null;
		EZ_MPOS_Application.exchangeGoodsList.clear();
		EZ_MPOS_Application.shoppingCartGoods.clear();
		CashierActivity.mOrder = null;
		// Finishes activities left by an earlier test.
		AppManager.getAppManager().finishAllActivity();
		ShadowToast.reset();
		// Forces open() to build a new home screen and member grid in this test.
		grid = null;
	}

	private static MemberMainActivity grid;

	/**
	 * 会员 on the home screen (built once per test), then the cell of the member grid at {@code cell}: the screen it
	 * starts. The home screen's own start-up thread is let finish before its onResume reads the database: the test's
	 * SQLite runs every statement on one worker, so two threads in transactions at once would wait for each other.
	 */
	static Activity open(int cell) throws Exception {
		if (grid == null) {
			org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
			// Runs between create() and start(): the start-up threads must finish before onResume
			// reads the database.
			joinThreads("com.elvomex.ezmpos.activity.MainActivity");
			MainActivity main = c.start().postCreate(null).resume().visible().get();
			main.findViewById(R.id.member_img).performClick();
			Intent toGrid = shadowOf(main).getNextStartedActivity();
			grid = Robolectric.buildActivity(MemberMainActivity.class, toGrid).setup().get();
		}
		GridView gv = (GridView) grid.findViewById(R.id.member_gridview);
		// The cell as the adapter builds it. Its click listener is the one the screen sets.
		gv.getAdapter().getView(cell, null, gv).findViewById(R.id.main_item_img).performClick();
		return start(shadowOf(grid).getNextStartedActivity());
	}

	/** Waits for the threads {@code cls} started (its anonymous Thread subclasses) or now running its code. */
	static void joinThreads(String cls) throws Exception {
		// A snapshot: threads started after it are not waited for.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			// Anonymous Thread subclasses are named cls$1, cls$2 and so on. A frame also matches
			// any class whose name begins with cls.
			boolean ours = t.getClass().getName().startsWith(cls + "$");
			for (StackTraceElement f : e.getValue()) {
				ours |= f.getClassName().startsWith(cls);
			}
			if (ours && t != Thread.currentThread()) {
				// Each join is bounded at 10 s. A thread still running afterwards is left, and the
				// loop goes on.
				t.join(10000);
			}
		}
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs what onCreate and onResume posted before the caller looks at the screen.
		idle();
		return a;
	}

	static void idle() throws Exception {
		// A fixed pause of about 100 ms with no condition, for steps that show nothing to wait on.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the background service threads answer until {@code done} holds (bounded). */
	static void waitUntil(String what, Callable<Boolean> done) throws Exception {
		// 150 rounds of 50 ms is about 7.5 s. The looper idles before each check so results posted
		// to the main thread count.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what + "; latest toast: " + ShadowToast.getTextOfLatestToast());
	}

	static void waitToast(final String text) throws Exception {
		// Only the latest toast is compared. A match followed by another toast does not count.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		// performClick is false when the view has no click listener. The test fails here rather
		// than at a later, less telling assertion.
		assertTrue("not clickable: " + v, v.performClick());
	}

	/** Presses a row's button in a list the screen fills (the row as the adapter builds it). */
	static void clickInRow(ListView list, int row, int id) {
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	/** First column of the first row, or null. */
	static String one(String sql) throws Exception {
		return BehindLicence.value(sql);
	}

	static double num(String sql) throws Exception {
		String s = one(sql);
		// No row counts as 0.
		return s == null ? 0 : Double.parseDouble(s);
	}

	static Uoo call(Uoi uoi) throws Exception {
		Uoo uoo = UoAction.action(uoi, app());
		// A negative iCode is a failure. The service name, code and message go into the failure
		// text.
		assertTrue(uoi.sService + ": " + uoo.iCode + " " + uoo.sMsg, uoo.iCode >= 0);
		return uoo;
	}

	/** A member level through the service the 会员卡 screen uses. */
	static String level(String name, String discount) throws Exception {
		Uoi uoi = new Uoi("editMemberLevel");
		uoi.set("action", "add");
		uoi.set("LEVEL_NAME", name);
		// The score range 0–10000 takes in a new member with no points.
		uoi.set("MIN_SCORE", "0");
		uoi.set("MAX_SCORE", "10000");
		uoi.set("DISCOUNT_RATE", discount);
		call(uoi);
		// Looked up by name, so level names must differ within a test.
		return one("select LEVEL_ID from POS_MEMBER_LEVEL where LEVEL_NAME='" + name + "'");
	}

	/** A member through the service the 会员 screen uses; returns MEM_NO. */
	static String member(String name, String card, String levelId) throws Exception {
		Row row = new Row();
		row.put("NAME", name);
		row.put("CARD_NO", card);
		row.put("mobile", "13800138000");
		row.put("MEM_TYPE", levelId);
		row.put("MEM_CUMTRAPZ", "");
		Uoi uoi = new Uoi("editMember");
		uoi.set("action", "insert");
		uoi.set("member", row);
		call(uoi);
		// Looked up by CARD_NO, so members in one test need distinct cards (8001, 8002).
		return one("select MEM_NO from POS_MEMBER where CARD_NO='" + card + "'");
	}

	/** A top-level goods category through the service the category screen uses; returns TYPE_ID. */
	static String category(String name) throws Exception {
		Uoi uoi = new Uoi("eidtGoodsCategory");
		uoi.set("action", "insert");
		uoi.set("TYPE_NAME", name);
		call(uoi);
		return one("select TYPE_ID from POS_GOODS_TYPE where TYPE_NAME='" + name + "'");
	}

	/** Goods added as the stock screens add them, then {@code stock} taken in; returns GOODS_ID. */
	static String goods(String name, double price, int stock, String typeId) throws Exception {
		InventoryItems item = new InventoryItems();
		item.setGoods_name(name);
		item.setSell_price(price);
		// The purchase price is half the sell price, e.g. 5 → 2.5.
		item.setPerchasing_price(price / 2);
		item.setUnit("个");
		item.setGoods_state("1");
		item.setCatalog_id(typeId);
		item.setGoods_printer_ip("");
		item.setGoodsType("1");
		item.setStoreGoods("1");
		String before = one("select max(GOODS_ID) from POS_GOODS");
		Row r = new InventoryItemsApi().addGoodsToStorage(item);
		assertEquals(r.toString(), "success", r.getString("result"));
		String id = r.getString("goods_id");
		if (id.equals(before)) { // goods numbers are the time to the second
			throw new AssertionError("same goods number twice");
		}
		item.setGoods_id(id);
		item.setGoods_in_storage_num(stock);
		ArrayList<InventoryItems> in = new ArrayList<InventoryItems>();
		in.add(item);
		assertTrue(new InventoryItemsApi().inStorage(in, "101").length() > 0);
		// One second makes sure the next goods gets a different number.
		Thread.sleep(1000);
		return id;
	}

	/** The cashier's check-out: accountOrder (promotions worked out) then updateAccountOrder, as CheckOutActivity does it. */
	static Uoo sell(String memNo, String goodsId, double price, int num) throws Exception {
		Goods g = new Goods();
		g.setGoods_id(goodsId);
		g.setGoods_price(price);
		g.setGoods_num(num);
		g.setGoods_subtotal(price * num);
		g.setGoods_unit("个");
		g.setGoodsType("1");
		ArrayList<Goods> cart = new ArrayList<Goods>();
		cart.add(g);
		Order order = new Order("", "", 0, 0, 0, cart);
		// The order number comes from milliseconds, so two sales need different milliseconds.
		order.setOrder_id("T" + System.currentTimeMillis());
		order.setOrder_time(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		order.setMember_id(memNo);
		order.setStaff_id("101");
		order.setPay_type("1");
		order.setGoods_count(num);
		order.setOrder_total_account(price * num);
		order.setOrder_real_account(price * num);
		order.setXianjin(price * num);
		OrderApi api = new OrderApi();
		Uoo uoo = api.balanceAccounts(order, 0);
		assertTrue("accountOrder " + uoo.iCode + " " + uoo.sMsg, uoo.iCode >= 0);
		// The price after promotions becomes both totals before the settlement call.
		order.setOrder_total_account(Double.parseDouble(uoo.getString("order_new_price")));
		order.setOrder_real_account(order.getOrder_total_account());
		assertEquals("success", api.jiesuanOder(order, false));
		// Kept for tests that look up the sale by its order number.
		lastOrder = order.getOrder_id();
		return uoo;
	}

	static String lastOrder;

	/** Picks entry {@code i} of the 更多 popup the screen just opened. */
	static void pickMore(int i) {
		android.widget.PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		ListView choices = (ListView) ((android.view.ViewGroup) pop.getContentView()).getChildAt(0);
		choices.performItemClick(null, i, i);
	}

	/** A sheet written with POI (.xls, 2003 format): first row the titles, numbers where the text parses as one. */
	static java.io.File xls(String[][] rows) throws Exception {
		org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
		org.apache.poi.hssf.usermodel.HSSFSheet sheet = wb.createSheet("sheet1");
		for (int r = 0; r < rows.length; r++) {
			org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// The title row is always text. In later rows, text of digits and dots is written
				// as a number.
				if (r > 0 && rows[r][c].matches("[0-9.]+")) {
					row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
				} else {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
		}
		// The caller owns the temp file; it is not deleted here.
		java.io.File f = java.io.File.createTempFile("import", ".xls");
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}
}
