package com.elvomex.ezmpos.print.card;

import com.elvomex.ezmpos.print.PosPrint;
import com.elvomex.ezmpos.print.Print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 打印测试页
 */
public class TestCard extends IPrinter {
	public TestCard(String sStaffNo, String sPrinterIp) {
		super(sStaffNo);
		_PRINTER_IP = sPrinterIp;
	}

	@Override
	public void printToCmd() {
		print("---(test card start)---");
		print("_PRINTER_IP=" + _PRINTER_IP);
		print("_PRINT_TIME=" + _PRINT_TIME);
		print("---(end)---");
	}

	/**
	 * 连接网络打印机（IP:9100）打印测试页
	 */
	public String printToPos() {
		String printMsg = null;
		Socket client = null;
		try {
			client = getSocket();

			OutputStream os = client.getOutputStream();
			printMsg = printToPos(os);
		} catch (SocketTimeoutException e) {
			printMsg = "连接超时，请检查网络是否正常";
			e.printStackTrace();
		} catch (SocketException e) {
			printMsg = "连接异常，请检查打印机IP地址是否正确";
			e.printStackTrace();
		} catch (Exception e) {
			printMsg = "连接异常，请与管理员联系";
			e.printStackTrace();
		} finally {
			if (client != null) {
				try {
					if (!client.isOutputShutdown()) {
						client.shutdownOutput();
					}
					client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return printMsg;
	}

	/**
	 * 向打印机输出流（网络或蓝牙）打印测试页
	 */
	@Override
	public String printToPos(OutputStream os) {
		String printMsg = null;
		try {
			PosPrint printer = new PosPrint(os, "1");
			printer.billHeaderPrinter("打印测试页");
			printer.standardPrinterLine(Print.getFormatString("----------------------------", 20), "center");
			if (_PRINTER_IP != null && _PRINTER_IP.length() > 0) {
				printer.standardPrinterLine("打印机IP：" + _PRINTER_IP, "left");
			}
			printer.standardPrinterLine("打印时间：" + _PRINT_TIME, "left");
			printer.standardPrinterLine("中文测试：易POS收银系统", "left");
			printer.standardPrinterLine("English: 0123456789 ABCDEFG", "left");
			printer.largeHSizePrinterLine("加高字体测试", "left");
			printer.standardPrinterLine(Print.getFormatString("----------------------------", 20), "center");
			printer.standardPrinterLine("打印机工作正常", "center");
			for (int i = 0; i < 2; i++) {
				printer.standardPrinterLine("\n", "left");
			}
			printer.executeLineFeedAndPaperCut();
			os.flush();
			log("测试页", null);
			printMsg = "success";
		} catch (SocketTimeoutException e) {
			printMsg = "连接超时，请检查网络是否正常";
			e.printStackTrace();
		} catch (SocketException e) {
			printMsg = "连接异常，请检查打印机IP地址是否正确";
			e.printStackTrace();
		} catch (Exception e) {
			printMsg = "连接异常，请与管理员联系";
			e.printStackTrace();
		}
		return printMsg;
	}

}
