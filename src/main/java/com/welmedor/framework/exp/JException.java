package com.welmedor.framework.exp;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 框架异常：错误代码 + 提示信息(给用户看) + 异常详细(给开发人员看，通常为堆栈)。
 * <p>
 * 代码小于0表示失败，服务返回的OVO即由 getCode()/getMsg()/getExp() 构造。
 * </p>
 */
public class JException extends Exception {
	private static final long serialVersionUID = 1L;

	private int iCode = -1; // 错误代码
	private String sMsg; // 提示信息
	private String sExp; // 异常详细

	public JException(String sMsg) {
		this(-1, sMsg);
	}

	public JException(int iCode, String sMsg) {
		super(sMsg);
		this.iCode = iCode;
		this.sMsg = sMsg;
	}

	/**
	 * @param oExp 异常详细：为Throwable时记录其堆栈，否则记录其文字
	 */
	public JException(int iCode, String sMsg, Object oExp) {
		this(iCode, sMsg);
		if (oExp instanceof Throwable) {
			initCause((Throwable) oExp);
			this.sExp = getStackTrace((Throwable) oExp);
		} else if (oExp != null) {
			this.sExp = oExp.toString();
		}
	}

	public int getCode() {
		return iCode;
	}

	public String getMsg() {
		return sMsg;
	}

	public String getExp() {
		return sExp;
	}

	/**
	 * 取得异常的堆栈文字
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null)
			return null;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
