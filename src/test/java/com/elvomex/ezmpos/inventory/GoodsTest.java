package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsAddActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Categories on four levels, add goods, edit and delete goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Test
	public void categoriesAreAddedRenamedAndDeletedOnFourLevels() throws Exception {
		MainActivity main = login();
		GoodsClassifyActivity screen = tap(grid(main), CATEGORY, GoodsClassifyActivity.class);
		ListView list = screen.findViewById(R.id.goodsify_list);
		String[] names = { "饮料", "碳酸饮料", "可乐类", "罐装" };
		// From level 1 on, tapping row 0 enters the category just added, so each new name becomes
		// a child of the previous one.
		for (int level = 0; level < 4; level++) {
			if (level > 0) {
				pick(list, 0);
			}
			addInDialog(screen, names[level]);
			assertEquals("添加成功", toast());
			// The newly added category is expected at row 0.
			assertEquals(names[level], rowText(list, 0, R.id.classify_name));
		}
		assertEquals("一级分类-二级分类-三级分类-四级分类", ((TextView) screen.findViewById(R.id.type_title_text)).getText().toString());
		assertEquals(value("select type_id from pos_goods_type where type_name='可乐类'"),
				value("select fathor_id from pos_goods_type where type_name='罐装'"));
		// Entering the fourth-level category is refused, because only four levels exist.
		pick(list, 0);
		assertEquals("目前只支持四级分类", toast());
		// 饮料 exists only on level 1, yet adding it on level 4 is refused, so names must be unique
		// across all levels.
		addInDialog(screen, "饮料");
		assertEquals("分类名称重复！", toast());

		click(row(list, 0).findViewById(R.id.item_right_edit_text));
		// Saving an unchanged name must not count as a duplicate of itself.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.good_save_btn)); // saved with its own name
		assertEquals("修改成功", toast());
		click(row(list, 0).findViewById(R.id.item_right_edit_text));
		EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.goodclassify_add_et);
		assertEquals("罐装", name.getText().toString());
		name.setText("瓶装");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.good_save_btn));
		assertEquals("修改成功", toast());
		assertEquals("1", value("select count(*) from pos_goods_type where type_name='瓶装'"));

		click(row(list, 0).findViewById(R.id.item_right_delete_text));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(confirm).getTitle().toString());
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("删除成功", toast());
		assertEquals("0", value("select count(*) from pos_goods_type where type_name='瓶装'"));
		// Deleting the only fourth-level category leaves the list empty.
		assertEquals(0, list.getAdapter().getCount());

		// Two taps go from level 4 to level 2.
		for (int level = 3; level > 1; level--) { // back up to the first level
			click(screen.findViewById(R.id.goodsclassy_back_rl));
		}
		// The third tap reaches level 1, where 饮料 is row 0.
		click(screen.findViewById(R.id.goodsclassy_back_rl));
		// Filing a goods directly under 饮料 is what blocks its deletion below.
		goods("可乐", value("select type_id from pos_goods_type where type_name='饮料'"), "6901", 2, 3, 1, "1");
		click(row(list, 0).findViewById(R.id.item_right_delete_text));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("此分类下面有商品", toast());
	}

	@Test
	public void newGoodsIsSavedWithItsOpeningStockAndEmptyNameOrPriceIsRefused() throws Exception {
		MainActivity main = login();
		category("饮料");
		GoodsAddActivity add = tap(grid(main), ADD, GoodsAddActivity.class);
		assertEquals("新增商品", ((TextView) add.findViewById(R.id.title_text)).getText().toString());
		click(add.findViewById(R.id.add_goods_btn));
		assertEquals("商品名称不能为空", toast());

		type(add, R.id.goods_name_et, "可乐");
		click(add.findViewById(R.id.choose_goods_type_btn));
		// The category dialog's confirm picks its first entry, the only category, 饮料.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
		assertEquals("饮料", text(add, R.id.goods_type_et));
		click(add.findViewById(R.id.scan_goods_code_img));
		Intent scan = shadowOf(add).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner's answer comes back in the "result" extra and fills the barcode field.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901"));
		assertEquals("6901", text(add, R.id.goods_code_et));
		type(add, R.id.in_inventory_goods_num_text, "12");
		type(add, R.id.goods_unit_et, "瓶");
		type(add, R.id.goods_easycode_et, "KL");
		type(add, R.id.stock_price_et, "2");
		click(add.findViewById(R.id.add_goods_btn));
		// The buy price alone is not enough; the sell price is required.
		assertEquals("预售价不能为空", toast());

		type(add, R.id.persell_price_et, "3.5");
		click(add.findViewById(R.id.add_goods_btn));
		assertEquals("添加商品成功", toast());
		String id = value("select goods_id from pos_goods where goods_name='可乐'");
		assertEquals("3.5|6901|KL|瓶", value("select price||'|'||bar_code||'|'||shortcut_code||'|'||unit from pos_goods where goods_id='" + id + "'"));
		assertEquals("12", stock(id));
		// The opening stock of 12 is also recorded as a warehouse import line at the buy price of
		// 2.
		assertEquals("12|2", value("select num||'|'||price from pos_warehouse_import_detail where goods_id='" + id + "'"));

		GoodsAddActivity again = tap(grid(main), ADD, GoodsAddActivity.class);
		type(again, R.id.goods_name_et, "百事可乐");
		click(again.findViewById(R.id.choose_goods_type_btn));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
		// The barcode duplicates 6901, so the save is refused with code -600072 and the goods
		// count stays 1.
		type(again, R.id.goods_code_et, "6901");
		type(again, R.id.in_inventory_goods_num_text, "1");
		type(again, R.id.goods_unit_et, "瓶");
		type(again, R.id.goods_easycode_et, "BS");
		type(again, R.id.persell_price_et, "3");
		click(again.findViewById(R.id.add_goods_btn));
		assertEquals("-600072系统中已经存在相同的条形码或者易记码", toast());
		assertEquals("1", value("select count(*) from pos_goods"));
	}

	@Test
	public void goodsIsEditedAndDeletedFromTheStockList() throws Exception {
		MainActivity main = login();
		String drinks = category("饮料");
		String cola = goods("可乐", drinks, "6901", 2, 3, 10, "2");
		String sprite = goods("雪碧", drinks, "6902", 2, 3, 5, "2");
		InventoryMainActivity stock = tap(grid(main), STOCK, InventoryMainActivity.class);
		ListView list = stock.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 2);

		click(row(list, 0).findViewById(R.id.inventory_item_right_edit_text));
		GoodsAddActivity edit = open(GoodsAddActivity.class, shadowOf(stock).getNextStartedActivity());
		assertEquals("修改商品", text(edit, R.id.title_text));
		assertEquals("可乐", text(edit, R.id.goods_name_et));
		// The stock is shown on edit, but changing the name and price must leave it at 10.
		assertEquals("10", text(edit, R.id.in_inventory_goods_num_text));
		type(edit, R.id.goods_name_et, "可口可乐");
		type(edit, R.id.persell_price_et, "4");
		click(edit.findViewById(R.id.add_goods_btn));
		assertEquals("修改商品成功", toast());
		assertEquals("可口可乐|4", value("select goods_name||'|'||price from pos_goods where goods_id='" + cola + "'"));
		assertEquals("10", stock(cola));

		// Row 1 is expected to be 雪碧, whose removal is checked by id below.
		click(row(list, 1).findViewById(R.id.inventory_item_right_delete_text));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(confirm).getTitle().toString());
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("删除成功", toast());
		assertEquals("0", value("select count(*) from pos_goods where goods_id='" + sprite + "'"));
		until(() -> list.getAdapter().getCount() == 1);
	}

	/** The keeper takes a goods off sale, later edits its price: it stays off sale. */
	@Test
	public void offSaleGoodsStaysOffSaleWhenItsPriceIsEdited() throws Exception {
		MainActivity main = login();
		String cola = goods("可乐", category("饮料"), "6901", 2, 3, 10, "2");
		GoodsAddActivity edit = edit(main, 1, "可乐");
		// Toggling this image takes the goods off sale; status 2 below shows that this state
		// survives the later price edit.
		click(edit.findViewById(R.id.is_added_goods_img));
		click(edit.findViewById(R.id.add_goods_btn));
		assertEquals("修改商品成功", toast());
		edit = edit(main, 1, "可乐");
		type(edit, R.id.persell_price_et, "4");
		click(edit.findViewById(R.id.add_goods_btn));
		assertEquals("修改商品成功", toast());
		assertEquals("2|4", value("select status||'|'||price from pos_goods where goods_id='" + cola + "'"));
	}

	private static void addInDialog(GoodsClassifyActivity screen, String name) {
		click(screen.findViewById(R.id.goodclassify_add_rl));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goodclassify_add_et)).setText(name);
		click(dialog.findViewById(R.id.good_save_btn));
	}

	/**
	 * Package-visible so other tests in this package can fill fields the same way.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
