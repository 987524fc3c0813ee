/*
 * Static helpers for point-of-sale stock and pricing, all run against a JDBC connection or
 * Statement supplied by the caller. The price methods read a goods row, and for cost type 3 the
 * import batches ordered by import time, and return the price as a string. The leave-number method
 * walks the same batches oldest first, queues updates that draw a quantity down from them, records
 * each change for later synchronisation, and then runs the queued updates as one batch. The
 * composition methods turn component rows stored in the reserved-fields table into display text,
 * optionally collecting printable children. The caller's connection and passed-in Statement stay
 * open.
 */
package com.ez.services.pos.util;

import com.ez.services.pos.common.TableReservedFields;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.NumberUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds no instance state, so each call depends only on its arguments and the database rows it
 * reads.
 */
public class GoodsUtil { // 计算商品的平均价格
	/**
	 * Weighted moving average: (oldNum*oldAvg + newNum*buyPrice)/(oldNum+newNum), rounded half up
	 * to 2 places. For example, 10 in stock at 5.00 plus 30 imported at 6.00 gives (50+180)/40 =
	 * 5.75. Old stock is read from warehouse CK10001 only.
	 */
	public static String getGoodsAVGPrice(IVO ivo) throws JException, SQLException {
		int decimals = 2;
		String sGoodsId = ivo.getString("goods_id", true, ""); // goods id
		String sGoodsNum = ivo.getString("goods_num", true, "商品数量不能为0"); // import
																			// goods
																			// num
		String sGoodsBuyPrice = ivo.getString("buy_price", "0"); // import buy
																	// price
		String sOldStoreNum = "0"; // old goods num
		String sOldAvgPrice = ""; // old average price
		// find old storage num in the storage
		String sSql = "select num from POS_WAREHOUSE_STORAGE where goods_id=? " + " and wh_id='"
				+ "CK10001'";
		PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
		oStmt.setString(1, sGoodsId);
		ResultSet oRS = oStmt.executeQuery();
		if (oRS.next()) { // just has one row data
			// Pattern "0" rounds the stock to a whole number before it is used, so a fractional
			// stock of 2.6 counts as 3.
			sOldStoreNum = GoodsUtil.scientificFormatToNormalFormat(oRS.getDouble("NUM"), "0");
		}
		// find old average price
		sSql = "select AVG_PRICE from POS_GOODS where GOODS_ID=?";
		DBConn.close(oRS);
		DBConn.close(oStmt);
		oStmt = ivo.getConnection().prepareStatement(sSql);
		oStmt.setString(1, sGoodsId);
		oRS = oStmt.executeQuery();
		if (oRS.next()) { // it has only one row data
			sOldAvgPrice = oRS.getString("AVG_PRICE");
		}
		if (sOldStoreNum == null || sOldStoreNum.trim().equals("")) {
			sOldStoreNum = "0";
		}
		// A missing goods row or a NULL AVG_PRICE leaves null or blank here, so it falls back to
		// zero before parseDouble runs.
		if (sOldAvgPrice == null || sOldAvgPrice.trim().equals("")) {
			sOldAvgPrice = "0";
		}
		double oldStorePrice = Double.parseDouble(sOldStoreNum) * Double.parseDouble(sOldAvgPrice);
		double newStorePrice = Double.parseDouble(sGoodsNum) * Double.parseDouble(sGoodsBuyPrice);
		BigDecimal big = null;
		// A combined quantity of zero, such as stock -5 plus an import of 5, would divide by zero.
		// The two totals are halved instead, and setScale is not applied, so the string can carry
		// every digit of the binary double.
		if ((Double.parseDouble(sOldStoreNum) + Double.parseDouble(sGoodsNum)) == 0)
			big = new BigDecimal(((oldStorePrice + newStorePrice) / 2));
		else
			big = new BigDecimal(((oldStorePrice + newStorePrice)
					/ (Double.parseDouble(sOldStoreNum) + Double.parseDouble(sGoodsNum)))).setScale(decimals,
							BigDecimal.ROUND_HALF_UP);
		String price = String.valueOf(big);
		DBConn.close(oRS);
		DBConn.close(oStmt);
		return price;
	}
	
	/************
	 * 获取商品的成本价，根据成本类型取最新价、平均价或按入库批次计算
	 */
	public static String getCostPrice(IVO ivo) throws JException, SQLException{
		String price = "";//成本价
		String sGoodsId = ivo.getString("goods_id", true, "商品编号不能为空!"); 
		String sGoodsNum = ivo.getString("goods_num", true, "商品数量不能为空!"); 
		// Stays "2" when no active goods row exists. In that case last and average price stay "",
		// so "" is returned; any cost_type other than 1 to 3 also returns "".
		String sCostType = "2";//成本类型:1-最新价;2-平均价;3-按入库批次先进先出
		String sLastPrice = "";//最新价
		String sAvgPrice = "";//平均价
		ResultSet oRS;
		//查询商品信息
		String sSql = "select cost_type,last_price,avg_price from pos_goods where goods_id=? and status=1";
		PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
		oStmt.setString(1, sGoodsId);
		oRS = oStmt.executeQuery();
		if(oRS.next()){
			if(oRS.getString("cost_type") == null){
				sCostType = "2"; 
			}else{
				sCostType = oRS.getString("cost_type");
			}
			sLastPrice = oRS.getString("last_price");
			sAvgPrice = oRS.getString("avg_price");
		}
		if(sCostType.equals("1")){
			price=sLastPrice;
		}else if(sCostType.equals("2")){
			price = sAvgPrice;
		}else if(sCostType.equals("3")){
			// Only batches with remaining stock are read, oldest import first, which gives
			// first-in-first-out consumption.
			sSql = "SELECT t1.*,t2.IMP_TIME from POS_WAREHOUSE_IMPORT_DETAIL t1,POS_WAREHOUSE_IMPORT t2 where t1.IMP_ID=t2.IMP_ID and t1.LEAVE_NUM >0 and t1.GOODS_ID=?"
					+ "ORDER BY t2.IMP_TIME ";
			DBConn.close(oRS);
			DBConn.close(oStmt);
			oStmt = ivo.getConnection().prepareStatement(sSql);
			oStmt.setString(1, sGoodsId);
			oRS = oStmt.executeQuery();
			double iGoodsNum = 0;
			double priceSum = 0;
			boolean bExist = false;
			// Batches are consumed until the accumulated remaining stock covers the requested
			// quantity. For example, with 5 needed and batches (3 left at 10.00) and (4 left at
			// 12.00): 30 is taken whole, then 4-(7-5)=2 units give 24, and 54/5 = 10.80.
			while(oRS.next()){
				String sNum = oRS.getString("LEAVE_NUM");
				String sPrice = oRS.getString("PRICE");
				iGoodsNum += Double.parseDouble(sNum);
				if(Double.parseDouble(sGoodsNum)>iGoodsNum){//使用数量>累计剩余库存数量
					priceSum += Double.parseDouble(sPrice)*Double.parseDouble(sNum);
				}else{//使用数量<=累计剩余库存数量，计算成本价
					bExist = true;
					priceSum += (Double.parseDouble(sNum)-(iGoodsNum-Double.parseDouble(sGoodsNum)))*Double.parseDouble(sPrice);
					BigDecimal big = new BigDecimal(priceSum / Double.parseDouble(sGoodsNum)).setScale(2, BigDecimal.ROUND_HALF_UP);
					price = String.valueOf(big);
					break;
				}
			}
			// Reached when the batches cannot cover the quantity, including when there are none at
			// all.
			if(!bExist){//库存不足，返回-1
				price = "-1";
			}

		}
		DBConn.close(oRS);
		DBConn.close(oStmt);
		return price;
		
	}
	/***************************************************************
	 * 修改入库表Pos_Warehouse_Import_Detail剩余库存
	 **************************************************************/
	public static void synchronousImportWareHouseDetailGoodsNum(
			String sGoodsId, double dGoodsNum, Statement st)
					throws JException, SQLException {
		// Collects the UPDATE statements so they run together at the end rather than on the
		// Statement that is still iterating the batches.
		DataSet ds = new DataSet();
		ResultSet oRS = null;
		try {
			// Single quotes are doubled because the id is concatenated into quoted SQL literals
			// below.
			sGoodsId = escapeSql(sGoodsId);
			String sSql = "SELECT t1.leave_num, t1.imp_id FROM POS_WAREHOUSE_IMPORT_DETAIL t1,POS_WAREHOUSE_IMPORT t2 where t1.IMP_ID=t2.IMP_ID and t1.LEAVE_NUM>0 and t1.GOODS_ID='" + sGoodsId + "' order by t2.imp_time asc";
			oRS = DataAccess.query(sSql, st);
			System.out.println("asdfasaaaaaa=>"+sSql);
			while (oRS.next()) {
				double dLeaveNum = oRS.getDouble("LEAVE_NUM");
				String sImpId = oRS.getString("IMP_ID");
				double dGoodsNumTemp = dLeaveNum - dGoodsNum;
				// This batch covers the rest of the quantity. Its leave_num becomes the remainder
				// and the walk stops. Any quantity beyond the total remaining stock is left
				// unapplied.
				if (dGoodsNumTemp >= 0) {
					String sTempSql = "update POS_WAREHOUSE_IMPORT_DETAIL "
							+ "set leave_num=" + dGoodsNumTemp
							+ " where imp_id='" + sImpId
							+ "' and goods_id='" + sGoodsId + "'";
					System.out.println("sTempSql=>"+sTempSql);
					ds.add(sTempSql);

					//记录待同步数据
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "leave_num");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName", "POS_WAREHOUSE_IMPORT_DETAIL");
					mapThree.put("WHERECONDITION", " WHERE imp_id='"
							+ sImpId + "' and  goods_id='" + sGoodsId + "'");
					// A pending sync record with table, column and WHERE clause is written over
					// the Statement's connection at once, while the matching UPDATE waits in ds.
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"EDITPOS_WAREHOUSE_IMPORT_DETAIL", "更新入库明细",
							mapThree, st.getConnection());
					break;
				} else {
					String sTempSql = "update POS_WAREHOUSE_IMPORT_DETAIL "
							+ "set leave_num=0 "
							+ " where imp_id='" + sImpId
							+ "' and goods_id='" + sGoodsId + "';";
					ds.add(sTempSql);

					//记录待同步数据
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "leave_num");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName", "POS_WAREHOUSE_IMPORT_DETAIL");
					mapThree.put("WHERECONDITION", "  WHERE imp_id='"
							+ sImpId + "' and  goods_id='" + sGoodsId + "'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
							"EDITPOS_WAREHOUSE_IMPORT_DETAIL", "更新入库明细",
							mapThree, st.getConnection());

					// The batch is emptied and only its amount is subtracted. With 5 needed and
					// batches of 3 and 4, the first becomes 0 (2 still needed) and the second
					// becomes 2.
					dGoodsNum -= dLeaveNum;
				}
			}
			// Runs after the loop because executing on st while oRS is open would close oRS under
			// JDBC rules.
			DataAccess.updateBatch(ds, st);
		} finally {
			DBConn.close(oRS);
		}
	}
	
	/**
	 * 将科学计数法转换为标准字符串格式
	 * 
	 * @param strFormat
	 *            传入一个double值
	 * @param length
	 *            DecimalFormat格式
	 * @return 返回计算之后的字符串
	 */
	public static String scientificFormatToNormalFormat(Double strFormat,String length) {
		// Null input yields "0".
		String str = "0";
		if (strFormat != null && !String.valueOf(strFormat).trim().equals("")) {
			// DecimalFormat rounds half-even to the pattern. With "0", 1.0E7 prints as "10000000"
			// and 2.5 prints as "2".
			DecimalFormat df = new DecimalFormat(length);
			str = df.format(strFormat);	
		}
		return str;
	}
	
	/**
	 * 数值超出百万时返回false
	 * @param str
	 * @return
	 */
	public static boolean forbiddenValue(String str) {
		boolean f = true;
		// The limit is exclusive: exactly 1000000 still returns true. A non-numeric string makes
		// parseDouble throw.
		if(Double.parseDouble(str)>1000000) {
			f=false;
		}
		return f;
	}
	/**
	 * Returns the lowest of five candidates for an active goods row. These are the list price, a
	 * goods promotion, a promotion on the goods' type_id, a member fixed price (rebate_type 1) and
	 * a member discount (rebate_type 2). Promotion type 2 and member discounts are tenths of list
	 * price, e.g. 8 on 50 gives 40. The member level is matched by mem_no or phone.
	 */
	public static String getMemberPrice(IVO ivo) throws JException, SQLException{
		
		String sMemberNo =ivo.getString("mem_no", null);
		String sGoodsCode = ivo.getString("goods_id", true, "商品编号不能为空!"); 
		String sDate = DateUtil.getCurrentDate(); // 当前日期
		// Each promotion subquery orders by its computed price with limit 1, so the cheapest
		// promotion valid on today's date is the one joined.
		String sql = "  select   temp1.* ,temp2.goods_prom_price as GOODS_PROM_PRICE, temp3.type_prom_price as TYPE_PROM_PRICE ,"+"\n"+
		"temp4.rebate as MEM_ZHEXIAN_PRICE  ,temp5.rebate as  MEM_ZHEKOU_PRICE  "+"\n"+
		" from pos_goods temp1  "+"\n"+
		" left join   "+"\n"+
		"  (select tab1.goods_id, case tab2.prom_type  "+"\n"+
		"  when 1 then tab2.promotion "+"\n"+
		"  when 2 then ( cast(tab2.promotion as unsigned) *tab1.price /10 )  "+"\n"+
		"  end as goods_prom_price "+"\n"+
		"  from pos_goods   tab1 "+"\n"+
		"  left join  POS_STORE_PROMOTION  tab2 on tab1.goods_id = tab2.prom_pro_id  and tab2.prom_pro_type=1 "+"\n"+
		"\t and ( ? between tab2.begin_date and tab2.end_date) "+"\n"+
		"  where (tab1. goods_id=? )  and tab1.status=1 "+"\n"+
		"  order by goods_prom_price  limit 1 "+"\n"+
		"  ) as temp2   on temp1.goods_id = temp2.goods_id "+"\n"+
		"  left join  "+"\n"+
		"  (select tab3.goods_id, case tab4.prom_type  "+"\n"+
		"  when 1 then tab4.promotion "+"\n"+
		"  when 2 then ( cast(tab4.promotion as unsigned) *tab3.price /10 )  "+"\n"+
		"  end as type_prom_price "+"\n"+
		"  from pos_goods   tab3 "+"\n"+
		"  left join  POS_STORE_PROMOTION  tab4 on  tab4.prom_pro_id  =tab3.type_id  and tab4.prom_pro_type=2 "+"\n"+
		"  and ( ? between tab4.begin_date and tab4.end_date) "+"\n"+
		"  where (tab3. goods_id=? )  and tab3.status=1 "+"\n"+
		"  order by type_prom_price  limit 1 "+"\n"+
		"  ) as temp3 on temp1.goods_id = temp3.goods_id  "+"\n"+
		"  left join  "+"\n"+
		"  (select tab5.goods_id, tab6.rebate  from pos_goods tab5  "+"\n"+
		"  left join  POS_GOODS_MEMBER_PRICE  tab6  on tab5.goods_id = tab6.goods_id and "+"\n"+
		" tab6.rebate_type=1 and tab6.status=1  and (? between tab6.begin_date and tab6.end_date) "+"\n"+
		"  and tab6.level_id =( select level_id from pos_member pm1  where pm1.mem_no=? or pm1.phone=? ) "+"\n"+
		"  where  (tab5. goods_id=? )  and tab5.status=1 "+"\n"+
		"  )  as temp4 on temp1.goods_id = temp4.goods_id "+"\n"+
		"  left join  "+"\n"+
		"  (select tab7.goods_id, (cast(tab8.rebate as unsigned) * tab7. price/10) as rebate  from pos_goods tab7 "+"\n"+
		"  left join  POS_GOODS_MEMBER_PRICE  tab8  on tab7.goods_id = tab8.goods_id"+"\n"+
		" and tab8.rebate_type=2 and tab8.status=1 "+"\n"+
		" and (? between tab8.begin_date and tab8.end_date) "+"\n"+
		"  and tab8.level_id =( select level_id from pos_member pm2  where pm2.mem_no=? or pm2.phone=? ) "+"\n"+
		"  where  (tab7. goods_id=? )  and tab7.status=1 "+"\n"+
		"  )  as temp5 on temp1.goods_id = temp5.goods_id "+"\n"+
		"  where (temp1. goods_id=? )  and temp1.status=1 "+"\n"+
		"   "+"\n";
		PreparedStatement oStatement = ivo.getConnection().prepareStatement(sql);
		// 参数顺序与SQL中的占位符一致
		String[] params = { sDate, sGoodsCode, sDate, sGoodsCode, sDate, sMemberNo, sMemberNo, sGoodsCode,
				sDate, sMemberNo, sMemberNo, sGoodsCode, sGoodsCode };
		// JDBC parameter indexes are 1-based, hence i + 1 across the 13 placeholders.
		for (int i = 0; i < params.length; i++) {
			oStatement.setString(i + 1, params[i]);
		}
		ResultSet oResultSet = oStatement.executeQuery();	
		ArrayList arr=new ArrayList();
		// Returned unchanged when no active goods row matches.
		String min_price= "0.0";
		if(oResultSet.next()){
			String goods_price = oResultSet.getString("price");
			String goods_prom_price = oResultSet.getString("goods_prom_price");
			String type_prom_price = oResultSet.getString("type_prom_price");
			String mem_zhexian_price= oResultSet.getString("mem_zhexian_price");
			String mem_zhekou_price = oResultSet.getString("mem_zhekou_price");
			//取各价格中的最低价

			if(goods_price!=null){
				arr.add(Double.parseDouble(goods_price));
			}
			if(goods_prom_price!=null){
				arr.add(Double.parseDouble(goods_prom_price));
			}
			if(type_prom_price!=null){
				arr.add(Double.parseDouble(type_prom_price));
			}
			if(mem_zhexian_price!=null){
				arr.add(Double.parseDouble(mem_zhexian_price));
			}
			if(mem_zhekou_price!=null){
				arr.add(Double.parseDouble(mem_zhekou_price));
			}
			// Ascending sort puts the minimum first. For example, list 50, goods promotion 45 and
			// member discount 40 return "40.0", formatted by Double.toString.
			Collections.sort(arr);
			if(arr.size()>0){
				min_price=arr.get(0).toString();
			}else{				
				// All five candidates were NULL, so this returns the NULL list price as null.
				min_price=oResultSet.getString("price");
			}
		}


		return min_price;
	}
   
	//组合成分
	public static String getGoodsComposition(String sGoodsNo, double dbFatherGoodsNum, Statement st) throws JException, SQLException 
	{
		// A null print set means no printable children are collected.
		return getGoodsComposition(sGoodsNo, dbFatherGoodsNum, null, st);
	}
	
	/**
	 * Component rows come from TableReservedFields: key_value2 holds the child id and field_1 the
	 * quantity per parent. Each child found in pos_goods adds an indented line of child quantity
	 * times dbFatherGoodsNum, unit and name; a per-parent quantity of 2 with a parent quantity of
	 * 3 shows 6. Children missing from pos_goods are skipped.
	 */
	public static String getGoodsComposition(String sGoodsNo, double dbFatherGoodsNum, DataSet dsPrintGoodses, Statement st) throws JException, SQLException 
	{
		
		TableReservedFields trf = new TableReservedFields();
		trf.sTableName = "POS_GOODS";
		trf.sType = "组合成分";
		trf.sKeyValue = sGoodsNo;
		String sGoodsComposition = "";
		DataSet dsCompositionGoods = trf.query(st);
		for (int i = 0; i < dsCompositionGoods.size(); i++) 
		{
			Row pk = (Row) dsCompositionGoods.get(i);
			String sCompositionGoodsNo = pk.getString("key_value2"); 
			//组合子商品编号
			String sCompositionGoodsNum = pk.getString("field_1");         	
			//组合子商品数量

			//组合子商品名字
			String sSql = "select c.printer_ip, a.goods_type, a.goods_name, a.unit from pos_goods a left join pos_goods_attribute b on a.goods_id=b.goods_id and b.attr_type='printer_ip' left join pos_printers c on b.attr_value =c.printer_id  where a.goods_id='"+sCompositionGoodsNo+"'";			
			ResultSet oResultSet = DataAccess.query(sSql, st);
			if (oResultSet.next()) 
			{
				Row gg =new Row();
				String sGoodsName=oResultSet.getString("goods_name");
				String sUnit=oResultSet.getString("unit");
				String sGoodsType = oResultSet.getString("goods_type");
				//goods_type为1的子商品加入打印数据集
				if(null!=sGoodsType && sGoodsType.equals("1") && dsPrintGoodses!=null)
				{
					gg.put("_GOODS_ID",sCompositionGoodsNo);
					gg.put("_NAME",sGoodsName);
					gg.put("_UNIT", sUnit);
					gg.put("_PRINTER_IP", oResultSet.getString("printer_ip"));
					gg.put("_NUM", NumberUtil.getNumWithoutEndZero(Double.parseDouble((sCompositionGoodsNum)) * dbFatherGoodsNum));
					dsPrintGoodses.add(gg);
				}
				// A newline is added between entries, so the text has no leading or trailing
				// newline.
				if ( sGoodsComposition.length()>0 )
					sGoodsComposition = sGoodsComposition + "\n";
				sGoodsComposition = sGoodsComposition + "     |_______"+
						NumberUtil.getNumWithoutEndZero(Double.parseDouble((sCompositionGoodsNum)) * dbFatherGoodsNum)
						+ " " + sUnit + "  " + sGoodsName;
			}
			// Each child's result set is closed before the next query reuses st.
			oResultSet.close();
		}
		return sGoodsComposition;
	
		
	}
	/**
	 * Builds a compact one-line form such as "(A 2 pcs,B 1 pcs)". It returns "" when the goods has
	 * no components. Because of the left join, a component absent from pos_goods still appears,
	 * with null name and unit.
	 */
	public static String getGoodsComposition(String sGoodsNo,Connection con) throws JException, SQLException 
	{
		
		String sSql = "select s.field_1,g.goods_name,g.UNIT from comm_system_table_reserved_fields s left join pos_goods g on s.key_value2=g.goods_id  where s.table_name='POS_GOODS' and s.type='组合成分' and key_value='"+escapeSql(sGoodsNo)+"'";
		String sGoodsComposition="(";
		// This Statement is created here and closed below, while con stays open for the caller.
		Statement st = DBConn.createStatement(con);
		ResultSet rs = DataAccess.query(sSql,st);
		while(rs.next()){
	    	String num = NumberUtil.getNumWithoutEndZero(Double.parseDouble((rs.getString("field_1"))));//数量
	    	String name = rs.getString("goods_name");
	    	String unit = rs.getString("UNIT");
	    	sGoodsComposition +=name +" "+num+" "+unit+",";
	    }
		sGoodsComposition +=")" ;
		if ( sGoodsComposition.equals("()") )
			sGoodsComposition= "";
		else
			sGoodsComposition= sGoodsComposition.replace(",)", ")");
		DBConn.close(rs);
	    DBConn.close(st);
		return sGoodsComposition;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; null passes through
	 * as null.
	 */
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}
}
