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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.AuthorizationApplicaitonActivity;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.MessageActivity;
import com.elvomex.ezmpos.activity.NavigationActivity;
import com.elvomex.ezmpos.activity.PermanentApplicationActivity;
import com.elvomex.ezmpos.activity.WelcomeActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.proxy.server.EzMPosDemoData;
import com.elvomex.ezmpos.stub.LicenceServer;
import com.welmedor.framework.data.DBConf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, log in, activate the licence, try the demo. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Steps.reset();
		BehindLicence.reset();
		sp = EZ_MPOS_Application.sp;
	}

	@After
	public void tearDown() throws Exception {
		Steps.settle();
	}

	/** First run shows the three guide pages, "start" leads to log-in; later runs go straight to log-in. */
	@Test
	public void firstRunGuideThenLogin() throws Exception {
		open(WelcomeActivity.class);
		Intent guide = next();
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
		Activity nav = open(guide);
		ViewPager pager = (ViewPager) nav.findViewById(R.id.navigation_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		click(nav, R.id.start_btn);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(sp.getBoolean("isFirst", true));

		open(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/** With auto log-in kept, the splash logs the kept user in itself and opens the home screen. */
	@Test
	public void autoLoginOpensHome() throws Exception {
		BehindLicence.open(context);
		sp.edit().putBoolean("isFirst", false).putBoolean("is_auto_login", true).putString("username", "101")
				.putString("password", "000000").commit();
		open(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("101", LoginActivity.userid);
		assertTrue(LoginActivity.roles.contains(6));
		assertEquals(1, padRows());
	}

	/** Log-in refusals: no licence applied for, empty fields, and the engine's -999999 on this unregistered device. */
	@Test
	public void loginRefusedInFrontOfTheLicence() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_et, "101");
		type(login, R.id.password_et, "000000");
		assertEquals("请先授权申请", toast(() -> click(login, R.id.login_btn)));

		sp.edit().putBoolean("temporary", true).commit();
		LoginActivity temp = open(LoginActivity.class);
		type(temp, R.id.username_et, "");
		assertEquals(context.getString(R.string.job_id_cannot_null), toast(() -> click(temp, R.id.login_btn)));
		type(temp, R.id.username_et, "101");
		type(temp, R.id.password_et, "");
		assertEquals(context.getString(R.string.pwd_cannot_null), toast(() -> click(temp, R.id.login_btn)));
		type(temp, R.id.password_et, "000000");
		assertEquals("临时授权已到期，请申请永久免费申请", toast(() -> click(temp, R.id.login_btn)));

		sp.edit().putBoolean("temporary", false).putBoolean("forever", true).commit();
		LoginActivity forever = open(LoginActivity.class);
		type(forever, R.id.username_et, "101");
		type(forever, R.id.password_et, "000000");
		assertEquals("请先授权申请", toast(() -> click(forever, R.id.login_btn)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Behind the licence check 101/000000 reaches the home screen; ticked boxes are kept; the pad is registered. */
	@Test
	public void loginKeepsPasswordAndAutoLogin() throws Exception {
		BehindLicence.open(context);
		sp.edit().putBoolean("forever", true).commit();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_et, "101");
		type(login, R.id.password_et, "000000");
		((CheckBox) login.findViewById(R.id.auto_login_cb)).setChecked(true);
		assertTrue(((CheckBox) login.findViewById(R.id.remember_password_cb)).isChecked());
		click(login, R.id.login_btn);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("101", sp.getString("username", null));
		assertEquals("000000", sp.getString("password", null));
		assertTrue(sp.getBoolean("is_auto_login", false));
		assertEquals("101", LoginActivity.userid);
		assertEquals("10001", LoginActivity.storeInfo.getId());
		assertEquals(1, padRows());
	}

	/** Every request goes to the licence server (its stand-in refuses); each screen shows the refusal. */
	@Test
	public void activationRefusedByTheLicenceServer() throws Exception {
		LicenceServer server = new LicenceServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			LoginActivity login = open(LoginActivity.class);
			click(login, R.id.activate_btn);
			Intent apply = next();
			assertEquals(AuthorizationApplicaitonActivity.class.getName(), apply.getComponent().getClassName());

			Activity auth = open(apply);
			type(auth, R.id.link_name_edit, "张三");
			type(auth, R.id.link_phone_edit, "13800138000");
			assertEquals("申请失败，请重试", toast(() -> click(auth, R.id.apply_btn)));
			click(auth, R.id.permanent_btn);

			Activity permanent = open(next());
			assertEquals(PermanentApplicationActivity.class, permanent.getClass());
			type(permanent, R.id.company_name_edit, "小店");
			type(permanent, R.id.business_edit, "零售");
			type(permanent, R.id.company_address_edit, "北京");
			type(permanent, R.id.company_phone_edit, "010-12345678");
			type(permanent, R.id.company_email_edit, "shop@example.com");
			click(permanent, R.id.next_btn);

			Activity message = open(next());
			assertEquals(MessageActivity.class, message.getClass());
			type(message, R.id.message_code_edit, "123456");
			assertEquals("验证码错误，请重新输入", toast(() -> click(message, R.id.confirm_btn)));

			String all = String.join("\n", server.requests());
			for (String method : new String[] { "ForEverPhoneCode", "AuthorizationApply", "WAR_TYPE=1", "WAR_TYPE=2",
					"getPhoneCode", "VerifyPhoneCode" }) {
				assertTrue(method + " not sent:\n" + all, all.contains(method));
			}
			assertTrue(all, all.contains("http://cloud.pos-service.example/ezpos/cloud.bak/system/AppMarket.jsp"));
			assertFalse(sp.getBoolean("forever", false) || sp.getBoolean("temporary", false));
			assertFalse(new File(BehindLicence.DB_DIR, "license.xml").exists());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	/** The demo is refused in front of the licence check; behind it, the demo data and user 106 are limited. */
	@Test
	public void demoRefusedThenLimited() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		assertEquals("请先授权申请", toast(() -> click(login, R.id.demo_login_btn)));
		sp.edit().putBoolean("temporary", true).commit();
		LoginActivity temp = open(LoginActivity.class);
		click(temp, R.id.demo_login_btn);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(new File(BehindLicence.DB_DIR, "EZMPOSDEMO.db").exists());

		// behind the check: what the demo button does after its UoAction.init
		BehindLicence.open(context);
		EzMPosDemoData.useDemoEzMPosData(temp);
		assertTrue(DBConf._JDBC_URL, DBConf._JDBC_URL.endsWith("/EZMPOSDEMO.db"));
		assertTrue(new File(BehindLicence.DB_DIR, "EZMPOSDEMO.db").exists());
		assertEquals("success", new LoginApi().login("106", "111111", 0));
		LoginActivity.storeInfo = new StoreManagerApi().select();
		Intent demo = new Intent(context, MainActivity.class).putExtra("userType", "demo");
		MainActivity main = Steps.home(demo);
		assertEquals("demo", MainActivity.userType);
		click(main, R.id.setting_ll);
		SettingActivity setting = open(next());
		assertEquals("DEMO环境下该功能受限！", toast(() -> click(setting, R.id.user_set)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, padRows());
	}

	/** Rows of POS_TERMINAL_PAD for this device (registered on log-in). */
	private static int padRows() throws Exception {
		return Integer.parseInt(BehindLicence.value("select count(*) from POS_TERMINAL_PAD where SERIAL_NO='"
				+ StoreManagerApi.getMachineIMEICode() + "'"));
	}
}
