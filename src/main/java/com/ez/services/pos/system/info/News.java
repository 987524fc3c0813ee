/*
 * Returns fixed placeholder announcements and news items to the caller. Each method builds five
 * rows carrying an id, a constant title and content, and the current date, then stores the set
 * under its own output key. Neither method reads input or touches the database.
 */
package com.ez.services.pos.system.info;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.SQLException;

/** 
 * 公告信息，新闻信息
 *
 */
public class News extends Service {
	
	/**
	 * 获取系统公告信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
	 * 
     * 
	 */
	public void AnnouncementInfo(String sMethod) throws JException,SQLException {
		
		//返回固定的系统公告信息
		DataSet ds=new DataSet();
		Row row=new Row();
		// The loop counts down, so the rows carry ids 5, 4, 3, 2, 1 in that order.
		for(int i=5;i>0;i--){
			row=new Row();
			row.put("id", i);
			row.put("title", "盈生活升级V6.0公告");
			row.put("content", "XXXXXXXXXXXXXX");
			// Every row gets the date at the time of the call, so all five share one send_time.
			row.put("send_time", DateUtil.getCurrentDate());
			ds.add(row);
		}
		ovo.set("announcement", ds);
	}
	
	
	/**
	 * 获取系统新闻信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void NewsInfo(String sMethod) throws JException, SQLException {
		//返回固定的系统新闻信息
		DataSet ds=new DataSet();
		Row row=new Row();
		// Same countdown as the announcements, producing ids 5 down to 1.
		for(int i=5;i>0;i--){
			row=new Row();
			row.put("id", i);
			row.put("title", "盈生活系统用户众多");
			row.put("content", "XXXXXXXXXXXXXX");
			row.put("send_time", DateUtil.getCurrentDate());
			ds.add(row);
		}
			// The key here is "news", while the announcement method uses "announcement".
			ovo.set("news", ds);
	}
	
}
