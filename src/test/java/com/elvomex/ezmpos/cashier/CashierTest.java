package com.elvomex.ezmpos.cashier;

import static com.elvomex.ezmpos.cashier.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.view.dialog.GoodsAttrSelectDialog;
import com.elvomex.ezmpos.view.dialog.PackageDialog;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Go on duty and fill the cart, as a cashier does it on the screens. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	private String type;

	@Before
	public void setUp() throws Exception {
		login();
		type = category("饮品");
	}

	/** The first entry asks for the float money and opens a shift; the next entry goes straight to the till. */
	@Test
	public void goOnDutyOpensAShiftWithTheFloat() throws Exception {
		till("200");
		assertEquals("1", value("select count(*) from POS_CASHER_SCHEDULE where DUTYING=1 and STAFF_ID='101'"));
		assertEquals(200.0, number("select DUTY_MONEY from POS_CASHER_SCHEDULE where DUTYING=1"), 0.001);
		assertEquals(false, EZ_MPOS_Application.sp.getBoolean("isFirstIntoCash", true));
	}

	/** Browse a category, search, scan, add a plain goods, a package and a spec goods; count and amount follow. */
	@Test
	public void addPlainPackageAndSpecGoods() throws Exception {
		String water = goods(type, "矿泉水", 2, 10);
		String bread = goods(type, "面包", 3, 10);
		String set = goods(type, "早餐套餐", 15, 10);
		makePackage(set, "主食", bread, water);
		String tea = goods(type, "奶茶", 8, 10);
		makeSpec(tea, "杯型", "大杯,小杯", "10,8");

		CashierActivity till = till("0");
		ListView list = (ListView) till.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 4);

		// the category tab (after 所有商品)
		ViewGroup tabs = (ViewGroup) till.findViewById(R.id.goods_type_ll);
		assertEquals(2, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		until(() -> list.getAdapter().getCount() == 4);

		// search by keyword
		type(root(till), R.id.search_goods_et, "矿泉水");
		until(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("矿泉水", text(row, R.id.out_inventory_goods_list_item_name_text));
		click(row, R.id.add_btn);
		assertEquals("1.0", text(root(till), R.id.buy_goods_sum_text));
		assertEquals(2.0, Double.parseDouble(text(root(till), R.id.goods_money_text)), 0.001);

		// a barcode that nothing has
		click(root(till), R.id.scan_search_btn);
		Intent scan = next(till);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(till).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "000"));
		assertEquals("库存中还未添加该商品", ShadowToast.getTextOfLatestToast());

		// the package: pick one component of its group
		click(root(till), R.id.search_ll);
		until(() -> list.getAdapter().getCount() == 4);
		click(row(list, position(list, "早餐套餐")), R.id.add_btn);
		PackageDialog pack = dialog(PackageDialog.class);
		ViewGroup parts = (ViewGroup) pack.findViewById(R.id.package_layout);
		until(() -> parts.getChildCount() == 2);
		layout(pack);
		((CheckBox) ((ViewGroup) parts.getChildAt(1)).getChildAt(0).findViewById(R.id.package_rb)).setChecked(true);
		click(root(pack), R.id.confirm_btn);
		assertEquals(2, EZ_MPOS_Application.shoppingCartGoods.size());
		assertEquals(1, EZ_MPOS_Application.shoppingCartGoods.get(1).includeGoods.size());

		// the spec goods: choose 大杯
		click(row(list, position(list, "奶茶")), R.id.add_btn);
		GoodsAttrSelectDialog spec = dialog(GoodsAttrSelectDialog.class);
		ViewGroup attrs = (ViewGroup) spec.findViewById(R.id.more_attribute_layout);
		until(() -> attrs.getChildCount() >= 2);
		layout(spec);
		((CheckBox) ((ViewGroup) attrs.getChildAt(1)).getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
		click(root(spec), R.id.confirm_btn);
		assertEquals("3.0", text(root(till), R.id.buy_goods_sum_text));
		// 2 + the package 15 + the tea 8 with 大杯 +10
		assertEquals(35.0, Double.parseDouble(text(root(till), R.id.goods_money_text)), 0.001);
		assertEquals("大杯", EZ_MPOS_Application.shoppingCartGoods.get(2).getMoreAttributeNameStr());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((com.elvomex.ezmpos.bean.Goods) list.getAdapter().getItem(i)).getGoods_name())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static void layout(Dialog d) {
		View v = d.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 1200);
	}
}
