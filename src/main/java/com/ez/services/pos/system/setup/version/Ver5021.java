/*
 * Upgrade step that registers the queryGoodsByCategory service in fm_services only when no row
 * with that name exists. It opens a Statement on the caller's connection for the existence check
 * and inserts through DataAccess.add. The result set and statement are closed in finally.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Ver5021 implements IInstall
{
	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException
	{
		boolean upgraded = true;
			
		ResultSet rs = null;
		Statement st = null;
		
		try
		{
			st = DBConn.createStatement(cn);
			
			String sSql = "select count(*) as NUM from fm_services where service_name='queryGoodsByCategory'";
			rs = DataAccess.query(sSql,st);
			// The insert runs when the count query returns no row or a count below 1, so running
			// the step again adds no second row.
			if( !rs.next() || Integer.parseInt(rs.getString("NUM")) < 1 ) {
				Row service = new Row();
				
				service.put("service_name", "queryGoodsByCategory");
				service.put("class_name", "com.lux.ezpos.goods.GoodsCategory");
				service.put("service_desc", "查询商品信息");
				service.put("maintain_date", DateUtil.getCurrentDate());
				service.put("moudle_id", "10002");
				
				DataAccess.add("fm_services", service, cn);
			}
		}
		catch(Exception e) {

			// Any exception is printed and reported as false instead of being thrown, and finally
			// still closes rs and st.
			e.printStackTrace();
			return false;
		}
		finally {
			
			DBConn.close(rs);
			DBConn.close(st);
		}
		return upgraded;
	}
}
