package com.elvomex.ezmpos.bean;

/**
 * 登陆后获取的店铺信息
 */
public class StoreInfoBean {

	private String id;
	private String storesName;
	private String storesPhone;
	private String storesAddress;
	private String storesBoss;
	private String storesFax;
	private String telePhone;
	private String email;
	private String operatingTime;
	private String businessScope;
	private String machineNo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoresName() {
		return storesName;
	}

	public void setStoresName(String storesName) {
		this.storesName = storesName;
	}

	public String getStoresPhone() {
		return storesPhone;
	}

	public void setStoresPhone(String storesPhone) {
		this.storesPhone = storesPhone;
	}

	public String getStoresAddress() {
		return storesAddress;
	}

	public void setStoresAddress(String storesAddress) {
		this.storesAddress = storesAddress;
	}

	public String getStoresBoss() {
		return storesBoss;
	}

	public void setStoresBoss(String storesBoss) {
		this.storesBoss = storesBoss;
	}

	public String getStoresFax() {
		return storesFax;
	}

	public void setStoresFax(String storesFax) {
		this.storesFax = storesFax;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOperatingTime() {
		return operatingTime;
	}

	public void setOperatingTime(String operatingTime) {
		this.operatingTime = operatingTime;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public void setMachineNo(String machineNo) {
		this.machineNo = machineNo;
	}

}
