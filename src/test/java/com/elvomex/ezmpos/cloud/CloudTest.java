package com.elvomex.ezmpos.cloud;

import static com.elvomex.ezmpos.cloud.CloudSupport.addGoods;
import static com.elvomex.ezmpos.cloud.CloudSupport.click;
import static com.elvomex.ezmpos.cloud.CloudSupport.config;
import static com.elvomex.ezmpos.cloud.CloudSupport.exec;
import static com.elvomex.ezmpos.cloud.CloudSupport.home;
import static com.elvomex.ezmpos.cloud.CloudSupport.open;
import static com.elvomex.ezmpos.cloud.CloudSupport.register;
import static com.elvomex.ezmpos.cloud.CloudSupport.toast;
import static com.elvomex.ezmpos.cloud.CloudSupport.type;
import static com.elvomex.ezmpos.cloud.CloudSupport.until;
import static com.elvomex.ezmpos.cloud.CloudSupport.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.RegisterActivity;
import com.elvomex.ezmpos.activity.cloud.CloudActivity;
import com.elvomex.ezmpos.activity.cloud.CloudStorageActivity;
import com.elvomex.ezmpos.activity.cloud.DataSynchronous;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.stub.CloudServer;
import com.elvomex.ezmpos.view.dialog.CloudBackupDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cloud (role 5): register, account settings, backup, restore, data sync — against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
	private CloudServer cloud;
	private CloudActivity cloudHome;

	@Before
	public void setUp() throws Exception {
		MainActivity main = home();
		cloud = CloudServer.start(MainActivity.sysConMap.get("SERVER_IP"));
		cloudHome = open(main, R.id.cloud_img, CloudActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		cloud.stop();
	}

	/** Register refuses a weak password, a bad mail, the demo and a mail already taken; otherwise registers at the cloud. */
	@Test
	public void registerRefusesWeakPasswordBadMailAndDemoThenRegistersAtTheCloud() throws Exception {
		RegisterActivity reg = open(cloudHome, R.id.cloud_register_rl, RegisterActivity.class);
		click(reg, R.id.protocol_check);
		String[][] refused = { { "a@b.com", "123456", "密码不能为纯数字或字母，请重新输入" },
				{ "a@b.com", "abcdef", "密码不能为纯数字或字母，请重新输入" }, { "a@b.com", "ab1", "密码长度不能少于6位" },
				{ "a@b", "abc123", "邮箱格式不正确" } };
		for (String[] r : refused) {
			type(reg, R.id.email_edit, r[0]);
			type(reg, R.id.password_edit, r[1]);
			type(reg, R.id.sure_password_edit, r[1]);
			click(reg, R.id.register_btn);
			toast(r[2]);
		}
		assertTrue(cloud.users.isEmpty());

		type(reg, R.id.email_edit, "shop@example.com");
		type(reg, R.id.password_edit, "abc123");
		type(reg, R.id.sure_password_edit, "abc123");
		MainActivity.userType = "demo";
		click(reg, R.id.register_btn);
		toast("DEMO环境下该功能受限！");
		assertTrue(cloud.users.isEmpty());

		MainActivity.userType = null;
		click(reg, R.id.register_btn);
		toast("用户注册成功");
		assertTrue(reg.isFinishing());
		assertEquals("abc123", cloud.users.get("shop@example.com").password);

		RegisterActivity again = open(cloudHome, R.id.cloud_register_rl, RegisterActivity.class);
		click(again, R.id.protocol_check);
		type(again, R.id.email_edit, "shop@example.com");
		type(again, R.id.password_edit, "xyz789");
		type(again, R.id.sure_password_edit, "xyz789");
		click(again, R.id.register_btn);
		toast("该邮箱已注册");
		assertEquals(1, cloud.users.size());
	}

	/** The cloud account and the auto-backup switch are saved to the config. */
	@Test
	public void cloudAccountAndAutoBackupSwitchAreSaved() throws Exception {
		CloudStorageActivity st = open(cloudHome, R.id.cloud_set_rl, CloudStorageActivity.class);
		click(st, R.id.cloud_save_btn); // 设置
		type(st, R.id.cloud_account_edit, "shop@example.com");
		type(st, R.id.cloud_psd_edit, "abc123");
		click(st, R.id.uploading_checkbox);
		click(st, R.id.cloud_save_btn); // 保存
		toast("保存成功");
		assertEquals("shop@example.com", config("CLOUD_USER_NAME"));
		assertEquals("abc123", config("CLOUD_USER_PASSWORD"));
		assertEquals("1", config("CLOUD_DATA_TURN_AUTO"));
		assertEquals("http://127.0.0.1:18080/ezpos/data/Upload2CloudToken.jsp", config("CLOUD_USER_VALID_URL"));
		assertEquals("1", MainActivity.sysConMap.get("CLOUD_DATA_TURN_AUTO"));
	}

	/** Backup uploads the database file, only with the right password. */
	@Test
	public void backupUploadsTheDatabaseFileOnlyWithTheRightPassword() throws Exception {
		register("shop@example.com", "abc123");
		CloudStorageActivity st = open(cloudHome, R.id.cloud_set_rl, CloudStorageActivity.class);
		type(st, R.id.cloud_account_edit, "shop@example.com");
		type(st, R.id.cloud_psd_edit, "wrong99");
		click(st, R.id.cloud_backup_btn);
		toast("云账号或密码错误");
		assertTrue(cloud.backups.isEmpty());

		type(st, R.id.cloud_psd_edit, "abc123");
		click(st, R.id.cloud_backup_btn);
		toast("备份成功");
		assertEquals(1, cloud.backups.size());
		assertArrayEquals(Files.readAllBytes(Paths.get("/data/data/com.elvomex.ezmpos/db/EZPOSV1.db")),
				Files.readAllBytes(cloud.backups.get(0).file.toPath()));

		register("shop+pos@example.com", "abc123");
		type(st, R.id.cloud_account_edit, "shop+pos@example.com");
		click(st, R.id.cloud_backup_btn);
		toast("备份成功");
		assertEquals(2, cloud.backups.size());
	}

	/** Restore brings back the cloud backup and drops changes made after it; with no backup it is refused. */
	@Test
	public void restoreBringsBackTheCloudBackupAndDropsLaterChanges() throws Exception {
		register("shop@example.com", "abc123");
		CloudStorageActivity st = open(cloudHome, R.id.cloud_set_rl, CloudStorageActivity.class);
		type(st, R.id.cloud_account_edit, "shop@example.com");
		click(st, R.id.cloud_recover_btn);
		toast("您还没有备份数据到云端");

		type(st, R.id.cloud_psd_edit, "abc123");
		click(st, R.id.cloud_backup_btn);
		toast("备份成功");
		final String id = addGoods("云后新增", "690000000001");
		assertEquals("云后新增", value("select GOODS_NAME from POS_GOODS where GOODS_ID='" + id + "'"));

		click(st, R.id.cloud_recover_btn);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CloudBackupDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.cloud_backup_list);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.back_up_btn).performClick();
		toast("恢复成功");
		assertNull(value("select GOODS_NAME from POS_GOODS where GOODS_ID='" + id + "'"));
		assertTrue(st.isFinishing());
	}

	/** Sync sends the queue to the cloud and writes the cloud's changes to the device; refused without a cloud account. */
	@Test
	public void syncSendsTheQueueToTheCloudAndWritesCloudChangesLocally() throws Exception {
		DataSynchronous sync = open(cloudHome, R.id.data_synchro_rl, DataSynchronous.class);
		click(sync, R.id.data_synchronous_server_btn);
		toast("请先注册云账号");

		register("shop@example.com", "abc123");
		assertEquals("success", new SystemConfigApi().updateSysConfigInfo("CLOUD_USER_NAME", "shop@example.com"));
		MainActivity.sysConMap.put("CLOUD_USER_NAME", "shop@example.com");
		click(sync, R.id.data_synchronous_client_btn); // cloud -> device: nothing yet
		toast("数据同步到本地成功");

		String id = addGoods("同步商品", "690000000002");
		final String queued = "select count(*) from SAAS_SYNCHRONOUS_DATA";
		assertTrue(Integer.parseInt(value(queued)) > 0);
		click(sync, R.id.data_synchronous_server_btn); // device -> cloud
		toast("数据同步到云端成功");
		assertEquals("0", value(queued));
		boolean sent = false;
		for (CloudServer.Change c : cloud.changes) {
			sent |= c.sql.contains("同步商品");
		}
		assertTrue(sent);

		exec("delete from POS_GOODS where GOODS_ID='" + id + "'"); // lost on the device since
		click(sync, R.id.data_synchronous_client_btn); // cloud -> device
		toast("数据同步到本地成功");
		assertEquals("同步商品", value("select GOODS_NAME from POS_GOODS where GOODS_ID='" + id + "'"));
	}
}
