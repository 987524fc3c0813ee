package com.elvomex.ezmpos.cloud;

import static com.elvomex.ezmpos.cloud.CloudSupport.addGoods;
import static com.elvomex.ezmpos.cloud.CloudSupport.click;
import static com.elvomex.ezmpos.cloud.CloudSupport.config;
import static com.elvomex.ezmpos.cloud.CloudSupport.home;
import static com.elvomex.ezmpos.cloud.CloudSupport.login;
import static com.elvomex.ezmpos.cloud.CloudSupport.open;
import static com.elvomex.ezmpos.cloud.CloudSupport.toast;
import static com.elvomex.ezmpos.cloud.CloudSupport.type;
import static com.elvomex.ezmpos.cloud.CloudSupport.until;
import static com.elvomex.ezmpos.cloud.CloudSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.setting.AboutSoftActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.activity.setting.SettingFaceBackupsActivity;
import com.elvomex.ezmpos.activity.setting.SettingServetActivity;
import com.elvomex.ezmpos.activity.setting.UpdateSoftActivity;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.proxy.server.EzMPosEngineActionProxy;
import com.elvomex.ezmpos.stub.CloudServer;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Server and network settings, feedback, update check, and the background services (LAN server, queue, upgrade, push). */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private CloudServer cloud;

	@After
	public void tearDown() throws Exception {
		UoAction.setLocalMode();
		if (cloud != null) {
			cloud.stop();
		}
	}

	/** The cloud server domain saved; in client mode the LAN server of another device is reached by 测试, the cloud still by cloud jobs. */
	@Test
	public void serverSettingsSaveTheCloudDomainAndClientModeReachesTheLanServer() throws Exception {
		CloudSupport.startLanServerOfSecondDevice();
		SettingServetActivity s = open(open(home(), R.id.setting_ll, SettingActivity.class), R.id.soft_set_rl,
				SettingServetActivity.class);
		click(s, R.id.set_ok_btn); // 设置
		type(s, R.id.serverIp_eidt, "http://127.0.0.1:18090");
		click(s, R.id.set_ok_btn); // 保存
		toast("保存成功");
		assertEquals("http://127.0.0.1:18090", config("SERVER_IP"));
		assertEquals("http://127.0.0.1:18090", MainActivity.sysConMap.get("SERVER_IP"));

		click(s, R.id.network_rb);
		click(s, R.id.client_rb);
		type(s, R.id.server_ip_edit, "127.0.0.1");
		click(s, R.id.save_server_ip_btn);
		assertEquals("127.0.0.1", EZ_MPOS_Application.sp.getString("NET_WORKING_DOMAIN", null));
		click(s, R.id.test_btn);
		final TextView shown = (TextView) s.findViewById(R.id.return_data_text);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getText().length() > 0;
			}
		});
		assertEquals("连接服务器成功", shown.getText().toString());
		assertTrue(config("SyncCloudDataTimeSpan") != null); // made by the server's engine
		cloud = CloudServer.start(config("SERVER_IP"));
		String id = CloudSupport.register("shop@example.com", "abc123"); // a cloud job of the LAN client gets the cloud's answer
		assertEquals(cloud.users.get("shop@example.com").id, id);
	}

	/** Feedback refused when empty or with a bad phone number; sent to the cloud once both are right. */
	@Test
	public void feedbackIsCheckedAndSentToTheCloud() throws Exception {
		MainActivity main = home();
		cloud = CloudServer.start(MainActivity.sysConMap.get("SERVER_IP"));
		SettingFaceBackupsActivity f = open(open(main, R.id.setting_ll, SettingActivity.class), R.id.feedback_rl,
				SettingFaceBackupsActivity.class);
		click(f, R.id.faceback_save_btn);
		toast("反馈内容不能为空");
		type(f, R.id.fackbackup_eidt, "希望增加会员短信提醒");
		type(f, R.id.contact_phone_edit, "12");
		click(f, R.id.faceback_save_btn);
		toast("手机格式不正确");
		assertTrue(cloud.suggestions.isEmpty());

		type(f, R.id.contact_phone_edit, "13800138000");
		click(f, R.id.faceback_save_btn);
		toast("提交成功");
		Map<String, String> sent = cloud.suggestions.get(0);
		assertEquals("希望增加会员短信提醒", sent.get("SUGGESTION_CONTENT"));
		assertEquals("13800138000", sent.get("MOBILE"));
		assertEquals("101", sent.get("SUGGESTION_PERSON"));
	}

	/** About upgrades an older database and shows the newer version; tapping it opens the update screen. */
	@Test
	public void aboutUpgradesAnOlderDatabaseAndFindsTheNewerVersion() throws Exception {
		MainActivity main = home();
		cloud = CloudServer.start(MainActivity.sysConMap.get("SERVER_IP"));
		cloud.publishApk("5.031", "新增云同步", new byte[] { 1, 2, 3 });
		assertEquals("success", new SystemConfigApi().updateSysConfigInfo("EZPOS_APK_VERSION", "5.028"));
		final AboutSoftActivity about = open(open(main, R.id.setting_ll, SettingActivity.class), R.id.about_soft_rl,
				AboutSoftActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "5.030".equals(config("EZPOS_APK_VERSION")) && shadowOf(
						((ImageView) about.findViewById(R.id.update_img)).getBackground()).getCreatedFromResId() == R.drawable.new_version;
			}
		});
		click(about, R.id.update_rl);
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(UpdateSoftActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5.031", next.getStringExtra("code"));
		assertEquals("3", next.getStringExtra("filesize"));
		assertEquals("新增云同步", next.getStringExtra("introduce"));
		assertTrue(next.getStringExtra("apkurl").startsWith("http://127.0.0.1:18080/"));
	}

	/** The LAN server answers a verb with its data and an unknown verb with an error; a port with no server is reported. */
	@Test
	public void lanServerAnswersAVerbWithItsData() throws Exception {
		CloudSupport.startLanServerOfSecondDevice();
		login();
		Uoo uoo = new EzMPosEngineActionProxy().action(new Uoi("getSyncCloudDataTimeSpan"), "127.0.0.1:8888", "UTF-8");
		assertEquals(uoo.sMsg, 1, uoo.iCode);
		assertEquals(config("SyncCloudDataTimeSpan"), uoo.getString("SyncCloudDataTimeSpan"));
		Uoo none = new EzMPosEngineActionProxy().action(new Uoi("noSuchVerb"), "127.0.0.1:8888", "UTF-8");
		assertTrue(none.iCode < 0);
		Uoo down = new EzMPosEngineActionProxy().action(new Uoi("getSyncCloudDataTimeSpan"), "127.0.0.1:8889", "UTF-8");
		assertEquals("访问Socket服务器出现异常！", down.sMsg);
	}

	/** A goods added queues a row for the cloud in SAAS_SYNCHRONOUS_DATA. */
	@Test
	public void goodsChangeQueuesARowForTheCloud() throws Exception {
		login();
		String id = addGoods("排队商品", "690000000009");
		IVO queued = GSon.jsonToIVO(value("select PARAMETERS from SAAS_SYNCHRONOUS_DATA where PARAMETERS like '%POS_GOODS%'"));
		assertEquals("getAPPUserData", queued.sService);
		assertEquals("ADD", queued.getString("OPTYPE_NAME"));
		assertTrue(queued.getString("WHERECONDITION"), queued.getString("WHERECONDITION").contains(id));
	}

	/** Start-up upgrades an older database (5.028: Ver5027 can only run on a 5.026 schema, which the build does not make). */
	@Test
	public void startUpUpgradesAnOlderDatabase() throws Exception {
		login();
		assertEquals("success", new SystemConfigApi().updateSysConfigInfo("EZPOS_APK_VERSION", "5.028"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "5.030".equals(config("EZPOS_APK_VERSION"));
			}
		});
		assertEquals("success", main.updateDataBase("5.030")); // an up-to-date database has nothing to upgrade
		assertEquals("success", new com.elvomex.ezmpos.api.LoginApi().login("101", "000000", 0));
	}

	/** Start-up registers with Baidu push using the app's API key. */
	@Test
	public void startUpRegistersWithPush() throws Exception {
		PushManager.apiKey = null;
		home();
		assertEquals("YOUR_BAIDU_PUSH_API_KEY", PushManager.apiKey);
		assertEquals(0, PushManager.loginType);
	}
}
