package com.elvomex.ezmpos;

import android.content.Context;

import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.utils.StringUtil;
import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;

import java.io.File;
import java.lang.reflect.Field;

import java.sql.Connection;
import java.sql.ResultSet;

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

	/** Fresh database behind the licence check, and the user logged in as {@code LoginActivity} leaves it. */
	public static void login(Context context, String user, String password) throws Exception {
		open(context);
		String result = login(user, password);
		if (!"success".equals(result)) {
			throw new AssertionError(result);
		}
	}

	/** Logs in on the current database, leaving the statics as LoginActivity leaves them; returns the service text. */
	public static String login(String user, String password) {
		String result = new LoginApi().login(user, password, 0);
		if ("success".equals(result)) {
			LoginActivity.storeInfo = new StoreManagerApi().select();
			User u = LoginApi.getLoginUser();
			LoginActivity.userid = u.getUser_id();
			LoginActivity.user_password = password;
			LoginActivity.user_roles = u.getUser_role();
			LoginActivity.roles = StringUtil.getRolesKeyCode(LoginActivity.user_roles);
			MainActivity.userType = null;
		}
		return result;
	}

	/** First column of the first row of a query on the app's database, or null. */
	public static String value(String sql) throws Exception {
		Connection conn = DBConn.getConnection();
		try {
			ResultSet rs = DataAccess.query(sql, conn);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBConn.close(conn);
		}
	}

	/** Engine not initialised, app files gone: as on a device where the app starts for the first time. */
	public static void reset() throws Exception {
		setInited(false);
		File[] files = new File(DB_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private static void setInited(boolean b) throws Exception {
		Field f = UoAction.class.getDeclaredField("_INITED");
		f.setAccessible(true);
		f.setBoolean(null, b);
	}
}
