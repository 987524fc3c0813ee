/*
 * Provides an import-document existence check and an elapsed-time formatter on top of the
 * framework Service base, whose connection and result-set fields checkImport reuses.
 */
package com.ez.services.pos.util;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtils extends Service {
    /**
     * 校验入库单据是否存在
     */
    public boolean checkImport(String sImpID) throws JException, SQLException
    {
        String sSql="select * from POS_WAREHOUSE_IMPORT where imp_id='"+escapeSql(sImpID)+"'";
        // The result set is kept in the inherited oResultSet field; true means at least one row
        // has that imp_id.
        oResultSet = DataAccess.query(sSql, oConn);
        return oResultSet.next();
    }
    /**
	 * 计算时间差
	 */
	public String CalculateTimeGap(String sBeginTime, String sEndTime) throws Exception {

		// The two-letter year pattern still takes four-digit years literally, and parsing stops
		// after the minutes, so trailing seconds are ignored.
		DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
		Date bdate = df.parse(sBeginTime);

		long time1 = bdate.getTime();

		Date endate = df.parse(sEndTime);
		long time2 = endate.getTime();

		// For example, 14:46 to 15:46 on one day gives 3600000 ms, so day 0, hour 1 and min 0.
		long diff = time2 - time1;
		long day = diff / (24 * 60 * 60 * 1000);

		long hour = (diff / (60 * 60 * 1000) - day * 24);

		long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		LogUtil.println(diff);
		// Days fold back into hours, and minutes are not zero-padded, so that example returns
		// "1:0".
		return (hour + day * 24) + ":" + min;

	}

    // Doubles single quotes so the value can sit safely inside a SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    public static void main(String[] s)
    {
        BaseUtils bu = new BaseUtils();
        try {
            // The begin time is later than the end here, so the difference and every part come out
            // negative.
            System.out.println(bu.CalculateTimeGap("2014-06-16 16:46:00","2013-01-07 15:46:00"));
            bu.CalculateTimeGap("2013-01-07 14:46:00", "2013-01-07 15:46:00");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
