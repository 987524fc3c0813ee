/*
 * Gathers an order's goods lines into a DataSet and keeps running totals of the order price and of
 * the part that earns no consumption score. Lookup and update methods scan the lines in order by
 * goods number. Most of them act on the first match only, while the quantity lookup sums every
 * match. Two methods join pos_goods with pos_goods_type to return a goods item's category only
 * when it is, or is not, top level.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OriginalOrder {
	public String sOrderNo=null;				//订单编号
	public DataSet dsOrderGoods=null;			//订单货品信息
	public String sMemberNo=null;				//会员编号
	public String sOrderTime=null;				//订单时间（交易时间）
	public double dOrderPrice=0.00d;			//原始订单价格
	public double dOrderNotJoinScorePrice=0.00d;//原始订单内不参与积分的金额
	public double dCanPromOrderPrice=0.00d;			//原始订单中可参与促销货品的价格
	public double dCanPromOrderGoodsNum=0.0d;	//原始订单中可参与促销货品的数量
	public String sStaffId=null;				//操作员编号
	public String sStaffName=null;				//操作员姓名
	public String sPayType="1";			//付款方式
	
	public OriginalOrder() {
	}
	
	public String toString()
	{
		return "订单原价格："+dOrderPrice;
	}
	public void addOrderGoods(OrderGoods og) {
		if(dsOrderGoods == null) dsOrderGoods = new DataSet();
		dsOrderGoods.add(og);
		// Line value is quantity times unit price, so 3 units at 2.5 add 7.5. Totals only grow
		// here, so adding the same line twice counts it twice.
		dOrderPrice += og.dGoodsNums*og.dGoodsPrice;
		if(!og.blJoinGoodsConsumeScore) //不参与积分
		{
			dOrderNotJoinScorePrice += og.dGoodsNums*og.dGoodsPrice;
		}
	}
	
	//将货品设置为不可重复促销
	public void setCanntRepeatProm(String sGoodsId) {
		if(dsOrderGoods != null) {
			for(int i = 0; i < dsOrderGoods.size(); i ++) {
				OrderGoods og = (OrderGoods)dsOrderGoods.get(i);
				// Only the first line with this goods number is flagged, and later duplicates keep
				// their setting.
				if(og.sGoodsNo.equals(sGoodsId)) {
					og.canRepeatProm = false;
					return;
				}
			}
		}
	}
	
	//获取非固定价格的货品
	public OrderGoods getOrderGoods(String sGoodsId)
	{
		OrderGoods og1=null;
		if(dsOrderGoods != null) {
			for(int i = 0; i < dsOrderGoods.size(); i ++) {
				OrderGoods og = (OrderGoods)dsOrderGoods.get(i);
				// Fixed-price lines are skipped, so null is returned when every line for the goods
				// is fixed-price or when no line exists.
				if(og.isFixPriceGoods) continue;  //如果是固定状态就跳过
				if(og.sGoodsNo.equals(sGoodsId)) {
					og1=og;
					return og1;
				}
			}
		}
		return og1;
	}

	//获取货品单价，未找到返回-1
	public double getGoodsPrice(String sGoodsId) {
		double dGoodsPrice=-1;
		if(dsOrderGoods != null) {
			for(int i = 0; i < dsOrderGoods.size(); i ++) {
				OrderGoods og = (OrderGoods)dsOrderGoods.get(i);
				// Unlike getOrderGoods, fixed-price lines can match here, and -1 means no line was
				// found.
				if(og.sGoodsNo.equals(sGoodsId)) {
					dGoodsPrice=og.dGoodsPrice;
					return dGoodsPrice;
				}
			}
		}
		return dGoodsPrice;
	}
	
	public double getOrderGoodsNum(String sGoodsId)
	{
		double dGoodsNum=0;
		if(dsOrderGoods != null) {
			for(int i = 0; i < dsOrderGoods.size(); i ++) {
				OrderGoods og = (OrderGoods)dsOrderGoods.get(i);
				if(og.sGoodsNo.equals(sGoodsId)) {
					// Quantities add up across duplicate lines, so lines of 2 and 3 give 5, and no
					// match gives 0.
					dGoodsNum+=og.dGoodsNums;
				}
			}
		}
		return dGoodsNum;
	}
	
	public void setOrderGoodsPrice(String sGoodsId,double dGoodsNewPrice)
	{
		if(dsOrderGoods != null) {
			for(int i = 0; i < dsOrderGoods.size(); i ++) {
				OrderGoods og = (OrderGoods)dsOrderGoods.get(i);
				if(og.sGoodsNo.equals(sGoodsId)) {
					// Only the first match gets the new price, which is stored apart from
					// dGoodsPrice so the original stays unchanged.
					og.dNewGoodsPrice=dGoodsNewPrice;
					return;
				}
			}
		}
	}
	
	public String getSubGoodsType(String sGoodsId,Statement st) throws SQLException,JException
	{
		String sTypeId=null;
		String sSql="select a.fathor_id, a.type_id from pos_goods_type a, pos_goods b where a.type_id=b.type_id and b.goods_id=?";
		PreparedStatement ps=st.getConnection().prepareStatement(sSql);
		try
		{
			ps.setString(1, sGoodsId);
			ResultSet rs=ps.executeQuery();
			if(rs.next())
			{
				// The type id is returned only when the category has a parent (fathor_id not -1),
				// so top-level categories and unknown goods give null.
				if(rs.getInt("fathor_id")!=-1)
					sTypeId=rs.getString("type_id");
			}
		}
		finally
		{
			ps.close();
		}
		return sTypeId;
	}
	
	public String getTopGoodsType(String sGoodsId,Statement st) throws SQLException,JException
	{
		String sTypeId=null;
		String sSql="select a.fathor_id, a.type_id from pos_goods_type a, pos_goods b where a.type_id=b.type_id and b.goods_id=?";
		PreparedStatement ps=st.getConnection().prepareStatement(sSql);
		try
		{
			ps.setString(1, sGoodsId);
			ResultSet rs=ps.executeQuery();
			if(rs.next())
			{
				// Mirrors getSubGoodsType: the type id is returned only for a top-level category.
				if(rs.getInt("fathor_id")==-1)
					sTypeId=rs.getString("type_id");
			}
		}
		finally
		{
			ps.close();
		}
		return sTypeId;
	}
	
}
