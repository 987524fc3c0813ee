/*
 * Reads the points-for-spending setting from the member consume score table.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Score {

	public static void saveScore(String sMemNo, int iScore, Connection cn){
		
	}
	/**
	 * 查询消费赠送积分配置信息 - 取最近设置的一条，没有配置时返回-1
	 */
	public static int getConsumeScoreConfig(Statement st) throws SQLException, JException{
		// Left at -1 when the table has no rows, so callers can tell that no setting exists.
		int iConsumeScore = -1;
		String sSql = "select consume from pos_member_consume_score order by settime desc";
		ResultSet rs = DataAccess.query(sSql, st);
		// Rows are sorted newest first by settime, so only the latest setting is used.
		if( rs.next() ) iConsumeScore = rs.getInt(1);
		return iConsumeScore;
	}
}
