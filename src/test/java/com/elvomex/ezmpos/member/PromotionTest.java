package com.elvomex.ezmpos.member;

import static com.elvomex.ezmpos.member.MemberKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.view.base.wheel.WheelView;
import com.solsalio.android.engine.Uoo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Promotions saved on their editors, listed, and applied by the check-out calculation (accountOrder). */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	/**
	 * Worked out once, when the class loads, and used as every promotion's start date.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The year is raised by one and the month and day are kept, so each promotion runs a year from
	 * today.
	 */
	private static final String NEXT_YEAR = (Integer.parseInt(TODAY.substring(0, 4)) + 1) + TODAY.substring(4);

	@Before
	public void setUp() throws Exception {
		login("101", "000000");
	}

	/** 商品优惠: buy 2 colas at 80%; a sale of 2 gets it, a sale of 1 does not. */
	@Test
	public void goodsPromotion() throws Exception {
		String cola = goods("可乐", 5, 20, category("饮料"));
		// Screen 2 is the 商品优惠 list.
		Activity list = open(2);
		click(list.getWindow().getDecorView(), R.id.preferential_goods_add_rl);
		// The editor is kept as a controller so it can be paused and resumed after the goods are
		// picked.
		ActivityController<?> editor = controller(shadowOf(list).getNextStartedActivity());
		View e = editor.get().getWindow().getDecorView();
		click(e, R.id.choose_goods_btn);
		pickGoods(shadowOf(editor.get()).getNextStartedActivity(), "可乐");
		// The picked goods show in the editor only after it resumes.
		editor.pause().resume();
		idle();
		type(e, R.id.preferentialtheme_edit, "可乐八折");
		type(e, R.id.preferentialgoods_unit_edit, "2");
		// The check box chooses a rebate; the other tests tick send_minus_cb for an amount off
		// instead.
		e.findViewById(R.id.send_rebate_cb).performClick();
		type(e, R.id.send_rebate_edit, "80");
		type(e, R.id.begin_time_edit, TODAY);
		type(e, R.id.end_time_edit, NEXT_YEAR);
		click(e, R.id.preferentialog_save_btn);
		waitToast(list.getString(R.string.save_is_success));
		// Measure type 2 with measure 2 is the 2-unit threshold. Compare the category case: type 1
		// with 20 yuan.
		assertEquals("2|1|" + cola + "|2|2|80|买\"可乐\"满2个80折", saved());
		listed(list, R.id.preferential_goods__list);

		// An empty member sells with no member. 2 × 5 = 10 at 80% is 8. A single cola is below the
		// threshold and stays at 5.
		assertEquals(8.0, newPrice(sell("", cola, 5, 2)), 0.001);
		assertEquals(5.0, newPrice(sell("", cola, 5, 1)), 0.001);
	}

	/** 分类优惠: 20 yuan of 饮料 less 5; 5 colas (25 yuan) get it, 3 (15 yuan) do not, nor does 25 yuan of other goods. */
	@Test
	public void categoryPromotion() throws Exception {
		String drinks = category("饮料");
		String cola = goods("可乐", 5, 20, drinks);
		String bread = goods("面包", 5, 20, category("食品"));
		Activity list = open(3);
		click(list.getWindow().getDecorView(), R.id.preferential_goods_add_rl);
		View e = start(shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
		click(e, R.id.choose_goods_btn); // 选择分类
		final View types = dialog().getWindow().getDecorView();
		final WheelView first = (WheelView) types.findViewById(R.id.first_type_wheelview);
		// The wheel fills after the dialog opens. Its two categories are 饮料 and 食品.
		waitUntil("categories shown", () -> first.getAdapter() != null && first.getAdapter().getItemsCount() == 2);
		click(types, R.id.confirm_btn); // the first category, 饮料
		idle();
		assertEquals("饮料", ((TextView) e.findViewById(R.id.preferentialgoods_edit)).getText().toString());
		type(e, R.id.preferentialtheme_edit, "饮料满20减5");
		type(e, R.id.preferentialgoods_money_eidt, "20");
		e.findViewById(R.id.send_minus_cb).performClick();
		type(e, R.id.send_minus_edit, "5");
		type(e, R.id.begin_time_edit, TODAY);
		type(e, R.id.end_time_edit, NEXT_YEAR);
		click(e, R.id.preferentialog_save_btn);
		waitToast(list.getString(R.string.save_is_success));
		// Zone 2 carries the category id rather than a goods id.
		assertEquals("3|2|" + drinks + "|1|20|5|购买分类\"饮料\"下的商品满:20元减5元", saved());
		listed(list, R.id.preferential_goods__list);

		// 5 × 5 = 25 reaches 20 and drops to 20. 3 × 5 = 15 does not. Bread, in 食品, stays at 25.
		assertEquals(20.0, newPrice(sell("", cola, 5, 5)), 0.001);
		assertEquals(15.0, newPrice(sell("", cola, 5, 3)), 0.001);
		assertEquals(25.0, newPrice(sell("", bread, 5, 5)), 0.001);
	}

	/** 满额优惠: orders of 50 yuan or more less 10; a 60-yuan sale gets it, a 45-yuan one does not. An amount of 0 is refused. */
	@Test
	public void orderAmountPromotion() throws Exception {
		String cola = goods("可乐", 15, 20, category("饮料"));
		Activity list = open(4);
		click(list.getWindow().getDecorView(), R.id.preferential_goods_add_rl);
		View e = start(shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
		type(e, R.id.preferentialtheme_edit, "满50减10");
		// An order amount of 0 is refused before the rest is filled in.
		type(e, R.id.preferentialgoods_edit, "0");
		click(e, R.id.preferentialog_save_btn);
		waitToast("订单金额不能为零");
		type(e, R.id.preferentialgoods_edit, "50");
		e.findViewById(R.id.send_minus_cb).performClick();
		type(e, R.id.send_minus_edit, "10");
		type(e, R.id.begin_time_edit, TODAY);
		type(e, R.id.end_time_edit, NEXT_YEAR);
		click(e, R.id.preferentialog_save_btn);
		waitToast(list.getString(R.string.save_is_success));
		// Zone 3 has no zone id, which ifnull in saved turns into an empty field.
		assertEquals("3|3||1|50|10|消费 50 元减10元", saved());
		listed(list, R.id.preferential_goods__list);

		// 4 × 15 = 60 reaches 50 and drops by 10 to 50. 3 × 15 = 45 is below and unchanged.
		assertEquals(50.0, newPrice(sell("", cola, 15, 4)), 0.001);
		assertEquals(45.0, newPrice(sell("", cola, 15, 3)), 0.001);
	}

	/** 满额优惠 at 80% on orders of 50 yuan or more: a 60-yuan sale comes to 48. */
	@Test
	public void orderAmountRebate() throws Exception {
		String cola = goods("可乐", 15, 20, category("饮料"));
		Activity list = open(4);
		click(list.getWindow().getDecorView(), R.id.preferential_goods_add_rl);
		View e = start(shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
		type(e, R.id.preferentialtheme_edit, "满50打八折");
		type(e, R.id.preferentialgoods_edit, "50");
		e.findViewById(R.id.send_rebate_cb).performClick();
		type(e, R.id.send_rebate_edit, "80");
		type(e, R.id.begin_time_edit, TODAY);
		type(e, R.id.end_time_edit, NEXT_YEAR);
		click(e, R.id.preferentialog_save_btn);
		waitToast(list.getString(R.string.save_is_success));

		// 4 × 15 = 60 at 80% gives 48.
		assertEquals(48.0, newPrice(sell("", cola, 15, 4)), 0.001);
	}

	/** The one saved promotion: type|zone|zone id|measure type|measure|favourable|description. */
	private static String saved() throws Exception {
		// one expects a single row. The replace turns a MEASURE_NUM like "20.0|" into "20|".
		return one("select PROM_TYPE||'|'||PROM_ZONE||'|'||ifnull(PROM_ZONE_ID,'')||'|'||MEASURE_TYPE||'|'||(MEASURE_NUM+0)||'|'||FAVORABLES||'|'||FAVORABLE_DESC"
				+ " from POS_PROMOTIONS_COMPLEX").replace(".0|", "|");
	}

	private static double newPrice(Uoo uoo) throws Exception {
		// The check-out result carries the new total under "order_new_price".
		return Double.parseDouble(uoo.getString("order_new_price"));
	}

	/** The list screen, shown again: it lists the one promotion saved. */
	private static void listed(Activity list, int listId) throws Exception {
		// A fresh instance built from the same intent, so the list is loaded again from the
		// database.
		ActivityController<?> c = Robolectric.buildActivity(list.getClass(), list.getIntent()).setup();
		final ListView lv = (ListView) c.get().findViewById(listId);
		waitUntil("promotion listed", () -> lv.getAdapter().getCount() == 1);
	}

	private static ActivityController<?> controller(Intent intent) throws Exception {
		// The activity class is taken from the intent's component name.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<?> c = Robolectric.buildActivity(cls, intent).setup();
		// Lets the new screen's queued work run before it is used.
		idle();
		return c;
	}

	/** The goods picker (库存 list): taps the goods named {@code name}. */
	private static void pickGoods(Intent intent, final String name) throws Exception {
		InventoryMainActivity picker = (InventoryMainActivity) controller(intent).get();
		final ListView goods = (ListView) picker.findViewById(R.id.goods_listview);
		waitUntil("goods listed", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		// Row 0 is tapped once the list has any row.
		goods.performItemClick(null, 0, 0);
	}
}
