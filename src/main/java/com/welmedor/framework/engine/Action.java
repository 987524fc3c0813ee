/*
 * Runs one service call inside a single database transaction and turns failures into an error OVO
 * instead of throwing them. execute opens either the default connection or one built from driver,
 * jdbcurl and properties values in the IVO, switches off auto-commit, hands the connection to the
 * IVO, then dispatches on the service type to ServiceAction or SqlAction. Afterwards it records
 * timing through Monitor.service and commits unless the caller asked not to; on failure it rolls
 * back, builds an error OVO and records it through Monitor.error. The connection is closed in a
 * finally block before the error is recorded.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.Connection;
import java.util.Date;
import java.util.Properties;

/**
 * 服务执行的封装类
 * 
 * 所有的服务都是通过这个类中的execute方法统一接口的。
 * 
 *
 */
public class Action{
	
	/**
	 * 执行服务
	 * 
	 * 该方法会记录日志的存贮，并且在出错时，执行回滚操作
	 * 
	 * @param ivo 服务执行数据
	 * @return 服务执行结果
	 */
	public static OVO execute(IVO ivo){
		// Logging is on by default; passing false skips both the service-timing record and the
		// error record.
		return execute(ivo, true);
	}

	public static OVO execute(IVO ivo, boolean log){
		OVO ovo=null;
		Connection conn=null;
		// Starts true and is cleared by the caller's commit=false flag or by any caught failure;
		// it decides between commit and rollback.
		boolean bCommit=true;
		JException oError=null;

		try{
			try{
				// 服务执行开始时间
				Date dStart=new Date();
				String sService=ivo.sService;
				LogUtil.println(">>>>>>执行服务："+sService);

				int iServiceType=ivo.getType();
				// 指定默认数据连接
				String sSelfConn=ivo.getString("_self_conn",null);
				// A _self_conn value means the caller supplies its own connection settings: driver
				// and jdbcurl are then required, properties optional.
				if(sSelfConn==null)
					conn=DBConn.getConnection();
				else{
					String sDriver="",sJdbcUrl="";
					Properties props=null;
					String sProps="";

					sDriver=ivo.getString("driver",true,"数据库驱动");
					sJdbcUrl=ivo.getString("jdbcurl",true,"数据库连接");
					sProps=ivo.getString("properties",false,"数据库连接属性");

					LogUtil.println("Driver:"+sDriver);
					LogUtil.println("Jdbc:"+sJdbcUrl);
					LogUtil.println(sProps);

					// properties is read as key=value pairs separated by semicolons, e.g.
					// "user=a;password=b" gives two entries; props stays null when the string is
					// blank.
					if(sProps!=null&&sProps.trim().length()>0){
						String[] args=StringUtil.toArray(sProps,";");
						for(int i=0;i<args.length;i++){
							String[] arg=StringUtil.toArray(args[i],"=");
							if(props==null)
								props=new Properties();
							props.put(arg[0],arg[1]);
						}
					}

					conn=DBConn.getConnection(sDriver,sJdbcUrl,props);
				}

				// With auto-commit off, the service's work and the timing record written on the
				// same connection commit or roll back together.
				conn.setAutoCommit(false);
				// 设置运行连接
				ivo.setConnection(conn);

				if(ivo.getString("commit","true").equalsIgnoreCase("false")){
					bCommit=false;
				}

				// Type 0 goes to ServiceAction; every other value runs through a new SqlAction.
				if(iServiceType==0){
					ovo=ServiceAction.execute(ivo);
				}
				else{
					SqlAction oSqlAction=new SqlAction();
					ovo=oSqlAction.execute(ivo);
				}

				// 服务执行结束时间
				Date dEnd=new Date();

				// 如果连接被关闭，则需要重新获取连接
				if(conn.isClosed()){
					// If the service closed the connection, a fresh default connection is opened
					// so the timing record and commit below still have a connection to use.
					conn=DBConn.getConnection();
					conn.setAutoCommit(false);
				}

				// Skips the timing record only when the service is saveCardData and the card is
				// PM_PARAMS; every other combination is recorded.
				if(!sService.equals("saveCardData")||!ivo
					.getString("card","").equals("PM_PARAMS")){
					if(log)
						Monitor.service(ivo.sService,ivo.getType(),dStart,dEnd,
							conn);
				}

				// 执行数据库事务
				if(bCommit)
					conn.commit();
			}
			catch(JException ex){
				// Any failure forces bCommit false, so the error branch below rolls back.
				bCommit=false;
				oError=ex;
			}
			catch(NullPointerException e){
				bCommit=false;
				oError=new JException(-1,"程序在运行过程中出现了空指针异常",e);
			}
			catch(Throwable e){
				bCommit=false;
				oError=new JException(-1,"程序在运行过程中出现不确定的异常",e);
			}

			if(oError!=null){
				oError.printStackTrace();
				ovo=new OVO(oError.getCode(),oError.getMsg(),oError.getExp());

				// 执行数据库事务
				try{
					if(bCommit&&conn!=null)
						conn.commit();
					else
						conn.rollback();
					
					// Copies the caller's ip-address, defaulting to "no ip", into the error OVO so
					// Monitor.error below can record it.
					ovo.set("ip-address",ivo.get("ip-address","no ip"));
				}
				catch(Exception ex1){
				}
			}
		}
		finally{
			// 关闭数据库连接
			try{
				DBConn.close(conn);
			}
			catch(Exception ex1){
				ex1.printStackTrace();
			}
		}

		// Monitor.error opens its own connection after this one is closed, so the error record is
		// not part of the rolled-back transaction.
		if(ovo.iCode<0&&log){
			try{
				String sIp=ovo.getString("ip-address","无IP地址");
				Monitor.error(ivo.sService,ivo.getType(),sIp,ovo.iCode,
					ovo.sMsg,ovo.sExp);
			} catch (JException ex) {
				ex.printStackTrace();
			}
		}

		return ovo;
	}
}
