/*
 * Moves retail data between legacy binary .xls workbooks, read and written with Apache POI HSSF,
 * and the app. Three import methods read the first sheet of a user file, check it row by row, and
 * post the rows to a named server service only when no check fails. The export methods lay out
 * report lists into a new workbook and write it to disk. Imports read every cell through
 * getCellValue, which turns any cell type into text with the shared _NUM formatter, so each import
 * first turns grouping off on it. Three exports publish row progress through planSize, which
 * getProgress returns.
 */
package com.elvomex.ezmpos.utils;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.NumberUtil;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.EaringReport;
import com.elvomex.ezmpos.bean.EveryDayInCome;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.InventoryReport;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.bean.MemberReport;
import com.teltetra.common.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Each instance carries mutable state, the grouping flag inside _NUM and the planSize progress
 * value, and every method call on that instance reads or overwrites it.
 */
public class ExcelUtils {
	/**
	 * Default-locale formatter from NumberFormat.getInstance, used only by getCellValue. The
	 * imports switch grouping off before reading, so 12345 becomes "12345" with no thousands
	 * separators. Its default limit of three fraction digits turns 1.23456 into "1.235".
	 */
	private NumberFormat _NUM = NumberFormat.getInstance();
	/**
	 * Percentage of sheet rows laid out by the latest export that tracks progress, found by
	 * integer division. It is -1 until such an export runs on this instance. With three members
	 * there are four rows: row 0 gives 100/4 = 25 and row 3 gives 400/4 = 100.
	 */
	private int planSize = -1;

	/**
	 * Returns "success" when the server accepts the goods rows. Otherwise it returns one text
	 * holding every failed check joined by "&&", the server's message, or a resource string when
	 * the file cannot be opened as .xls.
	 */
	public String importGoods(String sFilePath) throws IOException {
		// getCellValue formats numbers with _NUM, so grouping is turned off before any cell is
		// read. Without it, bar codes and codes held as numbers would come back with separators.
		_NUM.setGroupingUsed(false);
		HSSFWorkbook wbs;
		try {
			// HSSFWorkbook reads only the binary .xls format. Any failure to open or parse the
			// file is caught here and turned into the only_support_2003 string resource instead of
			// an exception.
			wbs = new HSSFWorkbook(new FileInputStream(sFilePath));
		} catch (Exception e) {
			e.printStackTrace();
			return EZ_MPOS_Application.getInstance().getResources()
					.getString(R.string.only_support_2003);
		}
		DataSet dsFileGoods = new DataSet();
		// Only the first sheet is read; other sheets in the workbook are ignored.
		HSSFSheet childSheet = wbs.getSheetAt(0);
		// getLastRowNum is zero-based, so one is added to get a count. A sheet whose last row is
		// index 20 gives 21 rows.
		int iSheetRows = childSheet.getLastRowNum() + 1;
		StringBuffer firstTypeBuf = new StringBuffer();
		StringBuffer goodsNameBuf = new StringBuffer();
		StringBuffer unitBuf = new StringBuffer();
		StringBuffer sellPriceBuf = new StringBuffer();
		List<String> goodsNameList = new ArrayList<String>();
		List<String> shortcutCodeList = new ArrayList<String>();
		List<String> barCodeList = new ArrayList<String>();
		// Starts at 1 so the header row at index 0 is skipped. With only a header row the loop
		// does not run, no check can fail, and an empty data set is sent.
		for (int r = 1; r < iSheetRows; r++) {

			Row rFileGoods = new Row();
			// getRow returns null for a row that was never written. getCellValue then catches the
			// failure and returns "", so a gap row fails every required-field check.
			HSSFRow row = childSheet.getRow(r);

			String firstType = getCellValue(row, 0);
			String secondType = getCellValue(row, 1);
			String thirdlyType = getCellValue(row, 2);
			String foutthlyType = getCellValue(row, 3);
			String sGoodsName = getCellValue(row, 4);
			// column 5 is read but not sent to the server
			getCellValue(row, 5);
			String sBrand = getCellValue(row, 6);
			String sUnit = getCellValue(row, 7);
			String sStoreGoods = getCellValue(row, 8);
			String sShortcutCode = getCellValue(row, 9);
			String sBarCode = getCellValue(row, 10);
			String sBuyPrice = getCellValue(row, 11);
			String sSellPrice = getCellValue(row, 12);
			String sPrinterId = getCellValue(row, 13);
			String sStartStorage = getCellValue(row, 14);
			String sMaxStoreNum = getCellValue(row, 15);
			String sMinStoreNum = getCellValue(row, 16);

			// Blank values go into the duplicate lists too, so they take part in the isRepeat
			// checks.
			goodsNameList.add(sGoodsName);
			shortcutCodeList.add(sShortcutCode);
			barCodeList.add(sBarCode);
			// getCellValue never returns null, and trim makes a cell of spaces count as empty. The
			// reported number r+1 is the row as shown in a spreadsheet: r=1, the first data row,
			// is reported as 2, followed by a comma.
			if ("".equals(firstType) || firstType.trim().length() == 0) {
				firstTypeBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if ("".equals(sGoodsName) || sGoodsName.trim().length() == 0) {
				goodsNameBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if ("".equals(sUnit) || sUnit.trim().length() == 0) {
				unitBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if ("".equals(sSellPrice) || sSellPrice.trim().length() == 0) {
				sellPriceBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}

			// Keys C1 to C17 follow sheet column order. C6 is always the fixed value "1" instead
			// of a sheet value, and sheet column 6 moves into C7.
			rFileGoods.put("C1", firstType);
			rFileGoods.put("C2", secondType);
			rFileGoods.put("C3", thirdlyType);
			rFileGoods.put("C4", foutthlyType);
			rFileGoods.put("C5", sGoodsName);
			rFileGoods.put("C6", "1");
			rFileGoods.put("C7", sBrand);
			rFileGoods.put("C8", sUnit);
			rFileGoods.put("C9", sStoreGoods);
			rFileGoods.put("C10", sShortcutCode);
			rFileGoods.put("C11", sBarCode);
			rFileGoods.put("C12", sBuyPrice);
			rFileGoods.put("C13", sSellPrice);
			rFileGoods.put("C14", sPrinterId);
			rFileGoods.put("C15", sStartStorage);
			rFileGoods.put("C16", sMaxStoreNum);
			rFileGoods.put("C17", sMinStoreNum);

			// Every row is added even when it failed a check. Nothing is sent unless result stays
			// empty, so an invalid row never reaches the server.
			dsFileGoods.add(rFileGoods);
		}
		StringBuffer result = new StringBuffer();
		// Each non-empty row list ends with a comma, which is dropped before fixed text is wrapped
		// around it. Every section ends with "&&". Example: rows 2 and 5 give "2,5," and then
		// "2,5".
		if (firstTypeBuf.length() > 0) {
			firstTypeBuf = firstTypeBuf.deleteCharAt(firstTypeBuf.length() - 1);
			result.append("\u2018\u4e00\u7ea7\u5206\u7c7b\u2019"
					+ firstTypeBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (goodsNameBuf.length() > 0) {
			goodsNameBuf = goodsNameBuf.deleteCharAt(goodsNameBuf.length() - 1);
			result.append("\u2018\u5546\u54c1\u540d\u79f0\u2019"
					+ goodsNameBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (unitBuf.length() > 0) {
			unitBuf = unitBuf.deleteCharAt(unitBuf.length() - 1);
			result.append("\u2018\u5546\u54c1\u5355\u4f4d\u2019"
					+ unitBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (sellPriceBuf.length() > 0) {
			sellPriceBuf = sellPriceBuf.deleteCharAt(sellPriceBuf.length() - 1);
			result.append("\u2018\u5546\u54c1\u552e\u4ef7\u2019"
					+ sellPriceBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		// A non-null return from isRepeat is taken as a description of duplicate goods names and
		// is wrapped in fixed text. The same pattern follows for shortcut codes and bar codes.
		String matchesResult = CommonUtils.isRepeat(goodsNameList);
		if (matchesResult != null) {
			result.append("\u2018\u5546\u54c1\u540d\u79f0\u2019"
					+ matchesResult
					+ "\u91cd\u590d"
					+ "&&");
		}
		matchesResult = CommonUtils.isRepeat(shortcutCodeList);
		if (matchesResult != null) {
			result.append("\u2018\u6613\u8bb0\u7801\u2019"
					+ matchesResult
					+ "\u91cd\u590d"
					+ "&&");
		}
		matchesResult = CommonUtils.isRepeat(barCodeList);
		if (matchesResult != null) {
			result.append("\u2018\u6761\u5f62\u7801\u2019"
					+ matchesResult
					+ "\u91cd\u590d"
					+ "&&");
		}

		String s;
		if (result.length() > 0) {
			// Drops the final "&&" left by the last section. "A&&B&&" becomes "A&&B", which the
			// caller can split on "&&".
			s = result.substring(0, result.length() - 2);
		} else {
			// The server is reached only when every check passed. The whole sheet goes in one
			// request, under service name importXlsGoods.
			BaseApi baseapi = new BaseApi();
			Uoi exchangeInput = baseapi
					.getUoi("importXlsGoods");
			// The staff id is whatever static value LoginActivity.userid holds at the time of the
			// call.
			baseapi.set(exchangeInput, "STAFF_ID", LoginActivity.userid);
			baseapi.set(exchangeInput, "Goods", dsFileGoods);
			Uoo serviceOutput = baseapi.getUoo(exchangeInput);
			// Any non-negative iCode counts as success. On failure only sMsg is returned, while
			// the two member imports also prefix the code.
			s = serviceOutput.iCode >= 0 ? "success" : serviceOutput.sMsg;
		}
		return s;
	}

	/**
	 * Works like importGoods on a four-column sheet, sending the rows to importXlsMemberLevel. All
	 * four columns are required and card names must be unique.
	 */
	public String importMemberCardInfo(String sFilePath) {
		_NUM.setGroupingUsed(false);
		HSSFWorkbook wbs;
		try {
			wbs = new HSSFWorkbook(new FileInputStream(sFilePath));
		} catch (Exception e) {
			e.printStackTrace();
			return EZ_MPOS_Application.getInstance().getResources()
					.getString(R.string.only_support_2003);
		}
		HSSFSheet childSheet;
		try {
			// If the first sheet cannot be read, the method returns "success" without sending
			// anything.
			childSheet = wbs.getSheetAt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return "success";
		}
		DataSet dsMemberCardTypes = new DataSet();
		int iSheetRows = childSheet.getLastRowNum() + 1;

		ArrayList<String> cardNameList = new ArrayList<String>();
		StringBuffer cardNameBuf = new StringBuffer();
		StringBuffer minIntegralBuf = new StringBuffer();
		StringBuffer maxIntegralBuf = new StringBuffer();
		StringBuffer discountBuf = new StringBuffer();
		for (int r = 1; r < iSheetRows; r++) {

			Row memberCardRow = new Row();
			HSSFRow row = childSheet.getRow(r);

			String sCardName = getCellValue(row, 0);
			String sMinIntegral = getCellValue(row, 1);
			String sMaxIntegral = getCellValue(row, 2);
			String sDiscount = getCellValue(row, 3);
			cardNameList.add(sCardName);

			// No trim here, so a cell holding only spaces passes this check, while importGoods
			// would reject it.
			if (sCardName.equals("") || sCardName.length() == 0) {
				cardNameBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if (sMinIntegral.equals("") || sMinIntegral.length() == 0) {
				minIntegralBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if (sMaxIntegral.equals("") || sMaxIntegral.length() == 0) {
				maxIntegralBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if (sDiscount.equals("") || sDiscount.length() == 0) {
				discountBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}

			// C1 to C4 follow sheet columns 0 to 3 one to one.
			memberCardRow.put("C1", sCardName);
			memberCardRow.put("C2", sMinIntegral);
			memberCardRow.put("C3", sMaxIntegral);
			memberCardRow.put("C4", sDiscount);
			dsMemberCardTypes.add(memberCardRow);
		}
		StringBuffer result = new StringBuffer();
		if (cardNameBuf.length() > 0) {
			cardNameBuf = cardNameBuf.deleteCharAt(cardNameBuf.length() - 1);
			result.append("\u4f1a\u5458\u7b49\u7ea7\u540d\u79f0"
					+ cardNameBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (minIntegralBuf.length() > 0) {
			minIntegralBuf = minIntegralBuf.deleteCharAt(minIntegralBuf
					.length() - 1);
			result.append("\u6700\u4f4e\u79ef\u5206"
					+ minIntegralBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (maxIntegralBuf.length() > 0) {
			maxIntegralBuf = maxIntegralBuf.deleteCharAt(maxIntegralBuf
					.length() - 1);
			result.append("\u6700\u9ad8\u79ef\u5206"
					+ maxIntegralBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (discountBuf.length() > 0) {
			discountBuf = discountBuf.deleteCharAt(discountBuf.length() - 1);
			result.append("\u4f1a\u5458\u6298\u6263"
					+ discountBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		// Only card names are checked for duplicates. Blank names are in the list as well.
		String matchesResult = CommonUtils.isRepeat(cardNameList);
		if (matchesResult != null) {
			result.append("\u4f1a\u5458\u7b49\u7ea7\u540d\u79f0"
					+ matchesResult
					+ "\u91cd\u590d"
					+ "&&");
		}

		String s;
		if (result.length() > 0) {
			s = result.substring(0, result.length() - 2);
		} else {
			BaseApi baseapi = new BaseApi();
			Uoi exchangeInput = baseapi
					.getUoi("importXlsMemberLevel");
			baseapi.set(exchangeInput, "STAFF_ID", LoginActivity.userid);
			baseapi.set(exchangeInput, "member_level", dsMemberCardTypes);
			Uoo serviceOutput = baseapi.getUoo(exchangeInput);
			// A failure returns the code and message joined by a colon; code -2 with message m
			// gives "-2:m".
			s = serviceOutput.iCode >= 0 ? "success" : serviceOutput.iCode
					+ ":" + serviceOutput.sMsg;
		}
		return s;
	}

	/**
	 * Works like the other imports on a ten-column member sheet, sending it to importXlsMember.
	 * Name and grade are required, a card number or phone is required, and card numbers must be
	 * unique.
	 */
	public String importMemberPersonInfo(String sFilePath) {
		_NUM.setGroupingUsed(false);
		HSSFWorkbook wbs;
		try {
			wbs = new HSSFWorkbook(new FileInputStream(sFilePath));
		} catch (Exception e) {
			e.printStackTrace();
			return EZ_MPOS_Application.getInstance().getResources()
					.getString(R.string.only_support_2003);
		}
		HSSFSheet childSheet;
		try {
			childSheet = wbs.getSheetAt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return "success";
		}
		DataSet dsMemberPersonTypes = new DataSet();
		int iSheetRows = childSheet.getLastRowNum() + 1;
		ArrayList<String> cardIdList = new ArrayList<String>();

		StringBuffer nameBuf = new StringBuffer();
		StringBuffer gradeBuf = new StringBuffer();
		StringBuffer allNullBuf = new StringBuffer();
		for (int r = 1; r < iSheetRows; r++) {

			Row memberPersonRow = new Row();
			HSSFRow row = childSheet.getRow(r);

			String sName = getCellValue(row, 0);
			String sCardNo = getCellValue(row, 1);
			String sGrade = getCellValue(row, 2);
			String sMoney = getCellValue(row, 3);
			String sSex = getCellValue(row, 4);
			String sBirthday = getCellValue(row, 5);
			String sTelphone = getCellValue(row, 6);
			String sEmail = getCellValue(row, 7);
			String sAddress = getCellValue(row, 8);
			String sMemo = getCellValue(row, 9);

			// Card numbers, including blank ones, feed the duplicate check further down.
			cardIdList.add(sCardNo);

			// Name and grade are not trimmed, so only a truly empty cell fails these checks.
			if (sName.equals("") || sName.length() == 0) {
				nameBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			if (sGrade.equals("") || sGrade.length() == 0) {
				gradeBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}
			// Both values are trimmed, and the row fails only when both are blank. A row with just
			// a phone number, or just a card number, passes.
			if (sCardNo.trim().equals("") && sTelphone.trim().equals("")) {
				allNullBuf.append("\u7b2c" + String.valueOf(r + 1) + "\u884c,");
			}

			// C1 to C10 follow sheet columns 0 to 9 in order.
			memberPersonRow.put("C1", sName);
			memberPersonRow.put("C2", sCardNo);
			memberPersonRow.put("C3", sGrade);
			memberPersonRow.put("C4", sMoney);
			memberPersonRow.put("C5", sSex);
			memberPersonRow.put("C6", sBirthday);
			memberPersonRow.put("C7", sTelphone);
			memberPersonRow.put("C8", sEmail);
			memberPersonRow.put("C9", sAddress);
			memberPersonRow.put("C10", sMemo);
			dsMemberPersonTypes.add(memberPersonRow);
		}
		StringBuffer result = new StringBuffer();
		if (nameBuf.length() > 0) {
			nameBuf = nameBuf.deleteCharAt(nameBuf.length() - 1);
			result.append("\u4f1a\u5458\u59d3\u540d"
					+ nameBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (gradeBuf.length() > 0) {
			gradeBuf = gradeBuf.deleteCharAt(gradeBuf.length() - 1);
			result.append("\u4f1a\u5458\u7b49\u7ea7"
					+ gradeBuf.toString()
					+ "\u4e0d\u80fd\u4e3a\u7a7a&&");
		}
		if (allNullBuf.length() > 0) {
			allNullBuf = allNullBuf.deleteCharAt(allNullBuf.length() - 1);
			result.append("\u5361\u53f7\u548c\u624b\u673a"
					+ allNullBuf.toString()
					+ "\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a&&");
		}
		String matchesResult = CommonUtils.isRepeat(cardIdList);
		if (matchesResult != null) {
			result.append("\u5361\u53f7"
					+ matchesResult
					+ "\u91cd\u590d"
					+ "&&");
		}

		String s;
		if (result.length() > 0) {
			s = result.substring(0, result.length() - 2);
		} else {
			BaseApi baseapi = new BaseApi();
			Uoi exchangeInput = baseapi
					.getUoi("importXlsMember");
			baseapi.set(exchangeInput, "STAFF_ID", LoginActivity.userid);
			baseapi.set(exchangeInput, "member", dsMemberPersonTypes);
			Uoo serviceOutput = baseapi.getUoo(exchangeInput);
			s = serviceOutput.iCode >= 0 ? "success" : serviceOutput.iCode
					+ ":" + serviceOutput.sMsg;
		}
		return s;
	}

	/**
	 * Writes one sheet with a header row and one row per member. Returns true once the file is
	 * written and false on any caught exception. filePath is joined directly to fileName, so it
	 * needs its own trailing separator.
	 */
	public boolean exportMenberMessage(String filePath, String fileName,
			ArrayList<Member> memberList) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u4f1a\u5458\u4fe1\u606f");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			// Runs size+1 times: row 0 is the header, and row i holds member i-1.
			for (int i = 0; i < memberList.size() + 1; i++) {
				// Three members give four rows, so progress runs 25, 50, 75, 100.
				planSize = ((i + 1) * 100)
						/ (memberList.size() + 1);
				// The row index is cast to short, which holds values up to 32767.
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);
				HSSFCell cell7 = row.createCell(6);
				HSSFCell cell8 = row.createCell(7);
				HSSFCell cell9 = row.createCell(8);
				HSSFCell cell10 = row.createCell(9);

				// Each cell is set to the string type before a value is given, so numbers from
				// getters appear as text.
				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell7.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell8.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell9.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell10.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == 0) {
					cell1.setCellValue("\u4f1a\u5458\u59d3\u540d");
					cell2.setCellValue("\u5361\u53f7");
					cell3.setCellValue("\u4f1a\u5458\u7b49\u7ea7");
					cell4.setCellValue("\u8d44\u91d1\u8d26\u6237");
					cell5.setCellValue("\u6027\u522b");
					cell6.setCellValue("\u751f\u65e5");
					cell7.setCellValue("\u624b\u673a");
					cell8.setCellValue("\u7535\u90ae");
					cell9.setCellValue("\u5730\u5740");
					cell10.setCellValue("\u5907\u6ce8");

				} else {

					Member member = memberList.get(i - 1);
					cell1.setCellValue(member.getMember_name());
					cell2.setCellValue(member.getMember_no());
					cell3.setCellValue(member.getMember_type());
					cell4.setCellValue(member.getAccount_fund());
					cell5.setCellValue(member.getMember_sex());
					// The sixth column always gets an empty string; no member value is written
					// there.
					cell6.setCellValue("");
					cell7.setCellValue(member.getCell_phone_num());
					cell8.setCellValue(member.getMember_Email());
					cell9.setCellValue(member.getMember_address());
					cell10.setCellValue(member.getMember_remark());

				}
			}

			// The current date in yyyy-MM-dd form is added to the name before ".xls". A second
			// export on the same day targets the same file.
			File file = new File(filePath + fileName
					+ CommonUtils.getCurrentTimeString("yyyy-MM-dd") + ".xls");
			// Removes any file already at that path before a new stream writes the workbook.
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * Builds two sheets in one workbook: goods rows with nine columns, then category rows with
	 * three columns.
	 */
	public boolean exportGoods(String filePath, String fileName,
			ArrayList<InventoryItems> inventoryList,
			ArrayList<HashMap<String, String>> typeList) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u4fe1\u606f");
			HSSFSheet sheet2 = wbs.createSheet("\u5546\u54c1\u5206\u7c7b");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			// Row 0 is the header; row i holds inventory item i-1.
			for (int i = 0; i < inventoryList.size() + 1; i++) {
				planSize = ((i + 1) * 100)
						/ (inventoryList.size() + 1);
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);
				HSSFCell cell7 = row.createCell(6);
				HSSFCell cell8 = row.createCell(7);
				HSSFCell cell9 = row.createCell(8);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell7.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell8.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell9.setCellType(HSSFCell.CELL_TYPE_STRING);
				if (i == 0) {
					cell1.setCellValue("\u5206\u7c7b\u7f16\u53f7");
					cell2.setCellValue("\u5546\u54c1\u7f16\u53f7");
					cell3.setCellValue("\u5546\u54c1\u540d\u79f0");
					cell4.setCellValue("\u6613\u8bb0\u7801");
					cell5.setCellValue("\u6761\u5f62\u7801");
					cell6.setCellValue("\u5546\u54c1\u8fdb\u4ef7");
					cell7.setCellValue("\u5546\u54c1\u552e\u4ef7");

					cell8.setCellValue("\u5546\u54c1\u5355\u4f4d");
					cell9.setCellValue("\u5e93\u5b58\u6570\u91cf");

				} else {

					InventoryItems inventoryItems = inventoryList.get(i - 1);
					cell1.setCellValue(inventoryItems.getCatalog_id());
					cell2.setCellValue(inventoryItems.getGoods_id());
					cell3.setCellValue(inventoryItems.getGoods_name());
					cell4.setCellValue(inventoryItems.getGoods_easy_remember_code());
					cell5.setCellValue(inventoryItems.getGoods_bar_code());
					cell6.setCellValue(inventoryItems.getPerchasing_price());

					cell7.setCellValue(inventoryItems.getSell_price());
					cell8.setCellValue(inventoryItems.getUnit());

					cell9.setCellValue(inventoryItems.getInvent_number());
				}
			}
			// This loop sets planSize again from the start, so progress falls back. With nine
			// categories it starts at 10 and rises to 100.
			for (int j = 0; j < typeList.size() + 1; j++) {
				planSize = ((j + 1) * 100)
						/ (typeList.size() + 1);
				HSSFRow row = sheet2.createRow((short) j);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (j == 0) {
					cell1.setCellValue("\u4e0a\u7ea7\u5206\u7c7b\u7f16\u53f7");
					cell2.setCellValue("\u5206\u7c7b\u7f16\u53f7");
					cell3.setCellValue("\u5206\u7c7b\u540d\u79f0");

				} else {

					// Each category map is read by the keys parent_id, id and name.
					HashMap<String, String> map = typeList.get(j - 1);
					cell1.setCellValue(map.get("parent_id"));
					cell2.setCellValue(map.get("id"));
					cell3.setCellValue(map.get("name"));

				}
			}

			File file = new File(filePath + fileName
					+ CommonUtils.getCurrentTimeString("yyyy-MM-dd") + ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * Writes both income lists to one sheet, one block under the other, each block with its own
	 * header row. The file name has no date in it.
	 */
	public boolean exportEveryDayIncomeReport(String filePath, String fileName,
			ArrayList<EveryDayInCome> everyDayInComes,
			ArrayList<EveryDayInCome> goodsInComes) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u6bcf\u65e5\u6536\u5165\u62a5\u8868");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			// The bound size-1 gives rows 0 to size-2: a header and size-2 data rows. With six
			// entries, rows 0 to 4 are written.
			for (int i = 0; i < everyDayInComes.size() - 1; i++) {
				planSize = ((i + 1) * 100)
						/ (everyDayInComes.size() + 1);
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == 0) {
					cell1.setCellValue("\u9879\u76ee");
					cell2.setCellValue("\u5f53\u5929");
					cell3.setCellValue("\u7d2f\u8ba1");
				} else {
					EveryDayInCome inCome;
					// From sheet row 3 on, the list index jumps ahead by two. With six entries,
					// rows 1 and 2 read indices 0 and 1, rows 3 and 4 read indices 4 and 5, and
					// indices 2 and 3 are not written.
					if (i >= 3) {
						inCome = everyDayInComes.get(i + 2 - 1);
					} else {
						inCome = everyDayInComes.get(i - 1);
					}
					cell1.setCellValue(inCome.getProject());
					cell2.setCellValue(inCome.getThisDay() + "");
					cell3.setCellValue(inCome.getGrand_total() + "");
				}
			}
			
			// The second block starts at row size+2 and has goods.size()+1 rows. With six income
			// entries the first block ends at row 4, rows 5 to 7 stay empty, and the second header
			// sits at row 8.
			for (int i = everyDayInComes.size() + 2; i < goodsInComes.size() + everyDayInComes.size() + 3; i++) {
				planSize = ((i + 1) * 100)
						/ (goodsInComes.size() + 1);
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				
				if (i == everyDayInComes.size() + 2) {
					cell1.setCellValue("\u9879\u76ee");
					cell2.setCellValue("\u5f53\u5929");
					cell3.setCellValue("\u7d2f\u8ba1");
				} else {
					// Maps sheet row i to goods index i-size-3. With six income entries, row 9
					// reads index 0, and the last row, goods.size()+8, reads the last entry.
					EveryDayInCome inCome = goodsInComes.get(i - 1 - everyDayInComes.size() - 2);
					cell1.setCellValue(inCome.getProject());
					cell2.setCellValue(inCome.getThisDay() + "");
					cell3.setCellValue(inCome.getGrand_total() + "");
				}
			}
			
			File file = new File(filePath + fileName + ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * Writes a single summary: a header row and one data row, both built from rowData. The file
	 * name has no date.
	 */
	public boolean exportGoodsSalesReport(String filePath,String fileName,Row rowData){
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u9500\u552e\u6c47\u603b\u8868");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			for (int i = 0; i < 2 ; i++) {
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);
				HSSFCell cell7 = row.createCell(6);
				HSSFCell cell8 = row.createCell(7);
				HSSFCell cell9 = row.createCell(8);
				HSSFCell cell10 = row.createCell(9);
				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell7.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell8.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell9.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell10.setCellType(HSSFCell.CELL_TYPE_STRING);
				if (i == 0) {
					cell1.setCellValue("\u65e5\u671f");
					cell2.setCellValue("\u9500\u552e\u8ba2\u5355");
					cell3.setCellValue("\u9500\u552e\u5546\u54c1\u6570");
					cell4.setCellValue("\u603b\u8425\u4e1a\u989d");
					cell5.setCellValue("\u9000\u8d27\u91d1\u989d");
					cell6.setCellValue("\u73b0\u91d1");
					cell7.setCellValue("\u94f6\u8054\u5361");
					cell8.setCellValue("\u8d60\u9001");
					cell9.setCellValue("\u4f18\u60e0\u5238");
					cell10.setCellValue("\u8ba2\u5355\u5e73\u5747\u6d88\u8d39");
					
				} else {
					// The first column holds today's date, not a value taken from rowData.
					cell1.setCellValue(CommonUtils.getCurrentTimeString("yyyy-MM-dd"));
					// Each column reads a fixed key from rowData. TOTAL_TURNOVER fills both the
					// fourth and the tenth column.
					cell2.setCellValue(rowData.getString("ORDER_NUM"));
					cell3.setCellValue(rowData.getString("GOODS_NUM"));
					cell4.setCellValue(rowData.getString("TOTAL_TURNOVER"));
					cell5.setCellValue(rowData.getString("RETURN_MONEY"));
					cell6.setCellValue(rowData.getString("CASH"));
					cell7.setCellValue(rowData.getString("BANK_CARD"));
					cell8.setCellValue(rowData.getString("PRESENT"));
					cell9.setCellValue(rowData.getString("BOND_MONEY"));
					cell10.setCellValue(rowData.getString("TOTAL_TURNOVER"));
				}
			}
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e1) {
				e1.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}
	
	/**
	 * Writes one row per member report under a six-column header. It does not update planSize.
	 */
	public boolean exportMemberReport(String filePath, String fileName,
			ArrayList<MemberReport> memberReports) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u4f1a\u5458\u4fe1\u606f");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			for (int i = 0; i < memberReports.size() + 1; i++) {
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == 0) {
					cell1.setCellValue("\u59d3\u540d");
					cell2.setCellValue("ID");
					cell3.setCellValue("\u7535\u8bdd");
					cell4.setCellValue("\u72b6\u6001");
					cell5.setCellValue("\u7c7b\u578b");
					cell6.setCellValue("\u79ef\u5206");
					
				} else {
					MemberReport memberReport = memberReports.get(i - 1);
					cell1.setCellValue(memberReport.getName());
					cell2.setCellValue(memberReport.getId());
					cell3.setCellValue(memberReport.getTelephone());
					// A state of "1" writes one fixed label; any other value writes the other
					// label. A null state throws, and the catch returns false.
					if (memberReport.getState() .equals("1")) {
						cell4.setCellValue("\u6709\u6548");
					} else {
						cell4.setCellValue("\u65e0\u6548");
					}
					cell5.setCellValue( memberReport.getType());
					cell6.setCellValue(memberReport.getIntegration());
					
				}
			}
			
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			boo = false;
		}
		return boo;
	}
	
	/**
	 * Writes grouped rows. Each group gets a title row carrying the first item's goods type, then
	 * one row per item.
	 */
	public boolean exportEarningsReport(String filePath,String fileName,ArrayList<ArrayList<EaringReport>> earningsReports){
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u9500\u552e\u4ef7\u683c\u5206\u6790");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			// Shared row cursor for all groups, starting under the header. Groups of sizes 2 and 1
			// fill row 1 as a title, rows 2 and 3 as items, row 4 as a title and row 5 as an item.
			int nextRow = 1;
			for (int i = 0; i < earningsReports.size() + 1; i++) {
				if (i == 0) {
					HSSFRow row = sheet1.createRow((short) i);
					HSSFCell cell1 = row.createCell(0);
					HSSFCell cell2 = row.createCell(1);
					HSSFCell cell3 = row.createCell(2);
					HSSFCell cell4 = row.createCell(3);
					HSSFCell cell5 = row.createCell(4);
					cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell5.setCellType(HSSFCell.CELL_TYPE_STRING);

					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u9500\u552e\u4ef7\u683c");
					cell3.setCellValue("\u6210\u672c");
					cell4.setCellValue("\u6bdb\u5229");
					cell5.setCellValue("\u6bdb\u5229\u7387");
				} else {
					ArrayList<EaringReport> list = earningsReports.get(i-1);
					// Each group uses list.size()+1 rows: its title row, then its items.
					for (int j = 0; j < list.size() + 1; j++) {
						HSSFRow _row = sheet1.createRow((short) nextRow++);
						HSSFCell cell_1 = _row.createCell(0);
						HSSFCell cell_2 = _row.createCell(1);
						HSSFCell cell_3 = _row.createCell(2);
						HSSFCell cell_4 = _row.createCell(3);
						HSSFCell cell_5 = _row.createCell(4);
						cell_1.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_2.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_3.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_4.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_5.setCellType(HSSFCell.CELL_TYPE_STRING);
						if (j == 0) {
							// An empty group throws here, so the export stops and returns false.
							cell_1.setCellValue(list.get(0).getGoods_type());
							cell_2.setCellValue("");
							cell_3.setCellValue("");
							cell_4.setCellValue("");
							cell_5.setCellValue("");
						}else {
							EaringReport earingReport = list.get(j-1);
							cell_1.setCellValue(earingReport.getName());
							cell_2.setCellValue(earingReport.getSales_price()+"");
							cell_3.setCellValue(earingReport.getNew_cost()+"");
							cell_4.setCellValue(earingReport.getMaori()+"");
							cell_5.setCellValue(earingReport.getGross_profit());
						}
					}
				}
			}
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			boo = false;
		}
		return boo;
	}
	
	/**
	 * Writes one row per inventory entry under a header, then a summary row built from rowData.
	 */
	public boolean exportGoodsInventoryReport(String filePath, String fileName,
			ArrayList<InventoryReport> inventoryReportList,Row rowData) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u5165\u5e93\u6c47\u603b\u8868");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			for (int i = 0; i < inventoryReportList.size() + 1; i++) {
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == 0) {
					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u5927\u7c7b");
					cell3.setCellValue("\u5355\u4f4d");
					cell4.setCellValue("\u6570\u91cf");
					cell5.setCellValue("\u5747\u4ef7");
					cell6.setCellValue("\u603b\u4ef7");
					
				} else {
					InventoryReport inventoryReport = inventoryReportList.get(i - 1);
					cell1.setCellValue(inventoryReport.getGoods_name());
					cell2.setCellValue(inventoryReport.getGoods_type());
					cell3.setCellValue(inventoryReport.getUtil());
					cell4.setCellValue(inventoryReport.getNum());
					cell5.setCellValue(inventoryReport.getAvg_price() + "");
					cell6.setCellValue(inventoryReport.getTotal_price() + "");
				}
			}
			// The summary sits right after the last data row, at index size+1, with labels in
			// columns 2 and 4 and values in columns 3 and 5.
			HSSFRow _row = sheet1.createRow((short) (inventoryReportList.size() + 1));
			HSSFCell cell1 = _row.createCell(0);
			HSSFCell cell2 = _row.createCell(1);
			HSSFCell cell3 = _row.createCell(2);
			HSSFCell cell4 = _row.createCell(3);
			HSSFCell cell5 = _row.createCell(4);
			HSSFCell cell6 = _row.createCell(5);

			cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell1.setCellValue("");
			cell2.setCellValue("");
			cell3.setCellValue("\u5165\u5e93\u6570\u91cf:");
			// A missing value is written as "0" for the quantity and "0.00" for the total price.
			cell4.setCellValue(rowData.getString("IMPORT_SUM") == null ? "0":rowData.getString("IMPORT_SUM"));
			cell5.setCellValue("\u5165\u5e93\u603b\u4ef7:");
			cell6.setCellValue(rowData.getString("IMPORT_SUM_PRICE") == null ? "0.00":rowData.getString("IMPORT_SUM_PRICE"));
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e2) {
				e2.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}
	
	/**
	 * Writes two blocks on one sheet. With n entries in the first list and m in the second: a
	 * title at row 0, a header at row 1, items at rows 2 to n+1, a summary from row1 at n+2, row
	 * n+3 empty, then a title at n+4, a header at n+5, items and a summary from row2 at n+m+6.
	 */
	public boolean exportOutInventoryPlainReport(String filePath,String fileName,ArrayList<InventoryReport> iReportsList,
			ArrayList<InventoryReport> cashierReportsList,Row row1,Row row2){
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u51fa\u5e93\u660e\u7ec6\u8868");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			// size+2 rows: the title row, the header row, then entry i-2 in row i.
			for (int i = 0; i < iReportsList.size() + 2; i++) {
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == 0) {
					cell1.setCellValue("");
					cell2.setCellValue("");
					cell3.setCellValue("\u51fa\u5e93");
					cell4.setCellValue("");
					cell5.setCellValue("");
					cell6.setCellValue("");
				}else if (i == 1) {
					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u5927\u7c7b");
					cell3.setCellValue("\u5355\u4f4d");
					cell4.setCellValue("\u6570\u91cf");
					cell5.setCellValue("\u5747\u4ef7");
					cell6.setCellValue("\u603b\u4ef7");
					
				} else {
					InventoryReport inventoryReport = iReportsList.get(i -2);
					cell1.setCellValue(inventoryReport.getGoods_name());
					cell2.setCellValue(inventoryReport.getGoods_type());
					cell3.setCellValue(inventoryReport.getUtil());
					cell4.setCellValue(inventoryReport.getNum()+"");
					cell5.setCellValue(inventoryReport.getAvg_price() + "");
					cell6.setCellValue(inventoryReport.getTotal_price() + "");
				}
			}
			// First summary, at row n+2; a missing value defaults to "0". With n=2 it lands on row
			// 4.
			HSSFRow row = sheet1.createRow((short) (iReportsList.size() + 2));
			HSSFCell cell_1 = row.createCell(0);
			HSSFCell cell_2 = row.createCell(1);
			HSSFCell cell_3 = row.createCell(2);
			HSSFCell cell_4 = row.createCell(3);
			HSSFCell cell_5 = row.createCell(4);
			HSSFCell cell_6 = row.createCell(5);

			cell_1.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_2.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_3.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_4.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_5.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_6.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_1.setCellValue("");
			cell_2.setCellValue("");
			cell_3.setCellValue("\u51fa\u5e93\u6570\u91cf:");
			cell_4.setCellValue(row1.getString("EXPORT_SUM") == null ? "0":row1.getString("EXPORT_SUM"));
			cell_5.setCellValue("\u51fa\u5e93\u603b\u4ef7:");
			cell_6.setCellValue(row1.getString("EXPORT_SUM_PRICE") == null ? "0":row1.getString("EXPORT_SUM_PRICE"));
			
			
			// Runs from n+4 through n+m+5. With n=2 and m=1 that is rows 6 to 8: the title, the
			// header, and one item.
			for (int i = iReportsList.size() + 4; i < cashierReportsList.size() + 2 + iReportsList.size() + 4; i++) {
				HSSFRow _row = sheet1.createRow((short) i);
				HSSFCell cell1 = _row.createCell(0);
				HSSFCell cell2 = _row.createCell(1);
				HSSFCell cell3 = _row.createCell(2);
				HSSFCell cell4 = _row.createCell(3);
				HSSFCell cell5 = _row.createCell(4);
				HSSFCell cell6 = _row.createCell(5);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);

				if (i == iReportsList.size() + 4) {
					cell1.setCellValue("");
					cell2.setCellValue("");
					cell3.setCellValue("\u6536\u94f6");
					cell4.setCellValue("");
					cell5.setCellValue("");
					cell6.setCellValue("");
				}else if (i== iReportsList.size() + 5) {
					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u5927\u7c7b");
					cell3.setCellValue("\u5355\u4f4d");
					cell4.setCellValue("\u6570\u91cf");
					cell5.setCellValue("\u5747\u4ef7");
					cell6.setCellValue("\u603b\u4ef7");
					
				} else {
					// Row i maps to index i-n-6; with n=2, row 8 reads index 0.
					InventoryReport inventoryReport = cashierReportsList.get(i - 2-iReportsList.size()-4);
					cell1.setCellValue(inventoryReport.getGoods_name());
					cell2.setCellValue(inventoryReport.getGoods_type());
					cell3.setCellValue(inventoryReport.getUtil());
					cell4.setCellValue(inventoryReport.getNum()+"");
					cell5.setCellValue(inventoryReport.getAvg_price() + "");
					cell6.setCellValue(inventoryReport.getTotal_price() + "");
				}
			}
			
			// Second summary, at row n+m+6, filled from row2's ORDER_EXPORT_ keys. With n=2 and
			// m=1 it is row 9.
			HSSFRow row_ = sheet1.createRow((short) (cashierReportsList.size() + 2 + iReportsList.size() + 4));
			HSSFCell cell_1_ = row_.createCell(0);
			HSSFCell cell_2_ = row_.createCell(1);
			HSSFCell cell_3_ = row_.createCell(2);
			HSSFCell cell_4_ = row_.createCell(3);
			HSSFCell cell_5_ = row_.createCell(4);
			HSSFCell cell_6_ = row_.createCell(5);

			cell_1_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_2_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_3_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_4_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_5_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_6_.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell_1_.setCellValue("");
			cell_2_.setCellValue("");
			cell_3_.setCellValue("\u51fa\u5e93\u6570\u91cf:");
			cell_4_.setCellValue(row2.getString("ORDER_EXPORT_SUM") == null ? "0":row2.getString("ORDER_EXPORT_SUM"));
			cell_5_.setCellValue("\u51fa\u5e93\u603b\u4ef7:");
			cell_6_.setCellValue(row2.getString("ORDER_EXPORT_SUM_PRICE") == null ? "0":row2.getString("ORDER_EXPORT_SUM_PRICE"));
			
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			boo = false;
		}
		return boo;
	}

	/**
	 * Same layout as exportGoodsInventoryReport, with a storage-time column added, so there are
	 * seven columns. The summary labels move to columns 3 and 5.
	 */
	public boolean exportInventoryDetailsReport(String filePath, String fileName,
			ArrayList<InventoryReport> inventoryReportList,Row rowData) {
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u5165\u5e93\u660e\u7ec6\u8868");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			for (int i = 0; i < inventoryReportList.size() + 1; i++) {
				HSSFRow row = sheet1.createRow((short) i);
				HSSFCell cell1 = row.createCell(0);
				HSSFCell cell2 = row.createCell(1);
				HSSFCell cell3 = row.createCell(2);
				HSSFCell cell4 = row.createCell(3);
				HSSFCell cell5 = row.createCell(4);
				HSSFCell cell6 = row.createCell(5);
				HSSFCell cell7 = row.createCell(6);

				cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell7.setCellType(HSSFCell.CELL_TYPE_STRING);
				if (i == 0) {
					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u5165\u5e93\u65f6\u95f4");
					cell3.setCellValue("\u5927\u7c7b");
					cell4.setCellValue("\u5355\u4f4d");
					cell5.setCellValue("\u6570\u91cf");
					cell6.setCellValue("\u5747\u4ef7");
					cell7.setCellValue("\u603b\u4ef7");
					
				} else {
					InventoryReport inventoryReport = inventoryReportList.get(i - 1);
					cell1.setCellValue(inventoryReport.getGoods_name());
					cell2.setCellValue(inventoryReport.getStorage_time());
					cell3.setCellValue(inventoryReport.getGoods_type());
					cell4.setCellValue(inventoryReport.getUtil());
					cell5.setCellValue(inventoryReport.getNum());
					cell6.setCellValue(inventoryReport.getAvg_price() + "");
					cell7.setCellValue(inventoryReport.getTotal_price() + "");
				}
			}
			// The summary row follows the data at index size+1. A missing quantity is written as
			// "0" and a missing total as "0.00".
			HSSFRow _row = sheet1.createRow((short) (inventoryReportList.size() + 1));
			HSSFCell cell1 = _row.createCell(0);
			HSSFCell cell2 = _row.createCell(1);
			HSSFCell cell3 = _row.createCell(2);
			HSSFCell cell4 = _row.createCell(3);
			HSSFCell cell5 = _row.createCell(4);
			HSSFCell cell6 = _row.createCell(5);
			HSSFCell cell7 = _row.createCell(6);

			cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell7.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell1.setCellValue("");
			cell2.setCellValue("");
			cell3.setCellValue("");
			cell4.setCellValue("\u5165\u5e93\u6570\u91cf:");
			cell5.setCellValue(rowData.getString("IMPORT_SUM") == null ? "0":rowData.getString("IMPORT_SUM"));
			cell6.setCellValue("\u5165\u5e93\u603b\u4ef7:");
			cell7.setCellValue(rowData.getString("IMPORT_SUM_PRICE") == null ? "0.00":rowData.getString("IMPORT_SUM_PRICE"));
			File file = new File(filePath + fileName
					+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			wbs.write(fOut);
			fOut.flush();
			fOut.close();
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				boo = false;
			} catch (Exception e2) {
				e2.printStackTrace();
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * Same grouped layout as exportEarningsReport, with a sales quantity column added, so there
	 * are six columns.
	 */
	public boolean exportEarningsDetailsReport(String filePath,String fileName,ArrayList<ArrayList<EaringReport>> erArrayList){
		boolean boo;
		try {
			HSSFWorkbook wbs = new HSSFWorkbook();
			HSSFSheet sheet1 = wbs.createSheet("\u5546\u54c1\u9500\u552e\u6bdb\u5229\u660e\u7ec6");
			HSSFCellStyle cellStyle = wbs.createCellStyle();
			cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			int nextRow = 1;
			for (int i = 0; i < erArrayList.size()+1; i++) {
				if (i == 0) {
					HSSFRow row = sheet1.createRow((short) i);
					HSSFCell cell1 = row.createCell(0);
					HSSFCell cell2 = row.createCell(1);
					HSSFCell cell3 = row.createCell(2);
					HSSFCell cell4 = row.createCell(3);
					HSSFCell cell5 = row.createCell(4);
					HSSFCell cell6 = row.createCell(5);
					cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell6.setCellType(HSSFCell.CELL_TYPE_STRING);
					
					cell1.setCellValue("\u5546\u54c1\u540d");
					cell2.setCellValue("\u6570\u91cf");
					cell3.setCellValue("\u9500\u552e\u4ef7\u683c");
					cell4.setCellValue("\u6210\u672c");
					cell5.setCellValue("\u6bdb\u5229");
					cell6.setCellValue("\u6bdb\u5229\u7387");
				}else {
					ArrayList<EaringReport> list = erArrayList.get(i-1);
					for (int j = 0; j < list.size() + 1; j++) {
						HSSFRow _row = sheet1.createRow((short) nextRow++);
						HSSFCell cell_1 = _row.createCell(0);
						HSSFCell cell_2 = _row.createCell(1);
						HSSFCell cell_3 = _row.createCell(2);
						HSSFCell cell_4 = _row.createCell(3);
						HSSFCell cell_5 = _row.createCell(4);
						HSSFCell cell_6 = _row.createCell(5);
						cell_1.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_2.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_3.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_4.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_5.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell_6.setCellType(HSSFCell.CELL_TYPE_STRING);
						if (j == 0) {
							cell_1.setCellValue(list.get(0).getGoods_type());
							cell_2.setCellValue("");
							cell_3.setCellValue("");
							cell_4.setCellValue("");
							cell_5.setCellValue("");
							cell_6.setCellValue("");
						}else {
							EaringReport earingReport = list.get(j-1);
							cell_1.setCellValue(earingReport.getName());
							cell_2.setCellValue(earingReport.getSales_num()+"");
							cell_3.setCellValue(earingReport.getSales_price()+"");
							cell_4.setCellValue(earingReport.getNew_cost()+"");
							cell_5.setCellValue(earingReport.getMaori()+"");
							cell_6.setCellValue(earingReport.getGross_profit());
						}
					}
				}
			}
			File file = new File(filePath + fileName+ ".xls");
			file.delete();
			FileOutputStream fOut = new FileOutputStream(file);
			// Only IOException from writing is caught here, and FileNotFoundException from opening
			// is caught below. Other runtime failures, such as an empty group at list.get(0),
			// reach the caller instead of returning false.
			try {
				wbs.write(fOut);
				fOut.flush();
				fOut.close();
				boo = true;
			} catch (IOException e) {
				e.printStackTrace();
				boo = false;
			}
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			boo = false;
		}
		return boo;
	}
	
	/**
	 * Returns a cell's contents as text and never returns null. Any exception, such as a null row
	 * or missing cell, yields "", so a blank cell and an absent one look the same to callers.
	 */
	@SuppressWarnings("deprecation")
	public String getCellValue(HSSFRow row, int index) {
        String sCellValue = null;
        try{
    		// row.getCell returns null for a cell that was never written. The call on the next
    		// line then throws, and the catch turns that into "".
    		Cell cell = row.getCell(index);
            int cellType = cell.getCellType();
            switch (cellType) {
            case HSSFCell.CELL_TYPE_NUMERIC: {
            	double num_ = cell.getNumericCellValue();
            	// The double goes through NumberUtil.getNumWithoutEndZero, is parsed back, and is
            	// then formatted by _NUM, so grouping and the three-digit fraction limit apply.
            	// POI keeps date cells as numbers, so a date cell comes back as its serial number.
            	sCellValue = _NUM.format(Double.parseDouble(NumberUtil.getNumWithoutEndZero(num_)));
                break;
            }
                
            case HSSFCell.CELL_TYPE_STRING: {
                sCellValue = cell.getStringCellValue();
                break;
            }
            case HSSFCell.CELL_TYPE_BOOLEAN: {
                sCellValue = cell.getBooleanCellValue() + "";
                break;
            }
            case HSSFCell.CELL_TYPE_FORMULA: {
            	// formula cells are read as their numeric result
            	double num_ = cell.getNumericCellValue();
            	// A formula with a text result makes getNumericCellValue throw, and the catch
            	// below returns "".
            	sCellValue = _NUM.format(Double.parseDouble(NumberUtil.getNumWithoutEndZero(num_)));
                break;
            }
            case HSSFCell.CELL_TYPE_BLANK: {
                sCellValue = "";
                break;
            }
            // Error cells read as "", the same as blank ones, so they fail the importers'
            // required-field checks.
            case HSSFCell.CELL_TYPE_ERROR: {
                sCellValue = "";
                break;
            }
            default: {
                sCellValue = "";
            }
            }
        }catch (Exception e) {
        	e.printStackTrace();
        	sCellValue = "";
        }
        return sCellValue;
	}
	
	/**
	 * Returns the last value stored in planSize, or -1 if no export that tracks progress has run
	 * on this instance.
	 */
	public int getProgress(){
		return planSize;
	}
}
