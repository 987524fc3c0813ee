/*
 * Builds the data a card printer needs for three store documents: the goods sold on one day, a
 * return slip for one order, and a cashier shift-handover slip. Each public method reads its
 * inputs from the inherited ivo and runs plain SQL through DataAccess. The day-sales method uses
 * oConn directly; the other two use a statement created from it. Each method then writes named
 * values and DataSet rows into ovo for the caller to print. Text parameters go through escapeSql
 * before they are pasted into SQL literals. The return and handover methods also look up the card
 * printer and add its details when one is found.
 */
package com.ez.services.pos.system.print;

import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The methods reuse and overwrite the inherited sSql and oResultSet fields. Each result set is
 * read and closed before the field is assigned the next query.
 */
public class SaleCard extends Service { 
    /*
    零售商品查询(当日销方单打印需要的数据)
    */
    public void getDaySellCard(String sMethod) throws JException,SQLException {
	// The store name stays empty when pos_stores has no rows. Otherwise it comes from whichever
	// row the database returns first.
	String sCompany  = ""     ;   //商家名称
	String sDay      = ivo.getString("_DAY",false,"日期"    ); //传入当天日期
	String sPrinter  = ""     ;   //登录人员姓名
	// The staff id is used only to look up a display name. An unknown id leaves the printer name
	// empty and does not fail.
	String sStaffId = ivo.getString("_STAFF_ID", true,"当前登录人员ID");
	sSql = "select name from POS_STORE_STAFFS where staff_id='"+escapeSql(sStaffId)+"'";
	oResultSet = DataAccess.query(sSql, oConn);
	if(oResultSet.next()){
	    sPrinter  = oResultSet.getString("name");     //登录人员姓名
	}
	oResultSet.close();
	sSql = "select * from pos_stores ";
        oResultSet = DataAccess.query(sSql,oConn);
        if(oResultSet.next()){
            sCompany = oResultSet.getString("store_name");
        }
        oResultSet.close();
        // A missing or empty day falls back to today's date from DateUtil, so the order_time match
        // below always has a value.
        if(sDay==null || sDay.equals("") )
        {
            sDay =  DateUtil.getCurrentDate(); //当日日期
        }
        DataSet ds = new DataSet();
        StringBuffer sb = new StringBuffer();
        // order_time is matched as text that contains the day string. The day must therefore be
        // written in the same form as the stored timestamps for any order to match.
        sSql = "select order_no from pos_orders where order_time like '%"+escapeSql(sDay)+"%' ";
        oResultSet = DataAccess.query(sSql,oConn);
        while(oResultSet.next()){
            sb.append("'").append(oResultSet.getString("order_no")
                        ).append("'").append( ",");
        }
        oResultSet.close();
        // Each order number is appended with a trailing comma, and the closing 'XXX' literal
        // absorbs that comma. It also keeps the IN list non-empty. For example, orders A1 and A2
        // give 'A1','A2','XXX', and no orders give just 'XXX'.
        sb.append("'XXX'"); //防止in条件为空
        sSql = "select tab1.*, tab2.goods_name from pos_order_goods tab1 \n"
             + " join pos_goods tab2 on tab1.goods_id=tab2.goods_id \n"
             + " where tab1.order_no in ("+sb.toString()+") ";
            oResultSet = DataAccess.query(sSql,oConn);
            // There is one output row per order line, so goods sold in two orders appear twice.
            // Quantities are not summed here.
            while(oResultSet.next())
            {
                Row row = new Row();
	        row.put("_NUM",oResultSet.getString("num"));
	        row.put("_GOODS_ID",oResultSet.getString("goods_id"));
	        row.put("_NAME",oResultSet.getString("goods_name"));
	        row.put("_PRICE",oResultSet.getString("unit_price"));
	        row.put("_UNIT",oResultSet.getString("unit"));
	        ds.add(row);
            }
            oResultSet.close();
            ovo.set("_COMPANY"      , sCompany);
            ovo.set("_DAY"          , sDay );
            ovo.set("_PRINTER"      , sPrinter  );
            ovo.set("_SELL_GOODS"   , ds );
    }
    /*
    退货单打印
    */
    public void getReturnCard(String sMethod) throws JException,SQLException {
        // These queries run on a statement created from oConn, and the same statement is later
        // passed to the printer lookup.
        oStatement  = DBConn.createStatement(oConn);
        String sNo        = ivo.getString("_NO",true,"订单编号"  ); //传入的订单编号
        /*
        定义变量
        */
        String sReturner     = ""  ;//退货人员ID 
        String sReturnTime   = ""  ;//退货时间
        DataSet ds = new DataSet();
        // i totals the returned quantity over the return lines, and j totals the ordered quantity
        // over the order lines. Whether they are equal decides if the zero-money amount is
        // printed.
        int i = 0;
        int j = 0;       
        String _ZERO_MONEY = "0";   //免零金额
        sSql = "select tab1.order_no,tab1.goods_id, tab2.goods_name,\n"
             + " ifnull(tab1.num,0) as NUM,tab1.unit,tab1.unit_price,tab1.return_time ,\n"
             + " tab1.return_staff from pos_order_goods_return tab1 \n" 
             + " join pos_goods tab2 on tab1.goods_id=tab2.goods_id  \n "
               + " where tab1.order_no ='"+escapeSql(sNo)+"'"; 
                oResultSet = DataAccess.query(sSql,oStatement);
                // Returner and return time are overwritten on every row, so the last row returned
                // wins. With no return rows they stay empty and i stays 0.
                while(oResultSet.next()){
                    // The quantity is read as text and must be a whole number, or parseInt throws
                    // NumberFormatException. A null quantity arrives as 0 because of ifnull in the
                    // query.
                    i+=Integer.parseInt(oResultSet.getString("num"));
                    sReturner   = oResultSet.getString("return_staff"); 
                    sReturnTime = oResultSet.getString("return_time") ;
                    Row row = new Row();
                    row.put("_NUM"      , oResultSet.getString("num")       );
                    row.put("_GOODS_ID" , oResultSet.getString("goods_id")  );
                    row.put("_NAME"     , oResultSet.getString("goods_name"));
                    row.put("_PRICE"    , oResultSet.getString("unit_price"));
                    row.put("_UNIT"     , oResultSet.getString("unit")      );
                    ds.add(row);
                }
                oResultSet.close();
                sSql = "select ifnull(tab2.ZERO_MONEY,0) as ZERO_MONEY, ifnull(sum(tab1.num),0) as NUM from pos_order_goods tab1 "
                     +  "join pos_orders tab2 on tab1.order_no=tab2.order_no "
                     +  "where tab1.order_no='"+escapeSql(sNo)+"'";                     
                oResultSet = DataAccess.query(sSql,oStatement);
                if(oResultSet.next()){
                    // ZERO_MONEY is turned into a BigDecimal, rounded to two places half-up, and
                    // turned back into text. For example, 2.345 becomes "2.35" and 0 becomes
                    // "0.00".
                    j=Integer.parseInt(oResultSet.getString("num"));
	            _ZERO_MONEY  =  ""+ BigDecimal.valueOf(Double.parseDouble(oResultSet.getString("zero_money"))).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                oResultSet.close();
                // Example: an order of 3 items with all 3 returned gives i=3 and j=3, so the
                // stored zero money is printed. Returning only 2 of them prints "0". If no order
                // row is read, the value stays "0".
                if(i==j){
                    ovo.set("_ZERO_MONEY" , _ZERO_MONEY);//只有全部退完了才会显示免零金额
                }else{
                    ovo.set("_ZERO_MONEY" , "0");  
                }
                ovo.set("_NO"           , sNo           );
                ovo.set("_RETURNER"     , sReturner     );  //退货人员
                ovo.set("_RETURN_TIME"  , sReturnTime   );  //退货时间
                ovo.set("_RETURN_GOODS" , ds            );

	        // getCardPrinter may return null. In that case no printer keys are set, and the caller
	        // must cope with their absence.
	        Row printer = Printer.getCardPrinter(oStatement);
	        if (printer != null) {
		    ovo.set("_PRINTER_IP"   , printer.getString("ip"));
		    ovo.set("_PRINTER_TITLE", printer.getString("title"));
	        }
    }
    /*
    交班单
    */
    public void getScheduleCard(String sMethod) throws JException,SQLException {
        oStatement=DBConn.createStatement(oConn);
	String sNo                 = ivo.getString("_NO",true,"交班单号"  ); //传入的交班单号
	// All totals start at zero and all texts start empty. An unknown handover number therefore
	// still yields a slip of zeros instead of an error.
	double dBankCard           = 0    ;   //银行卡结算  
	int    iBillings           = 0    ;   //订单数
	double dCashTicket         = 0    ;   //现金券结算        
	String sCasher             = ""  ;  //收银员 
	double dCashes             = 0    ;   //现金结算        
	double dDutyMoney          = 0    ;   //开班初始金额
	String sDutyTime           = ""  ;   //开班时间
	double dGiveMoney          = 0    ;   //总找零
	String sPadId              = ""  ;  //终端编号
	int    iSaleNums           = 0    ;   //销售订单数
	String sSchedule           = ""  ;   //交班内容    
	double dStorageCard        = 0    ;   //储存卡结算
	double dTornMoney          = 0    ;    //中途损耗        
	String sTurnTime           = ""  ;    //交班时间
	double dTurnOverMoney      = 0    ;   //交班总额
	double dWipingZero         = 0    ;    //免零结算
         sSql = "select tab1.*,tab2.name from pos_casher_schedule tab1 \n"
              + " join pos_store_staffs tab2 "
              + " on tab1.staff_id=tab2.staff_id \n"
              + " where tab1.sh_no='"+escapeSql(sNo)+"'" ;   
         oResultSet = DataAccess.query(sSql,oStatement); 
         System.out.println("aaaaaaaaaaaaaaaaaaaaa=>"+sSql);
         if(oResultSet.next()){
            dBankCard        = oResultSet.getDouble("BANK_CARD");
            iBillings        = oResultSet.getInt("BILLINGS");
            dCashTicket      = oResultSet.getDouble("CASH_TICKET");
            sCasher          = oResultSet.getString("NAME");
            dCashes          = oResultSet.getDouble("CASHES");
            dDutyMoney       = oResultSet.getDouble("DUTY_MONEY");
            sDutyTime        = oResultSet.getString("DUTY_TIME");
            dGiveMoney       = oResultSet.getDouble("GIVE_CHANGE");
            sPadId           = oResultSet.getString("PAD_ID");
            iSaleNums        = oResultSet.getInt("SALE_NUMS");
            sSchedule        = oResultSet.getString("SCHEDULE");
            dStorageCard     = oResultSet.getDouble("STORAGE_CARD");
            dTornMoney       = oResultSet.getDouble("TORN_MONEY");
            sTurnTime        = oResultSet.getString("TURN_TIME");
            dWipingZero      = oResultSet.getDouble("WIPING_ZERO");
            dTurnOverMoney   = oResultSet.getDouble("TURNOVER_MONEY");  
         }
         oResultSet.close();
         // Money values are read as doubles and sent as text. Counts are sent as plain integer
         // text.
         ovo.set("_BANK_CARD"              , Tools.subTwoDecimal(String.valueOf(dBankCard)));
         ovo.set("_BILLINGS"          , iBillings+"");
         ovo.set("_CASH_TICKET"       , String.valueOf(dCashTicket));
         ovo.set("_CASHER"            , sCasher);
         ovo.set("_CASHES"            , Tools.subTwoDecimal(String.valueOf(dCashes)));
         ovo.set("_DUTY_MONEY"        , Tools.subTwoDecimal(String.valueOf(dDutyMoney)));
         ovo.set("_DUTY_TIME"         , sDutyTime);
         ovo.set("_GIVE_CHANGE"       , Tools.subTwoDecimal(String.valueOf(dGiveMoney)));
         ovo.set("_PAD_ID"            , sPadId);
         ovo.set("_SALE_NUMS"         , String.valueOf(iSaleNums));
         ovo.set("_SCHEDULE"          , sSchedule);
         ovo.set("_STORAGE_CARD"      , Tools.subTwoDecimal(String.valueOf(dStorageCard)));
         ovo.set("_TORN_MONEY"        , Tools.subTwoDecimal(String.valueOf(dTornMoney)));
         ovo.set("_TURN_TIME"         , sTurnTime);
         ovo.set("_TURNOVER_MONEY"    , Tools.subTwoDecimal(String.valueOf(dTurnOverMoney)));
         ovo.set("_WIPING_ZERO"       , Tools.subTwoDecimal(String.valueOf(dWipingZero)));
         // The goods summary for the shift covers only orders with is_test 0 and order_status 4.
         // Their order_time must fall between the shift's duty time and turn time, with both ends
         // included. Lines are grouped per goods, with total quantity and the sum of quantity
         // times rebate_price, and sorted by goods name. If the schedule row was missing, both
         // times are empty strings.
         sSql = "select d.goods_name, d.unit, c.goods_id, c.goods_nums, c.goods_money from pos_goods d, "
             +  "(select b.goods_id, sum(b.num) as goods_nums, sum(b.num*b.rebate_price) as goods_money "
             +  "from pos_orders a, pos_order_goods b where a.order_no=b.order_no and a.is_test =0 "
             +  "and a.order_status=4 and a.order_time between '" + sDutyTime + "' and '" + sTurnTime + "' "
             +  "group by b.goods_id) c" + " where d.goods_id=c.goods_id order by d.goods_name asc";
         System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb=>"+sSql);
	 oResultSet = DataAccess.query(sSql,oStatement);
	 // The open result set itself is put into ovo, not copied into a DataSet.
	 ovo.set("_SCHEDULE_GOODS" , oResultSet);                                          
	 Row printer = Printer.getCardPrinter(oStatement);
	 if (printer != null) {
             ovo.set("_PRINTER_IP",printer.getString("ip"));
             ovo.set("_SIZE",printer.getString("page_size"));  //纸的大小
             ovo.set("_PRINTER_TITLE",printer.getString("title"));
         }
         oStatement.close();
    }  

    // 转义拼入SQL字符串常量中的参数
    private static String escapeSql(String value) {
        // Doubles every backslash and every single quote so the value stays inside a single-quoted
        // SQL literal; for example, a'b becomes a''b. A null input is returned as null, which
        // string concatenation then writes as the text null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }
}
