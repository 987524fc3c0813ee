/*
 * Wraps the order-related server calls of the point-of-sale client. Each public method names a
 * service with getUoi, fills its parameters with set, and sends it with getUoo. The reply becomes
 * a status string, a Row, an Order, or lists of Orders or Goods. A non-negative iCode counts as
 * success everywhere except queryOrderTotal, which needs a strictly positive code. Most query
 * methods also require a reply flag of "1" and a present data set before BeanRowUtils maps each
 * Row to a bean, and several calls read the current user from LoginApi.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.BeanRowUtils;

import java.util.ArrayList;

public class OrderApi extends BaseApi {

	/**
	 * Shared converter that the query methods use to turn reply rows into Order and Goods objects.
	 */
	private BeanRowUtils utils;

	public OrderApi() {
		this.utils = new BeanRowUtils();
	}

	// 確認
	public Uoo balanceAccounts(Order order, double getMoney) {
		// Writes the received money and the current user id into the caller's Order before it is
		// converted, so the caller's object keeps these values after the call.
		order.setOrder_give_money(getMoney);
		order.setUserId(LoginApi.getLoginUser().getUser_id());
		return getOrderUoo(order, "accountOrder");
	}

	/**
	 * Returns "success" for a non-negative iCode, otherwise the code and message joined by a
	 * colon, e.g. iCode -3 with message "x" gives "-3:x".
	 */
	public String jiesuanOder(Order order, boolean isTest) { // 结算订单成功

		// The whole settlement is sent as a single Row under the "order" key, with flat upper-case
		// column names.
		Uoi uoi = getUoi("updateAccountOrder");
		Row row = new Row();
		// The boolean is sent as an integer 1 or 0, not as true/false.
		if (isTest) {
			row.put("IS_TEST", 1);
		} else {
			row.put("IS_TEST", 0);
		}
		// The order number column is filled from the bean's order_id.
		row.put("ORDER_NO", order.getOrder_id());
		// 设置订单状态
		row.put("ORDER_STATUS", order.getOrder_state());
		// 优惠金额
		row.put("REBATE_MOENY", String.valueOf(order.getOrder_favorable()));
		// 总条数
		row.put("TOTAL_GOODS_NUM", Double.valueOf(order.getGoods_count()));
		// 订单实费
		row.put("ORDER_MONEY", String.valueOf(order.getOrder_total_account()));
		// 支付方式
		row.put("PAY_TYPE", order.getPay_type());
		// 获取员工ID
		row.put("STAFF_ID", LoginApi.getLoginUser().getUser_id());
		// 获取会员ID
		row.put("MEM_ID", order.getMember_id());
		// 设置现金金额
		row.put("GIVE_MONEY", String.valueOf(order.getXianjin()));
		// 保证金金额
		row.put("BOND_MONEY",
				String.valueOf(order.getXianjin_account()));
		// PRINTS is passed through unconverted, while most money fields around it are turned into
		// strings with String.valueOf.
		row.put("PRINTS", order.getPrints());
		// 结账金额
		row.put("CLOSE_MONEY",
				String.valueOf(order.getOrder_real_account()));
		// 抹零金额
		row.put("MOLING_MONEY", String.valueOf(order.getMoling_money()));

		row.put("ORDER_MEMO", order.getMemo());

		// Concatenating with an empty string sends the rebate as text, matching the other money
		// columns.
		row.put("ORDER_REBATE", order.getTotleFavorite() + "");

		row.put("ORDER_TIME", order.getOrder_time());
		set(uoi, "order", row);
		Uoo uoo = getUoo(uoi);

		if (uoo.iCode >= 0) {
			return "success";
		} else {
			return uoo.iCode + ":" + uoo.sMsg;
		}
	}


	
	/**
	 * 升级订单：开票|小费
	 */
	public void finishOder(String ORDER_NO, String GIVE_TICKET, String tipMoney) {
		// Ticket flag and optional tip go to updateOrderTicket; the reply is obtained but not
		// read, so this method returns nothing about the outcome.
		Uoi uoi = getUoi("updateOrderTicket");
		set(uoi, "ORDER_NO", ORDER_NO);
		set(uoi, "GIVE_TICKET", GIVE_TICKET);
		// The tip parameter is sent only when tipMoney is non-null; a null tip leaves the key out
		// of the request entirely.
		if (tipMoney != null) {
			set(uoi, "tip_moeny", tipMoney);
		}
		Uoo uoo = getUoo(uoi);
	}

	public String editOrderByNo(String order_id, String NewStatus) {
		// Stays "fail" unless the server returns a non-negative iCode.
		String result = "fail";
		Uoi uoi = getUoi("editOrderByNo");
		set(uoi, "ORDER_NO", order_id);
		set(uoi, "ORDER_STATUS", NewStatus);
		Uoo uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			result = "success";
		}
		return result;
	}

	public Row deleteorder(String order_No) {
		// The result Row always has a "result" key; on success it also carries MEM_NO from the
		// reply, and on failure it carries errorMsg from sMsg.
		Row row = new Row();
		Uoi uoi = getUoi("deleteRestOrder");
		set(uoi, "ORDER_NO", order_No);
		Uoo uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			row.put("result", "success");
			row.put("MEM_NO", getString(uoo, "MEM_NO"));
		} else {
			row.put("result", "fail");
			row.put("errorMsg", uoo.sMsg);
		}
		return row;
	}

	public Order getMemerAccountInfo(String ORDER_NO, String MEM_NO) {
		Order order = null;
		Row row;
		Uoi uoi = getUoi("getMemberOrderPrice");
		set(uoi, "ORDER_NO", ORDER_NO);
		set(uoi, "MEM_NO", MEM_NO);
		Uoo uoo = getUoo(uoi);
		// On success the "orders" data set is stored in the order row under GOODS_LIST before
		// conversion, so the goods end up inside the same Order; on failure a blank Order is
		// returned, never null.
		if (uoo.iCode >= 0) {
			row = getRow(uoo, "order");
			row.put("GOODS_LIST", getDataSet(uoo, "orders"));
			order = utils.getOrderFromRow(row);
		} else {
			order = new Order();
		}
		return order;
	}

	public String returnGoods(Order order, String MEM_NO) {
		String reString = "";
		// Sets the member on the caller's Order so getOrderUoo sends it both inside the order row
		// and as MEM_ID.
		order.setMember_id(MEM_NO);
		Uoo uoo = getOrderUoo(order, "returnGoods");
		if (uoo.iCode >= 0) {
			reString = "success";
		} else {
			reString = uoo.sMsg;
		}
		return reString;
	}

	/**
	 * 返货Order的公共部分封装
	 * 
	 * @param order
	 * @param action
	 * @return
	 */
	private Uoo getOrderUoo(Order order, String action) {
		// Builds its own BeanRowUtils instead of using the field. The request gets the order row,
		// the goods data set and three top-level keys, so the server receives the order number and
		// member id twice.
		BeanRowUtils utils = new BeanRowUtils();
		Row row = utils.getRowFromOrder(order);
		DataSet goodsList = utils.getGoodsDateSetFromGoodsList(order
				.getOrder_goodList());
		Uoi uoi = getUoi(action);
		set(uoi, "order", row);
		set(uoi, "GOODS_LIST", goodsList);
		set(uoi, "ORDER_NO", order.getOrder_id());
		set(uoi, "MEM_ID", order.getMember_id());
		set(uoi, "RETURN_TOTAL_NUM", order.getOrder_goods_return_num());
		return getUoo(uoi);
	}

	public String restingOrder(Order order) {
		String reString = "";
		// Forces state "2" on the caller's Order before sending, so the row sent with restOrder
		// carries that state.
		order.setOrder_state("2");
		Uoo uoo = getOrderUoo(order, "restOrder");
		if (uoo.iCode >= 0) {
			reString = "success";
		} else {
			reString = uoo.sMsg;
		}
		return reString;
	}

	/**
	 * 获取所有当前休息中的Order集合
	 * 
	 * @return ArrayList<Order>
	 */
	public ArrayList<Order> getRestingOrder(String order_status) {
		Uoo uoo;
		Row row;
		ArrayList<Order> list;
		Uoi uoi = getUoi("queryOrder");
		set(uoi, "action", "getRestOrders");
		set(uoi, "ORDER_STATUS", order_status);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			DataSet dataSet = getDataSet(uoo, "orders");
			String flag = getString(uoo, "flag");
			// Returns null on a flag other than "1" or a missing data set; an empty data set still
			// yields an empty list.
			if (!flag.equals("1") || dataSet == null) {
				return null;
			}
			list = new ArrayList<Order>();
			int size = dataSet.size();
			for (int i = 0; i < size; i++) {
				row = (Row) dataSet.get(i);
				list.add(utils.getOrderFromRow(row));
			}
			return list;
		} else {
			return null;
		}
	}
	// 获取要返货的商品
	public Order getReturnGoods(String order_id) {
		Order mOrder = null;
		ArrayList<Goods> goods;
		Uoi uoi = getUoi("getReturnAbleGoods");
		set(uoi, "ORDER_NO", order_id);
		Uoo uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			String flag = getString(uoo, "flag");
			DataSet orders = getDataSet(uoo, "orders");
			// Unlike the list queries, an empty result also returns null here, so callers get
			// either null or an Order holding at least one Goods.
			if (!flag.equals("1") || orders == null || orders.size() <= 0) {
				return mOrder;
			}
			mOrder = new Order();
			goods = new ArrayList<Goods>();
			mOrder.setOrder_id(order_id);
			// _ZERO_MONEY is parsed with Double.valueOf, which throws NumberFormatException if the
			// text is not numeric.
			mOrder.setMoling_money(Double.valueOf(getString(uoo, "_ZERO_MONEY")));
			for (int i = 0; i < orders.size(); i++) {
				Row row = (Row) orders.get(i);
				goods.add(utils.getGoodsFromRow(row));
			}
			mOrder.setOrder_goodList(goods);
		} else {
			return mOrder;
		}
		return mOrder;
	}
	/**
	 * 获取交易查询所需要的Order集合
	 * 
	 * @param order_id
	 *            订单号，为空时查询全部
	 * @return ArrayList<Order>
	 */
	public ArrayList<Order> getOrderListFromTradeSearch(String order_id) {
		Uoo uoo;
		Row row;
		ArrayList<Order> list;
		Uoi uoi = getUoi("queryOrder");
		// Only the exact empty string selects the all-orders query for the current staff. A null
		// order_id falls to the single-order branch, since "".equals(null) is false.
		if ("".equals(order_id)) {
			set(uoi, "action", "queryAccoutOrders");
			set(uoi, "staff_position", LoginApi.getLoginUser()
					.getUser_position());
			set(uoi, "staff_id", LoginApi.getLoginUser().getUser_id());
		} else {
			set(uoi, "ORDER_NO", order_id);
			set(uoi, "action", "querySingle");
		}
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			String flag = getString(uoo, "flag");
			DataSet orders = getDataSet(uoo, "orders");
			if (!flag.equals("1") || orders == null) {
				return null;
			}
			list = new ArrayList<Order>();
			for (int i = 0; i < orders.size(); i++) {
				row = (Row) orders.get(i);
				list.add(utils.getOrderFromRow(row));
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * 获取当前点餐所需要的Order集合
	 * 
	 * @param tableNo
	 *            台码
	 * @param orderStatus
	 *            订单状态
	 * @return ArrayList<Order>
	 */
	public ArrayList<Order> getOrderListByTable(String tableNo,
			String orderStatus) {
		Uoo uoo;
		Row row;
		ArrayList<Order> list;
		Uoi uoi = getUoi("queryOrder");
		set(uoi, "action", "queryOrderByTableNo");
		set(uoi, "TABLE_NO", tableNo);
		set(uoi, "ORDER_STATUS", orderStatus);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			String flag = getString(uoo, "flag");
			DataSet orders = getDataSet(uoo, "orders");
			if (!flag.equals("1") || orders == null) {
				return null;
			}
			list = new ArrayList<Order>();
			for (int i = 0; i < orders.size(); i++) {
				row = (Row) orders.get(i);
				list.add(utils.getOrderFromRow(row));
			}
			return list;
		} else {

			return null;
		}
	}

	/**
	 * 获取全部订单
	 * 
	 * @param pageIndex
	 *            页码
	 * @return ArrayList<ArrayList<Order>>
	 */
	public ArrayList<ArrayList<Order>> getAllOrderList(int pageIndex) {
		Uoo uoo;
		Row row;
		// Paged result: the server's "orders" data set holds one list of rows per group, and each
		// group becomes an inner ArrayList of Orders.
		ArrayList<ArrayList<Order>> orderList = new ArrayList<ArrayList<Order>>();
		Uoi uoi = getUoi("queryOrder");
		set(uoi, "action", "queryAccoutOrders");
		set(uoi, "staff_position", LoginApi.getLoginUser().getUser_position());
		set(uoi, "staff_id", LoginApi.getLoginUser().getUser_id());
		set(uoi, "page", String.valueOf(pageIndex));
		set(uoi, "num", "30");
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			String flag = getString(uoo, "flag");
			DataSet DataSet = getDataSet(uoo, "orders");
			if (!flag.equals("1") || DataSet == null || DataSet.size() <= 0) {
				return null;
			}
			for (int i = 0; i < DataSet.size(); i++) {
				// Each element is cast to a list of Rows. Null or empty groups are skipped, so the
				// outer list can be shorter than the data set and can even be empty.
				ArrayList<Row> orders = (ArrayList<Row>) DataSet.get(i);
				ArrayList<Order> olist = new ArrayList<Order>();
				if (orders != null && orders.size() > 0) {
					for (int j = 0; j < orders.size(); j++) {
						row = orders.get(j);
						olist.add(utils.getOrderFromRow(row));
					}
					orderList.add(olist);
				}
			}
			return orderList;
		} else {

			return null;
		}
	}

	/**
	 * 获取订单的商品集合
	 * 
	 * @return ArrayList<Goods>
	 */
	public ArrayList<Goods> getOrderGoods(String order_no) {
		Uoo uoo;
		Row row;
		ArrayList<Goods> list;
		Uoi uoi = getUoi("queryOrder");
		set(uoi, "action", "getOrderGoods");
		set(uoi, "ORDER_NO", order_no);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			DataSet dataSet = getDataSet(uoo, "goods");
			String flag = getString(uoo, "flag");
			// Comparing with "1".equals tolerates a null flag, which here simply returns null.
			if (!"1".equals(flag) || dataSet == null) {
				return null;
			}
			list = new ArrayList<Goods>();
			int size = dataSet.size();
			for (int i = 0; i < size; i++) {
				row = (Row) dataSet.get(i);
				list.add(utils.getGoodsFromRow(row));
			}
			return list;
		} else {

			return null;
		}
	}

	/**
	 * 获取一个订单已经返货的商品
	 * 
	 * @return ArrayList<Goods>
	 */
	public ArrayList<Goods> getOrderReturnGoods(String order_no) {
		Uoo uoo;
		Row row;
		Goods goods;
		// The list is created up front, so this method returns an empty list on failure or no
		// data, never null.
		ArrayList<Goods> list = new ArrayList<Goods>();
		Uoi uoi = getUoi("getReturnGoods");
		set(uoi, "ORDER_NO", order_no);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			DataSet dataSet = getDataSet(uoo, "returnGoods");
			if (dataSet == null || dataSet.size() <= 0) {
				return list;
			}
			for (int i = 0; i < dataSet.size(); i++) {
				row = (Row) dataSet.get(i);
				goods = new Goods();
				// Fields are read by lower-case keys and numeric text is converted through
				// BeanRowUtils helpers.
				goods.setGoods_id(row.getString("goods_id"));
				goods.setGoods_name(row.getString("goods_name"));
				goods.setGoods_price(BeanRowUtils.getDouble(row
						.getString("unit_price")));
				// The same "num" column fills both the ordered count and the goods count.
				goods.setOrder_goods_num(BeanRowUtils.getInt(row
						.getString("num")));
				goods.setGoods_num(BeanRowUtils.getInt(row
						.getString("num")));
				list.add(goods);
			}
			return list;
		} else {

			return list;
		}
	}

	/**
	 * 获取所有待返商品
	 * 
	 * @param order_no
	 * @return ArrayList<Goods>
	 */
	public ArrayList<Goods> getOrderGoodsReturn(String order_no) {
		Uoo uoo;
		Row row;
		ArrayList<Goods> list;
		// Uses the same getReturnAbleGoods service as getReturnGoods but adds action getOrderGoods
		// and reads the "goods" key instead of "orders".
		Uoi uoi = getUoi("getReturnAbleGoods");
		set(uoi, "action", "getOrderGoods");
		set(uoi, "ORDER_NO", order_no);
		uoo = getUoo(uoi);
		if (uoo.iCode >= 0) {
			DataSet dataSet = getDataSet(uoo, "goods");
			String flag = getString(uoo, "flag");
			if (!"1".equals(flag) || dataSet == null) {
				return null;
			}
			list = new ArrayList<Goods>();
			int size = dataSet.size();
			for (int i = 0; i < size; i++) {
				row = (Row) dataSet.get(i);
				list.add(utils.getGoodsFromRow(row));
			}
			return list;
		} else {

			return null;
		}
	}

	// 请求服务器，获取已有的订单数量
	public int queryOrderTotal(String orderTime) {
		Uoo uoo;
		Uoi uoi = getUoi("queryOrderTotal");
		set(uoi, "ORDER_TIME", orderTime);
		uoo = getUoo(uoi);
		int totalnum = 0;
		// Needs iCode strictly above zero; a zero code, a parse failure or a JException leaves the
		// count at 0 after printing the stack trace.
		if (uoo.iCode > 0) {
			try {
				totalnum = Integer.parseInt(uoo.getString("TOTALNUM"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JException e) {
				e.printStackTrace();
			}

		}
		return totalnum;

	}

}
