package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.welmedor.framework.data.DataAccess;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 会员 screen — members added, searched, edited, deleted; imported from and exported to .xls. */
@RunWith(RobolectricTestRunner.class)
public class MemberMessageTest {

	@Before
	public void setUp() throws Exception {
		login("101", "000000");
	}

	/** A card number already given is refused with the service's text; the shop's data limits hold per table. */
	@Test
	public void addSearchEditDeleteMember() throws Exception {
		DataAccess.modify("update POS_CLOUD_USERS_DB_CONFIG set IS_CONTROL_DATA=1");
		DataAccess.modify("insert into SAAS_ENTITY_DATA_CONTROL (CTL_ENTITY, CTL_TYPE, CTL_TYPE_DATA) values ('POS_MEMBER', '1', '1000'), ('POS_MEMBER_EXCHANGE_GOODS', '1', '0')");
		View screen = open(1).getWindow().getDecorView();
		click(screen, R.id.member_add_rl);
		waitToast("请先添加会员卡");

		String levelId = level("金卡", "90");
		screen = open(1).getWindow().getDecorView();
		final ListView list = (ListView) screen.findViewById(R.id.member_message_list);
		addMember(screen, "张三", "8001");
		waitToast("添加会员成功");
		waitUntil("member listed", () -> list.getAdapter().getCount() == 1);
		assertEquals("张三|13800138000|" + levelId, one("select NAME||'|'||MOBILE||'|'||LEVEL_ID from POS_MEMBER where CARD_NO='8001'"));
		addMember(screen, "李四", "8001");
		waitToast("会员卡号:8001已经存在");
		assertEquals("1", one("select count(*) from POS_MEMBER"));
		click(dialog().getWindow().getDecorView(), R.id.member_canle_btn);
		idle();

		type(screen, R.id.search_membermessage_et, "王");
		waitToast("没有符合条件的会员，请重新输入");
		waitUntil("list emptied", () -> list.getAdapter().getCount() == 0);
		type(screen, R.id.search_membermessage_et, "张");
		waitUntil("search finds 张三", () -> list.getAdapter().getCount() == 1);

		clickInRow(list, 0, R.id.item_right_edit_text);
		Dialog d = dialog();
		assertEquals("8001", ((android.widget.TextView) d.findViewById(R.id.membercard_insert_Id_et)).getText().toString());
		type(d.getWindow().getDecorView(), R.id.membercard_insert_name_et, "张三丰");
		click(d.getWindow().getDecorView(), R.id.member_save_btn);
		waitToast("修改会员成功");
		assertEquals("张三丰", one("select NAME from POS_MEMBER where CARD_NO='8001'"));

		clickInRow(list, 0, R.id.item_right_delete_text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("list emptied", () -> list.getAdapter().getCount() == 0);
		assertEquals("0", one("select count(*) from POS_MEMBER"));
	}

	/** The 会员 template imported (levels named), then every member exported to a .xls in the chosen folder. */
	@Test
	public void importAndExportMembers() throws Exception {
		level("金卡", "90");
		View screen = open(1).getWindow().getDecorView();
		final ListView list = (ListView) screen.findViewById(R.id.member_message_list);
		File in = xls(new String[][] { { "会员姓名", "卡号", "会员等级", "资金账户", "性别", "生日", "手机", "电邮", "地址", "备注" },
				{ "赵一", "9001", "金卡", "50", "男", "19900101", "13900000001", "a@b.cn", "北京", "" },
				{ "钱二", "9002", "金卡", "0", "女", "19910202", "13900000002", "", "上海", "老客" } });
		click(screen, R.id.member_more_rl);
		pickMore(0);
		Dialog d = dialog();
		type(d.getWindow().getDecorView(), R.id.daopath, in.getPath());
		click(d.getWindow().getDecorView(), R.id.suredao);
		waitToast("会员信息导入成功");
		waitUntil("imported members listed", () -> list.getAdapter().getCount() == 2);
		assertEquals("9001|13900000001|50", one("select CARD_NO||'|'||MOBILE||'|'||(MONEY_ACCOUNT+0) from POS_MEMBER where NAME='赵一'").replace(".0", ""));
		assertEquals("金卡", one("select LEVEL_NAME from POS_MEMBER m join POS_MEMBER_LEVEL l on m.LEVEL_ID=l.LEVEL_ID where NAME='钱二'"));

		File dir = in.getParentFile();
		click(screen, R.id.member_more_rl);
		pickMore(1);
		d = dialog();
		type(d.getWindow().getDecorView(), R.id.daopath, dir.getPath() + "/");
		click(d.getWindow().getDecorView(), R.id.suredao);
		waitToast("导出成功");
		File out = new File(dir, "易生活会员" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".xls");
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(out)).getSheetAt(0);
		assertEquals(3, sheet.getPhysicalNumberOfRows());
		assertEquals("会员姓名", sheet.getRow(0).getCell(0).getStringCellValue());
		java.util.Set<String> names = new java.util.HashSet<String>();
		names.add(sheet.getRow(1).getCell(0).getStringCellValue());
		names.add(sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("赵一", "钱二")), names);
	}

	private static void addMember(View screen, String name, String card) throws Exception {
		click(screen, R.id.member_add_rl);
		View d = dialog().getWindow().getDecorView();
		type(d, R.id.membercard_insert_name_et, name);
		type(d, R.id.membercard_insert_Id_et, card);
		type(d, R.id.membercard_phone_et, "13800138000");
		click(d, R.id.member_save_btn);
	}
}
