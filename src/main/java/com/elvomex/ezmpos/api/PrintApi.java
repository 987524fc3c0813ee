/*
 * Reads and edits printer configuration through named service requests: printerBaseInfoService
 * holds the receipt header (title, company, address, phone, welcome text) and printersService the
 * list of individual printers, with the action field choosing get, add, edit or delete. Each
 * method stores its request and reply in the shared uoi and uoo fields before reading iCode.
 * Failed reads record the code and message in ExceptionBean and return null; writes return
 * "success" or the reply message. The two encapsulation methods map reply rows onto PrinterBean
 * and PrinterSettingBean.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.PrinterBean;
import com.elvomex.ezmpos.bean.PrinterSettingBean;

import java.util.ArrayList;
import java.util.List;

public class PrintApi extends BaseApi {

	/**
	 * Hold the most recent request and reply; every method overwrites both.
	 */
	private Uoi uoi;
	private Uoo uoo;

	/**
	 * 初始化打印机信息
	 * 
	 * @return
	 */
	public PrinterBean getPrinterInfo() {
		PrinterBean p_bean = null;
		uoi = getUoi("printerBaseInfoService");
		set(uoi, "action", "get");
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			DataSet printerSet = getDataSet(uoo, "printer_set");
			if (null == printerSet || printerSet.size() == 0) {
				return null;
			}
			Row row = (Row) printerSet.get(0);
			p_bean = encapsulationData(row);
			if (null == getString(uoo, "PRINTER_IP")) {
				p_bean.setPrintDefaultIp("127.0.0.1");
			} else {
				p_bean.setPrintDefaultIp(getString(uoo, "PRINTER_IP"));
			}
		} else {
			ExceptionBean.setCode(uoo.iCode);
			ExceptionBean.setMsg(uoo.sMsg);
		}
		return p_bean;
	}

	/**
	 * Sends every printer's id and status as one pDataSet batch; an empty list sends an empty set.
	 */
	public String editPrintStatus(ArrayList<PrinterSettingBean> printerList) {
		uoi = getUoi("editPrintStatus");
		DataSet pDataSet = new DataSet();
		for (int i = 0; i < printerList.size(); i++) {
			Row row = new Row();
			PrinterSettingBean printer_bean = printerList.get(i);
			row.put("PRINTER_ID", printer_bean.getPrintId());
			row.put("STATUS", printer_bean.getPrintState());
			pDataSet.add(row);
		}
		try {
			// Calls uoi.set directly instead of the set helper, so a JException here is printed
			// and the request is still sent.
			uoi.set("pDataSet", pDataSet);
		} catch (JException e) {
			e.printStackTrace();
		}
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			return "success";
		} else {
			return uoo.sMsg;
		}
	}

	/**
	 * 修改标题，pos机，地址，电话，欢迎词
	 * 
	 * @param pbean
	 * @return
	 */
	public String updatePrinterInfo(PrinterBean pbean) {
		// The bean's print number is sent as PRINTER_ID, matching encapsulationData, which fills
		// printNo from PRINTER_ID.
		uoi = getUoi("printerBaseInfoService");
		set(uoi, "action", "edit");
		set(uoi, "PRINTER_ID", pbean.getPrintNo());
		set(uoi, "TITLE", pbean.getPrintTitle());
		set(uoi, "PCOMPANY", pbean.getPrintPcompany());
		set(uoi, "PADDRESS", pbean.getPrintAddress());
		set(uoi, "PPHONE", pbean.getPrintPhone());
		set(uoi, "PWELCOME", pbean.getPrintWelcome());
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			return "success";
		} else {
			return uoo.sMsg;
		}
	}

	/**
	 * 获取全部打印信息
	 * 
	 * @param type
	 * @return
	 */
	public List<PrinterSettingBean> getPrinterSetInfo(String type) {
		// On success returns one bean per printers row, possibly an empty list; on failure records
		// the error in ExceptionBean and returns null.
		List<PrinterSettingBean> pbList = null;
		uoi = getUoi("printersService");
		set(uoi, "action", "get");
		set(uoi, "type", type);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			pbList = new ArrayList<PrinterSettingBean>();
			DataSet ds = getDataSet(uoo, "printers");
			for (int i = 0; i < ds.size(); i++) {
				Row row = (Row) ds.get(i);
				pbList.add(encapsulationPrinterSettingInfo(row));
			}
		} else {
			ExceptionBean.setCode(uoo.iCode);
			ExceptionBean.setMsg(uoo.sMsg);
		}
		return pbList;
	}

	/**
	 * 添加或者修改打印机设置
	 * 
	 * @param p_bean
	 * @param i
	 *            1 为添加，其他为修改
	 * @return
	 */
	public String addOrUpdatePrinterSetInfo(PrinterSettingBean p_bean, int i) {
		uoi = getUoi("printersService");
		// i equal to 1 adds a printer; any other value edits, and only then is PRINTER_ID sent,
		// e.g. i = 0 edits the printer with p_bean's id; the mark goes out as TITLE and the use as
		// MEMO.
		if (i == 1) {
			set(uoi, "action", "add");
		} else {
			set(uoi, "action", "edit");
			set(uoi, "PRINTER_ID", p_bean.getPrintId());
		}
		set(uoi, "PRINTER_NO", p_bean.getPrintNo());
		set(uoi, "TITLE", p_bean.getPrintMark());
		set(uoi, "PRINTER_IP", p_bean.getPrintIp());
		set(uoi, "DEFAULT_PRINTER", p_bean.getPrintDefault());
		set(uoi, "PAPER_WIDTH", p_bean.getPrintPaperSize());
		set(uoi, "BAK_PRINTER", p_bean.getPrintBackup());
		set(uoi, "MEMO", p_bean.getPrintUse());
		set(uoi, "STATUS", p_bean.getPrintState());
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			return "success";
		} else {
			return uoo.sMsg;
		}
	}

	/**
	 * 删除一行打印机
	 * 
	 * @param pid
	 * @return
	 */
	public String delPrinterSetInfo(String pid) {
		// Deletes the printer with the given id; returns "success" or the reply message.
		uoi = getUoi("printersService");
		set(uoi, "action", "delete");
		set(uoi, "PRINTER_ID", pid);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			return "success";
		} else {
			return uoo.sMsg;
		}
	}

	/**
	 * Maps one printers row to a bean, using the same keys addOrUpdatePrinterSetInfo sends plus
	 * PRINTER_TYPE, which that method does not send.
	 */
	public PrinterSettingBean encapsulationPrinterSettingInfo(Row row) {
		PrinterSettingBean printer = new PrinterSettingBean();
		printer.setPrintId(row.getString("PRINTER_ID"));
		printer.setPrintNo(row.getString("PRINTER_NO"));
		printer.setPrintMark(row.getString("TITLE"));
		printer.setPrintIp(row.getString("PRINTER_IP"));
		printer.setPrintDefault(row.getString("DEFAULT_PRINTER"));
		printer.setPrintBackup(row.getString("BAK_PRINTER"));
		printer.setPrintPaperSize(row.getString("PAPER_WIDTH"));
		printer.setPrintUse(row.getString("MEMO"));
		printer.setPrintState(row.getString("STATUS"));
		printer.setPrinterType(row.getString("PRINTER_TYPE"));
		return printer;
	}

	/**
	 * Maps only the header fields; getPrinterInfo sets the default IP separately afterwards.
	 */
	public PrinterBean encapsulationData(Row row) {
		PrinterBean print = new PrinterBean();
		print.setPrintNo(row.getString("PRINTER_ID"));// 设置打印机ID
		print.setPrintTitle(row.getString("TITLE"));// 设置打印标题信息
		print.setPrintPcompany(row.getString("PCOMPANY"));// 设置打印公司
		print.setPrintAddress(row.getString("PADDRESS"));// 设置地址
		print.setPrintPhone(row.getString("PPHONE"));// 设置电话
		print.setPrintWelcome(row.getString("PWELCOME"));// 设置欢迎词
		return print;
	}
}
