/*
 * Checks whether the goods in sGoodsId has a fixed-price entry valid today, and stores its price
 * and whether it still earns consumption score; set sGoodsId before calling loadFixGoods.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class FixPriceGoods {
	public String sGoodsId = null;
	public boolean isFixPriceGoods = false;
    public boolean blJoinGoodsConsumeScore = true;
    public double doubleFixGoodsPrice = 0;   //特价时候的价格比如 积分 ，元
    public void loadFixGoods(Statement st) throws JException, SQLException {
		 //判断是否参加特价
	        String sToday = DateUtil.getCurrentDate();
	        String sSql = "select exchange_score, score from POS_FIXPRICE_GOODS where goods_id=?"
	                   + " and begin_date<=? and end_date>=?";
	        PreparedStatement ps = st.getConnection().prepareStatement(sSql);
	        try {
	        ps.setString(1, sGoodsId);
	        ps.setString(2, sToday);
	        ps.setString(3, sToday);
	        ResultSet rs = ps.executeQuery();
	        // Only the first matching row is read; with no row the fields keep their earlier
	        // values.
	        if(rs.next()) {    
            isFixPriceGoods = true;
        	// A score of 0 excludes this goods from consumption score.
        	if ( rs.getInt("score") == 0)  blJoinGoodsConsumeScore = false;	
        	
            doubleFixGoodsPrice = rs.getDouble("exchange_score");
            
	        }
		
		rs.close();
	        } finally {
	        ps.close();
	        }
	}
}
