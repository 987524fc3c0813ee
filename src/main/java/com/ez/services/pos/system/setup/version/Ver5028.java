/*
 * Upgrade step that adds four mobile-shopping service rows to fm_services with plain INSERT
 * statements. Unlike the earlier steps, it neither looks up nor deletes existing rows first. Any
 * exception is printed and returned as false. Otherwise the method returns true.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Ver5028 implements IInstall
{
	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException
	{
		boolean upgraded = true;
			
		ResultSet rs = null;
		Statement st = null;
		
		try {
			
			// Ver5026 registered sendOrder and DataSynApply under another class. Nothing here
			// removes those rows.
			String sSql = "insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('sendOrder','com.ez.services.pos.extend.EMobileShopping','移动导购下单到ezpos','2013-06-05','10002')";
			DataAccess.modify(sSql, cn);
			
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('DataSynApply','com.ez.services.pos.extend.EMobileShopping','同步数据','2013-06-05','10002')", cn);
			
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('changeDish','com.ez.services.pos.extend.MobileShoppingOrder','移动导购下达订单数据','2013-07-04 11:31:11','10002')", cn);
			// dataSynApply differs from DataSynApply above only in letter case, and it names a
			// different class.
			DataAccess.modify("insert into fm_services(service_name, class_name, service_desc, maintain_date, moudle_id) values('dataSynApply','com.ez.services.pos.extend.MobileShoppingData','移动导购同步基础数据','2013-07-04','10002')", cn);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			
			// rs and st are never assigned in this step, so both closes receive null.
			DBConn.close(rs);
			DBConn.close(st);
		}
		return upgraded;
	}
}
