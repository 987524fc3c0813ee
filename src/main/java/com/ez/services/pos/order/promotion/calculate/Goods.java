/*
 * Checks and deducts stock for one sale item, and loads its catalog details. load fills name,
 * category, unit, cost price and price from pos_goods joined with pos_goods_type. enoughGoodsNum
 * and reduceGoodsNum both read the item's type and warehouse flag through getGoodsType first, then
 * branch. Warehouse-tracked items are compared against or subtracted from POS_WAREHOUSE_STORAGE.
 * Packages (type 2) and non-warehouse items recurse into a fresh Goods per component row, with the
 * quantity scaled by that row's field_1. All work runs on the caller's connection, so commit or
 * rollback belongs to the caller, as main shows.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.ez.services.pos.common.TableReservedFields;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * 商品数据拉取
 * 
 * 初始化的时候填写 商品ID,商品数量和商品IDS
 *
 */
public class Goods {
	/**
	 * Every query and update keys on this id, so it must be set before any method other than main
	 * is called.
	 */
	public String sGoodsId = null;
	public String sGoodsName = null;
	
	//商品类型 2 套餐
	public int iGoodsType = 0;
	
	/**
	 * Comma-separated goods ids, read only by reduceGoodsNum for a warehouse-tracked package; each
	 * listed id is decremented by exactly one, whatever the sold quantity.
	 */
	public String IDS = null;
	
	//是否仓库商品 1 是仓库商品 0 非仓库商品
	public int iStoreGoods = 0;
	
	//销售或者入库时使用，其他调用的不需要填写以下三个参数
	//商品销售或者入库数量
	public double doubleGoodsNum = 0;
	/**
	 * load replaces the price only while it is still -1, so a caller-supplied 0 is kept as a real
	 * price.
	 */
	public double doubleGoodsPrice = -1; // 外部传入的价格，为 -1 时从数据库读取
	public double doubleGoodsFavorablePrice = 0;
	//仓库中的商品数量
	public double doubleGoodsStoreNums = 0;
	
	//商品的类别,比如蛋糕
	public String sGoodsTypeId = null;

	//商品的级别
	public int iGoodsTypeLevel = 1;
    
	//单位
	public String sUnit = null;

	//商品采购成本
    public double dGoodsCostPrice = 0;

	
    
	/**
	 * Opens a statement for the overload below and closes it in finally even when the lookup
	 * throws; the name logged is whatever the caller set before load overwrites it.
	 */
	public void load(Connection cn) throws SQLException, JException{
		Statement st = null;
		try{
		    st = DBConn.createStatement(cn);
		
		    LogUtil.println(sGoodsId +" +++++++++++++++++++++ " + sGoodsName);
		    this.load(st);
		}finally{
		    DBConn.close(st);
		}
	}

    /**
     * Reads one row of the inner join, so a goods row whose type_id has no pos_goods_type row is
     * reported as missing just like an unknown id (JException -21). The ResultSet is released when
     * ps is closed in finally.
     */
    public void load(Statement st) throws SQLException, JException {

		String sSql = "select a.type_id, a.type_level, b.goods_name, b.price,b.goods_type, b.last_price, b.unit,b.cost_type, b.avg_price from pos_goods_type a, pos_goods b where a.type_id=b.type_id and b.goods_id=?";
		LogUtil.println(sSql);
		PreparedStatement ps = st.getConnection().prepareStatement(sSql);
		try {
		ps.setString(1, sGoodsId);
		ResultSet rs = ps.executeQuery();
		if( !rs.next() ) throw new JException(-21,"商品信息不存在："+sGoodsId+sGoodsName);
		this.sGoodsTypeId = rs.getString("type_id");
		this.sGoodsName = rs.getString("goods_name");
		this.sUnit = rs.getString("unit");
		// cost_type 1 takes last_price and any other value takes avg_price; for example, cost_type
		// 1 with last_price 3.5 and avg_price 3.2 gives 3.5.
		if( rs.getInt("cost_type") == 1 ) this.dGoodsCostPrice = rs.getDouble("last_price");
		else this.dGoodsCostPrice = rs.getDouble("avg_price"); 
		this.iGoodsType = rs.getInt("goods_type");
		if( this.doubleGoodsPrice ==-1 ) this.doubleGoodsPrice = rs.getDouble("price");
		this.iGoodsTypeLevel = rs.getInt("type_level"); 
		} finally {
		    ps.close();
		}
	}	
	/**
	 * 获取商品的类型
	 * @param st
	 * @throws JException
	 * @throws SQLException
	 */
    public void getGoodsType(Statement st) throws JException, SQLException{
    	// When no row matches, iGoodsType and iStoreGoods keep their prior values; on a fresh
    	// Goods those are 0, which later sends the item down the non-package, non-warehouse
    	// branch.
    	String sSql = "select GOODS_TYPE,STORE_GOODS from pos_goods where goods_id=?";
    	PreparedStatement ps = st.getConnection().prepareStatement(sSql);
    	try {
    	ps.setString(1, sGoodsId);
    	ResultSet rs = ps.executeQuery();
    	if(rs.next()) {
    		this.iGoodsType = rs.getInt(1);
    		this.iStoreGoods = rs.getInt(2);
    	}
    	} finally {
    		ps.close();
    	}
    }

    /**
     * Subtracts from every storage row with this goods id without checking the result;
     * reduceGoodsNum clamps or rejects the amount before calling.
     */
    private void reduceStorageNum(double doubleNums, Statement st) throws SQLException {
    	PreparedStatement ps = st.getConnection().prepareStatement("update POS_WAREHOUSE_STORAGE set num=num-? where goods_id=?");
    	try {
    		ps.setDouble(1, doubleNums);
    		ps.setString(2, sGoodsId);
    		ps.executeUpdate();
    	} finally {
    		ps.close();
    	}
    }
    
	/**
	* 获取商店商品数量
	 * @throws JException 
	 * @throws SQLException 
	*/
	public double getStoreGoodsNums(Statement st) throws JException, SQLException{
		// If no storage row exists, the field is left as it was (0 on a fresh Goods), so the item
		// then counts as having no stock.
		String sSql = "select num from POS_WAREHOUSE_STORAGE where goods_id=?";
    	PreparedStatement ps = st.getConnection().prepareStatement(sSql);
    	try {
    	ps.setString(1, sGoodsId);
    	ResultSet rs = ps.executeQuery();
    	if(rs.next()) doubleGoodsStoreNums = rs.getDouble(1);
    	} finally {
    		ps.close();
    	}
    	return doubleGoodsStoreNums;
	}
	
	/**
	 * 获取套餐包含信息
	 * @param cn
	 * @return
	 * @throws JException 
	 * @throws SQLException 
	 */
	public DataSet getPackageGoodsIds(Connection cn) throws JException, SQLException {
	    
	    // Reads the reserved-fields table rows of type 组合成分 keyed by this goods id; callers take
	    // key_value2 as the component id and field_1 as the per-unit quantity string.
	    TableReservedFields trf = new TableReservedFields();
	    DataSet dsPackageGoods;
	    trf.sTableName = "POS_GOODS";
	    trf.sType = "组合成分";
	    trf.sKeyValue = sGoodsId;
	    
	    LogUtil.println("通用表数据：" + trf.toString());
	    
	    dsPackageGoods = trf.query(cn);
	    return dsPackageGoods;	    
	}
	/**
	 * 获取商品组成成分信息
	 * @param cn
	 * @return
	 * @throws JException 
	 * @throws SQLException 
	 */
	public DataSet getCompositionGoodsIds(Connection cn) throws JException, SQLException {
	    // Uses the same table, type and key as getPackageGoodsIds, so both return the same rows
	    // for a given id.
	    TableReservedFields trf = new TableReservedFields();
	    DataSet dsPackageGoods;
	    trf.sTableName = "POS_GOODS";
	    trf.sType = "组合成分";
	    trf.sKeyValue = sGoodsId;
	    dsPackageGoods = trf.query(cn);
	    return dsPackageGoods;	    	    	    
	}
	
	
	/**
	 * Checks the quantity held in doubleGoodsNum rather than an explicit argument.
	 */
	public boolean enoughGoodsNum(Connection cn) throws JException, SQLException {
		
		return enoughGoodsNum(doubleGoodsNum, cn);
	}
	
	public boolean enoughGoodsNum(double doubleGoodsNums, Connection cn) throws JException, SQLException{//判断商品是否数量足够销售
		// Starts false, so a package with no component rows never enters the loop and is reported
		// as not enough.
		boolean blEnoughGoods = false;
		Statement st = null;
		
		try {
			st = DBConn.createStatement(cn);
			//获取商品类型
			getGoodsType(st);
			//套餐
			if(iGoodsType == 2){
				LogUtil.println("套餐:" + sGoodsId);
				DataSet dsPackageGoods = getPackageGoodsIds(cn);
				for(int i=0; i<dsPackageGoods.size(); i++){
					Row rowPackageGoods = (Row) dsPackageGoods.get(i);
					String sPackageGoodsId = rowPackageGoods.getString("key_value2");
					// For example, 2 packages whose row has field_1 "3" need 6 of that component;
					// a null or non-numeric field_1 makes parseDouble throw.
					double doublePackageGoodsNums = doubleGoodsNums * Double.parseDouble(rowPackageGoods.getString("field_1"));
					
					//套餐数处理
					Goods goodsPackageGoods = new Goods();
					System.out.println("aaaaaa套餐包含:"+sPackageGoodsId);
					goodsPackageGoods.sGoodsId = sPackageGoodsId;
					blEnoughGoods = goodsPackageGoods.enoughGoodsNum(doublePackageGoodsNums, cn);
					// The first component that is short ends the check with false, and the finally
					// block still closes the statement.
					if( ! blEnoughGoods) return blEnoughGoods;
				}			
			}
			//普通商品
			else{
				//判断是否商店商品
				LogUtil.info(sGoodsId + " 仓库商品："+iStoreGoods);
				// Only warehouse-tracked items are compared against stored quantity; equality
				// counts as enough, so 2 in store covers a demand of 2.
				if(iStoreGoods == 1){
					double doubleStoreGoodsNum = getStoreGoodsNums(st);
					LogUtil.info("仓库数量："+doubleStoreGoodsNum + ",需求数量：" + doubleGoodsNums);
					//判断商品数量是否足够
					if(doubleStoreGoodsNum >= doubleGoodsNums) blEnoughGoods = true;
					else blEnoughGoods = false;
					
					if( !blEnoughGoods) LogUtil.info(sGoodsId + " 库存数量不够！"); 
				}
				//组合
				else{
					DataSet dsCompositionGoods = getCompositionGoodsIds(cn);
					//如果没有组合成分，则是普通商品，不计入库存，直接放行
					if(dsCompositionGoods.size() == 0) blEnoughGoods = true;
					else{
						for(int i=0; i<dsCompositionGoods.size(); i++){
							Row rowCompositionGoods = (Row) dsCompositionGoods.get(i);
							String sCompositionGoodsId = rowCompositionGoods.getString("key_value2");
							LogUtil.info("组合成分包含:"+sCompositionGoodsId);
							// Same scaling as for packages; each component is checked recursively,
							// so a component that is itself a package or composition is expanded
							// in turn.
							double doublePackageGoodsNums = doubleGoodsNums * Double.parseDouble(rowCompositionGoods.getString("field_1"));
							
							//组合成分数量处理
							Goods goodsCompositionGoods = new Goods();
							goodsCompositionGoods.sGoodsId = sCompositionGoodsId;
							blEnoughGoods = goodsCompositionGoods.enoughGoodsNum(doublePackageGoodsNums, cn);
							// Stops at the first short component, leaving blEnoughGoods false for
							// the result.
							if( ! blEnoughGoods) break;
						}			
					}				
				}
			}
		} finally {
			DBConn.close(st);
		}
		return blEnoughGoods;
	}
	
	/**
	 * Deducts the quantity held in doubleGoodsNum.
	 */
	public void reduceGoodsNum(boolean canntCashIfPromotionNoEnoughSendGoods, Connection cn) throws JException, SQLException {
		reduceGoodsNum(doubleGoodsNum, canntCashIfPromotionNoEnoughSendGoods, cn);
	}
	
	/**
	 * Performs no check by itself; on a shortfall the flag decides between throwing JException
	 * -234 and deducting only what is in stock. For example, with stock 1.5, demand 2 and the flag
	 * false, 1.5 is deducted. Updates are not committed here, so a throw part way through leaves
	 * earlier deductions pending on the caller's connection.
	 */
	public void reduceGoodsNum(double doubleGoodsNums, boolean canntCashIfPromotionNoEnoughSendGoods, Connection cn) throws JException, SQLException{//扣减商品库存
		Statement st = null;
		try {
			st = DBConn.createStatement(cn);
			//获取商品类型
			getGoodsType(st);
			System.out.println("wwwwwwwwwwwww商品类型："+iGoodsType);
			System.out.println("wwwwwwwwwwwww库存商品："+iStoreGoods);
			
			if(iGoodsType == 2){//套餐
				System.out.println("套餐:" + sGoodsId);
				System.out.println(sGoodsId + " 仓库商品："+iStoreGoods);
				//判断是否商店商品
				if(iStoreGoods == 1){

					System.out.println(sGoodsId + ","+sGoodsName+" 减少："+doubleGoodsNums);
					
					double doubleStoreGoodsNum = getStoreGoodsNums(st);
					if(doubleStoreGoodsNum < doubleGoodsNums){
						// With the flag set, a shortage aborts before anything is written for this
						// item.
						if(canntCashIfPromotionNoEnoughSendGoods) throw new JException(-234, "商品[" + sGoodsName + "]数量["+doubleStoreGoodsNum+"]不够["+ doubleGoodsNums +"]");
						doubleGoodsNums = doubleStoreGoodsNum;
					}
					String sSql="update POS_WAREHOUSE_STORAGE set num=num-"+doubleGoodsNums+" where goods_id=?";
					reduceStorageNum(doubleGoodsNums, st);
					// Queues a sync record naming the num column of the storage row for this goods
					// id; single quotes are doubled because the id is embedded in a literal WHERE
					// clause.
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns", "num");
					mapThree.put("OPTYPE_NAME", "EDIT");
					mapThree.put("TableName", "POS_WAREHOUSE_STORAGE");
					mapThree.put("WHERECONDITION", " WHERE goods_id='"+sGoodsId.replace("'", "''")+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "减会员的积分", mapThree, cn);
					System.out.println("更新库存商品数据====>"+sSql);
					
					// Passes the amount actually deducted, after any clamping, to the
					// interface-table helper.
					GoodsUtil.synchronousImportWareHouseDetailGoodsNum(sGoodsId, doubleGoodsNums, st); //同步到接口表
					
					if(this.IDS!=null&&!this.IDS.equals("")){
						
						System.out.println(sGoodsId + "=====this.ids=========="+this.IDS);
						String str[]=IDS.split(",");
						StringBuffer sbIn = new StringBuffer();
						// Builds one placeholder per id; for "A,B,C" this gives "?,?,?", and each
						// id is bound trimmed below.
						for(int i=0;i<str.length;i++) sbIn.append(i == 0 ? "?" : ",?");
						PreparedStatement psIds = st.getConnection().prepareStatement("update POS_WAREHOUSE_STORAGE set num=num-1 where goods_id in("+sbIn+")");
						try {
							for(int i=0;i<str.length;i++) psIds.setString(i + 1, str[i].trim());
							psIds.executeUpdate();
						} finally {
							psIds.close();
						}
						// One sync record is queued for each listed id, matching the per-id
						// decrement above.
						for(int i=0;i<str.length;i++){
							HashMap map = new HashMap();
							map.put("TableCloumns", "num");
							map.put("OPTYPE_NAME", "EDIT");
							map.put("TableName", "POS_WAREHOUSE_STORAGE");
							map.put("WHERECONDITION", " WHERE goods_id='"+str[i].replace("'", "''")+"'");
							DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "更新组合成分商品数量", map, cn);
							
						}
						return;
					}
				}
				else{
					// A package that is not warehouse-tracked deducts nothing itself and passes
					// the scaled amount to each component, whose own branch then decides whether
					// to clamp, throw or skip.
					DataSet dsPackageGoods = getPackageGoodsIds(cn);
					System.out.println("包含数量："+dsPackageGoods.size());
					for(int i=0; i<dsPackageGoods.size(); i++){
						Row rowPackageGoods = (Row) dsPackageGoods.get(i);
						String sPackageGoodsId = rowPackageGoods.getString("key_value2");
						String sIncludeGoodsNum = rowPackageGoods.getString("field_1");
						System.out.println("assssss"+doubleGoodsNums+"*Double.parseDouble("+rowPackageGoods.getString("field_1"));
						double doublePackageGoodsNums = doubleGoodsNums*Double.parseDouble(sIncludeGoodsNum);
						
						//套餐数处理
						Goods goodsPackageGoods = new Goods();
						System.out.println("套餐包含:"+sPackageGoodsId);
						goodsPackageGoods.sGoodsId = sPackageGoodsId;
						// The same flag is passed down, so a short component deep in the tree can
						// abort the whole deduction.
						goodsPackageGoods.reduceGoodsNum(doublePackageGoodsNums, canntCashIfPromotionNoEnoughSendGoods, cn);
					}					
				}			
			}
			//普通商品
			else{
				LogUtil.println(sGoodsId + " 仓库商品："+iStoreGoods);
				//判断是否商店商品
				if(iStoreGoods == 1){

					System.out.println(sGoodsId + ","+sGoodsName+" 减少："+doubleGoodsNums);
					
					double doubleStoreGoodsNum = getStoreGoodsNums(st);
					// Same clamp-or-throw rule as the package branch, applied to plain warehouse
					// items.
					if(doubleStoreGoodsNum < doubleGoodsNums){
						if(canntCashIfPromotionNoEnoughSendGoods) throw new JException(-234, "商品[" + sGoodsName + "]数量["+doubleStoreGoodsNum+"]不够["+ doubleGoodsNums +"]");
						doubleGoodsNums = doubleStoreGoodsNum;
					}
					reduceStorageNum(doubleGoodsNums, st);
					HashMap map = new HashMap();
					map.put("TableCloumns", "num");
					map.put("OPTYPE_NAME", "EDIT");
					map.put("TableName", "POS_WAREHOUSE_STORAGE");
					map.put("WHERECONDITION", " WHERE goods_id='"+sGoodsId.replace("'", "''")+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "更新仓库商品", map, cn);
					
					GoodsUtil.synchronousImportWareHouseDetailGoodsNum(sGoodsId, doubleGoodsNums, st);//同步到接口表
				}
				else{
					DataSet dsCompositionGoods = getCompositionGoodsIds(cn);
					//如果没有组合成分，则是普通商品，不计入库存，直接放行
					if(dsCompositionGoods.size() == 0) return;
					
					for(int i=0; i<dsCompositionGoods.size(); i++){
						Row rowCompositionGoods = (Row) dsCompositionGoods.get(i);
						String sCompositionGoodsId = rowCompositionGoods.getString("key_value2");
						System.out.println("组合成分包含:"+sCompositionGoodsId);
						
						String sIncludeGoodsNum = rowCompositionGoods.getString("field_1");
						System.out.println("sIncludeGoodsNum="+sIncludeGoodsNum);
						// For example, deducting 2 of an item whose component row has field_1
						// "0.5" deducts 1 of that component.
						double doublePackageGoodsNums = doubleGoodsNums*Double.parseDouble(sIncludeGoodsNum);
						
						//组合成分数量处理
						Goods goodsCompositionGoods = new Goods();
						goodsCompositionGoods.sGoodsId = sCompositionGoodsId;
						goodsCompositionGoods.reduceGoodsNum(doublePackageGoodsNums, canntCashIfPromotionNoEnoughSendGoods, cn);
					}					
				}			
			}
		} finally {
			DBConn.close(st);
		}
	}
	
	/**
	 * Checks and then deducts 2 units of a sample id with the shortage flag set, then rolls back;
	 * autocommit is turned off first so that the rollback undoes every update made through cn.
	 */
	public static void main(String args[]) throws ClassNotFoundException, SQLException, JException {

		Goods goods = new Goods();
		goods.sGoodsId = "10001";
		
        Connection cn = null;
        try {
        	
            cn = DB.getConn();
            cn.setAutoCommit(false);
            
            Monitor._MONITOR = false;
            
            if(goods.enoughGoodsNum(2, cn) ){
            	LogUtil.info("商品数量足够销售！");
            	
            	goods.reduceGoodsNum(2, true, cn);
            }
            
            cn.rollback();
            
        } finally {
            DBConn.close(cn);
        }
	}

}
