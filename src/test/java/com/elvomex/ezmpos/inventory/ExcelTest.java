package com.elvomex.ezmpos.inventory;

import static com.elvomex.ezmpos.inventory.StockKeeper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.view.dialog.ExportOrImportDialog;
import com.teltetra.common.utils.FileUtils;
import com.welmedor.framework.data.DataAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Import goods from an .xls file, export goods to an .xls file. */
@RunWith(RobolectricTestRunner.class)
public class ExcelTest {
	/** The template's columns: 4 category levels, name, (unused), brand, unit, stock goods, quick code, barcode, buy price, sell price, printer, opening stock, max, min. */
	private static final String[] HEAD = { "一级分类", "二级分类", "三级分类", "四级分类", "商品名称", "", "品牌", "单位", "库存商品", "易记码", "条形码",
			"进价", "售价", "打印机", "期初库存", "最高库存", "最低库存" };

	@Test
	public void goodsAreImportedFromAnXlsFileAndAFileWithoutSellPriceIsRefused() throws Exception {
		MainActivity main = login();
		File sd = new File(FileUtils.getSDPATH());
		sd.mkdirs();
		File bad = xls(new File(sd, "缺售价.xls"), new String[] { "饮料", "", "", "", "可乐", "", "", "瓶", "是", "KL", "6901", "2", "", "", "10", "100", "2" });
		File good = xls(new File(sd, "商品.xls"),
				new String[] { "饮料", "碳酸饮料", "", "", "可乐", "", "可口可乐", "瓶", "是", "KL", "6901", "2", "3.5", "", "10", "100", "2" },
				new String[] { "零食", "", "", "", "薯片", "", "", "袋", "是", "SP", "6902", "4", "6", "", "5", "50", "1" });
		InventoryMainActivity stock = tap(grid(main), STOCK, InventoryMainActivity.class);
		click(stock.findViewById(R.id.more_rl));
		popup(0); // 导入
		ExportOrImportDialog dialog = dialog(ExportOrImportDialog.class);
		click(dialog.findViewById(R.id.suredao));
		assertEquals(stock.getString(R.string.please_path_to_operate), toast());

		choose(stock, dialog, bad.getPath());
		click(dialog.findViewById(R.id.suredao));
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("警告", shadowOf(warning).getTitle().toString());
		assertEquals("‘商品售价’第2行不能为空", shadowOf(warning).getMessage().toString());
		assertEquals("0", value("select count(*) from pos_goods"));

		choose(stock, dialog, good.getPath());
		click(dialog.findViewById(R.id.suredao));
		until(() -> "导入商品成功".equals(toast()));
		String cola = value("select goods_id from pos_goods where goods_name='可乐'");
		assertEquals("3.5|6901|KL|瓶|可口可乐|碳酸饮料", value("select g.price||'|'||g.bar_code||'|'||g.shortcut_code||'|'||g.unit||'|'||g.brand"
				+ "||'|'||t.type_name from pos_goods g join pos_goods_type t on t.type_id=g.type_id where g.goods_id='" + cola + "'"));
		assertEquals("10", stock(cola));
		assertEquals("5", stock(value("select goods_id from pos_goods where goods_name='薯片'")));
		assertEquals("饮料", value("select f.type_name from pos_goods_type t join pos_goods_type f on f.type_id=t.fathor_id where t.type_name='碳酸饮料'"));
		ListView list = stock.findViewById(R.id.goods_listview);
		until(() -> list.getAdapter().getCount() == 2); // the list shows the imported goods
	}

	@Test
	public void goodsAreExportedToAnXlsFileWithTheirStockAndCategories() throws Exception {
		MainActivity main = login();
		File sd = new File(FileUtils.getSDPATH());
		sd.mkdirs();
		String drinks = category("饮料");
		String cola = goods("可乐", drinks, "6901", 2, 3.5, 10, "2");
		goods("雪碧", drinks, "6902", 2, 3, 5, "2");
		try (HSSFWorkbook book = export(main, sd)) {
			HSSFSheet goods = book.getSheetAt(0), types = book.getSheetAt(1);
			assertEquals(3, goods.getPhysicalNumberOfRows());
			assertEquals("商品名称", goods.getRow(0).getCell(2).getStringCellValue());
			HSSFRow row = goods.getRow(1).getCell(1).getStringCellValue().equals(cola) ? goods.getRow(1) : goods.getRow(2);
			assertEquals("可乐|6901|3.5|10.0", row.getCell(2).getStringCellValue() + "|" + row.getCell(4).getStringCellValue() + "|"
					+ row.getCell(6).getNumericCellValue() + "|" + row.getCell(8).getNumericCellValue());
			assertEquals(drinks + "|饮料", types.getRow(1).getCell(1).getStringCellValue() + "|" + types.getRow(1).getCell(2).getStringCellValue());
		}
	}

	/** More goods than the 1000 that one query pages: every goods is exported, not only the first 1000. */
	@Test
	public void goodsBeyondTheFirstThousandAreExportedToo() throws Exception {
		MainActivity main = login();
		File sd = new File(FileUtils.getSDPATH());
		sd.mkdirs();
		String cola = goods("可乐", category("饮料"), "6901", 2, 3.5, 10, "2");
		String columns = "SHORTCUT_CODE, TYPE_ID, BAR_CODE, PRICE, UNIT, STATUS, BRAND, PY, COST_TYPE, LAST_PRICE, AVG_PRICE, OUTER_GOODS, GOODS_TYPE,"
				+ " STORE_GOODS, MAX_STORE, MIN_STORE, NOTES, ALLOW_DECIMAL, PRODUCTION_DATE, SHELF_LIFE, IS_SHORTCUT_GOODS";
		DataAccess.modify("insert into POS_GOODS (GOODS_ID, GOODS_NAME, " + columns + ") with recursive n(i) as (select 1 union all select i + 1 from n where i < 1000)"
				+ " select 900000 + i, '果汁' || (1000 + i), " + columns + " from n, POS_GOODS where GOODS_ID='" + cola + "'");
		try (HSSFWorkbook book = export(main, sd)) {
			assertEquals(1002, book.getSheetAt(0).getPhysicalNumberOfRows());
		}
	}

	/** 库存 → 更多 → 导出 → 导出到此目录 → 确定: the workbook written, once 商品导出完成 shows. */
	private static HSSFWorkbook export(MainActivity main, File sd) throws Exception {
		InventoryMainActivity stock = tap(grid(main), STOCK, InventoryMainActivity.class);
		click(stock.findViewById(R.id.more_rl));
		popup(1); // 导出
		ExportOrImportDialog dialog = dialog(ExportOrImportDialog.class);
		choose(stock, dialog, "exportPath"); // 导出到此目录
		assertEquals(sd.getPath() + File.separator, ((TextView) dialog.findViewById(R.id.daopath)).getText().toString());
		click(dialog.findViewById(R.id.suredao));
		until(() -> { // the progress bar polls every half second
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return "商品导出完成".equals(toast());
		});
		File[] out = sd.listFiles((d, n) -> n.startsWith("易生活商品") && n.endsWith(".xls"));
		assertEquals(1, out.length);
		return new HSSFWorkbook(new FileInputStream(out[0]));
	}

	/** 选择文件 → the file browser on the SD card → taps the entry with that path; the browser closes. */
	private static void choose(InventoryMainActivity stock, ExportOrImportDialog dialog, String path) {
		click(dialog.findViewById(R.id.xuanze));
		ListFileDemoActivity files = open(ListFileDemoActivity.class, shadowOf(stock).getNextStartedActivity());
		ListView list = files.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (path.equals(list.getAdapter().getItem(i))) {
				pick(list, i);
				assertTrue(files.isFinishing());
				return;
			}
		}
		throw new AssertionError("no file " + path);
	}

	/** An .xls file in the import template's layout: a header row, then one row per goods. */
	private static File xls(File file, String[]... goods) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			HSSFSheet sheet = book.createSheet("商品");
			String[][] rows = new String[goods.length + 1][];
			rows[0] = HEAD;
			System.arraycopy(goods, 0, rows, 1, goods.length);
			for (int r = 0; r < rows.length; r++) {
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			book.write(out);
		}
		return file;
	}
}
