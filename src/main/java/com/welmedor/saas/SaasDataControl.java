/*
 * Prunes configured tables by rules read from SAAS_ENTITY_DATA_CONTROL and can put pruned rows
 * back. controlSaasData acts only after setCtrolSaasDataStatus(true); it caches active rules by
 * uppercased table name, then either compares the row count with a limit or deletes rows older
 * than a number of days, first saving them to SAAS_ENTITY_DATA_BAK as a Java-serialized DataSet in
 * MIME Base64 when backup is on. recoverBackupControlData decodes, deserializes and re-inserts
 * each stored DataSet, then removes that table's backup rows.
 */
package com.welmedor.saas;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import java.util.Base64;

/*
 * 控制当前SAAS表数据参数控制类  SAAS_ENTITY_DATA_CONTROL
 * 根据设定，对数据表的记录数进行检查、删除、备份等操作
 * 根据设定的条件，将要删除的数据进行备份，并以序列化后的BASE64字符串方式放到数据库中
 * 对多余的数据进行物理删除（注意：不是使用DELTE标志删除，注意系统中数据流的影响）
 * 恢复备份数据：将备份的数据恢复到此数据表中，同时删除该实体的备份数据
 * */
public class SaasDataControl {
	/**
	 * Off by default, so controlSaasData returns without touching the database until this is
	 * switched on.
	 */
	private static boolean _CTROL_SAAS_DATA = false;
	/*
	 * 系统开始自动处理操作
	 * */
	public static void setCtrolSaasDataStatus(boolean c ){
		_CTROL_SAAS_DATA = c;
	};
	/**
	 * Rule cache keyed by uppercased table name; each value is a Row holding CTL_TYPE,
	 * CTL_TYPE_DATA, COMPARE_FIELD and CTL_BAKUP.
	 */
	private static HashMap _ENTITY_CONTROL_DATA_SETS = new HashMap();
	/*
	 * 
	 * 载入实体设定到Hashmap中，方便取值
	 * */
	private static void loadEntityControlDataSets(String sCtlEntity,Statement st) throws JException, SQLException{
		// The whole cache is rebuilt from every row with STATUS=1, not only sCtlEntity's, so a
		// table without a rule causes a reload on each call.
		_ENTITY_CONTROL_DATA_SETS.clear();
		
		String sSql = "select * from SAAS_ENTITY_DATA_CONTROL where STATUS=1";
		ResultSet rs=null;
		try {
			rs = DataAccess.query(sSql,st);
			while(rs.next()){
				
				Row control = new Row();
				control.put("CTL_TYPE",rs.getString("CTL_TYPE"));
				control.put("CTL_TYPE_DATA",rs.getString("CTL_TYPE_DATA"));
				control.put("COMPARE_FIELD",rs.getString("COMPARE_FIELD"));
				control.put("CTL_BAKUP",rs.getString("CTL_BAKUP"));
				_ENTITY_CONTROL_DATA_SETS.put(rs.getString("CTL_ENTITY").toUpperCase(),control);
			}
		}finally{
			DBConn.close(rs);
		}
	}
	
	public static void controlSaasData(String sCtlEntity,Connection cn) throws JException,NumberFormatException, SQLException, IOException{

		System.out.println("_CTROL_SAAS_DATA="+_CTROL_SAAS_DATA);
		if(_CTROL_SAAS_DATA){//只有设定了才进行实际有动作
			
			Statement st=null;
			ResultSet rs=null;
			try {
				st = DBConn.createStatement(cn);
				if(!_ENTITY_CONTROL_DATA_SETS.containsKey(sCtlEntity.toUpperCase())){
					loadEntityControlDataSets(sCtlEntity,st);
				}
				
				
				if(_ENTITY_CONTROL_DATA_SETS.containsKey(sCtlEntity.toUpperCase())){
					//对设定的控制参数进行读取处理
					Row controlSet = (Row)_ENTITY_CONTROL_DATA_SETS.get(sCtlEntity.toUpperCase());
					//实际数据库的SQL语句
					String sSql;
					//控制类型
					String sSetType = controlSet.getString("CTL_TYPE","1");
					//控制类型数据作用值
					String sSetTypeData = controlSet.getString("CTL_TYPE_DATA");
					/*
					 * 控制类型分：（1）控制数据总量 （2）控制数据当前时间的时间比较（参考配置里面的天数）
					 * 如果是（1）控制数据总量就是当前配置表中的记录为下控制条件
					 * 如果是（2）控制数据当前时间的时间比较（参考配置里面的天数） 就是按时间天数进行处理，使用当前时间减去当前设定的日期间隔
					 * 事例：如果时间天数记做10天，当前日期减去10天得到的日期之前的数据就是要处理的数据
					 * */
					if(sSetType.equals("1")){
						sSql="select count(*) from "+sCtlEntity.toUpperCase();
						System.out.println(sSql);
						rs = DataAccess.query(sSql,st);
						rs.next();
						// CTL_TYPE_DATA is a row limit here: a count above it throws JException
						// -1232 and nothing is deleted, while a count at or below it only logs the
						// limit. With a limit of 500, 501 rows throw and 500 do not.
						if(rs.getInt(1)>Integer.parseInt(sSetTypeData)){
							//超过设定值，有物理删除的必要
							throw new JException(-1232,"");
						}else
							LogUtil.println(""+sSetTypeData);
					}else if(sSetType.equals("2")){
						String sCompareField = controlSet.getString("COMPARE_FIELD");
						String sCtlBakUp = controlSet.getString("CTL_BAKUP","0");//是否进行备份处理,为了保护客户数据
						// CTL_TYPE_DATA is a day count: with 10 this is the date ten days before
						// today in DateUtil._DATE format, and rows whose COMPARE_FIELD sorts below
						// it are selected.
						String sBeforeDay = DateUtil.toString(DateUtil.getDate(new Date(),Calendar.DATE,(0-Integer.parseInt(sSetTypeData))) ,DateUtil._DATE);
						sSql="select * from "+ sCtlEntity + " where "+sCompareField+"<'"+sBeforeDay+"'";
						// Backup runs only when CTL_BAKUP is exactly "1", with a missing value
						// read as "0"; the delete below runs either way.
						if(sCtlBakUp.equals("1")){//如果备份设置了则备份到数据表中
							rs = DataAccess.query(sSql,st);
							DataSet ds = new DataSet();
							DataSet.convertRsToDataSet(rs, ds);
							byte[] btDataSet = getBytesFromObject(ds);
							// The MIME encoder splits its output into lines, which is why recovery
							// uses the MIME decoder.
							Base64.Encoder encoder = Base64.getMimeEncoder();
							String strData = encoder.encodeToString(btDataSet);       //字节转换化字符串
							
							Row bak = new Row();
							bak.put("CTL_ENTITY", sCtlEntity);
							bak.put("BAK_DATA", strData);
							bak.put("BAK_TIME", DateUtil.getCurrentDateTime());
							DataAccess.add("SAAS_ENTITY_DATA_BAK", bak,cn);
						}
						// Physical delete with the same condition as the backup query, so the rows
						// just backed up are the ones removed if nothing changed in between.
						sSql="delete from "+ sCtlEntity + " where "+sCompareField+"<'"+sBeforeDay+"'";
						DataAccess.modify(sSql, cn);
					}
					//如果不是这2中控制方式，则为非法配置
				}
			}finally{
				DBConn.close(rs);
				DBConn.close(st);
			}
		}
	}
	
	public static void recoverBackupControlData(String sCtlEntity,Connection cn) throws JException,NumberFormatException, SQLException, IOException, ClassNotFoundException{
		ResultSet rs=null;
		Statement st=null;
		try {
			// The table name is uppercased and its single quotes doubled before it goes into the
			// literal.
			String sSql = "select * from SAAS_ENTITY_DATA_BAK where ctl_entity='"+sCtlEntity.toUpperCase().replace("'", "''")+"'";
			st = DBConn.createStatement(cn);
			rs = DataAccess.query(sSql,st);
			Base64.Decoder decoder = Base64.getMimeDecoder();
			while(rs.next()){
				String sBakDataBase64 = rs.getString("BAK_DATA");
				byte[] b = decoder.decode(sBakDataBase64);
				for(int i=0;i<b.length;i++){
					if(b[i]<0)
						b[i]+=256;
				}
				// Each backup row holds one serialized DataSet whose Rows are inserted back into
				// sCtlEntity one by one.
				DataSet ds = (DataSet) getObjectFromBytes(b);
				for(int i=0;i<ds.size();i++){
					Row row = (Row)ds.get(i);
					DataAccess.add(sCtlEntity, row);
				}
				// After a backup row is restored, every backup row for the table is deleted.
				DataAccess.modify("delete from SAAS_ENTITY_DATA_BAK where ctl_entity='"+sCtlEntity.toUpperCase().replace("'", "''")+"'",cn);
			}
		}finally{
			DBConn.close(rs);
			DBConn.close(st);
		}
	}
	
	private static Object getObjectFromBytes(byte[] objBytes)
			throws IOException, ClassNotFoundException {

		// Null or empty input gives null instead of a stream error.
		if (objBytes == null || objBytes.length == 0)
			return null;
		ByteArrayInputStream bi = new ByteArrayInputStream(objBytes);
		ObjectInputStream oi = new ObjectInputStream(bi);
		return oi.readObject();
	}
	public static byte[] getBytesFromObject(Serializable obj)
			throws IOException {
		// A null object gives null rather than an empty array.
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(obj);
		return bo.toByteArray();
	}
}
