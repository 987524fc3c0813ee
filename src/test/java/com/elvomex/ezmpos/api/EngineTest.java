package com.elvomex.ezmpos.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.bean.User;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine every job runs through: licence gate, log-in verb, transactions, sequences. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void unregisteredDeviceIsRefusedEveryVerb() throws Exception {
		BehindLicence.reset();
		Uoo uoo = UoAction.action(new Uoi("loginSys"), context);
		assertEquals(-999999, uoo.iCode);
		assertEquals("该手机ID未激活", new LoginApi().login("101", "000000", 0));
	}

	@Test
	public void seededManagerLogsInWithItsRoles() throws Exception {
		BehindLicence.open(context);
		assertEquals("success", new LoginApi().login("101", "000000", 0));
		User user = LoginApi.getLoginUser();
		assertEquals("101", user.getUser_id());
		assertTrue(user.getUser_role(), user.getUser_role().contains("收银管理"));
		assertTrue(user.getUser_role(), user.getUser_role().contains("系统设置"));
	}

	@Test
	public void wrongPasswordAndEmptyUserGetTheServiceText() throws Exception {
		BehindLicence.open(context);
		assertEquals("用户名或者密码错误", new LoginApi().login("101", "999999", 0));
		String empty = new LoginApi().login("", "000000", 0);
		assertTrue(empty, empty.contains("用户名"));
	}

	@Test
	public void sequenceHandsOutIncreasingNumbers() throws Exception {
		BehindLicence.open(context);
		long first = Long.parseLong(DataAccess.getSequence("SAAS_SYNCHRONOUS_DATA.QUEUE_NO"));
		long second = Long.parseLong(DataAccess.getSequence("SAAS_SYNCHRONOUS_DATA.QUEUE_NO"));
		assertTrue(second > first);
	}

	/** inputStorage writes the stock-in order first, then refuses the too large quantity: nothing may stay. */
	@Test
	public void failingServiceRollsItsTransactionBack() throws Exception {
		BehindLicence.open(context);
		Row goods = new Row();
		goods.put("GOODS_ID", "1");
		goods.put("goods_name", "水");
		goods.put("NUM", "2000000");
		goods.put("PRICE", "1");
		DataSet detail = new DataSet();
		detail.add(goods);
		Uoi uoi = new Uoi("inputStorage");
		uoi.set("STAFF_ID", "101");
		uoi.set("importDetail", detail);
		Uoo uoo = UoAction.action(uoi, context);
		assertEquals(-600108, uoo.iCode);
		assertEquals(0, count("select count(*) from POS_WAREHOUSE_IMPORT"));
		assertEquals(0, count("select count(*) from SAAS_SYNCHRONOUS_DATA"));
	}

	private static int count(String sql) throws Exception {
		return Integer.parseInt(BehindLicence.value(sql));
	}
}
