/*
 * Opens the cash drawer of a network printer. printToPos() connects through getSocket and writes
 * the drawer command through a PosPrint wrapper. It returns "success", or a Chinese error message
 * chosen by exception type.
 */
package com.elvomex.ezmpos.print.card;

import com.elvomex.ezmpos.print.PosPrint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class CashBox extends IPrinter {
	public CashBox(String sStaffNo, String sPrinterIp) {
		super(sStaffNo);
		_PRINTER_IP = sPrinterIp;
	}

	@Override
	public void printToCmd() {
	}

	public String printToPos() {
		String printMsg = null;
		Socket client = null;
		try {
			client = getSocket();

			OutputStream os = client.getOutputStream();
			PosPrint printer = new PosPrint(os, "1");
			printer.openDrawer();
			log("弹钱箱", null);
			// Reached only when connecting and writing raised no exception.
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
		} finally {
			// Runs after success and after failure. Output is shut before the socket closes, and
			// close errors are only logged.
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

	@Override
	public String printToPos(OutputStream os) {
		return null;
	}

}
