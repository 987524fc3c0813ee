package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.InInventoryActivity;
import com.elvomex.ezmpos.activity.inventory.InInventoryMainActivity;
import com.elvomex.ezmpos.activity.inventory.InInventoryRecordActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryRecordDetailActivity;
import com.elvomex.ezmpos.activity.inventory.OutInventoryActivity;
import com.elvomex.ezmpos.activity.inventory.OutInventoryMainActivity;
import com.elvomex.ezmpos.activity.inventory.OutInventoryRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock in and its record, stock out and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class StockInOutTest {

	@Test
	public void twoGoodsAreStockedInAtNewPricesAndTheRecordListsThem() throws Exception {
		MainActivity main = login();
		String drinks = category("饮料");
		String cola = goods("可乐", drinks, "6901", 2, 3, 10, "2");
		String sprite = goods("雪碧", drinks, "6902", 2, 3, 0, "2");
		InInventoryMainActivity in = tap(grid(main), STOCK_IN, InInventoryMainActivity.class);
		ListView goods = in.findViewById(R.id.in_inventory_goods_list);
		until(() -> goods.getAdapter().getCount() == 2);
		click(in.findViewById(R.id.in_inventory_btn));
		assertEquals("请选择入库商品", toast());
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "可乐"));
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "雪碧"));
		assertEquals("2", text(in, R.id.choose_goods_sum_text));
		click(in.findViewById(R.id.in_inventory_btn)); // 下一步

		InInventoryActivity put = open(InInventoryActivity.class, shadowOf(in).getNextStartedActivity());
		ListView rows = put.findViewById(R.id.in_inventory_goods_listview);
		layout(put);
		assertEquals(2, rows.getChildCount());
		click(put.findViewById(R.id.in_inventory_btn));
		assertEquals("入库商品数量不能为0", toast());
		View colaRow = rows.getChildAt(0), spriteRow = rows.getChildAt(1);
		assertEquals("可乐", ((TextView) colaRow.findViewById(R.id.goods_name_text)).getText().toString());
		assertEquals("10", ((TextView) colaRow.findViewById(R.id.inventory_num_text)).getText().toString());
		typeFocused(colaRow, R.id.out_inventory_num_et, "10");
		((EditText) colaRow.findViewById(R.id.goods_price_et)).setText("4");
		typeFocused(spriteRow, R.id.out_inventory_num_et, "5");
		((EditText) spriteRow.findViewById(R.id.goods_price_et)).setText("2.5");
		rows.getAdapter().getView(1, colaRow, rows); // the list recycles the first row for the second goods
		click(put.findViewById(R.id.in_inventory_btn));
		assertEquals("入库成功", toast());
		assertTrue(put.isFinishing());
		assertEquals("20", stock(cola));
		assertEquals("5", stock(sprite));
		assertEquals("3|3|4", value("select (price+0)||'|'||(avg_price+0)||'|'||(last_price+0) from pos_goods where goods_id='" + cola + "'")); // avg (10×2 + 10×4) / 20
		assertEquals("2.5", value("select avg_price+0 from pos_goods where goods_id='" + sprite + "'"));

		click(in.findViewById(R.id.in_more_rl));
		popup(0); // 入库记录
		InInventoryRecordActivity records = open(InInventoryRecordActivity.class, shadowOf(in).getNextStartedActivity());
		LinearLayout days = records.findViewById(R.id.inventory_record_list);
		until(() -> days.getChildCount() == 1);
		ListView today = days.getChildAt(0).findViewById(R.id.inventory_record_listview);
		int mine = find(today, R.id.record_goods_text, "可乐、雪碧");
		assertEquals("经手人：", rowText(today, mine, R.id.record_person_text).substring(0, 4));
		pick(today, mine);
		InventoryRecordDetailActivity detail = open(InventoryRecordDetailActivity.class, shadowOf(records).getNextStartedActivity());
		assertEquals("入库详情", text(detail, R.id.title_text));
		ListView lines = detail.findViewById(R.id.goods_listview);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("10", rowText(lines, find(lines, R.id.goods_name_text, "可乐"), R.id.goods_num_text));
		assertEquals("5", rowText(lines, find(lines, R.id.goods_name_text, "雪碧"), R.id.goods_num_text));
	}

	@Test
	public void stockOutLowersTheStockAndMoreThanInStockIsRefused() throws Exception {
		MainActivity main = login();
		String drinks = category("饮料");
		String cola = goods("可乐", drinks, "6901", 2, 3, 3, "0");
		goods("雪碧", drinks, "6902", 2, 3, 0, "0");
		OutInventoryMainActivity out = tap(grid(main), STOCK_OUT, OutInventoryMainActivity.class);
		ListView goods = out.findViewById(R.id.out_inventory_goods_list);
		until(() -> goods.getAdapter().getCount() == 1); // goods out of stock are not offered
		assertEquals("可乐", rowText(goods, 0, R.id.out_inventory_goods_list_item_name_text));
		click(out.findViewById(R.id.out_inventory_text));
		assertEquals("请选择出库商品", toast());
		pick(goods, 0);
		click(out.findViewById(R.id.out_inventory_text));

		OutInventoryActivity take = open(OutInventoryActivity.class, shadowOf(out).getNextStartedActivity());
		ListView rows = take.findViewById(R.id.out_inventory_goods_listview);
		layout(take);
		View row = rows.getChildAt(0);
		click(take.findViewById(R.id.out_inventory_btn));
		assertEquals("出库商品数量不能为0", toast());
		typeFocused(row, R.id.out_inventory_num_et, "5");
		assertEquals("超出库存数量, 请重新输入", toast());
		assertEquals("", ((EditText) row.findViewById(R.id.out_inventory_num_et)).getText().toString());
		typeFocused(row, R.id.out_inventory_num_et, "2");
		click(row.findViewById(R.id.add_btn));
		assertEquals("3", ((EditText) row.findViewById(R.id.out_inventory_num_et)).getText().toString());
		click(row.findViewById(R.id.add_btn));
		assertEquals("已达库存上线", toast());
		assertEquals("3", ((EditText) row.findViewById(R.id.out_inventory_num_et)).getText().toString());
		click(take.findViewById(R.id.out_inventory_btn));
		assertEquals("出库成功", toast());
		assertTrue(take.isFinishing());
		assertEquals("0", stock(cola));
		assertEquals("3", value("select num from pos_warehouse_export_detail where goods_id='" + cola + "'"));

		click(out.findViewById(R.id.cashier_more_rl));
		popup(0); // 出库记录
		OutInventoryRecordActivity records = open(OutInventoryRecordActivity.class, shadowOf(out).getNextStartedActivity());
		LinearLayout days = records.findViewById(R.id.inventory_record_list);
		until(() -> days.getChildCount() == 1);
		ListView today = days.getChildAt(0).findViewById(R.id.inventory_record_listview);
		assertEquals("可乐", rowText(today, 0, R.id.record_goods_text));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
