/*
 * Manages the point-of-sale printer configuration. It covers individual printers in POS_PRINTERS,
 * receipt header text in POS_PRINTER_SET, per-printer reserved values kept through
 * TableReservedFields, and the print counter on pos_orders. Each public method reads its input
 * from the inherited ivo, runs SQL through DataAccess on the inherited oConn or a statement, and
 * puts results into ovo. The sSql, oResultSet and oStatement fields inherited from Service are
 * reused by one method after another, so a helper such as hasPrinterGoods overwrites sSql for its
 * caller. Every write path afterwards queues a change description through
 * DataSynchronous.saveWaitingSynchronoursData. printersService reaches the reserved-field methods
 * by name through ServiceAction, handing them the same connection.
 */
package com.ez.services.pos.system.print;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.common.TableReservedFields;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Every method here relies on fields it does not declare: sSql, oConn, oStatement, oResultSet, ivo
 * and ovo come from Service. The names given to new IVO objects below, such as "getLablePrinter",
 * match method names in this class.
 */
public class Printer extends Service {

	/**
	 * 获取打印机设置概要信息
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getPrinterProperties(String sMethod) throws JException, SQLException {

		// There is no WHERE clause, so only the first row the database returns is read. On an
		// empty table the output still carries an empty Row under "printer" rather than nothing.
		sSql = "select * from pos_printer_set ";

		oResultSet = DataAccess.query(sSql, oConn);

		Row row = new Row();
		if (oResultSet.next()) {

			row.put("PRINTER_ID", oResultSet.getString("PRINTER_ID"));
			row.put("PRINTER_NO", oResultSet.getString("PRINTER_NO"));
			row.put("PRINTER_IP", oResultSet.getString("PRINTER_IP"));
			row.put("PAGE_SIZE", oResultSet.getString("PAGE_SIZE"));
			row.put("TITLE", oResultSet.getString("TITLE"));
			row.put("PCOMPANY", oResultSet.getString("PCOMPANY"));
			row.put("PADDRESS", oResultSet.getString("PADDRESS"));
			row.put("PPHONE", oResultSet.getString("PPHONE"));
			row.put("PWELCOME", oResultSet.getString("PWELCOME"));
		}

		ovo.set("printer", row);

	}
	
	/**
	 * Same as the two-argument form with exp false, so a missing default printer falls back to any
	 * type 1 printer and may return null rather than throwing.
	 */
	public static Row getCardPrinter(Statement st) throws SQLException, JException
	{
		return getCardPrinter(st, false);
	}
	
	/**
	 * Chooses the receipt printer in two stages. First comes a row whose DEFAULT_PRINTER is '1'.
	 * Otherwise, unless exp asks for an error, it takes the first PRINTER_TYPE 1 row ordered by
	 * DEFAULT_PRINTER descending. The result is a Row keyed ip, page_size and title, or null when
	 * both queries find nothing. Example: with no '1' default and two type 1 printers flagged '2'
	 * and '0', the one flagged '2' is returned.
	 */
	public static Row getCardPrinter(Statement st, boolean exp) throws SQLException, JException
	{ 
		Row printer = null;
		String sSql = "select PRINTER_IP, PAPER_WIDTH, TITLE from POS_PRINTERS where DEFAULT_PRINTER='1'";
		LogUtil.println(sSql);
		ResultSet rs = DataAccess.query(sSql, st);
		// Only the first matching row is used, even if several printers carry DEFAULT_PRINTER '1'.
		if(rs.next())
		{
			printer = new Row();
			printer.put("ip", rs.getString("PRINTER_IP"));
			printer.put("page_size", rs.getString("PAPER_WIDTH"));
			printer.put("title", rs.getString("TITLE"));
			LogUtil.println(printer);
		}
		else
		{
			// With exp true the fallback query never runs, so a type 1 printer lacking the default
			// flag cannot satisfy the caller.
			if(exp)
			{
				throw new JException(-13213, "没有配置小票打印机类型的打印机，请在打印机设置中进行管理！");
			}
			// 如果没有默认打印机，就取一个小票打印机为主打印机
			rs = DataAccess.query("select PRINTER_IP, PAPER_WIDTH, TITLE from POS_PRINTERS where PRINTER_TYPE=1 order by DEFAULT_PRINTER desc", st);
			// If this second query also finds nothing, printer stays null and is returned as such.
			if(rs.next())
			{
				printer = new Row();
				printer.put("ip", rs.getString("PRINTER_IP"));
				printer.put("page_size", rs.getString("PAPER_WIDTH"));
				printer.put("title", rs.getString("TITLE"));
				LogUtil.println(printer);
			}
		}
		
		return printer; 
	}

	/**
	 * Dispatches on the required action parameter. get lists or loads printers, add inserts one,
	 * edit updates or inserts, and delete removes one. Any other value does nothing except open
	 * and close oStatement. The statement created here is the one used for queries in every branch
	 * and is passed to hasPrinterGoods.
	 */
	public void printersService(String sMethod) throws JException, SQLException {

		System.out.print("printer properties----------------->>" + ivo.oForm);

		String sAction = ivo.getString("action", true, "请指定action参数,get表示查询，add表示新增，edit表示编辑，delete表示删除");

		oStatement = DBConn.createStatement(oConn);

		if (sAction.equals("get")) { // 查询
			// 如果没有传入PRINTER_NO参数，查询所有的打印机信息
			String sPrinterId = ivo.getString("printer_no", null);
			String sType = ivo.getString("type", null);

			String sPrinterType = null;

			// Without printer_no, the whole table goes into a DataSet under "printers". With it,
			// the one matching row's columns are set directly on ovo as top-level keys.
			if (sPrinterId == null) {
				sSql = "select * from pos_printers ";

				// Any non-empty type value narrows the list to rows with status 1 whose
				// DEFAULT_PRINTER is not 1. The value itself never reaches the SQL, so "a" and "2"
				// behave alike.
				if (sType != null && !sType.equals("")) {
					sSql += " where status=1 and DEFAULT_PRINTER!=1";
				}

				DataSet ds = new DataSet();

				oResultSet = DataAccess.query(sSql, oStatement);
				while (oResultSet.next()) {
					Row row = new Row();

					sPrinterId = oResultSet.getString("PRINTER_ID");

					row.put("PRINTER_ID", sPrinterId);
					row.put("PRINTER_NO", oResultSet.getString("PRINTER_NO"));
					row.put("TITLE", oResultSet.getString("TITLE"));
					row.put("PRINTER_IP", oResultSet.getString("PRINTER_IP"));
					row.put("DEFAULT_PRINTER", oResultSet.getString("DEFAULT_PRINTER"));
					row.put("PAPER_WIDTH", oResultSet.getString("PAPER_WIDTH"));
					row.put("BAK_PRINTER", oResultSet.getString("BAK_PRINTER"));
					row.put("MEMO", oResultSet.getString("MEMO"));
					row.put("STATUS", oResultSet.getString("STATUS"));

					sPrinterType = oResultSet.getString("PRINTER_TYPE");

					row.put("PRINTER_TYPE", sPrinterType);

					// Codes 1, 2 and 3 get display names, receipt, produced-order and label. Any
					// other code leaves PRINTER_TYPE_NAME absent from the row.
					if (sPrinterType.equals("1")) {
						row.put("PRINTER_TYPE_NAME", "小票打印机");
					} else if (sPrinterType.equals("2")) {
						row.put("PRINTER_TYPE_NAME", "出品单");
					} else if (sPrinterType.equals("3")) {
						row.put("PRINTER_TYPE_NAME", "标签打印机");
					}

					ds.add(row);
				}

				DBConn.close(oResultSet);

				ovo.set("printers", ds);
			} else {
				// The printer_no input is matched against PRINTER_ID, not PRINTER_NO, after
				// escapeSql doubles any quotes.
				sSql = "select * from pos_printers where printer_id='" + escapeSql(sPrinterId) + "'";

				oResultSet = DataAccess.query(sSql, oStatement);

				// When no row matches, nothing is set and sPrinterType stays null, so neither
				// reserved-field lookup below runs.
				if (oResultSet.next()) {

					sPrinterId = oResultSet.getString("PRINTER_ID");

					sPrinterType = oResultSet.getString("PRINTER_TYPE");

					ovo.set("PRINTER_ID", sPrinterId);
					ovo.set("PRINTER_NO", oResultSet.getString("PRINTER_NO"));
					ovo.set("TITLE", oResultSet.getString("TITLE"));
					ovo.set("PRINTER_IP", oResultSet.getString("PRINTER_IP"));
					ovo.set("DEFAULT_PRINTER", oResultSet.getString("DEFAULT_PRINTER"));
					ovo.set("PAPER_WIDTH", oResultSet.getString("PAPER_WIDTH"));
					ovo.set("BAK_PRINTER", oResultSet.getString("BAK_PRINTER"));
					ovo.set("MEMO", oResultSet.getString("MEMO"));
					ovo.set("STATUS", oResultSet.getString("STATUS"));
					ovo.set("PRINTER_TYPE", oResultSet.getString("PRINTER_TYPE"));

				}

				DBConn.close(oResultSet);

				LogUtil.println("type--------------->>" + sPrinterType);

				// Type 2 adds print_fields from getProducedPrinter. Type 3 adds print_fields,
				// height, width and gap from getLablePrinter. Both are keyed by the PRINTER_ID
				// just read.
				if (sPrinterType != null && sPrinterType.equals("2")) { // 出品单
					IVO iivo = new IVO("getProducedPrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", sPrinterId);

					OVO oovo = ServiceAction.execute(iivo);

					ovo.set("print_fields", oovo.getString("print_fields"));
				} else if (sPrinterType != null && sPrinterType.equals("3")) { // 标签打印机

					IVO iivo = new IVO("getLablePrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", sPrinterId);

					OVO oovo = ServiceAction.execute(iivo);

					ovo.set("print_fields", oovo.getString("print_fields"));
					ovo.set("height", oovo.getString("height"));
					ovo.set("width", oovo.getString("width"));
					ovo.set("gap", oovo.getString("gap"));
				}
			}
		} else if (sAction.equals("add")) { // 新增加一个新的打印设置信息

			// The add branch reads optional inputs with defaults. Only PRINTER_IP is mandatory,
			// and it must also pass isPrinterIp.
			String sPrinterNo = ivo.getString("PRINTER_NO", "");
			String sTitle = ivo.getString("TITLE", "");
			String sPrinterIp = ivo.getString("PRINTER_IP", "");

			// A blank IP gets its own message first. Only then does isPrinterIp check the
			// four-number format.
			if (sPrinterIp.trim().length() == 0) {
				throw new JException(-123213, "必须输入打印机的IP地址，格式示例：192.168.1.254");
			}

			isPrinterIp(sPrinterIp);

			String sDefaultPrinter = ivo.getString("DefaultPrinter", "0"); // 是否为默认打印机
																			// 0:一般打印机
																			// 1:总单
																			// 2:出品
																			// 12：两者皆设为默认打印机
			String sPaperWidth = ivo.getString("PaperWidth", "58"); // 打印机纸张的宽度，单位：格
			String sBakPrinter = ivo.getString("BAK_PRINTER", "0"); // 同步打印机备份设置
			String sMemo = ivo.getString("MEMO", "");
			String sStatus = ivo.getString("STATUS", "0");

			String sPrinterType = ivo.getString("PRINTER_TYPE", "1"); // 打印机类型
																		// 1：小票打印机
																		// 2：出品单打印机
																		// 3：标签打印机

			// 为打印机创建一个唯一的ID
			int iPrinterId = 10000;

			// The new id is MAX(printer_id)+1 when the table has rows, else 10000. Example:
			// existing ids 10000 and 10003 give 10004. Both values come back as strings and are
			// parsed as int.
			sSql = "SELECT max(printer_id) as MID,count(*) as NUM from POS_PRINTERS";

			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next() && Integer.parseInt(oResultSet.getString("NUM")) >= 1) {
				iPrinterId = Integer.parseInt(oResultSet.getString("MID")) + 1;
			}

			// sDefaultPrinter defaults to "0", so this check always runs, including for "0". LIKE
			// '%value%' matches any stored flag containing the value, so "1" and "2" also match a
			// printer flagged "12". A hit blocks the insert only when the first column,
			// default_printer read as an int, is above 0. Example: adding with "0" finds a row
			// flagged "0", getInt gives 0, and the insert proceeds.
			if (sDefaultPrinter != null) {
				sSql = "select default_printer, PRINTER_NO,TITLE from POS_PRINTERS where default_printer like '%" + escapeSql(sDefaultPrinter) + "%'";
				oResultSet = DataAccess.query(sSql, oStatement);
				if (oResultSet.next() && oResultSet.getInt(1) > 0) {
					String sPrinterNo1 = oResultSet.getString("PRINTER_NO");
					String sTitle1 = oResultSet.getString("TITLE");
					String sDefaultPrinter1 = oResultSet.getString("default_printer");

					// For "12", the text names the conflicting printer's role: a stored "1" gives
					// 总单, "2" gives 出品, and any other stored value gives both.
					String sAlertDesc = "";
					if (sDefaultPrinter.equals("1")) {
						sAlertDesc = "总单";
					} else if (sDefaultPrinter.equals("2")) {
						sAlertDesc = "出品";
					} else if (sDefaultPrinter.equals("12")) {

						if (sDefaultPrinter1.equals("1")) {
							sAlertDesc = "总单";
						} else if (sDefaultPrinter1.equals("2")) {
							sAlertDesc = "出品";
						} else if (sDefaultPrinter.equals("12")) {
							sAlertDesc = "总单，出品";
						}

					}

					throw new JException(-12321323, "系统已经存在[ " + sTitle1 + "(" + sPrinterNo1 + ") ]默认的[ " + sAlertDesc + " ]打印机，请先把那台打印机置为非默认！");
				}
			}

			// PRINTER_ID goes in as the int computed above. Every other column is the string input
			// or its default.
			Row row = new Row();

			row.put("PRINTER_ID", iPrinterId);
			row.put("PRINTER_NO", sPrinterNo);
			row.put("TITLE", sTitle);
			row.put("PRINTER_IP", sPrinterIp);
			row.put("DEFAULT_PRINTER", sDefaultPrinter);
			row.put("PAPER_WIDTH", sPaperWidth);
			row.put("BAK_PRINTER", sBakPrinter);
			row.put("MEMO", sMemo);
			row.put("STATUS", sStatus);
			row.put("PRINTER_TYPE", sPrinterType);
			// 控制多租户SAAS数据
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1)
			{
				// When the connection's SaaS control status is 1, ManagerDataControl is switched
				// on and set up for POS_PRINTERS immediately before the insert.
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_PRINTERS", oConn);
			}

			// An insert count other than 1 throws code 130 before any sync record is queued.
			if (DataAccess.add("POS_PRINTERS", row, oConn) != 1) {
				throw new JException(130, "添加打印机失败!");
			}
			 
			// 产生同步云中心的等待数据
			HashMap<String, String> mapThree = new HashMap<String, String>();
			// The column list, ADD operation, table name and a WHERE clause on the new id together
			// describe the inserted row for later synchronisation.
			mapThree.put("TableCloumns", "PRINTER_ID,PRINTER_NO,TITLE,PRINTER_IP,DEFAULT_PRINTER,PAPER_WIDTH,BAK_PRINTER,MEMO,STATUS,PRINTER_TYPE");// 要操作的字段
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_PRINTERS");// 要操作的表
			mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + iPrinterId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_PRINTERS", "添加打印机", mapThree, oConn);

			// print_fields is optional, and without it no reserved-field record is written.
			// saveProducedPrinter stores under the type given as PRINTER_TYPE. saveLablePrinter
			// ignores the printer_type key and always uses 3.
			if (sPrinterType != null && sPrinterType.equals("2")) { // 出品单专用打印机
				// 接收快速业务参数，执行增加出品单专用打印机的快速业务
				String sPrintFields = ivo.getString("print_fields", null);
				if (sPrintFields != null) {
					IVO iivo = new IVO("saveProducedPrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", iPrinterId);
					iivo.set("PRINTER_TYPE", sPrinterType);
					iivo.set("print_fields", sPrintFields);
					ServiceAction.execute(iivo);
				}
			} else if (sPrinterType.equals("3")) { // 标签打印机
				// 接收快速业务参数，执行增加标签专用打印机的快速业务
				String sPrintFields = ivo.getString("print_fields", null);
				if (sPrintFields != null) {
					IVO iivo = new IVO("saveLablePrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", iPrinterId);
					iivo.set("printer_type", sPrinterType);
					iivo.set("print_fields", sPrintFields);
					// height, width and gap are read here without being required. saveLablePrinter
					// itself demands all three, so a label save with print_fields but no height
					// fails there.
					iivo.set("height", ivo.getString("height", false));
					iivo.set("width", ivo.getString("width", false));
					iivo.set("gap", ivo.getString("gap", false));
					ServiceAction.execute(iivo);
				}
			}
		} else if (sAction.equals("edit")) { // 修改某个打印设置
			// PRINTER_NO doubles as the PRINTER_ID to update, through sPrinterId below. When it is
			// absent or empty, this branch inserts a new printer instead of editing.
			String sPrinterNo = ivo.getString("PRINTER_NO", null);
			String sTitle = ivo.getString("TITLE", "");
			String sPrinterIp = ivo.getString("PRINTER_IP", "");

			if (sPrinterIp.trim().length() == 0) {
				throw new JException(-123213, "必须输入打印机的IP地址，格式示例：192.168.1.254");
			}

			isPrinterIp(sPrinterIp);

			String sDefaultPrinter = ivo.getString("DefaultPrinter", "0"); // 是否为默认打印机
																			// 0:一般打印机
																			// 1:总单
																			// 2:出品
																			// 12：两者皆设为默认打印机
			String sPaperWidth = ivo.getString("PaperWidth", "58"); // 打印机纸张的宽度，单位：格
			String sBakPrinter = ivo.getString("BAK_PRINTER", "0"); // 同步打印机备份设置
			String sMemo = ivo.getString("MEMO", "");
			// Status defaults to "1" on edit but to "0" on add.
			String sStatus = ivo.getString("STATUS", "1");

			// 如果不是有效的，判断是否绑定关系，如果已经绑定，就要提示用户，不能置为无效
			if (sStatus.equals("0")) {
				// Disabling is refused while any POS_GOODS_ATTRIBUTE row of attr_type PRINTER_IP
				// holds this printer number as its value.
				boolean existPrinterGoods = hasPrinterGoods(sPrinterNo, oStatement);
				if (existPrinterGoods) {
					throw new JException(-12312321, "此打印机存在与商品关联，不能置为无效！");
				}
			}

			String sPrinterId = sPrinterNo;
			// Unlike add, edit requires PRINTER_TYPE, so the type comparisons after the save
			// always have a value.
			String sPrinterType = ivo.getString("PRINTER_TYPE", true, "打印机类型");

			Row row = new Row();
			row.put("PRINTER_NO", sPrinterNo);
			row.put("TITLE", sTitle);
			row.put("PRINTER_IP", sPrinterIp);
			row.put("DEFAULT_PRINTER", sDefaultPrinter);
			row.put("PAPER_WIDTH", sPaperWidth);
			row.put("BAK_PRINTER", sBakPrinter);
			row.put("MEMO", sMemo);
			row.put("STATUS", sStatus);
			row.put("PRINTER_TYPE", sPrinterType);

			// Unlike add, the conflict check is skipped for "0". The printer being edited is
			// excluded by PRINTER_ID. Example: editing id 10002 with DefaultPrinter "1" while only
			// 10002 holds "1" finds no other row and passes.
			if (sDefaultPrinter != null && ! sDefaultPrinter.equals("0")) {
				sSql = "select default_printer,PRINTER_NO,TITLE from POS_PRINTERS where default_printer like '%" + escapeSql(sDefaultPrinter) + "%'";

				// An empty or missing id adds no exclusion, because the save below becomes an
				// insert.
				if (sPrinterId != null && sPrinterId.length() > 0) {
					sSql += " and PRINTER_ID !='" + escapeSql(sPrinterId) + "'";
				}

				oResultSet = DataAccess.query(sSql, oStatement);

				if (oResultSet.next() && oResultSet.getInt(1) > 0) {

					String sPrinterNo1 = oResultSet.getString("PRINTER_NO");
					String sTitle1 = oResultSet.getString("TITLE");
					String sDefaultPrinter1 = oResultSet.getString("default_printer");

					String sAlertDesc = "";

					if (sDefaultPrinter.equals("1")) {
						sAlertDesc = "总单";
					} else if (sDefaultPrinter.equals("2")) {
						sAlertDesc = "出品";
					} else if (sDefaultPrinter.equals("12")) {

						if (sDefaultPrinter1.equals("1")) {
							sAlertDesc = "总单";
						} else if (sDefaultPrinter1.equals("2")) {
							sAlertDesc = "出品";
						} else if (sDefaultPrinter.equals("12")) {
							sAlertDesc = "总单，出品";
						}

					}

					throw new JException(-12321323, "系统已经存在[ " + sTitle1 + "(" + sPrinterNo1 + ") ]默认的[ " + sAlertDesc + " ]打印机，请先把那台打印机置为非默认！");
				}
			}

			if (sPrinterNo != null && sPrinterNo.length() != 0) {
				System.out.print("---------->>修改打印机");
				// The update must touch exactly one row. An id that matches nothing throws
				// -600203, and no sync record is queued.
				if (DataAccess.edit("POS_PRINTERS", "PRINTER_ID='" + sPrinterId + "'", row, oConn) != 1) {
					throw new JException(-600203, "修改打印机设置失败!");
				}

				// 产生同步云中心的等待数据
				HashMap<String, String> mapThree = new HashMap<String, String>();
				mapThree.put("TableCloumns", "PRINTER_ID,PRINTER_NO,TITLE,PRINTER_IP,DEFAULT_PRINTER,PAPER_WIDTH,BAK_PRINTER,MEMO,STATUS,PRINTER_TYPE");// 要操作的字段
				mapThree.put("OPTYPE_NAME", "EDIT");
				mapThree.put("TableName", "POS_PRINTERS");// 要操作的表
				mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + sPrinterId + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_PRINTERS", "修改打印机", mapThree, oConn);
			} else {
				System.out.print("----------》》添加打印机");
				// 为打印机创建一个唯一的ID
				sSql = "SELECT max(printer_id) as MID,count(*) as NUM from POS_PRINTERS";
				// Ids on this insert path start at 1 on an empty table, where add starts at 10000.
				// The generated id is written as both PRINTER_ID and PRINTER_NO, replacing the
				// empty PRINTER_NO placed in the row earlier.
				oResultSet = DataAccess.query(sSql, oStatement);
				if (oResultSet.next() && Integer.parseInt(oResultSet.getString("NUM")) >= 1) {
					sPrinterId = String.valueOf(Integer.parseInt(oResultSet.getString("MID")) + 1);
				} else {
					sPrinterId = "1";
				}

				row.put("PRINTER_ID", sPrinterId);
				row.put("PRINTER_NO", sPrinterId);
				// 控制多租户SAAS数据
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1)
				{
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_PRINTERS", oConn);
				}

				DataAccess.add("POS_PRINTERS", row, oConn);

				// 产生同步云中心的等待数据
				HashMap<String, String> mapThree = new HashMap<String, String>();
				mapThree.put("TableCloumns", "PRINTER_ID,PRINTER_NO,TITLE,PRINTER_IP,DEFAULT_PRINTER,PAPER_WIDTH,BAK_PRINTER,MEMO,STATUS,PRINTER_TYPE");// 要操作的字段
				mapThree.put("OPTYPE_NAME", "ADD");
				mapThree.put("TableName", "POS_PRINTERS");// 要操作的表
				mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + sPrinterId + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_PRINTERS", "添加打印机", mapThree, oConn);
			}

			// sPrinterId now holds either the edited id or the freshly generated one, so reserved
			// fields attach to the row just saved.
			if (sPrinterType != null && sPrinterType.equals("2")) { // 出品单专用打印机
				// 接收快速业务参数，执行增加出品单专用打印机的快速业务
				String sPrintFields = ivo.getString("print_fields", null);
				if (sPrintFields != null) {
					IVO iivo = new IVO("saveProducedPrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", sPrinterId);
					iivo.set("PRINTER_TYPE", sPrinterType);
					iivo.set("print_fields", sPrintFields);
					ServiceAction.execute(iivo);
				}
			} else if (sPrinterType.equals("3")) { // 标签打印机
				// 接收快速业务参数，执行保存标签专用打印机的快速业务
				String sPrintFields = ivo.getString("print_fields", null);
				if (sPrintFields != null) {
					IVO iivo = new IVO("saveLablePrinter");
					iivo.setConnection(oConn);
					iivo.set("printer_no", sPrinterId);
					iivo.set("PRINTER_TYPE", sPrinterType);
					iivo.set("print_fields", sPrintFields);
					iivo.set("height", ivo.getString("height", false));
					iivo.set("width", ivo.getString("width", false));
					iivo.set("gap", ivo.getString("gap", false));
					ServiceAction.execute(iivo);
				}
			}
		} else if (sAction.equals("delete")) { // 删除某个打印设置
			// PRINTER_ID is required. The same value is checked against goods links, deleted and
			// named in the sync WHERE clause.
			String sPrinterId = ivo.getString("PRINTER_ID", true, "打印机ID不能为空！");

			// 判断是否与商品等关联，如果关联就提示用户，不允许删除
			boolean existPrinterGoods = hasPrinterGoods(sPrinterId, oStatement);
			if (existPrinterGoods) {
				throw new JException(-12312321, "此打印机存在与商品关联，不能删除！");
			}

			sSql = "delete from POS_PRINTERS where PRINTER_ID='" + escapeSql(sPrinterId) + "'";
			// Exactly one row must be deleted. Otherwise -600204 is thrown before the sync record
			// is queued.
			if (DataAccess.modify(sSql, oStatement) != 1) {
				throw new JException(-600204, "删除打印机失败!");
			}
			// 产生同步云中心的等待数据
			HashMap<String, String> mapThree = new HashMap<String, String>();
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "POS_PRINTERS");// 要操作的表
			mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + sPrinterId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_PRINTERS", "删除打印机", mapThree, oConn);
		}

		// Reached after every action, including unknown ones, as long as no exception was thrown
		// earlier.
		DBConn.close(oStatement);
	}

	/**
	 * 判断是否存在与商品的关联
	 * 
	 * @param sPrinterNo
	 * @param st
	 * @return
	 * @throws SQLException
	 * @throws JException
	 */
	private boolean hasPrinterGoods(String sPrinterNo, Statement st) throws SQLException, JException {
		// Counts POS_GOODS_ATTRIBUTE rows whose attr_type is PRINTER_IP and whose attr_value
		// equals the given value. Any count above zero means linked. It overwrites the shared sSql
		// and queries on the caller's statement.
		boolean exist = false;

		sSql = "select count(*) from POS_GOODS_ATTRIBUTE where attr_type='PRINTER_IP' and attr_value='" + escapeSql(sPrinterNo) + "'";

		ResultSet rs = DataAccess.query(sSql, st);

		// count(*) always yields exactly one row, so next() needs no check before reading column
		// 1.
		rs.next();

		if (rs.getInt(1) > 0) {
			exist = true;
		}

		return exist;
	}

	/**
	 * 判断是否为有效的IP地址
	 * 
	 * @param sIp
	 * @throws JException
	 */
	private void isPrinterIp(String sIp) throws JException {
		// Valid only when StringUtil.toArray with the dot separator returns exactly four pieces
		// that each parse as an int. No range is checked, so a piece such as 300 or -1 passes,
		// while three pieces or a letter throws -132132.
		boolean isIp = false;

		String parts[] = StringUtil.toArray(sIp, ".");
		if (parts.length == 4) {
			isIp = true;
			for (int i = 0; i < 4; i++) {
				try {
					Integer.parseInt(parts[i]);
				} catch (Exception e) {
					isIp = false;
					break;
				}
			}
		}

		if (!isIp) {
			throw new JException(-132132, "请输入正确的IP地址信息，格式示例：192.168.1.254");
		}
	}

	private static String escapeSql(String s) {
		// Doubles each single quote so the value stays inside a quoted SQL literal: a'b becomes
		// a''b. Null is returned unchanged, and concatenating it then writes the text null.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 修改或设置打印机信息
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void setPrinterProperties(String sMethod) throws JException, SQLException {

		// Expects a Row under "printer" and updates the pos_printer_set row whose printer_id
		// equals its PRINTER_ID, after validating PRINTER_IP.
		Row row = (Row) ivo.get("printer", false, false);

		String sPrinterId = row.getString("PRINTER_ID");
		String sPrinterNo = row.getString("PRINTER_NO");
		String sPrinterIp = row.getString("PRINTER_IP");
		String sPrinterPageSize = row.getString("PAGE_SIZE");
		String sPrinterTitle = row.getString("TITLE");
		String sPAddress = row.getString("PADDRESS");
		String sPPhone = row.getString("PPHONE");
		String sPWelcome = row.getString("PWELCOME");

		String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$" ;

		if (sPrinterIp != null && !sPrinterIp.trim().equals("")) {

			String[] ips = sPrinterIp.split(",");

			for (int i = 0; i < ips.length; i++) {
				if (!ips[i].matches(regex)) {
					throw new JException(-600001, "IP格式不对");
				}
			}
		}
		Row row1 = new Row();

		row1.put("PRINTER_ID", sPrinterId);
		row1.put("PRINTER_NO", sPrinterNo);
		row1.put("PRINTER_IP", sPrinterIp);
		row1.put("PAGE_SIZE", sPrinterPageSize);
		row1.put("TITLE", sPrinterTitle);
		row1.put("PADDRESS", sPAddress);
		row1.put("PPHONE", sPPhone);
		row1.put("PWELCOME", sPWelcome);

		// Exactly one row must be updated, or -600002 is thrown and nothing is queued for sync.
		if (DataAccess.edit("pos_printer_set", "printer_id='" + sPrinterId + "'", row1, oConn) != 1) {
			throw new JException(-600002, "修改打印机设置出错");
		}

		// 产生同步云中心的等待数据
		HashMap<String, String> mapThree = new HashMap<String, String>();
		mapThree.put("TableCloumns", "PRINTER_ID,PRINTER_NO,PRINTER_IP,PAGE_SIZE,TITLE,PCOMPANY,PADDRESS,PPHONE,PWELCOME");// 要操作的字段
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "pos_printer_set");// 要操作的表
		mapThree.put("WHERECONDITION", " WHERE printer_id='" + sPrinterId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_printer_set", "修改打印机设置", mapThree, oConn);
	}

	/**
	 * 快速业务，保存标签打印机设置
	 * 
	 * @param sMethod
	 *            printer_no String 标签打印机编号 print_fields String 需要打印的字段
	 *            height int 标签高度 width int 标签宽度 gap int 标签间隙
	 * @throws JException
	 * @throws SQLException
	 */
	public void saveLablePrinter(String sMethod) throws JException, SQLException {
		// All five inputs are required. Once a POS_PRINTERS row with that printer_id is confirmed,
		// print_fields, height, width and gap are stored as FIELD_1 to FIELD_4 of the type 3
		// reserved record for that key.
		String sPrinterNo = ivo.getString("printer_no", true, "打印机编号");
		String sPrintField = ivo.getString("print_fields", true, "需要打印的字段");
		String sHeight = ivo.getString("height", true, "条码高度");
		String sWidth = ivo.getString("width", true, "条码宽度");
		String sGap = ivo.getString("gap", true, "条码间隙");

		// 判断是否为存在的打印机编号
		sSql = "select count(*) as NUM from POS_PRINTERS where printer_id='" + escapeSql(sPrinterNo) + "'";

		oStatement = DBConn.createStatement(oConn);
		oResultSet = DataAccess.query(sSql, oStatement);
		oResultSet.next();
		// count(*) always returns one row. NUM 0 means the id is unknown, and nothing is stored.
		if (oResultSet.getInt("NUM") == 0) {
			throw new JException(-600800, "打印机不存在!");
		}

		TableReservedFields trf = new TableReservedFields();

		trf.sTableName = "POS_PRINTERS";
		trf.sType = "3";
		trf.sKeyValue = sPrinterNo;
		trf.sField1 = sPrintField;
		trf.sField2 = sHeight;
		trf.sField3 = sWidth;
		trf.sField4 = sGap;

		trf.edit(oConn);
	}

	/**
	 * 快速业务， 获取标签打印机信息。
	 * 保存在POS_PRINTERS的预留字段FIELD_1至FIELD_4中,其中FIELD_1需要打印的字段字段以逗号为分隔符，如：ITEM_CODE,SALE_PRICE
	 * ；FIELD_2至FIELD_4为标签高度，宽度，间隙。
	 * 
	 * @param sMethod
	 * 
	 * @param printer_no
	 *            : String 打印机编号。
	 * @throws JException
	 * @throws SQLException
	 */
	public void getLablePrinter(String sMethod) throws JException, SQLException {
		// Reads the type 3 reserved record for the key and maps FIELD_1 to FIELD_4 onto
		// print_fields, height, width and gap. With no stored record, none of these keys is set.
		String sPrinterNo = ivo.getString("printer_no", true, "打印机编号");
		TableReservedFields trf = new TableReservedFields();
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + sPrinterNo);
		trf.sKeyValue = sPrinterNo; // 打印机编号
		trf.sTableName = "POS_PRINTERS"; // 表名
		trf.sType = "3"; // 标签打印机预留字段类型

		// 执行查询
		DataSet printerDataSet = trf.query(oConn);
		if (printerDataSet.size() > 0) {
			// Only the first returned record is used.
			Row printerRow = (Row) printerDataSet.get(0);
			System.out.println("printerRow=" + printerRow);
			ovo.set("print_fields", printerRow.getString("FIELD_1"));
			ovo.set("height", printerRow.getString("FIELD_2"));
			ovo.set("width", printerRow.getString("FIELD_3"));
			ovo.set("gap", printerRow.getString("FIELD_4"));
		}
	}

	/**
	 * 快速业务， 保存出品单打印机需要打印的字段信息。 出品单打印机编号以及打印的字段信息保存在POS_PRINTERS的预留字段FIELD_1中,
	 * 保存的时候，字段以逗号为分隔符，如：ITEM_CODE,SALE_PRICE
	 * 
	 * @param sMethod
	 *            printer_no String 出品单打印机编号 print_fields String 需要打印的字段
	 * @throws SQLException
	 * @throws JException
	 */
	public void saveProducedPrinter(String sMethod) throws JException, SQLException {
		LogUtil.println("saveProducedPrinter------------------->>" + ivo.oForm);
		// 获取打印机编号及需要打印的字段列表
		String sPrinterNo = ivo.getString("printer_no", true, "打印机编号");
		String sPrintField = ivo.getString("print_fields", true, "需要打印的字段");
		String sPrintType = ivo.getString("PRINTER_TYPE", true, "打印机类型");
		String sHeight = ivo.getString("height", false, "条码高度");
		String sWidth = ivo.getString("width", false, "条码宽度");
		String sGap = ivo.getString("gap", false, "条码间隙");

		// 判断是否为存在的打印机编号
		sSql = "select count(*) as NUM from POS_PRINTERS where printer_id='" + escapeSql(sPrinterNo) + "'";

		oStatement = DBConn.createStatement(oConn);
		oResultSet = DataAccess.query(sSql, oStatement);
		oResultSet.next();
		// A missing printer stops the save with -600800 before TableReservedFields is touched.
		if (oResultSet.getInt("NUM") == 0) {
			throw new JException(-600800, "打印机不存在!");
		}

		// 保存数据
		TableReservedFields trf = new TableReservedFields();

		trf.sTableName = "POS_PRINTERS";
		trf.sType = sPrintType;
		trf.sKeyValue = sPrinterNo;
		trf.sField1 = sPrintField;
		trf.sField2 = sHeight;
		trf.sField3 = sWidth;
		trf.sField4 = sGap;

		trf.edit(oConn);

	}

	/**
	 * 快速业务， 获取出品单打印机信息。 出品单打印机编号以及打印的字段信息保存在POS_PRINTERS的预留字段FIELD_1中,
	 * 保存的时候，字段以逗号为分隔符，如：ITEM_CODE,SALE_PRICE
	 * 
	 * @param sMethod
	 * 
	 * @param printer_no
	 *            : String 打印机编号。
	 * @throws JException
	 * @throws SQLException
	 */
	public void getProducedPrinter(String sMethod) throws JException, SQLException {
		// Looks only at type 2 reserved records. An entry saved through saveProducedPrinter under
		// another PRINTER_TYPE is not found, and only FIELD_1 is returned.
		String sPrinterNo = ivo.getString("printer_no", true, "打印机编号");

		TableReservedFields trf = new TableReservedFields();

		trf.sKeyValue = sPrinterNo; // 打印机编号
		trf.sTableName = "POS_PRINTERS"; // 表名
		trf.sType = "2"; // 出品单预留字段类型

		// 执行查询
		DataSet printerDataSet = trf.query(oConn);
		if (printerDataSet.size() > 0) {
			Row printerRow = (Row) printerDataSet.get(0);
			ovo.set("print_fields", printerRow.getString("FIELD_1"));
		}

	}

	/** 小票打印机全局设置 **/
	public void printerBaseInfoService(String sMethod) throws JException, SQLException {
		// get returns the first pos_printer_set row in a DataSet, empty if there is none, plus the
		// IP of a DEFAULT_PRINTER=1 printer or an empty string. edit and delete each change one
		// POS_PRINTER_SET row by PRINTER_ID and queue a sync record. Other actions do nothing.
		String sAction = ivo.getString("action", true, "请指定action参数");

		DataSet ds = new DataSet();
		HashMap<String, String> mapThree = null;

		if (sAction.equals("get")) {
			sSql = "select * from pos_printer_set ";
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				Row row = new Row();
				row.put("PRINTER_ID", oResultSet.getString("PRINTER_ID"));
				row.put("TITLE", oResultSet.getString("TITLE"));
				row.put("PCOMPANY", oResultSet.getString("PCOMPANY"));
				row.put("PADDRESS", oResultSet.getString("PADDRESS"));
				row.put("PPHONE", oResultSet.getString("PPHONE"));
				row.put("PWELCOME", oResultSet.getString("PWELCOME"));
				ds.add(row);
			}

			String sDefaultPrinterIp = "";
			// If several printers are flagged 1, only the first one returned is reported.
			sSql = "select PRINTER_IP from pos_printers where DEFAULT_PRINTER=1";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				sDefaultPrinterIp = oResultSet.getString("PRINTER_IP");
			}

			DBConn.close(oResultSet);
			DBConn.close(oStatement);

			ovo.set("printer_set", ds);
			ovo.set("printer_ip", sDefaultPrinterIp);
		} else if (sAction.equals("edit")) {
			String sPrinterId = ivo.getString("PRINTER_ID", true, "打印机设置编号不能为空");
			String sTitle = ivo.getString("TITLE", "");
			String sCompany = ivo.getString("PCOMPANY", "");
			String sAddress = ivo.getString("PADDRESS", "");
			String sPhone = ivo.getString("PPHONE", "");
			String sWelcome = ivo.getString("PWELCOME", "");

			Row row = new Row();
			row.put("PRINTER_ID", sPrinterId);
			row.put("TITLE", sTitle);
			row.put("PCOMPANY", sCompany);
			row.put("PADDRESS", sAddress);
			row.put("PPHONE", sPhone);
			row.put("PWELCOME", sWelcome);

			// The update must hit exactly one row, or -600200 is thrown before anything is queued.
			if (DataAccess.edit("POS_PRINTER_SET", "PRINTER_ID='" + escapeSql(sPrinterId) + "'", row, oConn) != 1) {
				throw new JException(-600200, "修改打印机基本设置失败!");
			}

			// 产生同步云中心的等待数据
			mapThree = new HashMap<String, String>();
			mapThree.put("TableCloumns", "PRINTER_ID,TITLE,PCOMPANY,PADDRESS,PPHONE,PWELCOME");// 要操作的字段
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "POS_PRINTER_SET");// 要操作的表
			mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + sPrinterId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_PRINTER_SET", "修改打印机设置", mapThree, oConn);

		} else if (sAction.equals("delete")) {
			String sPrinterId = ivo.getString("PRINTER_ID", true, "打印机设置编号不能为空");

			sSql = "delete from POS_PRINTER_SET where PRINTER_ID='" + escapeSql(sPrinterId) + "'";

			// Runs on the connection rather than a statement. Exactly one row must be removed.
			if (DataAccess.modify(sSql, oConn) != 1) {
				throw new JException(-600201, "删除失败");
			}

			// 产生同步云中心的等待数据
			mapThree = new HashMap<String, String>();
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "POS_PRINTER_SET");// 要操作的表
			mapThree.put("WHERECONDITION", " WHERE PRINTER_ID='" + sPrinterId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_PRINTER_SET", "删除打印机设置", mapThree, oConn);
		}
	}

	/**
	 * 修改订单的打印次数，每打印一次，该次数就加1
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void setOrderPrinted(String sMethod) throws JException, SQLException {

		String sOrderNo = ivo.getString("order_no", true, "订单编号");

		// The increment happens inside the UPDATE, so the database reads and writes the count in
		// one statement. A NULL PRINTS stays NULL under standard SQL arithmetic. The order_no must
		// match exactly one row, or -6000202 is thrown.
		sSql = "update pos_orders set PRINTS=(PRINTS+1) where order_no='" + escapeSql(sOrderNo) + "'";

		if (DataAccess.modify(sSql, oConn) != 1) {
			throw new JException(-6000202, "修改订单打印次数出错");
		}
		// 产生同步云中心的等待数据
		HashMap<String, String> mapThree = new HashMap<String, String>();
		mapThree.put("TableCloumns", "PRINTS");// 要操作的字段
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "pos_orders");// 要操作的表
		mapThree.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_orders", "给订单的打印次数加1", mapThree, oConn);
	}
	
	/**
	 * 查询打印机
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryPrint(String sMethod) throws JException, SQLException
	{
		// Lists every printer, disabled ones included, with the highest STATUS first, so status 1
		// rows come before status 0.
		sSql = "select PRINTER_ID, PRINTER_NO, TITLE,STATUS from POS_PRINTERS  order by STATUS desc";
		ResultSet rs = DataAccess.query(sSql, oConn);
		DataSet dsSet = new DataSet();
		while(rs.next())
		{
			Row printer = new Row();
			printer.put("PRINTER_ID", rs.getString("PRINTER_ID"));
			printer.put("PRINTER_NO", rs.getString("PRINTER_NO"));
			printer.put("TITLE", rs.getString("TITLE"));
			printer.put("STATUS", rs.getString("STATUS"));
			dsSet.add(printer);
		}
		
		ovo.set("dsSet", dsSet);
	}
	
	/**
	 * 编辑打印机
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void editPrintStatus(String sMethod) throws JException, SQLException
	{
		// Writes each row of the required pDataSet input back to POS_PRINTERS by its PRINTER_ID,
		// passing the whole row as the column values. The count from each edit is not inspected,
		// so a row matching no printer raises no error, and no sync record is queued.
		DataSet dsSet = ivo.getDataSet("pDataSet");
		for(int i = 0; i < dsSet.size(); ++i)
		{
			Row row = (Row) dsSet.get(i);
			DataAccess.edit("POS_PRINTERS", "PRINTER_ID='" + escapeSql(row.getString("PRINTER_ID")) + "'", row, oConn);
		}
	}
}
