/*
 * Upgrade step that resets the PRINT_RECEIPT setting and rebuilds the reserved-fields and printer
 * tables. It seeds default printer rows, registers mobile-shopping and printer services, and
 * rewrites two cloud validation URL settings. Existing tables are renamed before being re-created,
 * and service rows are deleted before being re-added, so a rerun neither hits an existing table
 * nor adds duplicate names. Lookups use the Statement, writes go through the connection, and
 * failures are printed and returned as false.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Ver5026 implements IInstall
{
	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException
	{
		boolean upgraded = true;
			
		ResultSet rs = null;
		Statement st = null;
		
		try
		{
			st = DBConn.createStatement(cn);
			
			String sSql = "delete from COMM_SYSTEM_SIGNLE_DATA_SET where  BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='PRINT_RECEIPT' ";
			DataAccess.modify(sSql, cn);

			Row common_set1 = new Row();
			// DATA_SET_ID is fixed here instead of being computed from the current maximum.
			// BUSI_CODE_SET 2 selects the second kind listed in SET_MEMO.
			common_set1.put("DATA_SET_ID", "25");
			common_set1.put("BUSI_TYPE", "EZPOS_MANAGE");
			common_set1.put("BUSI_CODE", "PRINT_RECEIPT");
			common_set1.put("BUSI_CODE_SET", "2");
			common_set1.put("SET_MEMO", "收银小票打印哪几类(1/出品单，2/顾客联,3/收银联,4/财务联,5/库房联)");
			DataAccess.add("COMM_SYSTEM_SIGNLE_DATA_SET", common_set1, cn);
			
			//先看看COMM_SYSTEM_TABLE_RESERVED_FIELDS表存不存在，存在则改名备份后重建
			rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='COMM_SYSTEM_TABLE_RESERVED_FIELDS'", st);
			// A count query always returns exactly one row, so next() is not tested. The check
			// reads SQLite's catalog table, so this step relies on the database being SQLite.
			rs.next();
			if(rs.getInt(1)>0){
				// The old table keeps its data under a prefixed name with a suffix from
				// DateUtil.getCurrentDateTime, so the CREATE below starts with an empty table.
				DataAccess.modify("ALTER TABLE COMM_SYSTEM_TABLE_RESERVED_FIELDS RENAME TO _COMM_SYSTEM_TABLE_RESERVED_FIELDS_old_" + DateUtil.getCurrentDateTime("SS"), cn);
			}
			// The table has no primary key. Rows are identified by TABLE_NAME with KEY_VALUE and
			// KEY_VALUE2, and carry ten free-text FIELD columns.
			DataAccess.modify(" CREATE TABLE COMM_SYSTEM_TABLE_RESERVED_FIELDS("+
				    "TABLE_NAME varchar(64),"+
				    "KEY_VALUE varchar(64),"+
				    "KEY_VALUE2 varchar(64),"+
				    "FIELD_1 varchar(512),"+
				    "FIELD_2 varchar(512),"+
				    "FIELD_3 varchar(512),"+
				    "FIELD_4 varchar(512),"+
				    "FIELD_5 varchar(512),"+
				    "FIELD_6 varchar(1024),"+
				    "FIELD_7 varchar(1024),"+
				    "FIELD_8 varchar(1024),"+
				    "FIELD_9 varchar(1024),"+
				    "FIELD_10 varchar(1024))", cn);
			
			// Deleting by name first keeps sendOrder to a single row when the step reruns.
			DataAccess.modify("delete from fm_services where SERVICE_NAME='sendOrder'", cn);
			Row row = new Row();
			row.put("SERVICE_NAME", "sendOrder");
			row.put("CLASS_NAME", "com.lux.ezpos.mobileshopping.MobileShopOrder");
			row.put("SERVICE_DESC", "移动导购下单到ezpos");
			row.put("MAINTAIN_DATE", "2013-05-07 17:02:50");
			row.put("MOUDLE_ID", "10002");
			DataAccess.add("fm_services", row, cn);	
			
			// DataSynApply is bound to the same handler class as sendOrder.
			DataAccess.modify("delete from fm_services where SERVICE_NAME='DataSynApply'", cn);
			Row row1 = new Row();
			row1.put("SERVICE_NAME", "DataSynApply");
			row1.put("CLASS_NAME", "com.lux.ezpos.mobileshopping.MobileShopOrder");
			row1.put("SERVICE_DESC", "移动导购从ezpos下载数据");
			row1.put("MAINTAIN_DATE", "2013-05-07 17:02:50");
			row1.put("MOUDLE_ID", "10002");
			DataAccess.add("fm_services", row1, cn);
			
			// 增加打印机设置相关表格
			// 打印机基本信息设置表
			rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='POS_PRINTER_SET'", st);
			rs.next();
			if(rs.getInt(1)>0){
				DataAccess.modify("ALTER TABLE POS_PRINTER_SET RENAME TO _POS_PRINTER_SET_old_" + DateUtil.getCurrentDateTime("SS"), cn);
			}
			
			DataAccess.modify("create table POS_PRINTER_SET " +
								"(PRINTER_ID INTEGER not null," +
								"TITLE VARCHAR(64) not null," +
								"PCOMPANY VARCHAR(64)," +
								"PADDRESS VARCHAR(64)," +
								"PPHONE VARCHAR(64)," +
								"PWELCOME VARCHAR(64)," +
								"primary key (PRINTER_ID));", cn);
			// The table was just created, and it then receives one header row with PRINTER_ID 1
			// whose texts ask the user to replace them.
			DataAccess.modify("delete from POS_PRINTER_SET", cn);
			
			Row row2 = new Row();
			row2.put("PRINTER_ID", "1");
			row2.put("TITLE", "小票标题（请修改）");
			row2.put("PCOMPANY", "公司名称（请修改）");
			row2.put("PADDRESS", "公司地址（请修改）");
			row2.put("PPHONE", "公司电话");
			row2.put("PWELCOME", "谢谢惠顾，欢迎再次光临");
			DataAccess.add("POS_PRINTER_SET", row2, cn);
			
			// 打印机设置表
			rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='POS_PRINTERS'", st);
			rs.next();
			if(rs.getInt(1)>0){
				DataAccess.modify("ALTER TABLE POS_PRINTERS RENAME TO _POS_PRINTERS_old_" + DateUtil.getCurrentDateTime("SS"), cn);
			}
			
			// PRINTER_NO, TITLE, PRINTER_IP and PAPER_WIDTH are required columns, so every seeded
			// printer must supply them.
			DataAccess.modify("create table POS_PRINTERS " +
								"(PRINTER_ID int not null," +
								"PRINTER_NO VARCHAR(20) not null," +
								"TITLE VARCHAR(20) not null," +
								"PRINTER_IP VARCHAR(20) not null," +
								"DEFAULT_PRINTER INT," +
								"PAPER_WIDTH VARCHAR(20) not null," +
								"BAK_PRINTER INT," +
								"MEMO VARCHAR(64)," +
								"STATUS INT," +
								"primary key (PRINTER_ID));", cn);
			DataAccess.modify("delete from POS_PRINTERS", cn);
			
			// Seeds one printer with PRINTER_ID 0, marked as the default (DEFAULT_PRINTER 1), with
			// paper width 58 and STATUS 1.
			Row row3 = new Row();
			row3.put("PRINTER_ID", "0");
			row3.put("PRINTER_NO", "0");
			row3.put("TITLE", "默认打印机");
			row3.put("PRINTER_IP", "192.168.1.254");
			row3.put("DEFAULT_PRINTER", "1");
			row3.put("PAPER_WIDTH", "58");
			row3.put("BAK_PRINTER", "0");
			row3.put("MEMO", "默认打印机");
			row3.put("STATUS", "1");
			DataAccess.add("POS_PRINTERS", row3, cn);
			
			// Both printer service names are removed in one statement before the two adds, and
			// both point to the same class.
			DataAccess.modify("delete from FM_SERVICES where SERVICE_NAME in('printersService','printerBaseInfoService')", cn);
			Row row4 = new Row();
			row4.put("SERVICE_NAME", "printersService");
			row4.put("CLASS_NAME", "com.lux.ezpos.print.PrinterSet");
			row4.put("SERVICE_DESC", "打印机设置服务");
			row4.put("MAINTAIN_DATE", "2013-05-07 09:36:43");
			row4.put("MOUDLE_ID", "10002");
			DataAccess.add("FM_SERVICES", row4, cn);
			
			Row row5 = new Row();
			row5.put("SERVICE_NAME", "printerBaseInfoService");
			row5.put("CLASS_NAME", "com.lux.ezpos.print.PrinterSet");
			row5.put("SERVICE_DESC", "打印机基本信息设置");
			row5.put("MAINTAIN_DATE", "2013-05-07 09:36:43");
			row5.put("MOUDLE_ID", "10002");
			DataAccess.add("FM_SERVICES", row5, cn);
			
			//更改验证地址
			DataAccess.modify("update COMM_SYSTEM_SIGNLE_DATA_SET set BUSI_CODE_SET='http://cloud.vendor.example/ezpos/data/Upload2CloudToken.jsp'  where BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='CLOUD_USER_VALID_URL'", cn);
			DataAccess.modify("update COMM_SYSTEM_SIGNLE_DATA_SET set BUSI_CODE_SET='http://cloud.vendor.example/ezpos/data/Upload2CloudToken.jsp'  where BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='APK_DOWNLOAD_VALID_URL'", cn);

		}catch (JException ee) {
			System.out.println( ee.getCode());
			System.out.println(ee.getMsg());
			System.out.println(ee.getExp());
			return false;
		}catch(Exception e) {
			System.out.println("进入异常信息.................5026");
			e.printStackTrace();
			return false;
		}

		finally {
			
			DBConn.close(rs);
			DBConn.close(st);
		}

		return upgraded;
	}
}
