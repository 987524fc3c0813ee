package com.elvomex.ezmpos.bean;

/**
 * 用户权限（COMM_SYSTEM_SIGNLE_DATA_SET 中的一条权限配置）
 */
public class UserRoleBean {

	private String id;		//DATA_SET_ID
	private String code;	//BUSI_CODE
	private String codeSet;	//BUSI_CODE_SET

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeSet() {
		return codeSet;
	}

	public void setCodeSet(String codeSet) {
		this.codeSet = codeSet;
	}

}
