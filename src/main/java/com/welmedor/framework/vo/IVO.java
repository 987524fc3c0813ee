package com.welmedor.framework.vo;

import java.sql.Connection;

/**
 * IVO(Interface VO): 接口数据传输对象。 该VO用来在接口类(或菜单)与业务类之间传递数据。既接口类把页面获取到的信息传递给业务类(或由其它 方式获取信息并传递给业务类)处理。
 * 业务类在处理完业务逻辑后，把相关数据再统一放在IVO传递给接口类(或菜单)，最后由接口类将数据传递给页面显示。
 * 
 */

public class IVO extends BaseVO
{
	/**
	 * IVO的数据传输类型。如果想使用IVO进行扩展请使用整数，并用setType函数将类型赋值给IVO。
	 */
	private int type = 0;
	/**
	 * 数据库连接对象
	 */
	private Connection conn;

	/**
	 * 创建一个IVO对象。
	 */
	public IVO()
	{
	}

	public IVO(boolean b)
	{
		super(b);
	}

	/**
	 * 创建一个IVO对象并设置其传输类型
	 * 
	 * @param iType
	 *            : 数据传输类型。
	 */
	public IVO(int iType)
	{
		this.type = iType;
	}

	/**
	 * 创建一个IVO对象并设置其传输类型，执行的服务操作
	 * 
	 * @param iType
	 *            : 数据传输类型。
	 * @param sService
	 *            : 执行的服务操作
	 */
	public IVO(int iType, String sService)
	{
		super(sService);
		this.type = iType;
	}

	public IVO(int iType, String sService, boolean b)
	{
		super(sService, b);
		this.type = iType;
	}

	/**
	 * 创建一个IVO类对象并设置其执行服务操作。
	 * 
	 * @param sService
	 *            : 具体服务操作
	 */
	public IVO(String sService)
	{
		this(0, sService);
	}

	public IVO(String sService, boolean b)
	{
		this(0, sService, b);
	}

	/**
	 * 获得该对象的数据库联接。
	 * 
	 * @return : 该对象的数据库联接。
	 */
	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * 设置该对象的数据库联接。
	 * 
	 * @param oConn
	 *            : 数据库联接。
	 */
	public void setConnection(Connection oConn)
	{
		conn = oConn;
	}

	/**
	 * 获取IVO类对象的数据传输类型。
	 * 
	 * @return
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * 设置IVO类对象的数据传输类型。
	 * 
	 * @param iType
	 *            : IVO类对象的数据传输类型
	 */
	public void setType(int iType)
	{
		this.type = iType;
	}

	public void setService(String sService)
	{
		this.sService = sService;
	}

	/**
	 * 回收本对象资源
	 */
	public void release()
	{
		if (this.oForm != null)
		{
			this.oForm.clear();
			this.oForm = null;
		}
		this.sService = null;
		this.conn = null;
	}
}
