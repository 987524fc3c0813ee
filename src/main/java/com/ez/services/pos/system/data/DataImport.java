/*
 * Imports point-of-sale master data sent in the request: goods categories, goods with their
 * opening stock and member prices, and a serialized database snapshot. Each import method reads
 * its input from ivo, checks for existing rows with count queries over oConn, and writes through
 * DataAccess. After each write it hands DataSynchronous a map naming the table, columns, operation
 * and a WHERE clause for the written row. Before every insert the SaaS control status is checked,
 * and when it is 1 ManagerDataControl is switched on for that table. The category and goods
 * imports report progress through setServicePersent, and failures are raised as JException with a
 * numeric code.
 */
package com.ez.services.pos.system.data;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.AllowedObjectInputStream;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataImport extends Service{

	/**
	 * Decodes the Base64 text from the ezpos_import parameter into a temporary file, deserializes
	 * one object from it and requires that object to be a DataSet; any other top-level type fails
	 * the cast with ClassCastException.
	 */
	public void importDataBase(String sMethod) throws JException, SQLException, IOException, ClassNotFoundException{
		String sBase64 = ivo.getString("ezpos_import",true,"数据库文件字符串");
		// A relative name, so the file is written in the process's current directory.
		String sTempImportFile = "imtemp.ezpos";
		StringUtil.generateBase64File(sBase64, sTempImportFile);
		// 导入的数据库文件只有 DataSet、Row 和其中的字符串、数值（BigInteger 的数位是 byte[]），其他类型不读
		ObjectInputStream ois = new AllowedObjectInputStream(new BufferedInputStream(new FileInputStream(new File(sTempImportFile))),
				DataSet.class, Row.class, ArrayList.class, HashMap.class, Number.class, Integer.class, Long.class, Double.class, BigDecimal.class, BigInteger.class, byte[].class);
		Object obj = ois.readObject();
		// The stream is closed before the delete so the file is no longer held open when it is
		// removed.
		ois.close();
		FileUtil.delete(sTempImportFile);
		DataSet db = (DataSet)obj;
		LogUtil.println(db);
		for (int i = 0; i < db.size(); i++) {
			Row row = new Row();
			row = (Row)db.get(i);
		}
	}


	/**
	 * Upserts goods categories in two passes over the GoodsType DataSet: first every row whose
	 * UP_TYPE_ID is "-1", then all the others, so a parent sent in the same import is already
	 * stored when its child is checked. UP_TYPE_ID must be non-null in every row, because equals
	 * is called on it.
	 */
	public void importGoodsType(String sMethod)throws JException, SQLException{
		setServicePersent(0);
		//先添加一级分类
		DataSet ds = (DataSet)ivo.get("GoodsType",false,false);
		Row row = new Row();
		int maxSize = ds.size();
		for(int i=0;i < ds.size();i++){
			// Row i of maxSize gives i*100/maxSize, truncated: for i=5 and maxSize=10,
			// (5+10.0)/10-1 = 0.5, times 100 is 50. Row 0 gives 0, which the next line skips, so
			// the initial 0 is not sent again.
			int iPercent = (int)(((i+maxSize*1.0)/maxSize-1)*100);
			if(iPercent >= 1)setServicePersent(iPercent);
			row = (Row)ds.get(i);
			String sTypeId = row.getString("TYPE_ID");//分类id
			String sTypeName = row.getString("TYPE_NAME");//分类名称
			String sFathorId = row.getString("UP_TYPE_ID");//父类
			Row temp = new Row();
			if(sFathorId.equals("-1")){//判断是不是0级
				//先查询是否有相同id的分类，有就修改，没有就添加
				sSql = "select count(*) from pos_goods_type where type_id='"+sqlQuote(sTypeId)+"'";
				oResultSet = DataAccess.query(sSql,oConn);
				// Only a count of exactly 1 leads to an edit; any other count falls through to an
				// add.
				if(oResultSet.next() && oResultSet.getInt(1) == 1){//修改
					temp.put("type_name", sTypeName);
					temp.put("fathor_id", sFathorId);
					// The edit must report exactly one affected row, otherwise the import stops
					// with -600062.
					if(DataAccess.edit("pos_goods_type", "type_id='"+sqlQuote(sTypeId)+"'", temp, oConn) != 1){
						throw new JException(-600062, "导入分类时修改分类出错");
					}
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "type_name,fathor_id");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName","pos_goods_type");
					mapThree.put("WHERECONDITION", " WHERE type_id='"+sTypeId+"'");
					// The stored WHERE clause names the row by type_id, the same key the edit
					// used.
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_goods_type", "导入时修改分类", mapThree, oConn);
				}else{//增加
					temp.put("type_name", sTypeName);
					temp.put("fathor_id", sFathorId);
					temp.put("type_id", sTypeId);
					
					// When the SaaS control status is 1, control is turned on for pos_goods_type
					// before the insert runs.
					if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
				    	ManagerDataControl.SetCtrolSaasDataStatus(true);
				    	ManagerDataControl.controlSaasData("pos_goods_type", oConn);
				    }
					
					if(DataAccess.add("pos_goods_type", temp, oConn) != 1 ){
						throw new JException(-600063,"添加分类出错");
					}
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "type_name,fathor_id,type_id");
					mapThree.put("OPTYPE_NAME", "ADD");
					mapThree.put("TableName","pos_goods_type");
					mapThree.put("WHERECONDITION", " WHERE type_id='"+sTypeId+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_goods_type", "导入时增加分类", mapThree, oConn);
				}
				oResultSet.close();
			}
		}
		//再添加二级分类
		for(int i=0;i < ds.size();i++){
			row = (Row)ds.get(i);
			String sTypeId = row.getString("TYPE_ID");//分类id
			String sTypeName = row.getString("TYPE_NAME");//分类名称
			String sFathorId = row.getString("UP_TYPE_ID");//父类
			Row temp = new Row();
			if(!sFathorId.equals("-1")){//判断是不是0级
				sSql = "select count(*) from pos_goods_type where type_id='"+sFathorId+"'";
				oResultSet = DataAccess.query(sSql,oConn);
				String sCount = null;
				if(oResultSet.next()){
					sCount = oResultSet.getString(1);
				}
				oResultSet.close();
				// A missing result row (null) or a count of 0 means the parent is not in
				// pos_goods_type at this point, neither from the first pass, from earlier data nor
				// from an earlier row of this pass, so the whole import stops with -600064.
				if(sCount == null || Integer.parseInt(sCount)<1){
					throw new JException(-600064, "二级分类"+sTypeName+"的父类不存在");
				}
				//先查询是否有相同id的分类，有就修改，没有就添加
				sSql = "select count(*) from pos_goods_type where type_id='"+sTypeId+"'";
				ResultSet rs = DataAccess.query(sSql,oConn);
				// Unlike the first pass, this edit also writes type_id, with the same value it is
				// looked up by.
				if(rs.next() && rs.getInt(1) == 1){//修改
					temp.put("type_name", sTypeName);
					temp.put("fathor_id", sFathorId);
					temp.put("type_id", sTypeId);
					if(DataAccess.edit("pos_goods_type", "type_id='"+sTypeId+"'", temp, oConn) != 1 ){
						throw new JException(-600062,"修改分类"+sTypeName+"失败");
					}
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "type_name,fathor_id,type_id");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName","pos_goods_type");
					mapThree.put("WHERECONDITION", " WHERE type_id='"+sTypeId+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_goods_type", "导入时修改分类", mapThree, oConn);
				}else{//增加
					temp.put("type_name", sTypeName);
					temp.put("fathor_id", sFathorId);
					temp.put("type_id", sTypeId);
					
					if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
				    	ManagerDataControl.SetCtrolSaasDataStatus(true);
				    	ManagerDataControl.controlSaasData("pos_goods_type", oConn);
				    }
					
					if(DataAccess.add("pos_goods_type", temp, oConn) != 1 ){
						throw new JException(-600063,"添加分类出错");
					}
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "type_name,fathor_id,type_id");
					mapThree.put("OPTYPE_NAME", "ADD");
					mapThree.put("TableName","pos_goods_type");
					mapThree.put("WHERECONDITION", " WHERE type_id='"+sTypeId+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_goods_type", "导入时增加分类", mapThree, oConn);
				}
				rs.close();
			}
		}
		setServicePersent(100);
	}

	
	/**
	 * Creates one warehouse import header, then for each row of the Goods DataSet inserts the
	 * goods record, its stock in warehouse CK10001, an import detail line and up to three member
	 * prices. A missing category stops the import at once, while duplicates and invalid numbers
	 * are collected and reported together in one -600074 exception after the loop.
	 */
	public void importGoods(String sMethod)throws JException, SQLException{//导入商品
		setServicePersent(1);
		String sMemId = ivo.getString("STAFF_ID","管理员");//导入商品的管理员id
		//入库单id
		String sImpID = "";
		String sWhId = "CK10001";//默认仓库Id
		// The import number is "RK" followed by the current date-time, with its space replaced by
		// a dash.
		String sImpNo = "RK"+DateUtil.getCurrentDateTime().replace(" ", "-");//入库单号
		String sImpTime = DateUtil.getCurrentDateTime();//入库单时间
		StringBuffer sExp = new StringBuffer();//用于存放所有不能导入的商品的信息
		StringBuffer sNumExp = new StringBuffer();//数量，价格有问题的商品
		StringBuffer sMemberPriceExp = new StringBuffer();//会员价有问题的商品
		//1、添加入库单
		sSql = "select ifnull(max(imp_id),-1)+1 from POS_WAREHOUSE_IMPORT";
		oResultSet = DataAccess.query(sSql,oConn);
		if(oResultSet.next()){
			sImpID = oResultSet.getString(1);
		}
		oResultSet.close();
		sSql = "insert into POS_WAREHOUSE_IMPORT (imp_id,wh_id,imp_no,imp_time ,importer)"+"\n"+
		       " values( '"+sImpID+"','"+sWhId+"','"+sImpNo+"','"+sImpTime+"', '"+sqlQuote(sMemId)+"')";
		//Saas 控制点 POS_WAREHOUSE_IMPORT
	    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
	    	ManagerDataControl.SetCtrolSaasDataStatus(true);
	    	ManagerDataControl.controlSaasData("POS_WAREHOUSE_IMPORT", oConn);
	    }
		// The insert must affect exactly one row, or the import stops with -600065 before any
		// goods are read.
		if(DataAccess.modify(sSql, oConn)!=1){
			throw new JException(-600065,"导入商品时新建入库单失败");
		}
		HashMap mapThree = new HashMap();
		mapThree.put("TableCloumns", "imp_id,wh_id,imp_no,imp_time,importer");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName","POS_WAREHOUSE_IMPORT");
		mapThree.put("WHERECONDITION", " WHERE imp_id='"+sImpID+"' and wh_id='"+sWhId+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_IMPORT", "导入商品时新建入库单", mapThree, oConn);
		
		//导入商品
		setServicePersent(2);
		DataSet ds = (DataSet)ivo.get("Goods",false,false);
		int maxSize = ds.size();
		for(int i=0;i < ds.size();i++){//一条商品信息
			// Same progress formula as the category import: row i of maxSize reports
			// i*100/maxSize, truncated.
			int iPercent = (int)(((i+maxSize*1.0)/maxSize-1)*100);
			if(iPercent >= 1)setServicePersent(iPercent);
			Row row = new Row();
			row = (Row)ds.get(i);
			String sCategoryId = row.getString("TYPE_ID");//2.分类ID
			String sGoodsId = row.getString("GOODS_ID");//3.商品ID
			String sGoodsName = row.getString("GOODS_NAME");//4.商品名称
			String sShortcutCode = row.getString("SHORTCUT_CODE");//5.快捷键
			String sBarCode = row.getString("BAR_CODE");//7.条码：
			String sBuyPrice = row.getString("BUY_PRICE");//9.进货价：
			String sSellPrice = row.getString("SELL_PRICE");//8 售价：
			String sUnit = row.getString("UNIT");//10.单位：
			String sStartStorage = row.getString("START_STORAGE");//11.初始库存：
			String sGoldPrice = row.getString("GOLD_CARD");//12.金卡
			String sSilverPrice = row.getString("SILVER_CARD");//13.银卡
			String sCopperPrice = row.getString("COPPER_CARD");//14.铜卡
			
			ArrayList priceArray = new ArrayList();//用于存放会员价
			// All three card prices must pass isDouble, where blank counts as passing. If any one
			// fails, priceArray stays empty, so no member price is written for this goods, and the
			// goods id goes into the member-price message.
			if(isDouble(sGoldPrice)&&isDouble(sSilverPrice)&&isDouble(sCopperPrice)){
				priceArray.add(sGoldPrice);
				priceArray.add(sSilverPrice);
				priceArray.add(sCopperPrice);
			}else{//会员价不对
				sMemberPriceExp.append("商品:"+sGoodsId+"的会员价格值应该为非负数字,");
			}
			
			// An invalid buy price, sell price or opening stock only adds to the message; the row
			// still goes on to the category check and the inserts below.
			if(!isDouble(sBuyPrice)||!isDouble(sSellPrice)||!isInteger(sStartStorage)){//!!!!数值不对
				if(sNumExp.toString().equals("")){
					sNumExp = sNumExp.append("商品编号为:"+sGoodsId+"商品名为:"+"'"+sGoodsName+"'"+"的价格或者库存数量不合法").append("价格应为正实数，初始库存应为正整数");
				}else{
					sNumExp = sNumExp.append(",").append("商品编号为:"+sGoodsId+"商品名为:"+"'"+sGoodsName+"'"+"的价格或者库存数量不合法").append("价格应为正实数，初始库存应为正整数");
				}
			}
			
			//判断商品类型id是否存在
			sSql = "select count(*) "+" from pos_goods_type "+ " where type_id='"+sCategoryId+"'";
			oResultSet = DataAccess.query(sSql,oConn);
			String sCount = null;
			if(oResultSet.next()){
				sCount = oResultSet.getString(1);
			}
			oResultSet.close();
			
			// A category that is not stored stops the whole import immediately with -600070,
			// unlike the errors that are collected.
			if(sCount == null || Integer.parseInt(sCount)<1){
				throw new JException(-600070, new StringBuilder("导入商品出错，商品:").append(sGoodsName).append(" 的分类编号不存在").toString());
			}

			
			//插入商品表
			Row row1 = new Row();
			row1.put("goods_id", sGoodsId);
			row1.put("SHORTCUT_CODE", sShortcutCode);
			row1.put("GOODS_NAME", sGoodsName);
			row1.put("TYPE_ID", sCategoryId);
			row1.put("BAR_CODE", sBarCode);
			row1.put("PRICE",sSellPrice);//售价
			row1.put("UNIT", sUnit);
			row1.put("STATUS", "1");//默认在售
			// LAST_PRICE and AVG_PRICE both start at the buy price.
			row1.put("LAST_PRICE", sBuyPrice);//进货价
			row1.put("AVG_PRICE", sBuyPrice);//进货价
			row1.put("COST_TYPE", "2");
			
			// A row counts as a duplicate if its goods id matches, or if its bar code or shortcut
			// code matches a non-empty stored value. A duplicate is not inserted; its id and name
			// go into sExp instead.
			sSql = "select count(*) from pos_goods where  goods_id ='"+sqlQuote(sGoodsId)+"'"+" or (bar_code='"+sqlQuote(sBarCode)+"' and bar_code !='')"
			+" or (shortcut_code='"+sqlQuote(sShortcutCode)+"' "
			+" and shortcut_code !='')";
			ResultSet rs = DataAccess.query(sSql,oConn);
			if(rs.next() && rs.getInt(1) >= 1){
				rs.close();
				if(sExp.toString().equals("")){
					sExp.append(sGoodsId).append(sGoodsName);
				}else{
					sExp.append(",").append(sGoodsId+":").append(sGoodsName);
				}
			}else{
				rs.close();
			    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
			    	ManagerDataControl.SetCtrolSaasDataStatus(true);
			    	ManagerDataControl.controlSaasData("pos_goods", oConn);
			    }
				if(DataAccess.add("pos_goods", row1, oConn)!=1){
					throw new JException(-600067,"导入商品时新建商品记录失败");
				}	
				HashMap mapThree1 = new HashMap();
				mapThree1.put("TableCloumns", "COST_TYPE,goods_id,SHORTCUT_CODE,GOODS_NAME,TYPE_ID,BAR_CODE,PRICE,UNIT,STATUS,LAST_PRICE,AVG_PRICE");
				mapThree1.put("OPTYPE_NAME", "ADD");
				mapThree1.put("TableName","pos_goods");
				mapThree1.put("WHERECONDITION", " WHERE goods_id='"+sGoodsId+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_goods", "导入商品时新建商品", mapThree1, oConn);
				
				//插入库存
				Row impRow = new Row();
				impRow.put("wh_id", "CK10001");
				impRow.put("goods_id", sGoodsId);
				// Opening stock goes into warehouse CK10001, the same warehouse as the import
				// header.
				impRow.put("num", sStartStorage);
				//POS_WAREHOUSE_STORAGE
			    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
			    	ManagerDataControl.SetCtrolSaasDataStatus(true);
			    	ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE", oConn);
			    }
				if(DataAccess.add("POS_WAREHOUSE_STORAGE", impRow, oConn)!=1){
					throw new JException(-600068,"导入商品时新建库存记录失败");
				}
				HashMap mapThree2 = new HashMap();
				mapThree2.put("TableCloumns", "num,wh_id,goods_id");
				mapThree2.put("OPTYPE_NAME", "ADD");
				mapThree2.put("TableName","POS_WAREHOUSE_STORAGE");
				mapThree2.put("WHERECONDITION", " WHERE wh_id='CK10001'"+" and goods_id='"+sGoodsId+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_STORAGE", "导入商品时新建商品", mapThree2, oConn);
				
				
				//保存入库明细
				Row impRow1 = new Row();
				impRow1.put("imp_id", sImpID);
				impRow1.put("goods_id", sGoodsId);
				impRow1.put("change_type", "导入入库");
				impRow1.put("num", sStartStorage);
				// leave_num starts equal to num, the full opening quantity.
				impRow1.put("leave_num", sStartStorage);
				impRow1.put("memo", "导入入库");
				impRow1.put("price", sBuyPrice);
				//pos_warehouse_import_detail
			    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
			    	ManagerDataControl.SetCtrolSaasDataStatus(true);
			    	ManagerDataControl.controlSaasData("pos_warehouse_import_detail", oConn);
			    }
				if(DataAccess.add("pos_warehouse_import_detail", impRow1, oConn)!=1){
					throw new JException(-600069,"导入商品时保存入库明细失败");
				}
				HashMap mapThree3 = new HashMap();
				mapThree3.put("TableCloumns", "imp_id,goods_id,change_type,num,leave_num,memo,price");
				mapThree3.put("OPTYPE_NAME", "ADD");
				mapThree3.put("TableName","pos_warehouse_import_detail");
				mapThree3.put("WHERECONDITION", " WHERE imp_id='"+sImpID+"' and goods_id='"+sGoodsId+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_import_detail", "导入商品时保存入库明细", mapThree3, oConn);
				
				// 向pos_goods_member_price表中插入数据
				for(int m=0;m<priceArray.size();m++){
					if(!((String)priceArray.get(m)).replaceAll(" ", "").equals("")){//判断是否为空
					Row priceRow = new Row();
					priceRow.put("goods_id", sGoodsId);//goods_id
					priceRow.put("level_id", m==0?"1"://level_id:1=金卡,2=银卡,3=铜卡
											m==1?"2":"3");
					priceRow.put("rebate", (String)priceArray.get(m));//rebate
					priceRow.put("rebate_type", "1");//rebate_type
					priceRow.put("status", "1");//status
					priceRow.put("begin_date", "2012-01-01");//begin_date
					priceRow.put("end_date", "2015-12-30");//end_date
					//pos_goods_member_price
				    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
				    	ManagerDataControl.SetCtrolSaasDataStatus(true);
				    	ManagerDataControl.controlSaasData("pos_goods_member_price", oConn);
				    }
					if(DataAccess.add("pos_goods_member_price", priceRow, oConn)!=1){
						throw new JException(-600083,"导入商品时保存商品的会员价格出错!");
					}
					HashMap mapThree4 = new HashMap();
					mapThree4.put("TableCloumns",  "goods_id,level_id,rebate,rebate_type,status,begin_date,end_date");
					mapThree4.put("OPTYPE_NAME", "ADD");
					mapThree4.put("TableName","pos_goods_member_price");
					// The condition rebuilds the same level_id from m, so it points at the row
					// just added.
					mapThree4.put("WHERECONDITION", " WHERE goods_id='"+sGoodsId+"' and level_id='"+(m==0?"1":m==1?"2":"3")+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_goods_member_price", "导入商品时保存商品的会员价格", mapThree4, oConn);
					}
				}
			}
		}//循环结束
		
		// Collected messages are joined with "&&&&&": duplicates first, then invalid price or
		// stock, then invalid member prices. With no duplicates but one numeric error, the text
		// begins with "&&&&&".
		boolean f = false;
		if(!sExp.toString().equals(""))f = true;
		if(!sNumExp.toString().equals("")){
			f = true;
			sExp.append("&&&&&").append(sNumExp.toString());
			}//不合法价格或库存。errorcode=-600074
		if(!sMemberPriceExp.toString().equals("")){
			f = true;
			sExp.append("&&&&&").append(sMemberPriceExp.toString());
			}//不合法会员价。errorcode=-600074
		if(f){
			// Thrown only after every row has been processed, so all problems are reported in one
			// message.
			throw new JException(-600074, sExp.toString());
		}
		
		setServicePersent(100);
	}
	
	/**
	 * True only for text that Integer.parseInt accepts with a value of zero or more. Negative,
	 * blank, null or non-numeric text gives false, so an empty opening stock is rejected.
	 */
	public boolean isInteger(String sNum){
		boolean f = false;
		try{
			if(Integer.parseInt(sNum)>=0){//!!!!整数
				f = true;
			}
		}catch(NumberFormatException e){
			f = false;
		}
		return f;
	}
	

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * O'Neil becomes O''Neil; null is returned as null.
	 */
	private String sqlQuote(String s){
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Blank text, empty or only spaces, counts as valid, so optional prices may be left empty.
	 * Otherwise the text must parse as a double of zero or more. The argument must be non-null,
	 * because replaceAll is called on it first.
	 */
	public boolean isDouble(String sPrice){
		boolean f = false;
		if(sPrice.replaceAll(" ", "").equals("")){
			f = true;
		}else{
		try{
			if(Double.parseDouble(sPrice)>=0){//!!!!非负实数
				f = true;
			}
				}catch(NumberFormatException e){
			f = false;
			}
		}
		return f;
	}
}
