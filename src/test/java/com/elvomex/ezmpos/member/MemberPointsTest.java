package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elvomex.ezmpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 积分设置 screen's money-to-points rule, and the points a member's sale then earns. */
@RunWith(RobolectricTestRunner.class)
public class MemberPointsTest {

	@Test
	public void ruleSetOnTheScreenGivesTheSalesPoints() throws Exception {
		login("101", "000000");
		String mem = member("张三", "8001", level("金卡", "100"));
		String cola = goods("可乐", 23, 20, category("饮料"));

		final View screen = open(6).getWindow().getDecorView();
		// Before any edit, the screen shows the rule loaded with 1.
		waitUntil("rule shown", () -> "1".equals(text(screen, R.id.RMBtointegrate)));
		click(screen, R.id.intagrte_save); // 设置
		type(screen, R.id.RMBtointegrate, "10");
		type(screen, R.id.IntegratetoRMB, "0");
		click(screen, R.id.intagrte_save);
		waitToast("积分不能为零");
		type(screen, R.id.IntegratetoRMB, "1");
		click(screen, R.id.intagrte_save);
		waitToast("保存成功");
		// 10 yuan for each point. The replace turns "10.0|1" into "10|1".
		assertEquals("10|1", one("select (CONSUME+0)||'|'||SCORE from POS_MEMBER_CONSUME_SCORE").replace(".0|", "|"));
		// Saving replaces the one rule row rather than adding another.
		assertEquals("1", one("select count(*) from POS_MEMBER_CONSUME_SCORE"));

		sell(mem, cola, 23, 2); // 46 yuan at 10 yuan a point
		// 46 / 10 = 4.6 gives 4 points, both in the account and as not yet exchanged.
		assertEquals("4|4", one("select (SCORE_ACCOUNT+0)||'|'||(NOTEXCHANGE_SCORE+0) from POS_MEMBER where MEM_NO='" + mem + "'")
				.replace(".0", ""));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
