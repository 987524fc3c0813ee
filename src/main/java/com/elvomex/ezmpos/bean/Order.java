/*
 * Models one sales order: its identifiers and state, payment figures, table and packing details,
 * and the list of goods it contains. The setters do not keep the item count, gross total and
 * favorable amount in step. When a goods list is attached, their getters recompute each value from
 * the list on every call and write it back to the field, so the list is the source of truth. Most
 * setters return this so calls can be chained, while the table, memo, cash, printing, staff and
 * customer setters return void. Equality, hash and string form depend on the goods list alone.
 */
package com.elvomex.ezmpos.bean;

import com.elvomex.ezmpos.utils.CalcUtils;

import java.util.ArrayList;

/**
 * the order's property
 */

public class Order {

    /**
     * getOrder_id turns a null here into an empty string, so callers never see null from it.
     */
    private String order_id = null;

    private String member_id = ""; // 会员ID

    private String order_state = null; // 订单状态

    /**
     * Starts as "1" rather than null. getPay_type still maps a null set later to an empty string.
     */
    private String pay_type = "1"; // 支付方式

    private double order_give_money = 0;// 订单赠金

    private double order_favorable = 0;// 订单优惠 固定金额

    private double goods_count = 0;// 商品总数

    private double order_total_account = 0;// 订单总额

    private double order_favorable_account = 0;// 优惠金额

    private double order_real_account = 0;// 实际金额

    private String order_time = null;// 订单时间

    /**
     * Held by reference. The count, total and favorable getters read it, and equals and hashCode
     * compare it, so changing its contents can change all of those results.
     */
    private ArrayList<Goods> order_goodList = null; // 订单商品

    private String order_favorable_type;//优惠类型

    private int order_goods_return_num = 0;// 退货数量
    
    private double order_back_total_money = 0;// 退货总额

	private String tableNo = "";

	private String memo = "";
	
	private String outPack = "0";

	private int totleFavorite = 100;

	private String order_memo = "";
	
	private double return_money = 0;
	
	private int ortuih;//0堂食1外卖
	
	private double moling_money;//抹零
	
	private double xianjin_account;//需支付金额
	
	private double xianjin;//支付现金

	private int orprintp;//是否正在打印0否1是
	
	private String memberbianhao;//会员编号
	
   private Customer customer;//Ui端传过来的客户信息
   
   
  
   
  
   


   private String prints;

   
       
   

   

	public String getPrints() {
	return prints;
}

public void setPrints(String prints) {
	this.prints = prints;
}

	public double getReturn_money() {
		return return_money;
	}

	public void setReturn_money(double return_money) {
		this.return_money = return_money;
	}

	public int getOrtuih() {
		return ortuih;
	}

	public void setOrtuih(int ortuih) {
		this.ortuih = ortuih;
	}



/**
 * With a goods list attached, resets the field to 0, adds each item's getGoods_subtotal, then
 * keeps and returns the sum. An empty list gives 0, and subtotals 1.5 and 0.5 give 2.0. With no
 * list, it returns whatever setOrder_favorable_account last stored.
 */
public double getOrder_favorable_account() {
       if(order_goodList!=null){
           order_favorable_account = 0;
           for (Goods g : order_goodList) {
               order_favorable_account += g.getGoods_subtotal();
           }
       }
       
       return order_favorable_account;
   }



	public double getMoling_money() {
	return moling_money;
}

public void setMoling_money(double moling_money) {
	this.moling_money = moling_money;
}

public double getXianjin_account() {
	return xianjin_account;
}

public void setXianjin_account(double xianjin_account) {
	this.xianjin_account = xianjin_account;
}

/**
 * The stored value lasts only while no goods list is attached, because the next getter call
 * overwrites it from the list.
 */
public void setOrder_favorable_account(double order_favorable_account) {
       this.order_favorable_account = order_favorable_account;
   }

private String staff_id;
   
   
   
   


	public String getStaff_id() {
	return staff_id;
}

public void setStaff_id(String staff_id) {
	this.staff_id = staff_id;
}

public String getUserId() {
	return userId;
}

public void setUserId(String userId) {
	this.userId = userId;
}

private String userId;
   
   
   
   


	public double getXianjin() {
	return xianjin;
}

public void setXianjin(double xianjin) {
	this.xianjin = xianjin;
}

	public int getOrprintp() {
	return orprintp;
}

public void setOrprintp(int orprintp) {
	this.orprintp = orprintp;
}

	public String getMemberbianhao() {
	return memberbianhao;
}

public void setMemberbianhao(String memberbianhao) {
	this.memberbianhao = memberbianhao;
}

	public String getOrder_id() {
        return order_id == null ? "" : order_id;
    }

    public Order setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public String getOrder_state() {
        return order_state == null ? "" : order_state;
    }

    public Order setOrder_state(String order_state) {
        this.order_state = order_state;
        return this;
    }

    public double getOrder_favorable() {
        return order_favorable;
    }

    public Order setOrder_favorable(double order_favorable) {
        this.order_favorable = order_favorable;
        return this;
    }

    /**
     * Each item's getGoods_num goes through CalcUtils.reserved2Decimal, and the returned string is
     * parsed back with Double.parseDouble before being added. A string that does not parse throws
     * NumberFormatException. The sum is written to goods_count, so a value from setGoods_count or
     * the constructor only lasts until a list is present.
     */
    public double getGoods_count() {
        if(order_goodList!=null){
            double count = 0;
            for(Goods g : order_goodList){
                count += Double.parseDouble(CalcUtils.reserved2Decimal(g.getGoods_num()));
            }
            this.goods_count=count;
        }
        return goods_count;
    }

    public Order setGoods_count(double goods_count) {
        
        this.goods_count = goods_count;
        return this;
    }

    public ArrayList<Goods> getOrder_goodList() {
        return order_goodList;
    }

    public Order setOrder_goodList(ArrayList<Goods> order_goodList) {
        this.order_goodList = order_goodList;
        return this;
    }

    /**
     * Zeroes the field, then adds getGoods_proper_price for every item. For prices 3.5 and 2, it
     * stores and returns 5.5. Without a list, it returns the value last set or passed to the
     * constructor.
     */
    public double getOrder_total_account() {
        if(order_goodList!=null){
            order_total_account = 0;
            for (Goods g : order_goodList) {
                order_total_account += g.getGoods_proper_price();
            }
        }
        
        return order_total_account;
    }

    public Order setOrder_total_account(double order_total_account) {
        this.order_total_account = order_total_account;
        return this;
    }

    /**
     * Unlike the totals above, this value is never derived from the goods list; it is only what
     * was last set.
     */
    public double getOrder_real_account() {
        return order_real_account;
    }

    public Order setOrder_real_account(double order_real_account) {
        this.order_real_account = order_real_account;
        return this;
    }

    public String getPay_type() {
        return pay_type == null ? "" : pay_type;
    }

    public Order setPay_type(String pay_type) {
        this.pay_type = pay_type;
        return this;
    }

    public double getOrder_give_money() {
        return order_give_money;
    }

    public Order setOrder_give_money(double order_give_money) {
        this.order_give_money = order_give_money;
        return this;
    }

    public String getOrder_time() {
        return order_time == null ? "" : order_time;
    }

    public Order setOrder_time(String order_time) {
        this.order_time = order_time;
        return this;
    }

    public String getMember_id() {
        return member_id == null ? "" : member_id;
    }

    public Order setMember_id(String member_id) {
        this.member_id = member_id;
        return this;
    }

    /**
     * A null type reads back as the literal "无" rather than an empty string, unlike the other
     * string getters here.
     */
    public String getOrder_favorable_type() {
        return order_favorable_type == null ? "无" : order_favorable_type;
    }

    public Order setOrder_favorable_type(String order_favorable_type) {
        this.order_favorable_type = order_favorable_type;
        return this;
    }

    public int getOrder_goods_return_num() {
        return order_goods_return_num;
    }

    public Order setOrder_goods_return_num(int order_goods_return_num) {
        this.order_goods_return_num = order_goods_return_num;
        return this;
    }

    public double getOrder_back_total_money() {
        return order_back_total_money;
    }

    public Order setOrder_back_total_money(double order_back_total_money) {
        this.order_back_total_money = order_back_total_money;
        return this;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

	public String getOutPack() {
		return outPack;
	}

	public void setOutPack(String outPack) {
		this.outPack = outPack;
	}

	public int getTotleFavorite() {
		return totleFavorite;
	}

	public void setTotleFavorite(int totleFavorite) {
		this.totleFavorite = totleFavorite;
	}

	public String getOrder_memo() {
		return order_memo;
	}

	public void setOrder_memo(String order_memo) {
		this.order_memo = order_memo;
	}
	
	
    public Order() {
        super();
    }

    /**
     * The int goods_count widens to double, and order_account is stored as order_total_account. If
     * order_goodList is non-null, both values are replaced by recomputed ones the first time their
     * getters run.
     */
    public Order(String order_id, String order_state, double order_favorable, int goods_count, double order_account,
                 ArrayList<Goods> order_goodList) {
        super();
        this.order_id = order_id;
        this.order_state = order_state;
        this.order_favorable = order_favorable;
        this.goods_count = goods_count;
        this.order_total_account = order_account;
        this.order_goodList = order_goodList;
    }

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Uses only order_goodList, matching equals, so orders with equal goods lists hash alike
	 * whatever their ids, states or amounts. A null list gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((order_goodList == null) ? 0 : order_goodList.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, then compares goods lists with ArrayList.equals, which
	 * checks elements pairwise in order. Two null lists count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Order other = (Order) obj;
		if (order_goodList == null) {
			if (other.order_goodList != null)
				return false;
		} else if (!order_goodList.equals(other.order_goodList))
			return false;
		return true;
	}

	/**
	 * Shows only the goods list, so two different orders with equal lists print identically.
	 */
	@Override
	public String toString() {
		return "Order [order_goodList=" + order_goodList + "]";
	}

    
}
