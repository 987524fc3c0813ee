/*
 * Runs one named service for a request and manages the extra database connections it opens.
 * execute copies the input into a fresh output, looks up the public method whose name equals the
 * service name and calls it reflectively with a one-element String array holding that name. It
 * then commits every connection the method opened through getConnection(String), or rolls them all
 * back on any failure and rethrows as JException. Afterwards it closes the result set, statement
 * and those connections. When the input's "monitor" value is 1, progress 0 and then 100 is
 * recorded in ServicePersent under the service name. destroy then clears the fields.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

// **********************************************************************
/**
 * Service基本抽象类,主要用于其他具体服务类的父类
 * 主要逻辑功能都应该在此类中实现
 */
public abstract class Service implements IService {
	protected IVO ivo;// 输入VO
	protected OVO ovo;// 输出VO
	protected String sSql;// SQL语句

	protected Connection oConn;// 数据库连接
	protected Statement oStatement;// 数据库联接Stateument
	protected ResultSet oResultSet;// 数据库记录集合类
	/** 服务名称 */
	private String sService = null;
	/**
	 * 资源回收函数，将类中初始为空值
	 */
	public void destroy() throws JException{
		// Connections in the list were already closed by execute's finally block; here the list is
		// only emptied and dropped.
		sSql = "";//$NON-NLS-1$
		ivo = null;
		ovo = null;
		if(_INNER_CONNS != null)
			_INNER_CONNS.clear();
		_INNER_CONNS = null;
	}

	/**
	 * 执行传入的服务
	 * 
	 * @param pivo
	 *            传入的值对象
	 * @pre $none
	 * @post 可选$none
	 * @return 执行过程中的值对象
	 * @exception JException
	 */
	public OVO execute(IVO pivo) throws JException {
		ovo = new OVO();
		ovo.copy(pivo);
		ivo = pivo;
		sService = ivo.sService;
		// "monitor" defaults to "0", and only the value 1 turns progress tracking on; a
		// non-numeric value throws NumberFormatException before any connection work starts.
		int iMonitorServicePersent = Integer.parseInt(ivo.getString("monitor",
				"0"));
		if (iMonitorServicePersent == 1)
			setServicePersent(0);

		// This caller-supplied transaction connection is never committed, rolled back or closed
		// here; only connections in _INNER_CONNS are.
		oConn = ivo.getConnection();// 得到事务连接
		try {
			execMethod(this, sService);// 调用方法
			// Commits run in the order the connections were opened; if one commit throws, earlier
			// ones stay committed and the Throwable branch below rolls back all of them.
			if (_INNER_CONNS != null) {
				for (int i = 0; i < _INNER_CONNS.size(); i++) {
					((Connection) _INNER_CONNS.get(i)).commit();
				}
			}
			return ovo;
		} catch (JException zze) {
			try {
				// 捕获异常后，内部注册的事务回滚清算
				if (_INNER_CONNS != null) {
					for (int i = 0; i < _INNER_CONNS.size(); i++) {
						((Connection) _INNER_CONNS.get(i)).rollback();
					}
				}
			} catch (Exception oe) {
				// Rollback failures are only printed, so the exception rethrown below is still the
				// one from the service.
				oe.printStackTrace();
			}
			throw zze;
		} catch (Throwable oThrowable) {
			try {
				// 捕获异常后，内部注册的事务回滚清算
				if (_INNER_CONNS != null) {
					for (int i = 0; i < _INNER_CONNS.size(); i++) {
						((Connection) _INNER_CONNS.get(i)).rollback();
					}
				}
			} catch (Exception oe) {
				oe.printStackTrace();
			}
			// Any non-JException, including a commit failure, is wrapped with code -1 naming this
			// class and the service.
			throw new JException(-1, "类(" + this.getClass().getName()
					+ ")在调用服务(" + ivo.sService + ")出现异常", oThrowable);//$NON-NLS-1$//$NON-NLS-2$
		} finally {
			// 关闭缓存执行结果集
			DBConn.close(oResultSet);
			// These fields are only set by subclass code; closing them here means service methods
			// need not close them.
			DBConn.close(oStatement);
			// 服务执行完毕后，清算服务内部申请的数据库连接
			if (_INNER_CONNS != null) {
				int i = 0;
				try {
					// If one close throws, the remaining connections are left open, and the
					// JException replaces whatever the try or catch was returning or throwing.
					for (i = 0; i < _INNER_CONNS.size(); i++) {
						Connection cn = (Connection) _INNER_CONNS.get(i);
						if (cn != null) {
							cn.close();
						}
					}
				} catch (Exception eee) {
					throw new JException(-1, "关闭服务自获取链接发生异常！", eee);
				}
			}
			// Only reached when closing succeeded, so a close failure leaves the recorded progress
			// at 0.
			if (iMonitorServicePersent == 1)
				setServicePersent(100);
		}
	}

	/**
	 * 执行具体的方法
	 * 
	 * @param oObject
	 *            类对象标识符
	 * @param sMethod
	 *            方法名
	 * @exception JException
	 */
	protected void execMethod(Object oObject, String sMethod)
			throws JException {
		Method m = null;// 变量，方法实例
		try {
			// 如果是开发环境，则需要判断服务类中是否包含此方法
			if (SystemInfo.isOnline() == false) {
				Method[] mList = oObject.getClass().getMethods();
				for (int i = 0; i < mList.length; i++) {
					if (mList[i].getName().equals(sMethod)) {
						m = mList[i];
						break;
					}
				}
			} else {
				m = ServiceCache.getServiceClassMethod(oObject, sMethod);
			}

			// The method is then invoked with one String argument equal to its own name; an
			// argument mismatch throws IllegalArgumentException, which is not caught here and
			// reaches execute's Throwable branch.
			if (m == null) {
				throw new JException(-1, "系统不能获取(" + sMethod + ")方法！");//$NON-NLS-1$//$NON-NLS-2$
			}

			// 设置参数
			String[] args = { sMethod };// 形参
			// 调用方法
			m.invoke(oObject, args);
		} catch (IllegalAccessException iae) {
			throw new JException(-11, "在动态调用(" + sMethod + ")方法时出现异常", iae);//$NON-NLS-1$//$NON-NLS-2$
		} catch (InvocationTargetException ite) {
			// 如果调用的方法中又执行了此方法，或者捕获其方法的JException异常，则抛出JException
			if (ite.getTargetException() instanceof JException) {
				// A JException thrown by the service method is rethrown unchanged, keeping its
				// code and message.
				throw (JException) ite.getTargetException();
			} else if (ite.getTargetException() instanceof SQLException) {
				throw new JException(-1, "类(" + this.getClass().getName()
						+ ")在调用方法(" + sMethod + ")时出现SQL异常",
						(SQLException) ite.getTargetException());//$NON-NLS-1$//$NON-NLS-2$
			} else {
				// For InvocationTargetException, getCause returns the same wrapped exception as
				// getTargetException.
				throw new JException(-12, "在动态调用(" + sMethod + ")方法时出现异常", ite
						.getCause());
			}
		}
	}

	/**
	 * 增加一个数据库的事务链接(同一事务处理)
	 * 
	 * @param sConnName
	 *            连接池名称
	 * 
	 *            本方法返回打开的事务链接,但是参与的过程和方法不用关闭
	 *            系统会自动清算所有声明打开的事物链接
	 */
	protected Connection getConnection(String sConnName)
			throws JException, SQLException {
		Connection oNewConn = DBConn.getConnection(sConnName);// 新的链接
		// With auto-commit off, all work on this connection is committed or rolled back together
		// by execute.
		oNewConn.setAutoCommit(false);
		// 事务链接内部申请的方法
		if (_INNER_CONNS == null) {
			_INNER_CONNS = new ArrayList();
		}
		_INNER_CONNS.add(oNewConn);
		return oNewConn;
	}

	/**
	 * Created lazily on the first getConnection call and stays null for services that never open
	 * their own connection.
	 */
	private ArrayList _INNER_CONNS = null;// 服务内部申请的数据库连接

	/**
	 * 设置服务百分百完成率
	 * 
	 * @param iPersent
	 *            百分上完成率
	 */
	public void setServicePersent(int iPersent) {
		// Progress is keyed only by service name, so concurrent runs of the same service write the
		// same entry.
		ServicePersent.setServicePersent(sService, iPersent);
	}

}
