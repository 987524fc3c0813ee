package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 升级到 5.023：该版本没有数据库结构或数据的变化(之后的版本各自完成其变更)。
 */
public class Ver5023 implements IInstall
{
	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException
	{
		boolean upgraded = true;
			
		ResultSet rs = null;
		Statement st = null;
		
		DBConn.close(rs);
		DBConn.close(st);
		
		return upgraded;
	}
}
