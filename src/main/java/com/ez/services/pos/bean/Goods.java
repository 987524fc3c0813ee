/*
 * Holds one dish or product line of a POS order: identity, unit, prices, quantity, discount and
 * optional extra attributes kept as a DataSet of Row objects. The price getters derive their
 * values rather than return the stored fields. getGoods_price adds the prices of checked
 * attributes, getGoods_favorable turns a positive discount_rate into a unit price, and
 * getGoods_subtotal multiplies whichever unit price applies by goods_num. getGoods_name likewise
 * appends checked attribute names, or the free-text extra info, in parentheses. Many setters
 * return this so calls can be chained, and clone makes a shallow copy.
 */
package com.ez.services.pos.bean;

import com.ez.services.pos.util.Tools;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.util.List;

public class Goods implements Cloneable{
	private String goods_id;//菜品产品的id
	private String goods_name;
	private String goods_unit;
	private double goods_price;
	private double goods_stock_price;//原进价
	private int goods_num;
	/**
	 * Stored favorable unit price, used only while discount_rate is not positive.
	 */
	private double goods_favorable;
	private int retutn_goods_num;
	/**
	 * Overwritten on every getGoods_subtotal call, so a value given to the setter does not survive
	 * the next read.
	 */
	private double goods_subtotal;//小计
	private List<LevelInfo> good_levelinfo;//会员价
    private List<PrinterSettingBean> printerList;//菜品要打印的打印机设置
	/**
	 * Rows are read by their "checked", "price" and "name" columns, and only rows whose checked
	 * value is "1" take part.
	 */
	private DataSet moreGoodsInfo=null;//额外信息
	/**
	 * A positive discount_rate replaces the stored favorable price with base price times rate,
	 * without attributes, passed through Tools.reserved2Decimal and stringToDouble. For example,
	 * 20 × 0.8 gives 16, and checked attributes worth 3 then make 19.
	 */
	public double getGoods_favorable() {
		double dFavorable=goods_favorable;
		if(discount_rate>0){
			dFavorable=Tools.stringToDouble(Tools.reserved2Decimal(goods_price*discount_rate));
		}
		// The attribute surcharge is added only to a positive price, so 0 still means no favorable
		// price, which getGoods_subtotal relies on.
		if(dFavorable>0){
			if(moreGoodsInfo!=null && moreGoodsInfo.size()>0)
				dFavorable+=getMoreAttibuteSubtotal();
		}
		return dFavorable;
	}
	public Goods setGoods_favorable(double goods_favorable) {
		this.goods_favorable = goods_favorable;
		return this;
	}
	/**
	 * With favorable 19 and goods_num 2 this gives 38. With favorable 0 it falls back to the
	 * attribute-inclusive price, so 23 × 2 gives 46.
	 */
	public double getGoods_subtotal() {
		if (getGoods_favorable()>0)
			goods_subtotal=this.getGoods_favorable()*goods_num;
		else
			goods_subtotal=this.getGoods_price()*goods_num;
		return goods_subtotal;
	}
	public void setGoods_subtotal(double goods_subtotal) {
		this.goods_subtotal = goods_subtotal;
	}
	/**
	 * Undiscounted total: the attribute-inclusive unit price times the quantity, ignoring any
	 * favorable price.
	 */
	public double getGoods_proper_price() {
		return this.getGoods_price()*goods_num;
	}
	private String goods_short_code;//商品编号
	private String goods_bar_code;
	private String goods_type_id;//商品类别
	private String goods_type_name;//商品类别名称
	private String cxprice;
	private int invent_number;
	private String maxStore;
	private String minStore;
	private String brand;
	private String notes;
	private String costType;
	private String StoreGoods;
	private String goods_printer_ip;
	private String goods_small_img_path;
	private String goods_big_img_path;
	private String goods_state;
	private String about;
	private double discount_rate;
	public Goods(){}
	public Goods(String goods_id,String goods_name,String goods_unit,double goods_price,int goods_num,double favorable){
		this.goods_id=goods_id;
		this.goods_name=goods_name;
		this.goods_unit=goods_unit;
		this.goods_price=goods_price;
		this.goods_num=goods_num;
		this.goods_favorable=favorable;
	}
	public String getGoods_type_id() {
		return goods_type_id;
	}
	public void setGoods_type_id(String goods_type_id) {
		this.goods_type_id = goods_type_id;
	}
	public String getGoods_type_name() {
		return goods_type_name;
	}
	public void setGoods_type_name(String goods_type_name) {
		this.goods_type_name = goods_type_name;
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
	public String getGoods_short_code() {
		return goods_short_code;
	}
	public void setGoods_short_code(String goods_short_code) {
		this.goods_short_code = goods_short_code;		
	}
	public String getGoods_id() {
		// A null id reads as an empty string, as do the unit and bar code getters.
		return goods_id==null?"":goods_id;
	}
	public Goods setGoods_id(String goods_id) {
		this.goods_id = goods_id;
		return this;
	}
	/**
	 * Checked attribute names take priority over moreGoodsInfoStr. For example, "Noodles" with
	 * Spicy and Large checked reads "Noodles(Spicy,Large)". With nothing to add, the bare name is
	 * returned.
	 */
	public String getGoods_name() {
		StringBuffer goodsName=new StringBuffer();
		goodsName.append(goods_name);
		if(this.getMoreAttributeNameStr().length()>0){
				goodsName.append("("+this.getMoreAttributeNameStr()+")");
		}else if(getMoreGoodsInfoStr()!=null && getMoreGoodsInfoStr().length()>0){
			goodsName.append("("+this.getMoreGoodsInfoStr()+")");
		}
		return goodsName.toString();
	}
	public Goods setGoods_name(String goods_name) {
		this.goods_name = goods_name;
		return this;
	}
	
	public String getGoods_state() {
		return goods_state;
	}
	public void setGoods_state(String goods_state) {
		this.goods_state = goods_state;
	}
	/**
	 * Base price plus every checked attribute price. For example, 20 plus an extra of 3 gives 23.
	 */
	public double getGoods_price() {
		double dGoods_price=goods_price;
		if(moreGoodsInfo!=null && moreGoodsInfo.size()>0){
			dGoods_price+=getMoreAttibuteSubtotal();
		}
		return dGoods_price;
	}
	public Goods setGoods_price(double goods_price) {
		this.goods_price = goods_price;
		return this;
	}
	public double getGoods_stock_price() {
		return goods_stock_price;
	}
	public void setGoods_stock_price(double goods_stock_price) {
		this.goods_stock_price = goods_stock_price;
	}
	public int getGoods_num() {
		return goods_num;
	}
	public Goods setGoods_num(int goods_num) {
		this.goods_num = goods_num;
		return this;
	}
	/**
	 * Sums the "price" column of rows whose "checked" is "1", converting each value with
	 * Tools.stringToDouble. A null or empty DataSet gives 0.
	 */
	public double getMoreAttibuteSubtotal(){
		double dSubtotal=0;
		if(moreGoodsInfo!=null && moreGoodsInfo.size()>0){
			for(int i=0;i<moreGoodsInfo.size();i++){
				Row row=(Row)moreGoodsInfo.get(i);
				if(row.getString("checked")!=null && row.getString("checked").equals("1")){
					dSubtotal+=Tools.stringToDouble(row.getString("price"));
				}
			}
		}
		return dSubtotal;
	}
	
	/**
	 * Joins the checked names with commas. The trailing comma is removed only when at least one
	 * name was appended, so no checked rows gives an empty string.
	 */
	public String getMoreAttributeNameStr(){
		boolean isHave=false;
		StringBuffer moreGoodsInfoStr=new StringBuffer();
		if(moreGoodsInfo!=null && moreGoodsInfo.size()>0){
			for(int i=0;i<moreGoodsInfo.size();i++){
				Row row=(Row)moreGoodsInfo.get(i); 
				if("1".equals(row.getString("checked"))){
					moreGoodsInfoStr.append(row.getString("name")+",");
					isHave=true;
				}
			} 
			if(isHave){
				moreGoodsInfoStr.deleteCharAt(moreGoodsInfoStr.length()-1);
			}
		}
		return moreGoodsInfoStr.toString();
	}
	
	public String getGoods_unit() {
		return goods_unit==null?"":goods_unit;
	}
	public Goods setGoods_unit(String goods_unit) {
		this.goods_unit = goods_unit;
		return this;
	}
	public int getInvent_number() {
		return invent_number;
	}
	public void setInvent_number(int invent_number) {
		this.invent_number = invent_number;
	}
	public String getGoods_bar_code() {
		return goods_bar_code==null?"":goods_bar_code;
	}
	public Goods setGoods_bar_code(String goods_bar_code) {
		this.goods_bar_code = goods_bar_code;
		return this;
	}
	public int getRetutn_goods_num() {
		return retutn_goods_num;
	}
	public Goods setRetutn_goods_num(int retutn_goods_num) {
		this.retutn_goods_num = retutn_goods_num;
		return this;
	}
	public String getCxprice() {
		return cxprice;
	}
	public void setCxprice(String cxprice) {
		this.cxprice = cxprice;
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
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public List<LevelInfo> getGood_levelinfo() {
		return good_levelinfo;
	}
	public void setGood_levelinfo(List<LevelInfo> good_levelinfo) {
		this.good_levelinfo = good_levelinfo;
	}
	public double getDiscount_rate() {
		return discount_rate;
	}
	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}
	public DataSet getMoreGoodsInfo() {
		return moreGoodsInfo;
	}
	public void setMoreGoodsInfo(DataSet moreGoodsInfo) {
		this.moreGoodsInfo = moreGoodsInfo;
	}
	/**
	 * Both default to the empty string rather than null.
	 */
	private String goodsType="";//商品制作类型（制作类型）
	private String goodsOperation="";//操作（添加、修改、删除）
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getGoodsOperation() {
		return goodsOperation;
	}
	public void setGoodsOperation(String goodsOperation) {
		this.goodsOperation = goodsOperation;
	}
	private String compositionStr="";//菜品组成
	public String getCompositionStr() {
		return compositionStr;
	}
	public void setCompositionStr(String compositionStr) {
		this.compositionStr = compositionStr;
	}
	/**
	 * Appended to the name only when no attribute row is checked.
	 */
	private String moreGoodsInfoStr="";//菜品附加信息文本
	public String getMoreGoodsInfoStr() {
		return moreGoodsInfoStr;
	}
	public void setMoreGoodsInfoStr(String moreGoodsInfoStr) {
		this.moreGoodsInfoStr = moreGoodsInfoStr;
	}
	private String tableNo="";//菜品所在的台号
	public String getTableNo() {
		return tableNo;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	private String lastGoodsId;
	private String nextGoodsId;
	public String getLastGoodsId() {
		return lastGoodsId;
	}
	public void setLastGoodsId(String lastGoodsId) {
		this.lastGoodsId = lastGoodsId;
	}
	public String getNextGoodsId() {
		return nextGoodsId;
	}
	public void setNextGoodsId(String nextGoodsId) {
		this.nextGoodsId = nextGoodsId;
	}
	public List<PrinterSettingBean> getPrinterList() {
		return printerList;
	}
	public void setPrinterList(List<PrinterSettingBean> printerList) {
		this.printerList = printerList;
	}
	 
	/**
	 * super.clone copies fields shallowly, so the copy shares printerList, good_levelinfo and
	 * moreGoodsInfo with the original. Changing a shared attribute row therefore changes both
	 * objects' prices. Because Goods implements Cloneable, the catch branch is not reached and dp
	 * is returned non-null.
	 */
	@Override
	public Object clone() {
		Goods dp = null;
		//调用父类的方法
		try {
			dp = (Goods) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dp;
	}
	
	
}
