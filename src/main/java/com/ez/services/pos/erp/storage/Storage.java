/*
 * Keeps warehouse stock for a point-of-sale backend: it records goods receipts and issues, lists
 * goods with their stock, categories and promotion counts, and flags goods close to expiry. Each
 * public method reads its input from ivo, runs SQL strings through the inherited connection,
 * statement and result-set fields, and puts its results into ovo. Each write to the receipt,
 * issue, stock or goods tables is followed by DataSynchronous.saveWaitingSynchronoursData, which
 * queues the table, columns, operation and WHERE clause. When ManagerDataControl reports status 1,
 * it is also told which table is about to change. Stock rows always use the fixed warehouse id
 * CK10001.
 */
package com.ez.services.pos.erp.storage;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Storage extends Service {
	/**
	 * Chain of category rows built by queryParentType; it is created lazily and reused across
	 * calls, and it is copied into ovo and then cleared each time a walk reaches a root category.
	 */
	DataSet goodsTypeDS=null;

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g. ab'c
	 * becomes ab''c; null is returned as null.
	 */
	private String esc(String s){
		return s==null?null:s.replace("'","''");
	}

	/**
	 * Normalises a numeric string by parsing it as a double, e.g. " 8 " becomes "8.0"; non-numeric
	 * text throws NumberFormatException, and null is passed through.
	 */
	private String toSqlNumber(String s){
		return s==null?null:String.valueOf(Double.parseDouble(s.trim()));
	}
/************更新库存数量***************/
	
	 /**
	  * 入库
	  * @param sMethod
	  * @throws JException
	 * @throws SQLException
	  */
	public void inputStorage(String sMethod) throws JException, SQLException {
		//操作库存表
		oStatement	=DBConn.createStatement(oConn);
		// Each row is one received goods line carrying CHANGE_TYPE, GOODS_ID, goods_name, NUM,
		// PERCHASING_PRICE or PRICE, MEMO, PRODUCTION_DATE and SHELF_LIFE.
		DataSet ds =(DataSet) ivo.get("importDetail",false,false);//获取商品DS
		// Escaped because it is placed inside the SQL literal that looks up the importer in
		// pos_store_staffs.
		String sMemId  = esc(ivo.getString("STAFF_ID",true,"用户编号"));
		System.out.println("操作用户编号=>"+sMemId);
		
		String sImpID="0";
		String sWhId			=	"CK10001";									//仓库ID
		// Receipt number is "RK" followed by the current date-time, with its space replaced by a
		// hyphen.
		String sImpNo			=	"RK"+DateUtil.getCurrentDateTime().replace(" ", "-");	//订单号
		String sImpTime			=	DateUtil.getCurrentDateTime(); 											//订单时间

		 // The next receipt id is the current maximum plus one; on an empty table ifnull turns the
		 // maximum into -1, so the first id is 0.
		 sSql = "select ifnull(max(imp_id),-1)+1 from POS_WAREHOUSE_IMPORT";
		 oResultSet = DataAccess.query(sSql, oStatement);
		 if (oResultSet.next()) {
	         sImpID = oResultSet.getString(1);
	     }
	     
	     // Closed before the statement is reused for the inserts that follow.
	     oResultSet.close();
		 
	     /**
	      * 写入入库信息表        POS_WAREHOUSE_IMPORT
	      * @param sImpId         ---入库单主键
	      * @param sWhId          ---入库仓库编号
	      * @param sImpNo         ---入库单流水号
	      * @param sImpTime       ---入库单据时间
	      * @param sMemId         ---入库用户
	      */
	     //控制同步数据的数据根节点
		 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
			    // With control status 1, the flag is switched on and the import header table is
			    // registered with ManagerDataControl before it is written.
			    ManagerDataControl.SetCtrolSaasDataStatus(true);
			    ManagerDataControl.controlSaasData("POS_WAREHOUSE_IMPORT", oConn);
		 }	
		 
	     // The header row is produced by a SELECT on pos_store_staffs keyed by staff id. If no
	     // staff row matches, no header row is inserted and the count check throws -600043.
	     sSql =	"insert into POS_WAREHOUSE_IMPORT (imp_id,wh_id,imp_no,imp_time ,importer) " +
		     		"select '"+sImpID+"','"+sWhId+"','"+sImpNo+"','"+sImpTime+"',"+
		     		"User from pos_store_staffs where staff_id='"+sMemId+"'";
		//控制同步数据的数据根节点
		 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
			    // The same control check runs a second time, right before the insert executes.
			    ManagerDataControl.SetCtrolSaasDataStatus(true);
			    ManagerDataControl.controlSaasData("POS_WAREHOUSE_IMPORT", oConn);
		 }	
     	// The insert must report exactly one affected row; any other count aborts the receipt.
     	if(DataAccess.modify(sSql, oConn)!=1) throw new JException(-600043,"入库时新建入库单失败");
     	HashMap mapThree=new HashMap();
		// Sync record for the new header: its columns, operation ADD, table name and a WHERE
		// clause that selects the new imp_id.
		mapThree.put("TableCloumns", "imp_id,wh_id,imp_no,imp_time,importer");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "POS_WAREHOUSE_IMPORT"); 
		mapThree.put("WHERECONDITION", " WHERE imp_id='"+sImpID+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_IMPORT", "入库时新建入库单", mapThree, oConn);

	     // Running receipt value, the sum of NUM × purchase price over all lines. It is written to
	     // the header after the loop.
	     double dbImportMoney=0.00;
	     Row goods = new Row();
	     for (int i = 0; i < ds.size(); i++) 
	     {
		    	 goods = (Row) ds.get(i);
		    	 
		    	 System.out.println("-----------AAAA"+goods);
		    	 String sChangeType=goods.getString("CHANGE_TYPE"); 
		    	 String sGoodsId = goods.getString("GOODS_ID");
		    	 String sGoodsName = goods.getString("goods_name");
		    	 String sNum=goods.getString("NUM"); 
		    	 // Purchase price falls back to the row's PRICE when PERCHASING_PRICE is absent.
		    	 String sPrice=goods.getString("PERCHASING_PRICE", goods.getString("PRICE")); 
		    	 // The sale price is normalised with toSqlNumber because it is concatenated
		    	 // unquoted into the POS_GOODS update.
		    	 String sSalePrice=toSqlNumber(goods.getString("PRICE")); //销售价格
		    	 String sProductionDate=goods.getString("PRODUCTION_DATE"); 
		    	 String sShelfLife=goods.getString("SHELF_LIFE");
		    	 
		    	 // Example: NUM "3" and price "2.5" add 7.5. Either value being non-numeric throws
		    	 // NumberFormatException here, before any detail row is written.
		    	 dbImportMoney +=(Double.parseDouble(sNum)*Double.parseDouble(sPrice));
		    	
		    	 Row row = new Row();
		    	 row.put("imp_id", sImpID);
		    	 row.put("goods_id", sGoodsId);
		    	 
		    	 // Lines without a change type are recorded as a manual receipt.
		    	 if(sChangeType==null)
		    	 {
		    		 sChangeType="手动入库";
		    	 }
		    	 
		    	 row.put("change_type", sChangeType);
		    	 row.put("num", sNum);
		    	 row.put("goods_name", sGoodsName);
		    	 // The remaining quantity starts equal to the received quantity.
		    	 row.put("leave_num", sNum);
		    	 System.out.println("sPrice==============>"+sPrice);
		    	 row.put("price", sPrice);
		    	 row.put("memo", goods.getString("MEMO"));
		    	 
		    	 row.put("production_date", sProductionDate);
		    	 row.put("shelf_life", sShelfLife);
		    	 
		    	 // When GoodsUtil.forbiddenValue rejects the quantity, the method throws -600108
		    	 // before this line's detail row is added.
		    	 if(!GoodsUtil.forbiddenValue(sNum))throw new JException(-600108,"商品[ "+sGoodsName+"]"+sNum+"的数值太大");
		    	 
		    	  		//控制同步数据的数据根节点
		    		 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
		    			    ManagerDataControl.SetCtrolSaasDataStatus(true);
		    			    ManagerDataControl.controlSaasData("POS_WAREHOUSE_IMPORT_DETAIL", oConn);
		    		 }	 
		    	 
		    	 // DataAccess.add must report exactly one inserted row, otherwise -600044 is
		    	 // thrown.
		    	 if(DataAccess.add("POS_WAREHOUSE_IMPORT_DETAIL", row, oConn)!=1) throw new JException(-600044,"入库时新建入库单明细出错");
		    		//记录表明细业务
			     	HashMap mapThree1=new HashMap();
					mapThree1.put("TableCloumns", "imp_id,goods_id,change_type,num,goods_name,leave_num,price,memo");
					mapThree1.put("OPTYPE_NAME", "ADD");
					mapThree1.put("TableName", "POS_WAREHOUSE_IMPORT_DETAIL"); 
					// The sync WHERE clause identifies the detail row by receipt id plus goods id,
					// with goods_id concatenated unquoted.
					mapThree1.put("WHERECONDITION", " WHERE imp_id='"+sImpID+"' AND goods_id="+sGoodsId); 
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_IMPORT_DETAIL", "入库时新建入库单", mapThree1, oConn);
		    	
			    // These three ivo keys feed GoodsUtil.getGoodsAVGPrice, so they must be set before
			    // that call. They are overwritten on every loop pass.
			    ivo.set("goods_id", sGoodsId);
				ivo.set("goods_num", sNum);
				ivo.set("buy_price", sPrice);
				String sAVG=GoodsUtil.getGoodsAVGPrice(ivo);//获取每个商品的平均成本价
			    
			    // Counts the existing stock rows for this goods in the warehouse to choose between
			    // updating and inserting.
			    sSql="select count(*)  from  POS_WAREHOUSE_STORAGE where wh_id='"+sWhId+"' and goods_id='"+sGoodsId+"'";
			    oResultSet = DataAccess.query(sSql, oConn);
			    
			    //库存表中已有该商品时更新价格和数量，否则新增库存记录
			    if(oResultSet.next()&&oResultSet.getInt(1)>0){	

			    // Goods prices change only for a non-blank purchase price above zero, e.g. "0"
			    // leaves POS_GOODS untouched while still adding stock.
			    if(sPrice.trim().length()>0&&Double.parseDouble(sPrice)>0)
				{
					  //更新商品表里面的商品价格
						  sSql = "update POS_GOODS set price=" + sSalePrice + ", " + 
								  "last_price=" + sPrice + ",  " + 
								  "avg_price ='"+sAVG+"'" +
								  "where goods_id='" + sGoodsId + "'";
						  // The goods row must exist exactly once, otherwise -600048 aborts the
						  // receipt.
						  if(DataAccess.modify(sSql, oConn)!=1) throw new JException(-600048,"入库时更新该商品的预售价格失败");
						//记录表明细业务
					    	HashMap mapThree2=new HashMap();
							// Queued as an EDIT of the three price columns for this goods id.
							mapThree2.put("TableCloumns", "price,last_price,avg_price");
							mapThree2.put("OPTYPE_NAME", "EDIT");
							mapThree2.put("TableName", "POS_GOODS"); 
							mapThree2.put("WHERECONDITION", " WHERE goods_id='"+sGoodsId+"'");
							DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS", "入库时新建入库单", mapThree2, oConn);
				}
				//开始更新该商品数量
					sSql="update POS_WAREHOUSE_STORAGE set num=num+"+sNum+" where wh_id='"+sWhId+"' and goods_id='"+sGoodsId+"'";
					// Adds the received quantity to the existing stock. If the update does not
					// change exactly one row, a new stock row is inserted and queued as ADD;
					// otherwise an EDIT of num is queued.
					if(DataAccess.modify(sSql, oConn)!=1)
					{
						//控制同步数据的数据根节点
						 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
							    ManagerDataControl.SetCtrolSaasDataStatus(true);
							    ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE", oConn);
						 }	 
						 
						    // The new stock row starts at the received quantity.
						    sSql="insert into POS_WAREHOUSE_STORAGE(wh_id, goods_id, num) values('" + sWhId + "', '" + sGoodsId +"', " + sNum + ")";
							DataAccess.modify(sSql, oConn);
							
							//记录表明细业务
							HashMap mapThree2=new HashMap();
							mapThree2.put("TableCloumns", "wh_id,goods_id,num");
							mapThree2.put("OPTYPE_NAME", "ADD");
							mapThree2.put("TableName", "POS_WAREHOUSE_STORAGE"); 
							mapThree2.put("WHERECONDITION", " WHERE wh_id='"+sWhId+"' and goods_id='"+sGoodsId+"'");
							DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_STORAGE", "更新库存数量", mapThree2, oConn);
					}else
					{
						//记录表明细业务
						 HashMap mapThree2=new HashMap();
						 // Only the num column is reported as changed for the existing stock row.
						 mapThree2.put("TableCloumns", "num");
						 mapThree2.put("OPTYPE_NAME", "EDIT");
						 mapThree2.put("TableName", "POS_WAREHOUSE_STORAGE"); 
						 mapThree2.put("WHERECONDITION", " WHERE wh_id='"+sWhId+"' and goods_id='"+sGoodsId+"'");
						 
						DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "更新库存数量", mapThree2, oConn);
					}
			    }else
			    {
			    	/**
					 * 入库时，更新库存表
					 * @param sWhId 仓库ID
					 * @param sGoodsId 商品编号，
					 * @param sNum 入库数量
					 **/
				    sSql = "insert into  POS_WAREHOUSE_STORAGE (wh_id,goods_id,num) values ('"+sWhId+"','"+sGoodsId+"',"+sNum+") ";
				  	//控制同步数据的数据根节点
					 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
						    // Registers the stock table before the first stock row for this goods
						    // is created.
						    ManagerDataControl.SetCtrolSaasDataStatus(true);
						    ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE", oConn);
					 }	
				   	 // Creates the stock row with the received quantity, e.g. NUM 5 gives num 5.
				   	 DataAccess.modify(sSql, oConn);
					 sSql = "update POS_GOODS set price=" + sSalePrice + ", " + 
							 "last_price=" + sPrice + ",  " + 
							 "avg_price ='"+sAVG+"'" +
							 "where goods_id='" + sGoodsId + "'";
			    }
			    // Closes the per-line count result before the next line reuses the field.
			    oResultSet.close();
			    
			    
	      }
	      /**
		   * 入库后更新 总的商品种类和总的商品金额
		   **/
		   sSql =	"update POS_WAREHOUSE_IMPORT set GOODS_KINDS="+ds.size()+", ALL_GOODS_MONEY="+dbImportMoney+" where imp_id="+sImpID;
		  	
		   DataAccess.modify(sSql, oStatement);
		   
		   //记录表明细业务
			HashMap mapThree1=new HashMap();
			// Queued as an EDIT of the two totals on the header.
			mapThree1.put("TableCloumns", "GOODS_KINDS,ALL_GOODS_MONEY");
			mapThree1.put("OPTYPE_NAME", "EDIT");
			mapThree1.put("TableName", "POS_WAREHOUSE_IMPORT"); 
			mapThree1.put("WHERECONDITION", " WHERE imp_id="+sImpID);
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_IMPORT", "更新库存数量", mapThree1, oConn);
			  
		   // The new receipt id is returned to the caller.
		   ovo.set("IMP_ID", sImpID);
	}
	
		
	/**
	 * 出库
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void outputStorage(String sMethod) throws JException, SQLException
	{
		// Each row is one issued goods line with NUM, GOODS_ID, CHANGE_TYPE, MEMO and goods_name.
		DataSet ds =(DataSet) ivo.get("outputStorageDetail",false,false);//获取保存的商品明细记录
		String sNum="";
		Row row = new Row();
		// Escaped because it is placed inside the SQL literal that looks up the exporter.
		String sMemNo=esc(ivo.getString("STAFF_ID",true,"当前登录用户编号"));
		String sExpId="";                                                                                  //出库ID
	    // Issue number is "EXP" plus the current date-time, with its space replaced by a hyphen.
	    String sExpNo		=	"EXP"+DateUtil.getCurrentDateTime().replace(" ", "-");	//订单号
		String sExpTime		=	DateUtil.getCurrentDateTime().toString(); 											//订单时间
		String sWhId		=	"CK10001";															//仓库ID
	
		  // Same id scheme as receipts: maximum plus one, or 0 when the table is empty.
		  sSql = "select ifnull(max(exp_id),-1)+1 from POS_WAREHOUSE_EXPORT ";
	      oResultSet = DataAccess.query(sSql, oConn);
	      if (oResultSet.next()) {
	          sExpId = oResultSet.getString(1);
	      }
	      oResultSet.close();
	     /**
	      * 写入出库信息表        POS_WAREHOUSE_EXPORT
	      * @param sExpId         ---出库单主键
	      * @param sWhId          ---出库仓库编号
	      * @param sExpNo         ---出库单流水号
	      * @param sExpTime       ---出库单据时间
	      * @param sMemId         ---出库人员
	      **/
	    //控制同步数据的数据根节点
		 if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
			    ManagerDataControl.SetCtrolSaasDataStatus(true);
			    // Registers the issue header table when the control status is 1.
			    ManagerDataControl.controlSaasData("pos_warehouse_export", oConn);
		 }	 
	     // goods_kinds is set up front from the number of input lines. As with receipts, an
	     // unknown staff id yields no row, and -600049 is thrown.
	     sSql =	"insert into pos_warehouse_export (exp_id,wh_id,exp_no,exp_time,exporter,goods_kinds) " +
			     		"select '"+sExpId+"','"+sWhId+"','"+sExpNo+"','"+sExpTime+"',user, "+ds.size()+" from pos_store_staffs where staff_id='"+sMemNo+"'";
	    if(DataAccess.modify(sSql, oConn)!=1) throw new JException(-600049,"出库时新建出库单失败"); 
	    //记录表明细业务
		HashMap mapThree=new HashMap();
		// Sync record for the new issue header, selected by exp_id.
		mapThree.put("TableCloumns", "exp_id,wh_id,exp_no,exp_time,exporter,goods_kinds");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "pos_warehouse_export"); 
		mapThree.put("WHERECONDITION", " WHERE exp_id="+sExpId);
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_export", "插入出库单", mapThree, oConn);
		
		
		for (int i = 0; i < ds.size(); i++) 
	    {
			// A fresh Row per line keeps values from an earlier line out of the next insert.
			row = new Row();
		    sNum				=	((Row)ds.get(i)).getString("NUM");										  	//商品数量
		    String sGoodsId		=	((Row)ds.get(i)).getString("GOODS_ID");										//商品编号
		    String sChangeType	=	((Row)ds.get(i)).getString("CHANGE_TYPE");									//出库类型
		    String sMemo		=   ((Row)ds.get(i)).getString("MEMO");											//备注
		    									
		    row.put("exp_id", sExpId);
		    row.put("goods_id", sGoodsId);
		    
		    row.put("goods_name",((Row)ds.get(i)).getString("goods_name"));	
		    row.put("change_type", sChangeType);

		    
		    row.put("num", sNum);
		    row.put("memo", sMemo);
		  
		   /**
		    * 写入出库明细表     POS_WAREHOUSE_EXPORT_DETAIL
		    * @param  sExpId     ---出库单主键
		    * @param  sGoodsId   ---商品编号
		    * @param  sChangeType---出库类型
		    * @param  sNum       ---出库数量
		    * @param  sMemo      ---备注
		    **/
		    
		    Pattern pattern = Pattern.compile("[0-9]*");                                                    //正则表达式判断出库数量是不是正整数
		    // The pattern [0-9]* accepts only digits, including the empty string. "0" and "12"
		    // pass, while "1.5" or "-2" throw -600050 before the detail row is added.
		    Matcher match = pattern.matcher(sNum);
		    if(!match.matches()){
		    	throw new JException(-600050,"出库数量应该为正整数");
		    }
		    //控制同步数据的数据根节点
		    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1) {
				    // Registers the issue detail table when the control status is 1.
				    ManagerDataControl.SetCtrolSaasDataStatus(true);
				    ManagerDataControl.controlSaasData("pos_warehouse_export_detail", oConn);
			 }	 
		    
		    // Only a negative result from DataAccess.add counts as a failure here.
		    if(DataAccess.add("pos_warehouse_export_detail", row, oConn)<0) throw new JException(-600051,"出库时新建出库单明细出错");
		    
		    //记录表明细业务
			HashMap mapThree1=new HashMap();
			mapThree1.put("TableCloumns", "exp_id,goods_id,goods_name,change_type,num,memo");
			mapThree1.put("OPTYPE_NAME", "ADD");
			mapThree1.put("TableName", "pos_warehouse_export_detail"); 
			// The WHERE clause uses only exp_id, so it selects every detail row of this issue.
			mapThree1.put("WHERECONDITION", " WHERE exp_id="+sExpId); 
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_export_detail", "插入出库单", mapThree1, oConn);
		    
		    
		   /**
			 * 出库时，更新库存表
			 * @param sWhId 仓库ID
			 * @param sGoodsId 商品编号，
			 * @param sNum 出库数量
			 **/
		    sSql = "update pos_warehouse_storage set num=num-"+sNum+"   where wh_id='"+sWhId+"' and goods_id ='"+sGoodsId+"'";
		    // Subtracts the issued quantity from the stock row. Without a stock row for this goods
		    // the update changes no rows, and -600052 is thrown.
		    if(DataAccess.modify(sSql, oConn)!=1) throw new JException(-600052,"出库时更新库存数量失败");
		    
		    //记录表明细业务
			HashMap mapThree2=new HashMap();
			// Queued as an EDIT of num on the stock row.
			mapThree2.put("TableCloumns", "num");
			mapThree2.put("OPTYPE_NAME", "EDIT");
			mapThree2.put("TableName", "pos_warehouse_storage"); 
			mapThree2.put("WHERECONDITION", " WHERE wh_id='"+sWhId+"' and goods_id ='"+sGoodsId+"'");

			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_warehouse_storage", "插入出库单", mapThree2, oConn);
		    
	    }
		
		// The new issue id is returned to the caller.
		ovo.set("EXP_ID", sExpId);
	} 
	
	
	//递归拿出分类的所有子类ID
	private void getCategoryIds(String sGoodsTypeId,Statement st,StringBuffer sbIds) throws JException, SQLException{
		//当前分类ID
		String sSql = "select type_id from POS_GOODS_TYPE where fathor_id='" + sGoodsTypeId+ "'";
		// Appends this id as a quoted list entry, comma-separated after the first, then recurses
		// depth-first into its children. Example: A with children B and C yields 'A','B','C'.
		oResultSet = DataAccess.query(sSql,st);
		if(sbIds.toString().length()!=0){
		sbIds.append(",'" + sGoodsTypeId + "'");
		}else{
			sbIds.append("'" + sGoodsTypeId + "'");
		}
		// Child ids are copied out before recursing, because each recursive call reassigns the
		// shared oResultSet field.
		DataSet t = new DataSet();
		while (oResultSet.next()) {
			t.add(oResultSet.getString("type_id"));
		}
		for (int i = 0; i < t.size(); i++) {
		String sTypeId = t.get(i).toString();
		getCategoryIds(sTypeId, st, sbIds);
		}

		}
	
	
	
	
	/**
	  * 库存查询
	  * @param sMethod
	  * @throws JException
	 * @throws SQLException 
	  */
	public void queryStorage(String sMethod) throws JException, SQLException 
	{
		DataSet ds=new DataSet();
		// This statement is used by several branches and by queryParentType, and it is closed at
		// the end of the method.
		oStatement	=DBConn.createStatement(oConn);
		// The action selects one of four query modes; any other value falls through to the paged
		// goods listing.
		String sAction=ivo.getString("action",false,"动作参数");
		System.out.println("WWWEEEEEAction="+sAction);
		if(sAction.equals("queryOutputStorage"))
		{
			// The value "-1" means no bar-code filter.
			String sCode=esc(ivo.getString("BAR_CODE", false,"条形码或者易记码"));
			String sTypeId=esc(ivo.getString("TYPE_ID", false,"商品分类编号"));
			sSql="select a.goods_id,a.goods_name,a.unit,\n"+
				" a.bar_code,a.shortcut_code,b.num, c.type_name \n"+
				"   from  POS_GOODS  a  left join POS_WAREHOUSE_STORAGE  b\n"+
				" on a.goods_id =b.goods_id left join pos_goods_type c \n"+
				" on a.type_id =c.type_id where 1=1 ";
			if(!sCode.equals("-1"))
			{
				// Matches the bar code or the shortcut code exactly.
				sSql +=
				"\n and a.bar_code='"+sCode+"' or a.shortcut_code='"+sCode+"'";
			}
			// An empty or null type id adds no category filter.
			if(sTypeId!=null&&!sTypeId.equals(""))
			{
				sSql +="\n  and a.type_id='"+sTypeId+"' ";
			}
			oResultSet=DataAccess.query(sSql, oStatement);
			Row oRow=new Row();
			while(oResultSet.next())
			{
				oRow=new Row();
				oRow.put("GOODS_ID", oResultSet.getString("goods_id"));
				oRow.put("GOODS_NAME", oResultSet.getString("goods_name"));
				oRow.put("UNIT", oResultSet.getString("unit"));
				// Goods without a stock row come back with NULL num, which getDouble reads as 0.0,
				// so NUM shows 0.
				oRow.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"),"0"));
				oRow.put("BAR_CODE", oResultSet.getString("bar_code"));
				oRow.put("SHORTCUT_CODE", oResultSet.getString("shortcut_code"));
				oRow.put("type_name", oResultSet.getString("type_name"));
				ds.add(oRow);
			}
			// This branch does not set ovo itself; the assignment at the end of the method returns
			// its rows as "storage".
			LogUtil.println(ds);
			oResultSet.close();
		}else if(sAction.equals("querySingleStorage")) //查询单个商品的库存
		{
			
			// Exact match against goods id, shortcut code or bar code. The inner join to
			// POS_GOODS_TYPE drops goods whose type id has no category row.
			String sKeyWords=esc(ivo.getString("key_words", true,"查询关键字"));
			sSql="select   tab2.goods_id,  tab2.goods_name,tab2.bar_code,tab2.shortcut_code,\n"+
				"   tab2.price ,tab2.unit, tab2.type_id, tab3.type_name, \n"+
				" tab1.num,   tab2.LAST_PRICE as BUY_PRICE \n"+
				"   from  POS_GOODS  tab2  left join POS_WAREHOUSE_STORAGE  tab1\n"+
				" on tab1.goods_id = tab2.goods_id\n"+
				" join  POS_GOODS_TYPE tab3  on  tab2.type_id=tab3.type_id \n"+
				" where ( tab2.goods_id='"+sKeyWords+"'" +
				"or tab2.shortcut_code ='"+sKeyWords+"' or tab2.bar_code='"+sKeyWords+"' )";
			ds=new DataSet();
			oResultSet=DataAccess.query(sSql,oConn);
			Row oRow=new Row();
			while(oResultSet.next())
			{
				oRow=new Row();
				oRow.put("GOODS_ID", oResultSet.getString("goods_id"));
				oRow.put("GOODS_NAME", oResultSet.getString("goods_name"));
				// Set to "0" first and replaced by the LAST_PRICE value further down. ON_SELL_NUM
				// and GOODS_SOURCE are always "0".
				oRow.put("PERCHASING_PRICE", "0");
				oRow.put("PRICE", oResultSet.getString("price"));
				oRow.put("UNIT", oResultSet.getString("unit"));
				oRow.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"),"0"));
				oRow.put("TYPE_ID", oResultSet.getString("type_id"));
				oRow.put("TYPE_NAME", oResultSet.getString("type_name"));
				oRow.put("ON_SELL_NUM", "0");
				oRow.put("GOODS_SOURCE", "0");
				oRow.put("BAR_CODE", oResultSet.getString("bar_code"));
				oRow.put("SHORTCUT_CODE", oResultSet.getString("shortcut_code"));
				oRow.put("PERCHASING_PRICE", oResultSet.getString("buy_price"));
				ds.add(oRow);
			}
			oResultSet.close();
			ovo.set("storage", ds);
		}else if(sAction.equals("queryByType"))
		{
			// "all" lists every goods item. Any other value keeps goods in that category or its
			// direct children only, one level deep, unlike the recursive filter of the paged
			// listing.
			String sType=esc(ivo.getString("type", "all"));
			
			//按照商品的分类来查询，一次查询一个分类的所有孩子
			sSql="select tab2.goods_id,  tab2.goods_name,tab2.bar_code,tab2.shortcut_code,\n"+
				" tab2.price ,tab2.unit, tab2.type_id, tab3.type_name, \n"+
				" tab1.num,tab2.LAST_PRICE as BUY_PRICE ,\n"+
				" tab2.goods_type,\n"+
				" tab2.brand,\n"+
				" tab2.store_goods,\n"+
				" tab2.max_store,tab2.min_store,tab4.title\n"+
				"   from  POS_GOODS  tab2  left join POS_WAREHOUSE_STORAGE  tab1\n"+
				" on tab1.goods_id = tab2.goods_id\n"+
				" join POS_GOODS_TYPE tab3  on  tab2.type_id=tab3.type_id \n"+
				" left join pos_printers tab4 on  tab2.outer_goods=tab4.printer_id";
	
			if(!sType.equals("all"))
			{
				sSql+=" where (tab3.type_id='"+sType+"'  or tab2.type_id in "+
					"(select type_id from pos_goods_type pgt where pgt.fathor_id='"+sType+"') )";
			}
			ds=new DataSet();
			oResultSet=DataAccess.query(sSql,oConn);
			Row oRow=new Row();
			while(oResultSet.next())
			{
				oRow=new Row();
				oRow.put("GOODS_ID", oResultSet.getString("goods_id"));
				oRow.put("GOODS_NAME", oResultSet.getString("goods_name"));
				oRow.put("PERCHASING_PRICE", "0");
				oRow.put("PRICE", oResultSet.getString("price"));
				oRow.put("UNIT", oResultSet.getString("unit"));
				oRow.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"),"0"));
				oRow.put("TYPE_ID", oResultSet.getString("type_id"));
				oRow.put("TYPE_NAME", oResultSet.getString("type_name"));
				oRow.put("ON_SELL_NUM", "0");
				oRow.put("GOODS_SOURCE", "0");
				oRow.put("BAR_CODE", oResultSet.getString("bar_code"));
				oRow.put("SHORTCUT_CODE", oResultSet.getString("shortcut_code"));
				oRow.put("PERCHASING_PRICE", oResultSet.getString("buy_price"));
				ds.add(oRow);
			}
			
			for(int i=0;i<ds.size();i++)
			{
				//读取商品的推荐和折扣促销数量
				Row goods = (Row) ds.get(i);
				String sGoodsId=goods.getString("goods_id");
				// Promotions with PROM_ZONE 1 and PROM_TYPE 1 are counted as recommend, and those
				// with PROM_TYPE 2 as Discount, per goods id.
				sSql="select count(*) as recommend  from   POS_PROMOTIONS_COMPLEX c where "+
				"c.PROM_ZONE_ID=" + sGoodsId+ " and PROM_ZONE=1 and PROM_TYPE=1";
				oResultSet=DataAccess.query(sSql, oStatement);
				if(oResultSet.next())
				{
					goods.put("recommend", oResultSet.getString("recommend"));
				}
				
				sSql="select count(*) as Discount from   POS_PROMOTIONS_COMPLEX c where "+
				" c.PROM_ZONE_ID=" + sGoodsId+ " and PROM_ZONE=1 and PROM_TYPE=2";
				oResultSet=DataAccess.query(sSql, oStatement);
				if(oResultSet.next())
				{
					goods.put("Discount", oResultSet.getString("Discount"));
				}
				
				// Writes the enriched row back at its index.
				ds.set(i, goods);
			}
			oResultSet.close();
			ovo.set("storage", ds);
		}else{
			
			// Keyword is optional; null or empty skips the text filter.
			String sKeyWords=esc(ivo.getString("key_words", null));
			String sPageNum=ivo.getString("page","1");
			// Parsed and re-rendered, so a non-numeric page size throws NumberFormatException
			// before any SQL is built.
			String sPageSize=String.valueOf(Integer.parseInt(ivo.getString("num","100")));
			// 0 lists all goods, while 1 and 2 restrict to that status.
			String sGoodsStatus=ivo.getString("goods_status","0");//速销商品状态   0全部  1启用  2停用
			String sGoodsType=ivo.getString("type", "-1");//商品分类搜索
			// Row offset for LIMIT, e.g. page 3 with size 100 starts at row 200.
			int iBegin=(Integer.parseInt(sPageNum)-1)*Integer.parseInt(sPageSize);
			
		// Correlated subqueries count the recommend and Discount promotions for each goods item
		// within the same query.
		sSql="select   tab2.goods_id,tab2.status,  tab2.goods_name,tab2.bar_code,tab2.shortcut_code,\n"+
				"   tab2.price ,tab2.unit, tab2.type_id, tab3.type_name, \n"+
				" ifnull(tab2.goods_type,1) as goods_type, tab2.brand, tab2.store_goods,tab2.max_store,tab2.min_store,\n"+
				" tab1.num,   tab2.LAST_PRICE as BUY_PRICE,tab4.title ,tab4.PRINTER_IP ,\n"+
				" (select count(*) from   POS_PROMOTIONS_COMPLEX c where tab2.goods_id=c.PROM_ZONE_ID and PROM_ZONE=1 and PROM_TYPE=1) as recommend,"+
				"(select count(*) from   POS_PROMOTIONS_COMPLEX c where tab2.goods_id=c.PROM_ZONE_ID and PROM_ZONE=1 and PROM_TYPE=2) as Discount \n"+
				"   from  POS_GOODS  tab2  left join POS_WAREHOUSE_STORAGE  tab1\n"+
				" on tab1.goods_id = tab2.goods_id\n"+
				" join  POS_GOODS_TYPE tab3  on  tab2.type_id=tab3.type_id \n"+
				" left join pos_printers tab4 on  tab2.outer_goods=tab4.printer_id";
		// Starting with 1=1 lets every later clause begin with "and".
		String sWhere=" where 1=1 ";
		if(!sGoodsType.equals("-1"))
		{
			//查询该分类及其所有子分类的type_id
			StringBuffer sbIds = new StringBuffer();
			// Builds the quoted id list of the chosen category and all its descendants for the IN
			// clause.
			getCategoryIds(sGoodsType, oStatement,sbIds);
			sWhere += "and  tab3.type_id in ("+sbIds.toString()+")";
		}
		  // Example keyword "ab": bar code equal to "ab", shortcut ending in "ab", py starting
		  // with "AB", or name containing "ab". A status other than 0, 1 or 2 appends no LIMIT, so
		  // every match is returned.
		  if (sKeyWords != null && !sKeyWords.equals("")) {
			
			  if(sGoodsStatus.equals("0"))
			  {
				  
				  sWhere +="\n  and (tab2.bar_code = '"+sKeyWords+"'"
						+" or tab2.shortcut_code like '%"+sKeyWords+"' or tab2.py like '"+sKeyWords.toUpperCase()+"%'"
							+" or tab2.goods_name like '%"+sKeyWords+"%' )" + " limit " + iBegin + " ," + sPageSize;         							
			  }else if(sGoodsStatus.equals("1")){
				  
				  sWhere +="\n  and tab2.status=1 and ( "+
						  " tab2.bar_code = '"+sKeyWords+"'"
							+" or tab2.shortcut_code like '%"+sKeyWords+"' or tab2.py like '"+sKeyWords.toUpperCase()+"%'"
							+" or tab2.goods_name like '%"+sKeyWords+"%')" + " limit " + iBegin + " ," + sPageSize;         																	  
			  }else if(sGoodsStatus.equals("2")){
				  
				  sWhere +="\n  and tab2.status=2 and (tab2.bar_code = '"+sKeyWords+"'"
						+" or tab2.shortcut_code like '%"+sKeyWords+"' or tab2.py like '"+sKeyWords.toUpperCase()+"%'"
							+" or tab2.goods_name like '%"+sKeyWords+"%')" + " limit " + iBegin + " ," + sPageSize;         																	  
			  }
		
					 

		  }else {
			  
			  // Without a keyword, rows are ordered by category, then name, before paging.
			  if(sGoodsStatus.equals("0"))
			  {
				  sWhere+="  order by tab3.type_id asc, tab2.goods_name asc " + " limit " + iBegin + " ," + sPageSize;
			  }else if(sGoodsStatus.equals("1")){
				  
				  sWhere+=" and tab2.status=1  order by tab3.type_id asc, tab2.goods_name asc " + " limit " + iBegin + " ," + sPageSize;
			  }else if(sGoodsStatus.equals("2")){
				  
				  sWhere+=" and tab2.status=2  order by tab3.type_id asc, tab2.goods_name asc "+ " limit " + iBegin + " ," + sPageSize;
			  }
		
		}
		
			System.out.println(sSql+sWhere);
			oResultSet=DataAccess.query(sSql+sWhere, oStatement);     //查询商品信息
			Row oRow=new Row();
			ArrayList goodsidList = new ArrayList();
			while(oResultSet.next())
			{
				oRow=new Row();
				oRow.put("GOODS_TYPE", oResultSet.getString("goods_type"));
				
				// store_goods "0" shows 否 and "1" shows 是; other values leave STORE_GOODS unset.
				if(oResultSet.getString("store_goods").equals("0"))
				{
					oRow.put("STORE_GOODS", "否");
				}else if(oResultSet.getString("store_goods").equals("1"))
				{
					oRow.put("STORE_GOODS", "是");
				}//0否 1是
				oRow.put("BRAND", oResultSet.getString("brand"));//品牌
				oRow.put("TITLE", oResultSet.getString("title"));//外带打印机
				// NULL min or max store values read as 0.
				oRow.put("MIN_STORE", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("min_store"),"0"));
				oRow.put("MAX_STORE", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("max_store"),"0"));
				oRow.put("GOODS_ID", oResultSet.getString("goods_id"));
				goodsidList.add(oRow.get("GOODS_ID"));
				oRow.put("GOODS_NAME", oResultSet.getString("goods_name"));
				oRow.put("PERCHASING_PRICE", "0");
				oRow.put("PRICE", oResultSet.getString("price"));
				oRow.put("UNIT", oResultSet.getString("unit"));
				oRow.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"),"0"));
				oRow.put("TYPE_ID", oResultSet.getString("type_id"));
				oRow.put("TYPE_NAME", oResultSet.getString("type_name"));
				oRow.put("ON_SELL_NUM", "0");
				oRow.put("STATUS", oResultSet.getString("STATUS"));//1,启用，2,停用，3赠送
				oRow.put("GOODS_SOURCE", "0");
				oRow.put("BAR_CODE", oResultSet.getString("bar_code"));
				oRow.put("SHORTCUT_CODE", oResultSet.getString("shortcut_code"));
				oRow.put("PERCHASING_PRICE", oResultSet.getString("buy_price"));
				ds.add(oRow);
			}
			
			//在这个地方读取商品属性信息，里面包含了读取商品的图片信息
			for(int i=0;i<ds.size();i++)
			{
				// Second pass per goods: it adds BIG_IMG_PATH and SMALL_IMG_PATH attributes under
				// their attr_type names and re-counts the promotions.
				Row goods = (Row) ds.get(i);
				String sGoodsId=goods.getString("goods_id");
				//1,获取商品图片信息
				sSql="select attr_value, attr_type from POS_GOODS_ATTRIBUTE where goods_id='"+sGoodsId+"' and attr_type in('BIG_IMG_PATH','SMALL_IMG_PATH')";
				oResultSet=DataAccess.query(sSql, oStatement);
				while(oResultSet.next())
				{
					goods.put(oResultSet.getString("attr_type"), oResultSet.getString("attr_value"));
				}
				
				//读取商品的推荐和折扣促销数量
				sSql="select count(*) as recommend  from   POS_PROMOTIONS_COMPLEX c where "+
				"c.PROM_ZONE_ID=" + sGoodsId+ " and PROM_ZONE=1 and PROM_TYPE=1";
				oResultSet=DataAccess.query(sSql, oStatement);
				if(oResultSet.next())
				{
					goods.put("recommend", oResultSet.getString("recommend"));
				}
				
				sSql="select count(*) as Discount from   POS_PROMOTIONS_COMPLEX c where "+
				" c.PROM_ZONE_ID=" + sGoodsId+ " and PROM_ZONE=1 and PROM_TYPE=2";
				oResultSet=DataAccess.query(sSql, oStatement);
				if(oResultSet.next())
				{
					goods.put("Discount", oResultSet.getString("Discount"));
				}

				// Goods listed in comm_system_table_reserved_fields with the type 商品属性价格 have
				// GOODS_TYPE replaced by "5".
				sSql="select key_value from  comm_system_table_reserved_fields where key_value='"+sGoodsId+"' and type='商品属性价格' and table_name='POS_GOODS'";
				oResultSet=DataAccess.query(sSql, oStatement);
				if(oResultSet.next())
				{
					goods.put("GOODS_TYPE", "5");
				}
				ds.set(i, goods);
			}
			//在这里，把每个商品所属的总父类型给分别取出来
			DBConn.close(oResultSet);
			
			// Third pass: each row's category chain is fetched, and the category names are placed
			// by level.
			if(ds!=null&&ds.size()>0)
			{
				for(int i=0;i<ds.size();i++)
				{
					Row row=(Row)ds.get(i);
					// Results arrive through ovo under "goodstypes" rather than as a return value,
					// so they are read right after the call.
					queryParentType(row.getString("TYPE_ID"));//取出各个当前分类的父分类
					DataSet goodstypesSet=(DataSet)ovo.get("goodstypes");
					if(goodstypesSet!=null&&goodstypesSet.size()>0)
					{
						for(int v=0;v<goodstypesSet.size();v++)
						{
							Row goodstypesRow=(Row)goodstypesSet.get(v);
							// The level comes from the last character of each TYPE_ID in the
							// chain. Example: an id ending in 2 fills SECOND_TYPE_NAME; endings
							// other than 1 to 4 are ignored.
							if(goodstypesRow.getString("TYPE_ID").substring(goodstypesRow.getString("TYPE_ID").length()-1, goodstypesRow.getString("TYPE_ID").length()).equals("1"))
							{
								row.put("FIRST_TYPE_NAME", goodstypesRow.getString("TYPE_NAME"));
							}else if(goodstypesRow.getString("TYPE_ID").substring(goodstypesRow.getString("TYPE_ID").length()-1, goodstypesRow.getString("TYPE_ID").length()).equals("2"))
							{
								row.put("SECOND_TYPE_NAME", goodstypesRow.getString("TYPE_NAME"));
							}else if(goodstypesRow.getString("TYPE_ID").substring(goodstypesRow.getString("TYPE_ID").length()-1, goodstypesRow.getString("TYPE_ID").length()).equals("3"))
							{
								row.put("THIRD_TYPE_NAME", goodstypesRow.getString("TYPE_NAME"));
							}else if(goodstypesRow.getString("TYPE_ID").substring(goodstypesRow.getString("TYPE_ID").length()-1, goodstypesRow.getString("TYPE_ID").length()).equals("4"))
							{
								row.put("FOURTH_TYPE_NAME", goodstypesRow.getString("TYPE_NAME"));
							}
						}
					}
					
				}
			}
		}
		// Closes the statement opened at the start; queryParentType relies on it and ran before
		// this point.
		DBConn.close(oStatement);
		// Sets "storage" for every branch, including the ones that already set it.
		ovo.set("storage", ds);
	}
	
	
    
   /**
	 * 取出分类所属上级
	 * @param typeID
	 * @throws JException 
	 * @throws SQLException 
	 */
	public void queryParentType(String typeID) throws JException, SQLException{
		
		// Created on first use and kept across calls.
		if(goodsTypeDS==null){
			
			goodsTypeDS=new DataSet();
		}
		
		
		// Uses the inherited oStatement, which must already be open; queryStorage opens it before
		// calling here.
		sSql="select * from POS_GOODS_TYPE where TYPE_ID='"+typeID+"'";
		oResultSet=DataAccess.query(sSql, oStatement);
		while(oResultSet.next()){
			
			Row row=new Row();
			row.put("TYPE_ID", oResultSet.getString("TYPE_ID"));
			row.put("FATHOR_ID", oResultSet.getString("FATHOR_ID"));
			row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
			
			goodsTypeDS.add(row);
			// FATHOR_ID "-1" marks a root category. The chain gathered so far is copied to ovo and
			// the accumulator is cleared. Example: C under B under A gives goodstypes [C, B, A].
			if(oResultSet.getString("FATHOR_ID").equals("-1"))
			{
				ovo.set("goodstypes", goodsTypeDS.clone());
				goodsTypeDS.clear();
				break;
			}
			String sFathorId=row.getString("FATHOR_ID");
			// The result set is closed and the method returns after recursing, because the
			// recursive call reassigns the shared result-set field.
			DBConn.close(oResultSet);
			queryParentType(sFathorId);
			return;
		}
		DBConn.close(oResultSet);
	}
	
	/**
	 * 推送前消息，如果库存表中拥有商品 ，并且保质期小于有效期 即视该商品过期
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException 
	 */
	public void queryExpiredGoods(String sMethod) throws JException, SQLException {
		
		// Warning lead time in days from the system settings; it stays 0 when the setting is
		// absent.
		sSql ="select BUSI_CODE_SET from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE='EZPOS_MANAGE' AND BUSI_CODE='EXPIRATION_WARN_DAYS'";
		oResultSet=DataAccess.query(sSql, oStatement);
		double warnDays = 0;
		if(oResultSet.next()){
			
			warnDays=Double.parseDouble(oResultSet.getString("BUSI_CODE_SET"));
		}
		
		// For each goods item, the total received quantity, one production_date and shelf_life
		// from its receipt lines, and the total issued quantity through a LEFT JOIN.
		sSql = "select * from (select goods_id as import_good_id,goods_name as import_goods_name," +
				"sum(num)as import_num,production_date,shelf_life from POS_WAREHOUSE_IMPORT_DETAIL GROUP BY goods_id) a" +
				" LEFT JOIN\t(select goods_id as export_good_id,goods_name as export_goods_name,sum(NUM) AS export_num" +
				" from POS_WAREHOUSE_EXPORT_DETAIL GROUP BY goods_id) b\tON a.import_good_id=b.export_good_id "; 
		
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet warnGoodsDs = new DataSet();
		while(oResultSet.next()){
			// Missing totals, such as goods never issued, count as 0, so only stock still on hand
			// is checked.
			double importNum = Double.parseDouble(oResultSet.getString("import_num")==null?"0":oResultSet.getString("import_num"));
			double exportNum = Double.parseDouble(oResultSet.getString("export_num")==null?"0":oResultSet.getString("export_num"));
			//若入库的商品所剩的数量大于0,那么比较保质期和生产日期
			if(importNum - exportNum > 0 && oResultSet.getString("production_date")!= null){
				
				//当前日期
				Calendar calendar = Calendar.getInstance();
				// Both dates are parsed with a day-only pattern, so the difference below is in
				// whole days.
				Date currentDate = DateUtil.toDate(DateUtil.getCurrentDateTime(),"yyyy-MM-dd");
				calendar.setTime(currentDate);
				long currentTime = (calendar.getTimeInMillis());
				
				//生产日期
				Date productionDate = DateUtil.toDate(oResultSet.getString("production_date"),"yyyy-MM-dd");
				calendar.setTime(productionDate);
				long productionTime = (calendar.getTimeInMillis());
				//计算出当天的日期已经过日期多少天
				long days = (currentTime - productionTime)/(1000 * 60 * 60 * 24);
				// Example: produced 170 days ago, shelf life 180 and warning 15 give 170 − 180 +
				// 15 = 5, which is at least 0, so the goods item is flagged. shelf_life must be an
				// integer string, or parseLong throws.
				double overDays = days - Long.parseLong(oResultSet.getString("shelf_life")) + warnDays;
				if(overDays >= 0){
					Row row = new Row();
					row.put("goods_id", oResultSet.getString("import_good_id"));
					row.put("goods_name", oResultSet.getString("import_goods_name"));
					warnGoodsDs.add(row);
				}
			}
		}
		// Returns the flagged goods ids and names as "warnGoodsDs".
		ovo.set("warnGoodsDs", warnGoodsDs);
		DBConn.close(oResultSet);
	}
}
