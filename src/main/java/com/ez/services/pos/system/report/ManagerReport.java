/*
 * Serves report-catalogue maintenance and a daily income report for a point-of-sale database,
 * reading request values from the inherited ivo and writing results to ovo. Every insert or delete
 * on pos_report_type, pos_report or POS_REPORT_FOCUS is followed by a DataSynchronous entry naming
 * the table, the operation and a WHERE clause for the row. Before each insert, a SaaS data-control
 * hook runs when its status is 1. The public String fields are state shared between calls:
 * initParams fills the report id, template, title, description and company, getDailyIncomeReport
 * sets sDate, and replaceReport then substitutes them into sHtmlCode. getDailyIncomeReport builds
 * two lists of title/CurrentMoney/accumulate rows: one per payment type and one per goods item.
 */
package com.ez.services.pos.system.report;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.NumberUtil;
import com.welmedor.utility.StringUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 报表处理
 *
 */
public class ManagerReport extends Service {

    /**
     * Set by initParams from the REPORT_ID column of the "reportRow" input; null until a row is
     * supplied.
     */
    public String sReportId = null;
    public String sReportTitle = null;
    public String sReportDesc = null;

    /**
     * Template HTML taken from HTML_CODE by initParams; replaceReport rewrites this same field in
     * place, so its placeholders are consumed after one call.
     */
    public String sHtmlCode = null;

    /**
     * store_name of the first row pos_stores returns; stays null when that table is empty.
     */
    public String sCompany = null;
    /**
     * yyyy-MM-dd date of the last getDailyIncomeReport call, used for the {DATE} placeholder.
     */
    public String sDate = null;
    public String isPrevious = "0";
    public String isNext = "0";

    /**
     * 获取报表分类
     *
     * @param smethod
     * @throws JException
     * @throws SQLException
     */
    public void getReportsType(String smethod) throws JException, SQLException {
        // The statement is created here so that it can be closed together with the result set at
        // the end of the method.
        oStatement = DBConn.createStatement(oConn);

        DataSet reports = new DataSet();

        // The query has no ORDER BY, so rows arrive in database order; rtype_seq is passed through
        // as a string.
        sSql = "select rtype_id, rtype_name,rtype_seq from pos_report_type";
        oResultSet = DataAccess.query(sSql, oStatement);
        while (oResultSet.next()) {
            Row rep = new Row();
            rep.put("rid", oResultSet.getString("rtype_id"));
            rep.put("rname", oResultSet.getString("rtype_name"));
            // rpid is -1 for every type, the same value editReportType stores in rftype_id for new
            // types.
            rep.put("rpid", "-1");
            rep.put("rtype_seq", oResultSet.getString("rtype_seq"));
            reports.add(rep);
        }
        // Output key "types" holds one row per report type, or an empty DataSet when the table has
        // no rows.
        ovo.set("types", reports);

        DBConn.close(oResultSet);
        DBConn.close(oStatement);
    }

    /**
     * 通过分类获取报表
     *
     * @param smethod
     * @throws JException
     * @throws Exception
     */
    public void getReportsOfType(String smethod) throws JException, Exception {
        DataSet ds = new DataSet();

        // type_id is required; when it is missing, the framework call raises the given error text.
        String type_id = ivo.getString("type_id", true, "分类编号不能为空!");

        // escapeSql doubles single quotes, so the id stays inside the quoted literal.
        sSql = "select * from pos_report where rtype_id ='" + escapeSql(type_id) + "'";
        oResultSet = DataAccess.query(sSql, oConn);

        while (oResultSet.next()) {
            Row row = new Row();

            // Each column is copied as a string under its own name; view_position and nav_report
            // are the two values editReport fixes at 100 and 1.
            row.put("rtype_id", oResultSet.getString("rtype_id"));
            row.put("report_id", oResultSet.getString("report_id"));
            row.put("report_title", oResultSet.getString("report_title"));
            row.put("report_desc", oResultSet.getString("report_desc"));
            row.put("templete_code", oResultSet.getString("templete_code"));
            row.put("status", oResultSet.getString("status"));
            row.put("call_service", oResultSet.getString("call_service"));
            row.put("report_seq", oResultSet.getString("report_seq"));
            row.put("view_position", oResultSet.getString("view_position"));
            row.put("nav_report", oResultSet.getString("nav_report"));

            ds.add(row);
        }

        // Output key "report"; an unknown type id yields an empty DataSet.
        ovo.set("report", ds);
    }

    /**
     * 编辑报表分类
     *
     * @param smethod
     * @throws JException
     * @throws SQLException
     */
    public void editReportType(String smethod) throws JException, SQLException {
        // Action defaults to "1" (add); "2" deletes, and any other value does nothing.
        String sAction = ivo.getString("action", "1");

        if (sAction.equals("1")) {
            Row row = new Row();
            // The sequence value is turned into text and "1" is appended to it, so a sequence
            // value of 57 gives the id "571", not 58.
            String sId = DataAccess.getSequence("pos_report_type.rtype_id", oConn)+"1";

            row.put("rtype_id", sId);
            // New types get -1 as their parent value; getReportsType reports that same -1 as rpid.
            row.put("rftype_id", "-1");
            row.put("rtype_name", ivo.getString("rtype_name"));
            row.put("rtype_seq", ivo.getString("rtype_seq"));
            
            // When the control status is 1, the flag is set and controlSaasData is run for this
            // table before the insert.
            if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){
                ManagerDataControl.SetCtrolSaasDataStatus(true);
                ManagerDataControl.controlSaasData("pos_report_type",oConn);
            }
            
            DataAccess.add("pos_report_type", row, oConn);
           HashMap mapThree = new HashMap();
           // The ADD sync record lists the four inserted columns and finds the new row by its
           // generated id.
           mapThree.put("TableCloumns", "rtype_id,rftype_id,rtype_name,rtype_seq");
           mapThree.put("OPTYPE_NAME","ADD");
           mapThree.put("TableName","pos_report_type");
           mapThree.put("WHERECONDITION", " WHERE rtype_id='"+sId+"'");
           DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_report_type", "增加报表分类", mapThree, oConn);
        } else if (sAction.equals("2")) {
            // Action 2 removes the type row whose rtype_id is given; reports in pos_report that
            // point to it are not touched here.
            sSql = "delete from pos_report_type where rtype_id='" + escapeSql(ivo.getString("rtype_id")) + "'";
            DataAccess.modify(sSql);
           HashMap mapThree = new HashMap();
           // DELETE sync records carry only the table and WHERE clause, with no column list.
           mapThree.put("OPTYPE_NAME","DELETE");
           mapThree.put("TableName","pos_report_type");
           mapThree.put("WHERECONDITION", " WHERE rtype_id='"+ivo.getString("rtype_id")+"'");
           DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_report_type", "删除报表分类", mapThree, oConn);
        }
    }

    /**
     * 更新、新增报表
     *
     * @param smethod
     * @throws JException
     * @throws SQLException
     */
    public void editReport(String smethod) throws JException, SQLException {
        // Unlike editReportType, action has no default here: "1" saves, "2" deletes, and anything
        // else does nothing.
        String sAction = ivo.getString("action");

        if (sAction.equals("1")) {
            String rtype_id = ivo.getString("rtype_id");
            String report_id = ivo.getString("report_id");
            String report_title = ivo.getString("report_title");
            String report_desc = ivo.getString("report_desc");
            String templete_code = ivo.getString("templete_code");
            String status = ivo.getString("status");
            String call_service = ivo.getString("call_service");
            String report_seq = ivo.getString("report_seq");

            Row row = new Row();

            row.put("rtype_id", rtype_id);
            row.put("report_id", report_id);
            row.put("report_title", report_title);
            row.put("report_desc", report_desc);
            // Only "\n" characters are removed, so "<tr>\n<td>" is stored as "<tr><td>", while any
            // "\r" stays.
            row.put("templete_code", templete_code.replaceAll("\n",""));
            row.put("status", status);
            row.put("call_service", call_service);
            row.put("report_seq", report_seq);
            // Every save resets view_position to 100 and nav_report to 1, because the old row is
            // deleted before the new one is inserted.
            row.put("view_position", "100");
            row.put("nav_report", "1");

            // Saving is delete-then-insert keyed by report_id, so action 1 both creates and
            // replaces; the sync queue receives the DELETE before the ADD, in the same order the
            // database saw them.
            sSql = "delete from pos_report where report_id='" + escapeSql(report_id) + "'";
            DataAccess.modify(sSql, oConn);
            HashMap mapThree = new HashMap();
            mapThree.put("OPTYPE_NAME","DELETE");
            mapThree.put("TableName","pos_report");
            mapThree.put("WHERECONDITION", " WHERE report_id='"+report_id+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_report", "删除报表", mapThree, oConn);
            
            // The SaaS hook runs after the delete and before the insert, as it does in the other
            // add paths.
            if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){
                ManagerDataControl.SetCtrolSaasDataStatus(true);
                ManagerDataControl.controlSaasData("pos_report",oConn);
            }

            DataAccess.add("pos_report", row, oConn);
           HashMap map = new HashMap();
           // The column list names all ten inserted columns, including the two fixed values.
           map.put("TableCloumns", "rtype_id,report_id,report_title,report_desc,templete_code,status,call_service,report_seq,view_position,nav_report");
           map.put("OPTYPE_NAME","ADD");
           map.put("TableName","pos_report");
           map.put("WHERECONDITION", " WHERE report_id='"+report_id+"'");
           DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_report", "增加报表", map, oConn);
        } else if (sAction.equals("2")) {
            // Action 2 deletes the report and queues a matching DELETE record; its favourite rows
            // in POS_REPORT_FOCUS are left as they are.
            sSql = "delete from pos_report where report_id='" + escapeSql(ivo.getString("report_id")) + "'";
            DataAccess.modify(sSql, oConn);
            HashMap mapThree = new HashMap();
            mapThree.put("OPTYPE_NAME","DELETE");
            mapThree.put("TableName","pos_report");
            mapThree.put("WHERECONDITION", " WHERE report_id='"+ivo.getString("report_id")+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_report", "删除报表", mapThree, oConn);
        }
    }

    /**
     * 按当前日期获取第几天
     *
     * @param curDate
     * @param day
     * @return
     * @throws JException
     */
    public String getDate(String curDate,int day) throws JException {
        // Returns curDate shifted by day days as yyyy-MM-dd; getDailyIncomeReport calls it with 0
        // just to normalise the input date.
        Calendar c = Calendar.getInstance();
        // SimpleDateFormat is lenient by default and parse(String) ignores text after the matched
        // pattern, so "yyyy-MM-dd HH:mm:ss" input keeps only its date, and out-of-range fields
        // roll over instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A null or empty curDate falls back to DateUtil.getCurrentDate(), which must itself
            // be in yyyy-MM-dd form to parse.
            Date date = formatter.parse(((curDate==null)||(curDate.equals("")))?DateUtil.getCurrentDate():curDate);
            c.setTime(date);
            // Calendar carries overflow across month and year, so adding 1 to the last day of a
            // month gives the first day of the next month, and negative offsets go backwards.
            c.add(Calendar.DAY_OF_MONTH, day);
            // The formatted value is already ten characters long for four-digit years, so the
            // substring keeps the whole string.
            return formatter.format(c.getTime()).substring(0, 10);
        } catch (Exception e) {
            // Any parse or formatting failure is reported as JException -600233 with an empty
            // message.
            throw new JException(-600233,"");
        }
    }

    /**
     * 初始化一些管理报表必须数据
     * @throws JException
     * @throws SQLException
     */
    public void initParams() throws JException, SQLException{
        // The row keys are read in upper case; when "reportRow" is absent, the four report fields
        // keep whatever values they already hold.
        Row temp = (Row) ivo.get("reportRow");
        if(temp !=null){
            sReportId = temp.getString("REPORT_ID");
            sHtmlCode = temp.getString("HTML_CODE");
            sReportTitle = temp.getString("REPORT_TITLE");
            sReportDesc = temp.getString("REPORT_DESC");
        }

        // This local sSql hides the inherited field, so the shared query text is left unchanged;
        // only the first store row is used.
        String sSql = "select store_name from pos_stores";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            sCompany = oResultSet.getString("store_name");
        }
        oResultSet = null;
    }

    /**
     * 收藏、取消收藏报表
     * @param smethod
     * @throws JException
     * @throws SQLException
     */
    public void editReportFavorite(String smethod) throws JException, SQLException {
        // The id arrives with a "report" prefix, the form getRelationReport writes into its links.
        String report_id = ivo.getString("report_id", true, "报表编号不能为空!");
        //取得真实报表id
        report_id = report_id.substring("report".length());

        // "1" adds a favourite, "0" removes it, and any other value does nothing.
        String type = ivo.getString("type", true, "请指定是收藏还是不收藏，收藏为1，不收藏为0");
        if (type.equals("1")) {

            // Deleting before inserting keeps repeated favourite requests from adding a second row
            // for the same report.
            sSql = "delete from POS_REPORT_FOCUS where report_id='" + escapeSql(report_id) + "'";
            DataAccess.modify(sSql, oConn);
            HashMap mapThree = new HashMap();
            mapThree.put("OPTYPE_NAME","DELETE");
            mapThree.put("TableName","POS_REPORT_FOCUS");
            mapThree.put("WHERECONDITION", " WHERE report_id='"+report_id+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_REPORT_FOCUS", "删除报表收藏", mapThree, oConn);

            Row row = new Row();
            row.put("report_id", report_id);

            if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){
                ManagerDataControl.SetCtrolSaasDataStatus(true);
                ManagerDataControl.controlSaasData("POS_REPORT_FOCUS",oConn);
            }
            // An insert that reports anything other than one affected row raises -600089; by then,
            // the delete and its sync record have already been issued.
            if (DataAccess.add("POS_REPORT_FOCUS", row, oConn) != 1) {
                throw new JException(-600089, "收藏报表失败!");
            }

            HashMap map = new HashMap();
            map.put("TableCloumns", "report_id");
            map.put("OPTYPE_NAME","ADD");
            map.put("TableName","POS_REPORT_FOCUS");
            map.put("WHERECONDITION", " WHERE report_id='"+report_id+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_REPORT_FOCUS", "增加表收藏", map, oConn);
        } else if (type.equals("0")) {
            // Removing a favourite is just the delete plus its sync record.
            sSql = "delete from POS_REPORT_FOCUS where report_id='" + escapeSql(report_id) + "'";
            DataAccess.modify(sSql, oConn);
            HashMap map = new HashMap();
            map.put("OPTYPE_NAME","DELETE");
            map.put("TableName","POS_REPORT_FOCUS");
            map.put("WHERECONDITION", " WHERE report_id='"+report_id+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_REPORT_FOCUS", "删除报表收藏", map, oConn);
        }
    }

    /**
     * 缺省替换
     */
    public void replaceReport(){
        // Only the title is HTML-escaped; the description, company and date are inserted exactly
        // as stored.
        sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_TITLE}",ReportUtil.escapeHtml(sReportTitle));
        sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_DESC}",sReportDesc);
        sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_TITLE}",sHtmlCode);
        sHtmlCode = StringUtil.replace(sHtmlCode,"{COMPANY}",sCompany);
        // sDate is set only by getDailyIncomeReport, so {DATE} receives whatever that call stored,
        // or null if it has not run.
        sHtmlCode = StringUtil.replace(sHtmlCode,"{DATE}",sDate);
    }

    /**
     * Doubles each single quote, so "it's" becomes "it''s"; a null input stays null and then
     * appears in the concatenated SQL as the text null.
     */
    private static String escapeSql(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("'", "''");
    }

    /**
     * 获取相关报表
     * @param reportId
     * @return
     * @throws JException
     * @throws SQLException
     */
    public String getRelationReport(String reportId) throws JException,
            SQLException {
        // Builds HTML table rows linking to the reports listed for reportId.
        String tr = "";

        String sRids = "";
        // reportId is concatenated without escapeSql, so callers must pass a plain id; if no row
        // matches, sRids stays empty.
        sSql = "select RELA_REPORTS from pos_report where REPORT_ID='" + reportId + "'";
        oStatement = DBConn.createStatement(oConn);
        oResultSet = DataAccess.query(sSql, oStatement);
        if (oResultSet.next()) {
            sRids = oResultSet.getString("RELA_REPORTS");
        }
        DBConn.close(oResultSet);
        DBConn.close(oStatement);

        // A missing or blank list produces a single row containing "无".
        if (null == sRids || sRids.trim().equals("")) {
            tr += "<tr><td>无</td></tr>";
        } else {
            // RELA_REPORTS is pasted directly inside IN(...), so a stored value of 3,7 becomes
            // in(3,7); only reports with status 1 are kept, ordered by report_seq.
            sSql = " select report_id,report_title from pos_report where status=1 and report_id in("
                    + sRids + ")order by report_seq ";

            oStatement = DBConn.createStatement(oConn);
            oResultSet = DataAccess.query(sSql, oStatement);

            // If none of the listed reports has status 1, the loop adds nothing and the method
            // returns an empty string rather than the "无" row.
            while (oResultSet.next()) {
                // Each link passes "report" plus the id to onRelationReport, the same prefix that
                // editReportFavorite strips off.
                tr += "<tr><td class=\"rela\"><a href=\"javascript:void()\" onclick=\"onRelationReport('report"
                        + oResultSet.getString("report_id")
                        + "')\">"
                        + ReportUtil.escapeHtml(oResultSet.getString("report_title")) + "</a></td></tr>";
            }

            DBConn.close(oResultSet);
            DBConn.close(oStatement);
        }
        return tr;
    }

    /**
     * 获取日营收报表
     * @param sMethod
     * @throws JException
     * @throws SQLException
     */
    public void getDailyIncomeReport(String sMethod) throws JException, SQLException {
        /** 日期 */
        String sDate = getDate(ivo.getString("data", DateUtil.getCurrentDate()), 0);
        // The request key is "data", defaulting to today; the normalised date is kept in the field
        // for the {DATE} placeholder.
        this.sDate = sDate;
        String action = ivo.getString("action", null);
        DataSet ds = new DataSet();
        Double CurrentMoney = 0.0;// 当天现金
        Double accumulate = 0.0;// 累计
        Double yinMoney = 0.0;// 银联卡当前
        Double yinTotal = 0.0;// 银联累计
        Double CZMoney = 0.0;// 储值卡当前
        Double CZTotal = 0.0;// 储值累计
        Double dDayRebate = 0.0;// 当天折扣

        Double sMonthRebate = 0.0;// 本月折扣
        Double dDaySum = 0.0;// 当天合计
        Double dMonthSum = 0.0;// 本月合计

        Double dDayZeroMoney = 0.0;// 当天零头钱数
        Double dMonthZeroMoney = 0.0;// 当月零头钱数

        // These scratch values are overwritten by each payment-type query before they are used.
        Double dCloseMoney = 0.0;
        Double dBondMoney = 0.0;
        Double dReturnMoney = 0.0;
        Double dRebateMoney = 0.0;
        Double dZeroMoney = 0.0;
        Double dTempMoney = 0.0;

        // 当天现金
        Row row = new Row();
        row.put("title", "现金");
        // tab1 sums cash orders (pay_type 1) that are not test orders and have status 4, and tab2
        // sums returns over pay types 1–3; each is a single aggregate row, so their cross join
        // gives exactly one row. Matching on LIKE '%yyyy-MM-dd%' selects orders whose ORDER_TIME
        // text contains that date.
        sSql = " SELECT tab1.*,tab2.RETURN_MONEY as RETURN_MONEY1 from ( "
                + "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY,  "
                + "sum(REBATE_MONEY) as REBATE_MONEY,  "
                + "sum(ZERO_MONEY) as ZERO_MONEY  "
                + " from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=1 and ORDER_STATUS=4  "
                + " and ORDER_TIME like '%" + sDate + "%' "
                + ") tab1, ("
                + "select sum(RETURN_MONEY) as RETURN_MONEY"
                + " from POS_ORDERS where IS_TEST=0 "
                + " and pay_type in(1,2,3) and ORDER_STATUS=4"
                + " and ORDER_TIME like '%" + sDate + "%') tab2" + ";";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            // A SUM over no rows is SQL NULL, and JDBC getDouble returns 0 for it, so a day
            // without orders gives 0.0 throughout.
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY1");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            // Cash equals closing money minus coupons minus returns from all three pay types; for
            // example, 500 − 20 − 30 gives 450.00.
            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row.put("CurrentMoney", String.valueOf(dTempMoney));
            // The day rebate and day total start here; each later pay-type block adds to them.
            dDayRebate += dRebateMoney;
            dDaySum += dTempMoney;
        }
        DBConn.close(oResultSet);
        // 累计现金
        sSql = " SELECT tab1.*,tab2.RETURN_MONEY as RETURN_MONEY1 from ( "
                + "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY,  "
                + "sum(REBATE_MONEY) as REBATE_MONEY,  "
                + "sum(ZERO_MONEY) as ZERO_MONEY  "
                + " from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=1 and ORDER_STATUS=4  "
                + " and ORDER_TIME like '%" + sDate.substring(0, 7) + "%' "
                + "  ) tab1, ("
                + "select sum(RETURN_MONEY) as RETURN_MONEY "
                + " from POS_ORDERS where IS_TEST=0 "
                + " and pay_type in(1,2,3) and ORDER_STATUS=4 "
                + " and ORDER_TIME like '%"
                + sDate.substring(0, 7)
                + "%') tab2;";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY1");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row.put("accumulate", String.valueOf(dTempMoney));

            sMonthRebate += dRebateMoney;
            dMonthSum += dTempMoney;

        }
        DBConn.close(oResultSet);
        ds.add(row);
        // 当天银联
        Row row1 = new Row();
        row1.put("title", "银联卡");
        // Bank-card orders are pay_type 2; only coupons are deducted, because their returns were
        // already taken off the cash line through tab2.
        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=2 and ORDER_STATUS=4"
                + " and ORDER_TIME like '%" + sDate + "%';";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");

            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row1.put("CurrentMoney", String.valueOf(dTempMoney));

            dDayRebate += dRebateMoney;
            dDaySum += dTempMoney;
        }
        DBConn.close(oResultSet);
        // 累计银联
        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=2 and ORDER_STATUS=4 and ORDER_TIME like '%"
                + sDate.substring(0, 7) + "%';";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row1.put("accumulate", String.valueOf(dTempMoney));
            sMonthRebate += dRebateMoney;
            dMonthSum += dTempMoney;

        }
        DBConn.close(oResultSet);
        ds.add(row1);

        // 当天储值
        Row row2 = new Row();
        row2.put("title", "储值卡");
        // Stored-value orders are pay_type 3 and are handled like bank cards: closing money minus
        // coupons, with returns left on the cash line.
        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=3 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate + "%';";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row2.put("CurrentMoney", String.valueOf(dTempMoney));

            dDayRebate += dRebateMoney;
            dDaySum += dTempMoney;
        }
        DBConn.close(oResultSet);
        // 累计储值

        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=3 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate.substring(0, 7) + "%';";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row2.put("accumulate", String.valueOf(dTempMoney));
            sMonthRebate += dRebateMoney;
            dMonthSum += dTempMoney;
        }
        DBConn.close(oResultSet);

        ds.add(row2);
        // 当天赊账
        Row row3 = new Row();
        row3.put("title", "赊账");
        // Credit orders are pay_type 4, which tab2 does not cover, so this line subtracts its own
        // returns.
        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=4 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate + "%';";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row3.put("CurrentMoney", String.valueOf(dTempMoney));

            dDayRebate += dRebateMoney;
            dDaySum += dTempMoney;
        }
        DBConn.close(oResultSet);
        // 累计赊账

        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=4 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate.substring(0, 7) + "%';";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");
            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row3.put("accumulate", String.valueOf(dTempMoney));
            sMonthRebate += dRebateMoney;
            dMonthSum += dTempMoney;
        }
        DBConn.close(oResultSet);
        ds.add(row3);
        // 当天赠送
        Row row4 = new Row();
        row4.put("title", "赠送");
        // Gift orders are pay_type 5 and, like credit, subtract their own returns.
        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=5 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate + "%';";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");

            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row4.put("CurrentMoney", String.valueOf(dTempMoney));

            dDayRebate += dRebateMoney;
            dDaySum += dTempMoney;
        }
        DBConn.close(oResultSet);
        // 累计赠送

        sSql = "select sum(CLOSE_MONEY) as CLOSE_MONEY, "
                + "sum(BOND_MONEY) as BOND_MONEY, "
                + "sum(RETURN_MONEY) as RETURN_MONEY, "
                + "sum(REBATE_MONEY) as REBATE_MONEY, "
                + "sum(ZERO_MONEY) as ZERO_MONEY "
                + "from POS_ORDERS where IS_TEST=0 "
                + " and pay_type=5 and ORDER_STATUS=4 "
                + "and ORDER_TIME like '%" + sDate.substring(0, 7) + "%';";
        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dCloseMoney = oResultSet.getDouble("CLOSE_MONEY");
            dBondMoney = oResultSet.getDouble("BOND_MONEY");
            dReturnMoney = oResultSet.getDouble("RETURN_MONEY");
            dRebateMoney = oResultSet.getDouble("REBATE_MONEY");
            dZeroMoney = oResultSet.getDouble("ZERO_MONEY");
            BigDecimal big = BigDecimal.valueOf(dCloseMoney).subtract(
                    BigDecimal.valueOf(dBondMoney)).subtract(
                    BigDecimal.valueOf(dReturnMoney));
            big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
            dTempMoney = big.doubleValue();

            row4.put("accumulate", String.valueOf(dTempMoney));

            sMonthRebate += dRebateMoney;
            dMonthSum += dTempMoney;
        }
        DBConn.close(oResultSet);
        ds.add(row4);
        // 当天优惠券
        Row row5 = new Row();
        row5.put("title", "优惠券");
        // The coupon line sums BOND_MONEY across every pay type, with ifnull turning an empty
        // period into 0; adding it to the totals restores the coupon amounts taken off each
        // pay-type line.
        sSql = " select ifnull(tab1.BOND_MONEY ,0) as DAY_BOND, "
                + "ifnull(tab2.BOND_MONEY,0) as MONTH_BOND from "
                + " (select sum(BOND_MONEY) as BOND_MONEY from POS_ORDERS "
                + "where IS_TEST=0 " + " and ORDER_STATUS=4 " + " and "
                + "ORDER_TIME like '%" + sDate + "%') tab1," + " (select "
                + "sum(BOND_MONEY) as BOND_MONEY" + " from POS_ORDERS "
                + "where IS_TEST=0 " + " and ORDER_STATUS=4"
                + " and ORDER_TIME like '%" + sDate.substring(0, 7)
                + "%') tab2";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            dBondMoney = oResultSet.getDouble("DAY_BOND");

            // With orders only in pay types 1–5, the day total becomes closing money minus
            // returns, for example 450 + 100 + 20 = 570 when 20 of coupons were deducted across
            // the lines.
            dDaySum += dBondMoney;

            row5.put("CurrentMoney", String.valueOf(BigDecimal.valueOf(dBondMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));

            dBondMoney = oResultSet.getDouble("MONTH_BOND");

            row5.put("accumulate", String.valueOf(BigDecimal.valueOf(dBondMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));

            dMonthSum += dBondMoney;
        }
        DBConn.close(oResultSet);
        ds.add(row5);

        // The day total is kept as a BigDecimal, so it prints with two decimals ("570.00"),
        // whereas the per-type lines print through double ("450.0").
        BigDecimal big = BigDecimal.valueOf(dDaySum).setScale(2, BigDecimal.ROUND_HALF_UP);
        // 合计
        Row row6 = new Row();
        row6.put("title", "合计");
        row6.put("CurrentMoney", String.valueOf(big));
        row6.put("accumulate", String.valueOf(BigDecimal.valueOf(dMonthSum).setScale(2, BigDecimal.ROUND_HALF_UP)));
        ds.add(row6);
        // 折扣额
        Row row7 = new Row();
        // The rebate row adds up REBATE_MONEY from the five pay-type queries only; coupons are not
        // included.
        dDayRebate = NumberUtil.round(dDayRebate, -2);
        row7.put("title", "折扣额");
        row7.put("CurrentMoney", String.valueOf(dDayRebate));
        row7.put("accumulate", String.valueOf(NumberUtil.round(sMonthRebate,
                -2)));
        ds.add(row7);

        // 获取商品
        sSql = "select goods_tab.GOODS_NAME," 
                  + "month_tab.goods_id as GOODS_ID,"
                  + "ifnull(month_tab.unit_sum,0) as MONTH_UNIT_SUM,"
                  + "ifnull(month_tab.rebate_sum,0) as MONTH_REBATE_SUM,"
                  + "ifnull(day_tab.unit_sum,0) as DAY_UNIT_SUM, " 
                  + "ifnull(day_tab.rebate_sum,0) as DAY_REBATE_SUM  " 
                  + "from (select goods_id,ifnull(sum(unit_sum),0) as unit_sum,ifnull(sum(rebate_sum),0) as rebate_sum from " 
                  + "(select goods_id,order_no,ifnull(sum(real_num*unit_price),0) as unit_sum,"
                  + "ifnull(sum(real_num*rebate_price),0) as rebate_sum  " 
                  + "from (select tab1.* ,ifnull(pogr.num,0) as return_num ,(tab1.num-ifnull(pogr.num,0)) as real_num " 
                  + "from POS_ORDER_GOODS tab1 left join POS_ORDER_GOODS_RETURN pogr on tab1.order_no =pogr.order_no  and tab1.goods_id=pogr.goods_id " 
                  + "where tab1.order_no in( SELECT order_no from pos_orders where order_status=4 and is_test=0 and order_time like '%" 
                  + sDate.substring(0, 7)+ "%'" 
                  + "))t1 "
                  + "group by order_no ,goods_id "
                  + ") t2 group by goods_id " 
                  + ") month_tab "
                  + "left join " 
                  + "(select goods_id,ifnull(sum(unit_sum),0) as unit_sum," 
                  + "ifnull(sum(rebate_sum),0) as rebate_sum  from ( "
                  + "select goods_id,order_no, "
                  +  "ifnull(sum(real_num*unit_price),0) as unit_sum,"
                  +  "ifnull(sum(real_num*rebate_price),0) as rebate_sum "
                  + "from ( select tab2.*,ifnull(pogr.num,0) as return_num," 
                  + "(tab2.num-ifnull(pogr.num,0)) as real_num from POS_ORDER_GOODS tab2 "
                  + "left join " 
                  + "POS_ORDER_GOODS_RETURN pogr "
                  +  "on tab2.order_no =pogr.order_no  and tab2.goods_id=pogr.goods_id "
                  +  "where tab2.order_no in( "
                  +  "SELECT order_no from pos_orders " 
                  +  "where order_status=4 and is_test=0 and order_time like '%"
                  +  sDate
                  +  "%'"
                +") )t3 " 
                +  "group by order_no ,goods_id "
                +  ") t4 group by goods_id " 
                +  ") day_tab on month_tab.goods_id =day_tab.goods_id " 
                +  "join POS_GOODS goods_tab on month_tab.goods_id =goods_tab.goods_id ";
        // The same accumulators are reset and reused for the goods list, so the values already
        // placed in rows 6 and 7 are unaffected.
        dDayRebate = 0.0;// 当天折扣
        dDaySum = 0.0;// 当天合计
        sMonthRebate = 0.0;// 本月折扣
        dMonthSum = 0.0;// 本月合计

        System.out.println("aaaaaaaaaaa=>" + sSql);
        oResultSet = DataAccess.query(sSql, oConn);

        DataSet dslistTwo = new DataSet();
        while (oResultSet.next()) {
            Row row8 = new Row();
            // JDBC column labels are case-insensitive, so "goods_name" reads the GOODS_NAME
            // column; the amounts are passed through as unrounded strings.
            row8.put("title", oResultSet.getString("goods_name"));
        row8.put("CurrentMoney", oResultSet.getString("DAY_UNIT_SUM"));
            row8.put("accumulate", oResultSet.getString("MONTH_UNIT_SUM"));
            row8.put("MONTH_UNIT_SUM", oResultSet.getString("MONTH_UNIT_SUM"));
            row8.put("DAY_UNIT_SUM", oResultSet.getString("DAY_UNIT_SUM"));
            
            dslistTwo.add(row8);

            // The goods totals come from these per-item sums, not from the payment-type figures
            // above.
            dDayRebate += oResultSet.getDouble("DAY_REBATE_SUM");
            dDaySum += oResultSet.getDouble("DAY_UNIT_SUM");

            sMonthRebate += oResultSet.getDouble("MONTH_REBATE_SUM");
            dMonthSum += oResultSet.getDouble("MONTH_UNIT_SUM");

        }
        DBConn.close(oResultSet);

        // 当天零头
        sSql = "SELECT sum(A.ZERO_MONEY) as DAY_ZERO_MONEY "
                + "FROM POS_ORDERS A "
                + "WHERE A.ORDER_STATUS=4 "
                + "AND A.IS_TEST=0 "
                + "AND A.ORDER_TIME LIKE'%" + sDate + "%'";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            if (oResultSet.getString("DAY_ZERO_MONEY") != null) {
                dDayZeroMoney = Double.parseDouble(oResultSet
                        .getString("DAY_ZERO_MONEY"));
            }
        }
        DBConn.close(oResultSet);
        // 当月零头
        sSql = "SELECT "
                + "sum(A.ZERO_MONEY) as MONTH_ZERO_MONEY "
                + "FROM POS_ORDERS A "
                + "WHERE A.ORDER_STATUS=4 "
                + "AND A.IS_TEST=0 "
                + "AND A.ORDER_TIME LIKE'%" + sDate.substring(0, 7) + "%'";

        oResultSet = DataAccess.query(sSql, oConn);
        if (oResultSet.next()) {
            if (oResultSet.getString("MONTH_ZERO_MONEY") != null) {
                dMonthZeroMoney = Double.parseDouble(oResultSet
                        .getString("MONTH_ZERO_MONEY"));
            }
        }
        DBConn.close(oResultSet);
        // 加入有零头
        dDayRebate = BigDecimal.valueOf(dDayRebate).add(
                new BigDecimal(dDayZeroMoney)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        dDaySum = BigDecimal.valueOf(dDaySum).subtract(
                new BigDecimal(dDayZeroMoney)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        sMonthRebate = BigDecimal.valueOf(sMonthRebate).add(
                new BigDecimal(dMonthZeroMoney)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        dMonthSum = BigDecimal.valueOf(dMonthSum).subtract(
                new BigDecimal(dMonthZeroMoney)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // 单品合计
        Row row8 = new Row();
        // The goods list ends with a total row and a rebate row computed after the remainder
        // adjustment.
        row8.put("title", "合计");
        row8.put("CurrentMoney", String.valueOf(dDaySum));
        row8.put("accumulate", String.valueOf(dMonthSum));
        dslistTwo.add(row8);

        // 折扣额

        Row row9 = new Row();

        row9.put("title", "折扣额");
        row9.put("CurrentMoney", String.valueOf(dDayRebate));
        row9.put("accumulate", String.valueOf(sMonthRebate));
        dslistTwo.add(row9);
        // "dslistTwo" holds the goods rows plus their two summary rows; "dslistOne" holds the
        // eight payment-type and summary rows.
        ovo.set("dslistTwo", dslistTwo);

        ovo.set("dslistOne", ds);

    }
}
