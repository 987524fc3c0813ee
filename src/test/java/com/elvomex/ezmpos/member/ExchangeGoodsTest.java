package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elvomex.ezmpos.R;
import com.solsalio.android.engine.ExchangeProxy;
import com.solsalio.android.engine.Uoi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which goods can be redeemed for how many points (可兑商品), and a member redeeming points for goods. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeGoodsTest {
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private static final String NEXT_YEAR = (Integer.parseInt(TODAY.substring(0, 4)) + 1) + TODAY.substring(4);

	@Before
	public void setUp() throws Exception {
		login("101", "000000");
	}

	/** 可兑商品 → 新增: the cola picked from stock for 20 points (0 points refused), listed; then edited to 15 points. */
	@Test
	public void redeemableGoodsAddedListedAndEdited() throws Exception {
		String cola = goods("可乐", 5, 20, category("饮料"));
		Activity set = open(5);
		final ListView list = (ListView) set.findViewById(R.id.exchangegoods_list);
		click(set.getWindow().getDecorView(), R.id.exchangegoods_add_rl);
		View d = dialog().getWindow().getDecorView();
		click(d, R.id.choose_goods_type_btn);
		Activity picker = start(shadowOf(set).getNextStartedActivity());
		final ListView goods = (ListView) picker.findViewById(R.id.goods_listview);
		waitUntil("goods listed", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		goods.performItemClick(null, 0, 0);
		assertEquals("可乐", text(d, R.id.exchange_goodsname_edit));
		type(d, R.id.exchange_integrate_edit, "0");
		click(d, R.id.exchange_ok_btn);
		waitToast("兑换积分不能为零");
		type(d, R.id.exchange_integrate_edit, "20");
		type(d, R.id.exchange_unit_edit, "1");
		type(d, R.id.exchange_begin_time_edit, TODAY);
		type(d, R.id.exchange_end_time_edit, NEXT_YEAR);
		d.findViewById(R.id.exchangegoods_open_cb).performClick();
		click(d, R.id.exchange_ok_btn);
		waitToast("添加成功");
		assertEquals(cola + "|20|1|1", row());
		waitUntil("redeemable goods listed", () -> list.getAdapter().getCount() == 1);

		clickInRow(list, 0, R.id.item_right_edit_text);
		d = dialog().getWindow().getDecorView();
		assertEquals("20", text(d, R.id.exchange_integrate_edit));
		type(d, R.id.exchange_integrate_edit, "15");
		type(d, R.id.exchange_unit_edit, "1");
		click(d, R.id.exchange_ok_btn);
		waitToast("修改成功");
		assertEquals(cola + "|15|1|1", row());
	}

	/**
	 * A member with 30 points (earned by a sale at 1 point a yuan) redeems two colas worth 10 points each: points 10, stock
	 * two less, the redemption recorded with its 20 points. Two more colas are then refused for lack of points and change nothing.
	 */
	@Test
	public void memberRedeemsPointsForGoods() throws Exception {
		String mem = member("张三", "8001", level("金卡", "100"));
		String cola = redeemableCola(mem, 20);
		assertEquals("30", points(mem));

		click(choose(2), R.id.exchangegoods_ok_btn);
		waitToast(app().getString(R.string.save_is_success));
		assertEquals("您共兑换1商品，消费积分20分，还剩10积分。", text(dialog().getWindow().getDecorView(), R.id.exchange_num_text));
		assertEquals("10", points(mem));
		assertEquals("18", one("select NUM+0 from POS_WAREHOUSE_STORAGE where GOODS_ID='" + cola + "'").replace(".0", ""));
		assertEquals(mem + "|" + cola + "|2|20|101", one("select MEM_ID||'|'||GOODS_ID||'|'||cast(GOODS_NUM as int)||'|'||USE_SCORE||'|'||STAFF_NO from POS_MEMBER_EXCHANGE_GOODS"));

		com.elvomex.ezmpos.EZ_MPOS_Application.exchangeGoodsList.clear(); // as the finished redemption leaves it
		final int[] shown = { 0 };
		ExchangeProxy.setApplicationDefaultErrorHandle((context, ovo) -> shown[0]++);
		try {
			click(choose(2), R.id.exchangegoods_ok_btn);
			idle();
		} finally {
			ExchangeProxy.setApplicationDefaultErrorHandle(null);
		}
		assertEquals("the refusal is shown once", 1, shown[0]);
		assertEquals("10", points(mem));
		assertEquals("18", one("select NUM+0 from POS_WAREHOUSE_STORAGE where GOODS_ID='" + cola + "'").replace(".0", ""));
		assertEquals("1", one("select count(*) from POS_MEMBER_EXCHANGE_GOODS"));
	}

	/** Two colas chosen while two are in stock, one sold at the till before 确定兑换: refused, the member keeps his 30 points. */
	@Test
	public void redeemBeyondStockRefused() throws Exception {
		String mem = member("张三", "8001", level("金卡", "100"));
		String cola = redeemableCola(mem, 2);
		View amounts = choose(2);
		sell("", cola, 5, 1);
		click(amounts, R.id.exchangegoods_ok_btn);
		idle();
		assertEquals("30", points(mem));
		assertEquals("0", one("select count(*) from POS_MEMBER_EXCHANGE_GOODS"));
	}

	/** Two colas chosen at 10 points each, then the cola raised to 15 points before 确定兑换: the member pays 30 points, not 20. */
	@Test
	public void redemptionCostsTheGoodsPointsAtTheTimeOfRedeeming() throws Exception {
		String mem = member("张三", "8001", level("金卡", "100"));
		String cola = redeemableCola(mem, 20);
		View amounts = choose(2);
		redeemable(cola, "15");
		click(amounts, R.id.exchangegoods_ok_btn);
		idle();
		assertEquals("0", points(mem));
		assertEquals("30", one("select USE_SCORE from POS_MEMBER_EXCHANGE_GOODS"));
	}

	/** 会员 → the member → 兑换商品 → tap the cola → 去兑换 → + pieces times: the screen with 确定兑换. */
	private static View choose(int pieces) throws Exception {
		Activity members = open(1);
		final ListView ml = (ListView) members.findViewById(R.id.member_message_list);
		waitUntil("member listed", () -> ml.getAdapter().getCount() > 0);
		ml.performItemClick(null, 0, 0);
		Activity details = start(shadowOf(members).getNextStartedActivity());
		click(details.getWindow().getDecorView(), R.id.convert_good_btn);
		Activity main = start(shadowOf(details).getNextStartedActivity());
		final ListView can = (ListView) main.findViewById(R.id.exchangegoods_list);
		waitUntil("redeemable goods listed", () -> can.getAdapter().getCount() == 1);
		can.performItemClick(null, 0, 0);
		click(main.getWindow().getDecorView(), R.id.go_exchange_goods_btn);
		Activity amounts = start(shadowOf(main).getNextStartedActivity());
		ListView chosen = (ListView) amounts.findViewById(R.id.exchangegoods_list);
		for (int i = 0; i < pieces; i++)
			clickInRow(chosen, 0, R.id.add_btn);
		return amounts.getWindow().getDecorView();
	}

	/** Gives {@code mem} 30 points by a 30-yuan sale at 1 point a yuan; returns a cola ({@code stock} in stock) redeemable for 10 points. */
	private static String redeemableCola(String mem, int stock) throws Exception {
		String cola = goods("可乐", 5, stock, category("饮料"));
		String bread = goods("面包", 30, 10, category("食品"));
		Uoi rule = new Uoi("scoreConsumeSetting");
		rule.set("CONSUME", "1");
		rule.set("SCORE", "1");
		call(rule);
		sell(mem, bread, 30, 1);
		redeemable(cola, "10");
		return cola;
	}

	/** Makes {@code goods} redeemable for {@code score} points a piece, as 可兑商品 saves it. */
	private static void redeemable(String goods, String score) throws Exception {
		Uoi redeemable = new Uoi("exchangeScoreToGoods");
		redeemable.set("GOODS_ID", goods);
		redeemable.set("EXCHANGE_SCORE", score);
		redeemable.set("EXCHANGE_NUM", "1");
		redeemable.set("BEGIN_DATE", TODAY);
		redeemable.set("END_DATE", NEXT_YEAR);
		redeemable.set("EXCHANGE_STATUS", "1");
		call(redeemable);
	}

	private static String points(String mem) throws Exception {
		return one("select NOTEXCHANGE_SCORE+0 from POS_MEMBER where MEM_NO='" + mem + "'").replace(".0", "");
	}

	private static String row() throws Exception {
		return one("select GOODS_ID||'|'||EXCHANGE_SCORE||'|'||EXCHANGE_NUM||'|'||EXCHANGE_STATUS from POS_EXCHANGE_GOODS");
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
