/*
 * Imports goods rows from a spreadsheet and maintains the shortcut-goods flag in POS_GOODS. The
 * main import checks every row with Goods.checkGoods before anything is written. It then gives the
 * goods consecutive IDs above the current maximum, writes each one through addGoods, and hands any
 * initial-stock rows to the inputStorage service on the same connection. The two shortcut methods
 * update IS_SHORTCUT_GOODS with prepared statements. After each update they queue an EDIT record
 * for DataSynchronous, whose WHERE text is escaped with quoteLiteral.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.engine.ServicePersent;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public class GoodsImport extends Service{

	/**
	 * 导入Excel文件中的商品信息，导入字段类目为一级类目 二级类目 三级类目 四级类目
	 * @param ivo.dataSet("goods".C1 ~ C17): 商品信息
	 * @param ivo.string("staff_id"): 导入人员
	 */
	public void importXlsGoods(String sMethod) throws JException, SQLException{	

		// Required; it is only used later as the operator passed to the inputStorage service.
		String sStaffId = this.ivo.getString("staff_id", true, "导入人员");
		
		oStatement = DBConn.createStatement(oConn);
		
		DataSet goodses = (DataSet)this.ivo.get("goods", true, "导入商品");//需要导入的商品信息
		DataSet dsGoods = new DataSet();					       //检查后的商品信息	
		
		StringBuffer sbErrorDesc = new StringBuffer();			   //检查后的错误显示
		boolean ok = true;										   
		int i;
		// Fallback base when the table yields no usable maximum.
		int iGoodsId = 10000;   								   //产生的商品ID
	
		sSql="select max(goods_id) from pos_goods";
		
		oResultSet = DataAccess.query(sSql, oStatement);
		System.out.println("1获取最大商品编号="+iGoodsId);
		 // getInt returns 0 for SQL NULL, so an empty table keeps 10000. After the increment
		 // below, the first new ID is one above the base: a maximum of 250 gives 251, an empty
		 // table gives 10001.
		 if (oResultSet.next()) {
			 System.out.println("ABC");
			if(oResultSet.getInt(1)!=0) {
				iGoodsId = oResultSet.getInt(1) ;
		   }
		}
		oResultSet.close();
		System.out.println("2获取最大商品编号="+iGoodsId);
		iGoodsId++;
		System.out.println("3获取最大商品编号="+iGoodsId);
		// Progress is i*100/size, so four rows report 0, 25, 50 and 75.
		for (i = 0; i < goodses.size(); i++) {
			//设置百分比
			ServicePersent.setServicePersent("import", i * 100 / goodses.size());
			Row goods = (Row) goodses.get(i);
			Goods g = new Goods();
			// Each Goods works on the same connection and statement as this service.
			g.cn = this.oConn;
			g.st = this.oStatement;
			
			g.iGoodsId = iGoodsId;
			
			System.out.println("获取最大商品编号="+g.iGoodsId);
			g.s1Level = goods.getString("C1");	   	
			g.s2Level = goods.getString("C2");	 
			g.s3Level = goods.getString("C3");	 
			g.s4Level = goods.getString("C4");	 
			g.sGoodsName = goods.getString("C5");	   //商品名称	
			g.sGoodsType = goods.getString("C6");    	
			g.sBrand =goods.getString("C7");   //品牌/厂家/供应商	
			g.sUnit = goods.getString("C8"); 	 //单位	
			g.sStoreGoods = goods.getString("C9");//是否库存型商品
			g.sYjm = goods.getString("C10"); //助记码
			
			
			g.sBarCode = goods.getString("C11");//商品条码	
			// A blank purchase price becomes "0"; C15, the initial stock, is defaulted the same
			// way below.
			g.sBuyPrice = (goods.getString("C12")==null||goods.getString("C12").trim().length()==0)?"0":goods.getString("C12"); //进价
			g.sSalePrice = goods.getString("C13");	;//售价	
			g.sPrinterTitle = goods.getString("C14");//厨房打印单名
			g.sInitStore = (goods.getString("C15")==null||goods.getString("C15").trim().length()==0)?"0":goods.getString("C15");//期初库存
			System.out.println("sssssssssssssssss=>"+g.sInitStore);
			g.sMaxStore = goods.getString("C16");//最大库存
			//最小库存，为空时默认为1
            if(goods.getString("C17")!=null&&!goods.getString("C17").equals("")){
            	// Unlike C12 and C15, C17 is compared with the empty string without trimming, so
            	// only null or "" takes the default of "1".
            	g.sMinStore =  goods.getString("C17")	;
            }else {
            	g.sMinStore =  "1"	;
            }
			// A null result means the row passed its checks.
			String sErrorDesc =	g.checkGoods();
			//检查是否有错误	
			if (sErrorDesc != null) {
				// Index i is reported as row i+2, so the first data row shows as row [2].
				sbErrorDesc.append("第[" + (i + 2) + "]行商品 " + sErrorDesc + "\n");
				if (ok) {
					ok = false;
				}	
			}	
			// Once any row fails, ok stays false, so the list is emptied and later rows only add
			// their error text. IDs advance only for accepted rows, so accepted goods get
			// consecutive IDs.
			if (!ok) {
				dsGoods.clear();
			}else {
				dsGoods.add(g);
				iGoodsId++;
				
			}
			System.out.println("////////////////////iGoodsId="+iGoodsId);
		}	
		// All row errors are thrown together as code -123456 before any goods is written.
		if (sbErrorDesc.toString().trim().length() > 0) {
			//excel文件中的错误
			throw new JException(-123456, sbErrorDesc.toString());
		}	
		DataSet dsInitStorageGoods = new DataSet();
		//添加商品
		for (i = 0; i < dsGoods.size(); i++) {		
			// A non-null row is kept as an initial-stock detail for the storage service.
			Row gin = ((Goods)dsGoods.get(i)).addGoods();
			if (gin != null) {
				dsInitStorageGoods.add(gin);
			}
		}
		//添加商品(期初库存)
		if (dsInitStorageGoods.size() > 0) {
			// The nested service receives this connection, so its writes share it with the goods
			// just added.
			IVO ivo = new IVO("inputStorage");
			ivo.setConnection(this.oConn);
			ivo.set("importDetail", dsInitStorageGoods);
			ivo.set("staff_id", sStaffId);
			ServiceAction.execute(ivo);	
		}
	}
	
	/**
	 * 设置指定商品为快捷商品，并取消原快捷商品
	 * @param ivo.string("goods_id"): 快捷商品
	 * @param ivo.string("old_goods_id"): 原快捷商品
	 */
	public void importXLSGoodsForShortCutGoods(String sMethod) throws JException, SQLException{
		oStatement = DBConn.createStatement(oConn);
		String sGoodsId=this.ivo.getString("goods_id", true, "快捷商品");
		String sOldGoodsId=this.ivo.getString("old_goods_id", true, "原快捷商品");
		// The new shortcut is set before the old one is cleared. If both IDs are equal, the final
		// flag is '0'.
		sSql="update POS_GOODS set IS_SHORTCUT_GOODS='1' where goods_id=?";
		PreparedStatement psNew = oConn.prepareStatement(sSql);
		psNew.setString(1, sGoodsId);
		psNew.executeUpdate();
		psNew.close();
		/*****************编辑POS_GOODS 开始***********************************/
			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "IS_SHORTCUT_GOODS");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "POS_GOODS");
			// The WHERE text is built as a string, so quotes in the ID are doubled by
			// quoteLiteral.
			mapThree.put("WHERECONDITION", " WHERE goods_id='"+quoteLiteral(sGoodsId)+"'");
			
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS", "修改快捷商品", mapThree, oConn);
	
			/*****************编辑POS_GOODS 结束***********************************/
		sSql="update POS_GOODS set IS_SHORTCUT_GOODS='0' where goods_id=?";
		PreparedStatement psOld = oConn.prepareStatement(sSql);
		psOld.setString(1, sOldGoodsId);
		psOld.executeUpdate();
		psOld.close();
		/*****************编辑POS_GOODS 开始***********************************/
		HashMap map = new HashMap();
		map.put("TableCloumns", "IS_SHORTCUT_GOODS");
		map.put("OPTYPE_NAME", "EDIT");
		map.put("TableName", "POS_GOODS");
		map.put("WHERECONDITION", " WHERE goods_id='"+quoteLiteral(sOldGoodsId)+"'");
		//保存等待同步
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS", "修改快捷商品", map, oConn);
		/*****************编辑POS_GOODS 结束***********************************/
	}
	
	/**
	 * 导入Excel文件中的商品,作为快捷商品
	 * @param ivo.dataSet("goods".B2): 商品名称
	 */
	public void importShortCutGoods(String sMethod) throws JException, SQLException{
		oStatement = DBConn.createStatement(oConn);
		
		DataSet goodses = (DataSet)this.ivo.get("goods", true, "导入快捷商品");//需要导入的商品信息
		DataSet dsGoods = new DataSet();					       //检查后的商品信息
		
		int i;
		// The first pass only gathers the names from column B2; the updates follow in the second
		// loop.
		for (i = 0; i < goodses.size(); i++) {
			//设置百分比
			ServicePersent.setServicePersent("import", i * 100 / goodses.size());
				
			Row goods = (Row) goodses.get(i);
			Goods g = new Goods();
			g.cn = this.oConn;
			g.st = this.oStatement;
			
			g.sGoodsName = goods.getString("B2");	   //商品名称										
			dsGoods.add(g);
		}
		for(i=0;i<dsGoods.size();i++){
			Goods g=(Goods)dsGoods.get(i);
			// Every goods with a matching name is flagged. A name listed twice repeats both the
			// update and the sync record.
			sSql="update POS_GOODS set IS_SHORTCUT_GOODS='1' where goods_name=?";
			PreparedStatement ps = oConn.prepareStatement(sSql);
			ps.setString(1, g.sGoodsName);
			ps.executeUpdate();
			ps.close();
			
			/*****************编辑POS_GOODS 开始***********************************/
			HashMap map = new HashMap();
			map.put("TableCloumns", "IS_SHORTCUT_GOODS");
			map.put("OPTYPE_NAME", "EDIT");
			map.put("TableName", "POS_GOODS");
			map.put("WHERECONDITION", " WHERE goods_name='"+quoteLiteral(g.sGoodsName)+"'");
			//保存等待同步
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_GOODS", "导入快捷商品信息", map, oConn);
			/*****************编辑POS_GOODS 结束***********************************/
		}
	}

	//SQL字符串常量中的单引号转义
	private static String quoteLiteral(String s) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Brien
		// becomes O''Brien; null returns null.
		return (s == null) ? null : s.replace("'", "''");
	}
}
