/*
 * Dispatches a request to its service class. execute resolves the request's service name to a
 * class name from the fm_services table or from ServiceCache, creates an instance, runs its
 * execute and then destroy. If "_self_conn" is present, the lookup opens and closes its own
 * connection; otherwise it reuses the request's connection and leaves it open. In develop mode the
 * table is queried on every call. In any other mode the first lookup result is cached by service
 * name. When several rows exist, the one with the latest maintain_date wins.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

// **********************************************************************
/**
 * 服务调度动作楼
 * 用来处理服务程序执行的分发动作,接到具体应用的请求之后,首先构造出要调用的服务程序实例
 * 然后调用服务程序实例的execute(...)方法执行
 */
public class ServiceAction {

	/**
	 * 系统服务入口
	 * @param ivo 输入VO
	 * @pre $none
	 * @post 可选$none
	 * @return 输出VO
	 * @exception JException
	 */
	public static OVO execute(IVO ivo) throws JException {
		IService serv = null;
		//如果ivo中设置了_self_conn参数,则通过独立获取的数据库连接查找服务类名
		String sSelfConn = ivo.getString("_self_conn", null);
		// Only the presence of "_self_conn" matters; its value is never read.
		if (sSelfConn == null) {
			serv = getInstance(getClass(ivo.sService, ivo.getConnection()));//获取该IVO中包含的服务
		} else {
			serv = getInstance(getUnifiedClass(ivo.sService));//获取该IVO中包含的服务
		}
		OVO ovo = serv.execute(ivo);//执行反馈回来的服务程序实例的服务
		// destroy runs only when execute returns normally; if it throws, destroy is skipped and
		// the exception propagates.
		serv.destroy();//清理该服务程序,释放资源(如变量赋null值,内存引用置null值等工作)
		return ovo;
	}

	/**
	 * 通过反射机制构造服务类
	 * @param sService 服务名
	 * @pre $none
	 * @post 可选$none
	 * @return 服务
	 * @exception JException
	 */
	private static IService getInstance(String sService) throws JException {
		try {
			IService serv = null;//程序内部变量-服务类
			//发布到正式环境,从缓存中加载实例的方式
			if (SystemInfo.isOnline()) {
				// Online mode loads the Class from ServiceCache; otherwise Class.forName resolves
				// it on every call.
				serv = (IService)ServiceCache.getServiceClass(sService).newInstance();
			} else {
				serv = (IService)Class.forName(sService).newInstance();
			}
			return serv;
		} catch(ClassNotFoundException e) {//类未找到异常
			throw new JException(-1,"类(" + sService + ")没有找到",e);
		} catch(InstantiationException ee) {//对象初始化异常(绑定数据错误)
			throw new JException(-1,"类(" + sService + ")实例化时出现异常",ee);
		} catch(IllegalAccessException eee) {//实例访问异常
			throw new JException(-1,"类(" + sService + ")被访问时出现异常",eee);
		} catch(Throwable eeee) {//捕获其他任何类型的异常
			// Also catches ClassCastException when the named class does not implement IService,
			// reported with the same message as an access error.
			throw new JException(-1,"类(" + sService + ")被访问时出现异常",eeee);
		}
	}
	/**
	 * 获取统一数据库连接后,其服务的类名
	 * @param sServiceName 服务名
	 * @pre $none
	 * @post 可选$none
	 * @return 服务名对应的类名
	 * @exception JException
	 */
	private static String getUnifiedClass(String sServiceName) throws JException {
		String sClassName = null;
		Connection cn = null;
		ResultSet rs = null;
		try {
			//开发环境下,加载类名用这种方式
			if (SystemInfo.isDevelop()) {
				cn = DBConn.getConnection();
				// Rows are sorted newest first and only the first is read; for example, if "save"
				// maps to class A in an older row and to class B in a newer one, B is returned.
				rs = DataAccess.query("select class_name from fm_services where service_name='" + escapeSql(sServiceName) + "' order by maintain_date desc", cn);
				if (rs.next()) {
					sClassName = rs.getString(1);
				} else {
					throw new JException(-1,"没有配置(" + sServiceName + ")对应的运行类,请与系统管理员联系");
				}
			} else {//发布到正式环境,加载类名用这种方式
				// A null cache entry counts as missing, so the table is queried and the result
				// stored before returning.
				if (ServiceCache.getService(sServiceName) == null) {
					cn = DBConn.getConnection();
					rs = DataAccess.query("select class_name from fm_services where service_name='" + escapeSql(sServiceName) + "' order by maintain_date desc", cn);
					if (rs.next()) {
						sClassName = rs.getString(1);
						ServiceCache.setService(sServiceName, sClassName);
					} else {
						throw new JException(-1,"没有配置(" + sServiceName + ")对应的运行类,请与系统管理员联系");
					}
				} else {
					sClassName = ServiceCache.getService(sServiceName);
				}
			}
		} catch (SQLException sqle) {
			throw new JException(-1, "根据服务名(" + sServiceName + ")获取类名出错", sqle);
		} finally {
			DBConn.close(rs);
			// Closes the connection opened here, unlike getClass, which only closes its result
			// set.
			DBConn.close(cn);
		}
		return sClassName;
	}
	/**
	 * 获取服务的类名
	 * @param sServiceName 服务名
	 * @pre $none
	 * @post 可选$none
	 * @return 服务名对应的类名
	 * @exception JException
	 */
	private static String getClass(String sServiceName,Connection oConn) throws JException {
		String sClassName = null;
		ResultSet rs = null;
		try {
			if (SystemInfo.isDevelop()) {
				// Uses the caller's connection, which stays open after the lookup.
				rs = DataAccess.query("select class_name from fm_services where service_name='" + escapeSql(sServiceName) + "' order by maintain_date desc", oConn);
				if (rs.next()) {
					sClassName = rs.getString(1);
				} else {
					throw new JException(-1,"没有配置(" + sServiceName + ")对应的运行类,请与系统管理员联系");
				}
			} else {
				if (ServiceCache.getService(sServiceName) == null) {
					rs = DataAccess.query("select class_name from fm_services where service_name='" + escapeSql(sServiceName) + "' order by maintain_date desc", oConn);
					if (rs.next()) {
						sClassName = rs.getString(1);
						ServiceCache.setService(sServiceName, sClassName);
					} else {
						throw new JException(-1,"没有配置(" + sServiceName + ")对应的运行类,请与系统管理员联系");
					}
				} else {
					sClassName = ServiceCache.getService(sServiceName);
				}
			}
			// Logged only when a class name was found.
			LogUtil.println("IN:"+sClassName+"."+sServiceName);
		} catch (SQLException sqle) {
			throw new JException(-1, "根据服务名(" + sServiceName + ")获取类名出错", sqle);
		} finally {
			DBConn.close(rs);
		}
		return sClassName;
	}
	/**
	 * 转义SQL字符串常量中的单引号
	 * @param sValue 原始值
	 * @return 转义后的值,null原样返回
	 */
	private static String escapeSql(String sValue) {
		// Doubling quotes keeps the name inside the SQL string literal; for example, O'Neil
		// becomes O''Neil.
		return sValue == null ? null : sValue.replace("'", "''");
	}
}
