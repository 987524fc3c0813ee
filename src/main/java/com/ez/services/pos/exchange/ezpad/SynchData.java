/*
 * Reads a serialized transfer object from the request value "ivob", parses it, and copies four
 * groups of rows into POS tables in a fixed order: categories, goods, staff and desks. For each
 * row it counts matches by id, updates when the count is 1, inserts when it is 0, and throws a
 * JException with a group-specific code otherwise. Goods take their category from a separate
 * CATA_DISHES group. All statements run on the shared connection oConn and reuse the fields sSql
 * and oResultSet.
 */
package com.ez.services.pos.exchange.ezpad;

import com.welmedor.exchange.vo.DataParse;
import com.welmedor.exchange.vo.entity.Items;
import com.welmedor.exchange.vo.entity.Row;
import com.welmedor.exchange.vo.entity.TransOBJ;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * EZPAD与EZSHIPPING同步接口
 *
 */
public class SynchData extends Service {
	
	/**
	 * 同步ezshipping基础数据
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void synchEzshippingData(String sMethod) throws JException,
			SQLException {
		// A missing payload ends the call quietly with nothing written; only a present payload
		// goes on to parsing.
		String sTransObj = ivo.getString("ivob", null);
		LogUtil.println(sTransObj);
		if (sTransObj == null) {
			return;
		}
		// DataParse turns the text into named Items groups, each a list of Row objects read by
		// index.
		TransOBJ obj = DataParse.parse(sTransObj);
		// CATA_DISHES is read here but, unlike the four groups below, is not part of the
		// required-group checks.
		Items catalogs = obj.getItems("CATALOGS");// 分类
		Items dishes = obj.getItems("DISHES");
		Items cataDishes = obj.getItems("CATA_DISHES");
		Items staffs = obj.getItems("STAFFS");
		Items table = obj.getItems("DESKES");
		// These checks all run before the first write, so a payload lacking any required group
		// changes no table.
		if(catalogs==null){
			throw new JException(-700000,"分类数据不能为空！");
		}
		if(dishes==null){
			throw new JException(-700000,"商品数据不能为空！");
		}
		if(staffs==null){
			throw new JException(-700000,"操作员数据不能为空！");
		}
		if(table == null){
			throw new JException(-700000,"桌台数据不能为空！");
		}
		// 同步分类
		for (int i = 0; i < catalogs.getRows(); i++) {
			Row row = catalogs.getRow(i);
			String typeNo = row.getValue("CATA_NO", "分类编号");// type_no
			String typeName = row.getValue("CATA_NAME", "分类名称");// type_name
			// The parent number defaults to "-1" and keeps that value when reading UP_CATA_NO
			// throws; the exception is only printed.
			String parentNo = "-1";// parent_no
			try {
				parentNo = row.getValue("UP_CATA_NO", "父编号");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The count decides the branch: exactly "1" means update and "0" means insert, while a
			// duplicate count such as "2" reaches the final else and throws -700001.
			sSql = "select count(*) as NUM from pos_goods_type where type_id='"
					+ escapeSql(typeNo) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			// 插入或更新一条记录
			if (oResultSet.next() && oResultSet.getString("NUM").equals("1")) {
				sSql = "update POS_GOODS_TYPE set TYPE_NAME='"
						+ escapeSql(StringUtil.isoToGBK(typeName, false))
						+ "',FATHOR_ID='" + escapeSql(parentNo) + "' where TYPE_ID='"
						+ escapeSql(typeNo) + "'";
				System.out.println(sSql);
				// Each update or insert must report exactly one affected row; any other count
				// aborts the whole sync at this row.
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========修改出错========");
					throw new JException(-700001, "分类数据同步失败");
				}
			} else if (oResultSet.getString("NUM").equals("0")) {
				sSql = "insert into pos_goods_type(type_id,type_name,fathor_id) values('"
						+ escapeSql(typeNo)
						+ "','"
						+ escapeSql(StringUtil.isoToGBK(typeName, false))
						+ "','" + escapeSql(parentNo) + "')";
				System.out.println(sSql);
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========出入出错========");
					throw new JException(-700001, "分类数据同步失败");
				}
			} else {
				System.out.println("=========异常========");
				throw new JException(-700001, "分类数据同步失败");
			}
		}
		//商品分类
		ArrayList<String> calalogList = new ArrayList<String>();
		ArrayList<String> goodsIdList = new ArrayList<String>();
		for (int i = 0; i < cataDishes.getRows(); i++) {
			Row row = cataDishes.getRow(i);
			calalogList.add(row.getValue("CATA_ID"));
			goodsIdList.add(row.getValue("DISHES"));
		}
		// 同步商品
		for (int i = 0; i < dishes.getRows(); i++) {
			Row row = dishes.getRow(i);
			String sGoodsId = row.getValue("DISH_ID", "商品ID");// goods_id
			String sGoodsName = row.getValue("DISH_NAME", "商品名称");// goods_name
			String sUnit = "";
			try {
				sUnit = row.getValue("COUNT_UNIT", "商品单位");// unit
			} catch (Exception e) {
				e.printStackTrace();
			}
			String sPirce = row.getValue("DISH_PRICE", "商品价格");// price
			//商品分类
			String sGoodsType = "";
			for (int j = 0; j < goodsIdList.size(); j++) {
				// Both sides are wrapped in commas so only whole ids match. For example, DISHES
				// "12,125" becomes ",12,125,", which contains ",12," for goods "12" but not ",25,"
				// for goods "25". The first matching row wins, and with no match the type stays
				// empty.
				if (("," + goodsIdList.get(j) + ",").indexOf("," + sGoodsId + ",") != -1) {
					sGoodsType = calalogList.get(j);
					break;
				}
			}
			sSql = "select count(*) as NUM from pos_goods where goods_id = '"+ escapeSql(sGoodsId) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next() && oResultSet.getString("NUM").equals("1")) {
				sSql = "update pos_goods set GOODS_NAME='"+ escapeSql(StringUtil.isoToGBK(sGoodsName, false))+ "',TYPE_ID='" + escapeSql(sGoodsType)
						+"',PRICE='" + escapeSql(sPirce) + "',UNIT='"+ escapeSql(StringUtil.isoToGBK(sUnit, false))
						+ "' where goods_id='" +  escapeSql(sGoodsId) + "'";
				System.out.println(sSql);
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========修改出错========");
					throw new JException(-700002, "商品数据同步失败");
				}

			} else if (oResultSet.getString("NUM").equals("0")) {
				// New goods get fixed STATUS '1', GOODS_TYPE '1' and STORE_GOODS '0'; updates
				// leave these columns as they are.
				sSql = "insert into pos_goods(GOODS_ID,GOODS_NAME,TYPE_ID,PRICE,UNIT,STATUS,GOODS_TYPE,STORE_GOODS) values('" 
						+ escapeSql(sGoodsId) 
						+ "','"
						+ escapeSql(StringUtil.isoToGBK(sGoodsName, false))
						+ "','"
						+ escapeSql(sGoodsType)
						+ "','"
						+ escapeSql(sPirce)
						+ "','" 
						+ escapeSql(StringUtil.isoToGBK(sUnit, false)) 
						+ "','1','1','0')";
				System.out.println(sSql);
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========插入出错========");
					throw new JException(-700002, "商品数据同步失败");
				}
			} else {
				System.out.println("=========异常========");
				// This branch reuses the category failure message but carries the goods error code
				// -700002.
				throw new JException(-700002, "分类数据同步失败");
			}
		}
		//员工
		for (int i = 0; i < staffs.getRows(); i++) {
			Row row = staffs.getRow(i);
			String staffId = row.getValue("STAFF_ID", "人员ID");
			String staffName = row.getValue("STAFF_NAME", "人员姓名");
			String password = row.getValue("PASSWORD", "密码");
			sSql = "select count(*) as NUM from pos_store_staffs where staff_id = '" + escapeSql(staffId) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next() && oResultSet.getString("NUM").equals("1")) {
				// The login name is set to the staff id itself, and the password is stored as
				// received.
				sSql = "update pos_store_staffs set user='"+ escapeSql(staffId) + "',password='"+ escapeSql(password) + "',name='"+ escapeSql(StringUtil.isoToGBK(staffName, false))
				+ "' where staff_id='"+ escapeSql(staffId)+ "'";
				System.out.println("sql==========>>"+sSql);
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========修改出错========");
					throw new JException(-700003, "员工数据同步失败");
				}
				
			} else if (oResultSet.getString("NUM").equals("0")) {
				// New staff get a fixed store value, position text, role list, status "1" and
				// security code "000000". Updates change only user, password and name, so these
				// fixed values are set only on first insert.
				sSql = "insert into pos_store_staffs(staff_id,store_id,user,password,name,position,roles,status,security_code) values('" 
						+ escapeSql(staffId) + "','" 
						+ "10001" + "','"	//门店编号
						+ escapeSql(staffId)+ "','"	//用户名
						+ escapeSql(password) + "','"	//密码 
						+ escapeSql(StringUtil.isoToGBK(staffName, false)) 
						+ "','" 
						+ "管理员" 
						+ "','"  
						+ "收银管理,库存管理,门店管理,报表管理,系统设置,会员促销" 
						+ "','" 
						+ "1" 
						+ "','000000')";
				System.out.println("sql==========>>"+sSql);
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========插入出错========");
					throw new JException(-700003, "员工数据同步失败");
				}
			} else {
				System.out.println("=========异常========");
				throw new JException(-700003, "员工数据同步失败");
			}
		}
		//餐台
		for(int i=0;i<table.getRows();i++){
			Row row = table.getRow(i);
			// Desk fields use the one-argument getValue and, unlike the names above, are not
			// passed through isoToGBK.
			String deskId = row.getValue("DESK_ID");
			String deskName = row.getValue("DESK_NAME");
			String deskType = row.getValue("DESK_TYPE");
			String deskStaffs = row.getValue("STAFFS");
			String state = row.getValue("STATE");
			String notes = row.getValue("NOTES");
			sSql = "select count(*) as NUM from POS_STORE_DESK where DESK_ID = '"+ escapeSql(deskId) +"'";
			oResultSet = DataAccess.query(sSql,oConn);
			if (oResultSet.next() && oResultSet.getString("NUM").equals("1")) {
				// Updates also rewrite STORE_NO to the same fixed store value used for inserts.
				sSql = "update POS_STORE_DESK set STORE_NO='10001',DESK_NAME='"+escapeSql(deskName)+"',DESK_TYPE='"+escapeSql(deskType) +
						"',DESK_STAFFS='"+escapeSql(deskStaffs)+"',STATE='"+ escapeSql(state) +"',NOTES='"+escapeSql(notes)+"' where DESK_ID='"+escapeSql(deskId) + "'";
				if (DataAccess.modify(sSql, oConn) != 1) {
					System.out.println("=========修改出错========");
					throw new JException(-700004, "桌台数据同步失败");
				}
				//如果不存在记录则插入到POS
			}else if(oResultSet.getString("NUM").equals("0")){
				sSql = "insert into POS_STORE_DESK(DESK_ID,STORE_NO,DESK_NAME,DESK_TYPE,DESK_STAFFS,STATE,NOTES) values('" +
						escapeSql(deskId) + "','10001','" + 
						escapeSql(deskName) + "','" +
						escapeSql(deskType) + "','" +
						escapeSql(deskStaffs) + "','" +
						escapeSql(state) + "','" +
						escapeSql(notes) + "')";
				if(DataAccess.modify(sSql, oConn) != 1){
					System.out.println("=========插入出错========");
					throw new JException(-700004, "桌台数据同步失败");
				}
			}else{
				System.out.println("=========异常========");
				throw new JException(-700004, "桌台数据同步失败");
			}
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号, null原样返回
	 */
	private static String escapeSql(String value) {
		// A null value is returned unchanged. When concatenated into the SQL, it appears as the
		// text null inside the quotes.
		if (value == null) {
			return null;
		}
		// Doubling each single quote keeps the value inside its SQL string literal; for example,
		// O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}
}
