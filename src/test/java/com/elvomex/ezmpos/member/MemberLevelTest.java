package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.MemberCardActicity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Member levels (会员卡) added, edited, deleted and imported from .xls on the 会员卡 screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberLevelTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from this login; nothing below logs in again.
		login("101", "000000");
	}

	@Test
	public void addEditDeleteAndImportLevels() throws Exception {
		// Screen 0 of open is the 会员卡 screen, cast so its memberCardsList can be read directly.
		final MemberCardActicity screen = (MemberCardActicity) open(0);
		final ListView list = (ListView) screen.findViewById(R.id.member_card_list);

		click(screen.getWindow().getDecorView(), R.id.membercard_add_rl);
		Dialog d = dialog();
		type(d.getWindow().getDecorView(), R.id.membercard_level_et, "金卡");
		type(d.getWindow().getDecorView(), R.id.membercard_rebate_et, "90");
		// A start of 1000 above a stop of 100 must be refused, and the dialog stays open.
		type(d.getWindow().getDecorView(), R.id.membercard_start_integrate_et, "1000");
		type(d.getWindow().getDecorView(), R.id.membercard_stop_integrate_et, "100");
		click(d.getWindow().getDecorView(), R.id.member_save_btn);
		waitToast("最低积分应该小于最大积分");
		// The refused save keeps the same dialog, so d is retyped rather than reopened.
		type(d.getWindow().getDecorView(), R.id.membercard_start_integrate_et, "0");
		type(d.getWindow().getDecorView(), R.id.membercard_stop_integrate_et, "1000");
		click(d.getWindow().getDecorView(), R.id.member_save_btn);
		waitToast("添加成功");
		// The list refills after the toast, so it is polled rather than asserted at once.
		waitUntil("level listed", () -> screen.memberCardsList.size() == 1);
		assertEquals("金卡", screen.memberCardsList.get(0).getMembercard_name());
		// DISCOUNT_RATE+0 makes the column numeric, which may read "90.0"; the replace turns that
		// into "90".
		assertEquals("90", one("select DISCOUNT_RATE+0 from POS_MEMBER_LEVEL where LEVEL_NAME='金卡'").replace(".0", ""));

		// Only the name and rate are changed; the 0 to 1000 range typed above is kept.
		clickInRow(list, 0, R.id.item_right_edit_text);
		d = dialog();
		type(d.getWindow().getDecorView(), R.id.membercard_level_et, "白金卡");
		type(d.getWindow().getDecorView(), R.id.membercard_rebate_et, "85");
		click(d.getWindow().getDecorView(), R.id.member_save_btn);
		waitToast("修改成功");
		waitUntil("edited level listed", () -> screen.memberCardsList.size() == 1
				&& "白金卡".equals(screen.memberCardsList.get(0).getMembercard_name()));
		// The comparison is numeric, so a stored 85 or 85.0 both count.
		assertEquals("1", one("select count(*) from POS_MEMBER_LEVEL where LEVEL_NAME='白金卡' and DISCOUNT_RATE=85"));

		clickInRow(list, 0, R.id.item_right_delete_text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		waitUntil("list emptied", () -> screen.memberCardsList.isEmpty());
		// Deleting the only level empties the table, so the import starts from no rows.
		assertEquals("0", one("select count(*) from POS_MEMBER_LEVEL"));

		// The first row is the header; the two levels meet at 500 points.
		File xls = xls(new String[][] { { "会员等级名称", "最低积分", "最高积分", "折扣" }, { "银卡", "0", "500", "95" },
				{ "钻石卡", "500", "2000", "80" } });
		click(screen.getWindow().getDecorView(), R.id.membercard_more_rl);
		pickMore(0);
		d = dialog();
		type(d.getWindow().getDecorView(), R.id.daopath, xls.getPath());
		click(d.getWindow().getDecorView(), R.id.suredao);
		waitToast("会员等级导入成功");
		waitUntil("imported levels listed", () -> screen.memberCardsList.size() == 2);
		assertEquals("95", one("select DISCOUNT_RATE+0 from POS_MEMBER_LEVEL where LEVEL_NAME='银卡'").replace(".0", ""));
		// MAX_SCORE is compared as read, with no +0 and no replace.
		assertEquals("2000", one("select MAX_SCORE from POS_MEMBER_LEVEL where LEVEL_NAME='钻石卡'"));
	}
}
