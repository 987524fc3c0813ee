/*
 * Writes execution records to database tables: per-statement SQL timings, per-service timings,
 * business operation logs and error logs. Every recorder does nothing when the static _MONITOR
 * switch is false, and the SQL, service and error recorders also read a configuration flag through
 * ConfigUtil on each call. Overloads without a Connection open and close the default connection
 * themselves; those taking one write through the caller's connection, so the row joins the
 * caller's transaction. Failures are printed rather than propagated, except in error, which
 * rethrows SQL errors as JException.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Log;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.ConfigUtil;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 服务执行监视类
 * 
 * 该类用以记载服务的执行信息。在程序出现不可预料的异常情况时，
 * 记录服务的执行信息并且记录错误日志。
 * 
 *
 */
@SuppressWarnings("all")
public class Monitor{

	/**
	 * Configuration keys whose values switch each kind of record on.
	 */
	private static String _MONITOR_SERVICE_TAG="RECORD_EXECUTE_SERVICE_LOG";
	private static String _MONITOR_ERROR_TAG="RECORD_EXECUTE_ERROR_LOG";
	private static String _MONITOR_SQL_TAG="RECORD_EXECUTE_SQL_LOG";
	
	/**
	 * Global switch checked before any other work; being public and static, a change through
	 * setMonitor applies to all callers in the process.
	 */
	public static boolean _MONITOR=true;

	public static void setMonitor(boolean log){
		_MONITOR=log;
	}

	/**
	 * 对SQL语句进行监控的函数
	 * 
	 * @param sType 类型
	 * @param sActionSql SQL语句
	 * @param dStart 开始时间
	 * @param dEnd 结束时间
	 */
	public static void sql(String sType, String sActionSql, Date dStart, Date dEnd){
		if(_MONITOR){
			Connection oConn=null;

			try{
				oConn=DBConn.getConnection();
				// Delegates to the connection-taking overload; the connection is closed in finally
				// even when the insert fails.
				sql(sType,sActionSql,dStart,dEnd,oConn);
			}
			catch(Exception ee){
				ee.printStackTrace();
			}
			finally{
				try{
					DBConn.close(oConn);
				}
				catch(Exception e){
				}
			}
		}
	}

	/**
	 * SQL语句监控
	 * 
	 * @param sType 类型
	 * @param sActionSql SQL语句
	 * @param dStart 开始时间
	 * @param dEnd 结束时间
	 * @param oConn 数据库连接
	 */
	public static void sql(String sType, String sActionSql, Date dStart, Date dEnd, Connection oConn){
		if(_MONITOR){
			try{
				String sMST=ConfigUtil.getParam(_MONITOR_SQL_TAG);
				// Accepts true, 1 or YES in any case; any other value turns SQL records off.
				if(sMST.equalsIgnoreCase("true")||sMST.equalsIgnoreCase("1")||
					sMST.equalsIgnoreCase("YES")){

					String sSql="insert into FM_EXECUTE_SQL(type, ssql, sql_length, start_time, end_time, spend_time)values(?,?,?,?,?,?)";
					PreparedStatement prepStmt=oConn.prepareStatement(sSql);

					prepStmt.setString(1,sType);
					prepStmt.setString(2,sActionSql);
					// Stores the statement's character count next to its text, e.g. "select 1"
					// records 8.
					prepStmt.setInt(3,sActionSql.length());
					prepStmt.setString(4,DateUtil.toString(dStart,DateUtil._DATETIME));
					prepStmt.setString(5,DateUtil.toString(dEnd,DateUtil._DATETIME));
					// Elapsed time comes from DateUtil.spend with the end date passed first; its
					// unit is whatever DateUtil returns.
					prepStmt.setLong(6,DateUtil.spend(dEnd,dStart));

					prepStmt.executeUpdate();

					prepStmt.close();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 记录服务执行日志
	 * 
	 * @param sService 服务名
	 * @param iServiceType 服务类型
	 * @param dStart 开始时间
	 * @param dEnd 结束时间
	 * @param oConn 数据库连接
	 */
	public static void service(String sService, int iServiceType, Date dStart, Date dEnd, Connection oConn) throws JException{
		if(_MONITOR){
			try{
				String sMST=ConfigUtil.getParam(_MONITOR_SERVICE_TAG);
				if(sMST.equalsIgnoreCase("true")||sMST.equalsIgnoreCase("1")||
					sMST.equalsIgnoreCase("YES")){

					// Unlike the SQL record, which stores formatted strings, this row passes the
					// start and end Date objects to DataAccess.add.
					Row oRow=new Row();
					oRow.put("service_name",sService);
					oRow.put("type",iServiceType);
					oRow.put("start_time",dStart);
					oRow.put("end_time",dEnd);
					oRow.put("spend_time",DateUtil.spend(dEnd,dStart));

					DataAccess.add("FM_EXECUTE_SERVICE",oRow,oConn);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 业务日志记录
	 * 
	 * @param log 业务日志实例
	 * @throws JException
	 */
	public static void logic(Log log) throws JException{
		if(_MONITOR){
			Connection oConn=null;

			try{
				oConn=DBConn.getConnection();
				logic(log,oConn);
			}
			catch(Exception ee){
				ee.printStackTrace();
			}
			finally{
				try{
					DBConn.close(oConn);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 业务日志记录
	 * 
	 * @param log 业务日志实例
	 * @param oConn 数据库连接
	 */
	public static void logic(Log log, Connection oConn){
		if(_MONITOR){
			try{
				// A log without a staff number is rejected; the outer catch only prints the
				// exception, so nothing is written.
				if(log._STAFF==null)
					throw new JException(-10001,"日志内容不符合要求！");
				
				PreparedStatement oSt=null;
				ResultSet oRs=null;
				
				try{
					// A missing site or position is looked up by staff number; only the first
					// matching row is used, and a staff with no row leaves the value null.
					if(log._SITE==null){
						String sSql="select a.site_no from sm_staff a where a.staff_no=?";
						oSt=oConn.prepareStatement(sSql);
						oSt.setString(1,log._STAFF);
						oRs=oSt.executeQuery();
						if(oRs.next())
							log._SITE=oRs.getString("site_no");
						// Closes the first query's handles before oSt and oRs are reused for the
						// position lookup.
						DBConn.close(oRs);
						DBConn.close(oSt);
					}
					if(log._POSITION==null){
						String sSql="select a.posi_no from sm_staff_position a where a.staff_no=?";
						oSt=oConn.prepareStatement(sSql);
						oSt.setString(1,log._STAFF);
						oRs=oSt.executeQuery();
						if(oRs.next())
							log._POSITION=oRs.getString("posi_no");
					}
					
					Row r=new Row();
					r.put("operate_type",log._LOGTYPE);
					r.put("staff_no",log._STAFF);
					r.put("site_no",log._SITE);
					r.put("posi_no",log._POSITION);
					r.put("content",log._CONTENT);
					r.put("busi_code",log._BUSICODE);
					r.put("log_time",DateUtil.getCurrentDateTime());
					// The log id comes from the sequence named SM_LOG.LOG_ID, fetched on the same
					// connection as the insert.
					r.put("log_id",DataAccess.getSequence("SM_LOG.LOG_ID",oConn));
					DataAccess.add("SM_LOG",r,oConn);
				}
				catch(SQLException sqle){
					// The wrapped error is caught and printed by the outer catch, so no failure
					// from this method reaches its caller.
					throw new JException(-12312,"记录业务日志时，出现数据库异常！",sqle);
				}
				finally{
					DBConn.close(oRs);
					DBConn.close(oSt);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 错误日志记录
	 * 
	 * @param sService 服务名
	 * @param iServiceType 服务类型
	 * @param sIp ip地址
	 * @param iCode 错误代码
	 * @param sErrorMsg 错误信息
	 * @param sExpMsg 异常信息
	 * @throws JException
	 */
	public static void error(String sService, int iServiceType, String sIp, int iCode, String sErrorMsg, String sExpMsg) throws JException{
		if(_MONITOR){
			String sMST=ConfigUtil.getParam(_MONITOR_ERROR_TAG);
			// Unlike the other recorders, only the word true in any case enables error records; 1
			// or YES do not.
			if(sMST.equalsIgnoreCase("true")){

				Connection oConn=null;

				try{
					// Uses its own connection, independent of any transaction the caller is
					// rolling back.
					oConn=DBConn.getConnection();
					Row oRow=new Row();
					oRow.put("error_id",DataAccess.getSequence("FM_ERROR_LOG.ERROR_ID",oConn));
					oRow.put("error_code",iCode);
					oRow.put("error_log",sErrorMsg);
					oRow.put("error_exp",sExpMsg);
					oRow.put("occur_time",DateUtil.getCurrentDateTime());
					oRow.put("terminal",sIp);

					DataAccess.add("FM_ERROR_LOG",oRow,oConn);
				}
				catch(SQLException e){
					// SQL failures propagate as JException with code -1, unlike the other
					// recorders, which only print; the connection is still closed in finally.
					throw new JException(-1,"记录服务执行日志出现错误！",e);
				}
				finally{
					DBConn.close(oConn);
				}
			}
		}
	}
}
