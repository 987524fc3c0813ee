/*
 * Holds one goods category (id, name, parent id, and two counts kept as strings); the id, name and
 * parent id getters return an empty string in place of null.
 */
package com.elvomex.ezmpos.bean;

public class GoodsType {
	private String type_id;//货物类别编号
	private String type_name;//货物类别名称
	private String parent_type_id;//父类别编号
	private String son_sum;//直接子类数量
	private String goods_sum;//分类下货品数量
	
	
	public GoodsType(){}
	
	public GoodsType(String type_id, String type_name) {
		this.type_id = type_id;
		this.type_name = type_name;
	}

	/**
	 * Calls the two-argument constructor first, then sets the parent id, which comes first in this
	 * argument order.
	 */
	public GoodsType(String parent_type_id,String type_id, String type_name) {
		this(type_id, type_name);
		this.parent_type_id = parent_type_id;
	}
	public String getType_id() {
		return type_id==null?"":type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name==null?"":type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getParent_type_id() {
		return parent_type_id==null?"":parent_type_id;
	}
	/**
	 * Returns this so the parent id can be set in a chain right after construction.
	 */
	public GoodsType setParent_type_id(String parent_type_id) {
		this.parent_type_id = parent_type_id;
		return this;
	}
	
	/**
	 * Unlike the id and name getters, this returns null when unset.
	 */
	public String getSon_sum() {
		return son_sum;
	}

	public void setSon_sum(String son_sum) {
		this.son_sum = son_sum;
	}

	public String getGoods_sum() {
		return goods_sum;
	}

	public void setGoods_sum(String goods_sum) {
		this.goods_sum = goods_sum;
	}
	
	
}
