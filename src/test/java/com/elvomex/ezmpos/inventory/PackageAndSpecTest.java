package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.AssembleGoodsActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsAddActivity;
import com.elvomex.ezmpos.activity.inventory.OutInventoryMainActivity;
import com.elvomex.ezmpos.view.dialog.MoreAttributeDialog;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A package of two goods, spec prices of a goods. */
@RunWith(RobolectricTestRunner.class)
public class PackageAndSpecTest {

	@Test
	public void packageOfTwoGoodsIsSavedWithItsGroupsAndAnEmptyPackageIsRefused() throws Exception {
		MainActivity main = login();
		String food = category("套餐");
		String burger = goods("汉堡", food, "6901", 8, 15, 10, "2");
		String cola = goods("可乐", food, "6902", 2, 5, 10, "2");
		String meal = goods("汉堡套餐", food, "6903", 10, 18, 0, "0");
		GoodsAddActivity edit = edit(main, 3, "汉堡套餐");
		click(edit.findViewById(R.id.group_goods_btn));
		ActivityController<AssembleGoodsActivity> c = start(AssembleGoodsActivity.class, shadowOf(edit).getNextStartedActivity());
		AssembleGoodsActivity pack = c.get();
		// The screen is let load first, so the empty-save check runs against its settled state.
		idle();
		click(pack.findViewById(R.id.assemble_save_btn));
		// Saving with no parts chosen is refused.
		assertEquals("你还没选组合商品", toast());

		click(pack.findViewById(R.id.assemble_add_rl));
		OutInventoryMainActivity picker = open(OutInventoryMainActivity.class, shadowOf(pack).getNextStartedActivity());
		assertEquals("组合商品", text(picker, R.id.out_inventory_title_text));
		ListView goods = picker.findViewById(R.id.out_inventory_goods_list);
		// Only the two other goods are offered, not the package being edited, though three goods
		// exist.
		until(() -> goods.getAdapter().getCount() == 2);
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "汉堡"));
		pick(goods, find(goods, R.id.out_inventory_goods_list_item_name_text, "可乐"));
		assertEquals("2", text(picker, R.id.choose_goods_sum_text));
		click(picker.findViewById(R.id.out_inventory_text)); // 确定
		assertEquals(true, picker.isFinishing());

		// Going back resumes the package screen, which then takes in the picked goods.
		back(c);
		ListView parts = pack.findViewById(R.id.assembkegoods_list);
		// The ListView creates its child rows only after layout; without it getChildCount would be
		// 0.
		layout(pack);
		assertEquals(2, parts.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = parts.getChildAt(i);
			((EditText) row.findViewById(R.id.cate_text)).setText(i == 0 ? "主食" : "饮料");
		}
		click(pack.findViewById(R.id.assemble_save_btn));
		until(() -> "组合成功".equals(toast()));
		assertEquals(true, pack.isFinishing());
		// goods_type turns to 2 once the goods is saved as a package.
		assertEquals("2", value("select goods_type from pos_goods where goods_id='" + meal + "'"));
		// Each part is stored with quantity 1 and its group name; ordering by part id keeps the
		// expected string stable.
		assertEquals(burger + "|1|主食," + cola + "|1|饮料", value("select group_concat(key_value2||'|'||field_1||'|'||field_2) from "
				+ "(select * from comm_system_table_reserved_fields where table_name='POS_GOODS' and type='组合成分' and key_value='"
				+ meal + "' order by key_value2)"));
	}

	@Test
	public void specPricesAreSavedForTheTickedValuesAndATickWithoutPriceIsRefused() throws Exception {
		MainActivity main = login();
		// A spec template with three values must exist before the goods' spec dialog can list it.
		Uoi t = new Uoi("editGoodsExtendItem"); // the shop's spec template (set up under 设置)
		t.set("action", "add");
		t.set("softver", MainActivity.sysConMap.get("SOFT_VER"));
		t.set("title", "杯型");
		t.set("can_value", "大杯,中杯,小杯");
		assertTrue(UoAction.action(t, RuntimeEnvironment.getApplication()).iCode >= 0);
		String tea = goods("奶茶", category("饮品"), "6901", 3, 10, 10, "2");
		GoodsAddActivity edit = edit(main, 1, "奶茶");
		click(edit.findViewById(R.id.more_attribute_btn));
		MoreAttributeDialog spec = dialog(MoreAttributeDialog.class);
		LinearLayout specs = spec.findViewById(R.id.more_attribute_ll);
		// The template yields one title view and one grid of its values.
		until(() -> specs.getChildCount() == 2);
		assertEquals("杯型", ((TextView) specs.getChildAt(0)).getText().toString());
		GridView values = (GridView) specs.getChildAt(1);
		assertEquals(3, values.getAdapter().getCount());
		View big = values.getAdapter().getView(0, null, values), small = values.getAdapter().getView(2, null, values);
		assertEquals("大杯", ((CheckBox) big.findViewById(R.id.checkbox)).getText().toString());
		((CheckBox) big.findViewById(R.id.checkbox)).setChecked(true);
		// The middle value is rendered but left unticked; only ticked values need a price.
		values.getAdapter().getView(1, null, values);
		click(spec.findViewById(R.id.confirm_btn));
		// A ticked value with no price is refused.
		assertEquals("请正确选择属性并设置价格（价格不能为空）", toast());

		((EditText) big.findViewById(R.id.money_edit)).setText("12");
		((CheckBox) small.findViewById(R.id.checkbox)).setChecked(true);
		((EditText) small.findViewById(R.id.money_edit)).setText("8");
		click(spec.findViewById(R.id.confirm_btn));
		until(() -> "保存成功".equals(toast()));
		// Rows are ordered by price descending, so 12 comes before 8; the unticked 中杯 saves
		// nothing.
		assertEquals("杯型|大杯|12,杯型|小杯|8", value("select group_concat(key_value2||'|'||key_value3||'|'||field_1) from "
				+ "(select * from comm_system_table_reserved_fields where table_name='POS_GOODS' and type='商品属性价格' and key_value='"
				+ tea + "' order by field_1+0 desc)"));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
