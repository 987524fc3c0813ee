/*
 * Holds one product line of an order together with the figures derived from it. Optional
 * attributes live in moreGoodsInfo as rows with "checked", "price" and "name" columns. Package
 * components live in includeGoods. The derived getters build on each other: getGoods_price adds
 * checked attribute prices to the base price, and getGoods_favorable applies discount_rate.
 * getGoods_subtotal multiplies one of those two by goods_num, and getGoods_name appends the chosen
 * attribute or component text in parentheses. equals and hashCode compare only goods_id and the
 * raw goods_name, and includeGoods relies on that to drop duplicates.
 */
package com.elvomex.ezmpos.bean;

import android.text.TextUtils;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.utils.CalcUtils;

import java.util.ArrayList;
import java.util.List;

public class Goods implements Cloneable {

	// 商品id
	private String goods_id;
	// 名称
	public String goods_name;
	//品类
	private String goods_type_name;
	// 品牌名称
	private String brand;
	// 售卖状态
	private String goods_state;
	// 进货价
	private double goods_stock_price;
	// 售卖价
	public double goods_price;
	// 售卖数量
	private double goods_num;
	// 退货数量
	private double retutn_goods_num;
	// 单位名称
	private String goods_unit;
	// 库存
	private int invent_number;
	// 优惠价
	private double goods_favorable;
	// 折扣
	private double discount_rate;
	// 商品类别id
	private String goods_type_id;

	// 库存商品
	private String StoreGoods;

	// 商品条形码
	private String goods_bar_code;
	// 商品助记码
	private String goods_short_code;

	// 商品总价
	private double goods_subtotal;

	// 订单中的订单商品数量
	private double order_goods_num;

	// 商品的属性信息
	public DataSet moreGoodsInfo = null;

	// 商品属性信息独立出来的商品名称
	public String moreGoodsInfoStr = "";

	// 采购订单的 商品类别id
	private String catalog_id;

	// 库存上限
	private String maxStore;

	// 库存下限
	private String minStore;

	// 菜品备注信息
	private String goods_notes;

	// 小图片路径
	private String goods_small_img_path;

	// 大图片路径
	private String goods_big_img_path;

	// 商品所对应的桌台号 点餐填加商品添加
	private String tableNo;

	// 是否赠送
	private boolean isGive = false;

	// 消费者线上订餐 用于区别是否是促销 0:不是 1:是
	private int isPreferential = 0;

	// 消费者线上订餐 用于区别是否是折扣 0:不是 1:是
	private int isDiscount = 0;

	// 商品成本价
	private double cost_money;

	// 填加商品 点餐时使用 打印时使用
	private String goods_printer_ip;

	// 打印时用到
	private List<PrinterSettingBean> printerList;
	
	private String compositionStr="";
	//商品属性，1：普通商品（包括商品属性和没有属性的商品）2：商品包
		private String goodsType = "1";
		/**
		 * Stays null until includeGoods(Goods) is first called or the field is assigned directly,
		 * so every reader checks for null first.
		 */
		public ArrayList<Goods> includeGoods;
		public ArrayList<ArrayList<Goods>> goodsComponents = new ArrayList<ArrayList<Goods>>();
		// 组合商品的配料是否被选中 0：未选中 1：选中
		public int goodsStatus = 0;

		/**
		 * The list is created on first use. A component equal by id and raw name to one already
		 * present is ignored, so two components that differ only in their attributes collapse into
		 * the first one added.
		 */
		public void includeGoods(Goods good) {
			if (includeGoods == null) {
				includeGoods = new ArrayList<Goods>();
			}
			if (!includeGoods.contains(good)) {
				includeGoods.add(good);
			}
		
		}
	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getCompositionStr() {
		return compositionStr;
	}

	public void setCompositionStr(String compositionStr) {
		this.compositionStr = compositionStr;
	}

	private String goods_cate="";// 菜品品类

	public String getGoods_cate() {
		return goods_cate;
	}

	public void setGoods_cate(String goods_cate) {
		this.goods_cate = goods_cate;
	}

	/**
	 * Free text appended after the attribute names in the display name, separated by a comma.
	 */
	private String generalGoodsInfoStr = "";

	public String getGeneralGoodsInfoStr() {
		return generalGoodsInfoStr;
	}

	public void setGeneralGoodsInfoStr(String generalGoodsInfoStr) {
		this.generalGoodsInfoStr = generalGoodsInfoStr;
	}

	/**
	 * 获取
	 * 
	 * @return the tableNo
	 */
	public String getTableNo() {
		return tableNo;
	}

	/**
	 * 设置
	 * 
	 * @param tableNo
	 *            the tableNo to set
	 */
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getGoods_printer_ip() {
		return goods_printer_ip;
	}

	public void setGoods_printer_ip(String goods_printer_ip) {
		this.goods_printer_ip = goods_printer_ip;
	}

	public List<PrinterSettingBean> getPrinterList() {
		return printerList;
	}

	public void setPrinterList(List<PrinterSettingBean> printerList) {
		this.printerList = printerList;
	}

	public int getIsPreferential() {
		return isPreferential;
	}

	public void setIsPreferential(int isPreferential) {
		this.isPreferential = isPreferential;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}

	/**
	 * Reads and writes cost_money despite the different spelling in the accessor names.
	 */
	public double getCost_monty() {
		return cost_money;
	}

	public void setCost_monty(double cost_monty) {
		this.cost_money = cost_monty;
	}

	public boolean isGive() {
		return isGive;
	}

	public void setGive(boolean isGive) {
		this.isGive = isGive;
	}

	public double getOrder_goods_num() {
		return order_goods_num;
	}

	public void setOrder_goods_num(double order_goods_num) {
		this.order_goods_num = order_goods_num;
	}

	public String getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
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

	public String getStoreGoods() {
		return StoreGoods;
	}

	public void setStoreGoods(String storeGoods) {
		StoreGoods = storeGoods;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	/**
	 * Only rows whose "checked" is exactly "1" count. For example, rows (1, "2"), (0, "5") and (1,
	 * "1.5") give 3.5. Null or empty moreGoodsInfo gives 0.
	 */
	public double getMoreAttibuteSubtotal() {
		double moreGoodsPrice = 0;
		if (moreGoodsInfo != null && moreGoodsInfo.size() > 0) {
			for (int i = 0; i < moreGoodsInfo.size(); i++) {
				Row row = (Row) moreGoodsInfo.get(i);
				if (row.getString("checked") != null
						&& row.getString("checked").equals("1")) {
					moreGoodsPrice += CalcUtils.stringToDouble(row
							.getString("price"));
				}
			}
		}
		return moreGoodsPrice;
	}

	/**
	 * Adds the checked attribute prices of every component; the components' own goods_price values
	 * are not added. For example, component A with a checked "2" and component B with nothing
	 * checked give 2.0.
	 */
	public double getMoreGoodsSubtotal() {
		double moreGoodsPrice = 0.0;
		if (includeGoods != null && includeGoods.size() > 0) {
			for (int i = 0; i < includeGoods.size(); i++) {
				Goods goods = includeGoods.get(i);
				if (goods.moreGoodsInfo != null
						&& goods.moreGoodsInfo.size() > 0) {
					for (int j = 0; j < goods.moreGoodsInfo.size(); j++) {
						Row row = (Row) goods.moreGoodsInfo.get(j);
						if (row.getString("checked") != null
								&& row.getString("checked").equals("1")) {
							moreGoodsPrice += CalcUtils.stringToDouble(row
									.getString("price"));
						}
					}
				}
			}
		}
		return moreGoodsPrice;
	}

	/**
	 * Joins the names of checked rows with commas and drops the trailing comma only when at least
	 * one name was appended. With nothing checked it returns "", which getGoods_name uses to fall
	 * through to its next case.
	 */
	public String getMoreAttributeNameStr() {
		boolean isHave = false;

		StringBuffer moreGoodsInfoStr = new StringBuffer();
		if (moreGoodsInfo != null && moreGoodsInfo.size() > 0) {
			for (int i = 0; i < moreGoodsInfo.size(); i++) {
				Row row = (Row) moreGoodsInfo.get(i);
				if ("1".equals(row.getString("checked"))) {
					moreGoodsInfoStr.append(row.getString("name") + ",");
					isHave = true;
				}
			}
			if (isHave) {
				moreGoodsInfoStr.deleteCharAt(moreGoodsInfoStr.length() - 1);
			}
		}
		return moreGoodsInfoStr.toString();
	}

	/**
	 * Each component contributes its raw goods_name, followed by "[attrs]" only when at least one
	 * of its attributes is checked. Components are separated by commas. For example, A with
	 * "spicy" checked and general text "no salt", plus B with nothing checked, give "A[spicy,no
	 * salt],B". A component's general text is dropped when none of its attributes is checked.
	 */
	public String getPackageGoodsInfoStr() {
		boolean isHave = false;
		StringBuilder moreGoodsInfoStr = new StringBuilder();
		if (includeGoods != null && includeGoods.size() > 0) {
			for (int i = 0; i < includeGoods.size(); i++) {
				isHave = true;
				moreGoodsInfoStr.append(includeGoods.get(i).goods_name);
				StringBuilder moreAttrInfoStr = new StringBuilder();
				if (includeGoods.get(i).moreGoodsInfo != null
						&& includeGoods.get(i).moreGoodsInfo.size() > 0) {
					moreAttrInfoStr.append("[");

					boolean isAttrHave = false;
					for (int j = 0; j < includeGoods.get(i).moreGoodsInfo
							.size(); j++) {
						Row row = (Row) includeGoods.get(i).moreGoodsInfo.get(j);
						if ("1".equals(row.getString("checked"))) {
							moreAttrInfoStr.append(row.getString("name") + ",");
							isAttrHave = true;
						}
					}
					if (isAttrHave) {
						moreAttrInfoStr.deleteCharAt(moreAttrInfoStr.length() - 1);
						if (!TextUtils.isEmpty(includeGoods.get(i).generalGoodsInfoStr)) {
							moreAttrInfoStr.append(","
									+ includeGoods.get(i).generalGoodsInfoStr);
						}
						moreAttrInfoStr.append("]");
						moreGoodsInfoStr.append(moreAttrInfoStr);
					}
				}
				moreGoodsInfoStr.append(",");
			}
		}

		if (isHave) {
			moreGoodsInfoStr.deleteCharAt(moreGoodsInfoStr.length() - 1);
		}
		return moreGoodsInfoStr.toString();
	}

	/**
	 * Picks the first suffix that applies: checked attribute names, then the stored
	 * moreGoodsInfoStr, then the package component text, then generalGoodsInfoStr alone. For
	 * example, "Tea" with "Large" and "Ice" checked and general text "less sugar" gives
	 * "Tea(Large,Ice,less sugar)". The package branch leaves out this item's generalGoodsInfoStr.
	 * equals, hashCode and component names use the raw field, not this decorated value.
	 */
	public String getGoods_name() {
		StringBuffer goodsName = new StringBuffer();
		goodsName.append(goods_name);
		if (getMoreAttributeNameStr().length() > 0) {
			if (TextUtils.isEmpty(generalGoodsInfoStr)) {
				goodsName.append("(" + getMoreAttributeNameStr() + ")");
			} else {
				goodsName.append("("+getMoreAttributeNameStr() + "," + generalGoodsInfoStr+")");
			}
		} else if (getMoreGoodsInfoStr() != null
				&& getMoreGoodsInfoStr().length() > 0) {

			if (TextUtils.isEmpty(generalGoodsInfoStr)) {
				goodsName.append("(" + getMoreGoodsInfoStr() + ")");
			} else {
				goodsName.append("(" + getMoreGoodsInfoStr() + "," + generalGoodsInfoStr+")");
			}

		} else if (includeGoods != null && includeGoods.size() > 0) {
			goodsName.append("(" + getPackageGoodsInfoStr() + ")");
		} else {
			if (!TextUtils.isEmpty(generalGoodsInfoStr)) {
				goodsName.append("(" + generalGoodsInfoStr+")");
			}
		}

		return goodsName.toString();
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getGoods_state() {
		return goods_state;
	}

	public void setGoods_state(String goods_state) {
		this.goods_state = goods_state;
	}

	public double getGoods_stock_price() {
		return goods_stock_price;
	}

	public void setGoods_stock_price(double goods_stock_price) {
		this.goods_stock_price = goods_stock_price;
	}

	/**
	 * Only one surcharge applies. When attribute rows exist, their checked total is added and the
	 * package branch is skipped, even if nothing is checked. For example, base 10 with checked
	 * prices 2 and 1.5 gives 13.5.
	 */
	public double getGoods_price() {

		double price = goods_price;
		// 属性
		if (moreGoodsInfo != null && moreGoodsInfo.size() > 0) {
			price += getMoreAttibuteSubtotal();
		} else if (includeGoods != null && includeGoods.size() > 0) {
			price += getMoreGoodsSubtotal();
		}
		return price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	/**
	 * Unlike getGoods_subtotal, this product is not passed through the CalcUtils conversion.
	 */
	public double getGoods_proper_price() {

		double mGoods_proper_price = 0;
		mGoods_proper_price = getGoods_price() * goods_num;

		return mGoods_proper_price;
	}

	public double getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(double goods_num) {
		this.goods_num = goods_num;
	}

	public double getRetutn_goods_num() {
		return retutn_goods_num;
	}

	public void setRetutn_goods_num(double retutn_goods_num) {
		this.retutn_goods_num = retutn_goods_num;
	}

	public String getGoods_unit() {
		return goods_unit;
	}

	public void setGoods_unit(String goods_unit) {
		this.goods_unit = goods_unit;
	}

	public int getInvent_number() {
		return invent_number;
	}

	public void setInvent_number(int invent_number) {
		this.invent_number = invent_number;
	}

	public double getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}

	/**
	 * A positive discount_rate overrides the stored goods_favorable. It multiplies the base
	 * goods_price field, not getGoods_price, then passes the result through
	 * CalcUtils.reserved2Decimal and back to a double. Checked attribute prices are added only
	 * when the result is positive; component prices never are. For example, price 20, rate 0.85
	 * and checked attributes worth 3 give 17.0 + 3 = 20.0.
	 */
	public double getGoods_favorable() {
		double pp = goods_favorable;
		if (discount_rate > 0) {
			pp = goods_price * discount_rate;
			pp = CalcUtils.stringToDouble(CalcUtils.reserved2Decimal(pp));
		}
		if (pp > 0 && moreGoodsInfo != null && moreGoodsInfo.size() > 0) {
			pp += getMoreAttibuteSubtotal();
		}
		return pp;
	}

	public void setGoods_favorable(double goods_favorable) {
		this.goods_favorable = goods_favorable;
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

	/**
	 * Recomputed on every call, overwriting any value given to setGoods_subtotal. For example, a
	 * favorable price of 17 with goods_num 2 gives 34.0. A favorable price of 0 with price 13.5
	 * and goods_num 3 gives 40.5. A package priced through the favorable branch leaves out its
	 * components' attribute prices, which the price branch would include.
	 */
	public double getGoods_subtotal() {
		if (getGoods_favorable() > 0) {
			goods_subtotal = getGoods_favorable() * goods_num;
			goods_subtotal = CalcUtils.stringToDouble(CalcUtils
					.reserved2Decimal(goods_subtotal));
		} else {
			goods_subtotal = getGoods_price() * goods_num;
			goods_subtotal = CalcUtils.stringToDouble(CalcUtils
					.reserved2Decimal(goods_subtotal));
		}
		return goods_subtotal;
	}

	public void setGoods_subtotal(double goods_subtotal) {
		this.goods_subtotal = goods_subtotal;
	}

	public String getGoods_bar_code() {
		return goods_bar_code;
	}

	public void setGoods_bar_code(String goods_bar_code) {
		this.goods_bar_code = goods_bar_code;
	}

	public String getGoods_short_code() {
		return goods_short_code;
	}

	public void setGoods_short_code(String goods_short_code) {
		this.goods_short_code = goods_short_code;
	}

	public String getGoods_notes() {
		return goods_notes;
	}

	public void setGoods_notes(String goods_notes) {
		this.goods_notes = goods_notes;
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

	/**
	 * Object.clone copies fields shallowly. The copy therefore shares moreGoodsInfo, includeGoods,
	 * goodsComponents and printerList with the original, and checking an attribute on one changes
	 * both. A CloneNotSupportedException is printed and yields null.
	 */
	@Override
	public Object clone()// 被覆写的方法
	{
		Goods p = null;
		try {
			p = (Goods) super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return p;

	}

	public DataSet getMoreGoodsInfo() {
		return moreGoodsInfo;
	}

	public void setMoreGoodsInfo(DataSet moreGoodsInfo) {
		this.moreGoodsInfo = moreGoodsInfo;
	}

	public String getMoreGoodsInfoStr() {
		return moreGoodsInfoStr;
	}

	public void setMoreGoodsInfoStr(String moreGoodsInfoStr) {
		this.moreGoodsInfoStr = moreGoodsInfoStr;
	}

	/**
	 * Built from the same two fields equals compares, so equal goods always hash alike. Two lines
	 * of the same product with different attributes are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((goods_id == null) ? 0 : goods_id.hashCode());
		result = prime * result
				+ ((goods_name == null) ? 0 : goods_name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Goods other = (Goods) obj;
		if (goods_id == null) {
			if (other.goods_id != null)
				return false;
		} else if (!goods_id.equals(other.goods_id))
			return false;
		if (goods_name == null) {
			if (other.goods_name != null)
				return false;
		} else if (!goods_name.equals(other.goods_name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Goods [goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_state=" + goods_state + ", goods_stock_price="
				+ goods_stock_price + ", goods_price=" + goods_price
				+ ", goods_num=" + goods_num + ", goods_unit=" + goods_unit
				+ ", invent_number=" + invent_number + ", goods_favorable="
				+ goods_favorable + ", goods_type_id=" + goods_type_id
				+ ", goods_type_name=" + goods_type_name + ", StoreGoods="
				+ StoreGoods + ", goods_bar_code=" + goods_bar_code
				+ ", goods_short_code=" + goods_short_code + ", discount_rate="
				+ discount_rate + ", goods_subtotal=" + goods_subtotal
				+ ", order_goods_num=" + order_goods_num + ", moreGoodsInfo="
				+ moreGoodsInfo + ", moreGoodsInfoStr=" + moreGoodsInfoStr + "]";
	}

}
