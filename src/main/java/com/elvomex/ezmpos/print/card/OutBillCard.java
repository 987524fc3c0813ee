/*
 * Formats an order-item slip and sends it to a receipt printer, either through a caller-supplied
 * stream or over a socket that printToPos opens itself. Items must be added with addGoods before
 * printToPos runs. printToPos writes a header, two lines per item with a computed subtotal, a
 * footer with the print time, then feeds and cuts the paper. It returns "success" or an error
 * message prefixed with the printer IP. printToCmd does nothing.
 */
package com.elvomex.ezmpos.print.card;

import android.text.TextUtils;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.NumberUtil;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.print.PosPrint;
import com.elvomex.ezmpos.print.Print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 出品单
 */
public class OutBillCard extends IPrinter {

	public OutBillCard(String sStaffNo,String sPrinterIp) {
		super(sStaffNo);
		// The IP is only used when printToPos is given a null stream.
		_PRINTER_IP = sPrinterIp;
	}

	public String _SIZE = null;
	public String _COM_NAME = null;
	public String _COM_ADDRESS = null;
	public String _COM_PHONE = null;
	public String _COM_WELCOME_WORDS = "谢谢惠顾，欢迎再次光临";
	public String _NO = null;
	public int _PRINT_TIMES = 1;

	public DataSet _ORDER_GOODS = null;
	/**
	 * The list is created on the first add, so a slip with no added items keeps it null and prints
	 * no item section.
	 */
	public void addGoods(GoodsCard gcard) {
		if (_ORDER_GOODS == null) {
			_ORDER_GOODS = new DataSet();
		}
		_ORDER_GOODS.add(gcard);
	}

	@Override
	public void printToCmd() {
	}

	@Override
	public String printToPos(OutputStream os) {
		Socket clientSocket = null;
		String errorStatus = null;
		PosPrint ppb = null;
		try {
			if (os == null) {
				clientSocket = new Socket();
				SocketAddress SerAddr = new InetSocketAddress(_PRINTER_IP, 9100);
				// The connect timeout scales with _PRINT_TIMES: with the default 1 it is 5000 ms,
				// with 3 it is 15000 ms.
				clientSocket.connect(SerAddr, 5000* _PRINT_TIMES);
				os = clientSocket.getOutputStream();
			}
			ppb = new PosPrint(os, "1");
			// With no goods, only the blank lines and the paper cut are sent.
			if (_ORDER_GOODS != null) {
				
				
				ppb.billHeaderPrinter( _COM_NAME);
				// The table number comes from a static field on CheckOutActivity, so it reflects
				// whatever checkout set last; null or empty omits the table suffix.
				if (TextUtils.isEmpty(CheckOutActivity.tableNo)) {
					ppb.billHeaderPrinter( "<出品单>");
				}else {
					ppb.billHeaderPrinter( "<出品单>   " + CheckOutActivity.tableNo + "桌");
				}
				ppb.largeHSizePrinterLine(Print.getFormatString("----------(订单商品)----------",
						20), "center");
				ppb.largeHSizePrinterLine(Print.getFormatString("商品",
						15)
						+ Print.getFormatString("单价",
								12)
						+ Print.getFormatString("数量",
								12)
						+ "小计","left");
				for (int index = 0; index < _ORDER_GOODS.size(); index++) {
					GoodsCard gcard = (GoodsCard) _ORDER_GOODS.get(index);
					String sGoodsName = Print.getFormatString(gcard._NAME,
							18);
					String sPrice = Print.getFormatString(
							Print.getFormatString("", 15, 0)
									+ gcard._PRICE,
							27);

					String sGoodsNum = Print.getFormatString(gcard._NUM,
							12);
					ppb.largeHSizePrinterLine(sGoodsName,"left");
					// The subtotal is price times quantity parsed as doubles, e.g. "12.5" and "2"
					// give 25.0; a non-numeric value throws and falls to the generic catch.
					ppb.largeHSizePrinterLine(sPrice
							+ sGoodsNum
							+ NumberUtil.getNumWithoutEndZero(Double
									.parseDouble(gcard._PRICE)
									* Double.parseDouble(gcard._NUM)),"left");
					if (gcard._TYPE != null && gcard._TYPE.equals("2")) {
					}
				}
				ppb.largeHSizePrinterLine(Print.getFormatString("\n--------------------------",
						20), "center");
				
				ppb.largeHSizePrinterLine(Print.getFormatString("打印时间：" + _PRINT_TIME, 20), "center");

				ppb.largeHSizePrinterLine("", "center");

			}
			for (int i = 0; i < 2; i++) {
				ppb.standardPrinterLine("\n", "left");
			}
			ppb.executeLineFeedAndPaperCut();

			os.flush();
			log("收银单",_NO);
			errorStatus = "success";
		} catch (SocketTimeoutException e) {
			errorStatus = _PRINTER_IP + ":连接超时，请检查网络是否正常";
			e.printStackTrace();
		} catch (SocketException e) {
			errorStatus = _PRINTER_IP + ":连接异常，请检查打印机IP地址是否正确";
			e.printStackTrace();
		} catch (Exception e) {
			errorStatus = _PRINTER_IP + ":连接异常，请与管理员联系";
			e.printStackTrace();
		}finally {
			// Only a socket opened here is shut down and closed; a stream passed in by the caller
			// is left open.
			if (clientSocket != null) {
				try {
					if(!clientSocket.isOutputShutdown()){
						clientSocket.shutdownOutput();
					}
					clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return errorStatus;
	}
}
