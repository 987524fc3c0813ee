package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;

import java.sql.Connection;

/**
 * 测试程序(main)使用的数据库连接：系统缺省数据库(DBConf，须先由SystemInit.initDataBase初始化)
 */
public class DB {
	public static Connection getConn() throws JException {
		return DBConn.getConnection();
	}
}
