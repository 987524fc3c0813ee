/*
 * Holds one order's promotion figures for a single goods category at one level: quantity, eligible
 * amount, amount after promotion and a repeat flag. It can also look up the category's parent in
 * pos_goods_type.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.exp.JException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OrderGoodsType {
	
	public String sTypeNo=null;				 //当前类别
	public int	iGoodsTypeLevel=-1;			//类别级别
	public double dGoodsNums=0.00d;				//某一级类别下货品数量
	public double dGoodsTypePrice=0.00d;		//本单某一级货品类别中所有可参与促销的金额
	public double dNewGoodsTypePrice=0.00d;	//本单某一级货品类别中所有可参与促销以后新金额
	public boolean canRepeatProm=true;			//可重复促销
	
	public OrderGoodsType() {
	}
	
	//获取上级类别编号，最高级类别返回null
	public String getUpTypeNo(Statement st) throws SQLException,JException
	{
		String sUpTypeNo=null;
		String sSql="select father_id from pos_goods_type where type_id=?";
		// Runs on the connection behind the caller's Statement, and the prepared statement is
		// closed in finally even when the query fails.
		PreparedStatement ps=st.getConnection().prepareStatement(sSql);
		try
		{
			ps.setString(1, sTypeNo);
			ResultSet rs=ps.executeQuery();
			if(rs.next())
			{
				String sFatherId=rs.getString(1);
				// A father_id of -1 marks a top-level category, so null is returned for it, just
				// as when no row matches.
				if(!sFatherId.equalsIgnoreCase("-1"))
					sUpTypeNo=sFatherId;
			}
		}
		finally
		{
			ps.close();
		}
		return sUpTypeNo;
	}
	public String toString() {
		return "TypeNo:"+sTypeNo+";\n"+
				"Type:"+iGoodsTypeLevel+";\n"+
				"GoodsNum:"+dGoodsNums+";\n"+
				"GoodsTypePrice:"+dGoodsTypePrice+";\n"+
				"NewGoodsTypePrice:"+dNewGoodsTypePrice+";\n"+
				"CanRepeatProm:"+canRepeatProm;
	}

}
