package com.elvomex.ezmpos.bean;

/**
 * 会员等级（会员价等级）：等级ID、等级名称
 */
public class LevelInfo {
	private String levelid;// 等级ID
	private String levelname;// 等级名称

	public String getLevelid() {
		return levelid;
	}

	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
}
