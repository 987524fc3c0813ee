/*
 * Settles point-of-sale orders by writing rows in pos_orders and pos_order_goods from the
 * request's "order" row and "GOODS_LIST" data set. It then runs the promotion calculation and
 * reports prices, member balance or invoice amount through ovo. After each database write,
 * DataSynchronous.saveWaitingSynchronoursData is called with a map naming the operation, table,
 * columns and WHERE clause, which queues the change for replication. Before each insert,
 * ManagerDataControl is asked for its status, and when it returns 1 control is switched on for the
 * target table. All methods share the request and response objects, the connection, oStatement,
 * sSql and oResultSet, none of which are declared in this class.
 */
package com.ez.services.pos.order.sale;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.order.promotion.calculate.Goods;
import com.ez.services.pos.order.promotion.calculate.Member;
import com.ez.services.pos.order.promotion.calculate.Order;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * 结算订单
 */
public class OrderSettlement extends Service {

    /**
     * 根据传入订单编号、会员信息、消费金额数据，更新订单信息表和订单商品表
     * 备注：消费金额应当以传入参数所携带的数值为准
     *
     * @param sMethod
     * @throws JException
     * @throws java.sql.SQLException
     */
    public void accountOrder(String sMethod) throws JException, SQLException {
    	
    	// The statement is kept in the shared oStatement field because Goods.load, the promotion
    	// run and the member balance query below all take it, so it must exist before any of them.
    	oStatement = DBConn.createStatement(oConn);
    	
    	try {
        // Every order-level input comes from this one row, so a request without an "order" entry
        // fails at the first getString below.
        Row oOrderBaseInfo = (Row) ivo.get("order", false, false);
        String sOrderNo = oOrderBaseInfo.getString("ORDER_NO");
        String sMemId = oOrderBaseInfo.getString("MEM_NO");
        System.out.println("sMemIdssssss=>" + sMemId); 
        String sOrderMoney = oOrderBaseInfo.getString("ORDER_MONEY");//订单金额
        String sCloseMoney = oOrderBaseInfo.getString("CLOSE_MONEY");//交易金额     
        // The key is read exactly as spelled, "REBATE_MOENY", and its value is written to the
        // REBATE_MONEY column.
        String sRebateMoney = oOrderBaseInfo.getString("REBATE_MOENY");//折扣金额      
        String sStatus=oOrderBaseInfo.getString("ORDER_STATUS");//订单状态
        String sMemo = oOrderBaseInfo.getString("memo");//备注
        String sTableNo = oOrderBaseInfo.getString("table_no");//桌台编号
        // outer_order defaults to "0" when absent or blank; any non-blank value is kept as given,
        // and a value of "1" later forces every goods line to OUTER_GOODS "1".
        String sOuterOrder = "0";
        if (oOrderBaseInfo.getString("outer_order") != null && oOrderBaseInfo.getString("outer_order").trim().length() > 0) {
            sOuterOrder = oOrderBaseInfo.getString("outer_order");//是否为外卖单
        }
        
        // Only an exact "1" survives as the test flag; null, "0" or any other text becomes "0".
        String sIsTest = oOrderBaseInfo.getString("is_test");
        if (sIsTest == null || sIsTest.equals("1") == false) {
            sIsTest = "0";
        }
        
        // The order time is always the server's current time, not a value from the request; the
        // second call runs only if the first returned blank.
        String sOrderTime = DateUtil.getCurrentDateTime();
        if (sOrderTime == null || sOrderTime.trim().length() == 0)
        	sOrderTime = DateUtil.getCurrentDateTime();
        
        String sStaffId = oOrderBaseInfo.getString("STAFF_ID");//收银员ID
       
        // With ORDER_STATUS "5" the existing goods lines are kept and only the header is replaced;
        // for any other status, including null, all goods lines of the order are deleted so the
        // list can be inserted again from GOODS_LIST below.
        if (sStatus != null && sStatus.equals("5")) {
        	LogUtil.print("下单结算"+sStatus);
        } else {
            //删除原有商品
            DataAccess.modify("delete from pos_order_goods where order_no='" + sqlText(sOrderNo) + "'", oConn);
            String oprateObject = "getAPPUserData";
            HashMap mapThree = new HashMap();
            mapThree.put("OPTYPE_NAME", "DELETE");
            mapThree.put("TableName", "pos_order_goods");
            mapThree.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
            DataSynchronous.saveWaitingSynchronoursData(oprateObject, "DELETE" + "pos_order_goods", "删除原有订单商品", mapThree, oConn);
        }
        
        
        
        //删除原有订单信息
        DataAccess.modify("delete from pos_orders where order_no='" + sqlText(sOrderNo) + "'", oConn);
        
        // The header row is always deleted and inserted again, so an order saved earlier under the
        // same number is fully replaced rather than edited.
        String oprateObject = "getAPPUserData";
        HashMap map = new HashMap();
        map.put("OPTYPE_NAME", "DELETE");
        map.put("TableName", "pos_orders");
        map.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
        DataSynchronous.saveWaitingSynchronoursData(oprateObject, "DELETE" + "pos_orders", "删除原有订单信息", map, oConn);
        
        /**
         * 创建订单表对象
         */
        Row order = new Row();
        // ORDER_STATUS and PAY_TYPE are not put into the new row, so the header inserted here
        // carries neither from the request; updateAccountOrder writes them later.
        order.put("ORDER_NO", sOrderNo);
        order.put("MEM_ID", sMemId);
        order.put("ORDER_MONEY", sOrderMoney);
        order.put("CLOSE_MONEY", sCloseMoney);
        order.put("REBATE_MONEY", sRebateMoney);
        order.put("ORDER_TIME", sOrderTime);
        order.put("STAFF_ID", sStaffId);
        // PRINTS always starts at 0 for a newly settled header.
        order.put("PRINTS", 0);
        order.put("MEMO", sMemo);
        order.put("TABLE_NO", sTableNo);
        order.put("OUTER_ORDER", sOuterOrder);
        order.put("IS_TEST", sIsTest);
        // The SaaS control hook must run before DataAccess.add for the same table, so it is
        // repeated before every insert in this class.
        if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) ==1) {
        	ManagerDataControl.SetCtrolSaasDataStatus(true);
        	ManagerDataControl.controlSaasData("pos_orders", oConn);
        }
        DataAccess.add("pos_orders", order, oConn);
        
        
        
        oprateObject = "getAPPUserData";
        HashMap mapone = new HashMap();
        // The replication column list is wider than the inserted row, so columns this insert does
        // not set, such as GIVE_MONEY or TIP_MONEY, are still named for copying.
        mapone.put("TableCloumns", "ORDER_NO,MEM_ID,STAFF_ID,ORDER_MONEY,CLOSE_MONEY,REBATE_MONEY,ORDER_TIME,ORDER_STATUS,PAY_TYPE,MEMO,PRINTS,GIVE_MONEY,BOND_MONEY,GIVE_TICKET,ZERO_MONEY,RETURN_MONEY,IS_TEST,OUTER_ORDER,PROMOTION_DESC,INVOICE_MONEY,TABLE_NO,TIP_MONEY");
        mapone.put("OPTYPE_NAME", "ADD");
        mapone.put("TableName", "pos_orders");
        mapone.put("WHERECONDITION", " WHERE ORDER_NO='" + sOrderNo + "'");
        DataSynchronous.saveWaitingSynchronoursData(oprateObject, "ADD" + "pos_orders", "添加订单", mapone, oConn);
        
        
        // With status "5" no goods are written, no promotion is run and ovo is neither cleared nor
        // filled, so the caller gets back whatever ovo already held.
        if (sStatus != null && sStatus.equals("5")) {
        	LogUtil.print("此已经结算"+sStatus);
        } else {
        	//读取产品数据
            DataSet dsOrderGoods = (DataSet) ivo.get("GOODS_LIST", false, false);
            System.out.println("dsOrderGoods" + dsOrderGoods);
            // One Goods object is reused for all lines; setting sGoodsId and calling load
            // overwrites the name and cost price read for each line.
            Goods gg = new Goods();
            if (dsOrderGoods != null) {
                for (int i = 0; i < dsOrderGoods.size(); i++) {
                    Row goods = (Row) dsOrderGoods.get(i);
                    Row g = new Row();
                    String sGoodsId = goods.getString("goods_id");
                    g.put("GOODS_ID", sGoodsId);
                    g.put("ORDER_NO", sOrderNo);
                    
                    gg.sGoodsId = sGoodsId;
                    gg.load(oStatement);
                    g.put("GOODS_NAME", gg.sGoodsName);
                    // Cost price comes from the goods master loaded above, not from the request;
                    // for example 12.5 is stored as the string "12.5".
                    g.put("COST_PRICE", Double.toString(gg.dGoodsCostPrice));
                    
                    g.put("NUM", goods.getString("goods_num"));
                    g.put("IDS", goods.getString("IDS"));
                    g.put("UNIT", goods.getString("unit"));
                    g.put("UNIT_PRICE", goods.getString("price"));
                    // The line's discounted price is taken from GOODS_FAVORABLE as sent; no price
                    // is computed here.
                    g.put("REBATE_PRICE", goods.getString("GOODS_FAVORABLE"));
                    g.put("STATUS", 1);
                    g.put("GOODS_ATTR", goods.getString("goods_attr"));
                    
                    // An outer order overrides each line's own flag with "1"; otherwise the line's
                    // value is kept, and null becomes "0".
                    String sOuterGoods = goods.getString("outer_goods");
                    if (sOuterOrder.equals("1")) {
                        sOuterGoods = "1";
                    }
                    if (sOuterGoods == null) {
                        sOuterGoods = "0";
                    }
                    g.put("OUTER_GOODS", sOuterGoods);
                    
                    if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) ==1) {
		            	ManagerDataControl.SetCtrolSaasDataStatus(true);
		            	ManagerDataControl.controlSaasData("POS_ORDER_GOODS", oConn);
		            }
                    // STATUS is always 1 for inserted lines; a null GOODS_LIST leaves the order
                    // with no goods lines at all.
                    DataAccess.add("POS_ORDER_GOODS", g, oConn);
                    
                   
                    
                    oprateObject = "getAPPUserData";
                    HashMap mapTwo = new HashMap();
                    mapTwo.put("TableCloumns", "OUTER_GOODS,GOODS_ATTR,GOODS_ID,ORDER_NO,GOODS_NAME,COST_PRICE,NUM,UNIT,UNIT_PRICE,REBATE_PRICE,STATUS");
                    mapTwo.put("OPTYPE_NAME", "ADD");
                    mapTwo.put("TableName", "POS_ORDER_GOODS");
                    // The replication key combines goods id and order number, so two lines with
                    // the same goods id match the same WHERE clause.
                    mapTwo.put("WHERECONDITION", " WHERE GOODS_ID='" + sGoodsId + "' and ORDER_NO='" + sOrderNo + "'");
                    DataSynchronous.saveWaitingSynchronoursData(oprateObject, "ADD" + "POS_ORDER_GOODS", "添加订单商品", mapTwo, oConn);
                    

                }
            }
        
            //促销
            Order orderPromotion = new Order(sOrderNo);
            // loadOrder reads the order back through oConn, so the header and goods inserts above
            // must come first or the promotion would see the old or missing rows.
            orderPromotion.loadOrder(oConn);
            orderPromotion.promotion(oStatement);
            // Output is cleared before the results are set, so only these keys, plus money_account
            // for a member, reach the caller.
            ovo.clear();
            ovo.set("order_original_price", orderPromotion.getPromotionOrderOriginalPrice());
            ovo.set("order_new_price", orderPromotion.getPromotionOrderNewPrice());
            System.out.println("orderPromotion.getPromotionResultDesc()=" + orderPromotion.getPromotionResultDesc());
            ovo.set("order_promotion_desc", orderPromotion.getPromotionResultDesc());
            ovo.set("order_memo", sMemo);
            ovo.set("outer_order", sOuterOrder);
            ovo.set("flag", 1);
            //查询会员卡余额
            if(sMemId != null && sMemId.trim().length()>0){
            	sSql = "select money_account from pos_member where mem_no='"+sqlText(sMemId)+"' and status=1";
            	System.out.println(sSql);
            	oResultSet = DataAccess.query(sSql, oStatement);
            	if (oResultSet.next()) {
            		
            		System.out.println(NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("money_account")));
            		
                    // The balance is rounded through NumberUtil and formatted without trailing
                    // zeros before being returned as text.
                    ovo.set("money_account", NumberUtil.getNumWithoutEndZero(NumberUtil.round(oResultSet.getDouble("money_account"), -2)));
                    
            	}
            	
            	
            }
        }
    	} catch (JException ex) {
        	// Only JException is caught and replaced by a new JException; SQLException and runtime
        	// exceptions leave the method unchanged.
        	throw new JException("aaaaaa" + ex.getStackTrace());
        }
    }

    
    
    
    
    
    

    /**
     * 根据传入订单编号、会员信息、消费金额数据，更新订单信息表和订单商品表
     * 备注：消费金额应当以传入参数所携带的数值为准
     *
     * @param sMethod
     * @throws JException
     * @throws java.sql.SQLException
     */
    public void accountOrderBak(String sMethod) throws JException, SQLException {
        
        // Unlike accountOrder, this variant keeps an existing header and edits it, merges goods
        // lines by goods id, checks stock and derives cost price through GoodsUtil.
        Row oOrderBaseInfo = (Row) ivo.get("order", false, false);
        String sOrderNo = oOrderBaseInfo.getString("ORDER_NO");
        String sMemId = oOrderBaseInfo.getString("MEM_NO");
        String sOrderMoney = oOrderBaseInfo.getString("ORDER_MONEY");//订单金额
        String sCloseMoney = oOrderBaseInfo.getString("CLOSE_MONEY");//交易金额     
        String sRebateMoney = oOrderBaseInfo.getString("REBATE_MOENY");//折扣金额   
        // MOLING_MONEY is written to ZERO_MONEY only in the edit branch; the insert branch does
        // not store it.
        String sWippingZeroMoney = oOrderBaseInfo.getString("MOLING_MONEY");  //抹零
        String sOrderTime = DateUtil.getCurrentDateTime();
        // Status, memo and prints are fixed values here ("1", empty, "1"), not read from the
        // request.
        String sOrderStatus = "1";
        String sPayType = oOrderBaseInfo.getString("PAY_TYPE");//支付方式
        String sMemo = "";
        String sPrints = "1";
        String sGiveMoney = oOrderBaseInfo.getString("GIVE_MONEY");//找零金额
        String sStaffId = oOrderBaseInfo.getString("STAFF_ID");//收银员ID
        
        
        // The order number is placed directly into the SQL text here, without sqlText.
        sSql = "select count(*) from pos_orders where order_no ='" + sOrderNo + "'";
        oResultSet = DataAccess.query(sSql, oConn);
        String sFlag = null;
        if (oResultSet.next()) {
            // sFlag is set only when exactly one row exists; zero or several rows both lead to the
            // insert branch.
            if (oResultSet.getInt(1) == 1) {
                sFlag = sOrderNo;
            }
        }
        oResultSet.close();

        // iFlag holds the last write's row count and is overwritten in the goods loop, so the
        // final flag reflects the last goods line, or the header when GOODS_LIST is empty.
        int iFlag;
        /*
         * 先根据订单号，判断原有订单是否存在，并对完全重复订单做编辑修改
         */
        if (sFlag != null) {
            sOrderStatus = "1";

            //编辑信息
            Row oOrderBaseInfo1 = new Row();
            oOrderBaseInfo1.put("ORDER_NO", sOrderNo);
            oOrderBaseInfo1.put("MEM_ID", sMemId);
            oOrderBaseInfo1.put("ORDER_MONEY", sOrderMoney);
            oOrderBaseInfo1.put("CLOSE_MONEY", sCloseMoney);
            oOrderBaseInfo1.put("ZERO_MONEY", sWippingZeroMoney);
            oOrderBaseInfo1.put("REBATE_MONEY", sRebateMoney);
            oOrderBaseInfo1.put("ORDER_TIME", sOrderTime);
            oOrderBaseInfo1.put("ORDER_STATUS", sOrderStatus);
            // PAY_TYPE must parse as an integer; a null or non-numeric value throws
            // NumberFormatException before any write.
            oOrderBaseInfo1.put("PAY_TYPE", Integer.parseInt(sPayType));
            oOrderBaseInfo1.put("MEMO", sMemo);
            oOrderBaseInfo1.put("PRINTS", sPrints);
            oOrderBaseInfo1.put("GIVE_MONEY", sGiveMoney);
            oOrderBaseInfo1.put("STAFF_ID", sStaffId);
            
            //编辑POS订单
            iFlag = DataAccess.edit("POS_ORDERS", "order_no='" + sOrderNo + "'", oOrderBaseInfo1, oConn);
            
            String oprateObject = "getAPPUserData";
            HashMap map = new HashMap();
            map.put("TableCloumns", "STAFF_ID,GIVE_MONEY,PRINTS,MEMO,PAY_TYPE,ORDER_STATUS,ORDER_TIME,REBATE_MONEY,ZERO_MONEY,ORDER_NO,MEM_ID,ORDER_MONEY,CLOSE_MONEY");
            map.put("OPTYPE_NAME", "EDIT");
            map.put("TableName", "POS_ORDERS");
            map.put("WHERECONDITION", " WHERE ORDER_NO='" + sOrderNo + "'");
            DataSynchronous.saveWaitingSynchronoursData(oprateObject, "EDIT" + "POS_ORDERS", "更新原挂单订单", map, oConn);
            
            
            //2、写入新的商品列表
            DataSet ds = (DataSet) ivo.get("GOODS_LIST", false, false);
            // GOODS_LIST has no null check here, so it is required by this method.
            for (int i = 0; i < ds.size(); i++) {
                Row tempGoods = (Row) ds.get(i);
                String sNum = tempGoods.getString("GOODS_NUM");
                String sGoodsNo = tempGoods.getString("GOODS_ID");
                String sUnit = tempGoods.getString("UNIT");
                String sUnitPrice = tempGoods.getString("PRICE");
				String sRebatePrice = tempGoods.getString("GOODS_FAVORABLE");//单品折扣价格
                // With no member (empty MEM_NO) the discounted price is replaced by the unit
                // price; MEM_NO must not be null, or equals throws.
                if (sMemId.equals("")) {
                    sRebatePrice = sUnitPrice;
                }
                
                // The request's own goods row is extended with the table's column names and then
                // written, so the incoming data set is changed in place.
                tempGoods.put("GOODS_ID", sGoodsNo);
                tempGoods.put("ORDER_NO", sOrderNo);
                tempGoods.put("NUM", sNum);
                tempGoods.put("UNIT", sUnit);
                tempGoods.put("UNIT_PRICE", sUnitPrice);
                tempGoods.put("REBATE_PRICE", sRebatePrice);
                tempGoods.put("STATUS", 1);
                
                //产品库存验证
                sSql = "select NUM from  POS_WAREHOUSE_STORAGE where wh_id='CK10001' and goods_id='" + sGoodsNo + "'";
                oResultSet = DataAccess.query(sSql, oConn);
                // Quantities must be whole numbers in this branch: "5" against a stored 3 throws
                // -600010, while "1.5" throws NumberFormatException.
                if (oResultSet.next() && Integer.parseInt(sNum) > oResultSet.getInt("num")) {
                    throw new JException(-600010, "商品:" + sGoodsNo + "库存不足");
                }
                oResultSet.close();

                //获得成本价 
                ivo.set("goods_id", sGoodsNo);
                ivo.set("goods_num", sNum);
                String sCost_Price = GoodsUtil.getCostPrice(ivo);
                if (sCost_Price.equals("-1")) {
                    throw new JException(-600032, "商品:" + sGoodsNo + "库存不足");
                }
                tempGoods.put("COST_PRICE", sCost_Price);
                
                
                sSql = "select * from pos_order_goods where order_no='" + sOrderNo + "' and goods_id='" + sGoodsNo +"'";
                oResultSet = DataAccess.query(sSql, oConn);
                // An existing line for the same goods id is edited in place; otherwise a new line
                // is added, so lines that are not resent keep their old rows.
                if (oResultSet.next()) {
                    iFlag = DataAccess.edit("pos_order_goods", "order_no='" + sOrderNo + "' and goods_id='" + sGoodsNo+"'", tempGoods, oConn);
                    
                    oprateObject = "getAPPUserData";
                    HashMap mapone = new HashMap();
                    mapone.put("TableCloumns", "GOODS_ID,ORDER_NO,NUM,UNIT,UNIT_PRICE,REBATE_PRICE,STATUS,COST_PRICE");   
                    mapone.put("OPTYPE_NAME", "EDIT");
                    mapone.put("TableName", "pos_order_goods");
                    mapone.put("WHERECONDITION", " WHERE ORDER_NO='" + sOrderNo + "' AND goods_id='" + sGoodsNo + "'");
                    DataSynchronous.saveWaitingSynchronoursData(oprateObject, "EDIT" + "pos_order_goods", "判断这个产品是否已经存在于原挂单订单的产品列表下", mapone, oConn);
                    
                }else{
                	//2.2、不存在,新增产品
                	if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) ==1) {
		            	ManagerDataControl.SetCtrolSaasDataStatus(true);
		            	ManagerDataControl.controlSaasData("POS_ORDER_GOODS", oConn);
		            }
                	iFlag = DataAccess.add("POS_ORDER_GOODS", tempGoods, oConn);
                	oprateObject = "getAPPUserData";
                    HashMap maptwo = new HashMap();
                    maptwo.put("TableCloumns", "GOODS_ID,ORDER_NO,NUM,UNIT,UNIT_PRICE,REBATE_PRICE,STATUS,COST_PRICE");           
                    maptwo.put("OPTYPE_NAME", "ADD");
                    maptwo.put("TableName", "pos_order_goods");
                    maptwo.put("WHERECONDITION", " WHERE ORDER_NO='" + sOrderNo + "' AND goods_id='" + sGoodsNo + "'");
                    DataSynchronous.saveWaitingSynchronoursData(oprateObject, "ADD" + "pos_order_goods", "判断这个产品是否已经存在于原挂单订单的产品列表下", maptwo, oConn);
                    
                }
                // The result set of the existence query is closed only after the edit or insert
                // has finished.
                oResultSet.close();
            }
        } else {
            /**
             * 1.创建订单
             */
            Row oOrderBaseInfo1 = new Row();
            oOrderBaseInfo1.put("ORDER_NO", sOrderNo);
            oOrderBaseInfo1.put("MEM_ID", sMemId);
            oOrderBaseInfo1.put("ORDER_MONEY", sOrderMoney);
            oOrderBaseInfo1.put("CLOSE_MONEY", sCloseMoney);
            oOrderBaseInfo1.put("REBATE_MONEY", sRebateMoney);
            oOrderBaseInfo1.put("ORDER_TIME", sOrderTime);
            oOrderBaseInfo1.put("ORDER_STATUS", sOrderStatus);
            oOrderBaseInfo1.put("PAY_TYPE", Integer.parseInt(sPayType));
            oOrderBaseInfo1.put("MEMO", sMemo);
            oOrderBaseInfo1.put("PRINTS", sPrints);
            oOrderBaseInfo1.put("GIVE_MONEY", sGiveMoney);
            oOrderBaseInfo1.put("STAFF_ID", sStaffId);
            
            if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) ==1) {
            	ManagerDataControl.SetCtrolSaasDataStatus(true);
            	ManagerDataControl.controlSaasData("POS_ORDERS", oConn);
            }
            
            //新建POS订单
            iFlag = DataAccess.add("POS_ORDERS", oOrderBaseInfo1, oConn);
            // The insert must report exactly one row, otherwise -600031 is thrown and no
            // replication entry is queued.
            if (iFlag != 1) {
                throw new JException(-600031, "新建结算订单失败");
            } else{           	
            	
	    		String oprateObject = "getAPPUserData";
	            HashMap map = new HashMap();
	            map.put("TableCloumns", "STAFF_ID,GIVE_MONEY,PRINTS,MEMO,PAY_TYPE,ORDER_STATUS,ORDER_NO,MEM_ID,ORDER_MONEY,CLOSE_MONEY,REBATE_MONEY,REBATE_PRICE,ORDER_TIME");         
	            map.put("OPTYPE_NAME", "ADD");
	            map.put("TableName", "POS_ORDERS");
	            map.put("WHERECONDITION", " WHERE ORDER_NO='" + sOrderNo + "'");
	            DataSynchronous.saveWaitingSynchronoursData(oprateObject, "ADD" + "POS_ORDER_GOODS", "新建结算订单", map, oConn);
            
            }

            /**
             * 2.写入订单商品列表
             */
            DataSet ds = (DataSet) ivo.get("GOODS_LIST", false, false);
            // Each line goes through the same price, stock and cost steps as the edit branch, but
            // is always inserted.
            for (int i = 0; i < ds.size(); i++) {
                Row tempGoods = (Row) ds.get(i);
                String sNum = tempGoods.getString("GOODS_NUM");
                String sGoodsNo = tempGoods.getString("GOODS_ID");
                String sUnit = tempGoods.getString("UNIT");
                String sUnitPrice = tempGoods.getString("PRICE");
				String sRebatePrice = tempGoods.getString("GOODS_FAVORABLE");//单品折扣价格
                if (sMemId.equals("")) {
                    sRebatePrice = sUnitPrice;
                }

                tempGoods.put("GOODS_ID", sGoodsNo);
                tempGoods.put("ORDER_NO", sOrderNo);
                tempGoods.put("NUM", tempGoods.getString("GOODS_NUM"));
                tempGoods.put("UNIT", sUnit);
                tempGoods.put("UNIT_PRICE", sUnitPrice);
                tempGoods.put("REBATE_PRICE", sRebatePrice);
                tempGoods.put("STATUS", 1);
                //产品库存验证
                sSql = "select NUM from  POS_WAREHOUSE_STORAGE where wh_id='CK10001' and goods_id='" + sGoodsNo + "'";
                oResultSet = DataAccess.query(sSql, oConn);
                // This branch compares quantities as doubles, so "2.5" against a stored 2 throws
                // -600032.
                if (oResultSet.next() && Double.parseDouble(sNum) > oResultSet.getDouble("num")) {
                    throw new JException(-600032, "商品:" + sGoodsNo + "库存不足");
                }
                oResultSet.close();

                //获得成本价 

                ivo.set("goods_id", sGoodsNo);
                ivo.set("goods_num", sNum);
                String sCost_Price = GoodsUtil.getCostPrice(ivo);
                if (sCost_Price.equals("-1")) {
                    throw new JException(-600032, "商品:" + sGoodsNo + "库存不足");
                }
                tempGoods.put("COST_PRICE", sCost_Price);
                
                if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) ==1) {
                	ManagerDataControl.SetCtrolSaasDataStatus(true);
                	ManagerDataControl.controlSaasData("POS_ORDER_GOODS", oConn);
                }
                iFlag = DataAccess.add("POS_ORDER_GOODS", tempGoods, oConn);
                // Every goods insert must report one row; the first failure stops the loop, and
                // earlier lines stay written on oConn.
                if (iFlag != 1) {
                    throw new JException(-600033, "添加订单产品失败");
                }
                
                String oprateObject1 = "getAPPUserData";
	            HashMap map1 = new HashMap();
	            map1.put("TableCloumns", "GOODS_ID,ORDER_NO,NUM,UNIT,UNIT_PRICE,REBATE_PRICE,STATUS,COST_PRICE");
	            map1.put("OPTYPE_NAME", "ADD");
	            map1.put("TableName", "POS_ORDER_GOODS");
	            map1.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "' AND GOODS_ID='"+sGoodsNo+"'");
	            DataSynchronous.saveWaitingSynchronoursData(oprateObject1, "ADD" + "POS_ORDER_GOODS", "添加订单产品", map1, oConn);
            
            }
        }
        // The caller sees "1" only when the last write reported exactly one row.
        ovo.set("flag", iFlag == 1 ? "1" : "0");
    }

    
    
    /**
     * 取消订单
     *
     * @param sMethod
     * @throws JException
     * @throws java.sql.SQLException
     */
    public void cancelOrder(String sMethod) throws JException, SQLException {
        // Cancelling touches only the header's status, setting "3"; goods rows and stock are left
        // as they are.
        String sOrderNo = ivo.getString("order_no", false, "订单编号");
        Row oOrder = new Row();
        oOrder.put("order_no", sOrderNo);
        oOrder.put("order_status", "3");

        // When the edit does not hit exactly one row (unknown order or duplicates), -600030 is
        // thrown before any replication entry is queued.
        if (DataAccess.edit("pos_orders", "order_no='" + sqlText(sOrderNo) + "'", oOrder, oConn) != 1) {
            throw new JException(-600030, "取消订单失败");
        }
        String oprateObject = "getAPPUserData";
        HashMap map = new HashMap();
        map.put("TableCloumns", "order_status,order_no");
        map.put("OPTYPE_NAME", "EDIT");
        map.put("TableName", "pos_orders");
        map.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
        DataSynchronous.saveWaitingSynchronoursData(oprateObject, "EDIT" + "pos_orders", "取消订单,将订单状态设置为取消", map, oConn);
        
        
        // On success the order number is echoed back with flag "1".
        ovo.set("flag", "1");
        ovo.set("order_no", sOrderNo);
    }
    //更新结算订单
    public void updateAccountOrder(String sMethod) throws JException, SQLException {
        
    	// A fresh statement is needed because the promotion run below takes oStatement.
    	oStatement = DBConn.createStatement(oConn);
    	Row row = (Row) ivo.get("order", false, false);
        String sOrderNo = row.getString("ORDER_NO");
        String sPayType = row.getString("PAY_TYPE");     
        String sGiveMoney = row.getString("GIVE_MONEY");
        String sBondMoney = row.getString("BOND_MONEY");
        String sOrderMoney = row.getString("ORDER_MONEY");//订单金额
        String sStatus=row.getString("ORDER_STATUS");
        String sCloseMoney = row.getString("CLOSE_MONEY");//交易金额     
        String sWippingZeroMoney = row.getString("MOLING_MONEY");  //抹零
        String sRebateMoney = row.getString("REBATE_MOENY");//折扣金额   
        String sMemId = row.getString("MEM_ID");
        String sOrderTime = row.getString("ORDER_TIME");
        // ORDER_REBATE is an integer percentage that defaults to 100; values outside 0 to 100
        // throw -211, and text such as "95.5" throws NumberFormatException.
        int iOrderRebate =Integer.parseInt(row.getString("ORDER_REBATE", "100"));//整单折扣
        if (iOrderRebate < 0 || iOrderRebate > 100) {
            throw new JException(-211, "整单折扣不能小于0，不能大于100.");
        }
        // The whole-order discount scales the incoming close amount, for example CLOSE_MONEY "200"
        // with rebate 90 gives 200*90/100 = 180.0, stored as "180.0".
        double dbCloseMoney = Double.parseDouble(sCloseMoney) * iOrderRebate / 100;//根据整单折扣计算交易金额
        // A missing PRINTS value is stored as 0.
        Object printsValue = row.getString("PRINTS");//是否打印
        String sIsTest = row.getString("IS_TEST");//是否为测试结算单
         
        Row row1 = new Row();
        row1.put("ORDER_NO", sOrderNo);
        row1.put("MEM_ID", sMemId);
        row1.put("ORDER_MONEY", sOrderMoney);
        row1.put("CLOSE_MONEY", Double.toString(dbCloseMoney));
        row1.put("REBATE_MONEY", sRebateMoney);
        row1.put("ZERO_MONEY", sWippingZeroMoney);
        row1.put("PAY_TYPE", sPayType);
        row1.put("GIVE_MONEY", sGiveMoney);
        row1.put("BOND_MONEY", sBondMoney);
        row1.put("PRINTS", printsValue==null?0:printsValue);
        row1.put("IS_TEST", sIsTest);
        // Status "5" is stored as "4"; every other status, including null, is stored as given.
        if (sStatus != null && sStatus.equals("5")) {
        	row1.put("ORDER_STATUS","4");
        } else {
        	row1.put("ORDER_STATUS",sStatus);
        }
        
        row1.put("ORDER_TIME", sOrderTime);
        // The edit must hit exactly one row; otherwise -600034 is thrown before replication or
        // promotion.
        if (DataAccess.edit("POS_ORDERS", "order_no='" + sOrderNo + "'", row1, oConn) != 1) {
            throw new JException(-600034, "更新结算单失败");
        }     
        
        String oprateObject = "getAPPUserData";
        HashMap mapThree = new HashMap();
        mapThree.put("TableCloumns", "ORDER_TIME,ORDER_STATUS,IS_TEST,PRINTS,BOND_MONEY,ORDER_NO,MEM_ID,ORDER_MONEY,CLOSE_MONEY,CLOSE_MONEY,REBATE_MONEY,ZERO_MONEY,PAY_TYPE,GIVE_MONEY");
        mapThree.put("OPTYPE_NAME", "EDIT");
        mapThree.put("TableName", "POS_ORDERS");
        mapThree.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
        DataSynchronous.saveWaitingSynchronoursData(oprateObject, "EDIT" + "POS_ORDERS", "增加商品", mapThree, oConn);
        
       
        Order order;
        System.out.println("更新订单成功！＝＝＝＝＝＝＝＝＝＝＝＝〈〉");
        // The rebate is passed to Order only when it is below 100, so a full-price order uses the
        // plain constructor.
        if (iOrderRebate < 100) {
            order = new Order(sOrderNo, iOrderRebate);
        } else {
            order = new Order(sOrderNo);
        }
        // The order is reloaded after the header edit, so the promotion sees the new close amount.
        order.loadOrder(oConn);
        order.promotion(oStatement);

        
        // Business effects run only for a null or "0" test flag; any other value, such as "1",
        // skips stock reduction, member consumption and invoice money.
        if (sIsTest == null || sIsTest.equals("0")) {
            //非测试挂单，执行业务逻辑
        	if (sStatus != null && sStatus.equals("5")) {
        		
        	} else {
                //扣商品剩余数量
                order.reduceGoods(oConn);
            }
            
            /*
             * 3.更新会员信息
             */
            if (order.ogo.sMemberNo != null && order.ogo.sMemberNo.trim().length() > 0) {
                Member mem = new Member();
                System.out.println("aaaaaaaaaaaaaaaeeeeeeeeeee=order>" + order);
                String sMessage = mem.consume(order, oConn);
                ovo.set("message", sMessage);
            }
            // Invoice money is the promoted price minus BOND_MONEY, for example 180.0 − 50 =
            // 130.0; BOND_MONEY must be numeric here, or parseDouble throws.
            double dInvoiceMoney = order.pr.dOrderNewPrice - Double.parseDouble(sBondMoney);
            ovo.set("invoice_money", NumberUtil.getNumWithoutEndZero(dInvoiceMoney));
        } else {
            //测试挂单，不执行业务逻辑
            LogUtil.info("》》》》》》测试单");
        }
    }
    
    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, for example a'b
     * becomes a''b; null is returned unchanged.
     */
    private static String sqlText(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Prints one formatted number to standard output.
     */
    public static void main(String[] args) {
    	System.out.println(NumberUtil.getNumWithoutEndZero(1.00D));
    }

    /**
     * 更新发票和打赏信息
     *
     * @param sMethod
     * @throws JException
     * @throws java.sql.SQLException
     */
    public void updateOrderTicket(String sMethod) throws JException, SQLException {
        // The tip is read under the key "tip_moeny" and defaults to "0"; a blank GIVE_TICKET
        // becomes "0".
        String sOrderNo = ivo.getString("ORDER_NO", true, "订单编号");
        String sGiveTicket = ivo.getString("GIVE_TICKET", false, "是否给发票");
        String sTipMoney = ivo.getString("tip_moeny", "0");
        if (sGiveTicket == null || sGiveTicket.trim().length() == 0) {
            sGiveTicket = "0";
        }
        // Both values pass through BigDecimal, so non-numeric text throws NumberFormatException
        // before any SQL runs, and toPlainString keeps "1E+2" as "100". The tip is also added to
        // close_money, so a tip of 5 on 100 gives 105, and each repeated call adds it again.
        sSql = "update pos_orders set give_ticket=" + new BigDecimal(sGiveTicket.trim()).toPlainString() + ", tip_money=" + new BigDecimal(sTipMoney.trim()).toPlainString() + ",close_money=close_money+" + new BigDecimal(sTipMoney.trim()).toPlainString() + " where order_no='" + sqlText(sOrderNo) + "'";
        DataAccess.modify(sSql, oConn);
        String oprateObject = "getAPPUserData";
        HashMap mapTwo = new HashMap();
        mapTwo.put("TableCloumns", "give_ticket,tip_money,close_money");  
        mapTwo.put("OPTYPE_NAME", "EDIT");
        mapTwo.put("TableName", "pos_orders");
        // The replication entry names close_money among its columns, so the increased total is
        // queued along with the invoice and tip values.
        mapTwo.put("WHERECONDITION", " WHERE order_no='" + sOrderNo + "'");
        DataSynchronous.saveWaitingSynchronoursData(oprateObject, "EDIT" + "pos_orders", "更新结算订单开发票", mapTwo, oConn);
        
    }
}
