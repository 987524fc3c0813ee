package com.elvomex.ezmpos.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.view.dialog.OrderDialog;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the printing tests: the logged-in home screen, goods, a sale at the check-out screen, a shift. */
final class Printing {
	/**
	 * The Robolectric application, passed to every service call and screen these helpers make.
	 */
	static final Context CONTEXT = RuntimeEnvironment.getApplication();

	private Printing() {
	}

	/** Fresh database, user 101 logged in, the home screen; then the given config rows saved (the receipt settings' verb) and re-read. */
	static MainActivity home(String... config) throws Exception {
		// Static fields keep their values from one test to the next in the same run, so each one
		// the sale and print screens read is reset here after the new login.
		BehindLicence.login(CONTEXT, "101", "000000");
		EZ_MPOS_Application.shoppingCartGoods.clear();
		EZ_MPOS_Application.order_id = null;
		EZ_MPOS_Application.sp.edit().clear().commit();
		CashierActivity.mOrder = null;
		CheckOutActivity.tableNo = "";
		CheckOutActivity.memo = "";
		OrderDialog.TITLE = "";
		MainActivity.printBean = null;
		// Activities left open by an earlier test are finished before the new home screen is
		// built.
		AppManager.getAppManager().finishAllActivity();
		ShadowToast.reset();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen fills printBean and its printer list from a background thread, so the
		// config below is saved only after that load.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.printBean != null && MainActivity.printBean.getPrinterSetInfoList() != null;
			}
		});
		// The config comes in key/value pairs, for example "PRINT_RECEIPT", "1&3". An odd count
		// fails on config[i + 1].
		for (int i = 0; i < config.length; i += 2) {
			assertEquals("success", new SystemConfigApi().updateSysConfigInfo(config[i], config[i + 1]));
		}
		// Re-read so the home screen uses the rows just saved.
		home.getSysConfig();
		return home;
	}

	/** Runs the main looper until {@code done}, as the app's background threads post their results to it. */
	static void await(Callable<Boolean> done) throws Exception {
		// Each round runs what is posted to the main looper and then checks. 200 rounds of 50 ms
		// is about 10 s before the test fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Waits for the toast {@code text} (shown after a background print). */
	static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Idling after the click lets the handlers it posts run before the caller checks anything.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view, int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A goods in stock, added as the goods screen adds it; {@code printerId} binds its kitchen printer, null picks the
	 * screen's first printer choice, "0" (the seeded default printer's id).
	 */
	static String goods(String name, double price, String printerId) throws Exception {
		// The category is looked up first, so a second call in the same database reuses it instead
		// of adding another.
		String typeId = one("select TYPE_ID from POS_GOODS_TYPE where TYPE_NAME='饮品'");
		if (typeId == null) {
			GoodsType type = new GoodsType();
			type.setType_name("饮品");
			assertEquals("success", new InventoryItemsApi().operationGoodsType(type, 1));
			typeId = one("select TYPE_ID from POS_GOODS_TYPE where TYPE_NAME='饮品'");
		}
		Thread.sleep(1100); // the service numbers goods by the time of day (HHmmss)
		InventoryItems item = new InventoryItems();
		item.setGoods_name(name);
		item.setUnit("瓶");
		item.setCatalog_id(typeId);
		item.setGoods_in_storage_num(100);
		item.setPerchasing_price(1);
		item.setSell_price(price);
		item.setGoods_state("1");
		item.setGoodsType("1");
		// Null binds "0", the seeded default printer.
		item.setGoods_printer_ip(printerId == null ? "0" : printerId);
		com.welmedor.framework.vo.Row row = new InventoryItemsApi().addGoodsToStorage(item);
		assertEquals(row.getString("error_msg"), "success", row.getString("result"));
		return row.getString("goods_id");
	}

	/** A network printer set as the printer screen saves it (printersService, action edit, no number: added). */
	static String addPrinter(String title, String ip) throws Exception {
		Uoi input = new Uoi("printersService");
		input.set("action", "edit");
		input.set("TITLE", title);
		input.set("PRINTER_IP", ip);
		input.set("DefaultPrinter", "0");
		input.set("PaperWidth", "58");
		input.set("STATUS", "1");
		input.set("PRINTER_TYPE", "1");
		Uoo uoo = UoAction.action(input, CONTEXT);
		// A negative iCode means the service failed; sMsg becomes the assertion message.
		assertEquals(uoo.sMsg, true, uoo.iCode >= 0);
		// The id is read back by title, so each printer added in one test needs its own title.
		return one("select PRINTER_ID from POS_PRINTERS where TITLE='" + title + "'");
	}

	/** A member on a level of {@code discount} (90: 9折), saved as the member services save them; returns the card number. */
	static String member(String card, String discount) throws Exception {
		Uoi level = new Uoi("editMemberLevel");
		level.set("action", "add");
		level.set("LEVEL_NAME", "金卡");
		level.set("MIN_SCORE", "0");
		level.set("MAX_SCORE", "1000");
		level.set("DISCOUNT_RATE", discount);
		assertEquals(true, UoAction.action(level, CONTEXT).iCode >= 0);
		com.welmedor.framework.vo.Row m = new com.welmedor.framework.vo.Row();
		m.put("CARD_NO", card);
		m.put("MEM_TYPE", one("select LEVEL_ID from POS_MEMBER_LEVEL where LEVEL_NAME='金卡'"));
		m.put("NAME", "张三");
		m.put("mobile", "13800000001");
		Uoi member = new Uoi("editMember");
		member.set("action", "insert");
		member.set("member", m);
		assertEquals(true, UoAction.action(member, CONTEXT).iCode >= 0);
		return card;
	}

	/** Puts goods in the cart as the cashier screen does, then opens the check-out screen as 去结算 does. */
	static CheckOutActivity checkOut(int num, String... goodsIds) throws Exception {
		EZ_MPOS_Application.shoppingCartGoods.clear();
		for (String id : goodsIds) {
			Goods g = new GoodsApi().getGoodsByGoodsCode(id, "", 2);
			g.setGoods_num(num);
			EZ_MPOS_Application.shoppingCartGoods.add(g);
		}
		// Cleared so initOrder builds a new order. The cart list itself, not a copy, then becomes
		// the order's goods.
		CashierActivity.mOrder = null;
		new CashierActivity().initOrder();
		CashierActivity.mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);
		CashierActivity.mOrder.setOrder_state("");
		return Robolectric.buildActivity(CheckOutActivity.class).setup().get();
	}

	/** Pays cash at the check-out screen with the receipt box ticked; returns the new order number. */
	static String pay(CheckOutActivity checkOut, String cash) throws Exception {
		((android.widget.CheckBox) checkOut.findViewById(R.id.is_print_ticket_cb)).setChecked(true);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		((android.widget.EditText) checkOut.findViewById(R.id.real_money_et)).setText(cash);
		Thread.sleep(1100); // order numbers are the time to the second
		click(checkOut, R.id.check_out_btn);
		// The new order is the highest ORDER_NO. This holds because order numbers follow the clock
		// and the sleep above keeps each sale in a new second.
		return one("select max(ORDER_NO) from POS_ORDERS");
	}

	/** Goes on duty as HandDutyActivity does on first entry, then opens the shift details screen. */
	static HandDutyActivity onDuty() throws Exception {
		HandDutyActivity first = Robolectric.buildActivity(HandDutyActivity.class).setup().get();
		click(first, R.id.handduty_btn);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.handduty_ok_btn);
		// Exactly one shift row, as the database is fresh.
		assertEquals("1", one("select count(*) from POS_CASHER_SCHEDULE"));
		// A second instance is built now that a shift exists, and the caller uses it as the
		// details screen.
		return Robolectric.buildActivity(HandDutyActivity.class).setup().get();
	}

	/** The last bytes of a print job, as signed bytes. */
	static byte[] tail(byte[] job, int n) {
		// n larger than the job gives a negative start index, and copyOfRange throws.
		return java.util.Arrays.copyOfRange(job, job.length - n, job.length);
	}

	static String gbk(byte[] bytes) {
		// Jobs are decoded as GBK, the charset the slips' Chinese text is checked in.
		return new String(bytes, Charset.forName("GBK"));
	}

	static String one(String sql) throws Exception {
		return BehindLicence.value(sql);
	}
}
