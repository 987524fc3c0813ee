/*
 * Groups a receipt header's text fields (number, title, company, address, phone, welcome line and
 * default IP) with a list of per-printer settings. Every value is stored as given, with no checks.
 */
package com.elvomex.ezmpos.bean;

import java.util.List;

public class PrinterBean {
	private String printNo;
	private String printTitle;
	private String printPcompany;
	private String printAddress;
	private String printPhone;
	private String printWelcome;
	/**
	 * The capitalized name differs from the setter's parameter only in case, which is why
	 * setPrintDefaultIp can assign it without this.
	 */
	private String PrintDefaultIp;
	private List<PrinterSettingBean> printerSetInfoList;

	public String getPrintNo() {
		return printNo;
	}

	public void setPrintNo(String printNo) {
		this.printNo = printNo;
	}

	public String getPrintTitle() {
		return printTitle;
	}

	public void setPrintTitle(String printTitle) {
		this.printTitle = printTitle;
	}

	public String getPrintPcompany() {
		return printPcompany;
	}

	public void setPrintPcompany(String printPcompany) {
		this.printPcompany = printPcompany;
	}

	public String getPrintAddress() {
		return printAddress;
	}

	public void setPrintAddress(String printAddress) {
		this.printAddress = printAddress;
	}

	public String getPrintPhone() {
		return printPhone;
	}

	public void setPrintPhone(String printPhone) {
		this.printPhone = printPhone;
	}

	public String getPrintWelcome() {
		return printWelcome;
	}

	public void setPrintWelcome(String printWelcome) {
		this.printWelcome = printWelcome;
	}

	public String getPrintDefaultIp() {
		return PrintDefaultIp;
	}

	public void setPrintDefaultIp(String printDefaultIp) {
		PrintDefaultIp = printDefaultIp;
	}

	/**
	 * Returns the stored list object itself, so changes a caller makes to it are seen through this
	 * bean.
	 */
	public List<PrinterSettingBean> getPrinterSetInfoList() {
		return printerSetInfoList;
	}

	public void setPrinterSetInfoList(List<PrinterSettingBean> printerSetInfoList) {
		this.printerSetInfoList = printerSetInfoList;
	}

}
