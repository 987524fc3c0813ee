/*
 * Converts point-of-sale entity beans (goods, orders, members, staff, goods types, inventory
 * items, checks, shift handovers) to and from key-value Row objects. Row builders copy getters
 * into fixed column keys, mostly as strings via String.valueOf. Bean builders read the same keys
 * back and parse numbers through getDouble and getInt, which give 0 for null or empty text.
 * getOrderFromRow nests the goods conversion by reading a DataSet under GOODS_LIST, and
 * getGoodsDateSetFromGoodsList runs getRowFromGoods over a whole list. The class holds no fields,
 * so calls need no order, but the order and handover rows take the staff id from the current login
 * rather than from the bean.
 */
package com.elvomex.ezmpos.utils;

import android.text.TextUtils;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.bean.CheckDetailGoods;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.HanddutyDetails;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.bean.User;

import java.util.ArrayList;

/**
 * 
 * 用于将实体bean和数据库行转换
 * 
 */
public class BeanRowUtils {
	/**
	 * 根据商品实体bean构造数据库行
	 * 
	 * @param goods
	 * @return
	 */
	public Row getRowFromGoods(Goods goods) {
		Row row = new Row();
		// Keys written here are the ones getGoodsFromRow reads back for id, name, type id, bar
		// code, price and unit; the stock price goes under cost_price and the favorable price
		// under GOODS_FAVORABLE.
		row.put("GOODS_ID", goods.getGoods_id());
		row.put("GOODS_NAME", goods.goods_name);
		System.out.println("goods_name===================?" + goods.goods_name);
		row.put("TYPE_ID", goods.getGoods_type_id());
		row.put("BAR_CODE", goods.getGoods_bar_code());
		row.put("PRICE", String.valueOf(goods.getGoods_price()));
		row.put("cost_price", String.valueOf(goods.getGoods_stock_price()));
		row.put("UNIT", goods.getGoods_unit());
		row.put("GOODS_FAVORABLE",
				String.valueOf(goods.getGoods_favorable()));

		// The count is turned into text by concatenation and passed through CalcUtils.delEndZero
		// before it is stored; getGoodsFromRow later parses this same GOODS_NUM text both as an
		// int count and as a double quantity.
		row.put("GOODS_NUM", CalcUtils.delEndZero(goods.getGoods_num() + ""));
		// SUB_TOTAL is copied from the bean, while the return amount a few puts below is derived
		// as (price − favorable) × returned quantity: price 12.5, favorable 2.5 and 3 returned
		// give the string "30.0".
		row.put("SUB_TOTAL", String.valueOf(goods.getGoods_subtotal()));
		// 退货数量
		row.put("RETURN_GOODS_NUM",
				String.valueOf(goods.getRetutn_goods_num()));
		// 退货金额
		row.put("BACK_GOODS_MONEY",
				String.valueOf((goods.getGoods_price() - goods
						.getGoods_favorable()) * goods.getRetutn_goods_num()));

		// 商品类型
		row.put("GOODS_TYPE", goods.getGoodsType());

		System.out.println("goodstype==================?"
				+ goods.getGoodsType());
		// 套餐商品所包含商品的id
		if (goods.getGoodsType() != null && goods.getGoodsType().equals("2")) {
			if(goods.includeGoods!=null && goods.includeGoods.size()>0){
				// Builds a comma list of the included goods ids, e.g. ids 11 and 12 give "11,12,"
				// and then "11,12" once the trailing comma is cut; with no included goods IDS is
				// not put at all.
				String ids = "";
				for(int i=0;i<goods.includeGoods.size();i++){
					ids += goods.includeGoods.get(i).getGoods_id()+",";
				}
				
				if(ids.length() > 0){
					ids = ids.substring(0, ids.length()-1);
					System.out.println("ids=====================>"+ids);
					row.put("IDS", ids);
				}
			}
			
			// For packages GOODS_ATTR holds only the package info string; the general and
			// multi-attribute strings are not used.
			row.put("GOODS_ATTR", goods.getPackageGoodsInfoStr());
			System.out.println("package=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-?"
					+ goods.getPackageGoodsInfoStr());
		} else {
			// Picks GOODS_ATTR from the two attribute strings: if the general one is empty the
			// multi-attribute one is used as is (even if it is empty too); if only the
			// multi-attribute one is empty the general one is used; otherwise both are joined,
			// "Large" and "No ice" giving "Large,No ice".
			if (TextUtils.isEmpty(goods.getGeneralGoodsInfoStr())) {
				row.put("GOODS_ATTR", goods.getMoreAttributeNameStr());
			} else if (TextUtils.isEmpty(goods.getMoreAttributeNameStr())) {
				row.put("GOODS_ATTR", goods.getGeneralGoodsInfoStr());
			} else {
				row.put(
						"GOODS_ATTR",
						goods.getMoreAttributeNameStr() + ","
								+ goods.getGeneralGoodsInfoStr());
			}
			
			System.out.println("GOODS_ATTR================:?"
			+ row.getString("GOODS_ATTR"));
		}
		return row;
	}

	/**
	 * 通过 数据行对象 new checks的 实体类
	 * @param row
	 * @return
	 */
	public CheckPlan getChecksFromRow(Row row) {
		String checkid=row.getString("CHECK_ID");
		String whid=row.getString("WH_ID");//巡检地点id
		String checkno=row.getString("CHECK_NO");//巡检号
		String checktime=row.getString("CHECK_TIME");
		String checker=row.getString("CHECKER");
		String checkmemo=row.getString("MEMO");
		String checkstatus=row.getString("STATUS");
		// Every field is copied as raw text with no parsing or defaults, so a missing key leaves
		// the matching CheckPlan field as whatever Row.getString returned.
		CheckPlan plane=new CheckPlan();
		plane.setCheckid(checkid);
		plane.setCheckno(checkno);
		plane.setWhid(whid);
		plane.setChecktime(checktime);
		plane.setChecker(checker);
		plane.setMemo(checkmemo);
		plane.setStatu(checkstatus);
		return plane;
	}
	/**
	 * 巡检明细行的赋值
	 * @param row
	 * @return
	 */
	public CheckDetailGoods getDetailFromRow(Row row){
		String goodsId=row.getString("GOODS_ID");
		String goodsName=row.getString("GOODS_NAME");
		// NUM becomes the over quantity and storeNum the lack quantity, each converted with
		// CalcUtils.stringToInt.
		String overNum=row.getString("NUM");
		String lackNum=row.getString("storeNum");
		String memo=row.getString("MEMO");
		CheckDetailGoods detail=new CheckDetailGoods();
		detail.setGoodsId(goodsId);
		detail.setGoodsName(goodsName);
		detail.setLackNum(CalcUtils.stringToInt(lackNum));
		detail.setOverNum(CalcUtils.stringToInt(overNum));
		detail.setMemo(memo);
		return detail;
	}

	/**
	 * 根据数据库行对象 构造商品实体bean
	 * 
	 * @param row
	 * @return
	 */
	public Goods getGoodsFromRow(Row row) {
		String goods_id = row.getString("GOODS_ID");
		String goods_name = row.getString("GOODS_NAME");
		String goods_status = row.getString("STATUS");
		String goods_type = row.getString("TYPE_ID");
		String goods_bar_code = row.getString("BAR_CODE");

		// getDouble turns null, empty or unparseable text into 0, so a row without a price yields
		// a goods priced 0.0.
		double goods_price = getDouble(row.getString("PRICE"));

		double stock_price = getDouble(row.getString("PERCHASING_PRICE"));

		double invent_nubmer = getDouble(row.getString("NUM"));

		String goods_unit = row.getString("UNIT");
		// The favorable price is read from member_price, not from the GOODS_FAVORABLE key that
		// getRowFromGoods writes.
		double goods_favorable = getDouble(row
				.getString("member_price"));
		String max_store = row.getString("MAX_STORE");
		int goods_count;
		// The null and empty check keeps goods_count at 0 when GOODS_NUM is absent, and the same
		// text is also read as a double for the order quantity.
		if (row.getString("GOODS_NUM") != null
				&& !row.getString("GOODS_NUM").equals("")) {
			goods_count = getInt(row.getString("GOODS_NUM"));
		} else {
			goods_count = 0;
		}
		double order_goods_num = getDouble(row.getString("GOODS_NUM"));

		Goods goods = new Goods();
		goods.setGoods_bar_code(goods_bar_code);
		goods.setGoods_favorable(goods_favorable);
		goods.setGoods_id(goods_id);
		goods.setGoods_name(goods_name);
		goods.setGoods_num(goods_count);
		goods.setGoods_price(goods_price);
		goods.setGoods_stock_price(stock_price);
		goods.setGoods_type_id(goods_type);
		goods.setGoods_printer_ip(row.getString("PRINTER_IP"));

		goods.setGoods_small_img_path(row.getString("SMALL_IMG_PATH"));
		goods.setGoods_big_img_path(row.getString("BIG_IMG_PATH"));
		goods.setGoods_unit(goods_unit);
		// The cast truncates toward zero, so a stock of "7.9" becomes 7.
		goods.setInvent_number((int) invent_nubmer);
		goods.setMaxStore(max_store);
		goods.setOrder_goods_num(order_goods_num);
		goods.setGoods_state(goods_status);
		// Only a null GOODS_TYPE defaults to "1"; an empty string is kept as it is.
		goods.setGoodsType(row.getString("GOODS_TYPE") == null ? "1" : row.getString("GOODS_TYPE"));

		String isDiscount = row.getString("Discount");
		String isPreferential = row.getString("recommend");

		// Discount and recommend flags are set only when present, so an absent key leaves the
		// Goods default in place.
		if(!TextUtils.isEmpty(isDiscount))
			goods.setIsDiscount(getInt(isDiscount));

		if(!TextUtils.isEmpty(isPreferential))
			goods.setIsPreferential(getInt(isPreferential));

		goods.setMoreGoodsInfoStr(row.getString("GOODS_ATTR"));
		return goods;
	}

	/**
	 * 根据订单取得存入数据库行对象
	 * 
	 * @param order
	 * @return
	 */
	public Row getRowFromOrder(Order order) {
		Row row = new Row();

		// Keys here match the ones getOrderFromRow reads, including the REBATE_MOENY spelling, so
		// renaming one side breaks the round trip.
		row.put("ORDER_NO", order.getOrder_id());
		row.put("MEM_NO", order.getMember_id());
		row.put("ORDER_MONEY",
				String.valueOf(order.getOrder_total_account()));
		row.put("CLOSE_MONEY", String.valueOf(order.getOrder_real_account()));
		row.put("REBATE_MOENY",
				String.valueOf(order.getOrder_favorable()));
		row.put("ORDER_STATUS", order.getOrder_state());
		row.put("PAY_TYPE", order.getPay_type());
		row.put("GIVE_MONEY", String.valueOf(order.getOrder_give_money()));
		row.put("ORDER_TIME", order.getOrder_time());
		row.put("PRINTS", order.getPrints());

		row.put("TOTAL_GOODS_NUM",
				String.valueOf(order.getGoods_count()));
		row.put("BACK_MONEY",
				String.valueOf(order.getOrder_back_total_money()));
		// 抹零
		row.put("MOLING_MONEY", String.valueOf(order.getMoling_money()));

		row.put("RETURN_TOTAL_NUM",
				String.valueOf(order.getOrder_goods_return_num()));
		row.put("RETURN_MONEY", String.valueOf(order.getReturn_money()));
		// STAFF_ID comes from the static LoginActivity.userid at conversion time, not from the
		// order bean.
		row.put("STAFF_ID", LoginActivity.userid);
		row.put("TABLE_NO",order.getTableNo());
		row.put("MEMO", order.getMemo());
		row.put("OUTER_ORDER", order.getOutPack());

		return row;
	}

	/**
	 * 将数据库行 构造会员实体bean
	 * 
	 * @param row
	 * @return
	 */
	public Member getMemberFromRow(Row row) {
		String member_id = row.getString("MEM_NO");
		String member_name = row.getString("NAME");
		String member_sex = row.getString("SEX");
		String member_phone = row.getString("PHONE");
		String member_status = row.getString("STATUS");
		String member_type = row.getString("level_name");
		// The accumulated value stays text; only discount_rate below is parsed to a number.
		String member_cumtrapzStr = row.getString("MEM_CUMTRAPZ");

		String member_residual_integral = row
				.getString("RESIDUAL_INTEGRAL");
		String member_validity = row.getString("VALIDITY");

		String member_cumtrapz = member_cumtrapzStr;

		// The constructor takes its arguments in a different order from the reads above (id,
		// phone, sex, name, ...), so any change must follow the Member constructor's parameter
		// order.
		Member member = new Member(member_id, member_phone, member_sex,
				member_name, member_type, member_cumtrapz,
				member_residual_integral, member_validity, member_status);
		member.setDiscount_rate(CalcUtils.stringToDouble(
				row.getString("discount_rate")));

		return member;
	}

	/**
	 * 根据商品集合返回数据集对象，用于处理当一次向sqlite插入多条记录时的数据转换
	 * 
	 * @param goodsList
	 * @return
	 */
	public DataSet getGoodsDateSetFromGoodsList(ArrayList<Goods> goodsList) {
		DataSet set = new DataSet();
		// One Row per goods in list order; an empty list gives an empty DataSet, and a null list
		// throws NullPointerException at size().
		for (int i = 0; i < goodsList.size(); i++) {
			Row goodsRow = getRowFromGoods(goodsList.get(i));
			set.add(goodsRow);
		}
		return set;
	}

	/**
	 * 将数据库行构造成订单实体bean
	 * 
	 * @param row
	 * @return
	 */
	public Order getOrderFromRow(Row row) {
		String order_id = row.getString("ORDER_NO");
		String member_id = row.getString("MEM_NO");

		String order_total_accountStr = row.getString("ORDER_MONEY");
		String order_real_accountStr = row.getString("CLOSE_MONEY");
		String order_favorableStr = row.getString("REBATE_MOENY");
		String order_pay_type = row.getString("PAY_TYPE");
		String order_give_moneyStr = row.getString("GIVE_MONEY");
		String goods_total_countStr = row
				.getString("TOTAL_GOODS_NUM");
		String order_time = row.getString("ORDER_TIME");
		String order_status = row.getString("ORDER_STATUS");
		String orprint = row.getString("GIVE_TICKET");
		String prints = row.getString("PRINTS");
		String ortuih = row.getString("RETURN");// 标识是否是退货
		String memo = row.getString("MEMO");
		String orderMemo = row.getString("ORDER_MEMO");
		String tableNo = row.getString("TABLE_NO");

		// Money fields fall back to 0 through getDouble when a key is missing or unparseable.
		double order_total_account = getDouble(order_total_accountStr);
		double order_real_account = getDouble(order_real_accountStr);
		double order_favorable = getDouble(order_favorableStr);
		double order_give_money = getDouble(order_give_moneyStr);
		int goods_number = getInt(goods_total_countStr);

		// GOODS_LIST is cast to DataSet; when absent the order gets an empty goods list rather
		// than null, and each element must be a Row for the cast below.
		DataSet goodsSet = (DataSet) row.get("GOODS_LIST");

		ArrayList<Goods> goods_list = new ArrayList<Goods>();

		if (goodsSet != null) {
			int size = goodsSet.size();
			for (int i = 0; i < size; i++) {
				Row goodsRow = (Row) goodsSet.get(i);
				goods_list.add(getGoodsFromRow(goodsRow));
			}
		}

		Order order = new Order();
		// The setters return the Order, which lets them be chained in one statement.
		order.setOrder_id(order_id).setGoods_count(goods_number)
				.setMember_id(member_id).setOrder_favorable(order_favorable)
				.setOrder_give_money(order_give_money)
				.setOrder_real_account(order_real_account)
				.setOrder_state(order_status).setOrder_time(order_time)
				.setOrder_total_account(order_total_account)
				.setPay_type(order_pay_type).setOrder_goodList(goods_list);

		// The following blocks replace only null values with defaults (0 for the return and ticket
		// flags, "" for memo, order memo and table number, "0" for prints); an empty string passes
		// through unchanged.
		if (ortuih != null) {
			order.setOrtuih(CalcUtils.stringToInt(ortuih));
		} else {
			order.setOrtuih(0);
		}

		if (orprint != null) {
			order.setOrprintp(CalcUtils.stringToInt(orprint));
		} else {
			order.setOrprintp(0);
		}

		if (memo != null) {
			order.setMemo(memo);
		} else {
			order.setMemo("");
		}

		if (orderMemo != null) {
			order.setOrder_memo(orderMemo);
		} else {
			order.setOrder_memo("");
		}
		
		if (tableNo != null) {
			order.setTableNo(tableNo);
		} else {
			order.setTableNo("");
		}
		
		if (prints != null) {
			order.setPrints(prints);
		} else {
			order.setPrints("0");
		}
		return order;
	}

	/**
	 * 将员工数据行构造成员工实体bean
	 * 
	 * @param row
	 * @return
	 */
	public User getUserFromRow(Row row) {
		String user_id = row.getString("STAFF_ID");
		String user_name = row.getString("USER_NAME");
		String user_position = row.getString("USER_POSITION");
		String user_role = row.getString("USER_ROLE");
		String record_date = row.getString("RECORD_DATE");
		String auth_code = row.getString("AUTH_CODE");
		String phone_num = row.getString("USER_PHONE");
		String state = row.getString("USER_STATE");
		String user_real_name = row.getString("USER_REAL_NAME");
		String sex = row.getString("USER_SEX");
		String user_province = row.getString("PROVINCE");
		String user_identity = row.getString("ID_CODE");

		// Values are read in one order but passed in the User constructor's order (id, name, real
		// name, province, sex, id code, ...), which must be kept in step with that constructor.
		return new User(user_id, user_name, user_real_name,
				user_province, sex, user_identity, user_position, user_role,
				record_date, auth_code, phone_num, state);
	}

	/**
	 * 将数据库行构造成商品类型实体bean
	 * 
	 * @param row
	 * @return
	 */
	public GoodsType getGoodsTypeFromRow(Row row) {
		String type_id = row.getString("TYPE_ID");
		String type_name = row.getString("TYPE_NAME");
		String parent_type_id = row.getString("FATHOR_ID");
		String son_sum = row.getString("SONSUM");
		String goods_sum = row.getString("GOODSSUM");

		// The parent id, read from FATHOR_ID, is the first constructor argument, ahead of the
		// type's own id and name.
		GoodsType type = new GoodsType(parent_type_id, type_id, type_name);
		type.setSon_sum(son_sum);
		type.setGoods_sum(goods_sum);
		return type;
	}

	/**
	 * 如果type=1 就是入库的 如果type=2 就是出库的
	 * 
	 * @param item
	 * @param type
	 */
	public Row getRowFromInventoryItem(InventoryItems item, int type) {
		Row row = new Row();

		row.put("GOODS_ID", item.getGoods_id());// 商品ID
		row.put("GOODS_NAME", item.getGoods_name());// 商品NAME
		row.put("STATUS", item.getGoods_state());//状态
		row.put("PERCHASING_PRICE",
				String.valueOf(item.getPerchasing_price()));// 进价
		row.put("SHORTCUT_CODE", item.getGoods_easy_remember_code());// 简码
		row.put("BAR_CODE", item.getGoods_bar_code());// 商品条码
		row.put("PRICE", String.valueOf(item.getSell_price()));// 售价

		row.put("UNIT", item.getUnit());// 单位
		// NUM is first set to the stock count and may be overwritten below depending on type.
		row.put("NUM", String.valueOf(item.getInvent_number()));// 库存
		row.put("TYPE_ID", item.getCatalog_id());// 所属目录id
		row.put("TYPE_NAME", item.getCatalog());// 所属目录名
		row.put("ON_SELL_NUM",
				String.valueOf(item.getGoods_on_sell_num()));

		// Type 1 replaces NUM with the in-storage quantity; type 2 replaces it with the
		// out-storage quantity and adds CHANGE_TYPE; any other type keeps the stock count, so
		// stock 40 with 5 going out and type 2 gives NUM "5".
		if (type == 1) {
			// 入库数量
			row.put("NUM",
					String.valueOf(item.getGoods_in_storage_num()));
		} else if (type == 2) {
			// 出库数量
			row.put("CHANGE_TYPE", item.getOut_reason());// 出库原因
			row.put("NUM",
					String.valueOf(item.getGoods_out_storage_num()));
		}

		row.put("GOODS_SOURCE", item.getSource());// 商品来源
		row.put("PRINTER_IP", item.getGoods_printer_ip());// 打印机ip
		row.put("MAX_STORE", item.getMaxStore());// 商品配置上限
		row.put("MIN_STORE", item.getMinStore());// 商品配置下限
		row.put("SMALL_IMG_PATH", item.getGoods_small_img_path());// 小图路径
		row.put("BIG_IMG_PATH", item.getGoods_big_img_path());// 大图路径
		row.put("BRAND", item.getBrand());// 品牌
		row.put("COST_TYPE", item.getCostType());
		row.put("NOTES", item.getNotes());// 备注
		row.put("STORE_GOODS", item.getStoreGoods());//巡检商品id
		row.put("GOODS_TYPE", item.getGoodsType());//商品类型
		System.out.println("row================>"+item.getGoodsType());
		return row;
	}

	/**
	 * 将数据库行对象转换成进销存实体
	 * 
	 * @param row
	 * @return
	 */
	public InventoryItems getInventoryItemsFromRow(Row row) {
		// Restores only the listed keys; source, images, brand, notes and on-sell count written by
		// getRowFromInventoryItem are not read back.
		InventoryItems inventItems = new InventoryItems();
		inventItems.setGoods_id(row.getString("GOODS_ID"));
		inventItems.setGoods_name(row.getString("GOODS_NAME"));
		inventItems.setPerchasing_price(getDouble(row
				.getString("PERCHASING_PRICE")));
		inventItems.setSell_price(getDouble(row.getString("PRICE")));
		inventItems.setUnit(row.getString("UNIT"));
		inventItems.setInvent_number(getInt(row.getString("NUM")));// 库存
		inventItems.setCatalog(row.getString("TYPE_NAME"));
		inventItems.setCatalog_id(row.getString("TYPE_ID"));
		inventItems.setGoods_bar_code(row.getString("BAR_CODE"));
		inventItems.setOut_reason(row.getString("CHANGE_TYPE"));// 出库缘由
		inventItems.setGoods_easy_remember_code(row.getString("SHORTCUT_CODE"));// 助记符
		inventItems.setMinStore(row.getString("MIN_STORE"));// 设置预警

		return inventItems;
	}

	/**
	 * 根据商品对象构造进销存实体bean
	 * 
	 * @param goods
	 * @return
	 */
	public InventoryItems getInventoryItemsFromGoods(Goods goods) {
		// Only id and name are copied; all other inventory fields keep their defaults.
		InventoryItems inventItems = new InventoryItems();
		inventItems.setGoods_id(goods.getGoods_id());
		inventItems.setGoods_name(goods.getGoods_name());

		return inventItems;
	}

	/**
	 * String转double类型
	 * 
	 * @param string
	 * @return
	 */
	public static double getDouble(String string) {
		// "12.5" gives 12.5; null, "" and text such as "abc" all give 0.0, the last by way of the
		// caught NumberFormatException.
		double rs = 0;
		try {
			if (!(string == null || "".equals(string))) {
				rs = Double.parseDouble(string);
			}
		} catch (NumberFormatException e) {
			// 无法解析时返回0
		}
		return rs;
	}

	/**
	 * String转Int类型
	 * 
	 * @param string
	 * @return
	 */
	public static int getInt(String string) {
		// Null or empty text gives 0 without calling CalcUtils.stringToInt, and a
		// NumberFormatException from that call also results in 0.
		int rs = 0;
		try {
			if (!(string == null || "".equals(string))) {
				rs = CalcUtils.stringToInt(string);
			}
		} catch (NumberFormatException e) {
			// 无法解析时返回0
		}
		return rs;
	}

	/**
	 * 将handdutyAccount 下班核算 转Row方法
	 * 
	 * @param account
	 * @return
	 */
	public Row getRowFromHandduty(HanddutyDetails account) {
		Row row = new Row();

		// 该班次记录编号
		row.put("SH_NO", getNewString(account.getShno()));
		// 工号
		row.put("STAFF_ID", getNewString(LoginApi.getLoginUser()
				.getUser_id()));
		// 当班营业额
		row.put(
				"TURNOVER_MONEY",
				getNewDouble(Double.valueOf(account
						.getActual_sales())));
		// Money columns here are stored as Double objects through getNewDouble, unlike the String
		// values most other row builders put.
		row.put(
				"DUTY_MONEY",
				getNewDouble(Double.valueOf(account
						.getOnline_money())));
		row.put("BILLINGS",
				getNewString(String.valueOf(account.getiTicketNum())));
		row.put("WIPING_ZERO", getNewDouble(Double.valueOf(account.getVipzero())));
		// SALE_NUMS is put as returned by the getter, with no null or empty handling.
		row.put("SALE_NUMS", account.getConsumption_sum());

		// getNewString never returns null, so String.valueOf here only passes the text through.
		row.put("BANK_CARD", String.valueOf(getNewString(account.getBankCard())));
		row.put("STORAGE_CARD", getNewString(account.getStoreCard()));

		row.put("CASHES",
				getNewString(String.valueOf(account.getCash_residue())));

		row.put(
				"TORN_MONEY",
				getNewDouble(Double.valueOf(account.getDturnmoney())));
		row.put("CASH_TICKET", getNewString(account.getKash_ticket()));
		row.put(
				"GIVE_CHANGE",
				getNewDouble(Double.valueOf(account.getFind_money())));
		row.put("DUTY_TIME", getNewString(account.getHandduty_start()));
		row.put("TURN_TIME", getNewString(account.getHandduty_stop()));
		row.put("OVER_LONG", getNewString(account.getOver_long()));
		// DUTYING is always written as an empty string.
		row.put("DUTYING", "");
		row.put("PAD_ID", getNewString(account.getHandduty_machineId()));
		row.put("SCHEDULE", getNewString(account.getHandduty_dateId()));

		return row;
	}

	/**
	 * Builds a check detail from a goods bean, using the stock count as the lack quantity and
	 * leaving the over quantity and memo unset.
	 */
	public CheckDetailGoods getCheckDetailGoodsFromGoods(Goods goods) {
		CheckDetailGoods cdg=new CheckDetailGoods();
		cdg.setGoodsId(goods.getGoods_id());
		cdg.setGoodsName(goods.getGoods_name());
		cdg.setLackNum(goods.getInvent_number());
		return cdg;
	}

	/**
	 * 检查负责处理 避免空指针
	 * 
	 * @param paramer
	 * @return
	 */
	public String getNewString(String paramer) {
		// Null and "" both become "", and any other text is returned unchanged, so callers can put
		// the result without null checks.
		return paramer == null || "".equals(paramer) ? "" : paramer;
	}

	/**
	 * 检查负责处理 避免空指针
	 * 
	 * @param paramer
	 * @return
	 */
	public Double getNewDouble(Double paramer) {
		Double aa = 0.0;
		// Null becomes 0.0, and so does any value equal to 0.0, including -0.0, since -0.0 == 0.0
		// is true; every other value is returned unchanged.
		return paramer == null || paramer.doubleValue() == 0.0 ? aa : paramer;
	}

}
