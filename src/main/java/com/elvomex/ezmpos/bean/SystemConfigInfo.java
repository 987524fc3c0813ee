package com.elvomex.ezmpos.bean;

/**
 * 系统配置（COMM_SYSTEM_SIGNLE_DATA_SET 的一行）
 */
public class SystemConfigInfo {

	private String sysId;
	private String sysType;
	private String sysKey;
	private String sysValue;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getSysKey() {
		return sysKey;
	}

	public void setSysKey(String sysKey) {
		this.sysKey = sysKey;
	}

	public String getSysValue() {
		return sysValue;
	}

	public void setSysValue(String sysValue) {
		this.sysValue = sysValue;
	}

}
