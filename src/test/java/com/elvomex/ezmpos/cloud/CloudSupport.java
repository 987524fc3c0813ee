package com.elvomex.ezmpos.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.utils.AppManager;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.vo.Row;

import java.io.InputStream;
import java.sql.Connection;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the cloud and network job tests. */
final class CloudSupport {
	static final Context APP = RuntimeEnvironment.getApplication();

	private CloudSupport() {
	}

	/** Manager 101 logged in on a fresh database, the home screen built (config loaded), engine in local mode. */
	static MainActivity home() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(); // its start-up threads (upgrade check, printer settings) use the database
		return main;
	}

	/** Manager 101 logged in on a fresh database, engine in local mode, no screen yet. */
	static void login() throws Exception {
		settle(); // threads of the previous test's screens end before the database is made afresh
		UoAction.setLocalMode();
		// Closes screens that AppManager still holds from the previous test.
		AppManager.getAppManager().finishAllActivity();
		BehindLicence.login(APP, "101", "000000");
		// Preferences left by an earlier test would otherwise carry over.
		EZ_MPOS_Application.sp.edit().clear().commit();
	}

	/** Clicks {@code id} on {@code from} and builds the screen it starts, which must be {@code cls}. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Unlike Till.click, the result is not checked and the looper is not run. If no screen is
		// started, getComponent below throws and the test fails.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Clicks {@code id} as the user does; toasts shown before are forgotten. */
	static void click(Activity a, int id) {
		// Without the reset, toast() could match the same text left by an earlier click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	static void exec(String sql) throws Exception {
		Connection conn = DBConn.getConnection();
		try {
			DataAccess.modify(sql, conn);
		} finally {
			// The connection is closed even when the statement throws.
			DBConn.close(conn);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Runs the main looper until {@code done} holds (background threads and service callbacks finish). */
	static void until(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms, about ten seconds: twice Till's wait, for network round trips.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(done.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks no condition; ten rounds of sleep and idle give background threads about half a
	 * second.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a toast with {@code text}. */
	static void toast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared: a matching toast followed by another is
				// missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String value(String sql) throws Exception {
		return BehindLicence.value(sql);
	}

	static String config(String code) throws Exception {
		return value("select BUSI_CODE_SET from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_CODE='" + code + "'");
	}

	/** Registers a cloud account as RegisterActivity does (verb registCloudUser to SERVER_IP/JsonRequest); returns the cloud's USER_ID. */
	static String register(String email, String password) throws Exception {
		Uoi uoi = new Uoi("registCloudUser");
		uoi.set("email", email);
		uoi.set("password", password);
		uoi.set("pad_serial_no", "");
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		// SERVER_IP comes from the config the home screen loads, so home() must have run first.
		e.sExchangeUrl = MainActivity.sysConMap.get("SERVER_IP") + "/JsonRequest";
		e.sExchangeEncoding = "UTF-8";
		Uoo uoo = UoAction.action(uoi, APP, e);
		// Only iCode 1 counts as registered here, unlike addGoods, which takes any code of 0 or
		// more.
		assertEquals(uoo.sMsg, 1, uoo.iCode);
		return uoo.getString("USER_ID");
	}

	/** Adds goods through the app's verb addGoods; returns its id. */
	static String addGoods(String name, String barcode) throws Exception {
		Row goods = new Row();
		goods.put("GOODS_NAME", name);
		goods.put("SHORTCUT_CODE", barcode);
		goods.put("BAR_CODE", barcode);
		goods.put("TYPE_ID", "10002");
		goods.put("PRICE", "5");
		goods.put("UNIT", "个");
		goods.put("STATUS", "1");
		goods.put("NUM", "0");
		goods.put("PERCHASING_PRICE", "3");
		goods.put("PRINTER_IP", "");
		Uoi uoi = new Uoi("addGoods");
		uoi.set("goods", goods);
		Uoo uoo = UoAction.action(uoi, APP);
		assertEquals(uoo.sMsg, true, uoo.iCode >= 0);
		return uoo.getString("goods_id");
	}

	private static boolean lanStarted;

	/**
	 * The LAN server of a second device: a second copy of the engine (its own class loader, so its own UoAction
	 * state), initialised behind the licence check as BehindLicence leaves it, serving EzMPosServerProxy on 8888.
	 * Call before logging in: its set-up starts from fresh app files.
	 */
	static synchronized void startLanServerOfSecondDevice() throws Exception {
		// Runs once per loaded CloudSupport class; later calls return, and the second server keeps
		// running.
		if (lanStarted) {
			return;
		}
		ClassLoader engine = new SecondEngine(CloudSupport.class.getClassLoader());
		// Called by reflection because the second copy's BehindLicence is a different Class from
		// the one this file imports.
		engine.loadClass(BehindLicence.class.getName()).getMethod("open", Context.class).invoke(null, APP);
		engine.loadClass("com.elvomex.ezmpos.proxy.server.EzMPosServerProxy").getMethod("startupProxy").invoke(null);
		lanStarted = true;
	}

	/** Loads the app's own classes (com.* but the platform's) afresh; the rest from the parent. */
	private static final class SecondEngine extends ClassLoader {
		SecondEngine(ClassLoader parent) {
			super(parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// The Context handed to open must be one Class in both copies, so java.*, android.*
			// and these com. prefixes come from the parent.
			if (!name.startsWith("com.") || name.startsWith("com.android.") || name.startsWith("com.google.")
					|| name.startsWith("com.sun.")) {
				return super.loadClass(name, resolve);
			}
			// findLoadedClass under the per-name lock keeps a class from being defined twice,
			// which defineClass refuses.
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					// The same class bytes, defined by this loader, give the second copy its own
					// static fields.
					try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in == null) {
							// A name with no class file among the parent's resources falls back to
							// the parent's copy.
							return super.loadClass(name, resolve);
						}
						byte[] b = in.readAllBytes();
						c = defineClass(name, b, 0, b.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return c;
			}
		}
	}
}
