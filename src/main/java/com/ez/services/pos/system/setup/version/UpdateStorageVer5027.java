/*
 * Recomputes the goods-kind count and total amount stored on warehouse import and export headers
 * from their detail rows. Each method runs one grouped query and turns every result row into an
 * UPDATE string collected in a DataSet. It then submits them together through
 * DataAccess.updateBatch on the caller's connection. Import totals use the detail lines' own
 * price, while export totals take price from POS_GOODS.
 */
package com.ez.services.pos.system.setup.version;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UpdateStorageVer5027
{
	
	//根据入库明细更新入库单的商品种类数和总金额
	public static void updatePosWarehouseImport(Connection cn) throws JException, SQLException
	{
	
		DataSet dsSql=new DataSet();
		// count(*) counts detail rows per IMP_ID, so goods listed twice count twice. Example: rows
		// 2×5.0 and 1×3.0 give GOODS_KINDS 2 and ALL_GOODS_MONEY 13.0.
		String sSql="select IMP_ID, count(*) as GOODS_KINDS ,sum(num*price) as ALL_GOODS_MONEY from POS_WAREHOUSE_IMPORT_DETAIL A GROUP BY A.IMP_ID";
		
		ResultSet rs = DataAccess.query(sSql,cn);
		
		while(rs.next()){
			String sImpId=rs.getString("IMP_ID");
			double doubleGoodsKinds=rs.getDouble("GOODS_KINDS");
			double doubleGoodsMoney=rs.getDouble("ALL_GOODS_MONEY");
			// The doubles are concatenated as text, so a count of 2 is written as '2.0'. Headers
			// with no detail rows are not in the result and keep their old values.
			dsSql.add("update POS_WAREHOUSE_IMPORT set goods_kinds='"+doubleGoodsKinds+"',all_goods_money='"+doubleGoodsMoney+"' where imp_id='"+sImpId+"'");
			
			}
    //批量提交更新
	DataAccess.updateBatch(dsSql, cn);
	}

	//根据出库明细更新出库单的商品种类数和总金额
	
	public static void updatePosWarehouseExport(Connection cn) throws JException, SQLException
	{
	  DataSet dsSql=new DataSet();
	  // The LEFT JOIN keeps detail lines whose goods_id has no POS_GOODS row. Their product is
	  // NULL, which SUM ignores. If every product for an export is NULL, SUM returns NULL and
	  // getDouble reads 0.
	  String sSql="select tb.EXP_ID as EXP_ID,count(*) as GOODS_KINDS,SUM(tb.NUM*tb.PRICE) as ALL_GOODS_MONEY from ( SELECT A.EXP_ID,A.GOODS_ID ,A.NUM,B.PRICE from POS_WAREHOUSE_EXPORT_DETAIL A LEFT JOIN POS_GOODS B on A.goods_id =B.goods_id )  tb GROUP BY tb.EXP_ID";
	  ResultSet rs = DataAccess.query(sSql,cn);
	  while(rs.next()){
			 String sExpId=rs.getString("EXP_ID");
			 double doubleGoodsKinds=rs.getDouble("GOODS_KINDS");
			 double doubleGoodsMoney=rs.getDouble("ALL_GOODS_MONEY");
			 dsSql.add("update POS_WAREHOUSE_EXPORT set goods_kinds='"+doubleGoodsKinds+"',all_goods_money='"+doubleGoodsMoney+"' where EXP_ID='"+sExpId+"'");
			
			}
	//批量提交更新
	DataAccess.updateBatch(dsSql, cn);
	}
}
