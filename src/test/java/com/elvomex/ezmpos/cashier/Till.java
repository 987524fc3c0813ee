package com.elvomex.ezmpos.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.view.dialog.HanddutyDialog;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cashier test steps: goods made through the app's own services, the till opened as a cashier opens it. */
final class Till {
	static final Context APP = RuntimeEnvironment.getApplication();

	private Till() {
	}

	/** Fresh database, manager 101 logged in as LoginActivity leaves it, no cart left from an earlier test. */
	static void login() throws Exception {
		// BehindLicence.login gives a fresh database. The static fields set after it outlive a
		// test in the same JVM, so each is put back here.
		BehindLicence.login(APP, "101", "000000");
		// Set the way LoginActivity sets it; the screens read this static field instead of asking
		// the API again.
		LoginActivity.machine = StoreManagerApi.getMachineIMEICode();
		// A cart, order or prompt left from an earlier test would change what the till shows and
		// what a sale writes.
		EZ_MPOS_Application.shoppingCartGoods.clear();
		EZ_MPOS_Application.order_id = null;
		CashierActivity.mOrder = null;
		CashierActivity.prompt = -1;
	}

	/** Runs the main looper until the condition holds (screens answer on it from background threads). */
	static void until(BooleanSupplier condition) throws Exception {
		// At most 100 rounds with a 50 ms sleep each, so about five seconds plus the time the
		// looper spends running.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		// The latest toast goes into the message because it is what the screen last told the user.
		fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A wrong screen fails here by name, not later as a cast error or odd behaviour.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume. The idle after it runs what
		// those steps posted.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	static Intent next(Activity a) {
		// This takes the intent off Robolectric's queue: a second call returns the next one
		// started, or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("no screen started", i != null);
		return i;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		// performClick returns false when the view has no click listener, so a button with no
		// handler fails the test.
		assertTrue(root.findViewById(id).performClick());
		idle();
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static View root(Dialog d) {
		return d.getWindow().getDecorView();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The latest shown dialog of that kind (a service call may show its progress dialog on top). */
	static <T extends Dialog> T dialog(Class<T> cls) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (cls.isInstance(shown.get(i))) {
				return cls.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/** A row of a list as the list shows it. */
	static View row(ListView list, int position) {
		// With a null convertView the adapter builds a fresh row each call. Clicks act on that new
		// view, bound to the position, not on the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The till screen's controller, to pause and resume it as the screens opened on top of it close. */
	static org.robolectric.android.controller.ActivityController<CashierActivity> tillScreen;

	/** Home → 收银 → (first time) go on duty with the float money → the till. */
	static CashierActivity till(String floatMoney) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(root(main), R.id.cashier_img);
		Intent intent = next(main);
		// Any screen but the duty screen is taken to be the till; openTill asserts that.
		if (!intent.getComponent().getClassName().endsWith("HandDutyActivity")) {
			return openTill(intent);
		}
		Activity duty = open(com.elvomex.ezmpos.activity.cashier.HandDutyActivity.class, intent);
		type(root(duty), R.id.entry_handduty_monty_edit, floatMoney);
		click(root(duty), R.id.handduty_btn);
		// The till's intent is read only after the float is confirmed in this dialog.
		HanddutyDialog d = dialog(HanddutyDialog.class);
		click(root(d), R.id.handduty_ok_btn);
		idle();
		return openTill(next(duty));
	}

	private static CashierActivity openTill(Intent intent) {
		assertEquals(CashierActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is kept, not just the activity, so backToTill can drive its lifecycle.
		tillScreen = Robolectric.buildActivity(CashierActivity.class, intent).setup();
		idle();
		return tillScreen.get();
	}

	/** Back on the till after a screen on top of it closed. */
	static void backToTill() {
		// Pause then resume replays a screen on top finishing, so the till's resume work runs
		// again.
		tillScreen.pause().resume();
		idle();
	}

	/** {@code n} of the till's first goods into the cart, then 结算: the cart screen. */
	static com.elvomex.ezmpos.activity.cashier.ShoppingCardActivity cart(CashierActivity till, int n) throws Exception {
		ListView list = (ListView) till.findViewById(R.id.goods_listview);
		for (int i = 0; i < n; i++) {
			// Always row 0, so the cart gets n of the same goods.
			click(row(list, 0), R.id.add_btn);
		}
		click(root(till), R.id.go_settle_accounts_btn);
		return open(com.elvomex.ezmpos.activity.cashier.ShoppingCardActivity.class, next(till));
	}

	// ---- data through the app's own services ----

	/** A first-level category as the category screen adds it; returns its id. */
	static String category(String name) {
		GoodsType t = new GoodsType();
		t.setType_name(name);
		// Parent "-1" makes it first-level; getGoodsTypes("-1") lists those.
		t.setParent_type_id("-1");
		assertEquals("success", new InventoryItemsApi().operationGoodsType(t, 1));
		// The service answers only "success", so the id is found by name; two categories with one
		// name give the first listed.
		for (GoodsType g : new GoodsApi().getGoodsTypes("-1")) {
			if (name.equals(g.getType_name())) {
				return g.getType_id();
			}
		}
		throw new AssertionError("category not listed: " + name);
	}

	private static String lastGoods = "";

	/**
	 * Goods as GoodsAddActivity saves them, then stock put in through inputStorage; returns the goods id. addGoods
	 * numbers goods by the clock (HHmmss), so a second goods waits for the next second, as a person typing would.
	 */
	static String goods(String type, String name, double price, int stock) throws Exception {
		// The id is compared with the clock's HHmmss. If the last goods got "101507" at 10:15:07,
		// a call in that second sleeps in 50 ms steps until 10:15:08. "" never matches a time.
		while (new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date()).equals(lastGoods)) {
			Thread.sleep(50);
		}
		InventoryItems item = new InventoryItems();
		item.setGoods_name(name);
		item.setCatalog_id(type);
		item.setUnit("个");
		item.setGoods_easy_remember_code(name);
		item.setSell_price(price);
		item.setPerchasing_price(price / 2);
		// Goods start with no stock. Any stock comes only through inStorage, the way the app books
		// it in.
		item.setGoods_in_storage_num(0);
		item.setGoods_state("1");
		item.setStoreGoods("1");
		item.setGoods_printer_ip("0"); // the screen's "no kitchen printer" entry
		InventoryItemsApi api = new InventoryItemsApi();
		Row row = api.addGoodsToStorage(item);
		// On failure the service's error_msg becomes the assertion message.
		assertEquals(row.getString("error_msg"), "success", row.getString("result"));
		String id = row.getString("goods_id");
		lastGoods = id;
		// A stock of 0 or less books nothing in, so the goods stay at 0.
		if (stock > 0) {
			InventoryItems in = new InventoryItems();
			in.setGoods_id(id);
			in.setGoods_name(name);
			in.setSell_price(price);
			in.setPerchasing_price(price / 2);
			in.setGoods_in_storage_num(stock);
			ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
			list.add(in);
			// inStorage answers with a string; any non-empty answer is taken as done.
			assertTrue(api.inStorage(list, "101").length() > 0);
		}
		return id;
	}

	/** A package (组合) as AssembleGoodsActivity saves it: the components in one group. */
	static void makePackage(String goodsNo, String group, String... parts) throws Exception {
		DataSet ds = new DataSet();
		for (String p : parts) {
			Row r = new Row();
			r.put("goods_id", p);
			// Each component counts once, and all share the one group.
			r.put("goods_num", "1");
			r.put("goods_cate", group);
			ds.add(r);
		}
		Uoi uoi = new Uoi("saveCombinationGoods");
		uoi.set("goods_no", goodsNo);
		uoi.set("include_goods", ds);
		uoi.set("GOODS_TYPE", "2");
		call(uoi);
	}

	/** Spec prices as MoreAttributeDialog saves them, on a template of the shop's edition. */
	static void makeSpec(String goodsNo, String title, String values, String prices) throws Exception {
		// The spec template must be of the shop's edition, so the edition is read from the config,
		// not fixed here.
		String softVer = value("select BUSI_CODE_SET from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_CODE='SOFT_VER'");
		Uoi t = new Uoi("editGoodsExtendItem");
		t.set("action", "add");
		t.set("softver", softVer);
		t.set("title", title);
		t.set("can_value", values);
		call(t);
		// Values are comma-separated. The title is repeated once per value so both lists pair up
		// by position: title "size" with "S,M,L" gives "size,size,size".
		int n = values.split(",").length;
		StringBuilder titles = new StringBuilder(title);
		for (int i = 1; i < n; i++) {
			titles.append(',').append(title);
		}
		Uoi uoi = new Uoi("editBatchGoodsPropertyPrice");
		uoi.set("goods_no", goodsNo);
		uoi.set("soft_ver", softVer);
		uoi.set("property_category", titles.toString());
		uoi.set("goods_price", prices);
		uoi.set("property", values);
		call(uoi);
	}

	/** A member level as the member-card screen adds it (editMemberLevel add); returns LEVEL_ID. */
	static String level(String name, String discount) throws Exception {
		Uoi uoi = new Uoi("editMemberLevel");
		uoi.set("action", "add");
		uoi.set("LEVEL_NAME", name);
		uoi.set("MIN_SCORE", "0");
		uoi.set("MAX_SCORE", "1000");
		uoi.set("DISCOUNT_RATE", discount);
		call(uoi);
		// The service returns no id, so LEVEL_ID is read back by name.
		return value("select LEVEL_ID from POS_MEMBER_LEVEL where LEVEL_NAME='" + name + "'");
	}

	/** A member as the member screen adds it (editMember insert); returns MEM_NO. */
	static String member(String level, String cardNo, String mobile) throws Exception {
		Row m = new Row();
		m.put("CARD_NO", cardNo);
		m.put("MEM_TYPE", level);
		m.put("NAME", "张三");
		m.put("mobile", mobile);
		Uoi uoi = new Uoi("editMember");
		uoi.set("action", "insert");
		uoi.set("member", m);
		call(uoi);
		return value("select MEM_NO from POS_MEMBER where CARD_NO='" + cardNo + "'");
	}

	private static String lastSecond = "";

	/** Order numbers are the clock's yyyyMMddHHmmss: a next order waits for the next second, as a next customer would. */
	static void nextSecond() throws Exception {
		// Only HHmmss is compared; the date part cannot change within a test. The second recorded
		// is the one this call returns in, so the next call waits only if it is still that second.
		while (new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date()).equals(lastSecond)) {
			Thread.sleep(50);
		}
		lastSecond = new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
	}

	static Uoo call(Uoi uoi) throws Exception {
		Uoo uoo = UoAction.action(uoi, APP);
		// Any iCode of 0 or more counts as done. A negative code fails with the service name, code
		// and message.
		assertTrue(uoi.sService + ": " + uoo.iCode + " " + uoo.sMsg, uoo.iCode >= 0);
		return uoo;
	}

	// ---- what the database holds ----

	static String value(String sql) throws Exception {
		return BehindLicence.value(sql);
	}

	static double number(String sql) throws Exception {
		String v = value(sql);
		// No row reads as 0, so goods never booked into storage show a stock of 0.
		return v == null ? 0 : Double.parseDouble(v);
	}

	static double stock(String goodsId) throws Exception {
		return number("select NUM from POS_WAREHOUSE_STORAGE where GOODS_ID='" + goodsId + "'");
	}
}
