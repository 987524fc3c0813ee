package com.elvomex.ezmpos.inventory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsAddActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.welmedor.framework.vo.Row;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What a stock keeper does in every inventory test: log in, open 库存 from the main screen, pick a grid cell. */
final class StockKeeper {
	/** Grid cells of InventoryActivity. */
	static final int STOCK = 0, CATEGORY = 1, ADD = 2, STOCK_IN = 3, STOCK_OUT = 4, COUNT = 5;

	private StockKeeper() {
	}

	/** Manager 101 logged in on a fresh database, on the main screen. */
	static MainActivity login() throws Exception {
		BehindLicence.login(RuntimeEnvironment.getApplication(), "101", "000000");
		EZ_MPOS_Application.goodList.clear(); // goods picked on the stock-in / stock-out / package screens
		EZ_MPOS_Application.inStorageList.clear();
		EZ_MPOS_Application.outStorageList.clear();
		EZ_MPOS_Application.checkDetailGoodsList.clear(); // and on the stock count screens
		EZ_MPOS_Application.checkPlan = null;
		InventoryMainActivity.isSearch = false;
		InventoryMainActivity.action = 0;
		GoodsClassifyActivity.action = GoodsClassifyActivity.NEXT_CLASS_ACTION;
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> { // the keeper waits on the main screen until its start-up work (DB upgrade, printers) is done
			for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
				if (java.util.Arrays.toString(st).contains("MainActivity$")) {
					return false;
				}
			}
			return true;
		});
		return m;
	}

	/** Main screen → 库存: the inventory grid (its banner names the goods low on stock). */
	static InventoryActivity grid(MainActivity main) {
		main.findViewById(R.id.inventory_img).performClick();
		return open(InventoryActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Taps a cell of the inventory grid and opens the screen it starts. */
	static <T extends Activity> T tap(InventoryActivity grid, int cell, Class<T> cls) {
		GridView g = grid.findViewById(R.id.inventory_main_gridview);
		g.getAdapter().getView(cell, null, g).findViewById(R.id.main_item_img).performClick();
		return open(cls, shadowOf(grid).getNextStartedActivity());
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return start(cls, intent).get();
	}

	/** Opens the screen an intent starts, keeping its controller (to come back to it after a screen it started). */
	static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		assertNotNull("no screen started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The started screen, once the screen it started has closed: it shows again (onResume). */
	static <T extends Activity> T back(ActivityController<T> c) {
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Stock list → the row of that goods → edit: GoodsAddActivity in edit mode. */
	static GoodsAddActivity edit(MainActivity main, int count, String name) throws Exception {
		InventoryMainActivity stock = tap(grid(main), STOCK, InventoryMainActivity.class);
		ListView list = stock.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == count);
		click(row(list, find(list, R.id.goods_name_text, name)).findViewById(R.id.inventory_item_right_edit_text));
		return open(GoodsAddActivity.class, shadowOf(stock).getNextStartedActivity());
	}

	/** Position of the row whose view {@code id} shows {@code text}. */
	static int find(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i, id).equals(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The latest shown dialog of that kind (a service call may show its progress dialog on top). */
	static <T extends android.app.Dialog> T dialog(Class<T> cls) {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (cls.isInstance(shown.get(i))) {
				return cls.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/** Picks entry {@code pos} of the "more" popup just shown (a list in a LinearLayout). */
	static void popup(int pos) {
		android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) ((android.view.ViewGroup) w.getContentView()).getChildAt(0);
		pick(list, pos);
	}

	/** Types into a row's number field as a keeper does: it takes the focus first (the screens read typing only then). */
	static void typeFocused(View row, int id, String s) {
		android.widget.EditText e = row.findViewById(id);
		assertTrue(e.requestFocus());
		e.setText(s);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a screen out as the device would draw it, so lists have their child views. */
	static void layout(Activity a) {
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 1280, 800);
	}

	/** Lets background work and the main looper run until the condition holds (bounded). */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	static void idle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The latest toast, once the main looper has run what the last tap posted. */
	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Text of view {@code id} in row {@code pos} of a list, as drawn by its adapter. */
	static String rowText(AdapterView<?> list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** Row view {@code pos} of a list, as drawn by its adapter. */
	static View row(AdapterView<?> list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	static void pick(AdapterView<?> list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view and lets the main looper run what the tap posted (dialog buttons, dismiss listeners). */
	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A top-level category made through the app's service; returns its id. */
	static String category(String name) throws Exception {
		GoodsType type = new GoodsType();
		type.setType_name(name);
		type.setParent_type_id("-1");
		String r = new InventoryItemsApi().operationGoodsType(type, 1);
		assertTrue(r, "success".equals(r));
		return value("select type_id from pos_goods_type where type_name='" + name + "'");
	}

	/** A goods with opening stock made through the app's addGoods service; returns its id. */
	static String goods(String name, String typeId, String barCode, double buy, double price, int num, String min)
			throws Exception {
		InventoryItems item = new InventoryItems();
		item.setGoods_name(name);
		item.setCatalog_id(typeId);
		item.setGoods_bar_code(barCode);
		item.setGoods_easy_remember_code(barCode);
		item.setPerchasing_price(buy);
		item.setSell_price(price);
		item.setUnit("个");
		item.setGoods_in_storage_num(num);
		item.setMinStore(min);
		item.setGoods_state("1");
		item.setStoreGoods("1");
		item.setGoods_printer_ip("0");
		Row row = new InventoryItemsApi().addGoodsToStorage(item);
		assertTrue(String.valueOf(row.get("error_msg")), "success".equals(row.getString("result")));
		Thread.sleep(1000); // goods ids are the time of day (HHmmss): a keeper adds one goods a second at most
		return row.getString("goods_id");
	}

	static String value(String sql) throws Exception {
		return BehindLicence.value(sql);
	}

	static String stock(String goodsId) throws Exception {
		return value("select num from pos_warehouse_storage where goods_id='" + goodsId + "'");
	}

	static GoodsApi goodsApi() {
		return new GoodsApi();
	}
}
