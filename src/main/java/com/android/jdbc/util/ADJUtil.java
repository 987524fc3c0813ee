package com.android.jdbc.util;

import java.sql.SQLException;

/**
 * Provides a common logging interface for JDBC interactions
 */
public class ADJUtil {

	
	public static void log(String log) {
        System.out.println(log);
	}
	
	public static void log(String s, String t) {
        System.out.println(s + ":" + t);
	}
	
	public static SQLException chainException(android.database.SQLException se) {
		return(new SQLException("Unable to Chain SQLException " + se.getMessage()));
	}
}
