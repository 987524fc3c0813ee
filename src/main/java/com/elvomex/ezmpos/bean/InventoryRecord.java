/*
 * Holds one stock-in record as plain strings: goods id and name, price, quantity, time, handler,
 * two document numbers, cause, note and warehouse id. Each getter returns exactly what was set, or
 * null if nothing was.
 */
package com.elvomex.ezmpos.bean;

public class InventoryRecord {
	private String inGoodsId;//货物编号
	private String inGoodsName;//货物名称
	/**
	 * Price and quantity are text, not numbers, so any arithmetic needs the caller to parse them.
	 */
	private String inGoodsPrice;//进货价
	private String inStorageNum;//进货量
	/**
	 * The time is kept as a string, and no format is enforced here.
	 */
	private String inStorageTime;//进货时间
	private String inStoragePersonNum;//经手人
	/**
	 * The existing comment calls this a bill number, while inStorageId below is the stock-in
	 * number; the two are separate fields, set independently.
	 */
	private String inStorageName;//进货单编号
	private String inStorageCause;//出入库原因
	private String inStorageNote;//进货备注
	
	private String storageId; //货物的仓库ID
	private String inStorageId;//入库单号
	
	public String getInStorageId() {
		return inStorageId;
	}
	public void setInStorageId(String inStorageId) {
		this.inStorageId = inStorageId;
	}
	public String getStorageId() {
		return storageId;
	}
	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}
	public String getInGoodsId() {
		return inGoodsId;
	}
	public void setInGoodsId(String inGoodsId) {
		this.inGoodsId = inGoodsId;
	}
	public String getInGoodsName() {
		return inGoodsName;
	}
	public void setInGoodsName(String inGoodsName) {
		this.inGoodsName = inGoodsName;
	}
	public String getInGoodsPrice() {
		return inGoodsPrice;
	}
	public void setInGoodsPrice(String inGoodsPrice) {
		this.inGoodsPrice = inGoodsPrice;
	}
	public String getInStorageNum() {
		return inStorageNum;
	}
	public void setInStorageNum(String inStorageNum) {
		this.inStorageNum = inStorageNum;
	}
	public String getInStorageTime() {
		return inStorageTime;
	}
	public void setInStorageTime(String inStorageTime) {
		this.inStorageTime = inStorageTime;
	}
	public String getInStoragePersonNum() {
		return inStoragePersonNum;
	}
	public void setInStoragePersonNum(String inStoragePersonNum) {
		this.inStoragePersonNum = inStoragePersonNum;
	}
	public String getInStorageName() {
		return inStorageName;
	}
	public void setInStorageName(String inStorageName) {
		this.inStorageName = inStorageName;
	}
	public String getInStorageCause() {
		return inStorageCause;
	}
	public void setInStorageCause(String inStorageCause) {
		this.inStorageCause = inStorageCause;
	}
	public String getInStorageNote() {
		return inStorageNote;
	}
	public void setInStorageNote(String inStorageNote) {
		this.inStorageNote = inStorageNote;
	}
	
}
