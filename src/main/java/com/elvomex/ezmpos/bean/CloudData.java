package com.elvomex.ezmpos.bean;

/**
 * 云备份列表的一条备份记录
 */
public class CloudData {

	/** 云端用户ID */
	private String userId;
	/** 备份文件名 */
	private String fileName;
	/** 备份时间 */
	private String backupTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}
}
