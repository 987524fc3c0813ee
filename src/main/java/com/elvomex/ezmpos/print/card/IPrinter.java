/*
 * Base class for printable cards. It holds the staff number, printer IP and a creation timestamp,
 * opens the raw printer socket, and fills subclass String fields from a service result by
 * reflection.
 */
package com.elvomex.ezmpos.print.card;

import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class IPrinter {
	public String _STAFF_NO = null;
	public String _PRINTER_IP = null;
	public String _PRINT_TIME = null;

	public IPrinter(String sStaffNo) {
		_STAFF_NO = sStaffNo;
		// The print time is fixed when the card is built, not when it prints.
		_PRINT_TIME = DateUtil.getCurrentDateTime();
	}

	public abstract void printToCmd();

	public abstract String printToPos(OutputStream os);

	public void print(String msg) {
		System.out.println(">>" + msg);
	}

	public Socket getSocket() throws Exception {
		Socket client = new Socket();
		//连接超时时间
		client.connect(new InetSocketAddress(_PRINTER_IP, 9100), 5000);
		return client;
	}

	/**
	 * 设置对象的字段值
	 * 
	 * @param serviceOutput
	 * @throws JException
	 */
	public void setField(Uoo serviceOutput) throws JException {
		// getDeclaredFields returns only the runtime class's own fields, so inherited ones such as
		// _STAFF_NO are never filled. Each String field takes the output value whose key equals
		// its name.
		Field[] fields = this.getClass().getDeclaredFields();
		String sFieldName = null;
		try {
			for (int i = 0; i < fields.length; i++) {
				sFieldName = fields[i].getName();
				if (fields[i].getType().getName().indexOf("java.lang.String") != -1) {
					fields[i].setAccessible(true);
					fields[i].set(this, serviceOutput.getString(sFieldName,false));
				}
			}
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			throw new JException(-1, "动态设置[" + sFieldName + "]值出错！");
		}
	}

	public void log(String sPrintType, String sMsg) {
	}
}
