/*
 * Maintains the EZPOS_APP_FORTYPE table: one row flagged default_ver=1 is switched to another
 * title, and each row's order and goods attribute strings are edited or read by title. Each method
 * takes its input from ivo, runs on the shared oConn, and escapes every title with escapeSql
 * before putting it into a quoted where clause.
 */
package com.ez.services.pos.system.version;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class VersionManager extends Service
{
	public void updateDefaultVer(String sMethod) throws JException, SQLException
	{
		String sTitle = ivo.getString("title");
		// Column 2 of the current default row is taken as its title; if no row is flagged, title
		// stays "" and the later edit that clears the flag matches title=''.
		sSql = "select * from EZPOS_APP_FORTYPE where default_ver=1";
		oResultSet = DataAccess.query(sSql, oConn);
		String title="";
		System.out.println(sSql+"===="+oConn);
		if(oResultSet.next())
		{
			title = oResultSet.getString(2);
		}
		oResultSet.close();
		// Nothing is written when the requested title is already the default. Otherwise the old
		// row is cleared before the new one is set, so one flagged row becomes exactly one again.
		if(!sTitle.equals(title))
		{
			Row row=new Row();
			row.put("default_ver","0");
			DataAccess.edit("EZPOS_APP_FORTYPE", " title='"+escapeSql(title)+"'", row, oConn);
			Row r=new Row();
			r.put("default_ver", "1");
			DataAccess.edit("EZPOS_APP_FORTYPE", " title='"+escapeSql(sTitle)+"'", r, oConn);
		}
	}
	
	public void editForType(String sMethod) throws JException, SQLException
	{
		String sTitle = ivo.getString("title",true,"不能为空");
		String orderAttre = ivo.getString("orderAttre", null);
		String goodsAttre = ivo.getString("goodsAttre", null);
		Row row=new Row();
		// A null parameter leaves that column out of the row, so it keeps its value; "0" stores an
		// empty string. For example, orderAttre "0" with no goodsAttre blanks only order_attrs.
		if(orderAttre!=null)
		{
			if(orderAttre.equals("0"))
			{
				row.put("order_attrs", "");
			}
			else
				row.put("order_attrs", orderAttre);
		}
		if(goodsAttre!=null)
		{
			if(goodsAttre.equals("0"))
				row.put("goods_attrs", "");
			else
				row.put("goods_attrs", goodsAttre);
		}
		
		DataAccess.edit("EZPOS_APP_FORTYPE", " title='"+escapeSql(sTitle)+"'", row, oConn);
		
	}
	
	public void queryForType(String sMethod) throws JException, SQLException
	{
		String sTitle = ivo.getString("title");
		sSql = "select * from EZPOS_APP_FORTYPE where title='"+escapeSql(sTitle)+"'";
		oResultSet = DataAccess.query(sSql, oConn);
		if(oResultSet.next())
		{
			// Columns 3 and 4 are read by position as order_attrs and goods_attrs; with no
			// matching title, ovo gets neither key.
			String order = oResultSet.getString(3);
			String attr = oResultSet.getString(4);
			
			ovo.set("order_attrs", order);
			ovo.set("goods_attrs", attr);
		}
		oResultSet.close();
		
	}

	// Doubles single quotes so the value can sit safely inside a SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
