package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryAlertActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock list (browse, search, scan) and low-stock alert. */
@RunWith(RobolectricTestRunner.class)
public class StockListTest {

	@Test
	public void stockListShowsGoodsAndFindsThemByNameAndBarcode() throws Exception {
		MainActivity main = login();
		InventoryMainActivity empty = tap(grid(main), STOCK, InventoryMainActivity.class);
		LinearLayout tabs = empty.findViewById(R.id.goods_type_ll);
		assertEquals("您还没有添加任何商品", ((TextView) tabs.getChildAt(0)).getText().toString());

		String drinks = category("饮料");
		goods("可乐", drinks, "6901", 2, 3.5, 10, "2");
		goods("雪碧", drinks, "6902", 2, 3, 5, "2");
		InventoryMainActivity screen = tap(grid(main), STOCK, InventoryMainActivity.class);
		ListView list = screen.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 2);
		String all = rowText(list, 0, R.id.goods_name_text) + rowText(list, 0, R.id.inventory_num_text) + ","
				+ rowText(list, 1, R.id.goods_name_text) + rowText(list, 1, R.id.inventory_num_text);
		assertTrue(all, all.contains("可乐10") && all.contains("雪碧5"));

		((EditText) screen.findViewById(R.id.search_goods_et)).setText("雪");
		until(() -> list.getAdapter().getCount() == 1 && rowText(list, 0, R.id.goods_name_text).equals("雪碧"));

		screen.findViewById(R.id.search_in_ll).performClick(); // clears the search
		until(() -> list.getAdapter().getCount() == 2);
		screen.findViewById(R.id.scan_search_img).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901"));
		until(() -> list.getAdapter().getCount() == 1 && rowText(list, 0, R.id.goods_name_text).equals("可乐"));

		screen.findViewById(R.id.scan_search_img).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "0000"));
		assertEquals("库存中还未添加该商品", toast());
	}

	@Test
	public void bannerNamesGoodsAtOrUnderTheirLimitAndTheAlertListsThem() throws Exception {
		MainActivity main = login();
		String drinks = category("饮料");
		goods("可乐", drinks, "6901", 2, 3.5, 3, "5");
		goods("雪碧", drinks, "6902", 2, 3, 20, "5");
		InventoryActivity grid = grid(main);
		TextView banner = grid.findViewById(R.id.warn_inventory_text);
		assertEquals("可乐 库存不足", banner.getText().toString());

		banner.performClick();
		InventoryAlertActivity alert = open(InventoryAlertActivity.class, shadowOf(grid).getNextStartedActivity());
		ListView list = alert.findViewById(R.id.alert_goods_listview);
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("可乐", rowText(list, 0, R.id.goods_name_text));
		assertEquals("3", rowText(list, 0, R.id.invertoty_text));
		assertEquals("5", rowText(list, 0, R.id.invertoty_alert_text));
	}
}
