/*
 * Handles the sale side of a POS: finding which goods of a settled order can still be returned,
 * recording a return and putting stock back, holding or deleting held orders, looking up orders in
 * several ways, listing returned goods and setting an order's status. Each public method reads
 * request values from the inherited ivo, builds SQL in the shared sSql field, runs it through
 * DataAccess on the shared oConn, reuses the shared oResultSet, and writes results into ovo. After
 * each insert, update or delete, a DataSynchronous.saveWaitingSynchronoursData call queues a
 * description of the change (operation, table, columns, where clause) on the same connection.
 * Order status 4 is the settled state used by the return and account queries, and 2 is written
 * when an order is held.
 */
package com.ez.services.pos.order.sale;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.common.Keys;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 销售的相关功能：退货查询、退货、挂单、删除挂单、订单查询
 */
public class OrderSale extends Service {

	/**
	 * 订单退货时，通过订单号查找订单信息 先查找订单信息，再查找订单明细中的商品并去除已退货的商品
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getReturnAbleGoods(String sMethod) throws JException,
			SQLException {
		String sOrderNo = esc(ivo.getString("ORDER_NO", true, "订单编号"));
		// Never changed below, so hole_return is always sent as "1".
		int sHoleOrderReturnable = 1;// 是否按单退货
		DataSet ds = new DataSet();
		String sZeroMoney = "0";
		Row row = null;
		// 订单信息及订单明细中的商品
		sSql = "select tab1.GOODS_ID, tab2.goods_name,tab1.ORDER_NO ,\n"
				+ " tab1.NUM, tab1.UNIT,tab1.UNIT_PRICE,tab1.REBATE_PRICE,tab1.STATUS \n"
				+ "  from POS_ORDER_GOODS tab1 join POS_GOODS tab2 \n"
				+ " on tab1.goods_id=tab2.goods_id \n"
				+ " join POS_ORDERS tab3 on tab1.order_no = tab3.order_no and tab3.order_status=4 and tab3.is_test=0\n "
				+ " where tab1.order_no='" + sOrderNo + "' and tab3.pay_type !=5";
		// Lists the goods lines only when the order has status 4, is_test 0 and a pay_type other
		// than 5. If nothing matches, ds stays empty and the method sets nothing at all on ovo,
		// not even a flag.
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			oResultSet.getString("goods_id");
			String sNum1 = oResultSet.getString("num");
			row = new Row();
			row.put("GOODS_ID", oResultSet.getString("goods_id"));
			row.put("GOODS_NAME", oResultSet.getString("goods_name"));
			row.put("ORDER_NO", oResultSet.getString("order_no"));
			// The sold quantity, kept as text; the netting loop below may replace it with the
			// quantity still returnable.
			row.put("GOODS_NUM",sNum1);
			row.put("UNIT", oResultSet.getString("unit"));
			row.put("PRICE", oResultSet.getString("unit_price"));
			row.put("GOODS_FAVORABLE", oResultSet.getString("rebate_price"));
			row.put("STATUS", oResultSet.getString("status"));

			ds.add(row);
		}
		oResultSet.close();

		// 已经退货的商品
		sSql = "select sum(num) as NUM ,goods_id from pos_order_goods_return  \n"
				+ " where order_no='"
				+ sOrderNo
				+ "' group by goods_id ";

		// One row per goods id, holding the total quantity returned from this order so far across
		// all earlier returns.
		oResultSet = DataAccess.query(sSql, oConn);
		DataSet ds2 = new DataSet();
		while (oResultSet.next()) {
			row = new Row();
			row.put("goods_id", oResultSet.getString("goods_id"));
			row.put("num", oResultSet.getString("num"));
			ds2.add(row);

		}
		oResultSet.close();

		// 去除订单中已退货的商品
		Row newRow = new Row();
		// Netting only runs when the order has lines and at least one earlier return. Lines of a
		// goods that is fully returned stay in the list with a quantity of 0 rather than being
		// removed.
		if (ds.size() > 0 && ds2.size() > 0) {
			for (int i = 0; i < ds.size(); i++) {
				newRow = new Row();
				row = (Row) ds.get(i);
				String sGoodsId = row.getString("goods_id");
				String sNum1 = row.getString("goods_num");
				//去除该订单中已退货的商品
				for (int j = 0; j < ds2.size(); j++) {
					newRow = new Row();
					Row temp = (Row) ds2.get(j);
					String sGoodsId2 = temp.getString("goods_id");
					String sNum2 = temp.getString("num");
					if (sGoodsId.equals(sGoodsId2)) {
						// BigDecimal keeps decimal quantities exact. For example, a sold quantity
						// of "5" with "2.5" already returned leaves "2.5".
						BigDecimal minus = new BigDecimal(sNum1)
								.subtract(new BigDecimal(sNum2));
						row.put("GOODS_NUM",
								minus + "");
						ds.set(i, row);
					}
				}
			}
			
		}

		// 订单信息
		sSql = " select tab1.*,tab2.num from pos_orders tab1 \n"
				+ " left join  (  select order_no ,sum(num) as NUM from   POS_ORDER_GOODS_RETURN  pr  group by pr.order_no \n"
				+ " ) as tab2 on tab1.order_no = tab2.order_no \n"
				+ " where tab1.order_status=4 \n" + "and tab1.order_no ='"
				+ sOrderNo + "' ";
		// The left join over summed returns makes num null for an order with no returns, which the
		// RETURN field below turns into "0".
		oResultSet = DataAccess.query(sSql, oConn);

		if (oResultSet.next()) {
			row = new Row();
			row.put("ORDER_NO", oResultSet.getString("order_no"));
			row.put("MEM_NO", oResultSet.getString("mem_id"));

			row.put("ORDER_MONEY", oResultSet.getString("order_money"));
			row.put("CLOSE_MONEY", oResultSet.getString("close_money"));
			row.put("REBATE_MOENY", oResultSet.getString("rebate_money"));
			row.put("ORDER_TIME", oResultSet.getString("order_time"));
			row.put("ORDER_STATUS", oResultSet.getString("order_status"));
			row.put("PAY_TYPE", oResultSet.getString("pay_type"));
			row.put("GIVE_TICKET",
					oResultSet.getString("give_ticket") == null ? "0"
							: oResultSet.getString("give_ticket"));
			row.put("RETURN",
					oResultSet.getString("num") == null ? "0"
							: oResultSet.getString("num"));
			row.put("GIVE_MONEY", oResultSet.getString("give_money"));
			// A null zero_money is sent as "0", so _ZERO_MONEY always holds a number when an order
			// header was found.
			if (oResultSet.getString("zero_money") == null) {
				sZeroMoney = "0";
			} else {
				sZeroMoney = oResultSet.getString("zero_money");
			}
		}
		oResultSet.close();

		// Results are only published when there are goods lines to return.
		if (ds.size() > 0) {
			ovo.set("flag", "1");
			ovo.set("orders", ds);
			ovo.set("hole_return", sHoleOrderReturnable + "");
			ovo.set("order", row);
			ovo.set("_ZERO_MONEY", sZeroMoney);

		}
	}

	/**
	 * 删除挂单 同时删除pos_orders中的订单及订单下的商品
	 * 
	 */
	public void deleteRestOrder(String sMethod) throws JException, SQLException {
		// The order number has its single quotes doubled by esc before it is placed in the SQL.
		String sOrderNo = esc(ivo.getString("ORDER_NO", true, "订单编号"));
		String sMemNo = "";

		// 查找订单归属的会员
		sSql = "select mem_id,count(*) as NUM from pos_orders where order_no='"
				+ sOrderNo + "'";

		// count(*) with mem_id yields one row; MEM_NO is filled only when exactly one order
		// matches, otherwise an empty string is returned.
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next() && oResultSet.getInt("NUM") == 1) {
			sMemNo = oResultSet.getString("mem_id");
		}
		oResultSet.close();

		// 删除挂单中的商品
		sSql = "delete from pos_order_goods where order_no='" + sOrderNo + "'";
		// The goods lines are deleted first, and their count is not checked, so an order with no
		// goods still proceeds to the header delete.
		DataAccess.modify(sSql, oConn);
		
		//更新脚本
		HashMap mapThree=new HashMap();
		mapThree.put("OPTYPE_NAME","DELETE");
		mapThree.put("TableName", "pos_order_goods");
		mapThree.put("WHERECONDITION", " WHERE order_no='"+sOrderNo+"'");		
		// The queued delete repeats the same where clause, so the goods lines are removed in the
		// same way wherever the change is replayed.
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_order_goods", "删除挂单订单产品", mapThree, oConn);
		
		// 删除挂单
		sSql = "delete from pos_orders where order_no='" + sOrderNo + "'";
		// The header delete must remove exactly one row; any other count raises -600042 after the
		// goods lines have already been deleted on this connection.
		int iRet1 = DataAccess.modify(sSql, oConn);
		if (iRet1 != 1) {
			throw new JException(-600042, "删除挂单订单失败");
		}
		HashMap map=new HashMap();
		map.put("OPTYPE_NAME","DELETE");
		map.put("TableName", "pos_orders");
		map.put("WHERECONDITION", " WHERE order_no='"+sOrderNo+"'");		
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_goods_member_price", "删除挂单订单", map, oConn);
		
		ovo.set("MEM_NO", sMemNo);

	}

	/**
	 * 实现订单类型的退货
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void returnGoods(String sMethod) throws JException, SQLException {
		// 退货信息
		Row row = (Row) ivo.get("order", false, false);
		// 退货商品信息
		DataSet ds = (DataSet) ivo.get("GOODS_LIST", false, false);
		// row and ds are used without null checks, so both "order" and "GOODS_LIST" must be
		// present in the request.
		String sOrderNo = row.getString("ORDER_NO");
		System.out.println("sOrderNo===>" + sOrderNo);
		String sBackMoney = row.getString("BACK_MONEY");
		System.out.println("sBackMoney===>" + sBackMoney);
		// The quantity returned in this call; it must be numeric, because it is parsed into a
		// BigDecimal below.
		String sReturnGoodsNum = row.getString("RETURN_TOTAL_NUM");
		System.out.println("sReturnGoodsNum===>" + sReturnGoodsNum);
		String sReturnStaffId = row.getString("MEM_NO");
		String sReturnMoney = "0";
		String sZeroMoney = "0";
		// The current staff id is recorded as the importer of the stock-entry header.
		String sMemId = Keys.sCurStaffId;
		String sImpID = "";
		// All returned stock goes back to this one warehouse; both the entry header and the stock
		// update use it.
		String sWhId = "CK10001";
		// Built from the current date-time with the space replaced by a hyphen, giving RK, the
		// date, a hyphen and the time.
		String sImpNo = "RK" + DateUtil.getCurrentDateTime().replace(" ", "-");
		String sImpTime = DateUtil.getCurrentDateTime();
		BigDecimal iRawNum = BigDecimal.ZERO;
		System.out.println("AAAds.size() =>" + ds.size());
		// Starts from this call's quantity; the query below adds every earlier return, so the
		// total can be compared with the quantity bought. For example, 4 bought, 1 returned before
		// and 3 now gives 4, a full return.
		BigDecimal iReturnNum = new BigDecimal(sReturnGoodsNum);

		// 加上该订单已退货的总数量
		sSql = "select ifnull(sum(num),0) as RETURN_NUM from POS_ORDER_GOODS_RETURN where order_no='"
				+ esc(sOrderNo) + "'";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			iReturnNum = iReturnNum.add(new BigDecimal(oResultSet.getString("return_num")));
		}
		oResultSet.close();

		// 入库单添加
		if (ds.size() > 0) {
			// The next entry id is the current maximum plus one, or 0 on an empty table because of
			// ifnull(..., -1). For example, a maximum of 17 gives 18.
			sSql = " select ifnull(max(imp_id),-1)+1 from POS_WAREHOUSE_IMPORT";
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()){
				sImpID = oResultSet.getString(1);
			}
			oResultSet.close();


			Row impRow = new Row();
			impRow.put("imp_id", sImpID);
			impRow.put("wh_id", sWhId);
			impRow.put("imp_no", sImpNo);
			impRow.put("imp_time", sImpTime);
			impRow.put("importer", sMemId);
			
			// When ManagerDataControl reports status 1, control is switched on for the target
			// table before the insert; the same check precedes every DataAccess.add in this
			// method.
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1)
			{
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("pos_warehouse_import", oConn);
			}
			// The header insert must add exactly one row, or the return stops with -600037 before
			// any goods are processed.
			int iReturnCount = DataAccess.add("pos_warehouse_import", impRow, oConn);
			if (iReturnCount != 1) {
				throw new JException(-600037, "退货时新建入库单失败");
			}
			
			//更新脚本
			HashMap mapThree=new HashMap();
			mapThree.put("TableCloumns", "imp_id,wh_id,imp_no,imp_time,importer");
			mapThree.put("OPTYPE_NAME","ADD");
			mapThree.put("TableName", "pos_warehouse_import");
			// The queued where clause picks out the new header by both its id and its warehouse.
			mapThree.put("WHERECONDITION", " WHERE imp_id='"+sImpID+"' and wh_id='"+sWhId+"'");		
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_import", "退货时新建一条入库单", mapThree, oConn);
		}

		// Each goods row must carry GOODS_ID, RETURN_GOODS_NUM, UNIT and PRICE. For each one, the
		// loop writes a return record, an entry detail, the new average price and the stock
		// increase, and adds to the refund. When the list is empty, sImpID stays "" and the loop
		// does nothing.
		for (int i = 0; i < ds.size(); i++) {

			// 商品信息
			Row temp = (Row) ds.get(i);
			// 添加退货单
			Row row1 = new Row();
			row1.put("order_no", sOrderNo);
			row1.put("goods_id", temp.getString("GOODS_ID"));
			row1.put("num", temp.getString("RETURN_GOODS_NUM"));
			row1.put("unit", temp.getString("UNIT"));
			row1.put("unit_price", temp.getString("PRICE"));
			row1.put("return_time", DateUtil.getCurrentDateTime());
			row1.put("return_staff", sReturnStaffId);
			
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1)
			{
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_ORDER_GOODS_RETURN", oConn);
			}
			int iReturnCount = DataAccess.add("POS_ORDER_GOODS_RETURN", row1,
					oConn);
			System.out.println("aaaaaa=>" + iReturnCount);
			if (iReturnCount != 1) {
				throw new JException(-600038, "新建退货单出错");
			}
			//更新脚本
			HashMap mapThree=new HashMap();
			mapThree.put("TableCloumns", "order_no,goods_id,num,unit,unit_price,return_time,return_staff");
			mapThree.put("OPTYPE_NAME","ADD");
			mapThree.put("TableName", "POS_ORDER_GOODS_RETURN");
			mapThree.put("WHERECONDITION", " WHERE order_no='"+sOrderNo+"' and goods_id='"+temp.getString("GOODS_ID")+"'");		
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_import", "退货时新建退货单", mapThree, oConn);
			

			// 增加入库单明细
			String sOldCostPrice = "";
			// The cost price of the original sale line is looked up so returned stock re-enters at
			// what it cost, not at the selling price.
			sSql = "select cost_price from pos_order_goods where order_no='"
					+ esc(sOrderNo) + "' " + " and goods_id='"
					+ temp.getString("GOODS_ID") + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				sOldCostPrice = oResultSet.getString("cost_price");
			}
			Row impRow = new Row();
			impRow.put("IMP_ID", sImpID);
			impRow.put("GOODS_ID", temp.getString("GOODS_ID"));
			impRow.put("CHANGE_TYPE", "退货入库");
			impRow.put("NUM", temp.getString("RETURN_GOODS_NUM"));
			// A new batch starts with its remaining quantity equal to the quantity entered.
			impRow.put("LEAVE_NUM", temp.getString("RETURN_GOODS_NUM"));
			impRow.put("MEMO", "退货入库");
			// With no cost price on the sale line, the entry falls back to the request's PRICE.
			if (sOldCostPrice == null || sOldCostPrice.trim().equals("")) {
				impRow.put("PRICE", temp.getString("PRICE"));
			} else {
				impRow.put("PRICE", sOldCostPrice);
			}
			
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1)
			{
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("pos_warehouse_import_detail", oConn);
			}
			iReturnCount = DataAccess.add("pos_warehouse_import_detail", impRow, oConn);
			System.out.println("bbbbbb=>" + iReturnCount);
			if (iReturnCount != 1) {
				throw new JException(-600040, "退货时新建入库明细失败");
			}
			//更新脚本
			HashMap map=new HashMap();
			map.put("TableCloumns", "IMP_ID,GOODS_ID,CHANGE_TYPE,NUM,LEAVE_NUM,MEMO,PRICE");
			map.put("OPTYPE_NAME","ADD");
			map.put("TableName", "pos_warehouse_import_detail");
			map.put("WHERECONDITION", " WHERE IMP_ID='"+sImpID+"' and goods_id='"+temp.getString("GOODS_ID")+"'");		
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_warehouse_import_detail", "退货时新建入库明细", map, oConn);
			

			// 修改商品在库存中的数量,同时修改商品的库存平均价格
			ivo.set("goods_id", temp.getString("GOODS_ID"));
			ivo.set("goods_num", temp.getString("RETURN_GOODS_NUM"));
			ivo.set("buy_price", sOldCostPrice);
			String sNewAVGPrice = GoodsUtil.getGoodsAVGPrice(ivo);
			sSql = "update pos_goods set avg_price='" + sNewAVGPrice + "' "
					+ "where goods_id='" + temp.getString("GOODS_ID") + "'";
			// The update count of the average price is only logged, not checked.
			iReturnCount = DataAccess.modify(sSql, oConn);
			
			//更新脚本
			HashMap map1=new HashMap();
			map1.put("TableCloumns", "avg_price");
			map1.put("OPTYPE_NAME","EDIT");
			map1.put("TableName", "pos_goods");
			map1.put("WHERECONDITION", " WHERE goods_id='"+temp.getString("GOODS_ID")+"'");		
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_goods", "退货后，修改商品的仓库平均价格", map1, oConn);
			
			System.out.println("退货后，修改商品的仓库平均价格=>" + iReturnCount);

			sSql = "update pos_warehouse_storage set num=num+"
					+ temp.getString("RETURN_GOODS_NUM") + "  " + "where wh_id='"
					+ sWhId + "' and goods_id ='" + temp.getString("GOODS_ID")
					+ "'";

			// The stock row for this goods in the fixed warehouse must exist and match exactly
			// once; a goods with no stock row there fails the whole return with -600039.
			iReturnCount = DataAccess.modify(sSql, oConn);
			System.out.println("退货后修改商品在库存中的数量=>" + iReturnCount);
			if (iReturnCount != 1) {
				throw new JException(-600039, "退货时同步库存商品数量失败");
			}
			
			//更新脚本
			HashMap mapone=new HashMap();
			mapone.put("TableCloumns", "num");
			mapone.put("OPTYPE_NAME","EDIT");
			mapone.put("TableName", "pos_warehouse_storage");
			mapone.put("WHERECONDITION", " WHERE wh_id='"+sWhId+"' and goods_id='"+temp.getString("GOODS_ID")+"'");		
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_warehouse_storage", "退货时同步库存商品数量", mapone, oConn);
			
			// The refund builds up as a double held in a string. For example, a running "0" plus 2
			// × 3.5 gives "7.0".
			sReturnMoney = Double.parseDouble(sReturnMoney)
					+ Double.parseDouble(temp.getString("RETURN_GOODS_NUM"))
					* Double.parseDouble(temp.getString("PRICE")) + "";

		}

		// 计算退货总金额
		sSql = "select ifnull(tab2.ZERO_MONEY,0) as ZERO_MONEY, ifnull(sum(tab1.num),0) as GOODS_NUM from pos_order_goods tab1 join pos_orders tab2 on tab1.order_no =tab2.order_no where tab1.order_no='"
				+ esc(sOrderNo) + "'";
		// ifnull keeps both values numeric, so the BigDecimal and Double parsing below works when
		// the order has no zero amount.
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			iRawNum = new BigDecimal(oResultSet.getString("goods_num"));
			sZeroMoney = oResultSet.getString("zero_money");
		}
		oResultSet.close();
		// 退货数量和购买数量一致时，扣除抹零金额
		if (iRawNum.compareTo(iReturnNum) == 0) {
			sReturnMoney = BigDecimal
					.valueOf(Double.parseDouble(sReturnMoney))
					.subtract(
							BigDecimal.valueOf(Double.parseDouble(sZeroMoney)))
					.setScale(2, BigDecimal.ROUND_HALF_UP)
					+ "";
		}

		// Rounding half-up to two decimals applies in every case, including when nothing was
		// deducted above.
		sReturnMoney = BigDecimal.valueOf(Double.parseDouble(sReturnMoney))
				.setScale(2, BigDecimal.ROUND_HALF_UP)
				+ "";

		// RETURN_MONEY is increased rather than replaced, so repeated partial returns add up;
		// exactly one order row must be updated, or the call fails with -600041.
		sSql = "update POS_ORDERS set RETURN_MONEY=RETURN_MONEY+"
				+ sReturnMoney + "  " + "where ORDER_NO='" + esc(sOrderNo) + "'";
		int iRet = DataAccess.modify(sSql, oConn);
		if (iRet != 1) {
			throw new JException(-600041, "退货后更新原订单的退货金额失败");
		}
		// 更新脚本
		HashMap mapone=new HashMap();
		mapone.put("TableCloumns", "RETURN_MONEY");
		mapone.put("OPTYPE_NAME","EDIT");
		mapone.put("TableName", "POS_ORDERS");
		mapone.put("WHERECONDITION", " WHERE ORDER_NO='"+sOrderNo+"'");		
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_warehouse_storage", "退货时同步库存商品数量", mapone, oConn);

	}
   /**
    * 挂单：先调用结算服务，再将订单状态设置为挂单
    * @param sMethod
    * @throws JException
    * @throws SQLException
    */
	public void restOrder(String sMethod) throws JException, SQLException {
		// The "order" row must be present; only its ORDER_NO is used here, and the whole request
		// goes on to settlement.
		Row oOrderBaseInfo = (Row) ivo.get("order", false, false);
    	LogUtil.println("11111111::::::::::::::::::::::::::"+oOrderBaseInfo);
		String sOrderNo = oOrderBaseInfo.getString("ORDER_NO");
		//调用后台的结算服务
		IVO ivo2=new IVO();
    	// The copy runs the accountOrder service on the same connection, so the settlement and the
    	// status change below share this connection. Settlement must finish before the status is
    	// set to 2.
    	ivo2.copy(ivo);
    	ivo2.setConnection(oConn);
    	ivo2.sService="accountOrder";
    	ServiceAction.execute(ivo2);
      //将订单的状态更新为2（挂单状态）
      sSql = "update pos_orders set order_status =2 where order_no='"+sOrderNo+"'";
      // The update count is not checked, so a missing order number is not reported.
      DataAccess.modify(sSql, oConn);
      //更新操作，更新脚本
      HashMap mapone=new HashMap();
	  mapone.put("TableCloumns", "order_status");
	  mapone.put("OPTYPE_NAME","EDIT");
	  mapone.put("TableName", "pos_orders");
	  mapone.put("WHERECONDITION", " WHERE order_no='"+sOrderNo+"'");		
	  DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_orders", "订单设置为挂单的状态(status=2)", mapone, oConn);
	}

	/**
	 * 查询订单信息 按订单号查询 1.查询挂单时，按照桌号查询 2.查询挂单
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryOrder(String sMethod) throws JException, SQLException {
		// The action string picks one of five query branches; any other value leaves ovo
		// untouched.
		String sAction = ivo.getString("action", false, "动作参数");
		String sOrderNo = "";
		String sOrderMemo = "";
		System.out.println("................." + sAction);
		if (sAction.equals("querySingle")) {
			sOrderNo = esc(ivo.getString("order_no", false, "订单编号"));
			sSql = " select tab1.*,tab2.num as NUM from pos_orders tab1 \n"
					+ " left join   (    select order_no , sum(num) as num from POS_ORDER_GOODS_RETURN pr group by pr.order_no \n"
					+ " ) as  tab2 on tab1.order_no = tab2.order_no \n"
					+ " where tab1.order_status=4  and tab1.order_no='"
					+ sOrderNo + "'\n";

			// Only settled orders (status 4) are returned, each with its total returned quantity
			// from the grouped return table.
			oResultSet = DataAccess.query(sSql, oConn); // 订单号存在并且订单已结算

			DataSet ds = new DataSet();
			Row row = new Row();
			while (oResultSet.next()) {
				row = new Row();
				row.put("ORDER_NO", oResultSet.getString("order_no"));
				row.put("MEM_NO", oResultSet.getString("mem_id"));
				row.put("ORDER_MONEY", oResultSet.getString("order_money"));
				row.put("CLOSE_MONEY", oResultSet.getString("close_money"));
				row.put("REBATE_MOENY", oResultSet.getString("rebate_money"));
				row.put("ORDER_TIME", oResultSet.getString("order_time"));
				row.put("ORDER_STATUS", oResultSet.getString("order_status"));
				row.put("TABLE_NO", oResultSet.getString("TABLE_NO"));
				row.put("PAY_TYPE", oResultSet.getString("pay_type"));
				row.put("PRINTS", oResultSet.getString("PRINTS"));
				row.put("MEMO", oResultSet.getString("MEMO"));
				row.put("GIVE_TICKET",
						oResultSet.getString("GIVE_TICKET") == null ? "0"
								: oResultSet.getString("GIVE_TICKET"));
				row.put("RETURN",
						oResultSet.getString("num") == null ? "0"
								: oResultSet.getString("num"));
				row.put("GIVE_MONEY", oResultSet.getString("give_money"));
				ds.add(row);
			}

			System.out.println("ds.size" + ds.size());
			// flag "1" with the rows when anything matched, "0" otherwise; the same convention
			// holds in every branch.
			if (ds.size() > 0) {

				ovo.set("flag", "1");
				ovo.set("orders", ds);
			} else {

				ovo.set("flag", "0");

			}
			oResultSet.close();

		} else if (sAction.equals("queryOrderByTableNo")) {
			String tabNo = ivo.getString("TABLE_NO", true, "桌号");
			// Defaults to status 1. The value is parsed as an integer, so a non-numeric status
			// throws NumberFormatException.
			String sStatus = ivo.getString("ORDER_STATUS", "1");
			sSql = " select * from  POS_ORDERS where TABLE_NO='" + esc(tabNo)
					+ "' and ORDER_STATUS=" + Integer.parseInt(sStatus.trim());
			oResultSet = DataAccess.query(sSql, oConn);

			DataSet ds = new DataSet();
			Row row = new Row();
			while (oResultSet.next()) {
				row = new Row();
				row.put("ORDER_NO", oResultSet.getString("order_no"));
				row.put("MEM_NO", oResultSet.getString("mem_id"));
				row.put("ORDER_MONEY", oResultSet.getString("order_money"));
				row.put("CLOSE_MONEY", oResultSet.getString("close_money"));
				row.put("REBATE_MOENY", oResultSet.getString("rebate_money"));
				row.put("ORDER_TIME", oResultSet.getString("order_time"));
				row.put("ORDER_STATUS", oResultSet.getString("order_status"));
				row.put("PAY_TYPE", oResultSet.getString("pay_type"));
				row.put("GIVE_MONEY", oResultSet.getString("give_money"));
				
				//订单信息《包含了 位置：三号  加上 memo的备注 比如 不要辣椒》
				sOrderMemo="";
				String sTableNo = oResultSet.getString("TABLE_NO");
				String sMemo = oResultSet.getString("MEMO");
				if(sTableNo!=null)
					sOrderMemo="位置："+sTableNo;
				if(sMemo!=null)
				{
					sOrderMemo+="，"+sMemo;
				}
				row.put("ORDER_MEMO", sOrderMemo);
				
				row.put("MEMO", sMemo);
				row.put("TABLE_NO", sTableNo);
				ds.add(row);
			}
			if (ds.size() > 0) {
				ovo.set("flag", "1");
				ovo.set("orders", ds);
			} else {

				ovo.set("flag", "0");
			}
			LogUtil.println(ds);
			oResultSet.close();
		} else if (sAction.equals("getRestOrders")) { // 按状态查找订单 2表示挂单

			// No default here, so ORDER_STATUS must be supplied and numeric for parseInt.
			String sSate = ivo.getString("ORDER_STATUS");

			sSql = "select * from POS_ORDERS where order_status=" + Integer.parseInt(sSate.trim());
			oResultSet = DataAccess.query(sSql, oConn);

			DataSet ds = new DataSet();
			Row row = new Row();
			while (oResultSet.next()) {
				row = new Row();
				row.put("ORDER_NO", oResultSet.getString("order_no"));
				row.put("MEM_NO", oResultSet.getString("mem_id"));
				row.put("ORDER_MONEY", oResultSet.getString("order_money"));
				row.put("CLOSE_MONEY", oResultSet.getString("close_money"));
				row.put("REBATE_MOENY", oResultSet.getString("rebate_money"));
				row.put("ORDER_TIME", oResultSet.getString("order_time"));
				row.put("ORDER_STATUS", oResultSet.getString("order_status"));
				row.put("PAY_TYPE", oResultSet.getString("pay_type"));
				row.put("PRINTS", oResultSet.getString("PRINTS"));
				row.put("GIVE_MONEY", oResultSet.getString("give_money"));
				
				sOrderMemo="";
				String sTableNo = oResultSet.getString("TABLE_NO");
				String sMemo = oResultSet.getString("MEMO");
				if(sTableNo!=null)
					sOrderMemo="位置："+sTableNo;
				if(sMemo!=null)
				{
					sOrderMemo+="，"+sMemo;
				}
				row.put("ORDER_MEMO", sOrderMemo);
				row.put("MEMO", sMemo);
				row.put("TABLE_NO", sTableNo);
				
				ds.add(row);
			}
			if (ds.size() > 0) {
				ovo.set("flag", "1");
				ovo.set("orders", ds);
			} else {

				ovo.set("flag", "0");
			}
			LogUtil.println(ds);
			oResultSet.close();
		} else if (sAction.equals("getOrderGoods")) {

			sOrderNo = ivo.getString("ORDER_NO", true, "订单编号");

			sSql = "select tab1.GOODS_ID, tab2.GOODS_NAME,tab1.ORDER_NO ,"
					+ "tab1.NUM,tab3.NUM as invent_num, tab1.UNIT,tab1.UNIT_PRICE,"
					+ "tab1.goods_attr,tab1.outer_goods,tab1.REBATE_PRICE,tab1.STATUS "
					+ "from POS_ORDER_GOODS tab1 join POS_GOODS tab2 on tab1.goods_id=tab2.goods_id  "
					+ "left join POS_WAREHOUSE_STORAGE  tab3  on tab2.goods_id =tab3.goods_id  where tab1.order_no='"
					+ sOrderNo + "'";
			// The left join on stock repeats an order line once for each matching stock row of
			// that goods.
			oResultSet = DataAccess.query(sSql, oConn);

			DataSet ds = new DataSet();
			Row row = new Row();
			while (oResultSet.next()) {

				row = new Row();
				row.put("GOODS_ID", oResultSet.getString("goods_id"));
				row.put("GOODS_NAME", oResultSet.getString("goods_name"));
				row.put("ORDER_NO", oResultSet.getString("order_no"));
				row.put("GOODS_NUM",
						NumberUtil.getNumWithoutEndZero(oResultSet
								.getDouble("num")));
				row.put("NUM", NumberUtil.getNumWithoutEndZero(oResultSet
						.getDouble("invent_num")));
				row.put("UNIT", oResultSet.getString("unit"));
				row.put("PRICE", oResultSet.getString("unit_price"));
				row.put("GOODS_FAVORABLE", oResultSet.getString("rebate_price"));
				// GOODS_FAVORABLE and member_price both carry the line's rebate_price.
				row.put("member_price", oResultSet.getString("rebate_price"));
				row.put("STATUS", oResultSet.getString("status"));
				row.put("goods_attr", oResultSet.getString("goods_attr")); // 商品属性
				row.put("outer_goods", oResultSet.getString("outer_goods")); // 套餐列表
				ds.add(row);
			}
			oResultSet.close();
			if (ds.size() > 0) {
				ovo.set("flag", "1");
				LogUtil.println(ds);
				ovo.set("goods", ds);
			} else {

				ovo.set("flag", "0");
			}
			oResultSet.close();

		} else if (sAction.equals("queryAccoutOrders")) { // 对账流水查询订单
			// 收银员职位及编号
			String staff_position = ivo.getString("staff_position", "");
			String staff_id = ivo.getString("staff_id", "");
			// 添加分页
			String sPageNum = ivo.getString("page", "1");
			String sPageSize = ivo.getString("num", "30");
			// Pages are 1-based. For example, page 3 with 30 per page gives an offset of 60, so
			// the query ends with "limit 60 ,30".
			int iBegin = (Integer.parseInt(sPageNum) - 1)
					* Integer.parseInt(sPageSize);
			// 时间筛选
			String sOrderTimeFrom = ivo.getString("START_DATE", "");
			String sOrderTimeTo = ivo.getString("END_DATE", "");

			sSql = " select tab1.*,tab2.num from pos_orders tab1  "
					+ " \n left join  (  select order_no , sum(num)  as NUM  from   POS_ORDER_GOODS_RETURN  pr  group by pr.order_no \n"
					+ " ) as  tab2 on tab1.order_no = tab2.order_no \n"
					+ " where tab1.order_status=4 and tab1.is_test=0 \n";
			if (!staff_position.equals("店长")) {
				sSql += "\n and tab1.staff_id = '" + esc(staff_id) + "'";
			}
			if (!sOrderTimeFrom.equals("")) {
				// The date bounds are widened to whole days by adding 00:00:00 and 23:59:59.
				sSql += "\n and tab1.order_time>='" + esc(sOrderTimeFrom)
						+ " 00:00:00'"; 
			}
			if (!sOrderTimeTo.equals("")) {
				sSql += "\n and tab1.order_time<='" + esc(sOrderTimeTo)
						+ " 23:59:59'"; 
			}

			sSql += "\n order by tab1.order_time  desc  limit " + iBegin
					+ " ," + sPageSize;
			
			System.out.println("sSql:-----"+sSql);

			oResultSet = DataAccess.query(sSql, oConn);
			DataSet ds = new DataSet();
			Row row = new Row();
			String time = "";
			DataSet dataSet = null;
			// 定义日期格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			while (oResultSet.next()) {
				row = new Row();
				String order_time = oResultSet.getString("order_time");
				row.put("ORDER_NO", oResultSet.getString("order_no"));
				row.put("MEM_NO", oResultSet.getString("mem_id"));
				row.put("ORDER_MONEY", oResultSet.getString("order_money"));
				row.put("CLOSE_MONEY", oResultSet.getString("close_money"));
				row.put("REBATE_MOENY", oResultSet.getString("rebate_money"));
				row.put("ORDER_TIME", order_time);
				row.put("ORDER_STATUS", oResultSet.getString("order_status"));
				row.put("PAY_TYPE", oResultSet.getString("pay_type"));
				row.put("GIVE_TICKET",
						oResultSet.getString("give_ticket") == null ? "0"
								: oResultSet.getString("give_ticket"));
				row.put("RETURN",
						oResultSet.getString("num") == null ? "0"
								: NumberUtil.getNumWithoutEndZero(oResultSet
										.getDouble("num")));
				row.put("GIVE_MONEY", oResultSet.getString("give_money"));

				try {
					// 将字符串转为日期
					Date date = sdf.parse(order_time);
					// 将日期转为字符串
					String d = sdf.format(date);
					// Rows arrive newest first, and consecutive rows with the same day go into one
					// inner DataSet, so orders become a list of per-day lists. For example, two
					// orders on one day followed by one on the previous day give groups of two and
					// one.
					if (time.equals("")) {
						time = d;
						// 创建临时存放同一日期内数据的容器
						if (dataSet == null) {
							dataSet = new DataSet();
						}
						dataSet.add(row);
					} else {
						if (time.equals(d)) {
							dataSet.add(row);
						} else {
							ds.add(dataSet);
							// 开始新的日期统计
							time = d;
							dataSet = new DataSet();
							dataSet.add(row);
						}
					}

				} catch (ParseException e) {

					// A row whose time cannot be parsed is logged and left out of every group.
					e.printStackTrace();
				}
			}
			// The last day's group is never closed inside the loop, so it is added here.
			if (dataSet != null) {
				ds.add(dataSet);
			}
			if (ds.size() > 0) {
				ovo.set("flag", "1");
				ovo.set("orders", ds);
			} else {
				ovo.set("flag", "0");
			}
			oResultSet.close();

		}
	}

	/**
	 * 查询指定订单已退货的商品
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getReturnGoods(String sMethod) throws JException, SQLException {
		// 获取退货的订单号
		String sOrderNo = ivo.getString("ORDER_NO", true, "订单编号");

		// Returned quantities are summed per goods; the name comes from a left join, so a goods
		// missing from POS_GOODS still appears with a null name.
		sSql = "select sum(tab1.num) as NUM ,tab1.goods_id,tab1.unit_price,tab2.GOODS_NAME from pos_order_goods_return tab1 "
				+ "left join POS_GOODS tab2 on tab1.goods_id=tab2.GOODS_ID where order_no='"
				+ sOrderNo + "' group by tab1.goods_id";
		System.out.println(sSql);
		oResultSet = DataAccess.query(sSql, oConn);
		DataSet ds = new DataSet();
		while (oResultSet.next()) {
			Row row = new Row();
			row.put("goods_id", oResultSet.getString("goods_id"));
			row.put("num", oResultSet.getString("num"));
			row.put("unit_price", oResultSet.getString("unit_price"));
			row.put("goods_name", oResultSet.getString("goods_name"));
			ds.add(row);
		}
		oResultSet.close();
		// Always set, even when empty; unlike queryOrder, no flag is sent.
		ovo.set("returnGoods", ds);

	}

	/**
	 * 按订单号修改订单状态
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void editOrderByNo(String sMethod) throws JException, SQLException {
		// 订单号
		String sOrderNo = ivo.getString("ORDER_NO", true, "订单编号");
		String sStatus = ivo.getString("ORDER_STATUS", true, "状态不能为空");
		Row row = new Row();
		row.put("ORDER_STATUS", sStatus);
		// Writes the given status to the order matching the order number, which has its quotes
		// doubled; the number of rows changed is not checked.
		DataAccess.edit("POS_ORDERS", " ORDER_NO='" + esc(sOrderNo) + "'", row, oConn);

	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b; null is returned unchanged.
	 */
	private static String esc(String s) {
		return s == null ? null : s.replace("'", "''");
	}
}
