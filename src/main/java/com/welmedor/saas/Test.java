/*
 * Runs one service from the command line: it opens a JDBC connection through the jTDS driver,
 * attaches it to an input object whose service name is Test, executes it through ServiceAction and
 * prints the output as JSON.
 */
package com.welmedor.saas;

import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.VOConvert;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class Test {
public static void main(String[] args) throws JException, SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
	IVO ivo = new IVO();
	ivo.sService = "Test";
	String sJdbcDriver;    // 驱动程序
	String sJdbcUrl;
	String sJdbcUser;
	String sJdbcPWord;
	
	sJdbcDriver = "net.sourceforge.jtds.jdbc.Driver";
	sJdbcUrl ="";
	sJdbcUser ="";
	sJdbcPWord = "";

	Properties dbProps = new Properties();
	dbProps.put("user", sJdbcUser);
	dbProps.put("password", sJdbcPWord);

	// 加载数据驱动
	DriverManager.registerDriver((Driver) Class.forName(sJdbcDriver).newInstance());
	// 建立连接块
	Connection cn = DriverManager.getConnection(sJdbcUrl, dbProps);
	// With auto-commit off, the service's changes stay uncommitted unless it commits them itself;
	// main neither commits nor closes the connection.
	cn.setAutoCommit(false);
	ivo.setConnection(cn);
	
	OVO ovo = ServiceAction.execute(ivo);
	System.out.println(""+ VOConvert.ovoToJson(ovo));
	
}

}
