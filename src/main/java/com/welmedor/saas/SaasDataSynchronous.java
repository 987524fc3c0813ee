/*
 * Queues service requests as rows of SAAS_SYNCHRONOUS_DATA and later replays them. Each save
 * overload turns its IVO into JSON, with VOConvert or GSon, and ends in the four-argument String
 * version, which picks a queue number and inserts the row. getSynchronousData and
 * getAPPSynchronousData read rows newer than a given time in queue order, execute each stored
 * request through ServiceAction and copy every result into one reply stamped with
 * last_sync_datetime. synchronousData instead runs a batch handed in by the caller through Action.
 */
package com.welmedor.saas;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Action;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.framework.vo.VOConvert;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 手机服务组件，对手机上传的数据进行同步操作，并返回同步后的数据到手机对应的数据库中去
 * 传入数据簇，核心结构根据ivo进行构建
 * 执行同步操作对需要请求同步的指定服务进行执行，并返回输出OVO对象
 * 返回数据簇中的数据，方便在移动的手机端人员操作系统，其它方面请参考其它说明
 * */
public class SaasDataSynchronous {
	/*
	 * 保存需要同步的请求信息
	 * 
	 * */
	public static void saveWaitingSynchronoursData(String sOperater,IVO ivo,Connection cn) throws JException, SQLException{
		saveWaitingSynchronoursData(sOperater,VOConvert.ivoToJson(ivo),null,cn);
	}
	/*
	 * 保存需要同步的请求信息
	 * 
	 * */
	public static void saveWaitingSynchronoursData(String sOperater,IVO ivo,String sSyncDataDesc,Connection cn) throws JException, SQLException{
		saveWaitingSynchronoursData(sOperater,VOConvert.ivoToJson(ivo),sSyncDataDesc,cn);
	}
	
	/*
	 * 保存APP使用的时间同步数据方法
	 * */
	public static void saveAppWaitingSynchronoursData(String sOperater,IVO ivo,String sSyncDataDesc,Connection cn) throws JException, SQLException{
		System.out.println("");
		// The APP variant serializes with GSon, the same library the replay methods parse with.
		saveWaitingSynchronoursData(sOperater,GSon.ivoToJSON(ivo),sSyncDataDesc,cn);
	}
	
	
	/*
	 * 保存需要同步的请求信息
	 * 
	 * */
	public static void saveWaitingSynchronoursData(String sOperater,String sOperaterData,Connection cn) throws JException, SQLException{
		saveWaitingSynchronoursData(sOperater,sOperaterData,null,cn);
	}
	/*
	 * 保存需要同步的请求信息
	 * 
	 * */
	public static void saveWaitingSynchronoursData(String sOperater,String sOperaterData,String sSyncDataDesc,Connection cn) throws JException, SQLException{
		
		// A sequence value of "0" switches to MAX(QUEUE_NO)+1; on an empty table IFNULL makes that
		// 1, and "100" is used only if the query returns no row at all.
		String sQueuerNo = DataAccess.getSequence("SAAS_SYNCHRONOUS_DATA.QUEUE_NO",cn);
		if(sQueuerNo.equals("0"))
		{
			String sql = "SELECT IFNULL(MAX(QUEUE_NO),0)+1 FROM SAAS_SYNCHRONOUS_DATA";
			ResultSet rs = DataAccess.query(sql,cn);
			
			if(rs.next()){
				sQueuerNo = rs.getString(1);
			}else
				sQueuerNo = "100";
			
			rs.close();
		}
		
		Row syncData = new Row();
		
		syncData.put("QUEUE_NO",sQueuerNo);//同步队列号
		syncData.put("OPERATER",sOperater);//服务执行方法的名，如:synch_position,方法内部定义时请也按此传值，先使用configsynch_进行分段处理
		syncData.put("PARAMETERS",sOperaterData);//IVO
		syncData.put("OPERATE_TIME",DateUtil.getCurrentDateTime());//同步发生的时间
		// The description is stored as given; the three-argument overloads pass null here.
		syncData.put("OPERATE_DESC",sSyncDataDesc);
		DataAccess.add("SAAS_SYNCHRONOUS_DATA", syncData ,cn);
	}
	
	/*
	 * 根据手机传来的同步数据进行同步数据内部关系处理，并将返回数据
	 * */
	public static String getSynchronousData(String sUserId,String sFromDatetime,Connection cn) throws JException, SQLException{
		Statement st=null;
		ResultSet rs=null;
		try {
			
			// OPERATE_TIME is compared as text with sFromDatetime after its quotes are doubled;
			// null becomes the empty string, so every row with a non-empty time qualifies.
			// QUEUE_NO order replays requests in the order they were queued.
			String sSql = "select * from SAAS_SYNCHRONOUS_DATA where OPERATE_TIME>'"+ (sFromDatetime == null ? "":sFromDatetime.replace("'", "''")) +"' order by QUEUE_NO asc";
			st = DBConn.createStatement(cn);
			rs = DataAccess.query(sSql,st);
			OVO ovo = new OVO();
			while(rs.next())
			{
				String sIvoJson = rs.getString("parameters");
				IVO ivo= GSon.jsonToIVO(sIvoJson);
				ivo.setConnection(cn);
				// Each stored request runs on the caller's connection, so its changes belong to
				// the caller's transaction.
				OVO ovotmp = ServiceAction.execute(ivo);
				//如果有异常则应该将异常进行记录，防止系统遗漏异常，拉下数据处理
				ovo.copy(ovotmp);
			}
			// The reply carries the current time under last_sync_datetime, taken after every
			// queued request has run.
			ovo.set("last_sync_datetime", DateUtil.getCurrentDateTime());
			return VOConvert.ovoToJson(ovo);
		}finally{
			DBConn.close(rs);
			DBConn.close(st);
		}
		
	}
	
	/*
	 * 根据手机传来的同步数据进行同步数据内部关系处理，并将返回数据
	 * */
	public static String getAPPSynchronousData(String sUserId,String sFromDatetime,Connection cn) throws JException, SQLException{
		Statement st=null;
		ResultSet rs=null;
		try {
			
			String sSql = "select * from SAAS_SYNCHRONOUS_DATA where OPERATE_TIME>'"+ (sFromDatetime == null ? "":sFromDatetime.replace("'", "''")) +"' order by QUEUE_NO asc";
			st = DBConn.createStatement(cn);
			rs = DataAccess.query(sSql,st);
			// Results are collected in an IVO rather than an OVO so the reply can be written with
			// GSon.ivoToJSON.
			IVO ivoivo = new IVO();
			while(rs.next())
			{
				String sIvoJson = rs.getString("parameters");
				IVO ivo= GSon.jsonToIVO(sIvoJson);
				ivo.setConnection(cn);
				OVO ovotmp = ServiceAction.execute(ivo);
				System.out.println(""+ovotmp.oForm.toJson());
				//如果有异常则应该将异常进行记录，防止系统遗漏异常，拉下数据处理
				ivoivo.copy(ovotmp);
			}
			ivoivo.set("last_sync_datetime", DateUtil.getCurrentDateTime());
			System.out.println(""+ivoivo.getString("last_sync_datetime"));
			
			System.out.println(""+ivoivo.oForm);
			
			String sSyncData = GSon.ivoToJSON(ivoivo);
			
			System.out.println(""+sSyncData);
			
			return sSyncData;
		}finally{
			DBConn.close(rs);
			DBConn.close(st);
		}
		
	}
	/*
	 * 从手机端接收一批同步请求数据
	 * 按顺序执行每个请求指定的服务，并将执行结果合并到一个输出OVO对象中返回
	 * */
	
	public static String synchronousData(DataSet ds,Connection cn) throws JException, SQLException{
		String sResturn=null;
		// A null batch returns null; an empty one returns the JSON of a default OVO.
		if (ds != null)
		{
			OVO ovo = new OVO();
			String sOperater,sParam;
			IVO ivo;
			for(int i=0;i<ds.size();i++)
			{
				Row syncData = (Row) ds.get(i);
				// Each row supplies the service name under operater and its JSON input under
				// param.
				sOperater = syncData.getString("operater");
				sParam = syncData.getString("param");
				ivo = VOConvert.jsonToIVO(sParam);
				ivo.setConnection(cn);
				// The service name is set after parsing, so it replaces any name carried in the
				// JSON.
				ivo.sService = sOperater; //这里保存服务执行的方法名，以便于实际方法执行时判断处理，将参数映射到实际处理中（可能存在对象）
				OVO ovotmp = Action.execute(ivo);
				//如果有异常则应该将异常进行记录，防止系统遗漏异常，拉下数据处理
				ovo.copy(ovotmp);
			}
				
			sResturn = VOConvert.ovoToJson(ovo);
			return sResturn;
		}

		return sResturn;
	}
}
