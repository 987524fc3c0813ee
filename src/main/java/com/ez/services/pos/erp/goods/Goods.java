/*
 * Manages the point-of-sale goods catalogue: adding, editing, deleting and shelving goods, their
 * attribute rows, member prices, promotions and score exchanges, plus lookups of goods, stock and
 * sales figures. Each entry point reads its input from ivo, builds SQL into sSql, runs it through
 * DataAccess on oConn or oStatement, and puts results into ovo. Most writes are paired with a
 * DataSynchronous.saveWaitingSynchronoursData call carrying a map of table name, ADD/EDIT/DELETE
 * operation, column list and WHERE text, recorded right after the write. Before many inserts
 * ManagerDataControl is asked for its status and, when it returns 1, switched on and called for
 * the target table. updateGoods delegates to setGoodsMemberPrice and setPromotion, and
 * queryGoodsInfo uses getGoodsRelationInfo.
 */
package com.ez.services.pos.erp.goods;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.common.Keys;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.order.promotion.calculate.Member;
import com.ez.services.pos.util.PinYin;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Each public instance method taking a String is a service entry point; ivo, ovo, oConn, sSql,
 * oResultSet and oStatement are not declared here and come from Service, so entry points on one
 * instance share them and each overwrites what the last step left in sSql and oResultSet.
 */
public class Goods extends Service{

	
	/**
	 * 增加商品
	 * @exception JException 当输入参数非法或数据库错误
	 * @return 无
	 * @see requestformat
	 * <root>
	 * <request>
			<field  name='goods'		type='Row'/>
			<row>
				<field  name='type_id'				type='String' desc='分类编号' remark='可以为空'/>
				<field  name='goods_name'			type='String' desc='商品名' remark='不可以为空'/>
				<field  name='bar_code'			type='String' desc='条形码' remark='可以为空'/>
				<field  name='price'					type='String' desc='商品售价' remark='不可以为空'/>
				<field  name='unit'						type='String' desc='计量单位' remark='可以为空'/>
				<field  name='num'						type='String' desc='初始化数量' remark='可以为空'/>
				<field  name='status'					type='String' desc='商品状态' remark='不可以为空'/>
				<field  name='PERCHASING_PRICE' type='String' desc='初始化成本' remark='可以为空'/>
				<field  name='SHORTCUT_CODE' type='String' desc='易记码' remark='可以为空'/>
				<field  name='BIG_IMG_PATH' type='String' desc='原始图片地址' remark='可以为空'/>
				<field  name='SMALL_IMG_PATH' type='String' desc='缩略图片地址' remark='可以为空'/>
				<field  name='PRODUCTION_DATE' type='String' desc='生产日期' remark='可以为空'/>
				<field  name='SHELF_LIFE' type='String' desc='商品保质期' remark='可以为空'/>
				<field  name='PRINTER_IP' type='String' desc='打印机的IP地址或者打印机id' remark='可以为空'/>
					</row>
				</field>
			</request>
		</root>
	 * 
	 */
	public void addGoods(String sMethod) throws JException, SQLException {
		// All fields come from the single goods Row; blank optional fields are mostly stored as
		// given, with MIN_STORE, the printer, the image paths and NUM handled specially below.
		Row oGoods = (Row) ivo.get("goods", false, false);
		
		// The new goods_id is the current time of day as HHmmss with any spaces stripped, so
		// adding at 14:05:09 yields 140509; it is six digits and carries no date part.
		String sGoodsNo =DateUtil.getCurrentDateTime("HHmmss").toString().replace(" ", "");
		String sShortcutCode= oGoods.getString("SHORTCUT_CODE");
		String sGoodsName = oGoods.getString("GOODS_NAME");
		String sCategoryNo = oGoods.getString("TYPE_ID");
		String sCode = oGoods.getString("BAR_CODE"); // 条形码
		String sPrice = oGoods.getString("PRICE");
		String sUnit = oGoods.getString("UNIT");
		String sStatus = oGoods.getString("STATUS");
		String sNum = oGoods.getString("NUM");
		String sBuyPrice = oGoods.getString("PERCHASING_PRICE");
		String sBrand = oGoods.getString("brand");
		String sCostType = oGoods.getString("cost_type");
		String sMaxStore = oGoods.getString("max_store");
		String sMinStore = oGoods.getString("min_store");
		String sNote = oGoods.getString("notes");
		String sGoodsType = oGoods.getString("goods_type");
		String sStoreGoods = oGoods.getString("store_goods");
		String sBigImgSrc=oGoods.getString("BIG_IMG_PATH");
		String sSmallImgSrc=oGoods.getString("SMALL_IMG_PATH");
		String sProductionDate=oGoods.getString("PRODUCTION_DATE");
		String sShelfLife=oGoods.getString("SHELF_LIFE");
		String sPrintIp=oGoods.getString("PRINTER_IP");
		
		
	
		
		// PY holds the pinyin index string of the goods name; updateGoods recomputes it the same
		// way on every edit.
		String py=PinYin.getPYIndexStr(sGoodsName,true); 
		//先检查商品条形码和速记码是否已经存在
		sSql = "select count(*) as NUM from pos_goods where (bar_code='"+esc(sCode)+"' and length(bar_code)>0 )"+
					"or (shortcut_code='"+esc(sShortcutCode)+"' and length(shortcut_code)>0)";
		 // The count matches rows whose bar code equals the new bar code or whose shortcut code
		 // equals the new shortcut code; the length()>0 clauses keep two goods that both have
		 // empty codes from counting as duplicates, and values pass through esc so an embedded
		 // quote is doubled.
		 oResultSet = DataAccess.query(sSql, oConn);
		 boolean bExist=false;
		 // Any count of one or more sets bExist, which makes the method throw -600072 before
		 // anything is written.
		 if (oResultSet.next() ) {
			 int iNum=oResultSet.getInt("NUM");
			 if(iNum>=1)
				  bExist =true;
		 }
		 
		 oResultSet.close();
		 if(bExist)
				throw new JException(-600072,"系统中已经存在相同的条形码或者易记码");
		
		// The insert row: last_price and avg_price both start at the purchasing price, and
		// MIN_STORE falls back to 1 when the request leaves it null or empty.
		Row oGoods1 = new Row();
		oGoods1.put("goods_id", sGoodsNo);
		oGoods1.put("shortcut_code", sShortcutCode);
		oGoods1.put("goods_name", sGoodsName);
		oGoods1.put("type_id", sCategoryNo);
		oGoods1.put("bar_code", sCode);
		oGoods1.put("price", sPrice);
		oGoods1.put("unit", sUnit);
		oGoods1.put("status", sStatus);
		oGoods1.put("last_price", sBuyPrice);
		oGoods1.put("BRAND", sBrand);
		oGoods1.put("MAX_STORE", sMaxStore);
		oGoods1.put("MIN_STORE", sMinStore == null || sMinStore.equals("") ? 1
				: sMinStore);
		oGoods1.put("NOTES", sNote);
		oGoods1.put("PRINTER_IP", sPrintIp);
		
		oGoods1.put("GOODS_TYPE", sGoodsType);
		oGoods1.put("STORE_GOODS", sStoreGoods);
		oGoods1.put("COST_TYPE", sCostType);
		oGoods1.put("PY",py);
		oGoods1.put("PRODUCTION_DATE",sProductionDate);
		oGoods1.put("SHELF_LIFE",sShelfLife);
		oGoods1.put("avg_price", sBuyPrice);
		//成本计算方式固定为2（平均进货价格）
		oGoods1.put("cost_type", "2");
		// When ManagerDataControl reports status 1 it is switched on and told about pos_goods
		// before the insert; the same check precedes the later inserts into the other tables.
		if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
			  ManagerDataControl.SetCtrolSaasDataStatus(true);
			  ManagerDataControl.controlSaasData("pos_goods",this.oConn);
		  }
		 
		// Anything other than exactly one inserted row aborts with -600071, so no sync record,
		// attributes or stock are written for the goods.
		if (DataAccess.add("pos_goods", oGoods1, oConn) != 1) {
			throw new JException(-600071, "添加商品失败");
		}
		
		//同步增加商品
		Map mapThree = new HashMap();
		// Sync record for the new row: TableCloumns names the columns to carry and WHERECONDITION
		// selects the row by the generated goods_id.
		mapThree.put("TableCloumns", "goods_id,shortcut_code,goods_name,type_id,bar_code,price,unit,status,last_price,avg_price "+
				",COST_TYPE ,BRAND,Outer_goods,GOODS_TYPE,STORE_GOODS,MAX_STORE,MIN_STORE,NOTES,PY");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "pos_goods");
		mapThree.put("WHERECONDITION"," WHERE goods_id=\'" +sGoodsNo +  "'" );
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"ADDpos_goods", "增加商品", mapThree, oConn);
		
		
		// A printer is linked only when PRINTER_IP is non-empty: any existing PRINTER_IP attribute
		// for this goods is deleted, then a new one inserted, each step followed by its own sync
		// record in the same order as the writes.
		if(sPrintIp!=null && !sPrintIp.equals("")){
			//先删除该商品参数信息表中已经该商品设置的打印机信息
			sSql = "delete from POS_GOODS_ATTRIBUTE where goods_id='" + sGoodsNo+ "'" +" and attr_type='PRINTER_IP'";
			DataAccess.modify(sSql,oConn);
			//同步该商品的打印机信息
			HashMap mapThree1 = new HashMap();
			mapThree1.put("OPTYPE_NAME", "DELETE");
			mapThree1.put("TableName", "POS_GOODS_ATTRIBUTE");
			mapThree1.put("WHERECONDITION", " WHERE goods_id='" + sGoodsNo+ "'"+" and attr_type='PRINTER_IP'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"DELETEPOS_GOODS_ATTRIBUTE", "打印机ip到商品属性表", mapThree1, oConn);
			//查看pos_goods_attribute是否被记录开启
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_GOODS_ATTRIBUTE", this.oConn);
			}
			Row oGoodsAttr=new Row();
			oGoodsAttr.put("GOODS_ID", sGoodsNo);
			oGoodsAttr.put("ATTR_TYPE", "PRINTER_IP");
			oGoodsAttr.put("ATTR_VALUE", sPrintIp);
			
			DataAccess.add("POS_GOODS_ATTRIBUTE",oGoodsAttr, oConn);
			Map map = new HashMap();
			map.put("TableCloumns", "GOODS_ID,ATTR_TYPE,ATTR_VALUE");
			map.put("OPTYPE_NAME", "ADD");
			map.put("TableName", "POS_GOODS_ATTRIBUTE");
			map.put("WHERECONDITION", " WHERE goods_id='" + sGoodsNo + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"ADDPOS_GOODS_ATTRIBUTE", "更新商品基本信息", map, oConn);
				
		}
		
		
		// Image paths are stored as attributes through GoodsAttr whenever present, even as empty
		// strings; a null path is skipped.
		if(sBigImgSrc!=null)
			GoodsAttr.saveGoodsAttribute(oConn,sGoodsNo,"BIG_IMG_PATH",sBigImgSrc);
		if(sSmallImgSrc!=null)
			GoodsAttr.saveGoodsAttribute(oConn,sGoodsNo,"SMALL_IMG_PATH",sSmallImgSrc);
		
		// The new id is placed in the response before the optional stock section runs.
		ovo.set("goods_id", sGoodsNo);
		
		// Initial stock is recorded only when NUM has non-blank text: a storage row in warehouse
		// CK10001 holding NUM, then an import header and one import detail line for the same
		// quantity, each with its own sync record.
		if (sNum != null && sNum.trim().length() > 0) {
				// 如果不存在该编号的商品
			if (!bExist) {
					//放到商品库存表。
					Row oGoodsNum = new Row();
					oGoodsNum.put("wh_id", "CK10001");
					oGoodsNum.put("goods_id", sGoodsNo);
					oGoodsNum.put("num", sNum);
					
					if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
						  ManagerDataControl.SetCtrolSaasDataStatus(true);
						  ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE", this.oConn);
					  }
					 
					if (DataAccess.add("POS_WAREHOUSE_STORAGE", oGoodsNum, oConn) != 1) {
						throw new JException(-600016, "添加库存记录出错");
					}
					//同步库存记录
					
					Map mapThree1 = new HashMap();
					mapThree1.put("TableCloumns", "wh_id,goods_id,num");
					mapThree1.put("OPTYPE_NAME", "ADD");
					mapThree1.put("TableName", "POS_WAREHOUSE_STORAGE");
					mapThree1.put("WHERECONDITION", " WHERE wh_id='CK10001' and goods_id='" + sGoodsNo+ "'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"ADDPOS_WAREHOUSE_STORAGE", "修改库存记录", mapThree1, oConn);
				} else if(bExist) {
					sSql = "update POS_WAREHOUSE_STORAGE set num=num+"
							+ sNum
							+ "  where wh_id='CK10001' and goods_id='"
							+ sGoodsNo
							+ "'";
					DataAccess.modify(sSql,oConn);
					
					Map mapThree1 = new HashMap();
					mapThree1.put("TableCloumns",
							"num");
					mapThree1.put("OPTYPE_NAME", "EDIT");
					mapThree1.put("TableName", "POS_WAREHOUSE_STORAGE");
					mapThree1.put("WHERECONDITION", " WHERE wh_id='CK10001' and goods_id='"
							+ sGoodsNo + "'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"EDITPOS_WAREHOUSE_STORAGE", "修改库存记录", mapThree1, oConn);
					
				}

				
				// 保存入库单
				ivo.getString("STAFF_ID", null);
				// The importer on the header is the staff id held in Keys.sCurStaffId.
				String sMemID = Keys.sCurStaffId;
				
				
				String sImpID = "";
				String sWhId = "CK10001";
				// The import number is RK followed by the current date-time with its spaces turned
				// into hyphens, so it stays one token.
				String sImpNo = "RK"
						+ DateUtil.getCurrentDateTime().replace(" ", "-");
				String sImpTime = DateUtil.getCurrentDateTime();

				// The next import id is the highest existing imp_id plus one, or 0 when the table
				// is empty because ifnull turns the missing maximum into -1; with a highest id of
				// 41 the new header gets 42.
				sSql = " select ifnull(max(imp_id),-1)+1 from POS_WAREHOUSE_IMPORT";
				oResultSet = DataAccess.query(sSql, oConn);
				if (oResultSet.next()) {
					sImpID = oResultSet.getString(1);
				}
				oResultSet.close();
				Row oImportStorage = new Row();
				oImportStorage.put("imp_id", sImpID);
				oImportStorage.put("wh_id", sWhId);
				oImportStorage.put("imp_no", sImpNo);
				oImportStorage.put("imp_time", sImpTime);
				oImportStorage.put("importer", sMemID);
				
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
					  ManagerDataControl.SetCtrolSaasDataStatus(true);
					  ManagerDataControl.controlSaasData("POS_WAREHOUSE_IMPORT", this.oConn);
				  }
				 
				// The header insert must add exactly one row, otherwise -600017 is thrown before
				// the detail line is built.
				if (DataAccess.add("POS_WAREHOUSE_IMPORT", oImportStorage, oConn) != 1) {
					throw new JException(-600017, "新建入库单失败");
				}
				
				Map mapThree1 = new HashMap();
				mapThree1.put("TableCloumns", "imp_id,wh_id,imp_no,imp_time,importer");
				mapThree1.put("OPTYPE_NAME", "ADD");
				mapThree1.put("TableName", "POS_WAREHOUSE_IMPORT");
				mapThree1.put("WHERECONDITION", " WHERE wh_id='CK10001' and imp_id='" +sImpID+ "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"ADDPOS_WAREHOUSE_IMPORT", "新建入库单", mapThree1, oConn);
				
				// The detail line starts with leave_num equal to num, records the purchasing price
				// as its unit price and carries the production date and shelf life given for the
				// goods.
				Row oImportGoods = new Row();
				oImportGoods.put("imp_id", sImpID);
				oImportGoods.put("goods_id", sGoodsNo);
				oImportGoods.put("change_type", "手动入库");
				oImportGoods.put("num", sNum);
				oImportGoods.put("leave_num", sNum);
				oImportGoods.put("memo", "");
				oImportGoods.put("price", sBuyPrice);
				oImportGoods.put("PRODUCTION_DATE", sProductionDate);
				oImportGoods.put("SHELF_LIFE", sShelfLife);
				
				//查看pos_warehouse_import_detail是否被记录开启
				if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
					  ManagerDataControl.SetCtrolSaasDataStatus(true);
					  ManagerDataControl.controlSaasData("pos_warehouse_import_detail", this.oConn);
				  }
				 
				if (DataAccess.add("pos_warehouse_import_detail", oImportGoods, oConn) != 1) {
					throw new JException(-600018, "保存入库明细失败");
				}
				
				Map mapThree2 = new HashMap();
				mapThree2.put("TableCloumns", "imp_id,goods_id,change_type,num,memo,price,leave_num,goods_name");
				mapThree2.put("OPTYPE_NAME", "ADD");
				mapThree2.put("TableName", "pos_warehouse_import_detail");
				mapThree2.put("WHERECONDITION", " WHERE imp_id='" + sImpID+ "' and goods_id='" +sGoodsNo+ "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"ADDpos_warehouse_import_detail", "保存入库明细", mapThree2, oConn);
			}
		
		
		
	}

	

	/**
	 * <p>功能描述：删除商品数据</p>
	 * @转入参数 
	 * 								goods_id
	 * @返回参数
	 * 				无
	 *@param sMethod
	 *@throws JException
	 *@throws SQLException
	 *@说明：不检查商品是否已被操作过，需要检查时见{@link #deleteNoDealRecordGoods(String)}
	 */
	public void deleteGoods(String sMethod) throws JException, SQLException {
		// Removes only the pos_goods row, whatever orders or stock refer to it, and records a
		// DELETE sync keyed by goods_id; storage and attribute rows stay, and
		// deleteNoDealRecordGoods is the guarded variant.
		String sGoodsId = ivo.getString("goods_id", true, "商品编号");
		sSql = "delete from pos_goods where goods_id='" + esc(sGoodsId) + "'";
		DataAccess.modify(sSql, oConn);

		Map mapThree = new HashMap();
		mapThree.put("OPTYPE_NAME", "DELETE");
		mapThree.put("TableName", "pos_goods");
		mapThree.put("WHERECONDITION", " WHERE  goods_id='"+ sGoodsId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDpos_goods", "保存入库明细", mapThree, oConn);
	}

	/**
	 * Doubles each single quote so a value can sit inside a '...' SQL literal, e.g. a'b becomes
	 * a''b; null is returned as null.
	 */
	private static String esc(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	public void queryGoodsInfo(String sMethod) throws JException, SQLException {
		
		// Dispatches on action: by_code, by_category, by_id, by_id_when_edit and
		// input_storage_query each have a branch, and a null or any other action falls to the
		// default list of active goods.
		String sAction=ivo.getString("action" , null);
		LogUtil.println("sAction=" + sAction);
		// Every query in this method runs on this one Statement, and under JDBC a new query on a
		// Statement closes its previous ResultSet, so each result must be read completely before
		// the next query is issued.
		oStatement = DBConn.createStatement(oConn);
		if (sAction != null && sAction.equals("by_code")) {
			// 根据商品条形码或者速记码查找商品信息
			String sGoodsCode = ivo.getString("BAR_CODE", false, "条形码");
			// 获取获取会员号码
			String sMemberNo = ivo.getString("MEM_NO", null);
			// Spaces are removed only for this emptiness test; the query matches the code string
			// as received.
			if (sGoodsCode.replaceAll(" ", "").equals(""))
				throw new JException(-600080,
						"查询商品的条形码或者易记码不能为空!");
			
				LogUtil.println("-----------------" + sMemberNo);
			
			// Looks up active goods (status=1) whose bar code or shortcut code equals the given
			// code, left-joined to stock; only the first matching row is used.
			sSql = "select tab1.goods_id,tab1.shortcut_code,tab1.goods_name,tab1.store_goods,\n"
				+" tab1.type_id,tab1.bar_code,tab1.price,tab1.unit,tab1.status,tab1.is_shortcut_goods,tab1.production_date,tab1.shelf_life,\n"
				+" tab2.num from pos_goods tab1 left join pos_warehouse_storage tab2 \n "
				+" on tab1.goods_id=tab2.goods_id  where ( tab1.bar_code='" + esc(sGoodsCode)+"' or tab1.shortcut_code='"+esc(sGoodsCode)+"')  and tab1.status=1 ";
			oResultSet = DataAccess.query(sSql, oStatement);
			
			if (oResultSet.next()) {
				Row goods;
				// Goods with store_goods 1 are returned only when stock is above zero; JDBC getInt
				// yields 0 for NULL, so such goods without a storage row also fail with -102,
				// while other goods are returned whatever their stock.
				if (oResultSet.getInt("store_goods") == 1) {
					if (oResultSet.getInt("NUM") > 0) {
						goods = new Row();	
						String sGoodsId = oResultSet.getString("goods_id");
						goods.put("goods_id", oResultSet.getString("goods_id"));
						goods.put("goods_name", oResultSet.getString("goods_name"));

						goods.put("price", oResultSet.getString("price"));
						goods.put("UNIT", oResultSet.getString("unit"));
						goods.put("is_shortcut_goods",oResultSet.getString("is_shortcut_goods"));
						goods.put("production_date",oResultSet.getString("production_date"));
						goods.put("shelf_life",oResultSet.getString("shelf_life"));
						
						ovo.set("goodsInfo", goods);
					} else {
						throw new JException(-102, "库存为0");
					}
				} else {
					String sGoodsId = oResultSet.getString("goods_id");
					goods = new Row();
					
					goods.put("goods_id", oResultSet.getString("goods_id"));
					goods.put("goods_name", oResultSet.getString("goods_name"));

					goods.put("price", oResultSet.getString("price"));
					goods.put("UNIT", oResultSet.getString("unit"));
					
					goods.put("is_shortcut_goods",oResultSet.getString("is_shortcut_goods"));
					goods.put("production_date",oResultSet.getString("production_date"));
					goods.put("shelf_life",oResultSet.getString("shelf_life"));
				}
				//现将会员折扣刷新到商品信息，回传给收银系统。
				if (sMemberNo!=null) {
					Member m = new Member();
					m.sMemNo = sMemberNo;
					m.load(oStatement);
					goods.put("member_price",
							NumberUtil.getNumWithoutEndZero(Double
									.parseDouble(goods
											.getString("price", "0"))
									* m.iMemberRebate / 100));

				}
				ovo.set("goodsInfo", goods);
				oResultSet.close();
			} else {
				throw new JException(-101, "根据数据查询不到相对应的商品信息！");
			}

		} 
		else if (sAction != null && sAction.equals("by_category")) {
				// 根据商品类别查询

				DataSet ds = new DataSet();
				String sTypeName = ivo.getString("TYPE_ID", true, "分类编号");

				
				// TYPE_ID -1 lists every goods row with no storage join and no status filter; any
				// other value lists the goods of that type with their stock joined in as
				// goods_num.
				if (sTypeName != null && sTypeName.equals("-1")) {
					sSql = "select * from pos_goods";
				}else{
				sSql = "select a.*,b.num as goods_num from pos_goods a "
						+ "left join pos_warehouse_storage b on a.goods_id =b.goods_id "
						+ "where type_id='" + sTypeName + "'";
				}

				oResultSet = DataAccess.query(sSql, oStatement);
				Row row = new Row();
				while (oResultSet.next()) {
					
					row = new Row();
					row.put("GOODS_ID", oResultSet.getString("goods_id"));
					row.put("GOODS_NAME", oResultSet.getString("goods_name"));
					row.put("TYPE_ID", oResultSet.getString("type_id"));
					row.put("BAR_CODE", oResultSet.getString("bar_code")); 
					row.put("PRICE", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("price")));
					row.put("UNIT", oResultSet.getString("unit"));
					row.put("STATUS", oResultSet.getString("status"));
					row.put("goods_num", oResultSet.getString("goods_num"));
					row.put("is_shortcut_goods",oResultSet.getString("is_shortcut_goods"));
					row.put("production_date",oResultSet.getString("production_date"));
					row.put("shelf_life",oResultSet.getString("shelf_life"));
					ds.add(row);
				}

				// 将数据集加入到VO中，传回客户端
				if (ds.size() > 0) {
					ovo.set("flag", "1");
					ovo.set("goodsInfo", ds);
				} else {
					ovo.set("flag", "0");
				}
				System.out.println(ds);
				oResultSet.close();
			}

		else if (sAction != null && sAction.equals("by_id")) {
			// 后台系统查询商品的时候调用。
			String sGoodsId = ivo.getString("BAR_CODE", true, "查询关键字商品");
			// The inner join means goods without a storage row are not found; the key is matched
			// against goods_id, bar code and shortcut code in one OR, and the first row wins,
			// while no match still sets goodsInfo to an empty Row.
			sSql = "select tab1.*, tab2.num from pos_goods tab1 join "
					+ "pos_warehouse_storage tab2 on tab1.goods_id=tab2.goods_id "
					+ "where tab1.goods_id ='" + sGoodsId + "' "
					+ " or tab1.bar_code ='" + sGoodsId + "' "
					+ " or tab1.shortcut_code  ='" + sGoodsId+ "'";
			
			
			oResultSet = DataAccess.query(sSql, oStatement);
			Row row = new Row();
			if (oResultSet.next()) {
				row.put("GOODS_ID", oResultSet.getString("goods_id"));
				row.put("GOODS_NAME", oResultSet.getString("goods_name"));
				row.put("SHORTCUT_CODE",
						oResultSet.getString("shortcut_code"));
				row.put("TYPE_ID", oResultSet.getString("type_id"));
				row.put("BAR_CODE", oResultSet.getString("bar_code"));
				row.put("PRICE", oResultSet.getString("price"));
				row.put("UNIT", oResultSet.getString("unit"));
				row.put("STATUS", oResultSet.getString("status"));
				row.put("GOODS_NUM", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("num")));
				
				row.put("is_shortcut_goods",oResultSet.getString("is_shortcut_goods"));
				row.put("production_date",oResultSet.getString("production_date"));
				row.put("shelf_life",oResultSet.getString("shelf_life"));
			}
			ovo.set("goodsInfo", row);
			oResultSet.close();
		} 
		else if (sAction != null && sAction.equals("by_id_when_edit")) {
			// 更新该商品的时候， 后台应用。。。。。。
			String sGoodsId = ivo.getString("GOODS_ID", true, "商品id");
			String sDateNow = DateUtil.getCurrentDate();
			// Builds the edit view: stock from warehouse CK10001, a purchase price from the
			// grouped import details as BUY_PRICE, and the type name from pos_goods_type; the type
			// join is inner, so a goods whose type_id has no type row gives no goods columns.
			sSql = "select tab1.*,tab2.num as NUM,tab3.price as BUY_PRICE, tab4.type_name as TYPE_NAME from pos_goods tab1 left join "
				+ "pos_warehouse_storage tab2 on tab1.goods_id=tab2.goods_id and tab2.wh_id='CK10001' left join ( \n "
				+ " select pw.goods_id, pw.price ,pwd.imp_time from pos_warehouse_import_detail  pw  left join \n "
				+ " pos_warehouse_import  pwd on pw.imp_id = pwd.imp_id\n"
				+" group by pw.goods_id\n"
				+"order by pwd.imp_time\n"
				+") as tab3 on tab1.goods_id=tab3.goods_id  "
				+"join pos_goods_type tab4 on tab1.type_id=tab4.type_id  where tab1.goods_id='" + sGoodsId + "' ";
			oResultSet = DataAccess.query(sSql, oStatement);
			Row row = new Row();
			if (oResultSet.next()) {
				System.out.println("by_id_when_edit==========>"+oResultSet.getString("goods_id"));
				row.put("GOODS_ID", oResultSet.getString("goods_id"));
				row.put("GOODS_NAME", oResultSet.getString("goods_name"));
				row.put("SHORTCUT_CODE",
						oResultSet.getString("shortcut_code"));
				row.put("TYPE_ID", oResultSet.getString("type_id"));
				row.put("BAR_CODE", oResultSet.getString("bar_code"));
				row.put("PRICE", oResultSet.getString("price"));
				row.put("UNIT", oResultSet.getString("unit"));
				row.put("STATUS", oResultSet.getString("status"));
				row.put("NUM", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("num")));
				// With no import detail for the goods BUY_PRICE is null and 0 is shown.
				row.put("PERCHASING_PRICE", oResultSet.getString("buy_price") == null ? "0"
						: oResultSet.getString("buy_price"));

				row.put("TYPE_NAME", oResultSet.getString("type_name"));
				
				row.put("COST_TYPE", oResultSet.getString("COST_TYPE"));
				row.put("BRAND", oResultSet.getString("BRAND"));
				row.put("GOODS_TYPE", oResultSet.getString("GOODS_TYPE"));
				row.put("STORE_GOODS", oResultSet.getString("STORE_GOODS"));
				row.put("MAX_STORE",oResultSet.getString("MAX_STORE"));
				row.put("MIN_STORE",oResultSet.getString("MIN_STORE"));
				row.put("NOTES",oResultSet.getString("NOTES"));

			}
			
			//查出图片地址
			sSql = "select attr_value, attr_type from POS_GOODS_ATTRIBUTE where goods_id='"+ sGoodsId+"' and attr_type in('BIG_IMG_PATH','SMALL_IMG_PATH')";
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				row.put(oResultSet.getString("attr_type"), oResultSet.getString("attr_value"));
			}
			oResultSet.close();
			ovo.set("goods", row);
			
			// GOODS_RELATION_INFO is the summary text of sales, imports and current stock produced
			// by getGoodsRelationInfo.
			String sGoodsRelationInfo=getGoodsRelationInfo(oStatement,sGoodsId);
			row.put("GOODS_RELATION_INFO", sGoodsRelationInfo);
			
			String sPrinterIp = "";
			// The stored PRINTER_IP attribute value is looked up as a printer_id in pos_printers;
			// when that printer exists its PRINTER_ID is used, otherwise the raw attribute value
			// is kept, and PRINTER_IP is added only when the result is non-blank.
			sSql = "select attr_value from pos_goods_attribute where attr_type='PRINTER_IP' and goods_id='"+ sGoodsId+"'";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()){
				 sPrinterIp = oResultSet.getString("attr_value");
					sSql="select PRINTER_ID,PRINTER_NO,TITLE from pos_printers where printer_id=(select attr_value from pos_goods_attribute where attr_type='PRINTER_IP' and goods_id='"+ sGoodsId+"')";
					oResultSet = DataAccess.query(sSql, oStatement);
					if(oResultSet.next()){
						 sPrinterIp = oResultSet.getString("PRINTER_ID");
						 String sPrinterName =oResultSet.getString("TITLE"); 
					}
					 
		       }	
				if(!sPrinterIp.trim().equals(""))
				  row.put("PRINTER_IP", sPrinterIp);
			
			
		       //查询所有打印机供管理员选择
			    DataSet oPrinterSet = new DataSet();
		        // printers lists active printers whose DEFAULT_PRINTER is not 1, for the editor to
		        // choose from.
		        sSql = "select * from POS_PRINTERS where status=1 and DEFAULT_PRINTER!=1";
		        oResultSet = DataAccess.query(sSql, oStatement);
		        while (oResultSet.next()) {
		           Row oPrintRow = new Row();
		           oPrintRow.put("PRINTER_ID", oResultSet.getString("PRINTER_ID"));
		           oPrintRow.put("PRINTER_NO", oResultSet.getString("PRINTER_NO"));
		           oPrintRow.put("TITLE", oResultSet.getString("TITLE"));
		           oPrinterSet.add(oPrintRow);
		        }
			ovo.set("printers", oPrinterSet);
			
		} 
		else if (sAction==null||!sAction.equals("input_storage_query")) { 
			// 默认action
			sSql = "select * from pos_goods where status =1 ";
			oResultSet = DataAccess.query(sSql, oStatement);
			DataSet ds = new DataSet();
			while (oResultSet.next()) {
				Row row = new Row();
				row.put("GOODS_ID", oResultSet.getString("goods_id"));
				row.put("GOODS_NAME", oResultSet.getString("goods_name"));
				row.put("TYPE_ID", oResultSet.getString("type_id"));
				row.put("BAR_CODE", oResultSet.getString("bar_code"));
				row.put("PRICE", oResultSet.getString("price"));
				row.put("UNIT", oResultSet.getString("unit"));
				
				row.put("is_shortcut_goods",oResultSet.getString("is_shortcut_goods"));
				
				
				ds.add(row);
			}
			ovo.set("goodsInfo", ds);
			oResultSet.close();
			
		} else {
			//入库信息里面查询,根据条形码或者速记码，查询该商品信息。
			String sGoodsCode = ivo.getString("BAR_CODE", false, "条形码");
			
			// input_storage_query branch: the same code lookup as by_code but without the stock or
			// member checks, returning num with trailing zeros dropped; no match gives -600015,
			// and the Statement closed here is closed again at the end of the method, which JDBC
			// treats as a no-op.
			sSql="select tab1.goods_id,tab1.shortcut_code,tab1.goods_name,\n"
				+ " tab1.type_id,tab1.bar_code,tab1.price,tab1.unit,tab1.status,\n"
				+ " tab2.num from pos_goods tab1 left join pos_warehouse_storage tab2 \n"
				+ " on tab1.goods_id=tab2.goods_id  where ( tab1.bar_code='"+sGoodsCode+"' or tab1.shortcut_code='"+sGoodsCode+"')"
				+ "  and tab1.status=1 ";

			   oResultSet=DataAccess.query(sSql, oStatement);
			   
			 if (oResultSet.next())
			    {	 
				    String sGoodsId=oResultSet.getString("goods_id");
				    Row goods=new Row();
					goods.put("goods_id", oResultSet.getString("goods_id"));
					goods.put("goods_name", oResultSet.getString("goods_name"));

					goods.put("price",oResultSet.getString("price"));
					goods.put("num",NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("num")));
					goods.put("UNIT", oResultSet.getString("unit"));
					
			       ovo.set("goodsInfo",goods);
				   oStatement.close();
				   oResultSet.close();
			   }
			   else {
				   oStatement.close();
				oResultSet.close();
			 throw new JException(-600015,"根据数据查询不到相对应的商品信息！");
				   }
		}
                oStatement.close();
	}

	/**
	 * <p>功能描述：上架商品 或者下架商品</p>
	 * @转入参数 
	 * 								goods_id
	 * @返回参数
	 * 				无
	 *@param sMethod
	 *@throws JException
	 *@throws SQLException
	 */
	public void setShelf(String sMethod) throws JException, SQLException {
		// The new status is whatever the request holds under the empty key; it is written
		// unchanged to the goods' status column, then a status EDIT sync is recorded.
		String sGoodsId = ivo.getString("goods_id", false, "商品编号");
		String sGoodsStatus=ivo.getString("", false, "上下架标识符");
		
		if (sGoodsStatus.equals("2")) {

			Row oGoods = new Row();
			oGoods.put("status", sGoodsStatus);
			DataAccess.edit("pos_goods", "goods_id='"+sGoodsId+"'", oGoods, oConn);

		} else {
			Row oGoods = new Row();
			oGoods.put("status", sGoodsStatus);
			DataAccess.edit("pos_goods", "goods_id='"+sGoodsId+"'", oGoods, oConn);
		}
		
		//同步修改商品上下架
		Map mapThree = new HashMap();
		mapThree.put("TableCloumns", "status");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "pos_goods");
		mapThree.put("WHERECONDITION", " WHERE goods_id='"+ sGoodsId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_goods", "保存商品上架下架", mapThree, oConn);
	}

	public void updateGoods(String sMethod) throws JException, SQLException {
		// Update flow: build the changed columns, collect validation messages, store images, check
		// code uniqueness, throw any collected messages, edit the row, then optionally member
		// prices, promotion and printer.
		Row oGoods = (Row) ivo.get("goods");
		String sGoodsNo = oGoods.getString("goods_id");
		String sGoodsName = oGoods.getString("goods_name");
		String sCode = oGoods.getString("bar_code"); // 条形码
		String sPrice = oGoods.getString("price");
		String sUnit = oGoods.getString("unit");
		String sShortcutCode=oGoods.getString("SHORTCUT_CODE");
		String sCategoryNo = oGoods.getString("type_id");
		String sStatus = oGoods.getString("status");
		String sBrand = oGoods.getString("brand");
		String sCostType = oGoods.getString("cost_type");

		String sMaxStore = oGoods.getString("max_store");
		String sMinStore = oGoods.getString("min_store");
		String sNote = oGoods.getString("notes");
		String sGoodsType = oGoods.getString("goods_type");
		String sStoreGoods = oGoods.getString("store_goods");
		String sBigImgSrc=oGoods.getString("BIG_IMG_PATH");
		String sSmallImgSrc=oGoods.getString("SMALL_IMG_PATH");
		// IS_SHORTCUT_GOODS defaults to 0 when absent, and that value is written in the update.
		String sIs_ShortCutGoods=oGoods.getString("IS_SHORTCUT_GOODS","0");
		String sProductionDate=oGoods.getString("PRODUCTION_DATE");
		String sShelfLife=oGoods.getString("SHELF_LIFE");
		String py=PinYin.getPYIndexStr(sGoodsName,true);
		Row oGoodsHandler = new Row();
		oGoodsHandler.put("GOODS_NAME", sGoodsName);
		oGoodsHandler.put("TYPE_ID", sCategoryNo);
		oGoodsHandler.put("PRICE", sPrice);
		oGoodsHandler.put("UNIT", sUnit);
		oGoodsHandler.put("BAR_CODE", sCode);
		oGoodsHandler.put("SHORTCUT_CODE",sShortcutCode);
		oGoodsHandler.put("STATUS", sStatus);
		oGoodsHandler.put("BRAND", sBrand);
		oGoodsHandler.put("MAX_STORE", sMaxStore);
		oGoodsHandler.put("MIN_STORE",
				sMinStore == null || sMinStore.equals("") ? 1 : sMinStore);
		oGoodsHandler.put("NOTES", sNote);
		oGoodsHandler.put("STORE_GOODS", sStoreGoods);
		
		oGoodsHandler.put("COST_TYPE", sCostType);
		oGoodsHandler.put("IS_SHORTCUT_GOODS",sIs_ShortCutGoods);
		oGoodsHandler.put("PY",py);
		// Validation problems are appended to sExpStr rather than thrown one by one, so a single
		// -600073 reports all of them together.
		String sExpStr = "";
		// 对表单内容进行检验
		try {
			// The price must parse as a double: 12.5 passes, 12,5 adds a message.
			Double.parseDouble(sPrice);
		} catch (NumberFormatException e) {
			sExpStr += "商品价格不合法";
		}

		// MAX_STORE and MIN_STORE are checked only when given; blank values skip the parse.
		if (!(sMaxStore == null || sMaxStore.trim().length() <= 0)) {
			try {
				Double.parseDouble(sMaxStore);
			} catch (NumberFormatException e) {
				sExpStr += "  商品最高库存应该是正数";
			}
		}

		if (!(sMinStore == null || sMinStore.trim().length() <= 0)) {
			try {
				Double.parseDouble(sMinStore);
			} catch (NumberFormatException e) {
				sExpStr += "  商品预警库存库存应该大于等于0";
			}
		}

		// Cost type and status are tested with indexOf on a string of allowed digits, so any
		// substring of it passes: cost type 2 passes and 4 fails, and a null cost type skips the
		// test.
		if (sCostType != null && "123".indexOf(sCostType) == -1)
			sExpStr += "成本计算方式取值错误，1表示最新进货价格，2表示平均进货价格，3表示真实成本";
		if ("12".indexOf(sStatus) == -1)
			sExpStr += "商品状态错误,1表示上架状态2表示下架状态";
		
		
		
		if(sBigImgSrc!=null)
			GoodsAttr.saveGoodsAttribute(oConn,sGoodsNo,"BIG_IMG_PATH",sBigImgSrc);
		if(sSmallImgSrc!=null)
			GoodsAttr.saveGoodsAttribute(oConn,sGoodsNo,"SMALL_IMG_PATH",sSmallImgSrc);

		// 检查易记码和条形码是否被其它商品占用
		if (sShortcutCode.trim().length() > 0
				&& sCode.trim().length()>0) {
			sSql = "select goods_id from pos_goods where shortcut_code='"
					+ esc(sShortcutCode) + "'"
					+ " or bar_code='" + esc(sCode) + "'";
		} else if (sShortcutCode.trim().length() > 0) {
			sSql = "select goods_id from pos_goods where shortcut_code='"
					+ esc(sShortcutCode) + "'";
		} else if (sCode.trim().length() > 0) {
			sSql = "select goods_id from pos_goods where bar_code='" + esc(sCode)
					+ "'";
		} else {
			sSql = "select goods_id from pos_goods where 1=0";
		}
		LogUtil.println(">>>>>" + sSql);
		oResultSet = DataAccess.query(sSql, oConn);

		if (oResultSet.next()) {
			String sGoodsIdTmp = oResultSet.getString("goods_id");
			LogUtil.println(">>>>>>>>>>>>" + sGoodsIdTmp + "=" + sGoodsNo);
			if (sGoodsIdTmp.equals(sGoodsNo)) {

			} else {
				throw new JException(-600079,
						"数据库中已经存在具有该易记码和条形码的商品!");
			}
		}
		// Collected validation messages are raised only after the uniqueness check.
		if (sExpStr.length() > 0)
			throw new JException(-600073, sExpStr);

		// The edit must change exactly one row, otherwise -600026.
		if (DataAccess.edit("pos_goods", "goods_id='" + sGoodsNo + "'",
				oGoodsHandler, oConn) != 1) {
			throw new JException(-600026, "更新商品基本信息出错");
		}
		
		//同步更新商品基本信息
		Map mapThree = new HashMap();
		mapThree.put("TableCloumns", "COST_TYPE,STORE_GOODS,GOODS_TYPE,NOTES,MIN_STORE,MAX_STORE,BRAND,GOODS_NAME,TYPE_ID,PRICE,UNIT,BAR_CODE,SHORTCUT_CODE,STATUS,PY");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "pos_goods");
		mapThree.put("WHERECONDITION", " WHERE goods_id='"+ sGoodsNo + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"EDITpos_goods", "更新商品基本信息", mapThree, oConn);
		

		// 设置会员价格
		String sMemberPrice = ivo.getString("member_price", null);
		// Member prices are rewritten from member_price_set unless member_price is absent or -1;
		// the member_price value itself serves only as this switch.
		if (sMemberPrice != null && !sMemberPrice.equals("-1")) {
			setGoodsMemberPrice("", sGoodsNo);
		}

		// 设置商品促销价格
		String sPromotion = ivo.getString("promotion", "0");
		// A promotion flag of 1 writes promotion_row through setPromotion; the flag defaults to 0.
		if (sPromotion.equals("1")) {
			setPromotion("", sGoodsNo);
		}
		
	
		//先删除该商品参数信息表中已经该商品设置的打印机信息
		String sPrinterIp=oGoods.getString("PRINTER_IP", "");
		// An empty PRINTER_IP leaves any existing printer link as is; otherwise it is replaced
		// with the same delete-then-insert steps and sync records as in addGoods.
		if(!sPrinterIp.equals("")){
			sSql = "delete from POS_GOODS_ATTRIBUTE where goods_id='" + sGoodsNo+ "'" +" and attr_type='PRINTER_IP'";
			DataAccess.modify(sSql,oConn);
			//同步该商品的打印机信息
			HashMap mapThree1 = new HashMap();
			mapThree1.put("OPTYPE_NAME", "DELETE");
			mapThree1.put("TableName", "POS_GOODS_ATTRIBUTE");
			mapThree1.put("WHERECONDITION", " WHERE goods_id='" + sGoodsNo+ "'"+" and attr_type='PRINTER_IP'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"DELETEPOS_GOODS_ATTRIBUTE", "打印机ip到商品属性表", mapThree1, oConn);
			//查看pos_goods_attribute是否被记录开启
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_GOODS_ATTRIBUTE", this.oConn);
			}
			Row oGoodsAttr=new Row();
			oGoodsAttr.put("GOODS_ID", sGoodsNo);
			oGoodsAttr.put("ATTR_TYPE", "PRINTER_IP");
			oGoodsAttr.put("ATTR_VALUE", sPrinterIp);
			
			DataAccess.add("POS_GOODS_ATTRIBUTE",oGoodsAttr, oConn);
			Map map = new HashMap();
			map.put("TableCloumns", "GOODS_ID,ATTR_TYPE,ATTR_VALUE");
			map.put("OPTYPE_NAME", "ADD");
			map.put("TableName", "POS_GOODS_ATTRIBUTE");
			map.put("WHERECONDITION", " WHERE goods_id='" + sGoodsNo + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"ADDPOS_GOODS_ATTRIBUTE", "更新商品基本信息", map, oConn);
				
		}

		
		
	}

	/**
	 *  用于添加和修改
	 *  <p>功能描述：批量更新商品参数表，将attr_type,attr_value成对保存到商品参数表</p>
	 *  <p>转输参数：action（insert、update、delete），goods_attrs中为要更新和添加的商品属性表的name—value对</p>
	 *  @exception JException
	 *  @return 无
	 *  @see requestformat
	 * <root>
		<request>
			<field  name='attr_type'		type='String'/>
			<field  name='attr_value'		type='String'/>
			<field  name='goods_id'		type='String'/>
			
		</request>
	</root>
	 *  @throws JException
	 *  @throws SQLException
	 *  
	 */

	public void editGoodsAttribute(String sMethod) throws JException,
			SQLException {
		// action selects insert, update or delete; any other value does nothing.
		String sAction = ivo.getString("action", true, "未指定执行哪一种操作!");
		DataSet ds = new DataSet();
		Row row;

		String sGoodsId, sAttrType, sAttrValue;
		if (sAction != null && sAction.equals("insert")) 
		{// 新增记录
		
			// insert: for each row of goods_attrs the existing (goods_id, attr_type) pair is
			// deleted first and the incoming Row is added as given, so this path leaves one row
			// per pair; an insert that does not add one row throws -600087.
			ds = (DataSet) ivo.get("goods_attrs", false, false);
			for (int i = 0; i < ds.size(); i++) {
				row = new Row();
				row = (Row) ds.get(i);
				sGoodsId = row.getString("goods_id");
				sAttrType = row.getString("attr_type");
				sAttrValue = row.getString("attr_value");
				
				//先删除本条记录在商品属性表中
				sSql="delete from pos_goods_attribute where  goods_id='"+sGoodsId+"' and attr_type='"+sAttrType+"'";
				DataAccess.modify(sSql, oConn);
				Map map = new HashMap();
				map.put("OPTYPE_NAME", "DELETE");
				map.put("TableName", "pos_goods_attribute");
				map.put("WHERECONDITION",
						" WHERE goods_id='" + sGoodsId + "'"+"  and attr_type='"+sAttrType+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"DELETEpos_goods_attribute", "删除商品基本信息", map,
						oConn);
				
				//查看pos_goods_attribute是否被记录开启
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("pos_goods_attribute", this.oConn);
				}
				if (DataAccess.add("pos_goods_attribute", row, oConn) != 1) {
					throw new JException(-600087, "添加商品属性失败");
				}
				Map mapone = new HashMap();
				mapone.put("TableCloumns", "GOODS_ID,ATTR_TYPE,ATTR_VALUE");
				mapone.put("OPTYPE_NAME", "ADD");
				mapone.put("TableName", "POS_GOODS_ATTRIBUTE");
				mapone.put("WHERECONDITION", " WHERE goods_id='" + sGoodsId+ "'"+"  and attr_type='"+sAttrType+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"ADDPOS_GOODS_ATTRIBUTE", "增加商品基本信息", mapone, oConn);
			}
		}
		else if(sAction.equals("update")){//修改记录
			// update: each incoming Row is written over its (goods_id, attr_type) row and must
			// change exactly one row, else -600088; a missing pair is not created.
			ds = (DataSet) ivo.get("goods_attrs", false, false);
			for (int i = 0; i < ds.size(); i++) {
				row = new Row();
				row = (Row) ds.get(i);
				sGoodsId = row.getString("goods_id");
				sAttrType = row.getString("attr_type");
				sAttrValue = row.getString("attr_value");
				
				
				
					if (DataAccess.edit("pos_goods_attribute",	"goods_id='"+ sGoodsId + "' and attr_type='"+sAttrType+"'", row,
							oConn) != 1)
						throw new JException(-600088, "修改商品属性失败");
					
					//同步更改商品属性
					Map mapone = new HashMap();
					mapone.put("TableCloumns", "GOODS_ID,ATTR_TYPE,ATTR_VALUE");
					mapone.put("OPTYPE_NAME", "EDIT");
					mapone.put("TableName", "POS_GOODS_ATTRIBUTE");
					mapone.put("WHERECONDITION", " WHERE goods_id='" + sGoodsId+ "'"+"  and attr_type='"+sAttrType+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"EDITPOS_GOODS_ATTRIBUTE", "修改商品基本信息", mapone, oConn);
				}
			}
		else if(sAction.equals("delete")){//删除记录
			 // delete: a single pair taken from the top-level goods_id and attr_type fields, not
			 // from goods_attrs.
			 sGoodsId=ivo.getString("goods_id", true, "商品编号不能为空!");
			 sAttrType= ivo.getString("attr_type", true, "商品属性特征不能为空!");
			 sSql="delete from pos_goods_attribute where goods_id='"+sGoodsId+"' and attr_type='"+sAttrType+"'";
			DataAccess.modify(sSql, oConn);
			Map mapthree = new HashMap();
			mapthree.put("OPTYPE_NAME", "DELETE");
			mapthree.put("TableName", "pos_goods_attribute");
			mapthree.put("WHERECONDITION",
					" WHERE goods_id='" + sGoodsId + "'"+"  and attr_type='"+sAttrType+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"DELETEpos_goods_attribute", "删除商品基本信息", mapthree,
					oConn);
			
		}
	}

	/**
	 * 
	 * @throws JException
	 * @throws SQLException
	 * @转输参数：1、根据商品编号，或动机商品编号商品特征两者条件，参数“action 取值为1 ”，返回商品编号所对应商品的商品属性特征值以及商品属性。
	 *     2.根据商品编号，参数“action 取值为2”，返回商品编号所对应商品的商品属性特征值以及商品属性。
	 *     不同的action取决于要参数是attr_type还是attr_value
	 *     可送入的xml文件格式如下：
	 *     <root>
	 *     	<request>
	 *     		<field  name='action'		type='int' desc='查询方式'/>
	 *     		<field  name='goods_id'		type='String' desc='商品编号'/>
	 *     	</request>
	 *     <resposne>
	 *     	<dataset>
	 *			<row>
	 *			<field  name='goods_id'				type='String' desc='商品编号'/>
	 *			<field  name='attr_value'				type='String' desc=商品属性值/>
	 *			<field  name='attr_type'				type='String' desc=商品属性特征/>
	 *			</row>
	 *			</dataset>
	 *	</resposne>	
	 *	</root>
	 *
	 */
	public void queryGoodsAttributes(String sMethod)
			throws JException, SQLException {
		DataSet ds = new DataSet();
		Row row;
		String sGoodsId = ivo.getString("goods_id", true, "商品编号不能为空!");
		// action defaults to 1, which also requires attr_type; 2 returns all attributes of the
		// goods; any other value adds no WHERE clause, so rows of every goods come back, each
		// labelled with the requested goods_id.
		String sAction = ivo.getString("action", "1");
		// ifnull turns a NULL type or value into an empty string.
		sSql = "select ifnull(attr_type,'') as ATTR_TYPE,ifnull(attr_value,'') as ATTR_VALUE from pos_goods_attribute";
		if (sAction.equals("1")) {
			// 当action为1的时候,说明还有另外一个筛选条件，属性特征值
			String sAttrType = ivo.getString("attr_type", true, "商品的属性特征值未指定!");
			sSql += " where goods_id='" + sGoodsId + "' and attr_type='"
					+ sAttrType + "'";
		} else if (sAction.equals("2")) {
			sSql += " where goods_id='" + sGoodsId + "'";
		}

		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			row = new Row();
			row.put("goods_id", sGoodsId);
			row.put("attr_type", oResultSet.getString("attr_type"));
			row.put("attr_value", oResultSet.getString("attr_value"));
			ds.add(row);
		}
		oResultSet.close();
		ovo.set("goods_attributes", ds);
	}

	public void exchangeScoreToGoods(String sMethod) throws JException,
			SQLException {
		// Makes one goods redeemable for points: the validated score, quantity and date range
		// replace any earlier setting for that goods.
		String sGoodsId = ivo.getString("GOODS_ID", true, "积分兑换商品的编号不能为空!");
		String sExScore = ivo.getString("EXCHANGE_SCORE", true,
				"积分兑换商品的积分值不能为空");
		String sExNum = ivo.getString("EXCHANGE_NUM", true, "兑换数量不能为空");
		String sBeginDate = ivo.getString("BEGIN_DATE", true, "开始时间不能为空");
		String sEndDate = ivo.getString("END_DATE", true, "结束日期不能为空");
		// EXCHANGE_STATUS defaults to 0 when absent.
		String sStatus = ivo.getString("EXCHANGE_STATUS", "0");

		// Score and quantity must both pass Tools.isInteger and be above zero: a score of 0 fails
		// with -600118, text like abc with -600117.
		if (!Tools.isInteger(sExScore))
			throw new JException(-600117, "兑换积分值应该是数字");

		if (Integer.parseInt(sExScore) <= 0)
			throw new JException(-600118, "兑换积分值应该大于0");

		if (!Tools.isInteger(sExNum))
			throw new JException(-600119, "兑换商品数量该是数字");

		if (Integer.parseInt(sExNum) <= 0)
			throw new JException(-600120, "兑换商品数量应该大于0");

		// 保存积分兑换商品
		sSql = "delete from POS_EXCHANGE_GOODS where GOODS_ID='" + sGoodsId
				+ "'";
		// Any previous exchange row for the goods is deleted first, so the insert below leaves one
		// row per goods through this path.
		DataAccess.modify(sSql, oConn);
		//同步记录
		Map mapthree = new HashMap();
		mapthree.put("OPTYPE_NAME", "DELETE");
		mapthree.put("TableName", "POS_EXCHANGE_GOODS");
		mapthree.put("WHERECONDITION",
				" WHERE goods_id='" + sGoodsId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"DELETEPOS_EXCHANGE_GOODS", "删除兑换记录", mapthree,
				oConn);
		
		//查看POS_EXCHANGE_GOODS是否被记录开启
		if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("POS_EXCHANGE_GOODS", this.oConn);
		}
		     
		

		Row row = new Row();
		row.put("GOODS_ID", sGoodsId);
		row.put("EXCHANGE_SCORE", sExScore);
		row.put("EXCHANGE_NUM", sExNum);
		row.put("BEGIN_DATE", sBeginDate);
		row.put("END_DATE", sEndDate);
		row.put("EXCHANGE_STATUS", sStatus);

		// The insert must add exactly one row, else -600121.
		if (DataAccess.add("POS_EXCHANGE_GOODS", row, oConn) != 1)
			throw new JException(-600121, "积分兑换商品保存出错!");
		
		//同步兑换商品信息
		Map mapone = new HashMap();
		mapone.put("TableCloumns", "GOODS_ID,EXCHANGE_SCORE,EXCHANGE_NUM,BEGIN_DATE,END_DATE,EXCHANGE_STATUS");
		mapone.put("OPTYPE_NAME", "ADD");
		mapone.put("TableName", "POS_EXCHANGE_GOODS");
		mapone.put("WHERECONDITION", " WHERE goods_id='" + sGoodsId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"ADDPOS_EXCHANGE_GOODS", "增加兑换商品基本信息", mapone, oConn);

	}

//	------------------------------商品促销价格设置--------------------------------------

	/**
	 * <p>
	 * 功能描述：设置商品促销价格
	 * </p>
	 * 
	 * @转入参数 promotion_row 中的 prom_pro_type 促销对象类别，prom_type 促销类型，
	 *       promotion 促销价格或折扣比例，begin_date 开始日期，end_date 结束日期，
	 *       prom_desc 该记录的描述，status 记录的激活状态，staff_id 创建该记录的操作员，
	 *       staff_name 创建该记录的操作员姓名
	 * @返回参数 无
	 * @param sMethod
	 * @param sGoodsId 商品编号
	 * @throws JException
	 * @throws SQLException
	 */

	public void setPromotion(String sMethod, String sGoodsId) throws JException,
			SQLException {
		// promotion_row carries the promotion fields; only promotion itself is validated.
		Row row = new Row();
		row = (Row) ivo.get("promotion_row");
		// promotion_row表示该促销记录信息

		String sPromId = ""; // 主键编号prom_id
		// The next prom_id is the highest existing one plus one, or 1 for an empty table, computed
		// before the old promotion row is deleted.
		sSql = "select ifnull(max(prom_id)+1,1) as NUM from  pos_store_promotion ";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			sPromId = oResultSet.getString("NUM");
		}
		oResultSet.close();
		// The store comes from Keys.sCurStoreId and the promoted object id is the goods id passed
		// in, not a request field.
		String sStoreId = Keys.sCurStoreId;// 店铺编号
		String sPromProType = row.getString("prom_pro_type"); // 促销商品类别
		String sPromProId = sGoodsId; // prom_pro_id 对应的编号 商品的编号
		String sPromType = row.getString("prom_type"); // 商品的促销类型
		String sPromotion = row.getString("promotion"); // 促销价格或者折扣比例
		String sBeginDate = row.getString("begin_date");// 起始日期，
		String sEndDate = row.getString("end_date");// 结束日期
		String sPromDesc = row.getString("prom_desc"); // 促销描述
		String sStatus = row.getString("status"); // 状态值
		String sCreateTime = DateUtil.getCurrentDateTime(); // 创建时间

		String sCreator = row.getString("staff_id");// 创建者
		String sCreatorName = row.getString("staff_name"); // 创建者姓名

		// A blank promotion value makes the whole method a no-op; otherwise it must parse as a
		// double or -600085 is thrown before anything is written.
		if (!sPromotion.replaceAll(" ", "").equals("")) {

			Row row1 = new Row();
			row1.put("prom_id", sPromId);
			row1.put("store_id", sStoreId);
			row1.put("prom_pro_type", sPromProType);
			row1.put("prom_pro_id", sPromProId);
			row1.put("prom_type", sPromType);
			row1.put("promotion", sPromotion);
			row1.put("begin_date", sBeginDate);
			row1.put("end_date", sEndDate);
			row1.put("prom_desc", sPromDesc);
			row1.put("status", sStatus);
			row1.put("create_time", sCreateTime);
			row1.put("creator", sCreator);
			row1.put("creator_name", sCreatorName);

			try {
				Double.parseDouble(sPromotion);
			} catch (NumberFormatException e) {
				throw new JException(-600085, "促销价格字应为非负数字");
			}

			// The old row for the same goods, object type and promotion type is removed first, so
			// each combination keeps one promotion after this call.
			sSql = "delete from pos_store_promotion where "
				+" prom_pro_id='" + sPromProId + "'"
				+ " and prom_pro_type='" + sPromProType + "'"
				+ " and prom_type='" + sPromType + "'";
			
			
			DataAccess.modify(sSql, oConn);
			
			Map mapthree = new HashMap();
			mapthree.put("OPTYPE_NAME", "DELETE");
			mapthree.put("TableName", "pos_store_promotion");
			mapthree.put("WHERECONDITION",
					" where  prom_pro_id='" + sPromProId + "'"
						+" and prom_pro_type='" + sPromProType + "'"
						+ " and prom_type='" + sPromType + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"DELETEpos_store_promotion", "删除商品的促销价格", mapthree,
					oConn);
			
			
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("pos_store_promotion", this.oConn);
			}
			
			// The insert must add exactly one row, else -600084.
			if (DataAccess.add("pos_store_promotion", row1, oConn) != 1) {
				throw new JException(-600084, "设置商品的促销价格失败");
			}
			Map mapone = new HashMap();
			mapone.put("TableCloumns", "creator_name,creator,create_time,status,prom_desc,end_date," +
					"prom_id,store_id,prom_pro_type,prom_pro_id,prom_type,promotion,begin_date");
			mapone.put("OPTYPE_NAME", "ADD");
			mapone.put("TableName", "pos_store_promotion");
			mapone.put("WHERECONDITION", "where  prom_pro_id='" + sPromProId + "'"
					+ " and prom_pro_type='" + sPromProType + "'"
					+ " and prom_type='" + sPromType + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"ADDpos_store_promotion", "设置商品的促销价格", mapone, oConn);
			
			
		}

	}

 /**
	 * <p>功能描述：设置商品的会员价格</p>
	 * @转入参数 goods_id 商品编号
	 * 								 
	 * @返回参数 无
	 *  @param sMethod
	 *  @throws JException
	 *  @throws SQLException
	 *  @see requestformat
	 * <root>
	 * <request>
			<field  name='member_price_set'	type='Dataset' desc='会员价格集合'/>
			<row>
				<field  name='level_id'			type='String' desc='级别编号' remark='不可以为空'/>
				<field  name='rebate'			type='String' desc='商品折扣比例' remark='不可以为空'/>
				<field  name='rebate_type'		type='String' desc='折扣类型记录'remark='不可以为空'/>
				<field  name='begin_date'		type='String' desc='生效时间起点' remark='不可以为空'/>
				<field  name='end_date'			type='String' desc='生效日期终点' remark='可以为空'/>
			</row>
		</request>
	</root>
	 *  @说明：sRebate为-1，表示跳过该折扣信息
	 */

	public void setGoodsMemberPrice(String sMethod, String sGoodsId)
			throws JException, SQLException {
		DataSet ds = new DataSet();
		Row row;
		ds = (DataSet) ivo.get("member_price_set", false, false);
		// Each row of member_price_set is upserted into pos_goods_member_price keyed by goods,
		// level and rebate type, with status forced to 1.
		for (int i = 0; i < ds.size(); i++) {
			row = new Row();
			row = (Row) ds.get(i);
			String sLevelId = row.getString("level_id");
			String sRebate = row.getString("rebate");
			String sRebateType = row.getString("rebate_type");
			String sStatus = "1";
			String sBeginDate = row.getString("begin_date");
			String sEndDate = row.getString("end_date");
			// Missing dates fall back to fixed default begin and end dates.
			if (sBeginDate == null) sBeginDate = "2012-01-01";
			if (sEndDate == null) sEndDate = "2015-12-30";

			Row row1 = new Row();
			row1.put("goods_id", sGoodsId);
			row1.put("level_id", sLevelId);
			row1.put("rebate", sRebate);
			row1.put("rebate_type", sRebateType);
			row1.put("status", sStatus);
			row1.put("begin_date", sBeginDate);
			row1.put("end_date", sEndDate);
			// 折扣比例为-1表示，不连接该款商品
			if (!sRebate.equals("-1")) {
				// rebate_type is concatenated without quotes, so it must be a numeric SQL literal
				// here and in the edit and sync conditions below.
				sSql = "select 1 from pos_goods_member_price"
						+ " where goods_id='" + sGoodsId + "'"
						+ " and level_id='" + sLevelId + "'"
						+ " and rebate_type=" + sRebateType;
				oResultSet = DataAccess.query(sSql, oConn);
				// An existing row for the key is edited and must change exactly one row (-600019);
				// otherwise a new row is added (-600020 on failure), each followed by the matching
				// EDIT or ADD sync.
				if (oResultSet.next()&&oResultSet.getInt(1)==1) {// 对已经存在于数据库中的记录进行修改
					if (DataAccess.edit("pos_goods_member_price",
							"goods_id='" + sGoodsId + "'" + " and level_id='"
									+ sLevelId + "' " + " and rebate_type="
									+ sRebateType, row1, oConn) != 1)
						throw new JException(-600019, "更新商品会员价格失败");
					
					
					Map mapone = new HashMap();
					mapone.put("TableCloumns", "goods_id,level_id,rebate,rebate_type,status,begin_date,end_date");
					mapone.put("OPTYPE_NAME", "EDIT");
					mapone.put("TableName", "pos_goods_member_price");
					mapone.put("WHERECONDITION", " where goods_id='" + sGoodsId+ "'"+" and level_id='" +sLevelId+ "'"+"  and rebate_type="+sRebateType);
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"EDITpos_goods_member_price", "更新商品会员价格", mapone, oConn);	
					
				} else {// 新增折扣信息
					
					if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
						ManagerDataControl.SetCtrolSaasDataStatus(true);
						ManagerDataControl.controlSaasData("pos_goods_member_price", this.oConn);
					}
					
					if (DataAccess.add("pos_goods_member_price", row1, oConn) != 1)
						throw new JException(-600020, "添加商品会员价格失败");
					
					Map mapone = new HashMap();
					mapone.put("TableCloumns", "goods_id,level_id,rebate,rebate_type,status,begin_date,end_date");
					mapone.put("OPTYPE_NAME", "ADD");
					mapone.put("TableName", "pos_goods_member_price");
					mapone.put("WHERECONDITION", " where goods_id='" + sGoodsId+ "'"+" and level_id='" +sLevelId+ "'"+"  and rebate_type="+sRebateType);
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"ADDpos_goods_member_price", "增加商品会员价格", mapone, oConn);	
					
				
				}
				oResultSet.close();
			}
		}

	}

	/**
	 * Builds a text summary of sales quantity, imported quantity and current stock for one goods
	 * on the caller's Statement, so any ResultSet the caller had open on it is closed by these
	 * queries.
	 */
	public static String getGoodsRelationInfo(Statement st, String sGoodsId)
			throws JException, SQLException {
		
		String sDate= DateUtil.getCurrentDate();
		
		String sDateMonth= sDate.substring(0,8);
		
		double doubleGoodsSalesNum=0;
		
		String sField = "b.order_time";
		// Sales sum the order lines of non-test orders within the time condition
		// Tools.getTimeWhere(7, ...) builds on order_time; goods_id is concatenated unquoted and
		// compared as a number.
		String sWhere = Tools.getTimeWhere(7, sField);

		// 计算出销量
		String sSql = "select sum(a.num) as sale_num from pos_order_goods a, pos_orders b where a.order_no=b.order_no and " + " a.goods_id=" + sGoodsId + " and b.is_test=0 and "
				+ sWhere;
		ResultSet rs = DataAccess.query(sSql, st);
		// SUM over no rows is NULL and getDouble reads it as 0, so goods without sales show 0.
		if(rs.next()){
			doubleGoodsSalesNum=rs.getDouble(1);
		}
		// Quantities drop trailing zeros, giving text such as 本月销量：3。本月入库数量：10。目前库存量:7。
		String sGoodsInfo="本月销量："+NumberUtil.getNumWithoutEndZero(doubleGoodsSalesNum)+"。";
		//计算入库数量
		double doubleImportStorageNum=0;
		sField = "b.IMP_TIME";
		sWhere = Tools.getTimeWhere(7, sField);
		// Imported quantity uses the same time condition on the import header time.
		sSql="select sum(a.num) as sale_num from POS_WAREHOUSE_IMPORT_DETAIL a, POS_WAREHOUSE_IMPORT b where a.IMP_ID=b.IMP_ID and " + " a.goods_id=" + sGoodsId+" and "+sWhere;
		rs = DataAccess.query(sSql, st);
		if(rs.next()){
			doubleImportStorageNum=rs.getDouble(1);
		}
		sGoodsInfo+="本月入库数量："+NumberUtil.getNumWithoutEndZero(doubleImportStorageNum)+"。";
		
		//现在数量
		sSql="SELECT NUM from POS_WAREHOUSE_STORAGE WHERE GOODS_ID='"+sGoodsId+"'";
		rs = DataAccess.query(sSql,st);
		double doubletStorageNum;
		// Current stock is the first storage row's NUM, or 0 when there is no row or NUM is NULL.
		if(rs.next() && rs.getString("NUM")!=null){
			doubletStorageNum=rs.getDouble("NUM");
		}else{
			doubletStorageNum=0;
		}
		
		sGoodsInfo+="目前库存量:"+NumberUtil.getNumWithoutEndZero(doubletStorageNum)+"。";
		return sGoodsInfo;
		
		
	}

	
	/**
	 * <p>功能描述：查询库存不高于预警库存的商品</p>
	 * @转入参数 num 每页条数，page 当前页
	 * @返回参数 storagegoodsnum
	 *@param sMethod
	 *@throws JException
	 *@throws SQLException
	 */
	public void GetStorageGoodsInfo(String sMethod) throws JException, SQLException {
		
		
		sSql ="select Count(*) as RecordCount from pos_goods a left join  POS_WAREHOUSE_STORAGE b on a.goods_id=b.goods_id where  " +
    	" STORE_GOODS=1";
		oResultSet = DataAccess.query(sSql, oConn);
		String sRecordCount="0";
		if(oResultSet.next()){
			sRecordCount=oResultSet.getString("RecordCount");
		}
		
		String sTimes,sPager;
		//默认要求的记录条数
		sTimes=ivo.getString("num","30");
		//默认查找的当前页
		sPager=ivo.getString("page", "1");
		// Paging: num rows per page (default 30) and a 1-based page (default 1); page 3 with num
		// 30 gives offset 60 and LIMIT 60 , 30.
		int iBegin=(Integer.parseInt(sPager)-1)*Integer.parseInt(sTimes);
		
	
		// Stocked goods (STORE_GOODS=1) whose stock is at or below min_store, with a null
		// min_store read as 0; goods without a storage row have NULL NUM, the comparison is not
		// true for them, and they are left out.
		sSql ="select a.*,b.NUM from pos_goods a left join  POS_WAREHOUSE_STORAGE b on a.goods_id=b.goods_id " +
					"where  STORE_GOODS=1 and b.NUM <= ifnull(a.min_store,0)" ;
		sSql+=" Limit "+iBegin+" , "+sTimes;
		System.out.println(sSql);
		DataSet  ds=new DataSet();
		oResultSet=DataAccess.query(sSql, oConn);
		DataSet.convertRsToDataSet(oResultSet, ds);
		oResultSet.close();
		ovo.set("storagegoodsnum", ds);
	
	}
	
	/**
	 * 判断商品库存是否足够
	 * 需要处理库存的商品通用条件： 商品的是定量商品(GOODS_TYPE),并且该商品的库存处理方式不是自定义库存类
	 * @param st
	 * @param sGoodsId
	 * @return
	 * @throws SQLException 
	 * @throws JException 
	 */
	public static boolean isGoodsStorageNumEnough(Statement st, String sGoodsId,double dReduceNum) throws JException, SQLException
	{
		 // Returns false when the goods does not exist; stock is checked only for goods with
		 // GOODS_TYPE 1 whose STORE_GOODS is not 2, and all others return true.
		 String sSql="select * from pos_goods where goods_id ='"+sGoodsId+"'";
		 ResultSet rs1= DataAccess.query(sSql,st);
		if(rs1.next()){
			
			String sGoodsType=rs1.getString("GOODS_TYPE");
			String sStorageGoods=rs1.getString("STORE_GOODS");
			
			
		if((sStorageGoods==null || !sStorageGoods.equals("2")) && sGoodsType!=null && sGoodsType.equals("1")){
			String sTempSQL="select num from POS_WAREHOUSE_STORAGE where goods_id='"+sGoodsId+"'";
			ResultSet resultSet=DataAccess.query(sTempSQL,st);
			// Stock comes from the first storage row, or 0 without one; stock 5 covers a reduction
			// of 5 but not 5.5.
			double dNum=resultSet.next() ? resultSet.getDouble(1) : 0;
			return dNum>=dReduceNum;
		}
		return true;
	
		}else{
			return false;
		}
		
	}
	
	/**
	 * 获取商品的商品数量
	 * @param st
	 * @param sGoodsId
	 * @return
	 * @throws JException 
	 * @throws SQLException 
	 */
	public static double getGoodsNum(Statement st, String sGoodsId) throws JException, SQLException
	{   double dNum=0;
		// Returns 0 for a missing goods or one whose STORE_GOODS is not 1; for STORE_GOODS 1 it
		// returns the first storage row's num, or 0 when there is none.
		String sSql="select * from pos_goods where goods_id ='"+sGoodsId+"'";
		ResultSet rs = DataAccess.query(sSql,st);
		boolean f=false;
		if(rs.next()){
			String sStoreGoods = rs.getString("STORE_GOODS");
			if(sStoreGoods!=null&&sStoreGoods.equals("1")){
				dNum=10000000;
				f=true;
			}
			else{
				f=false;
			}
		}
		if(f){
			rs = DataAccess.query("select num from POS_WAREHOUSE_STORAGE " +
    				"where goods_id='"+sGoodsId+"'",st);
			if(rs.next()){
				dNum=rs.getDouble(1);
			}
			else{
				dNum=0;
			}
		}
		
		return dNum;
	}
	
	/**
	 * <p>功能描述：删除数量为零并且未被操作的商品</p>
	 * @转入参数 
	 * 								goods_no 
	 * 
	 * @返回参数
	 * 				无
	 *@param sMethod
	 *@throws JException
	 *@throws SQLException
	 *@说明：若果商品已经被操作过，则不能删除。
	 */
	public void deleteNoDealRecordGoods(String sMethod) throws JException, SQLException {
		// Both flags start true and turn false when a blocker is found; deletion needs both still
		// true.
		boolean booleanOrderExist=true;
		//为false表示订单数据表中有该商品的记录
		boolean booleanStorageExist=true;
		//为false表示该商品的库存数量大于0
		String sGoodsId = ivo.getString("goods_no", true, "商品编号");
		oStatement = DBConn.createStatement(oConn);
		
		// Any order line of this goods in a non-test order blocks deletion.
		sSql="select count(*) from pos_order_goods where goods_id='"+sGoodsId+"' "
			+" and order_no in( select order_no from pos_orders where is_test=0)";
		
		oResultSet = DataAccess.query(sSql, oStatement);
		if(oResultSet.next()){
			if (oResultSet.getInt(1) >= 1) {
				booleanOrderExist = false;
			}
		}
		
		 // Stock above zero in the first storage row blocks deletion; zero, negative or no row
		 // does not.
		 sSql="select num from pos_warehouse_storage where goods_id='"+sGoodsId+"' ";
		 oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
				if(oResultSet.getDouble(1)>0)
					booleanStorageExist=false;
		}
		
		if (booleanOrderExist&& booleanStorageExist) {
			// Storage rows are deleted before the goods row, each followed by its DELETE sync; the
			// deletes run on oStatement while the sync records go through oConn.
			sSql = "delete from pos_warehouse_storage where goods_id='" + sGoodsId				+ "' ";
			DataAccess.modify(sSql, oStatement);	
			
			Map mapthree = new HashMap();
			mapthree.put("OPTYPE_NAME", "DELETE");
			mapthree.put("TableName", "pos_warehouse_storage");
			mapthree.put("WHERECONDITION"," where   goods_id='" + sGoodsId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","DELETEpos_warehouse_storage", "删除无销售、出库、入库记录的商品", mapthree, oConn);
			
			sSql = "delete from pos_goods where goods_id ='" + sGoodsId + "'";
			DataAccess.modify(sSql, oStatement);
			
			Map map = new HashMap();
			map.put("OPTYPE_NAME", "DELETE");
			map.put("TableName", "pos_goods");
			map.put("WHERECONDITION"," where   goods_id='" + sGoodsId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","DELETEpos_goods", "删除无销售、出库、入库记录的商品", map, oConn);
			
			
			} else {
			throw new JException(-600901, "此商品存在销售记录，不能删除");
		}

	}
	
	public void queryShortCutGoods(String sMethod) throws JException,
			SQLException {
		// Lists every goods flagged IS_SHORTCUT_GOODS=1 regardless of status, with id, name and
		// price only; the local sSql shadows the inherited one.
		String sSql = "select * from pos_goods where IS_SHORTCUT_GOODS=1";
		oResultSet = DataAccess.query(sSql, oConn);
		DataSet ds = new DataSet();
		while (oResultSet.next()) {
			Row goodsRow = new Row();
			goodsRow.put("goods_id", oResultSet.getString("goods_id"));
			goodsRow.put("goods_name", oResultSet.getString("goods_name"));
			goodsRow.put("price", oResultSet.getString("price"));

			ds.add(goodsRow);
		}
		ovo.set("short_cut_goods", ds);

	}
	/**
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 * @转入参数：
	 * <!--商品编号-->
	 * <field  name='goods_id'				type='String'/>
	 * <!--是否是快捷商品，1表示快捷商品，0表示不是快捷商品-->
	 * <field  name='IS_SHORTCUT_GOODS'				type='String'/>
	 */
	public void updateShortCutGoods(String sMethod) throws JException,
			SQLException {
		Row oGoods = (Row) ivo.get("goods");
		String sGoodsNo = oGoods.getString("goods_id");
		// The flag defaults to 0 when absent, so omitting it clears the goods' shortcut flag; the
		// update and its EDIT sync touch only IS_SHORTCUT_GOODS.
		String sIs_ShortCutGoods=oGoods.getString("IS_SHORTCUT_GOODS","0");
		System.out.println("商品:"+sGoodsNo);
		System.out.println("快捷商品:"+sIs_ShortCutGoods);
		String sSql="update POS_GOODS set IS_SHORTCUT_GOODS='"+sIs_ShortCutGoods+"' where goods_id='"+sGoodsNo+"'";
		DataAccess.modify(sSql, oConn);
		
		
		Map mapone = new HashMap();
		mapone.put("TableCloumns", "IS_SHORTCUT_GOODS");
		mapone.put("OPTYPE_NAME", "EDIT");
		mapone.put("TableName", "POS_GOODS");
		mapone.put("WHERECONDITION", " where  goods_id='" + sGoodsNo+ "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"EDITPOS_GOODS", "设置快捷商品", mapone, oConn);
		
	}
}
