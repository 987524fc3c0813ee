/*
 * Carries one consumption record as a plain mutable bean: points, type code, amount, time, note,
 * operator name and number, order number and member card number, each with a getter and a setter
 * that store values unchanged.
 */
package com.elvomex.ezmpos.bean;

public class ConsumeRecord {
	
	
	//消费积分
	private int  consume_integrate;
	//消费类型
	private int consume_type;
	
	//消费金额
	private double consume_money;
	
	//消费时间
	private String consume_time;
	
	//消费备注
	private String consume_resume;
	
	//操作员
	private String staff_name;
	
	//订单号
	private String order_no;
	
	//员工号
	private String staff_no;
	
	//会员卡号
	private String member_no;

	
	/**
	 * Fields hold Java defaults, 0, 0.0 or null, until their setters run; no setter validates or
	 * converts its argument.
	 */
	public int getConsume_integrate() {
		return consume_integrate;
	}

	public void setConsume_integrate(int consume_integrate) {
		this.consume_integrate = consume_integrate;
	}

	public int getConsume_type() {
		return consume_type;
	}

	public void setConsume_type(int consume_type) {
		this.consume_type = consume_type;
	}

	public double getConsume_money() {
		return consume_money;
	}

	public void setConsume_money(double consume_money) {
		this.consume_money = consume_money;
	}

	public String getConsume_time() {
		return consume_time;
	}

	/**
	 * The time is kept as a String, so any format is accepted and this class does no parsing or
	 * ordering by time.
	 */
	public void setConsume_time(String consume_time) {
		this.consume_time = consume_time;
	}

	public String getConsume_resume() {
		return consume_resume;
	}

	public void setConsume_resume(String consume_resume) {
		this.consume_resume = consume_resume;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getStaff_no() {
		return staff_no;
	}

	public void setStaff_no(String staff_no) {
		this.staff_no = staff_no;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}
	
	
	
}
