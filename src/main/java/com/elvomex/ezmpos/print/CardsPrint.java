/*
 * Builds receipt-printer cards and sends them to a printer. Each public method asks the service
 * layer for a card's data by number, copies the header fields and goods rows into a card object,
 * then calls its printToPos and returns the status text. A service failure returns the service
 * message and prints nothing. Font byte sequences are static PosPrint fields shared by every
 * print, so each path sets them just before printing, and they stay in effect until another path
 * replaces them.
 */
package com.elvomex.ezmpos.print;

import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.activity.setting.BLEPrinterActivity;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.PrinterBean;
import com.elvomex.ezmpos.print.card.CashBox;
import com.elvomex.ezmpos.print.card.GoodsCard;
import com.elvomex.ezmpos.print.card.OutBillCard;
import com.elvomex.ezmpos.print.card.PayCard;
import com.elvomex.ezmpos.print.card.ScheduleCard;
import com.elvomex.ezmpos.print.card.TestCard;
import com.elvomex.ezmpos.utils.NetWorkUtils;

import java.io.IOException;
import java.io.OutputStream;

public class CardsPrint {

	// 现金班次情况
	public static String printCashScheculeCard(String sStaffNo, String sPrinterIp,
			String sCaserSchedule,String printGoodsInfo) throws JException, IOException {
		String printMsg = null;
		// The service is keyed by the shift number. A negative iCode means failure, and its sMsg
		// is returned without printing.
		Uoi input = new Uoi("getScheduleCard");
		input.set("_NO", sCaserSchedule);
		Uoo output = UoAction.action(input);

		if (output.iCode < 0) {
			printMsg = output.sMsg;
		} else {
			// The printer address comes from the service output, so the card prints to the IP
			// stored with the shift.
			ScheduleCard sc = new ScheduleCard(sStaffNo, output
					.getString("_PRINTER_IP"));
			sc._SIZE = output.getString("_SIZE");
			sc.setField(output);
			sc._PRINT_GOODS_INFO = printGoodsInfo;
			// A missing _SCHEDULE_GOODS adds no goods lines. Each row becomes one GoodsCard.
			DataSet goods = (DataSet) output.get("_SCHEDULE_GOODS", null);
			if (goods != null) {
				for (int i = 0; i < goods.size(); i++) {
					Row row = (Row) goods.get(i);
					GoodsCard gc = new GoodsCard();
					gc._NAME = row.getString("goods_name", "");
					gc._NUM = row.getString("goods_nums", "");
					gc._UNIT = row.getString("unit", "");
					gc._PRICE = row.getString("goods_money", "");
					sc.addGoods(gc);
				}
			}
			// With Wi-Fi or a mobile connection, the card prints over the network and any
			// exception becomes a network-error message. Otherwise it goes to the Bluetooth socket
			// stream, and exceptions there reach the caller.
			if (NetWorkUtils.isWiFiActive() || NetWorkUtils.isMobileConnected()) {
				try{
					PosPrint.ESC_CN_FONT = new byte[] { 0x1C, 38 };
					PosPrint.FS_FONT_ALIGN = new byte[] { 28, 33, 1, 27, 33, 1 };
					printMsg = sc.printToPos(null);
				}catch (Exception e) {
					printMsg = "打印机网络异常";
					e.printStackTrace();
				}
			} else {// 蓝牙打印机
				// Only ESC_CN_FONT is set here, so FS_FONT_ALIGN keeps the value an earlier print
				// left.
				PosPrint.ESC_CN_FONT = new byte[] { 0x1C };
				printMsg = sc.printToPos(BLEPrinterActivity.socket
						.getOutputStream());
			}
		}

		return printMsg;
	}

	// 出品单
	private static String printOutbillTo1(String sStaffNo, String printIp,
			PrinterBean printBean, Goods goods) {
		// The header text comes from the printer settings bean, not a service call. With null
		// goods, no goods line is added.
		OutBillCard oc = new OutBillCard(sStaffNo, printIp);
		oc._COM_NAME = printBean.getPrintTitle();
		oc._COM_PHONE = printBean.getPrintPhone();
		oc._COM_ADDRESS = printBean.getPrintAddress();
		oc._COM_WELCOME_WORDS = printBean.getPrintWelcome();
		if (goods != null) {
			GoodsCard gc = new GoodsCard();
			gc._NAME = goods.getGoods_name();
			gc._NUM = goods.getGoods_num() + "";
			gc._UNIT = goods.getGoods_unit();
			gc._PRICE = goods.getGoods_favorable() + "";
			gc._DESC = goods.getMoreGoodsInfoStr();
			oc.addGoods(gc);
		}
		return oc.printToPos(null);
	}

	// 打印小票
	public static String printPayCard(String sStaffNo, String sOrderNo,
			int[] printReceiptNum, boolean isOpenCashBox) throws JException,
			IOException {
		String printMsg = "";
		// On failure the message is returned and nothing else happens, not even the cash drawer.
		Uoi input = new Uoi("getPayCard");
		input.set("_NO", sOrderNo);
		Uoo output = UoAction.action(input);
		if (output.iCode < 0) {
			printMsg = output.sMsg;
		} else {
			// 开钱箱
			if (isOpenCashBox) {
				// The drawer opens before the receipt prints, on the same printer IP, and its
				// status string is discarded.
				openCashDrawer(sStaffNo, output.getString("_PRINTER_IP"));
			}

			PayCard pc = new PayCard(sStaffNo, output.getString("_PRINTER_IP"));
			pc.setField(output);
			// This is assigned after setField, so it overrides anything setField wrote. Without
			// _PRINTS it defaults to "1".
			pc._PRINT_TIMES = output.getString("_PRINTS", "1");
			
			
			// 设置当天订单数量
			OrderApi orderApi = new OrderApi();
			// This reads pc._TIME after setField has run.
			pc.ORDER_COUNT = orderApi.queryOrderTotal(pc._TIME);

			DataSet goods = (DataSet) output.get("_order_goods", null);
			if (goods != null) {
				for (int i = 0; i < goods.size(); i++) {
					Row row = (Row) goods.get(i);
					GoodsCard gc = new GoodsCard();
					gc._NO = row.getString("_NO", "");
					gc._NAME = row.getString("_NAME", "");
					gc._NUM = row.getString("_NUM", "");
					gc._UNIT = row.getString("_UNIT", "");
					// Sold lines print _OLD_PRICE, while returned lines below use _PRICE.
					gc._PRICE = row.getString("_OLD_PRICE", "");
					gc._DESC = row.getString("_GOODS_DESC");
					gc._TYPE = row.getString("_TYPE");
					gc._COMPOSITION = row.getString("_COMPOSITION");

					pc.addGoods(gc);
				}
			}
			DataSet goods_return = (DataSet) output.get("_return_goods", null);
			if (goods_return != null) {
				for (int i = 0; i < goods_return.size(); i++) {
					Row row = (Row) goods_return.get(i);
					GoodsCard gc = new GoodsCard();
					gc._NO = row.getString("_NO", "");
					gc._NAME = row.getString("_NAME", "");
					gc._NUM = row.getString("_NUM", "");
					gc._UNIT = row.getString("_UNIT", "");
					gc._PRICE = row.getString("_PRICE", "");
					gc._DESC = row.getString("_GOODS_DESC");
					// This marks the line as returned goods.
					gc._STATUS = -1;
					pc.addGoods(gc);
				}
			}
			// A null or empty array prints no receipt and returns "", though the drawer may
			// already be open.
			if (printReceiptNum != null && printReceiptNum.length > 0) {
				pc._PRINT_NUM = printReceiptNum.length;
				PosPrint.ESC_CN_FONT = new byte[] { 0x1C, 38 };
				PosPrint.FS_FONT_ALIGN = new byte[] { 28, 33, 1, 27, 33, 1 };
				// There is one print per entry, and each entry picks the copy label. An unknown
				// value keeps the previous label. For example, {1, 3} sets _PRINT_NUM to 2 and
				// prints a customer copy, then a finance copy.
				for (int i = 0; i < printReceiptNum.length; i++) {
					switch (printReceiptNum[i]) {
					case 1:
						pc._COM_ADDITIONAL = "顾客联";
						break;
					case 2:
						pc._COM_ADDITIONAL = "收银联 ";
						break;
					case 3:
						pc._COM_ADDITIONAL = "财务联";
						break;
					case 4:
						pc._COM_ADDITIONAL = "厨房联";
						break;
					default:
						break;
					}
					printMsg = pc.printToPos(null);
				}
				// printMsg holds only the status of the last copy printed.
				if (!printMsg.equals("success")) {
					return printMsg;
				}
			}
		}
		return printMsg;
	}

	public static String openCashDrawer(String sStaffNo, String sPrinterIp)
			throws JException {
		CashBox cb = new CashBox(sStaffNo, sPrinterIp);
		return cb.printToPos();
	}

	public static String printTestCard(String sPrinterIp) throws JException,
			IOException {
		TestCard testCard = new TestCard("", sPrinterIp);
		PosPrint.ESC_CN_FONT = new byte[] { 0x1C, 38 };
		PosPrint.FS_FONT_ALIGN = new byte[] { 28, 33, 1, 27, 33, 1 };
		return testCard.printToPos();
	}

	public static String printTestCard(OutputStream os) throws JException,
			IOException {
		// Writes to a stream the caller has already opened. It sets a different font set,
		// including FS_FONT_DOUBLE, which stays set for later prints.
		TestCard testCard = new TestCard("", "");
		PosPrint.ESC_CN_FONT = new byte[] { 0x1C };
		PosPrint.FS_FONT_ALIGN = new byte[] { 28, 1, 27, 1 };
		PosPrint.FS_FONT_DOUBLE = new byte[] { 28, 0x0C, 27 };
		return testCard.printToPos(os);
	}

	public static String printTest1Card(String sStaffNo, String sPrinterIp)
			throws JException, IOException {
		TestCard test1Card = new TestCard(sStaffNo, sPrinterIp);
		// The Bluetooth socket must already be connected. The font fields are used as last set.
		return test1Card.printToPos(BLEPrinterActivity.socket.getOutputStream());
	}
}
