/*
 * Plain holder for one printer's settings, referenced from Goods through its printer list. Every
 * field is a String with a matching getter and setter. Nothing here converts, validates or
 * defaults the values, so a field never set reads as null. Callers decide what the text in each
 * field means, including the default, backup and state flags, and must compare them as strings.
 */
package com.ez.services.pos.bean;

public class PrinterSettingBean {

	private String printId;       //打印机编号
	private String printNo;       //打印机排序号
	private String printMark;     //打印机标识
	private String printIp;       //打印机IP号
	/**
	 * Kept as text, so which string means yes is decided by the code that fills and reads it.
	 */
	private String printDefault;  //打印机是否默认打印机
	private String printBackup;   //打印机是否备用打印机
	private String printPaperSize; //打印机纸张的大小
	private String printUse;       //打印机用途
	/**
	 * Unlike the other settings this one carries no note on its meaning; it is filled and read
	 * only through its accessor pair.
	 */
	private String printerType;
	private String printState;     //打印机状态
	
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
	public String getPrinterType() {
		return printerType;
	}
	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}
	
	
	
	
	
	
	 
}
