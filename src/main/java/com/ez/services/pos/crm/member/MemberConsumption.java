/*
 * Computes member prices from the database for the point-of-sale member service.
 * getMemberGoodsPrice returns one goods item's rebate for a member's level. getMemberOrderPrice
 * loads every line of an order with all date-valid member-price and store-promotion candidates,
 * picks the lowest per line, and totals the original, final and saved amounts. Both methods read
 * their inputs from ivo, run SQL on the inherited oConn, and write results to ovo. Member, goods
 * and order numbers pass through sqlEsc before being placed inside quoted SQL literals.
 */
package com.ez.services.pos.crm.member;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class MemberConsumption extends Service{
	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g. a'b
	 * becomes a''b; null is returned as null.
	 */
	private static String sqlEsc(String s){
		return s==null?null:s.replace("'","''");
	}
	public void getMemberGoodsPrice(String sMethod) throws JException,SQLException{
		String sMemNo = sqlEsc(ivo.getString("MEM_NO", true, "会员编号"));
		String sMemType = ivo.getString("MEM_TYPE", true, "会员等级编号");
		String sGoodsId = sqlEsc(ivo.getString("GOODS_ID",true,"商品编号"));
		sSql = "select rebate from POS_GOODS_MEMBER_PRICE  where goods_id='"+sGoodsId+"'  and level_id='"+sMemType+"' ";
		//根据会员等级查询商品 现价
		sSql = "select rebate from POS_GOODS_MEMBER_PRICE  where goods_id='"+sGoodsId+"'  and level_id=(select level_id from POS_MEMBER where mem_id='" + sMemNo + "' ) ";
		// The member's level comes from a subquery on POS_MEMBER by mem_id, so an unknown member
		// matches no level and no row.
		oResultSet  = DataAccess.query(sSql, oConn);
		// Only the first matching row is read; a missing row and a null rebate both give "0".
		if(oResultSet.next()){
			ovo.set("rebate", oResultSet.getString("rebate")==null?"0":oResultSet.getString("rebate"));
		}else
		{
			ovo.set("rebate", "0");
		}
		oResultSet.close();
	}
	
	/**
	 * 根据会员价和促销活动计算订单中每个商品的最低价格及订单金额
	 *@param sMethod
	 *@throws JException
	 *@throws SQLException
	 */
	public void getMemberOrderPrice(String sMethod) throws JException,SQLException{
		String sMemberNo=sqlEsc(ivo.getString("MEM_NO", true, "会员编号"));
		String sOrderNo=sqlEsc(ivo.getString("ORDER_NO", true, "订单编号"));
		String sNowDate=DateUtil.getCurrentDate();
		// Builds one result row per order line, joined to pos_goods for the name; six left-joined
		// subqueries each add one candidate price column, null when nothing applies. Member
		// candidates use the level of the member whose mem_no or phone equals MEM_NO, with status
		// 1 and today inside begin_date..end_date: rebate_type 1 gives rebate as is, rebate_type 2
		// gives rebate*unit_price/10. Store promotions match the goods id (prom_pro_type 1) or the
		// goods type_id (prom_pro_type 2); prom_type 1 is taken as is, and prom_type 2 is scaled
		// the same way.
		String sql="   \n"+
				" select temp1.*,temp8.goods_name,"+
				"	temp2.rebate as mem_zhexian_rebate,"+
				"	temp3.rebate as  mem_zhekou_rebate, "+
				"temp4.promotion as pro_goods_zhexian_rebate,"+
				"	temp5.promotion as pro_goods_zhekou_rebate, "+
				" temp6.promotion as pro_type_zhexian_rebate, "+
				"temp7.promotion as pro_type_zhekou_rebate   "+
				" from pos_order_goods temp1   "+
				" left join \n"+
				"  ( select t1.goods_id ,t2.rebate  "+
				"  from pos_order_goods t1 \n"+
				"  left join POS_GOODS_MEMBER_PRICE t2 on t1.goods_id = t2.goods_id and t2.rebate_type = 1 and t2.status=1 and ('"+sNowDate+"'  between t2.begin_date and t2.end_date) \n"+
				"  and t2.level_id=(select level_id from pos_member  pm1 where pm1.mem_no='"+sMemberNo+"' or pm1.phone='"+sMemberNo+"') \n"+
				"  where t1.order_no='"+sOrderNo+"' \n"+
				"  ) as temp2  on temp1.goods_id = temp2.goods_id \n"+ 
				"  left join \n"+
				"  ( select t3.goods_id ,"+
				"(  cast(t4.rebate as unsigned)*t3.unit_price/10)  as rebate  "+
				"from pos_order_goods t3 \n"+
				"  left join POS_GOODS_MEMBER_PRICE t4 on "+
				"t3.goods_id = t4.goods_id and t4.rebate_type = 2 and t4.status=1 and ('"+sNowDate+"'  between t4.begin_date and t4.end_date) \n"+
				"  and t4.level_id=(select  level_id from pos_member pm2   where pm2.mem_no='"+sMemberNo+"' or pm2.phone='"+sMemberNo+"' ) \n"+
				"  where t3.order_no='"+sOrderNo+"' \n"+
				"  ) as temp3  on temp1.goods_id = temp3.goods_id \n"+
				"  left join \n"+
				"  (select t5.goods_id,t6.promotion from pos_order_goods t5 \n"+ 
				"  left join POS_STORE_PROMOTION t6 on t5.goods_id = t6.prom_pro_id "+
				"and t6.prom_pro_type=1 and t6.prom_type=1 and ('"+sNowDate+"' between t6.begin_date and t6.end_date ) \n"+
				"  where t5.order_no ='"+sOrderNo+"' \n"+
				"  ) as temp4  on temp1.goods_id =temp4.goods_id \n"+
				"  left join \n"+
				"  (select t7.goods_id,(cast(t8.promotion as unsigned)*t7.unit_price/10) as promotion  "+
				" from pos_order_goods t7 \n"+ 
				"  left join POS_STORE_PROMOTION t8 on t7.goods_id = t8.prom_pro_id "+
				"and t8.prom_pro_type=1 and t8.prom_type=2 and ('"+sNowDate+"' between t8.begin_date and t8.end_date ) \n"+
				"  where t7.order_no ='"+sOrderNo+"' \n"+
				"  ) as temp5 on temp1.goods_id =temp5.goods_id \n"+
				"  left join \n"+
				" ( select t11.goods_id,t10.promotion  from pos_goods t9 \n"+
				"  left join POS_STORE_PROMOTION t10 on  t10.prom_pro_id = t9.type_id "+
				" and t10.prom_pro_type=2 and t10.prom_type=1 and ('"+sNowDate+"' between t10.begin_date and t10.end_date ) \n"+
				"  join pos_order_goods t11 on t9.goods_id = t11.goods_id \n"+
				"  where t11.order_no ='"+sOrderNo+"' \n"+
				"  ) as temp6 on temp1.goods_id =temp6.goods_id \n"+
				"  left join \n"+
				" ( select t14.goods_id,"+
				"(cast( t13.promotion  as unsigned)*t14.unit_price/10 ) as promotion "+
				"from pos_goods t12 \n"+
				"  left join POS_STORE_PROMOTION t13 on  t13.prom_pro_id = t12.type_id "+
				" and t13.prom_pro_type=2 and t13.prom_type=2 and ('"+sNowDate+"' between t13.begin_date and t13.end_date ) \n"+
				"  join pos_order_goods t14 on t12.goods_id = t14.goods_id \n"+
				"  where t14.order_no ='"+sOrderNo+"' \n"+
				"  ) as temp7 on temp1.goods_id= temp7.goods_id \n"+
				"  join pos_goods temp8 on temp1.goods_id =temp8.goods_id \n"+
				"  where temp1.order_no ='"+sOrderNo+"' \n"
				;
		oStatement = DBConn.createStatement(oConn);
		oResultSet = oStatement.executeQuery(sql);
		DataSet ds = new DataSet();
		Row row = new Row();
		double oPrice= 0;  //原金额
		double nPrice = 0;// 现在的金额
		ArrayList arr = new ArrayList();
		while(oResultSet.next()){
			// The candidate list is reused across lines, so it must be emptied here or earlier
			// lines' prices would compete with this one.
			arr.clear();
			String unit_price = oResultSet.getString("unit_price");
			String mem_zhexian_rebate = oResultSet.getString("mem_zhexian_rebate");
			String mem_zhekou_rebate = oResultSet.getString("mem_zhekou_rebate");
			String pro_goods_zhexian_rebate = oResultSet.getString("pro_goods_zhexian_rebate");
			String pro_goods_zhekou_rebate = oResultSet.getString("pro_goods_zhekou_rebate");
			String pro_type_zhexian_rebate = oResultSet.getString("pro_type_zhexian_rebate");
			String pro_type_zhekou_rebate = oResultSet.getString("pro_type_zhekou_rebate");
			
			// Only non-null candidates are collected, so a line with no applicable price leaves
			// the list empty.
			if(mem_zhexian_rebate!=null){
				arr.add(Double.parseDouble(mem_zhexian_rebate));
			}
			if(mem_zhekou_rebate!=null){
				arr.add(Double.parseDouble(mem_zhekou_rebate));
			}
			if(pro_goods_zhexian_rebate!=null){
				arr.add(Double.parseDouble(pro_goods_zhexian_rebate));
			}
			if(pro_goods_zhekou_rebate!=null){
				arr.add(Double.parseDouble(pro_goods_zhekou_rebate));
			}
			if(pro_type_zhexian_rebate!=null){
				arr.add(Double.parseDouble(pro_type_zhexian_rebate));
			}
			if(pro_type_zhekou_rebate!=null){
				arr.add(Double.parseDouble(pro_type_zhekou_rebate));
			}
			// An ascending sort puts the lowest candidate first. Example: unit_price 100 with a
			// rebate_type 2 rebate of 8 gives 8*100/10 = 80, and a goods promotion of 75 is also
			// present, giving [75.0, 80.0], so 75 is chosen.
			Collections.sort(arr);
			row = new Row();
			row.put("GOODS_ID", oResultSet.getString("goods_id"));
			row.put("GOODS_NAME", oResultSet.getString("goods_name"));
			row.put("ORDER_NO", sOrderNo);
			row.put("GOODS_NUM", oResultSet.getString("num"));
			row.put("UNIT", oResultSet.getString("unit"));
			row.put("PRICE", unit_price);  //商品售价
			row.put("STATUS", oResultSet.getString("status"));
			if(arr.size()>0){
				String  min_rebate =  arr.get(0).toString();
				row.put("MEM_PRICE", min_rebate); 
				// The line total is the chosen price times num; with num 2 in the example, this
				// adds 150 to nPrice.
				nPrice +=  Double.parseDouble(min_rebate)*oResultSet.getInt("num");  
			}
			else{
				// -1 marks that no member or promotion price applied, and the line is charged at
				// unit_price.
				row.put("MEM_PRICE", "-1"); 
				nPrice +=  Double.parseDouble(unit_price)*oResultSet.getInt("num");
			}
			// oPrice accumulates the undiscounted amount in both branches (200 in the example), so
			// the difference written below is the total saving.
			oPrice +=  Double.parseDouble(unit_price)*oResultSet.getInt("num");
			ds.add(row);
		}
		oStatement.close();
		oResultSet.close();
		
		//添加订单信息
		Row oOrder = new Row();
		oOrder.put("ORDER_NO", sOrderNo);
		oOrder.put("ORDER_MONEY",oPrice+""); // 商品原金额
		oOrder.put("CLOSE_MONEY", nPrice+"");
		// For the example line this is 200 - 150 = 50.
		oOrder.put("REBATE_MOENY", (oPrice - nPrice)+"");
		oOrder.put("MEM_NO", sMemberNo);
		
		//根据订单号查询订单时间,员工编号
		sSql = "select * from pos_orders where order_no ='"+sOrderNo+"'";
		// Order time and staff come from the pos_orders header; if it is absent, those two keys
		// are not set, but the other results are still returned.
		oResultSet = DataAccess.query(sSql, oConn);
		if(oResultSet.next()){
			oOrder.put("ORDER_TIME", oResultSet.getString("order_time"));
			oOrder.put("STAFF_ID", oResultSet.getString("staff_id"));
		}
		ovo.set("orders", ds);
		ovo.set("order", oOrder);
		oResultSet.close();
	}
}
