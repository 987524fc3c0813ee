package com.elvomex.ezmpos.store;

import static com.elvomex.ezmpos.store.Screens.assertToast;
import static com.elvomex.ezmpos.store.Screens.click;
import static com.elvomex.ezmpos.store.Screens.open;
import static com.elvomex.ezmpos.store.Screens.text;
import static com.elvomex.ezmpos.store.Screens.toast;
import static com.elvomex.ezmpos.store.Screens.type;
import static com.elvomex.ezmpos.store.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.ShoppingCardActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.api.EmployeesApi;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.teltetra.common.utils.FileUtils;
import com.welmedor.framework.vo.Row;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (MainActivity settings row → SettingActivity): receipts, editions, attribute templates, passwords and codes, initialisation, backup. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private SettingActivity setting;

	@Before
	public void openSettings() throws Exception {
		// Logs in before the home screen is built, because building it loads the config for this
		// user.
		BehindLicence.login(context, "101", "000000");
		main = Screens.main();
		setting = open(main, R.id.setting_ll);
	}

	/**
	 * Reads one EZPOS_MANAGE setting straight from the table, not from sysConMap.
	 */
	private static String config(String code) throws Exception {
		return value("select BUSI_CODE_SET from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='"
				+ code + "'");
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static void set(Activity a, int id, boolean on) {
		((CompoundButton) a.findViewById(id)).setChecked(on);
	}

	/** Receipt copies and the kitchen-ticket switch saved, and read back after the config is reloaded. */
	@Test
	public void receiptCopiesAndKitchenSwitchSavedAndReadBack() throws Exception {
		Activity receipt = open(setting, R.id.receipt_set);
		assertTrue(checked(receipt, R.id.print_cashier_cb)); // seed: 2
		// setting_btn toggles: the first click unlocks the boxes and the second saves. The boxes
		// are set in between.
		click(receipt, R.id.setting_btn); // 修改
		set(receipt, R.id.print_cashier_cb, false);
		set(receipt, R.id.print_client_cb, true);
		set(receipt, R.id.pring_kitchen_cb, true);
		set(receipt, R.id.outbill_print_cb, true);
		click(receipt, R.id.setting_btn); // 保存
		assertToast("修改成功");
		// Two ticked boxes give two entries joined with &; the unticked cashier box drops out.
		assertEquals("1&4", config("PRINT_RECEIPT"));
		assertEquals("1", config("OUTBILL_PRINTER_WHETHER"));

		// The receipt screen reads the loaded config, so without this reload it would show the old
		// values.
		main.getSysConfig(); // config reloaded from the database as the home screen loads it
		Activity again = open(setting, R.id.receipt_set);
		assertTrue(checked(again, R.id.print_client_cb) && checked(again, R.id.pring_kitchen_cb));
		assertFalse(checked(again, R.id.print_cashier_cb) || checked(again, R.id.print_finance_cb));
		assertTrue(checked(again, R.id.outbill_print_cb));
	}

	/** Edition chosen, then order notes and general goods attributes of that edition added / deleted. */
	@Test
	public void editionChosenAndItsOrderNotesAndGoodsAttributesEdited() throws Exception {
		Activity professional = open(setting, R.id.professional_rl);
		Activity version = open(professional, R.id.version_set_rl);
		click(version, R.id.version_update_btn); // 修改
		set(version, R.id.catering_version_cb, true);
		// The same toggle as on the receipt screen: 修改, then 保存.
		click(version, R.id.version_update_btn); // 保存
		assertToast("保存成功");
		assertEquals("餐饮版", config("SOFT_VER"));
		// The chosen edition is also flagged as the default in EZPOS_APP_FORTYPE.
		assertEquals("1", value("select DEFAULT_VER from EZPOS_APP_FORTYPE where TITLE='餐饮版'"));

		Activity notes = open(professional, R.id.order_attr_rl);
		assertEquals("餐饮版", text(notes, R.id.version_edit));
		type(notes, R.id.order_attr_edit, "少冰");
		click(notes, R.id.add_order_attr_btn);
		assertToast("添加成功");
		// Adding the same note twice is refused with 属性已添加.
		type(notes, R.id.order_attr_edit, "少冰");
		click(notes, R.id.add_order_attr_btn);
		assertToast("属性已添加");
		assertTrue(value("select ORDER_ATTRS from EZPOS_APP_FORTYPE where TITLE='餐饮版'").contains("少冰"));
		ListView list = (ListView) notes.findViewById(R.id.order_attr_listview);
		// The last row is taken to be the note just added.
		int row = list.getAdapter().getCount() - 1;
		Screens.child(list, row).findViewById(R.id.item_right).performClick();
		assertToast("删除成功");
		// Wrapped in String.valueOf because the column may read null once its last note is gone.
		assertFalse(String.valueOf(value("select ORDER_ATTRS from EZPOS_APP_FORTYPE where TITLE='餐饮版'")).contains("少冰"));

		Activity goodsAttrs = open(professional, R.id.goods_general_attr_rl);
		type(goodsAttrs, R.id.order_attr_edit, "大杯");
		click(goodsAttrs, R.id.add_order_attr_btn);
		assertToast("添加成功");
		assertTrue(value("select GOODS_ATTRS from EZPOS_APP_FORTYPE where TITLE='餐饮版'").contains("大杯"));
	}

	/** A goods attribute template added (refused without values), edited and deleted. */
	@Test
	public void goodsAttributeTemplateAddedEditedDeleted() throws Exception {
		Activity professional = open(setting, R.id.professional_rl);
		Activity templates = open(professional, R.id.goods_attr_rl);
		Activity add = open(templates, R.id.add_btn);
		type(add, R.id.type_edit, "尺码");
		click(add, R.id.confirm_btn);
		assertToast("可选属性不能为空");
		for (String v : new String[] {"S", "M"}) {
			type(add, R.id.attr_edit, v);
			click(add, R.id.add_attr_btn);
		}
		Screens.pick((ListView) add.findViewById(R.id.all_attribute_listview), "M"); // default value
		click(add, R.id.confirm_btn);
		// The save answer arrives from a background service; the screen finishes only on success.
		Screens.waitUntil(add::isFinishing);
		assertToast("添加成功");
		// New templates are stored under the current edition taken from sysConMap.
		String soft = MainActivity.sysConMap.get("SOFT_VER");
		assertEquals(soft + "|S,M|M", value("select SOFTVER||'|'||CAN_VALUE||'|'||DEFAULT_VALUE from POS_GOODS_EXTEND_ITEM"
				+ " where TITLE='尺码'"));

		templates = open(professional, R.id.goods_attr_rl);
		ListView list = (ListView) templates.findViewById(R.id.sell_info_list);
		// The list fills asynchronously; picking any earlier would find no row.
		Screens.waitUntil(() -> list.getAdapter().getCount() > 0);
		Screens.pick(list, "尺码");
		Activity edit = open(templates, R.id.update_btn);
		assertEquals("尺码", text(edit, R.id.type_edit));
		type(edit, R.id.describle_edit, "衣服尺码");
		type(edit, R.id.attr_edit, "L");
		click(edit, R.id.add_attr_btn);
		click(edit, R.id.confirm_btn);
		Screens.waitUntil(edit::isFinishing);
		assertToast("保存成功");
		assertEquals("S,M,L|衣服尺码", value("select CAN_VALUE||'|'||TIPS from POS_GOODS_EXTEND_ITEM where TITLE='尺码'"));

		// The templates screen still has 尺码 selected from the pick above, so delete acts on that
		// row.
		click(templates, R.id.delete_btn);
		Screens.waitUntil(() -> "删除成功".equals(toast()));
		assertToast("删除成功");
		assertEquals("0", value("select count(*) from POS_GOODS_EXTEND_ITEM where TITLE='尺码'"));
	}

	/** Own password changed (wrong old one refused; the old password no longer logs in); auth code reset. */
	@Test
	public void ownPasswordChangedAndAuthCodeReset() throws Exception {
		Activity userCore = open(setting, R.id.user_set);
		Activity password = open(userCore, R.id.revise_password_rl);
		assertEquals("101", text(password, R.id.user_name_txt));
		// Wrong old password first. The new and repeat fields stay filled for the second try.
		type(password, R.id.oldpassword_edit, "111111");
		type(password, R.id.newpassword_eidt, "246810");
		type(password, R.id.repasswork_edit, "246810");
		click(password, R.id.reciver_password_btn);
		assertToast(context.getString(R.string.original_pwd_input_error));
		type(password, R.id.oldpassword_edit, "000000");
		click(password, R.id.reciver_password_btn);
		assertToast(context.getString(R.string.pwd_update_success));
		assertEquals("246810", value("select password from POS_STORE_STAFFS where staff_id='101'"));
		// The old password now fails. The next line leaves 101 logged in with 246810.
		assertEquals("用户名或者密码错误", BehindLicence.login("101", "000000"));
		assertEquals("success", BehindLicence.login("101", "246810"));

		// The code is stored wrapped in %. It is changed first so that the reset to %000000% can
		// be seen.
		assertEquals("success", new SystemConfigApi().updateSysConfigInfo("AUTH_CODE", "%888888%"));
		click(userCore, R.id.reset_auth_code_rl);
		assertToast("重置成功");
		assertEquals("%000000%", config("AUTH_CODE"));
		// The reset updates the in-memory config as well as the table.
		assertEquals("%000000%", MainActivity.sysConMap.get("AUTH_CODE"));
	}

	/** 修改授权码 in the gift dialog; afterwards (config reloaded) the old code is refused there, the new one accepted. */
	@Test
	public void authCodeChangedOldCodeRefused() throws Exception {
		LargessDialog gift = new LargessDialog(main);
		gift.setGoods(new Goods());
		gift.show();
		gift.findViewById(R.id.modify_btn).performClick();
		// The modify dialog is the latest dialog, opened on top of the gift dialog.
		Dialog modify = ShadowDialog.getLatestDialog();
		assertTrue(modify.isShowing());
		dialogType(modify, R.id.oldpassword_edit, "123456");
		dialogType(modify, R.id.newpassword_eidt, "654321");
		dialogType(modify, R.id.repasswork_edit, "654321");
		modify.findViewById(R.id.modify_save_btn).performClick();
		assertToast("原授权码错误");
		// Only the old-code field is corrected; 654321 is still typed in the new fields.
		dialogType(modify, R.id.oldpassword_edit, "000000");
		modify.findViewById(R.id.modify_save_btn).performClick();
		assertToast("修改成功");
		assertEquals("%654321%", config("AUTH_CODE"));

		Goods goods = new Goods();
		// Reloaded so the dialog built next sees the code just saved.
		main.getSysConfig();
		LargessDialog again = new LargessDialog(main);
		again.setGoods(goods);
		again.show();
		dialogType(again, R.id.authorize_code_text, "000000");
		again.findViewById(R.id.largess_ok_btn).performClick();
		assertToast("授权码错误！");
		// A refused code leaves the goods not given.
		assertFalse(goods.isGive());
		dialogType(again, R.id.authorize_code_text, "654321");
		again.findViewById(R.id.largess_ok_btn).performClick();
		assertTrue(goods.isGive());
	}

	private static void dialogType(Dialog d, int id, String text) {
		((android.widget.EditText) d.findViewById(id)).setText(text);
	}

	/** 初始化设置 → 人员初始化: cancelled nothing changes; confirmed after the countdown, staff re-seeded. */
	@Test
	public void staffWipedAndReseededToDefaults() throws Exception {
		Row staff = new Row();
		staff.put("STORE_ID", "10001");
		staff.put("USER_NAME", "201");
		staff.put("USER_PASSWORD", "123456");
		staff.put("USER_ROLE", "收银管理");
		staff.put("USER_STATE", "1");
		// An extra staff member, plus a changed password for 101 below, give the initialisation
		// two things to undo.
		assertEquals("success", new EmployeesApi().insert(staff));
		assertEquals("success", BehindLicence.login("101", "000000"));
		new com.elvomex.ezmpos.api.LoginApi().editpwd("101", "777777");

		Activity init = open(setting, R.id.initialize_set);
		click(init, R.id.user_init_rl);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Cancelling must change nothing, so 201 is still there.
		prompt.findViewById(R.id.initialise_cancel_btn).performClick();
		Screens.idle();
		assertEquals("1", value("select count(*) from POS_STORE_STAFFS where user='201'"));

		click(init, R.id.user_init_rl);
		prompt = ShadowDialog.getLatestDialog();
		// OK stays disabled during a 10 s countdown. Idling the main looper 11 s moves the clock
		// past it.
		assertFalse(prompt.findViewById(R.id.initialise_ok_btn).isEnabled()); // 10 s countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(prompt.findViewById(R.id.initialise_ok_btn).isEnabled());
		prompt.findViewById(R.id.initialise_ok_btn).performClick();
		assertToast("初始化成功");
		assertEquals("0", value("select count(*) from POS_STORE_STAFFS where user='201'"));
		// 101's password is back to 000000.
		assertEquals("000000", value("select password from POS_STORE_STAFFS where staff_id='101'"));
		// Only the seeded staff remain, listed in staff_id order.
		assertEquals("101,102,103,106", value("select group_concat(staff_id) from (select staff_id from POS_STORE_STAFFS"
				+ " order by staff_id)"));
	}

	/** 备份与恢复: the database backed up to a folder, a staff added afterwards, the backup restored: staff gone. */
	@Test
	public void databaseBackedUpAndRestored() throws Exception {
		File folder = new File(FileUtils.getSDPATH(), "dbbackup");
		// Made beforehand so the file picker lists the folder.
		folder.mkdirs();
		Activity backup = open(setting, R.id.backupsandrecpver);
		Activity files = open(backup, R.id.backups_filesrc_btn);
		ListView list = (ListView) files.findViewById(R.id.listview);
		Screens.pick(list, folder.getName());
		// The backUpPath row chooses the opened folder as the target.
		Screens.pick(list, "backUpPath"); // 备份到此目录
		click(backup, R.id.data_backups_btn);
		assertToast(context.getString(R.string.backup_is_success));
		File[] saved = folder.listFiles();
		// The folder holds only this backup, whose name ends in EZ-POS.db.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().endsWith("EZ-POS.db"));

		Row staff = new Row();
		staff.put("STORE_ID", "10001");
		staff.put("USER_NAME", "202");
		staff.put("USER_PASSWORD", "123456");
		staff.put("USER_ROLE", "收银管理");
		staff.put("USER_STATE", "1");
		// Added after the backup, so its absence after the restore shows the old file was loaded.
		assertEquals("success", new EmployeesApi().insert(staff));

		files = open(backup, R.id.recover_filesrc_btn);
		list = (ListView) files.findViewById(R.id.listview);
		Screens.pick(list, folder.getName());
		Screens.pick(list, "EZ-POS.db");
		click(backup, R.id.data_recover_btn);
		assertToast(context.getString(R.string.recover_is_success));
		assertEquals("0", value("select count(*) from POS_STORE_STAFFS where user='202'"));
		assertEquals("用户名或者密码错误", BehindLicence.login("202", "123456"));
	}

	/** 初始化设置 → 业务参数设置 saved (no excess stock, order first); the cart then offers 下单 instead of 去结算. */
	@Test
	public void businessParametersSavedAndCashierFollows() throws Exception {
		// The default before the change is 去结算.
		assertEquals("去结算", cartButton());
		Activity params = open(open(setting, R.id.initialize_set), R.id.params_set_rl);
		// Seed values: excess stock allowed, pay first.
		assertTrue(checked(params, R.id.inventory_cb) && checked(params, R.id.pay_first_rb));
		click(params, R.id.setting_btn); // 修改
		set(params, R.id.inventory_cb, false);
		set(params, R.id.order_first_rb, true);
		click(params, R.id.setting_btn); // 保存
		assertToast("保存成功");
		assertEquals("0", config("IS_EXCESS_STORAGE"));
		// 0 means no excess stock; 2 means order first.
		assertEquals("2", config("PAY_METHOD"));
		assertEquals("下单", cartButton());
	}

	/** The cart's settle button, with the config as the home screen loads it. */
	private String cartButton() {
		// The cart is built after the reload so it reads the saved parameters.
		main.getSysConfig();
		Activity cart = Robolectric.buildActivity(ShoppingCardActivity.class).setup().get();
		return text(cart, R.id.settle_accounts_btn);
	}
}
