/*
 * Carries the totals of one shift handover: the start and stop times, sales and discount sums,
 * cash movements, card and ticket counts, and who handed over on which machine. Most money sums
 * are doubles, and a few amounts and counts are strings. The credit and gift amounts are boxed
 * Double, so they read as null until set. Fields are filled either through the nine-argument
 * constructor or one by one through setters; only the operator name getter replaces null with an
 * empty string.
 */
package com.elvomex.ezmpos.bean;

public class HanddutyDetails {
	private String  handduty_start;//起始时间
	private String handduty_stop;//结束时间
	private int consumption_sum; // 根据会员卡消费次数
	private double online_money;// 线上收款合计
	private String operation_user_name;// 操作人员
	private double dturnmoney; // 交班金额
	private String shno;// 交班序号
	/**
	 * A free-form string: the existing comment names 0 as the forced type, and no value is checked
	 * here.
	 */
	private String statu; // 交班类型0、强制
	private String billings; // 应交班额

	private double bank_card_discount; // 银行卡折扣
	private double vip_discount; // 会员卡折扣
	private double discount_coupon; // 优惠券折扣
	private double actual_sales; // 实收销售额合计
	
	private double other_revenue; // 其他收入
	private double cash_out;// 现金支出
	private double cash_residue;// 现金结余
	/**
	 * The bank card amount, stored value card amount, swipe count, cash ticket and over amount are
	 * held as strings, not numbers, so a caller must parse them before doing arithmetic.
	 */
	private String bankCard; // 银行卡交班额
	private String storeCard; // 储值卡交班额
	private String kishes; //手刷笔数
	private String kash_ticket; //现金卷
	private String over_long; //超区(长款)
	private double vipzero; //vip卡零扣

	private double find_money;//抹零
	
	/**
	 * This is boxed, unlike the other money fields, so it stays null, not 0.0, until
	 * setCreditMoney is called.
	 */
	private Double creditMoney; //挂账
	
	private Double giftMoney; //赠送
	
	private String userid;//交班人ID
	
	private String handduty_machineId;//机器号
	
	private String handduty_cashier;//收银员
	
	private String handduty_dateId;//交班单号
	/**
	 * A plain int, so 0 until set; the getter and setter keep the lowercase i prefix in their
	 * names (getiTicketNum).
	 */
	private int iTicketNum; 	//小票张信息总数

	public int getiTicketNum() {
		return iTicketNum;
	}

	public void setiTicketNum(int iTicketNum) {
		this.iTicketNum = iTicketNum;
	}

	/**
	 * Leaves numeric fields at 0 and string and Double fields at null.
	 */
	public HanddutyDetails() {
		super();
	}

	public String getUserid() {
		return userid;
	}

	public String getHandduty_cashier() {
		return handduty_cashier;
	}

	public void setHandduty_cashier(String handduty_cashier) {
		this.handduty_cashier = handduty_cashier;
	}

	public String getHandduty_machineId() {
		return handduty_machineId;
	}

	public void setHandduty_machineId(String handduty_machineId) {
		this.handduty_machineId = handduty_machineId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public double getDturnmoney() {
		return dturnmoney;
	}

	public void setDturnmoney(double dturnmoney) {
		this.dturnmoney = dturnmoney;
	}

	public String getShno() {
		return shno;
	}

	public void setShno(String shno) {
		this.shno = shno;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getBillings() {
		return billings;
	}

	public void setBillings(String billings) {
		this.billings = billings;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getStoreCard() {
		return storeCard;
	}

	public void setStoreCard(String storeCard) {
		this.storeCard = storeCard;
	}

	public String getKishes() {
		return kishes;
	}

	public void setKishes(String kishes) {
		this.kishes = kishes;
	}

	public String getKash_ticket() {
		return kash_ticket;
	}

	public void setKash_ticket(String kash_ticket) {
		this.kash_ticket = kash_ticket;
	}

	public String getOver_long() {
		return over_long;
	}

	public void setOver_long(String over_long) {
		this.over_long = over_long;
	}

	public double getVipzero() {
		return vipzero;
	}

	public void setVipzero(double vipzero) {
		this.vipzero = vipzero;
	}

	public String getHandduty_dateId() {
		return handduty_dateId;
	}

	public void setHandduty_dateId(String handduty_dateId) {
		this.handduty_dateId = handduty_dateId;
	}

	public void setCash_residue(double cash_residue) {
		this.cash_residue = cash_residue;
	}

	public int getConsumption_sum() {
		return consumption_sum;
	}

	public void setConsumption_sum(int consumption_sum) {
		this.consumption_sum = consumption_sum;
	}

	public double getOnline_money() {
		return online_money;
	}

	public void setOnline_money(double online_money) {
		this.online_money = online_money;
	}

	/**
	 * Returns an empty string in place of null; the other string getters in this class return the
	 * stored value as is.
	 */
	public String getOperation_user_name() {
		return operation_user_name==null?"":operation_user_name;
	}

	public void setOperation_user_name(String operation_user_name) {
		this.operation_user_name = operation_user_name;
	}

	public double getBank_card_discount() {
		return bank_card_discount;
	}

	public void setBank_card_discount(double bank_card_discount) {
		this.bank_card_discount = bank_card_discount;
	}

	public double getVip_discount() {
		return vip_discount;
	}

	public void setVip_discount(double vip_discount) {
		this.vip_discount = vip_discount;
	}

	public double getDiscount_coupon() {
		return discount_coupon;
	}

	public void setDiscount_coupon(double discount_coupon) {
		this.discount_coupon = discount_coupon;
	}

	public double getActual_sales() {
		return actual_sales;
	}

	public void setActual_sales(double actual_sales) {
		this.actual_sales = actual_sales;
	}
	
	public double getOther_revenue() {
		return other_revenue;
	}

	public void setOther_revenue(double other_revenue) {
		this.other_revenue = other_revenue;
	}

	public double getCash_out() {
		return cash_out;
	}

	public void setCash_out(double cash_out) {
		this.cash_out = cash_out;
	}

	public double getCash_residue() {
		return cash_residue;
	}

	/**
	 * Can return null, so a caller that unboxes the result to double must check it first.
	 */
	public Double getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(Double creditMoney) {
		this.creditMoney = creditMoney;
	}

	/**
	 * Like getCreditMoney, this returns null until setGiftMoney is called.
	 */
	public Double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(Double giftMoney) {
		this.giftMoney = giftMoney;
	}

	/**
	 * Maps from_time to handduty_start and to_time to handduty_stop. The remaining fields,
	 * including the cash, card and shift fields, stay at their defaults until set.
	 */
	public HanddutyDetails(String from_time, String to_time,
			int consumption_sum, double online_money, String operation_user_name,
			double bank_card_discount, double vip_discount,double discount_coupon, double actual_sales) {
		super();
		this.handduty_start = from_time;
		this.handduty_stop = to_time;
		this.consumption_sum = consumption_sum;
		this.online_money = online_money;
		this.operation_user_name = operation_user_name;
		this.bank_card_discount = bank_card_discount;
		this.vip_discount = vip_discount;
		this.discount_coupon = discount_coupon;
		this.actual_sales = actual_sales;
	}



	public String getHandduty_start() {
		return handduty_start;
	}

	public void setHandduty_start(String handduty_start) {
		this.handduty_start = handduty_start;
	}

	public String getHandduty_stop() {
		return handduty_stop;
	}

	public void setHandduty_stop(String handduty_stop) {
		this.handduty_stop = handduty_stop;
	}

	public double getFind_money() {
		return find_money;
	}

	public void setFind_money(double find_money) {
		this.find_money = find_money;
	}
	
	
}
