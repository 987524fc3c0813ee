/*
 * Holds one spreadsheet row of goods data for import, checks it, and writes it into the POS
 * tables. The caller fills the public fields, sets st and cn, and calls checkGoods for an error
 * text, then addGoods. addGoods rejects duplicate names and unknown printers, then resolves or
 * creates the category chain through addGoodsLevel and existGoodsType, inserts the pos_goods row
 * and an optional printer attribute, and queues each insert for synchronisation. Lookups run
 * through st and inserts through cn, and addGoods returns an initial stock-in Row that this class
 * never writes.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.PinYin;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * 商品类
 */
class Goods {
	public int iGoodsSeq = 0;// 序号
	/**
	 * Written as GOODS_ID and used in every synchronisation WHERE condition; nothing here
	 * generates it, so it must be set before addGoods.
	 */
	public int iGoodsId = 0;// 商品ID
	
	/**
	 * Category names from top level to bottom; a null or blank level is skipped, so the next
	 * non-blank level hangs under the last resolved one.
	 */
	public String s1Level = null;// 一级分类
	public String s2Level = null;// 二级分类
	public String s3Level = null;// 三级分类
	public String s4Level = null;// 四级分类
	public String sGoodsName = null;// 商品名字
	/**
	 * Raw cell text that addGoods maps to "1", "2" or "3"; text it does not recognise is stored
	 * unchanged.
	 */
	public String sGoodsType = null;// 商品类型
	public String sBrand=null;//品牌
	public String sUnit = null;// 商品单位
	/**
	 * addGoods maps 是 or Y to "1" and 否 or N to "0", and blank to "1"; any other text passes
	 * through unchanged.
	 */
	public String sStoreGoods = null;// 是否库存商品
	public String sYjm = null;// 助记码
	public String sBarCode = null;// 条形码
	/**
	 * Prices and stock figures stay strings; checkGoods only tests that they parse as doubles.
	 */
	public String sBuyPrice = null;// 进价
	public String sSalePrice = null;// 售价
	/**
	 * Looked up by title in pos_printers; sPrinterId receives the matching printer_id.
	 */
	public String sPrinterTitle = null;
	public String sPrinterId = null;
	public String sInitStore = null;// 初始库存
	public String sMaxStore = null;// 最高库存
	public String sMinStore = null;// 告警库存
	public String sIsShortCutGood = null;// 是否短码商品
	
	/**
	 * st serves the SELECT lookups, while cn is used for inserts and the data-control checks.
	 */
	public Statement st = null;
	public Connection cn = null;

	/** 如果类型不存在，添加 */
	private int addGoodsLevel() throws JException, SQLException {
		// The aggregate query below always returns one row, so this starting value is replaced by
		// max(type_id)+1, or 1 when the table is empty.
		int iGoodsTypeId = 10000;// 新插入的商品类型ID
		int iGoodsTypeIdTemp = 0;
		// -1 is the parent id used for first-level categories.
		int iFathorTypeId = -1;

		// type_id is cast, so it is compared numerically; the id is fetched once and then
		// incremented locally for each new level in this call.
		String sSql = "select coalesce(max(cast(type_id as integer)),0)+1  from pos_goods_type ";
		ResultSet rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			iGoodsTypeId = Integer.parseInt(rs.getString(1));
		}
		rs.close();
		
		int iTypeLevel;

		// 一级
		if (s1Level != null && s1Level.trim().length() > 0) {
			iTypeLevel=1;
			// A match needs the same parent, name and level, so equal names under different
			// parents become separate types.
			iGoodsTypeIdTemp = existGoodsType(iFathorTypeId, s1Level,iTypeLevel );
			if (iGoodsTypeIdTemp == -1) {
				// Pre-incrementing means the first new type gets max+2: with max 7 the query
				// yields 8 and the new row gets 9.
				iGoodsTypeId++;
				Row goodsType = new Row();
				goodsType.put("type_id", iGoodsTypeId);
				goodsType.put("type_name", s1Level);
				goodsType.put("fathor_id", iFathorTypeId);
				goodsType.put("type_level", iTypeLevel);
				LogUtil.println("1:" + goodsType);
				// Checked before every insert, so the data-control step runs for each table
				// written.
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_GOODS_TYPE", cn);
				}
				DataAccess.add("POS_GOODS_TYPE", goodsType, cn);
				
			    HashMap map = new HashMap();
			    map.put("TableCloumns", "type_id,type_name,fathor_id,type_level");
			    map.put("OPTYPE_NAME", "ADD");
			    map.put("TableName", "POS_GOODS_TYPE");
			    map.put("WHERECONDITION", " WHERE type_id='" + iGoodsTypeId + "'");
			    // Queues the new type row, addressed by its id, for synchronisation on the same
			    // connection.
			    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_TYPE", "导入快捷商品信息", map,cn);
			    
				// The new or found id becomes the parent for the next level down.
				iFathorTypeId = iGoodsTypeId;
			} else {
				iFathorTypeId = iGoodsTypeIdTemp;
			}
		}

		// 二级
		if (s2Level != null && s2Level.trim().length() > 0) {
			iTypeLevel=2;
			iGoodsTypeIdTemp = existGoodsType(iFathorTypeId, s2Level,iTypeLevel );
			if (iGoodsTypeIdTemp == -1) {
				iGoodsTypeId++;
				Row goodsType = new Row();
				goodsType.put("type_id", iGoodsTypeId);
				goodsType.put("type_name", s2Level);
				goodsType.put("fathor_id", iFathorTypeId);
				goodsType.put("type_level", iTypeLevel);
				LogUtil.println("2:" + goodsType);
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_GOODS_TYPE", cn);
				}
				DataAccess.add("POS_GOODS_TYPE", goodsType, cn);
				
				 HashMap map = new HashMap();
			    map.put("TableCloumns", "type_id,type_name,fathor_id,type_level");
			    map.put("OPTYPE_NAME", "ADD");
			    map.put("TableName", "POS_GOODS_TYPE");
			    map.put("WHERECONDITION", " WHERE type_id='" + iGoodsTypeId + "'");
			    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_TYPE", "导入快捷商品信息", map,cn);
			    
				iFathorTypeId = iGoodsTypeId;
			} else {
				iFathorTypeId = iGoodsTypeIdTemp;
			}
		}

		// 三级
		if (s3Level != null && s3Level.trim().length() > 0) {
			iTypeLevel=3;
			iGoodsTypeIdTemp = existGoodsType(iFathorTypeId, s3Level,iTypeLevel );
			if (iGoodsTypeIdTemp == -1) {
				Row goodsType = new Row();
				iGoodsTypeId++;
				goodsType.put("type_id", iGoodsTypeId);
				goodsType.put("type_name", s3Level);
				goodsType.put("fathor_id", iFathorTypeId);
				goodsType.put("type_level", iTypeLevel);
				LogUtil.println("3:" + goodsType);
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_GOODS_TYPE", cn);
				}
				DataAccess.add("POS_GOODS_TYPE", goodsType, cn);
				
			  HashMap map = new HashMap();
			    map.put("TableCloumns", "type_id,type_name,fathor_id,type_level");
			    map.put("OPTYPE_NAME", "ADD");
			    map.put("TableName", "POS_GOODS_TYPE");
			    map.put("WHERECONDITION", " WHERE type_id='" + iGoodsTypeId + "'");
			    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_TYPE", "导入快捷商品信息", map,cn);
			    
				iFathorTypeId = iGoodsTypeId;
			} else {
				iFathorTypeId = iGoodsTypeIdTemp;
			}
		}

		// 四级
		if (s4Level != null && s4Level.trim().length() > 0) {
			iTypeLevel=4;
			iGoodsTypeIdTemp = existGoodsType(iFathorTypeId, s4Level,iTypeLevel );
			if (iGoodsTypeIdTemp == -1) {
				Row goodsType = new Row();
				iGoodsTypeId++;
				goodsType.put("type_id", iGoodsTypeId);
				goodsType.put("type_name", s4Level);
				goodsType.put("fathor_id", iFathorTypeId);
				goodsType.put("type_level", iTypeLevel);
				LogUtil.println("4:" + goodsType);
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_GOODS_TYPE", cn);
				}
				DataAccess.add("POS_GOODS_TYPE", goodsType, cn);
				
				 HashMap map = new HashMap();
			    map.put("TableCloumns", "type_id,type_name,fathor_id,type_level");
			    map.put("OPTYPE_NAME", "ADD");
			    map.put("TableName", "POS_GOODS_TYPE");
			    map.put("WHERECONDITION", " WHERE type_id='" + iGoodsTypeId + "'");
			    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_TYPE", "导入快捷商品信息", map,cn);
			    
			}
		}

		// iGoodsTypeIdTemp holds the lookup result of the deepest non-blank level. If that level
		// was just created (-1), the last inserted id is returned instead. Example: level 1 found
		// as 5 and level 2 new as 9 returns 9. With all levels blank no lookup runs and 0 is
		// returned.
		if (iGoodsTypeIdTemp <= -1)
			iGoodsTypeIdTemp = iGoodsTypeId;

		return iGoodsTypeIdTemp;

	}

	/** 检查树对象是否存在，没有返回-1 , 否则返回对象编号 */
	private int existGoodsType(int iFathorId, String sTypeName,int iTypeLevel) throws JException,
			SQLException {
		int iTypeId = -1;

		// Single quotes in the name are doubled for the SQL literal; the parent id is compared as
		// a quoted string and the first matching row wins.
		String sSql = "select type_id from pos_goods_type where  fathor_id='" + iFathorId + "' and type_name ='" + StringUtil.replace(sTypeName, "'", "''") + "' and type_level ="+iTypeLevel;
		ResultSet rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			iTypeId = rs.getInt(1);
		}
		rs.close();

		return iTypeId;
	}

	/**
	 * 检查商品信息
	 * 
	 * @return 错误描述
	 */
	public String checkGoods() throws JException, SQLException {
		String sErrorDesc = null;
		StringBuffer sbErrorDesc = new StringBuffer();

		// 检查不能为空的数据
		String sCanNotBeNullFields = "";
		// Only null counts as missing here, so an empty string passes this check.
		if (s1Level == null)
			sCanNotBeNullFields += " 一级分类";
		if (sGoodsName == null)
			sCanNotBeNullFields += " 商品名字";
		if (sUnit == null)
			sCanNotBeNullFields += " 商品单位";
		if (sSalePrice == null)
			sCanNotBeNullFields += " 售价";
		if (sCanNotBeNullFields.trim().length() > 0)
			sbErrorDesc.append(sCanNotBeNullFields + " 数据不能为空");

		// 检查必须为数字的数据
		String sBeNumberFields = "";
		// isNumber accepts null and blank, so a missing value is reported only by the null checks
		// above.
		if (!isNumber(sBuyPrice))
			sBeNumberFields += " 商品进价";
		if (!isNumber(sSalePrice))
			sBeNumberFields += " 商品售价";
		if (!isNumber(sInitStore))
			sBeNumberFields += " 初始库存";
		if (!isNumber(sMaxStore))
			sBeNumberFields += " 最高库存";
		if (!isNumber(sMinStore))
			sBeNumberFields += " 告警库存";
		if (sBeNumberFields.trim().length() > 0)
			sbErrorDesc.append(sBeNumberFields + " 必须为数字。");

		// 查询同名商品
		String sSql = "select goods_id from pos_goods where goods_name='"
				+ StringUtil.replace(sGoodsName, "'", "''") + "'";
		ResultSet rs = DataAccess.query(sSql, st);
		rs.next();
		rs.close();

		// 检查不重复字段
		if (sBarCode != null && sBarCode.trim().length() > 0) {
			// Counts rows that share either the name or the bar code, so a same-name goods also
			// produces the bar-code message.
			sSql = "select count(*) from pos_goods where goods_name='"
					+ StringUtil.replace(sGoodsName, "'", "''")
					+ "' or bar_code ='" + StringUtil.replace(sBarCode, "'", "''") + "'";
			rs = DataAccess.query(sSql, st);
			rs.next();
			if (rs.getInt(1) > 0)
				sbErrorDesc
						.append("已经存在相同的条形码：" + sBarCode);
		}
		rs.close();

		// Returns null when nothing was found, otherwise all messages joined in the order they
		// were checked.
		if (sbErrorDesc.toString().length() > 0)
			sErrorDesc = sbErrorDesc.toString();

		return sErrorDesc;
	}

	/**
	 * 添加商品
	 * @return 初始入库记录
	 */
	public Row addGoods() throws JException, SQLException {
		ResultSet rs;
		String sSql = "select count(*) from pos_goods where goods_name='"
				+ StringUtil.replace(sGoodsName, "'", "''") + "'";
		rs = DataAccess.query(sSql, st);
		rs.next();
		// A duplicate name aborts before anything is written; checkGoods reports a name clash only
		// when a bar code is given.
		if (rs.getInt(1) > 0) {
			throw new JException(-131232, "已经存在相同的名字的商品：" + sGoodsName);

		}
		if (sPrinterTitle != null && sPrinterTitle.trim().length() > 0) {

			sSql = "select printer_id from pos_printers where title='"
					+ StringUtil.replace(sPrinterTitle, "'", "''") + "'";
			rs = DataAccess.query(sSql, st);
			// An unknown printer title aborts the import of this row before any category or goods
			// insert.
			if (!rs.next()) {
				throw new JException(-3123123, sGoodsName + "["
						+ sUnit + "]" + "配置的打印机[ " + sPrinterTitle
						+ " ]不存在，请修改为正确打印机或不设置！");

			}
			sPrinterId = rs.getString("printer_id");
		}

		rs.close();

		// Categories are resolved only after the name and printer checks pass, so a rejected row
		// leaves no new type rows behind.
		int iGoodsLevel = addGoodsLevel();

		// 添加商品
		Row goods = new Row();
		goods.put("GOODS_ID", iGoodsId);
		goods.put("TYPE_ID", iGoodsLevel); 
		goods.put("SHORTCUT_CODE", sYjm);
		goods.put("GOODS_NAME", sGoodsName);
		// PinYin builds the pinyin index string stored in PY for lookup by initials.
		String py = PinYin.getPYIndexStr(sGoodsName, true);
		goods.put("BAR_CODE", sBarCode);
		goods.put("PY", py);
		goods.put("PRICE", sSalePrice);
		goods.put("UNIT", sUnit);
		goods.put("BRAND", sBrand);
		// Blank type defaults to "1", the same code as 普通商品.
		if (sGoodsType == null||sGoodsType.trim().length()==0) {
			sGoodsType = "1";	
		} 
		else{
			if(sGoodsType.equals("普通商品"))
			  sGoodsType="1";
			else if(sGoodsType.equals("套餐")||sGoodsType.equals("套餐商品"))
				sGoodsType="2";
			else if(sGoodsType.equals("原材料")||sGoodsType.equals("原材料商品"))
				sGoodsType="3";
		}
		goods.put("GOODS_TYPE", sGoodsType);
		if (sStoreGoods == null||sStoreGoods.trim().length()==0) {
			sStoreGoods = "1";
		} else {
			if (sStoreGoods.equals("是")||sStoreGoods.equalsIgnoreCase("Y"))
				sStoreGoods = "1";
			else if (sStoreGoods.equals("否")||sStoreGoods.equalsIgnoreCase("N"))
				sStoreGoods = "0";
		}
		goods.put("STORE_GOODS", sStoreGoods);
		// Blank max or min stock is stored as "-1".
		if (sMaxStore == null ||sMaxStore.trim().length()==0)
			sMaxStore = "-1";
		goods.put("MAX_STORE", sMaxStore);
		if (sMinStore == null||sMinStore.trim().length()==0)
			sMinStore = "-1";
		goods.put("MIN_STORE", sMinStore);
		// New goods are always inserted with STATUS "1".
		goods.put("STATUS", "1");
		
		if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("pos_goods",cn);
		}
		DataAccess.add("pos_goods", goods,cn);

		 HashMap map = new HashMap();
		  map.put("TableCloumns", "goods_id,shortcut_code,goods_name,type_id,bar_code,price,unit,status,last_price,avg_price ,COST_TYPE ,BRAND,Outer_goods,GOODS_TYPE,STORE_GOODS,MAX_STORE,MIN_STORE,NOTES,PY");
		  map.put("OPTYPE_NAME", "ADD");
		  map.put("TableName", "pos_goods");
		  map.put("WHERECONDITION", " WHERE GOODS_ID='" + iGoodsId + "'");
		  // Queues the goods row, keyed by GOODS_ID, for synchronisation after the insert.
		  DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_goods", "导入增加商品", map,cn);
		
		// 增加商品进货
		Row gin = new Row();
		gin.put("goods_id", iGoodsId);
		gin.put("goods_name", sGoodsName);
		gin.put("NUM", sInitStore);
		gin.put("PRICE", sBuyPrice);
		gin.put("change_type", "手工入库");
		gin.put("MEMO", "初始入库");

		// Non-null only when a printer title was resolved above or the caller set sPrinterId
		// directly.
		if (sPrinterId != null) {
			Row oGoodsAttr = new Row();
			oGoodsAttr.put("GOODS_ID", iGoodsId);
			oGoodsAttr.put("ATTR_TYPE", "PRINTER_IP");
			oGoodsAttr.put("ATTR_VALUE", sPrinterId);
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1){
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_GOODS_ATTRIBUTE",cn);
			}
			// The printer is linked through a PRINTER_IP attribute whose value is the printer_id.
			DataAccess.add("POS_GOODS_ATTRIBUTE", oGoodsAttr,cn);
		
			 HashMap mapone = new HashMap();
			  mapone.put("TableCloumns", "GOODS_ID,ATTR_TYPE,ATTR_VALUE");
			  mapone.put("OPTYPE_NAME", "ADD");
			  mapone.put("TableName", "POS_GOODS_ATTRIBUTE");
			  mapone.put("WHERECONDITION", " WHERE GOODS_ID='" + iGoodsId + "'");
			  DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_GOODS_ATTRIBUTE", "设置商品打印机", mapone,cn);
			
		}
		
		return gin;
	}

	/**
	 * Null or blank counts as a number. Any text Double.parseDouble accepts passes, such as "12.5"
	 * or "1e3", while "abc" fails.
	 */
	private boolean isNumber(String s) {
		boolean is = true;

		if (s != null && s.trim().length() > 0) {
			try {
				Double.parseDouble(s);
			} catch (Exception e) {
				is = false;
			}
		}

		return is;
	}
}
