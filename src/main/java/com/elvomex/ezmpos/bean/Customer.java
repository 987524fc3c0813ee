package com.elvomex.ezmpos.bean;

/**
 * 外卖/线上订单的客户信息（Ui端传过来的客户信息）
 */
public class Customer {
	// 客户姓名
	private String customName;
	// 联系电话
	private String phone;
	// 送餐地址
	private String address;
	// 送达方式 1：尽快送到 其他：按时送到
	private String sendType;
	// 送达时间
	private String sendTime;
	// 备注
	private String note;

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
