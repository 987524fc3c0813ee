/*
 * Upgrades a POS database through one JDBC connection, as one version step of the IInstall
 * contract. upgrade runs a fixed sequence of steps. Most steps check whether a service row,
 * setting row, POS_GOODS column or table already exists, and insert, ALTER or CREATE only when it
 * is absent, so a rerun skips what is present. One settings update runs every time. hasColumn
 * answers the column checks from the shape of a full POS_GOODS result set. A single ResultSet
 * variable is reused from step to step, and any exception stops the remaining steps and makes
 * upgrade return false.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 1. 增加服务：移动订订下单到POS
 * 
 */
public class Ver5029 implements IInstall {

	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException {
		// Only the catch block sets this to false; no individual step reports its own outcome.
		boolean upgraded = true; // 是否升级成功
		
		ResultSet rs = null;
		Statement st = null;
		try {
			st = DBConn.createStatement(cn);
			String sSql = "select count(*) as NUM from fm_services where SERVICE_NAME='sendOrder'";
			rs = DataAccess.query(sSql, cn);
			boolean bExist = false;
			// rs.next() short-circuits, so an empty result counts as absent; any count of 1 or
			// more, duplicates included, counts as present.
			bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist)
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('sendOrder','com.ez.services.pos.extend.EMobileShopping','移动导购下单到ezpos','2013-06-05','10002')", cn);
			
			bExist = false;
			// The query is read only for its column metadata, not its rows; findColumn decides the
			// check.
			rs = DataAccess.query("select * from POS_GOODS",cn);
			if(hasColumn(rs, "ALLOW_DECIMAL"))
				bExist = true;
			else
				bExist = false;
			rs.close();
			if(!bExist)
			DataAccess.modify("ALTER TABLE POS_GOODS ADD COLUMN ALLOW_DECIMAL INTEGER DEFAULT 0", cn);
			
			bExist=false;
			rs = DataAccess.query("select * from POS_GOODS",cn);
			if(hasColumn(rs, "PRODUCTION_DATE"))
				bExist = true;
			else
				bExist = false;
			rs.close();
			if(!bExist)
			DataAccess.modify("ALTER TABLE POS_GOODS ADD COLUMN PRODUCTION_DATE VARCHAR(20) DEFAULT 0", cn);
			
			bExist=false;
			rs = DataAccess.query("select * from POS_GOODS",cn);
			if(hasColumn(rs, "SHELF_LIFE"))
				bExist = true;
			else
				bExist = false;
			rs.close();
			if(!bExist)
			DataAccess.modify("ALTER TABLE POS_GOODS ADD COLUMN SHELF_LIFE VARCHAR(10) DEFAULT 0", cn);
			
			// This name and 'dataSynApply' below each have their own check and insert, with
			// different class names and descriptions.
			rs = DataAccess.query("select count(*) as NUM from fm_services where SERVICE_NAME='DataSynApply'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist)
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('DataSynApply','com.ez.services.pos.extend.EMobileShopping','同步数据','2013-06-05','10002')", cn);
			
			rs = DataAccess.query("select count(*) as NUM from fm_services where SERVICE_NAME='queryGoodsCategoryId'", cn);
			bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist)
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('queryGoodsCategoryId','com.ez.services.pos.erp.goods.GoodsType','查询商品分类信息(不含子类)','2013-10-17 11:31:11','10002')", cn);
			
			rs = DataAccess.query("select count(*) as NUM from fm_services where SERVICE_NAME='changeDish'", cn);			
			bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist)
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('changeDish','com.ez.services.pos.extend.MobileShoppingOrder','移动导购下达订单数据','2013-07-04 11:31:11','10002')", cn);
			
			rs = DataAccess.query("select count(*) as NUM from fm_services where SERVICE_NAME='dataSynApply'", cn);
			bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist)
			 DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('dataSynApply','com.ez.services.pos.extend.MobileShoppingData','移动导购同步基础数据','2013-07-04','10002')", cn);
			
			// 设置键盘商品添加模式
			DataAccess.modify("update  COMM_SYSTEM_SIGNLE_DATA_SET set busi_code_set=1 where BUSI_TYPE='EZPOS_MANAGE' and busi_code='KEYBOARD_GOODS_ADDED_MODE'", cn);
			
			// 获取桌号信息
			rs = DataAccess.query("select count(*) as NUM from fm_services where SERVICE_NAME='queryDeskInfo'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			 // This insert has no column list, so it depends on fm_services having exactly these
			 // five columns in this order.
			 if(!bExist)
			 DataAccess.modify("INSERT INTO fm_services VALUES ('queryDeskInfo','com.ez.services.pos.system.info.About','获取桌台号信息','2012-08-01','10002')", cn);

			//桌位管理表
			bExist = false;
			// sqlite_master is SQLite's catalog, so this table check works only on an SQLite
			// database.
			rs = DataAccess.query("SELECT count(*) as NUM FROM sqlite_master WHERE type='table' AND name='POS_STORE_DESK'", cn);
			if(rs.next())
			{
				if(rs.getInt("NUM") >= 1)
					bExist = true;
			}
			rs.close();
			if(!bExist)
			{
				// The table is created only when missing; an existing POS_STORE_DESK keeps its
				// current columns.
				DataAccess.modify("CREATE TABLE POS_STORE_DESK(" + 
						"DESK_ID  int NOT NULL," + 
						"STORE_NO  varchar(10)," + 
						"DESK_NAME  varchar(32)," + 
						"DESK_TYPE  varchar(32)," + 
						"DESK_STAFFS int," + 
						"STATE int," + 
						"NOTES varchar(128)," + 
						"PRIMARY KEY (DESK_ID))", cn);
			}
			
			// 快捷商品标志
			bExist = false;
			rs = DataAccess.query("select * from POS_GOODS",cn);
			if(hasColumn(rs, "IS_SHORTCUT_GOODS"))
				bExist = true;
			else
				bExist = false;
			rs.close();
			if(!bExist)
			DataAccess.modify("ALTER TABLE POS_GOODS ADD COLUMN IS_SHORTCUT_GOODS INTEGER DEFAULT 0", cn);
			
			// 添加电子秤功能设置项
			// 添加电子秤量程设置项
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='ELECTRONICSCALES_RANGE_SETTING'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			// The next free id is derived once from the current maximum and then advanced only by
			// the inserts below.
			rs = DataAccess.query(" select max(data_set_id) from COMM_SYSTEM_SIGNLE_DATA_SET ", cn);
			int iDataSetId = 1;
			// getString detects SQL NULL, which occurs when the table is empty, since getInt would
			// return 0. In that case numbering starts at 1; if the maximum is 41, the next id is
			// 42.
			if (rs.next() && rs.getString(1)!=null) {
				iDataSetId = rs.getInt(1)+1;
			}
			if(!bExist) {
				// The id is concatenated into the SQL as a quoted string, so '42' is inserted as
				// the first column value.
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','ELECTRONICSCALES_RANGE_SETTING','0','电子秤量程设置')", cn);
			}
			
			// 添加电子秤分度设置项----50
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='ELECTRONICSCALES_INDEXING_SETTING'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist) {
				// The id advances only when a row is inserted. Example: with a max of 41 and both
				// settings missing, range gets 42 and indexing gets 43. If range already exists,
				// indexing gets 42 + 1 = 43 anyway, because iDataSetId started at 42.
				iDataSetId++;
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','ELECTRONICSCALES_INDEXING_SETTING','50','电子秤分度设置')", cn);
			}
			
			// 添加电子秤小数显示位数----3
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='ELECTRONICSCALES_DECIMAL_DISPLAY_DIGITS'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist) {
				iDataSetId++;
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','ELECTRONICSCALES_DECIMAL_DISPLAY_DIGITS','3','电子秤小数显示位数')", cn);
			}

			
			// 添加电子秤标定重量信息----300
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='ELECTRONICSCALES_CALIBRATION_WEIGHT'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist) {
				iDataSetId++;
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','ELECTRONICSCALES_CALIBRATION_WEIGHT','300','电子秤标定重量')", cn);
			}
			
			// 添加电子秤追零设置----1.5
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='ELECTRONICSCALES_CHASE_ZERO_SETTING'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist) {
				iDataSetId++;
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','ELECTRONICSCALES_CHASE_ZERO_SETTING','1.5','电子秤追零设置')", cn);
			}
			
			// 新增配置参数记录到期预警
			rs = DataAccess.query("select count(*) as NUM from comm_system_signle_data_set where BUSI_CODE='EXPIRATION_WARN_DAYS'", cn);
			 bExist = (rs.next() && rs.getInt("NUM") >= 1);
			rs.close();
			if(!bExist) {
				iDataSetId++;
				DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','EXPIRATION_WARN_DAYS','0','设置到期预警的天数')", cn);
			}
		} catch(Exception e) {
			// Any exception, SQL or otherwise, is printed, and the steps after it are skipped;
			// modifications already issued are not undone here.
			e.printStackTrace();
			upgraded = false;
		} finally {
			// Only the result set currently held is closed here, on both success and failure.
			DBConn.close(rs);
			DBConn.close(st);
			
		}
		
		return upgraded;
	}

	/**
	 * findColumn is 1-based and throws when the name is absent, so a thrown exception maps to
	 * false and a found column maps to true.
	 */
	private static boolean hasColumn(ResultSet rs, String columnName) {
		try {
			return rs.findColumn(columnName) >= 1;
		} catch (Exception e) {
			return false;
		}
	}

}
