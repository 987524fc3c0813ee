package com.elvomex.ezmpos;

import android.content.Context;

import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;

/**
 * Test helper: leaves the engine as a passed {@code UoAction.init} leaves it. It lets {@code init} run as the app runs
 * it (fresh database and licence file copied from the assets, config read, local mode), which on this unregistered
 * device stops at the licence check with -999999; then it does what {@code init} does after the check and marks the
 * engine initialised. No licence key is made.
 */
public final class BehindLicence {
	public static final String DB_DIR = "/data/data/com.elvomex.ezmpos/db";

	private BehindLicence() {
	}

	/** Fresh app database, engine in local mode behind the licence check. */
	public static void open(Context context) throws Exception {
		reset();
		try {
			UoAction.init(context);
			throw new AssertionError("licence check passed on an unregistered device");
		} catch (JException e) {
			if (e.getCode() != -999999) {
				throw e;
			}
		}
		SystemInit.initDataBase();
		Connection conn = DBConn.getConnection();
		try {
			SystemInit.initSysParams(conn);
			SystemInit.intiInternational(conn);
		} finally {
			DBConn.close(conn);
		}
		setInited(true);
	}

	/** Engine not initialised, app files gone: as on a device where the app starts for the first time. */
	public static void reset() throws Exception {
		setInited(false);
		for (String f : new String[] { "EZPOSV1.db", "EZMPOSDEMO.db", "license.xml" }) {
			new File(DB_DIR, f).delete();
		}
	}

	private static void setInited(boolean b) throws Exception {
		Field f = UoAction.class.getDeclaredField("_INITED");
		f.setAccessible(true);
		f.setBoolean(null, b);
	}
}
