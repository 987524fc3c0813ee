/*
 * Handles a POS cashier shift: opening it, checking whether one is open, measuring how long it has
 * run, summing its orders, closing it, and releasing a held order. Each method reads request
 * values from ivo, works through the inherited connection oConn and the shared sSql and oResultSet
 * fields, and writes its results to ovo. A row in pos_casher_schedule with dutying=1 marks the
 * open shift; saveSchedule inserts it and saveTurnSchedule sets it to 0. Each table write is
 * followed by a DataSynchronous.saveWaitingSynchronoursData call that records the table, the
 * operation type and a WHERE condition for the changed rows.
 */
package com.ez.services.pos.order.sale;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.BaseUtils;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SaleDuty extends Service {



    /**
     *SaleDuty.java
     *功能：读取正在当班的班次得到当班时长
     */
    public void getScheduleOverLongTime(String sMethod) throws JException, SQLException,
            Exception{

        String sBeginTime = "";
        // The flag column is the constant 1, so the check below passes whenever an open shift row
        // exists. Only the first row returned is used.
        sSql="select duty_time,1 as flag from pos_casher_schedule where dutying=1";
        oResultSet = DataAccess.query(sSql,oConn);
        if (oResultSet.next()) {
            if(oResultSet.getInt("flag")==1){
                // With no open shift, sBeginTime stays empty, and that empty value is passed to
                // CalculateTimeGap and returned as begin_time.
                sBeginTime=oResultSet.getString("duty_time");//上班时间
            }

        }
        // The current time is the end point, so over_long_time is the time elapsed so far in the
        // running shift.
        String sCurTime=DateUtil.getCurrentDateTime();
        BaseUtils bu=new BaseUtils();
        String sOverLong=bu.CalculateTimeGap(sBeginTime,sCurTime);
        ovo.set("over_long_time",sOverLong);
        ovo.set("begin_time",sBeginTime);
        oResultSet.close();
        System.out.print("overllong>>>>"+sOverLong);
        System.out.print("begin_time>>>>"+sBeginTime);
    }

    /**
     *SaleDuty.java
     *功能：上班时保存当班信息
     */
    public void saveSchedule(String sMethod) throws JException, SQLException{
        // The four shift values come from the request; the third argument of each call is the
        // label shown for that field.
        String sSchedule = ivo.getString("schedule",
                true, "班次");
        String sStaffId = ivo.getString("STAFF_ID",
                true, "收银员编号");
        String sPadId = ivo.getString("pad_id",
                true, "机号");
        String sDutyMoney = ivo.getString("duty_money",
                true, "当班金额");
        String sDutyTime = DateUtil.getCurrentDateTime();
        String sShNo = "";
        // The new shift number is the current row count. For example, with 5 rows already stored
        // the new row gets sh_no "5", so on an empty table numbering starts at "0".
        sSql="select count(*) as NUM from POS_CASHER_SCHEDULE ";
        oResultSet=DataAccess.query(sSql,oConn);
        if (oResultSet.next()){
            // The count is aliased NUM but read as "num", so the lookup relies on column names
            // being matched without regard to case.
            sShNo=oResultSet.getString("num");
        }
        oResultSet.close();
        Row row = new Row();
        row.put("sh_no",sShNo);
        row.put("schedule",sSchedule);
        row.put("staff_Id",sStaffId);
        row.put("pad_id",sPadId);
        row.put("duty_money",sDutyMoney);
        row.put("duty_time",sDutyTime);
        // dutying=1 makes this the open shift that getScheduleOverLongTime, existScheduleStatus
        // and statisticData look up.
        row.put("dutying","1");

        // When the stored control status is 1, SaaS data control is switched on for
        // pos_casher_schedule before the insert runs.
        if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
            ManagerDataControl.SetCtrolSaasDataStatus(true);
            ManagerDataControl.controlSaasData("pos_casher_schedule", oConn);
        }

        // add returns the number of inserted rows. Anything other than 1 throws -600060, so no
        // sync record is queued for a failed insert.
        int iNum = DataAccess.add("pos_casher_schedule",row,oConn);
        if(iNum != 1) {
            throw new JException(-600060, "保存当班信息失败");
        }
        Map map = new HashMap();
        // The sync entry names the inserted columns and locates the new row by its sh_no.
        map.put("TableCloumns","sh_no,schedule,staff_Id,pad_id,duty_money,duty_time,dutying");
        map.put("OPTYPE_NAME","ADD");
        map.put("TableName","pos_casher_schedule");
        map.put("WHERECONDITION"," WHERE sh_no='"+sShNo+"'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDpos_casher_schedule","保存当班信息",map,oConn);

        System.out.println("saveScheduleswwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");


    }

    /**
     *SaleDuty.java
     *功能：查询是否存在当班班次，并返回当前班次和机号
     */
    public void existScheduleStatus(String sMethod) throws JException, SQLException{

        String sStaffId = ivo.getString("STAFF_ID",
                true, "当前用户编号");
        // PAD_ID carries the terminal serial number, which is mapped to pad_id through
        // POS_TERMINAL_PAD. An unknown serial leaves padId empty.
        String sPadId = ivo.getString("PAD_ID",true, "终端唯一号");

        String sSchedule = "白班";//班次
        String sPadNo="";
        sSql="select pad_id from POS_TERMINAL_PAD where serial_no ='"+sPadId+"'";
        oResultSet=DataAccess.query(sSql,oConn);
        if (oResultSet.next()){
            sPadNo=oResultSet.getString("pad_id");
        }
        oResultSet.close();
        // Characters 11–12 of the current date-time string are parsed as the hour. Hours 18
        // through 23 and 0 through 6 select 晚班: hour 19 or 03 gives 晚班, while hour 07 or 17 keeps
        // 白班.
        String sNow1=DateUtil.getCurrentDateTime().substring(11, 13);
        if(Integer.parseInt(sNow1) >= 18||Integer.parseInt(sNow1)<7){

            sSchedule = "晚班";//夜班
        }

        sSql = "select count(*) from POS_CASHER_SCHEDULE  where dutying=1";
        oResultSet = DataAccess.query(sSql,oConn);
        String sDuty = "0";
        if (oResultSet.next()){
            // duty becomes "1" only when exactly one open shift exists. A count of zero, or of two
            // or more, gives "0".
            if(oResultSet.getInt(1)==1){
                sDuty = "1";
            }else {
                sDuty="0";
            }
        }

        ovo.set("duty",sDuty);
        ovo.set("schedule",sSchedule);
        ovo.set("padId",sPadNo);
        oResultSet.close();
    }

    /** 保存交班信息 */
    public void saveTurnSchedule(String sMethod) throws JException, SQLException,Exception{
        // The whole closing record arrives as one Row under "schedule". Its SH_NO selects the
        // shift row that is updated.
        Row row=(Row)ivo.get("schedule",false,false);
        Row temp = new Row();
        String sShNo = row.getString("SH_NO");
        temp.put("SH_NO",sShNo);
        temp.put("STAFF_ID",row.getString("STAFF_ID"));
        // Money fields go through formatMoney, so null or empty values are stored as "0".
        // SALE_NUMS is handled the same way even though it is a count.
        temp.put("DUTY_MONEY",formatMoney(row.getString("DUTY_MONEY")));
        temp.put("TURNOVER_MONEY",formatMoney(row.getString("TURNOVER_MONEY")));
        temp.put("BILLINGS",formatMoney(row.getString("BILLINGS")));
        temp.put("WIPING_ZERO",formatMoney(row.getString("WIPING_ZERO")));
        temp.put("SALE_NUMS",formatMoney(row.getString("SALE_NUMS")));
        temp.put("BANK_CARD",formatMoney(row.getString("BANK_CARD")));
        temp.put("STORAGE_CARD",formatMoney(row.getString("STORAGE_CARD")));
        temp.put("CASHES",formatMoney(row.getString("CASHES")));
        temp.put("TORN_MONEY",formatMoney(row.getString("TORN_MONEY")));
        temp.put("CASH_TICKET",formatMoney(row.getString("CASH_TICKET")));
        temp.put("GIVE_CHANGE",formatMoney(row.getString("GIVE_CHANGE")));
        temp.put("DUTY_TIME",row.getString("DUTY_TIME"));
        System.out.println("DUTY_TIME=========>"+row.getString("DUTY_TIME"));
        temp.put("TURN_TIME",DateUtil.getCurrentDateTime());
        System.out.println("TURN_TIME=========>"+DateUtil.getCurrentDateTime());
        // The client's OVER_LONG is replaced below by the gap the server computes between
        // DUTY_TIME and now.
        temp.put("OVER_LONG",row.getString("OVER_LONG"));
        // Setting DUTYING to 0 closes the shift, so it no longer matches the dutying=1 lookups.
        temp.put("DUTYING","0");
        temp.put("PAD_ID",row.getString("PAD_ID"));
        temp.put("SCHEDULE",row.getString("SCHEDULE"));

        String sBeginTime=row.getString("DUTY_TIME");
        String sEndTime=DateUtil.getCurrentDateTime();
        BaseUtils bu=new BaseUtils();
        String sOverLong=bu.CalculateTimeGap(sBeginTime , sEndTime);
        temp.put("OVER_LONG",sOverLong);




        // The update must hit exactly one row for this sh_no. Otherwise -600061 is thrown before
        // the sync record and the held-order cleanup run.
        int iNum = DataAccess.edit("POS_CASHER_SCHEDULE","sh_no='"+ sShNo +"'",temp,oConn);
        if(iNum != 1){
            throw new JException(-600061,"保存交班失败");
        }

        Map map = new HashMap();
        // This sync entry has the same ADD type, column list and key as the one in saveSchedule.
        map.put("TableCloumns","sh_no,schedule,staff_Id,pad_id,duty_money,duty_time,dutying");
        map.put("OPTYPE_NAME","ADD");
        map.put("TableName","pos_casher_schedule");
        map.put("WHERECONDITION"," WHERE sh_no='"+sShNo+"'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDpos_casher_schedule","保存当班信息",map,oConn);

        LogUtil.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+oConn);

        /**
         * 交班后删除所有挂单及其商品
         */
        sSql="select order_no from pos_orders  where order_status=2";
        // Held orders have order_status 2. Their goods are deleted first, one order at a time,
        // because the goods are found through order numbers read from pos_orders; each deletion
        // queues its own DELETE sync record.
        oResultSet=DataAccess.query(sSql,oConn);
        while (oResultSet.next()){
            String order_no=oResultSet.getString("order_no");
            // sSql is reused inside the loop while oResultSet is still being read, so the delete
            // runs on the same connection during the scan.
            sSql=" delete from pos_order_goods where  \n order_no='"+order_no+"'";
            iNum=DataAccess.modify(sSql,oConn);
            Map map1 = new HashMap();
            map1.put("OPTYPE_NAME","DELETE");
            map1.put("TableName","pos_order_goods");
            map1.put("WHERECONDITION"," WHERE order_no='"+order_no+"'");
            DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","DELETEpos_order_goods", "交班后删除所有的挂单订单",map1,oConn);
        }

        // After the goods are gone, all held orders are removed in one statement, with one sync
        // record carrying the same condition.
        sSql="delete from pos_orders where order_status =2" ;
        iNum=DataAccess.modify(sSql,oConn);
        Map mapone = new HashMap();
        mapone.put("OPTYPE_NAME","DELETE");
        mapone.put("TableName","pos_orders");
        mapone.put("WHERECONDITION"," WHERE order_status =2");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","DELETEpos_orders","删除挂单下的商品 再删除挂单",mapone,oConn);
        // The held-order result set is closed only after both delete phases have finished.
        oResultSet.close();

    }

    /**
     *SaleDuty.java
     *功能：格式化金额，空值返回"0"
     */
    public String formatMoney(String obj){
        // Only null and "" become "0"; any other string is returned unchanged, so " " stays " ".
        return obj==null||obj.equals("")?"0":obj;
    }

    /**
     *SaleDuty.java
     *功能：统计当班(或核查)时产生的订单数，支付方式，商品件数，找零金额
     */
    public void statisticData(String sMethod) throws JException, SQLException{

        int iTicketNum = 0;//统计出票次数
        Double dBankMoney = 0.0;//银行卡金额
        int iSaleNum = 0;//商品销售总数
        double dZero = 0.0;//统计抹零
        double dCashMoney = 0.0;//统计出现金收入
        double dCardMoney = 0.0;//统计出刷卡收入
        double dCreditMoney=0.0;//统计赊账收入
        double sPresentationMoney=0.0;//统计赠送金额
        double dTurnMoney = 0;//本班共收营业款
        double dCashPaper = 0.0;//统计出收现金券金额
        double dChangeMoney = 0.0;//统计出找零金额
        String sDutyTime = "";//上班时间
        String sDutyMoney = "0";//上缴资金
        String sSchedule = "";//班次
        String sPadId = "";//机号
        String sTurnTime = "";//下班时间
        String sShNo = "";
        // With no sh_no the open shift is summarised; with a value, the shift just before that
        // number is summarised instead.
        String sShNo1 = ivo.getString("sh_no",null);
        String sReturnMoney="0";
        // ds collects one goods-count query per matched order, and these run after the order scan.
        DataSet ds = new DataSet();

        if(sShNo1 == null){
            System.out.println("aaaa");
            // If no shift is open, the shift fields stay empty and sDutyMoney stays "0".
            sSql = "select sh_no, duty_money, duty_time ,schedule,pad_id from pos_casher_schedule where dutying=1";
            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next()){
                sShNo = oResultSet.getString("sh_no");
                sDutyMoney = oResultSet.getString("duty_money");
                sSchedule = oResultSet.getString("schedule");
                sDutyTime = oResultSet.getString("duty_time");
                sPadId = oResultSet.getString("pad_id");
            }

            // The open shift has no end time yet, so only the start bounds the orders. Only
            // completed (status 4) non-test orders are counted.
            sSql = "select * from pos_orders where order_time >= '"+sDutyTime
                    +"' and order_status=4 and is_test=0 ";//查出大于上班时间的订单,非测试单,已完成的订单
            // A separate statement is created for this scan and closed once the scan ends.
            oStatement=DBConn.createStatement(oConn);
            System.out.println("sSql====>"+sSql);
            oResultSet = DataAccess.query(sSql,oStatement);
            String sOrderNo;
            while(oResultSet.next()){
                sOrderNo=oResultSet.getString("ORDER_NO");
                // Refunds are summed only for pay types 1–3 with a non-null RETURN_MONEY.
                // setScale(2,4) rounds half-up to two places, for example 0 + 3.456 gives "3.46".
                // The total is later taken out of cash.
                if(oResultSet.getString("RETURN_MONEY")==null||oResultSet.getInt("PAY_TYPE")>3){
                    sReturnMoney=BigDecimal.valueOf(Double.parseDouble(sReturnMoney)).add(BigDecimal.valueOf(Double.parseDouble("0.0"))).setScale(2,4)+"";
                }else {
                    sReturnMoney=BigDecimal.valueOf(Double.parseDouble(sReturnMoney)).add(BigDecimal.valueOf(Double.parseDouble(oResultSet.getString("RETURN_MONEY")))).setScale(2,4)+"";
                }
                if(oResultSet.getInt("GIVE_TICKET")==1){//如果出票
                    iTicketNum = iTicketNum+1;//统计出票次数
                }
                // Each pay-type bucket adds CLOSE_MONEY minus BOND_MONEY, with a null bond counted
                // as 0. Types 4 and 5 also subtract RETURN_MONEY. Other types add to none of these
                // buckets, but still count toward tickets, vouchers, change and rounding. Example:
                // close 100 and bond 20 under type 1 adds 80 to cash.
                int iPayType = oResultSet.getInt("PAY_TYPE");
                if(iPayType == 1){
                    dCashMoney=dCashMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));

                }else if(iPayType == 2){
                    dBankMoney = dBankMoney+(oResultSet.getDouble("CLOSE_MONEY") -
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));//计算出银行卡金额
                }else if(iPayType == 3){
                    dCardMoney=dCardMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));
                }else if(iPayType == 4){

                    dCreditMoney=dCreditMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-
                            Double.parseDouble((oResultSet.getString("RETURN_MONEY")==null)?"0.0":oResultSet.getString("RETURN_MONEY")));
                }else  if(iPayType == 5){

                    sPresentationMoney=sPresentationMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-
                            Double.parseDouble((oResultSet.getString("RETURN_MONEY")==null)?"0.0":oResultSet.getString("RETURN_MONEY")));
                }
                // The voucher (BOND_MONEY) total is summed for every pay type.
                dCashPaper = dCashPaper+Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"));//统计出收现金券金额
                // Change is GIVE_MONEY plus BOND_MONEY minus CLOSE_MONEY. For example, 100 handed
                // over with a 20 bond on a 95 bill gives 25.
                dChangeMoney = dChangeMoney+oResultSet.getDouble("GIVE_MONEY")+Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-oResultSet.getDouble("CLOSE_MONEY");//统计出找零金额
                dZero = dZero+Double.parseDouble((oResultSet.getString("ZERO_MONEY")==null)?"0.0":oResultSet.getString("ZERO_MONEY"));//统计抹零金额
                sSql = "select sum(NUM) as NUM from pos_order_goods where order_no='"+sOrderNo + "' ";
                ds.add(sSql);//得到所有订单的商品件数
            }
            //现金金额减去退货金额
            dCashMoney=BigDecimal.valueOf(dCashMoney-Double.parseDouble(sReturnMoney)).setScale(2,4).doubleValue();
            oStatement.close();
            oResultSet.close();
        }else{//点击核查，默认显示的是最近一班
            System.out.println("bbbb");
            // sShNo1 is placed in the SQL without quotes. The subquery takes the highest sh_no
            // below it, so with sh_no 7 and rows 0–6 the summary covers shift 6.
            sSql = "select sh_no, duty_money, duty_time ,schedule,pad_id,turn_time from pos_casher_schedule \n" +
                    " where sh_no=(select sh_no from pos_casher_schedule where sh_no <"+sShNo1+" order by sh_no desc limit 1) ";

            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next()){
                sShNo = oResultSet.getString("sh_no");
                sDutyMoney = oResultSet.getString("duty_money");
                sSchedule = oResultSet.getString("schedule");
                sDutyTime = oResultSet.getString("duty_time");
                sTurnTime = oResultSet.getString("turn_time");
                sPadId = oResultSet.getString("pad_id");
            }
            oResultSet.close();
            // The previous shift is closed, so its orders are bounded by both duty_time and
            // turn_time. This branch has no is_test filter.
            sSql = "select * from pos_orders where order_time >= '"+sDutyTime+"' "+
                    " and order_time <='"+sTurnTime+"' and order_status=4";//查出该班次上下班时间之间的订单
            oResultSet = DataAccess.query(sSql,oConn);
            String sOrderNo;
            while(oResultSet.next()){
                sOrderNo=oResultSet.getString("order_no");
                if(oResultSet.getString("RETURN_MONEY")==null||oResultSet.getInt("PAY_TYPE")>3){
                    sReturnMoney=BigDecimal.valueOf(Double.parseDouble(sReturnMoney)).add(BigDecimal.valueOf(Double.parseDouble("0.0"))).setScale(2,4)+"";
                }else {
                    sReturnMoney=BigDecimal.valueOf(Double.parseDouble(sReturnMoney)).add(BigDecimal.valueOf(Double.parseDouble(oResultSet.getString("RETURN_MONEY")))).setScale(2,4)+"";
                }
                if(oResultSet.getInt("GIVE_TICKET")==1){//如果出票
                    iTicketNum = iTicketNum+1;//统计出票次数
                }
                int iPayType = oResultSet.getInt("PAY_TYPE");
                if(iPayType == 1){
                    dCashMoney=dCashMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));

                }else if(iPayType == 2){
                    dBankMoney = dBankMoney+(oResultSet.getDouble("CLOSE_MONEY") -
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));//计算出银行卡金额
                }else if(iPayType == 3){
                    dCardMoney=dCardMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY")));
                }else if(iPayType == 4){

                    dCreditMoney=dCreditMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-
                            Double.parseDouble((oResultSet.getString("RETURN_MONEY")==null)?"0.0":oResultSet.getString("RETURN_MONEY")));
                }else  if(iPayType == 5){

                    sPresentationMoney=sPresentationMoney+(oResultSet.getDouble("CLOSE_MONEY")-
                            Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-
                            Double.parseDouble((oResultSet.getString("RETURN_MONEY")==null)?"0.0":oResultSet.getString("RETURN_MONEY")));
                }
                dCashPaper = dCashPaper+Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"));//统计出收现金券金额
                dChangeMoney = dChangeMoney+oResultSet.getDouble("GIVE_MONEY")+Double.parseDouble((oResultSet.getString("BOND_MONEY")==null)?"0.0":oResultSet.getString("BOND_MONEY"))-oResultSet.getDouble("CLOSE_MONEY");//统计出找零金额
                dZero = dZero+Double.parseDouble((oResultSet.getString("ZERO_MONEY")==null)?"0.0":oResultSet.getString("ZERO_MONEY"));//统计抹零金额
                sSql = "select sum(NUM) as NUM from pos_order_goods where order_no='"+sOrderNo + "' ";
                ds.add(sSql);//得到所有订单的商品件数
            }
            // Cash is reduced by the summed refunds and rounded half-up. For example, 80 − 3.46
            // gives 76.54.
            dCashMoney=BigDecimal.valueOf(dCashMoney-Double.parseDouble(sReturnMoney)).setScale(2,4).doubleValue();
            oResultSet.close();
        }
        // Each stored query sums NUM for one order. An order with no goods gives SQL NULL, which
        // getInt reads as 0.
        for(int i=0; i<ds.size(); i++) {//遍历每个订单的商品件数,计算总的商品件数
            sSql = (String)ds.get(i);
            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next()){
                iSaleNum = iSaleNum+oResultSet.getInt("NUM");
            }
            oResultSet.close();
        }
        // dTurnMoney starts at 0, so the result is the opening duty money plus net cash. For
        // example, 200 + 76.54 = 276.54.
        dTurnMoney = Double.parseDouble(sDutyMoney)+dTurnMoney+dCashMoney;//计算出本班共收营业款
        // shouldPay adds bank, cash, card, voucher and credit totals. The type 5 presentation
        // amount is not included.
        double dTurnOverMoney = dBankMoney+dCashMoney+dCardMoney+dCashPaper+dCreditMoney;//计算本班收营业总款


        ovo.set("iTicketNum", iTicketNum);
        ovo.set("iZero", getTwoDecimal(dZero+""));
        ovo.set("iBank", getTwoDecimal(dBankMoney+""));
        ovo.set("iSaleNum", iSaleNum);
        ovo.set("dCardMoney", getTwoDecimal(dCardMoney+""));
        ovo.set("dCashMoney", getTwoDecimal(dCashMoney+""));
        System.out.println("现金==================》"+dCashMoney);
        ovo.set("dTurnMoney", getTwoDecimal(dTurnMoney+""));
        ovo.set("dCashPaper", getTwoDecimal(dCashPaper+""));
        ovo.set("dChangeMoney", getTwoDecimal(dChangeMoney+""));
        ovo.set("sDutyTime", sDutyTime);
        ovo.set("sDutyMoney", getTwoDecimal(sDutyMoney+""));
        ovo.set("sSchedule", sSchedule);//班次
        ovo.set("sPadId", sPadId);//机号
        ovo.set("shouldPay", getTwoDecimal(dTurnOverMoney+""));//本班收营业总款
        // The reported end time is always the current time, even when summarising a past shift
        // whose turn_time was read above.
        sTurnTime = DateUtil.getCurrentDateTime();//得到下班时间
        ovo.set("sTurnTime", sTurnTime);//下班时间
        ovo.set("shNo", sShNo);
        ovo.set("dCreditMoney",getTwoDecimal(dCreditMoney+""));//赊账总金额
        ovo.set("sPresentationMoney",getTwoDecimal(sPresentationMoney+""));//赍送
    }

    /**
     * 统计出以前的数据
     */
    public void statisticPreScheduleData(String sMethod) throws JException, SQLException{
        String sShNo = ivo.getString("sh_no", true, "当前班次编号");
        // The previous-shift query is only stored in sSql; nothing is executed and nothing is
        // written to ovo.
        sSql = "select sh_no, duty_money, duty_time ,schedule from pos_casher_schedule \n" +
                " where sh_no=(select sh_no from pos_casher_schedule where sh_no <"+sShNo+" order by sh_no desc limit 1) ";
    }

    /**
     * 格式化
     */
    public String getTwoDecimal(String sFormatStr){
        // The value is truncated, not rounded: "12.345" becomes "12.34500" and then "12.34"; "3.1"
        // becomes "3.10"; "5" becomes "5.00"; blank input gives "0.00".
        String s = "0.00";
        if(sFormatStr.replaceAll(" ", "").equals("")){
            s = "0.00";
        }else{
            int iPos = sFormatStr.indexOf(".");
            if(iPos == -1){
                s = sFormatStr+".00";
            }else{
                s = sFormatStr+"00";
                s = s.substring(0, iPos+3);
            }
        }
        return s;
    }

    /**
     * 取消挂单
     */
    public void cancelRestOrder(String sMethod) throws JException, SQLException{
        // The held order is put back into play by setting its goods status and its order_status to
        // 1.
        String sOrderNo = ivo.getString("order_no",false, "订单编号");
        Row oOrder = new Row();
        int iNum;
        oOrder.put("order_status","1");
        sSql="update pos_order_goods set status=1  where order_no='" + sOrderNo +"'";
        // The goods update and its sync record are issued before the order edit below is checked.
        iNum=DataAccess.modify(sSql,oConn);
        Map mapThree = new HashMap();
        mapThree.put("TableCloumns","status");
        mapThree.put("OPTYPE_NAME","EDIT");
        mapThree.put("TableName","pos_order_goods");
        mapThree.put("WHERECONDITION"," WHERE order_no='"+sOrderNo+"'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_order_goods","修改挂单产品的状态",mapThree,oConn);

        // The edit must change exactly one pos_orders row. Otherwise "取消挂单失败" is thrown after the
        // goods change has already been issued.
        int iResult = DataAccess.edit("pos_orders", "order_no='"+ sOrderNo +"'", oOrder, oConn);
        if(iResult != 1) {
            throw new JException("取消挂单失败");
        }

        //修改订单的时候需要同步给app
        Map map = new HashMap();
        map.put("TableCloumns","status");
        map.put("OPTYPE_NAME","EDIT");
        map.put("TableName","pos_orders");
        map.put("WHERECONDITION"," WHERE order_no='"+sOrderNo+"'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_orders","修改订单产品",map,oConn);

        // flag "1" and the order number report success to the caller.
        ovo.set("flag","1");
        ovo.set("order_no",sOrderNo);

    }



}
