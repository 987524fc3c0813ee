package com.android.jdbc.impl;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

public class ADJDriver implements Driver {
		
	static {
	       try {
	           DriverManager.registerDriver(new ADJDriver());
	       }
	       catch (Exception ex) {
	           ex.printStackTrace();
	       }		
	}

	public static String adjPrefix = "jdbc:adj:";
	
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return(url.startsWith(adjPrefix));
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		return(new ADJConnection(url, info));
	}

	@Override
	public int getMajorVersion() {
		return(1);
	}

	@Override
	public int getMinorVersion() {
		return(0);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return null;
	}

	@Override
	public boolean jdbcCompliant() {
		return(false);
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
