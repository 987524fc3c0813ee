package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.MemberMessageActicity;
import com.elvomex.ezmpos.bean.ConsumeRecord;
import com.elvomex.ezmpos.bean.GoodsRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's details screen — its sales, and recharging the member's account. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest {

	/** 会员 list → tap the member: the details screen lists the sale made for the member and its goods. */
	@Test
	public void detailsListTheMembersSaleAndItsGoods() throws Exception {
		login("101", "000000");
		String mem = member("张三", "8001", level("金卡", "100"));
		String cola = goods("可乐", 5, 20, category("饮料"));
		sell(mem, cola, 5, 2);
		// A sale is recorded with CONSUME_TYPE 2 under the member and the order number: 5 yuan × 2
		// = 10.
		assertEquals("10", one("select MONEY+0 from POS_MEMBER_CONSUME where CONSUME_TYPE=2 and MEM_ID='" + mem
				+ "' and ORDER_NO='" + lastOrder + "'").replace(".0", ""));

		final View screen = details();
		final ListView consumes = (ListView) screen.findViewById(R.id.member_consumerecord_list);
		waitUntil("sale listed", () -> consumes.getAdapter().getCount() == 1);
		ConsumeRecord sale = (ConsumeRecord) consumes.getAdapter().getItem(0);
		assertEquals(lastOrder, sale.getOrder_no());
		assertEquals(10.0, sale.getConsume_money(), 0.001);

		consumes.performItemClick(null, 0, 0);
		final ListView goods = (ListView) screen.findViewById(R.id.member_goodrecord_list);
		waitUntil("goods of the sale listed", () -> goods.getAdapter().getCount() == 1);
		GoodsRecord g = (GoodsRecord) goods.getAdapter().getItem(0);
		assertEquals("可乐", g.getGoods_name());
		assertEquals(2, g.getGoods_number());

		screen.findViewById(0).performClick(); // back to the 消费记录 tab
		type(screen, R.id.memberdetail_search_et, "NOSUCHORDER");
		// Only text is typed, no button is pressed: the search runs on the text change.
		waitToast("没有符合条件的订单信息,请重新输入");
	}

	/** 充值 as manager 101: the balance goes up; staff 106 (also a manager) is refused by the screen. */
	@Test
	public void rechargeByStaff101OnlyRaisesTheBalance() throws Exception {
		login("101", "000000");
		String mem = member("张三", "8001", level("金卡", "100"));
		View screen = details();
		click(screen, R.id.add_recharge_btn);
		View d = dialog().getWindow().getDecorView();
		type(d, R.id.recharge_sum_text, "100");
		type(d, R.id.recharge_remarks_text, "开卡");
		click(d, R.id.recharge_ok_btn);
		waitToast("充值成功");
		assertEquals("100", one("select MONEY_ACCOUNT+0 from POS_MEMBER where MEM_NO='" + mem + "'").replace(".0", ""));
		// A recharge is recorded with CONSUME_TYPE 1. NOTE holds the remarks typed above.
		assertEquals("1|101|开卡", one("select CONSUME_TYPE||'|'||STAFF_NO||'|'||NOTE from POS_MEMBER_CONSUME where MEM_ID='" + mem + "'"));
		// The details screen's static member is updated in memory as well as in the database.
		assertEquals(100.0, MemberMessageActicity.member.getMember_remainder(), 0.001);

		// Logging in again gives a fresh database, so the checks below see only 106's attempt. The
		// count of 0 confirms nothing was written.
		login("106", "111111");
		mem = member("李四", "8002", level("金卡", "100"));
		screen = details();
		click(screen, R.id.add_recharge_btn);
		d = dialog().getWindow().getDecorView();
		type(d, R.id.recharge_sum_text, "100");
		click(d, R.id.recharge_ok_btn);
		waitToast("此账号无充值权限");
		// Idling after the toast gives any late write the chance to land before the balance is
		// read.
		idle();
		assertEquals("0", one("select MONEY_ACCOUNT+0 from POS_MEMBER where MEM_NO='" + mem + "'").replace(".0", ""));
		assertEquals("0", one("select count(*) from POS_MEMBER_CONSUME"));
	}

	/** 会员 → tap the first member → its details screen. */
	private static View details() throws Exception {
		// Always taps the first member, so each test keeps one member in the list when it calls
		// this.
		Activity list = open(1);
		final ListView members = (ListView) list.findViewById(R.id.member_message_list);
		waitUntil("member listed", () -> members.getAdapter().getCount() > 0);
		members.performItemClick(null, 0, 0);
		return start(shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
	}
}
