package com.elvomex.ezmpos.store;

import static com.elvomex.ezmpos.store.Screens.assertToast;
import static com.elvomex.ezmpos.store.Screens.click;
import static com.elvomex.ezmpos.store.Screens.open;
import static com.elvomex.ezmpos.store.Screens.text;
import static com.elvomex.ezmpos.store.Screens.type;
import static com.elvomex.ezmpos.store.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvomex.ezmpos.BehindLicence;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.StoreActivity;
import com.elvomex.ezmpos.activity.store.StoreMessageActicity;
import com.elvomex.ezmpos.activity.store.StoreUserActivity;
import com.elvomex.ezmpos.bean.User;
import com.teltetra.common.utils.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Store module (MainActivity 门店 → StoreMessageActicity): store data, staff, banner image, first-run setup. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		// a spinner's setSelection as on a device (Robolectric's default calls the listener with no view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		BehindLicence.login(context, "101", "000000");
		main = Screens.main();
	}

	private StoreMessageActicity storeScreen() throws Exception {
		return open(main, R.id.istorefront_img);
	}

	/** The store's data shown, edited (with the screen's refusals) and saved to POS_STORES. */
	@Test
	public void storeInfoIsShownAndEdited() throws Exception {
		StoreMessageActicity store = storeScreen();
		String id = LoginActivity.storeInfo.getId();
		assertEquals(value("select STORE_NAME from POS_STORES where STORE_ID='" + id + "'"), text(store, R.id.store_name));

		click(store, R.id.storemessage_edit_rl);
		type(store, R.id.edit_store_name, "");
		click(store, R.id.update_store_btn);
		assertToast("店名不能为空");
		type(store, R.id.edit_store_name, "街角小店");
		type(store, R.id.edit_store_address, "中山路1号");
		type(store, R.id.edit_store_manager, "王五");
		type(store, R.id.edit_store_phone, "12345");
		click(store, R.id.update_store_btn);
		assertToast("手机格式不正确,请重新输入");
		type(store, R.id.edit_store_phone, "13800138000");
		click(store, R.id.update_store_btn);
		assertToast("店面信息修改成功");

		assertEquals("街角小店", text(store, R.id.store_name));
		assertEquals("13800138000", text(store, R.id.store_phone));
		assertEquals("街角小店|中山路1号|王五|13800138000", value("select STORE_NAME||'|'||ADDR||'|'||LINKER||'|'||PHONE"
				+ " from POS_STORES where STORE_ID='" + id + "'"));
	}

	/** A staff member added with two roles, edited, logs in with exactly those modules, then deleted. */
	@Test
	public void staffWithRolesAddedEditedLogsInAndIsDeleted() throws Exception {
		StoreMessageActicity store = storeScreen();
		LinearLayout tabs = (LinearLayout) store.findViewById(R.id.handle_btn_ll);
		tabs.getChildAt(1).performClick(); // 人员管理
		StoreUserActivity add = open(store, R.id.usermessage_add_rl);
		type(add, R.id.edit_name, "小王");
		type(add, R.id.edit_user_name, "201");
		type(add, R.id.edit_user_password, "123456");
		type(add, R.id.edit_user_phone, "13800138001");
		type(add, R.id.edit_user_entryData, "2024-01-02");
		((Spinner) add.findViewById(R.id.spinneuser_job)).setSelection(1); // 收银员
		Screens.idle();
		click(add, R.id.add_user_confirm_btn);
		assertToast("请赋予该用户权限");
		check(add, R.id.cash_manager_cb, R.id.report_manager_cb);
		click(add, R.id.add_user_confirm_btn);
		assertToast("添加人员信息成功");
		assertTrue(add.isFinishing());
		assertEquals("收银员|收银管理,报表管理", value("select position||'|'||roles from POS_STORE_STAFFS where user='201'"));

		tabs.getChildAt(1).performClick(); // list again
		ListView list = (ListView) store.findViewById(R.id.user_message_list);
		int row = rowOf(list, "201");
		assertEquals("201", ((TextView) Screens.child(list, row).findViewById(R.id.person_message_username_text)).getText().toString());
		Screens.child(list, row).findViewById(R.id.item_right_edit_text).performClick();
		StoreUserActivity edit = (StoreUserActivity) Screens.start(shadowOf(store).getNextStartedActivity());
		assertEquals("小王", text(edit, R.id.edit_name));
		assertTrue(((CheckBox) edit.findViewById(R.id.report_manager_cb)).isChecked());
		((CheckBox) edit.findViewById(R.id.report_manager_cb)).setChecked(false);
		check(edit, R.id.inventory_manager_cb);
		click(edit, R.id.add_user_confirm_btn);
		assertToast("修改人员信息成功");
		assertEquals("收银管理,库存管理", value("select roles from POS_STORE_STAFFS where user='201'"));

		assertEquals("success", BehindLicence.login("201", "123456")); // the home screen's gates read the logged-in roles
		Map<Integer, String> gates = new LinkedHashMap<Integer, String>();
		gates.put(R.id.cashier_img, null);
		gates.put(R.id.inventory_img, null);
		gates.put(R.id.istorefront_img, "该用户没有门店管理的权限");
		gates.put(R.id.member_img, "该用户没有会员促销的权限");
		gates.put(R.id.report_img, "该用户没有报表管理的权限");
		gates.put(R.id.cloud_img, "该用户没有云设置的权限");
		gates.put(R.id.setting_ll, "该用户没有系统设置的权限");
		for (Map.Entry<Integer, String> gate : gates.entrySet()) {
			click(main, gate.getKey());
			Intent started = shadowOf(main).getNextStartedActivity();
			if (gate.getValue() == null) {
				assertNotNull(started);
			} else {
				assertNull(started);
				assertToast(gate.getValue());
			}
		}

		assertEquals("success", BehindLicence.login("101", "000000"));
		store = storeScreen();
		tabs = (LinearLayout) store.findViewById(R.id.handle_btn_ll);
		tabs.getChildAt(1).performClick();
		list = (ListView) store.findViewById(R.id.user_message_list);
		Screens.child(list, rowOf(list, "201")).findViewById(R.id.item_right_delete_text).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertToast("删除人员成功");
		assertEquals("0", value("select count(*) from POS_STORE_STAFFS where user='201'"));
		assertEquals("用户名或者密码错误", BehindLicence.login("201", "123456"));
	}

	/** A banner image picked from a folder the test made, kept in SP ezpos:bulletin_img, then deleted. */
	@Test
	public void bannerImageChosenFromFolderAndDeleted() throws Exception {
		File folder = new File(FileUtils.getSDPATH(), "bannerimages");
		folder.mkdirs();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "sale.png"));
		FileWriter w = new FileWriter(new File(folder, "notes.png"));
		w.write("not an image");
		w.close();

		StoreMessageActicity store = storeScreen();
		((LinearLayout) store.findViewById(R.id.handle_btn_ll)).getChildAt(2).performClick(); // 广告设置
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a text file named .png is no image
		assertEquals("", pickFile(store, folder, "notes.png")); // refused, nothing added
		ShadowBitmapFactory.setAllowInvalidImageData(true); // the list row's Drawable.createFromPath needs Robolectric's default
		assertEquals(0, ((ListView) store.findViewById(R.id.adcolumn_listview)).getAdapter().getCount());
		String saved = pickFile(store, folder, "sale.png");
		assertToast("新增成功");
		assertTrue(saved, saved.startsWith(FileUtils.getSDPATH() + "EZMPOS/bulletin/") && saved.endsWith(".png"));
		assertTrue(new File(saved).length() > 0);
		assertEquals(saved, MainActivity.adcolumnList.get(0));

		ListView banners = (ListView) store.findViewById(R.id.adcolumn_listview);
		Screens.pick(banners, ".png");
		click(store, R.id.adcolumn_del);
		assertToast("删除成功");
		assertEquals("", EZ_MPOS_Application.sp.getString("bulletin_img", null));
		assertEquals(0, banners.getAdapter().getCount());
	}

	/** Upload → ListFileDemoActivity("bulletin") → folder → file → back to the store screen; returns the SP value. */
	private String pickFile(StoreMessageActicity store, File folder, String name) throws Exception {
		click(store, R.id.adcolumn_uploading);
		ShadowActivity.IntentForResult request = shadowOf(store).getNextStartedActivityForResult();
		assertEquals("bulletin", request.intent.getStringExtra("flag"));
		Activity files = Screens.start(request.intent);
		ListView list = (ListView) files.findViewById(R.id.listview);
		Screens.pick(list, folder.getName());
		Screens.pick(list, name);
		assertTrue(files.isFinishing());
		shadowOf(store).receiveResult(request.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		Screens.idle();
		if (name.equals("notes.png")) { // refused (the screen then toasts 新增成功 over it, saving the unchanged list)
			assertTrue(ShadowToast.showedToast(context.getString(R.string.this_file_no_img)));
		}
		return EZ_MPOS_Application.sp.getString("bulletin_img", "");
	}

	/**
	 * The first-run store + manager setup (StoreActivity). No code starts it (no Intent names it, nor does any
	 * code read SP isSetStore), so the screen is built directly.
	 */
	@Test
	public void firstRunStoreAndManagerSetup() throws Exception {
		BehindLicence.open(context);
		LoginActivity.storeInfo = null;
		StoreActivity setup = Robolectric.buildActivity(StoreActivity.class).setup().get();
		click(setup, R.id.next_text);
		assertToast("店名不能为空");
		type(setup, R.id.store_name_edit, "新开小店");
		type(setup, R.id.phone_edit, "02088886666");
		type(setup, R.id.store_address_edit, "解放路8号");
		type(setup, R.id.main_business_edit, "饮品");
		click(setup, R.id.next_text);
		assertEquals("设置店长信息", text(setup, R.id.title_text));
		click(setup, R.id.next_text);
		assertToast("用户名不能为空");
		type(setup, R.id.user_name_edit, "301");
		type(setup, R.id.password_edit, "654321");
		click(setup, R.id.next_text);
		assertEquals("新开小店", text(setup, R.id.store_name_text));
		assertEquals("设置完成", text(setup, R.id.next_text));
		click(setup, R.id.next_text);

		assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(EZ_MPOS_Application.sp.getBoolean("isSetStore", false));
		assertEquals("新开小店|解放路8号|02088886666|饮品|301", value("select STORE_NAME||'|'||ADDR||'|'||PHONE||'|'||INTRO"
				+ "||'|'||LINKER from POS_STORES where STORE_ID='" + new com.elvomex.ezmpos.api.StoreManagerApi().select().getId() + "'"));
		assertEquals("店长|收银管理,报表管理,门店管理,系统设置,库存管理,会员促销,云设置",
				value("select position||'|'||roles from POS_STORE_STAFFS where user='301'"));
		assertEquals("success", BehindLicence.login("301", "654321"));
		assertEquals(7, LoginActivity.roles.size());
	}

	private static void check(Activity a, int... ids) {
		for (int id : ids) {
			((CheckBox) a.findViewById(id)).setChecked(true);
		}
	}

	private static int rowOf(ListView list, String userName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (userName.equals(((User) list.getAdapter().getItem(i)).getUser_name())) {
				return i;
			}
		}
		throw new AssertionError("no staff " + userName);
	}
}
