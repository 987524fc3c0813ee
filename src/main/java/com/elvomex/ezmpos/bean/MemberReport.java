package com.elvomex.ezmpos.bean;

/**
 * 会员报表的实体信息
 */
public class MemberReport {
	//会员卡号
	private String id;
	//会员姓名
	private String name;
	//手机号
	private String telephone;
	//会员类型(等级名称)
	private String type;
	//会员状态 1=有效,其他=无效
	private String state;
	//当前积分
	private String integration;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getIntegration() {
		return integration;
	}
	public void setIntegration(String integration) {
		this.integration = integration;
	}
}
