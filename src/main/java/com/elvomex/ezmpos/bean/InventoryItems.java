/*
 * Describes one goods line for stock handling: its identity and codes, purchase and sale prices,
 * unit, category, counts in and out of storage, stock check count, state, alert flag, images,
 * printer and promotion data. Many setters return this so fields can be set in a chain, while
 * others return void. Several string getters return an empty string in place of null. Equality and
 * hashing depend only on goods_id, so two objects with the same id count as the same item in sets
 * and maps.
 */
package com.elvomex.ezmpos.bean;

import java.util.List;

/**
 * 入库
 */
public class InventoryItems {
	 private String goods_id;//唯一标识，手动录入，
	private String goods_name;// 货物名称
	private double perchasing_price;// 进货单价
	private double sell_price;// 零售单价
	private String unit;// 单位：斤，袋，瓶，盒，桶等
	private int invent_number;// 进货数量
	private String catalog;// 所属分组
	private String catalog_id;// 所属类别（ID）
	private int goods_in_storage_num;// 已入库数量
	/**
	 * Kept as a string, while the in and out storage counts are ints.
	 */
	private String goods_on_sell_num;// 在售数量
	private String source;// 货物来源：如，云商铺,本商铺,未关联等
	/**
	 * Stored and returned unchanged: nothing here checks it against the listed states, and the
	 * getter can return null.
	 */
	private String goods_state;//商品状态["IN_LIBRARY_STORE": 正常入库状态, "IN_LIBRARY_WAREHOURSE":正常仓库状态，"IN_LIBRARY_ALL":不管商品处于哪种状态都可以入库状态, "ON_SELL_STORE":商品正在出售, "MESS_STORE":"商品手动损耗"]
	/**
	 * Starts false, and only setOutOfRange changes it; nothing here compares stock with maxStore
	 * or minStore.
	 */
	private boolean isOutOfRange = false;//超过警戒标志:true:超过警戒数据;false:还未超过警戒数据
	private String protype;//商品自主类25
	
	/**
	 * The stock limits are held as strings and are not parsed here.
	 */
	private String maxStore ;
	private String minStore ;
	private String notes ;
	
	private String goods_bar_code;// 货物条形码，实时生成
	private String goods_easy_remember_code;// 货物助记码，不重复，实时生成
	private int goods_out_storage_num;// 已出库数量
	
	private String goods_printer_ip; //商品的打印机IP地址
	private String goods_small_img_path; //商品的小图片路径
	private String goods_big_img_path; //商品的大图片路径
	
	private int check_num ;  // 盘点数量
	
	private String cxtype;
	private String cxprice;
	private String memo;
	private String brand;
	/**
	 * Stored by reference: getLevelinfo returns the same list that was passed to setLevelinfo, so
	 * later changes to that list show through.
	 */
	private List<LevelInfo> levelinfo;
	
	/**
	 * Both this and goodsType default to "1" for every new object, including objects built by the
	 * full constructors.
	 */
	private String costType = "1";
	/**
	 * The field name is capitalised, so its setter assigns it without this, because the parameter
	 * name differs only in case.
	 */
	private String StoreGoods;
	private String goodsType = "1";
	
	
	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public List<LevelInfo> getLevelinfo() {
		return levelinfo;
	}

	public void setLevelinfo(List<LevelInfo> levelinfo) {
		this.levelinfo = levelinfo;
	}

	public String getCxtype() {
		return cxtype;
	}

	public void setCxtype(String cxtype) {
		this.cxtype = cxtype;
	}

	public String getCxprice() {
		return cxprice;
	}

	public void setCxprice(String cxprice) {
		this.cxprice = cxprice;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public InventoryItems() {
		super();
	}
	
	public double getPerchasing_price() {
		return perchasing_price;
	}

	/**
	 * Returns this, e.g. new InventoryItems().setGoods_id("a").setSell_price(2.5) builds an item
	 * in one expression.
	 */
	public InventoryItems setPerchasing_price(double perchasing_price) {
		this.perchasing_price = perchasing_price;
		return this;
	}

	public double getSell_price() {
		return sell_price;
	}

	public InventoryItems setSell_price(double sell_price) {
		this.sell_price = sell_price;
		return this;
	}

	public String getUnit() {
		return unit==null?"":unit;
	}

	public InventoryItems setUnit(String unit) {
		this.unit = unit;
		return this;
	}

	public String getCatalog() {
		return catalog==null?"":catalog;
	}

	public InventoryItems setCatalog(String catalog) {
		this.catalog = catalog;
		return this;
	}

	public String getSource() {
		return source==null?"":source;
	}

	public InventoryItems setSource(String source) {
		this.source = source;
		return this;
	}

	public String getGoods_name() {
		return goods_name==null?"":goods_name;
	}

	public InventoryItems setGoods_name(String goods_name) {
		this.goods_name = goods_name;
		return this;
	}

	public int getInvent_number() {
		return invent_number;
	}

	public InventoryItems setInvent_number(int invent_number) {
		this.invent_number = invent_number;
		return this;
	}

	public String getGoods_id() {
		return goods_id==null?"":goods_id;
	}

	public InventoryItems setGoods_id(String goods_id) {
		this.goods_id = goods_id;
		return this;
	}

	public String getGoods_state() {
		return goods_state;
	}

	public void setGoods_state(String goods_state) {
		this.goods_state = goods_state;
	}
	
	

	public String getGoods_on_sell_num() {
		return goods_on_sell_num;
	}

	public InventoryItems setGoods_on_sell_num(String goods_on_sell_num) {
		this.goods_on_sell_num = goods_on_sell_num;
		return this;
	}

	
	/**
	 * Declared here between methods; it starts null, and getOut_reason turns that into an empty
	 * string.
	 */
	private String out_reason;

	public String getOut_reason() {
		return out_reason==null?"":out_reason;
	}
	
	public InventoryItems setOut_reason(String out_reason) {
		this.out_reason = out_reason;
		return this;
	}

	/**
	 * Passes every shared argument to the nine-argument constructor, then adds out_reason; here
	 * out_reason comes before source in the argument order.
	 */
	public InventoryItems(String goods_id, String goods_name, double perchasing_price,
			double sell_price, String unit, int invent_number, String catalog,
			String goods_on_sell_num, String out_reason, String source) {
		this(goods_id, goods_name, perchasing_price, sell_price, unit,invent_number, catalog, goods_on_sell_num, source);
		this.out_reason = out_reason;
	}

	/**
	 * Leaves the category id, codes, counts in and out of storage, check count and state unset;
	 * costType and goodsType still get "1" from their initialisers.
	 */
	public InventoryItems(String goods_id, String goods_name, double perchasing_price,
			double sell_price, String unit, int invent_number, String catalog,
			String goods_on_sell_num, String source) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.perchasing_price = perchasing_price;
		this.sell_price = sell_price;
		this.unit = unit;
		this.invent_number = invent_number;
		this.catalog = catalog;
		this.goods_on_sell_num = goods_on_sell_num;
		this.source = source;
	}

	public String getCatalog_id() {
		return catalog_id==null?"":catalog_id;
	}

	public InventoryItems setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
		return this;
	}

	public int getGoods_in_storage_num() {
		return goods_in_storage_num;
	}

	public InventoryItems setGoods_in_storage_num(int goods_in_storage_num) {
		this.goods_in_storage_num = goods_in_storage_num;
		return this;
	}

	public String getGoods_bar_code() {
		return goods_bar_code==null?"":goods_bar_code;
	}

	public InventoryItems setGoods_bar_code(String goods_bar_code) {
		this.goods_bar_code = goods_bar_code;
		return this;
	}

	public String getGoods_easy_remember_code() {
		return goods_easy_remember_code==null?"":goods_easy_remember_code;
	}

	public InventoryItems setGoods_easy_remember_code(String goods_easy_remember_code) {
		this.goods_easy_remember_code = goods_easy_remember_code;
		return this;
	}

	public int getGoods_out_storage_num() {
		return goods_out_storage_num;
	}

	public InventoryItems setGoods_out_storage_num(int goods_out_storage_num) {
		this.goods_out_storage_num = goods_out_storage_num;
		return this;
	}

	/**
	 * The accessor pair is isOutOfRange and setOutOfRange, taking its name from the field, which
	 * already carries the is prefix.
	 */
	public boolean isOutOfRange() {
		return isOutOfRange;
	}

	public void setOutOfRange(boolean isOutOfRange) {
		this.isOutOfRange = isOutOfRange;
	}

	public int getCheck_num() {
		return check_num;
	}

	public InventoryItems setCheck_num(int check_num) {
		this.check_num = check_num;
		return this;
		
	}

	public String getGoods_printer_ip() {
		return goods_printer_ip;
	}

	public void setGoods_printer_ip(String goods_printer_ip) {
		this.goods_printer_ip = goods_printer_ip;
	}

	public String getGoods_small_img_path() {
		return goods_small_img_path;
	}

	public void setGoods_small_img_path(String goods_small_img_path) {
		this.goods_small_img_path = goods_small_img_path;
	}

	public String getGoods_big_img_path() {
		return goods_big_img_path;
	}

	public void setGoods_big_img_path(String goods_big_img_path) {
		this.goods_big_img_path = goods_big_img_path;
	}

	public String getMaxStore() {
		return maxStore;
	}

	public void setMaxStore(String maxStore) {
		this.maxStore = maxStore;
	}

	public String getMinStore() {
		return minStore;
	}

	public void setMinStore(String minStore) {
		this.minStore = minStore;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCostType() {
		return costType;
	}

	public void setCostType(String costType) {
		this.costType = costType;
	}

	public String getStoreGoods() {
		return StoreGoods;
	}

	public void setStoreGoods(String storeGoods) {
		StoreGoods = storeGoods;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * Hashes goods_id alone to match equals: a null id gives 31 * 1 + 0 = 31, otherwise the result
	 * is 31 plus the id's hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((goods_id == null) ? 0 : goods_id.hashCode());
		return result;
	}

	/**
	 * Two objects are equal when both are exactly InventoryItems (not a subclass) and their
	 * goods_id values are both null or equal strings; prices, names and counts are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InventoryItems other = (InventoryItems) obj;
		// Two items whose ids are both null are equal to each other.
		if (goods_id == null) {
			if (other.goods_id != null)
				return false;
		} else if (!goods_id.equals(other.goods_id))
			return false;
		return true;
	}
	
	
	
	
	
}
