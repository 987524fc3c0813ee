/*
 * Describes one printer's configuration as ten string fields with plain accessors. Coded values
 * such as the connection type are kept as text, so callers compare them as strings rather than
 * numbers.
 */
package com.elvomex.ezmpos.bean;

public class PrinterSettingBean {

	// 打印机设备id（标识）
	private String printId;
	// 打印机编号
	private String printNo;
	// 打印机标识（用于说明哪些分区使用此打印机）
	private String printMark;
	// 打印机ip地址
	private String printIp;
	// 默认打印设备
	private String printDefault;
	// 是否启用备用打印
	private String printBackup;
	// 打印纸张规格
	private String printPaperSize;
	// 打印机用途
	private String printUse;
	// 打印机状态
	private String printState;
	// 打印方式:0蓝牙打印机1wifi打印机2无线端口
	private String printerType;

	public String getPrintId() {
		return printId;
	}

	public void setPrintId(String printId) {
		this.printId = printId;
	}

	public String getPrintNo() {
		return printNo;
	}

	public void setPrintNo(String printNo) {
		this.printNo = printNo;
	}

	public String getPrintMark() {
		return printMark;
	}

	public void setPrintMark(String printMark) {
		this.printMark = printMark;
	}

	public String getPrintIp() {
		return printIp;
	}

	public void setPrintIp(String printIp) {
		this.printIp = printIp;
	}

	public String getPrintDefault() {
		return printDefault;
	}

	public void setPrintDefault(String printDefault) {
		this.printDefault = printDefault;
	}

	public String getPrintBackup() {
		return printBackup;
	}

	public void setPrintBackup(String printBackup) {
		this.printBackup = printBackup;
	}

	public String getPrintPaperSize() {
		return printPaperSize;
	}

	public void setPrintPaperSize(String printPaperSize) {
		this.printPaperSize = printPaperSize;
	}

	public String getPrintUse() {
		return printUse;
	}

	public void setPrintUse(String printUse) {
		this.printUse = printUse;
	}

	public String getPrintState() {
		return printState;
	}

	public void setPrintState(String printState) {
		this.printState = printState;
	}

	/**
	 * Returns null until set. Comparing in the form "1".equals(getPrinterType()) avoids a
	 * NullPointerException on an unset value.
	 */
	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	/**
	 * Includes only six fields: id, number, mark, IP, default flag and state. Backup, paper size,
	 * use and printer type are left out, so settings that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "PrinterSettingBean [printId=" + printId + ", printNo=" + printNo + ", printMark=" + printMark
				+ ", printIp=" + printIp + ", printDefault=" + printDefault + ", printState=" + printState + "]";
	}

	
	
}
