/*
 * Service handlers that maintain goods extension fields, property prices, combination and package
 * components, fixed-price goods and per-goods attributes. Each instance method reads request
 * values from ivo and works through the inherited connection oConn, along with the shared
 * oStatement, oResultSet and sSql fields. Results go into ovo under a fixed key. Reserved-field
 * rows are read and written through TableReservedFields, keyed by table name, type label and goods
 * number, with key_value2, key_value3, field_1 and field_2 holding the details. Several writes are
 * followed by DataSynchronous.saveWaitingSynchronoursData with a map of column list, operation
 * name, table name and WHERE text, so the change is also queued for synchronisation. Before some
 * inserts, ManagerDataControl's SaaS control is switched on and run when its status is 1.
 */
package com.ez.services.pos.erp.goods;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.common.TableReservedFields;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Public instance methods are request entry points that answer through ovo; the two static helpers
 * instead take an explicit Connection, so other code can call them without a service instance.
 */
public class GoodsAttr extends Service {

	/** 查询指定软件版本的商品自定义字段 */
	public void getGoodsExtendItems(String sMethod) throws JException, SQLException{
		DataSet ds = new DataSet();
		String sSfotVerNo = ivo.getString("SOFTVER", true, "软件行业版本号不能为空!");
		sSql = "select * from pos_goods_extend_item where softver=?";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		ps.setString(1, sSfotVerNo);
		// The result set is kept in the shared oResultSet field and is closed through DBConn.close
		// once every row has been copied.
		oResultSet = ps.executeQuery();

		while (oResultSet.next()) {
			Row row = new Row();
			row.put("ITEM_NO", oResultSet.getString("ITEM_NO"));
			row.put("SOFTVER", oResultSet.getString("SOFTVER"));
			row.put("TITLE", oResultSet.getString("TITLE"));
			row.put("TYPE", oResultSet.getString("TYPE"));
			row.put("DEFAULT_VALUE", oResultSet.getString("DEFAULT_VALUE"));
			// Only CAN_VALUE and TIPS are turned from null into empty strings; the other columns
			// are passed on as read, null included.
			row.put("CAN_VALUE", Tools.getNullDefaultValue(oResultSet.getString("CAN_VALUE"), ""));
			row.put("TIPS", Tools.getNullDefaultValue(oResultSet.getString("TIPS"), ""));
			ds.add(row);
		}
		System.out.println(ds);
		DBConn.close(oResultSet);
		ps.close();
		// The output key extend_items is the same key editGoodsExtendItems reads, so a client can
		// send back the rows it received.
		ovo.set("extend_items", ds);
	}
	//修改商品自定义字段
	public void editGoodsExtendItems(String sMethod) throws JException, SQLException{
		// The action defaults to "1", and only "1" does anything; any other value returns without
		// touching the database.
		String sAction = ivo.getString("action", "1");//1为编辑
		if(sAction.equals("1")){
			// A missing or empty extend_items set also ends the call with no change.
			DataSet ds = (DataSet) ivo.get("extend_items",false,false);
			if(ds != null && ds.size() > 0){
				for(int i = 0;i < ds.size();i++){
					Row row = (Row)ds.get(i);
					String sItemNo = row.getString("ITEM_NO");
					String sSoftVer = row.getString("SOFTVER");
					String sTitle = row.getString("TITLE");
					String sType = row.getString("TYPE");
					String sDefaultValue = row.getString("DEFAULT_VALUE");
					String sCanValue = row.getString("CAN_VALUE");
					String sTips = row.getString("TIPS");
					// Only the free-text columns pass through Tools.replaceSql; ITEM_NO and
					// SOFTVER are used exactly as received.
					sTitle = Tools.replaceSql(sTitle);
					sDefaultValue = Tools.replaceSql(sDefaultValue);
					sCanValue = Tools.replaceSql(sCanValue);
					sTips = Tools.replaceSql(sTips);
					
					// Cleaned values are written back into the incoming row itself, which then
					// serves as the column map for the edit, so TYPE and any other keys the client
					// sent are written unchanged.
					row.put("ITEM_NO", sItemNo);
					row.put("SOFTVER", sSoftVer);
					row.put("TITLE", sTitle);
					row.put("DEFAULT_VALUE", sDefaultValue);
					row.put("CAN_VALUE", sCanValue);
					row.put("TIPS", sTips);
					
					// The update must touch exactly one row; an unknown ITEM_NO gives 0 and aborts
					// with -600150, after the rows earlier in the loop have already been edited.
					if (DataAccess.edit("POS_GOODS_EXTEND_ITEM", "ITEM_NO='"+escapeSqlLiteral(sItemNo)+"'", row, oConn) != 1) {
						throw new JException(-600150, "修改商品自定义字段"+sTitle+"出错");
					}
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "ITEM_NO,SOFTVER,TITLE,DEFAULT_VALUE,CAN_VALUE,TIPS");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName", "POS_GOODS_EXTEND_ITEM");
					// For item number 7 this becomes " WHERE  ITEM_NO='7'"; the sync entry records
					// the row by that condition and not by values.
					mapThree.put("WHERECONDITION", " WHERE  ITEM_NO='"+escapeSqlLiteral(sItemNo)+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS_EXTEND_ITEM", "修改商品自定义字段", mapThree, oConn);
				}
			}
		}
	}
	
	/** 查询商品属性价格中的所有中产属性，并返回 */
	public void getGoodsPropertyPrice(String sMethod) throws JException, SQLException{
		String sGoodsNo = ivo.getString("goods_no", true, "商品编号");
		String sSoftVer = ivo.getString("soft_ver", true, "软件版本");
		
		// Every extension item of the version is returned, sorted by title, as the list of
		// possible properties.
		sSql = "select * from pos_goods_extend_item where softver=? order by title";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		ps.setString(1, sSoftVer);
		oResultSet = ps.executeQuery();
		DataSet ds = new DataSet();
		DataSet.convertRsToDataSet(oResultSet, ds);
		ps.close();
		oStatement = DBConn.createStatement(oConn);
		
		// Property prices are reserved-field rows of table POS_GOODS with type 商品属性价格 for this
		// goods; the key_value2, key_value3 order matches the category and property columns that
		// editBatchGoodsPropertyPrice writes.
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sType = "商品属性价格";
		trf.sKeyValue = sGoodsNo;
		trf.sOrderBy = "key_value2, key_value3";
		DataSet ds2 = trf.query(oStatement);
		
		ovo.set("goods_propertys", ds);
		// The key here is spelled goods_propery_prices, while queryGoodsPropertyPrice uses
		// goods_property_prices, so each client must read the exact key of the method it calls.
		ovo.set("goods_propery_prices", ds2);
	}
	
	/** 查询商品属性价格中的所有中产属性，并返回 */
	public void queryGoodsPropertyPrice(String sMethod) throws JException, SQLException{
		String sGoodsNo = ivo.getString("goods_no", true, "商品编号");
		
		
		// Runs the same reserved-field query as getGoodsPropertyPrice but skips the extension-item
		// list, and closes its statement afterwards.
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sType = "商品属性价格";
		trf.sKeyValue = sGoodsNo;
		trf.sOrderBy = "key_value2, key_value3";
		oStatement = DBConn.createStatement(oConn);
		DataSet ds2 = trf.query(oStatement);
		
		ovo.set("goods_property_prices", ds2);
		
		oStatement.close();
	}
	
	/** 添加、修改或删除商品自定义字段 */
	public void editGoodsExtendItem(String sMethod) throws JException, SQLException{
		// Actions "update" and "add" are matched without regard to case; any other value, not only
		// a delete word, takes the delete branch.
		String sAction = ivo.getString("action", true, "操作类型");
		
		
		oStatement = DBConn.createStatement(oConn);
		//当操作类型为更新或添加时
		String sItemNo = null;
		if (sAction.equalsIgnoreCase("update") || sAction.equalsIgnoreCase("add")) {
			
			String sSoftVer = ivo.getString("softver", true, "专业版本");
			// A value made only of spaces passes the required check but fails here, e.g. "  "
			// trims to length 0 and throws -600717.
			if(sSoftVer.trim().length() == 0)
				throw new JException(-600717, "软件版本号不能为空!");
			Row row = new Row();
			row.put("softver", sSoftVer);
			row.put("title", ivo.getString("title", true, "类型"));
			// The field type falls back to "checkbox" when none is sent.
			row.put("type", ivo.getString("type", "checkbox"));
			row.put("default_value", ivo.getString("default_value", false, "默认值"));
			row.put("can_value", ivo.getString("can_value", true, "可选值"));
			row.put("tips", ivo.getString("tips", false, "备注"));
			row.put("seq", ivo.getString("seq", false, "显示顺序"));
			
			//当操作类型为更新时
			if (sAction.equalsIgnoreCase("update")) {
				// item_no is required only for an update; for an add the number is generated
				// below.
				sItemNo = ivo.getString("item_no", true, "属性编号");
				row.put("item_no", sItemNo);
				//更新数据库
				if (DataAccess.edit("POS_GOODS_EXTEND_ITEM", "item_no='" + escapeSqlLiteral(sItemNo) + "'", row, oConn) != 1) {
					throw new JException(-600718, "修改自定义字段出错!");
				}
				//同步修改
				HashMap mapThree = new HashMap();
				mapThree.put("TableCloumns", "softver,title,type,default_value,can_value,tips,seq,item_no");
				mapThree.put("OPTYPE_NAME", "EDIT");
				mapThree.put("TableName", "POS_GOODS_EXTEND_ITEM");
				mapThree.put("WHERECONDITION", " WHERE  ITEM_NO='" + escapeSqlLiteral(sItemNo) + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS_EXTEND_ITEM", "修改商品自定义字段", mapThree, oConn);
			} else {
				
				//控制
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {

				// The SaaS control is run for the table before the insert, and only when the
				// stored control status is 1.
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_GOODS_EXTEND_ITEM", oConn);
				}
				// item_no+0 compares the numbers numerically, so stored numbers "2" and "10" give
				// max 10 and a new number of 11, while a text max would pick "2"; an empty table
				// gives ifnull(null,0)+1 = 1.
				sSql="select ifnull(max(item_no+0),0) +1 as num from POS_GOODS_EXTEND_ITEM";
				oResultSet=DataAccess.query(sSql, oStatement);
				// An aggregate query without GROUP BY always returns one row, so next() is called
				// without checking its result.
				oResultSet.next();
				sItemNo=String.valueOf(oResultSet.getInt(1));
				//当操作类型为添加时，向数据库添加数据
				row.put("item_no", sItemNo);
				DataAccess.add("POS_GOODS_EXTEND_ITEM", row, oConn);

				//同步添加
				HashMap mapThree = new HashMap();
				mapThree.put("TableCloumns", "softver,title,type,default_value,can_value,tips,seq,item_no");
				mapThree.put("OPTYPE_NAME", "ADD");
				mapThree.put("TableName", "POS_GOODS_EXTEND_ITEM");
				mapThree.put("WHERECONDITION", " WHERE  ITEM_NO='" + escapeSqlLiteral(sItemNo) + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_EXTEND_ITEM", "增加商品自定义字段", mapThree, oConn);
			}
		} else {
			//当操作为删除时
			sItemNo = ivo.getString("item_no", true, "属性编号");
			// Deleting a number that does not exist affects zero rows without an error, and the
			// DELETE is still queued for sync below.
			PreparedStatement psDelete = oConn.prepareStatement("delete from POS_GOODS_EXTEND_ITEM where item_no=?");
			psDelete.setString(1, sItemNo);
			psDelete.executeUpdate();
			psDelete.close();
			
			//同步删除
			HashMap mapThree = new HashMap();
			// A delete entry carries no TableCloumns; only the table name and the WHERE condition
			// identify the removed row.
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "POS_GOODS_EXTEND_ITEM");
			mapThree.put("WHERECONDITION", " WHERE  ITEM_NO='" + escapeSqlLiteral(sItemNo) + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_GOODS_EXTEND_ITEM", "删除商品自定义字段", mapThree, oConn);
		}
		// This one close covers the statement created at the start for all three branches.
		oStatement.close();
	}
	
	/** 保存组合商品的组合成分 */
	public void saveCombinationGoods(String sMethod) throws JException, SQLException {
		String sGoodsNo = ivo.getString("goods_no", true, "商品编号");
		// GOODS_TYPE falls back to "1" when the request does not send it.
		String sGoodsType = ivo.getString("GOODS_TYPE", "1");
		// Components are reserved-field rows of POS_GOODS with type 组合成分 keyed by this goods
		// number; getCompositionGoods reads the same rows.
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sType = "组合成分";
		trf.sKeyValue = sGoodsNo;
		// 先删除
		trf.delete(oConn);
		//再保存
		if(ivo.get("include_goods", null) != null){
			DataSet dsIncludeGoods = (DataSet) ivo.get("include_goods");
			for (int i = 0; i < dsIncludeGoods.size(); i++) {
				Row include = (Row) dsIncludeGoods.get(i);
				String sIncludeGoodsNo = include.getString("goods_id");
				// A failing component check throws after the old components were deleted and after
				// the earlier rows of this loop were saved.
				if (sIncludeGoodsNo == null || sIncludeGoodsNo.trim().length() == 0)
					throw new JException(-12321, "请选择组合的具体商品！");
				if (sGoodsNo.equals(sIncludeGoodsNo))
					throw new JException(-123322, "商品的组合成分不能为本身！");
				String sIncludeGoodsNum = include.getString("goods_num");
				if (sIncludeGoodsNum == null || sIncludeGoodsNum.trim().length() == 0)
					throw new JException(-12321, "组合商品的数量不能为空！");
				String goodsCate = include.getString("goods_cate");
				// The same trf object is reused for each row: key_value2 holds the component
				// goods, field_1 the quantity and field_2 the category.
				trf.sKeyValue2 = sIncludeGoodsNo;
				trf.sField1 = sIncludeGoodsNum;
				trf.sField2 = goodsCate;
				trf.edit(oConn);
			}
			//同时修改商品的类型
			Row gRow = new Row();
			gRow.put("goods_id", sGoodsNo);
			gRow.put("GOODS_TYPE", sGoodsType);
			// The goods type is updated only when a component list was sent, after every component
			// has been saved.
			DataAccess.edit("POS_GOODS", " goods_id='"+escapeSqlLiteral(sGoodsNo)+"'", gRow, oConn);
		}
	}
	/** 新增套餐 */
	public void savePackageGoods(String sMethod) throws JException, SQLException {
		String sGoodsNo = ivo.getString("goods_no", true, "套餐");
		TableReservedFields trf = new TableReservedFields();
		// Unlike combinations, package rows use COMM_SYSTEM_TABLE_RESERVED_FIELDS as the table
		// name with type 套餐, which is what getPackageGoods queries.
		trf.sTableName = "COMM_SYSTEM_TABLE_RESERVED_FIELDS";
		trf.sType = "套餐";
		trf.sKeyValue = sGoodsNo;
		// 先删除
		trf.delete(oConn);
		// 再保存
		DataSet dsIncludeGoods = (DataSet) ivo.get("include_goods");
		for (int i = 0; i < dsIncludeGoods.size(); i++) {
			Row include = (Row) dsIncludeGoods.get(i);
			String sIncludeGoodsNo = include.getString("goods_no");
			String sIncludeGoodsNum = include.getString("goods_num");
			trf.sKeyValue2 = sIncludeGoodsNo;
			trf.sField1 = sIncludeGoodsNum;
			trf.edit(oConn);
		}
	}
	
	/** 查询套餐包含的商品 */
	public void getPackageGoods(String sMethod) throws JException, SQLException{
		String sGoodsNo = ivo.getString("goods_no", true, "套餐商品");
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "COMM_SYSTEM_TABLE_RESERVED_FIELDS";
		trf.sType = "套餐";
		trf.sKeyValue = sGoodsNo;
		
		oStatement = DBConn.createStatement(oConn);
		DataSet dsPackageGoods = trf.query(oStatement);
		DataSet dsPackage = new DataSet();
		sSql = "select goods_name, price from pos_goods where goods_id=?";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		// Each stored member is looked up in pos_goods by key_value2; members with no matching
		// goods are skipped, so the output can be shorter than the stored list.
		for(int i = 0; i < dsPackageGoods.size(); i++){
			Row pk = (Row) dsPackageGoods.get(i);
			String sPackageGoodsNo = pk.getString("key_value2");
			String sPackageGoodsNum = pk.getString("field_1");
			ps.setString(1, sPackageGoodsNo);
			oResultSet = ps.executeQuery();
			if(oResultSet.next()){
				String sGoodsName = oResultSet.getString("goods_name");
				String sGoodsPrice = oResultSet.getString("price");
				
				Row pk2 = new Row();
				pk2.put("goods_id", sPackageGoodsNo);
				pk2.put("goods_num", sPackageGoodsNum);
				pk2.put("goods_name", sGoodsName);
				pk2.put("goods_price", sGoodsPrice);
				dsPackage.add(pk2);
			}
			// The result set is closed on every pass because the same prepared statement is run
			// again for the next member.
			oResultSet.close();
		}
		ps.close();
		ovo.set("package_goods", dsPackage);
		DBConn.close(oStatement);
	}
	
	/** 查询组合商品包含的商品 */
	public void getCompositionGoods(String sMethod) throws JException, SQLException{
		String sGoodsNo = ivo.getString("goods_no", true, "组合成分");
		
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sType = "组合成分";
		trf.sKeyValue = sGoodsNo;
		// FIELD_2 holds the component category, so components come back grouped by category.
		trf.sOrderBy = "FIELD_2";
		
		oStatement = DBConn.createStatement(oConn);
		DataSet dsCompositionGoods = trf.query(oStatement);
		DataSet dsComposition = new DataSet();
		// With the left join, num is null when the goods has no storage row; when it has several,
		// only the first joined row is used.
		PreparedStatement psGoods = oConn.prepareStatement("select a.goods_name, a.price, a.unit, a.avg_price as cost,b.num,a.GOODS_TYPE as GOODS_TYPE from pos_goods a left join POS_WAREHOUSE_STORAGE  b "
				+ "on a.goods_id =b.goods_id where a.goods_id=?");
		// This lookup only tests whether the component has any property-price rows; the selected
		// value itself is never read.
		PreparedStatement psAttr = oConn.prepareStatement("select key_value from  comm_system_table_reserved_fields where key_value=? and type='商品属性价格' " +
				"and table_name='POS_GOODS'");
		for(int i = 0; i < dsCompositionGoods.size(); i++){
			Row pk = (Row) dsCompositionGoods.get(i);
			String sCompositionGoodsNo = pk.getString("key_value2");
			String sCompositionGoodsNum = pk.getString("field_1");
			String sGoodsCate = pk.getString("field_2");
			psGoods.setString(1, sCompositionGoodsNo);
			oResultSet = psGoods.executeQuery();
			if(oResultSet.next()){
				String sGoodsName = oResultSet.getString("goods_name");
				String sGoodsPrice = oResultSet.getString("price");
				
				Row pk2 = new Row();
				pk2.put("goods_id", sCompositionGoodsNo);
				pk2.put("goods_num", sCompositionGoodsNum);
				pk2.put("goods_name", sGoodsName);
				pk2.put("goods_price", sGoodsPrice);
				pk2.put("goods_cate", sGoodsCate);
				pk2.put("goods_unit", oResultSet.getString("unit"));
				// getDouble returns 0 for a null avg_price, so a goods without a cost is shown
				// with that formatted zero.
				pk2.put("goods_cost", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("cost")));
				pk2.put("num", oResultSet.getString("NUM"));
				pk2.put("GOODS_TYPE", oResultSet.getString("GOODS_TYPE"));
				
				psAttr.setString(1, sCompositionGoodsNo);
				ResultSet rsAttr = psAttr.executeQuery();
				// A component with property prices is reported with GOODS_TYPE "5" in place of its
				// stored type.
				if(rsAttr.next()){
					pk2.put("GOODS_TYPE", "5");
				}
				rsAttr.close();
				
				dsComposition.add(pk2);
			}
			oResultSet.close();
		}
		psGoods.close();
		psAttr.close();
		ovo.set("include_goods", dsComposition);
		DBConn.close(oStatement);
	}

	public void fixpriceGoodsSetting(String sMethod) throws JException, SQLException {
		// A missing fixprice_goods set makes the call a no-op.
		DataSet ds = (DataSet) ivo.get("fixprice_goods",false,false);
		if(ds != null){
			for(int i = 0;i < ds.size();i++){
				Row row = (Row) ds.get(i);
				String sGoodsId = row.getString("GOODS_ID"); 
				String sPrice = row.getString("EXCHANGE_SCORE");
				String sBeginDate = row.getString("BEGIN_DATE");
				String sEndDate = row.getString("END_DATE");
				// The row with the same goods and score is deleted, and the delete is queued for
				// sync, before the score is checked, so a non-numeric or negative score throws
				// after that delete.
				sSql = "delete from POS_FIXPRICE_GOODS where GOODS_ID=? and EXCHANGE_SCORE=?";
				PreparedStatement psDelete = oConn.prepareStatement(sSql);
				psDelete.setString(1, sGoodsId);
				psDelete.setString(2, sPrice);
				psDelete.executeUpdate();
				psDelete.close();
				//同步删除
				HashMap mapThree = new HashMap();
				mapThree.put("OPTYPE_NAME", "DELETE");
				mapThree.put("TableName", "POS_FIXPRICE_GOODS");
				mapThree.put("WHERECONDITION", " WHERE  GOODS_ID='"+escapeSqlLiteral(sGoodsId)+"' and EXCHANGE_SCORE='" +escapeSqlLiteral(sPrice)+ "'" );
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_FIXPRICE_GOODS", "增加商品自定义字段", mapThree, oConn);
				
				if (!Tools.isDouble(sPrice))
					throw new JException(-600114, "销售价格应该是数字!");
				// A value such as "-3" can pass the number check but is refused here with -600115.
				if (Double.parseDouble(sPrice) < 0)
					throw new JException(-600115, "销售价格不能为负数值");
				//控制
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {

				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_FIXPRICE_GOODS", oConn);
				}
				row.put("EXCHANGE_SCORE", sPrice);
				// The whole incoming row, with every key the client sent, is inserted and must add
				// exactly one row.
				if (DataAccess.add("POS_FIXPRICE_GOODS", row, oConn) != 1)
					throw new JException(-600116, "设置固定价格商品:" + sGoodsId + "出错");
				HashMap map = new HashMap();
				map.put("TableCloumns", "GOODS_ID,EXCHANGE_SCORE,BEGIN_DATE,END_DATE,EXCHANGE_SCORE");
				map.put("OPTYPE_NAME", "ADD");
				map.put("TableName", "POS_FIXPRICE_GOODS");
				map.put("WHERECONDITION", " WHERE GOODS_ID='"+escapeSqlLiteral(sGoodsId)+"' and EXCHANGE_SCORE='" +escapeSqlLiteral(sPrice)+ "'" );
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_FIXPRICE_GOODS", "增加商品属性", map, oConn);
				}
		}
	}
	/** 修改卖场商品属性价格 */
	public void editBatchGoodsPropertyPrice(String sMethod) throws JException, SQLException {
		// The category, property and price values are comma-separated lists read in parallel, one
		// record per position.
		String sPropertyCategory = ivo.getString("property_category", true, "商品属性分类");
		String sProperty = ivo.getString("property", true, "商品属性");
		String sSoftVer = ivo.getString("soft_ver", true, "软件版本");
		String sGoodsNo = ivo.getString("goods_no", true, "商品编号");
		String sGoodsPrice = ivo.getString("goods_price", true, "商品价格");
		
		LogUtil.println(sPropertyCategory); LogUtil.println(sProperty);
		LogUtil.println(sSoftVer); LogUtil.println(sGoodsNo); LogUtil.println(sGoodsPrice);
		
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sKeyValue = sGoodsNo;
		trf.sType = "商品属性价格";
		trf.delete(oConn);
		
		// For example "大,小", "L,S" and "10,8" give the records (大, L, 10) and (小, S, 8). The old
		// prices are already deleted at this point. split drops trailing empty parts, so a price
		// list "10," has length 1 and causes -13.
		String[] arrayPropertyCategory = sPropertyCategory.split(",");
		String[] arrayProperty = sProperty.split(",");
		String[] arrayGoodsPrice = sGoodsPrice.split(",");
		if(arrayPropertyCategory.length != arrayProperty.length || arrayPropertyCategory.length != arrayGoodsPrice.length)
			throw new JException(-13, "数据设置有误，请正确选择属性并设置价格（价格不能为空）");
		for(int i = 0; i < arrayPropertyCategory.length; i++){
			// key_value2 is the category, key_value3 the property and field_1 the price, which is
			// the order getGoodsPropertyPrice sorts by.
			trf.sKeyValue2 = arrayPropertyCategory[i];
			trf.sKeyValue3 = arrayProperty[i];
			trf.sField1 = arrayGoodsPrice[i];
			trf.edit(oConn);
		}
		
	}
	/**
	 * 返回商品属性的值
	 * @param cn
	 * @param sGoodsId  商品编码
	 * @param sAttrType 商品属性编号
	 * @throws SQLException 
	 * @throws JException 
	 */
	public static String getGoodsAttr(Connection cn,String sGoodsId,String sAttrType) throws JException, SQLException {
		ResultSet rs;
		String sAttrValue = "";
		// ifnull turns a null attribute value into an empty string, and the initial "" is returned
		// when no row matches, so callers never get null.
		String sSql = "select ifnull(attr_type,'') as ATTR_TYPE,ifnull(attr_value,'') as ATTR_VALUE from pos_goods_attribute where goods_id=? and attr_type=?";
		PreparedStatement ps = cn.prepareStatement(sSql);
		ps.setString(1, sGoodsId);
		ps.setString(2, sAttrType);
		rs = ps.executeQuery();
		// Only the first matching row is read, even if the goods has the same attribute type more
		// than once.
		if(rs.next()){
			sAttrValue = rs.getString("ATTR_VALUE");
		}
		return sAttrValue;
	}
	/**
	 * @param cn
	 * @param sGoodsId 商品编号
	 * @param sAttrType 商品属性编号
	 * @param sAttrValue 商品属性值
	 * @throws JException 
	 * @throws SQLException 
	 */
	public static void saveGoodsAttribute(Connection cn,String sGoodsId,String sAttrType,String sAttrValue) throws JException, SQLException {
		ResultSet rs;
		Row rowGoodsAttribute =new Row();
		rowGoodsAttribute.put("GOODS_Id", sGoodsId);
		rowGoodsAttribute.put("ATTR_TYPE", sAttrType);
		rowGoodsAttribute.put("ATTR_VALUE", sAttrValue);
		// The count decides between update and insert. One or more existing rows are all edited
		// through the goods and type condition. With zero rows, a new row is added after the SaaS
		// control.
		String sSql = "select count(*) from POS_GOODS_ATTRIBUTE where goods_id=? and ATTR_TYPE=?";
		PreparedStatement ps = cn.prepareStatement(sSql);
		ps.setString(1, sGoodsId);
		ps.setString(2, sAttrType);
		rs = ps.executeQuery();
		if(rs.next()&&(rs.getInt(1)>=1)){
			DataAccess.edit("POS_GOODS_ATTRIBUTE","goods_id='"+escapeSqlLiteral(sGoodsId)+"' and attr_type='"+escapeSqlLiteral(sAttrType)+"'", rowGoodsAttribute, cn);
			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "GOODS_Id,ATTR_TYPE,ATTR_VALUE");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "POS_GOODS_ATTRIBUTE");
			mapThree.put("WHERECONDITION", " WHERE goods_id='"+escapeSqlLiteral(sGoodsId)+"' and attr_type='"+escapeSqlLiteral(sAttrType)+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS_ATTRIBUTE", "修改商品属性", mapThree, cn);
		}else{
			//控制
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(cn) == 1) {
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("POS_GOODS_ATTRIBUTE", cn);
			}
			DataAccess.add("POS_GOODS_ATTRIBUTE", rowGoodsAttribute, cn);
			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "GOODS_Id,ATTR_TYPE,ATTR_VALUE");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_GOODS_ATTRIBUTE");
			mapThree.put("WHERECONDITION", " WHERE goods_id='"+escapeSqlLiteral(sGoodsId)+"' and attr_type='"+escapeSqlLiteral(sAttrType)+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_ATTRIBUTE", "增加商品属性", mapThree, cn);
		}
		
	}

	/**
	 * Doubles backslashes, then single quotes, for values placed inside quoted literals in WHERE
	 * text: O'Ne\ becomes O''Ne\\. A null input returns null, which string concatenation writes as
	 * the text null, e.g. ITEM_NO='null'.
	 */
	private static String escapeSqlLiteral(String sValue) {
		if (sValue == null)
			return null;
		return sValue.replace("\\", "\\\\").replace("'", "''");
	}

}
