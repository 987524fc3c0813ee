package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountCheckActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountDetailActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountGoodsActivity;
import com.elvomex.ezmpos.view.dialog.InventoryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stock count plan: goods counted, the count checked, then accepted: the stock becomes the counted numbers. */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {

	@Test
	public void countedCheckedAndAcceptedPlanSetsTheStockToTheCountedNumbers() throws Exception {
		MainActivity main = login();
		String drinks = category("饮料");
		String cola = goods("可乐", drinks, "6901", 2, 3, 10, "0");
		String sprite = goods("雪碧", drinks, "6902", 2, 3, 5, "0");
		StockCountActivity plans = tap(grid(main), COUNT, StockCountActivity.class);
		assertEquals(View.VISIBLE, plans.findViewById(R.id.message_ll).getVisibility()); // no plan yet
		click(plans.findViewById(R.id.stockcount_add_rl));
		InventoryDialog plan = dialog(InventoryDialog.class);
		assertEquals("101", ((TextView) plan.findViewById(R.id.inventory_user_edit)).getText().toString());
		((TextView) plan.findViewById(R.id.inventory_remark_edit)).setText("月末盘点");
		click(plan.findViewById(R.id.inventory_ok_btn));

		StockCountGoodsActivity pickGoods = open(StockCountGoodsActivity.class, shadowOf(plans).getNextStartedActivity());
		ListView goods = pickGoods.findViewById(R.id.out_inventory_goods_list);
		until(() -> goods.getAdapter().getCount() == 2);
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "可乐"));
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "雪碧"));
		assertEquals("2", ((TextView) pickGoods.findViewById(R.id.choose_goods_sum_text)).getText().toString());
		click(pickGoods.findViewById(R.id.out_inventory_text));

		StockCountCheckActivity count = open(StockCountCheckActivity.class, shadowOf(pickGoods).getNextStartedActivity());
		ListView rows = count.findViewById(R.id.out_inventory_goods_listview);
		layout(count);
		click(count.findViewById(R.id.out_inventory_btn));
		assertEquals("盘点数量不能为0", toast());
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			boolean isCola = "可乐".equals(((TextView) row.findViewById(R.id.goods_name_text)).getText().toString());
			typeFocused(row, R.id.check_num_et, isCola ? "8" : "7");
		}
		rows.getAdapter().getView(1, rows.getChildAt(0), rows); // the list recycles the first row for the second goods
		click(count.findViewById(R.id.out_inventory_btn)); // 确认盘点: checked (status 2)

		StockCountDetailActivity detail = open(StockCountDetailActivity.class, shadowOf(count).getNextStartedActivity());
		String checkId = ((TextView) detail.findViewById(R.id.stockcount_no_text)).getText().toString();
		assertEquals("2|月末盘点", value("select status||'|'||memo from pos_warehouse_check where check_id='" + checkId + "'"));
		assertEquals("月末盘点", ((TextView) detail.findViewById(R.id.stockcount_remark_text)).getText().toString());
		ListView lines = detail.findViewById(R.id.stockcountdetail_list);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("8", rowText(lines, find(lines, R.id.goods_name_text, "可乐"), R.id.stockcount_number_text));
		assertEquals("10", stock(cola)); // not yet accepted

		click(detail.findViewById(R.id.check_over_btn)); // 完成盘点
		until(() -> "盘点完成".equals(toast()));
		assertEquals("8", stock(cola));
		assertEquals("7", stock(sprite));
		assertEquals("3", value("select status from pos_warehouse_check where check_id='" + checkId + "'"));
		StockCountActivity again = open(StockCountActivity.class, shadowOf(detail).getNextStartedActivity());
		LinearLayout days = again.findViewById(R.id.stockcount_list);
		until(() -> days.getChildCount() == 1);
		assertTrue(detail.isFinishing());
	}
}
