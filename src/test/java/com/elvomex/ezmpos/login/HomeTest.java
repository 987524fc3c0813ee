package com.elvomex.ezmpos.login;

import static com.elvomex.ezmpos.login.Steps.click;
import static com.elvomex.ezmpos.login.Steps.next;
import static com.elvomex.ezmpos.login.Steps.open;
import static com.elvomex.ezmpos.login.Steps.toast;
import static com.elvomex.ezmpos.login.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.activity.setting.SettingUserCoreActivity;
import com.elvomex.ezmpos.api.EmployeesApi;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.Row;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home screen and log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Steps.reset();
		sp = EZ_MPOS_Application.sp;
	}

	@After
	public void tearDown() throws Exception {
		Steps.settle();
	}

	/** Promotions list from the database; a module outside the user's roles is refused, one inside opens. */
	@Test
	public void homeGatesModulesByRoleAndListsPromotions() throws Exception {
		BehindLicence.open(context);
		Row promotion = new Row();
		promotion.put("PROM_TITLE", "满100减10");
		promotion.put("PROM_TYPE", "3");
		promotion.put("PROM_ZONE", "3");
		promotion.put("PROM_INCREASE", "1");
		promotion.put("MEASURE_TYPE", "1");
		promotion.put("MEASURE_NUM", "100");
		promotion.put("FAVORABLES", "10");
		promotion.put("IS_CYCLE", "0");
		promotion.put("PROM_TIMESTRING", "");
		promotion.put("SCORE", "0");
		promotion.put("MEMBER_REBATE", "0");
		promotion.put("BEGIN_DAY", "2000-01-01");
		promotion.put("END_DAY", "2099-12-31");
		Uoi uoi = new Uoi("complexPromotionSetting");
		uoi.set("ACTION", "1");
		uoi.set("promotion", promotion);
		Uoo uoo = UoAction.action(uoi, context);
		assertTrue(uoo.sMsg, uoo.iCode >= 0);

		Row user = new Row();
		user.put("STORE_ID", "10001");
		user.put("USER_NAME", "201");
		user.put("USER_PASSWORD", "123456");
		user.put("USER_REAL_NAME", "库管");
		user.put("USER_ROLE", "库存管理,报表管理");
		user.put("USER_STATE", "1");
		assertEquals("success", new EmployeesApi().insert(user));

		sp.edit().putBoolean("forever", true).commit();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_et, "201");
		type(login, R.id.password_et, "123456");
		click(login, R.id.login_btn);
		MainActivity main = Steps.home(next());

		ListView list = (ListView) main.findViewById(R.id.message_listview);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.head_text);
		assertEquals("满100减10", title.getText().toString());

		assertEquals("该用户没有收银的权限", toast(() -> click(main, R.id.cashier_img)));
		assertEquals("该用户没有系统设置的权限", toast(() -> click(main, R.id.setting_ll)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(main, R.id.inventory_img);
		InventoryActivity inventory = open(next());
		assertFalse(inventory.isFinishing());
	}

	/** Log out from the user centre clears the kept log-in and closes the app. */
	@Test
	public void logoutClearsKeptLoginAndClosesTheApp() throws Exception {
		BehindLicence.login(context, "101", "000000");
		sp.edit().putBoolean("is_auto_login", true).putString("username", "101").putString("password", "000000")
				.commit();
		MainActivity main = Steps.home(new Intent(context, MainActivity.class));
		click(main, R.id.setting_ll);
		SettingActivity setting = open(next());
		click(setting, R.id.user_set);
		SettingUserCoreActivity core = open(next());
		click(core, R.id.logout_rl);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.until(() -> main.isFinishing());

		assertFalse(sp.getBoolean("is_auto_login", true));
		assertNull(sp.getString("username", null));
		assertNull(sp.getString("password", null));
		assertTrue(main.isFinishing() && setting.isFinishing() && core.isFinishing());
	}
}
