/*
 * Maintains and queries a tree of product categories stored in POS_GOODS_TYPE, where each row
 * names its parent in fathor_id and top-level rows carry '-1'. Each public handler reads request
 * fields from ivo, builds SQL text by concatenation, runs it through DataAccess on the inherited
 * oConn or a statement made from it, and writes results into ovo under keys such as "flag",
 * "category" and "CATEGORY_GOODS". Category inserts, edits and deletes are each followed by a
 * DataSynchronous.saveWaitingSynchronoursData call carrying the table name, operation, columns and
 * the WHERE clause that selects the affected rows. Subtrees are found either by the recursive
 * getCategoryIds or by expanding the tree one level at a time into quoted comma lists used in IN
 * clauses. The handlers share the fields sSql, oResultSet and oStatement, so each new query
 * replaces the previous one's text and result set.
 */
package com.ez.services.pos.erp.goods;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class GoodsType extends Service {

	/**
	 * @Description: 创建修改删除商品分类，由参数action决定：update修改，insert添加，delete删除
	 * @param sMethod
	 *            请求的方法
	 * @throws SQLException
	 * @throws JException
	 * @Return: void
	 */
	public void eidtGoodsCategory(String sMethod) throws JException,
			SQLException {
		// The action field picks the branch; a value other than update, insert or delete matches
		// none of them and the method returns without touching the database.
		String sAction = ivo.getString("action", true, "操作类型");
		//******************************************************修改部分*****************************************
		if (sAction.equals("update")) {
			String sCateId = ivo.getString("TYPE_ID", true, "分类编号");
			// FATHOR_ID is optional here; when it is absent, fathor_id is left out of the row, so
			// the edit keeps the category's current parent.
			String sFathorId = ivo.getString("FATHOR_ID" , null);
			String sCateName = ivo.getString("TYPE_NAME", true, "编号名");
			Row oCategory = new Row();
			oCategory.put("type_id", sCateId);
			oCategory.put("type_name", sCateName);
			if(sFathorId != null)
			{
				oCategory.put("fathor_id", sFathorId);
			}
			//分类名称判断
			sSql = "select type_name from pos_goods_type where type_name ='"+esc(sCateName)+"' and type_id <> '"+esc(sCateId)+"'";
			// The name check skips the row being edited (type_id <> id), so saving a category
			// under its own current name passes, while taking another category's name raises
			// -600029 before any write.
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()){
				oResultSet.close();
				throw new JException(-600029, "分类名称重复！");
			}
			oResultSet.close();
			// The edit must report exactly one changed row; an unknown TYPE_ID gives 0 and raises
			// -600021, and the sync record below is then never written.
			if (DataAccess.edit("pos_goods_type", " type_id='" + sCateId + "'",
					oCategory, oConn) != 1) {				
				throw new JException(-600021, "修改商品分类出错");
			}
			
			// The sync map repeats the same type_id filter as the edit, so the recorded change
			// covers only the row just updated, listed with its three columns.
			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "type_id,type_name,fathor_id");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "pos_goods_type");
			mapThree.put("WHERECONDITION", " WHERE type_id='"+sCateId+"'");
			DataSynchronous
					.saveWaitingSynchronoursData(
							"getAPPUserData",
							"EDITpos_goods_type",
							"修改商品分类",
							mapThree,
							oConn);
			
		}
		//******************************************************添加部分*****************************************
		else if (sAction.equals("insert")) {
			// The new id begins with characters 14 to 18 of the formatted time, which is the slot
			// after "hh:" in the pattern, with the colon removed. For example, a string ending
			// "-10:42:07" yields "42:07" and then "4207".
			String sCateId = DateUtil.getCurrentDateTime("yyyy-mm-dd-hh:mm:ss").substring(14, 19).replace(":", "");
			String sFathorId = ivo.getString("FATHOR_ID" , null);
			// TYPE_NAME is read with false here, while the update branch passes true for the same
			// field.
			String sCateName = ivo.getString("TYPE_NAME", false, "编号名");
			sSql = "select count(*)+1  from pos_goods_type ";
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()){
				// The row count plus one is appended to the time part. With 12 existing rows the
				// example above becomes "420713", and an empty table appends "1".
				sCateId = sCateId+oResultSet.getString(1);
			}
			oResultSet.close();
			//分类名称判断
			sSql = "select type_name from pos_goods_type where type_name ='"+sCateName+"'";
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()){
				oResultSet.close();
				throw new JException(-600029, "分类名称重复！");
			}
			oResultSet.close();
			// Without FATHOR_ID the new category becomes top level with fathor_id '-1', which is
			// the root marker that every level query in this class starts from.
			if(sFathorId == null){
				Row row = new Row();
				row.put("type_id", sCateId);
				row.put("type_name", sCateName);
				row.put("fathor_id", "-1");
				//SaaS数据控制
				// 将SaaS数据控制状态赋值给全局变量
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("pos_goods_type", oConn);
				}
				if(DataAccess.add("pos_goods_type", row, oConn)!=1){
					throw new JException(-600022, "添加一级分类出错");
				}
				
				HashMap mapThree = new HashMap();
				mapThree.put("TableCloumns", "type_id,type_name,fathor_id");
				mapThree.put("OPTYPE_NAME", "ADD");
				mapThree.put("TableName", "pos_goods_type");
				mapThree.put("WHERECONDITION", " WHERE type_id='"+sCateId+"'");
				DataSynchronous
						.saveWaitingSynchronoursData(
								"getAPPUserData",
								"ADDpos_goods_type",
								"添加一级分类",
								mapThree,
								oConn);
				
			}else{
				// SaaS数据控制
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("pos_goods_type", oConn);
				}
				Row row = new Row();
				row.put("type_id", sCateId);
				row.put("type_name", sCateName);
				row.put("fathor_id", sFathorId);
				if(DataAccess.add("pos_goods_type", row, oConn)!=1)
				{
					throw new JException(-600023, "添加二级分类出错");
				}
				
				HashMap mapThree = new HashMap();
				mapThree.put("TableCloumns", "type_id,type_name,fathor_id");
				mapThree.put("OPTYPE_NAME", "ADD");
				mapThree.put("TableName", "pos_goods_type");
				mapThree.put("WHERECONDITION", " WHERE type_id='"+sCateId+"'");
				DataSynchronous
						.saveWaitingSynchronoursData(
								"getAPPUserData",
								"ADDpos_goods_type",
								"添加二级分类",
								mapThree,
								oConn);
			}
			// This runs after either insert path. The update branch, which can change fathor_id,
			// does not call it.
			UpdateGoodsType.update5026To5027(oConn);//新增分类的类别等级(TYPE_LEVEL)
		} 
		//******************************************************删除部分*****************************************
		else if (sAction.equals("delete")) {
			String sCategoryId = ivo.getString("TYPE_ID", true, "分类编号");
			String sCategoryNo = esc(sCategoryId);
			StringBuffer sbIds = new StringBuffer();
			oStatement = DBConn.createStatement(oConn);
			// getCategoryIds fills sbIds with the category itself and every descendant, each
			// quoted and comma separated, for example "'A','B','D'". It escapes ids itself, so the
			// raw id is passed in.
			getCategoryIds(sCategoryId, oStatement, sbIds);

			// Goods are counted across the whole subtree. Any goods at any depth block the delete
			// with -600024 before a single row is removed.
			sSql = "select count(*) as NUM from POS_GOODS where type_id in (" + sbIds.toString() + ")";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next() && oResultSet.getInt("NUM") > 0) {
				oResultSet.close();
				throw new JException(-600024, "此分类下面有商品");
			}
			// Descendants are deleted first, with the category itself excluded, so that the
			// separate delete below can check that exactly one row, the category, was removed. A
			// leaf category matches nothing here.
			sSql = "delete from POS_GOODS_TYPE  where TYPE_ID in (" + sbIds.toString() + ") and TYPE_ID <> '" + sCategoryNo + "'";
			DataAccess.modify(sSql, oConn);
			
			// The sync record for the descendants uses the same WHERE clause as the delete above,
			// so it names the same set of rows.
			HashMap mapThree = new HashMap();
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "pos_goods_type");
			mapThree.put("WHERECONDITION", " WHERE TYPE_ID in (" + sbIds.toString() + ") and TYPE_ID <> '"+sCategoryNo+"'");
			DataSynchronous
					.saveWaitingSynchronoursData(
							"getAPPUserData",
							"DELETEpos_goods_type",
							"删除商品分类",
							mapThree,
							oConn);
			
			sSql = "delete from POS_GOODS_TYPE where TYPE_ID ='"+sCategoryNo+"'";			
			// If the category row itself is not deleted exactly once, -600025 is raised. By that
			// point the descendants have already been deleted and their sync record saved.
			if (DataAccess.modify(sSql, oConn) != 1) {
				throw new JException(-600025, "删除商品分类失败");
			}
			
			HashMap map = new HashMap();
			map.put("OPTYPE_NAME", "DELETE");
			map.put("TableName", "pos_goods_type");
			map.put("WHERECONDITION", " WHERE TYPE_ID='"+sCategoryNo+"'");
			DataSynchronous
					.saveWaitingSynchronoursData(
							"getAPPUserData",
							"DELETEpos_goods_type",
							"删除商品分类",
							map,
							oConn);
		}
		
	}

	/**
	 * 商品分类信息查询
	 * 
	 * @Return: void
	 * @param sMethod -
	 *            请求的方法
	 * @throws SQLException
	 * @throws JException
	 */
	public void queryGoodsCategory(String sMethod) throws JException,
			SQLException {
		// TYPE_ID "-1" lists the top-level categories; any other value lists the direct children
		// of that id.
		String sCategoryNo = ivo.getString("TYPE_ID", true, "分类编号");
		String sSqlStr;
		if (sCategoryNo.equals("-1")) {
			sSqlStr = "select * from POS_GOODS_TYPE where fathor_id='-1'";
		} else {
			sSqlStr = "select * from POS_GOODS_TYPE where fathor_id ='"
					+ esc(sCategoryNo) + "'";
		}
		oResultSet = DataAccess.query(sSqlStr, oConn);
		DataSet ds = new DataSet();
		Row row = new Row();
		while (oResultSet.next()) {
			row = new Row();
			String typeId = oResultSet.getString("TYPE_ID");
			row.put("TYPE_ID", typeId);
			row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
			/* 查询一级分类时，同时返回其下级分类数和商品数 */
			if (sCategoryNo.equals("-1")) {
				String ids = "";
				// ids always starts with the category's own id, so it is never empty when the
				// trailing comma is cut off below.
				ids += typeId + ",";
				// 二级分类
				sSql = " select type_id from POS_GOODS_TYPE where  fathor_id='"+typeId+"' ";
				ResultSet rsResultSet = DataAccess.query(sSql, oConn);
				while(rsResultSet.next()){
					String typeId2 = rsResultSet.getString("type_id");
					ids += typeId2 + ",";
					// 三级分类
					String sSqlSon = "select type_id from POS_GOODS_TYPE where  fathor_id='"+typeId2+"'";
					ResultSet rsSetSon = DataAccess.query(sSqlSon, oConn);
					while(rsSetSon.next()){
						String typeId3 = rsSetSon.getString("type_id");
						ids += typeId3 + ",";
						// 四级分类
						sSql = " select type_id from POS_GOODS_TYPE where  fathor_id='"+typeId3+"' ";
						ResultSet rsResultSet4 = DataAccess.query(sSql, oConn);
						while(rsResultSet4.next()){
							String typeId4 = rsResultSet4.getString("type_id");
							ids += typeId4 + ",";
						}
						rsResultSet4.close();
					}
					rsSetSon.close();
				}
				rsResultSet.close();
				// This drops the trailing comma, for example "A,B,C," becomes "A,B,C".
				ids = ids.substring(0, ids.length() - 1);
				// 查询这几个分类下的商品数
				String total =null;
				String sSql1 = "select count(*) as total from POS_GOODS c  left join POS_GOODS_TYPE r on c.TYPE_ID=r.TYPE_ID  where c.TYPE_ID in("+ ids +")";
				ResultSet rsSetG = DataAccess.query(sSql1, oConn);
				if (rsSetG.next()) {
					total=rsSetG.getString("total");
					// GOODSSUM takes the count as a string. A null count is stored as the number
					// 0.
					row.put("GOODSSUM", total==null?0:total);
				}
				rsSetG.close();
				String[] idArray = ids.split(",");
				// SONSUM is the number of collected ids minus the category itself, so it counts
				// descendants in the three lower levels. For example "A,B,C" gives 3 - 1 = 2.
				row.put("SONSUM", idArray.length > 0 ? idArray.length - 1 : 0);
				System.out.println("其中值"+typeId+"===="+total+"======"+(idArray.length-1));
			}
			ds.add(row);

		}
		// The dataset is stored under "category" only when at least one row was found; otherwise
		// only flag "0" is returned.
		if (ds.size() > 0) {
			ovo.set("flag", "1");
			ovo.set("category", ds);
		} else {
			ovo.set("flag", "0");
		}
		oResultSet.close();
	}

	/**
	 * 根据商品分类查找商品信息，为商品显示接口
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryGoodsByCategory(String sMethod) throws JException,
			SQLException {

		// When type_id is missing, all active goods are listed. Otherwise goods are taken from the
		// category and all its descendants through getCategoryIds.
		String sGoodsTypeId = ivo.getString("type_id", null);
		String sMemNo = ivo.getString("mem_no", null);
		String sPage = ivo.getString("page", "1");
		String sPageSize = ivo.getString("page_size", "100000");
		// flag defaults to "0". The values "0" and "1" add b.num>0, which also drops goods with no
		// storage row, because the left join leaves num null and null>0 is not true. Any other
		// flag value keeps them.
		String sflag=ivo.getString("flag","0");
		String sSQLWhere = "";
		if(sflag.equals("0")||sflag.equals("1"))sSQLWhere+="AND b.num>0";
		
		// The offset is computed as (page - 1) * page_size. For example page 3 with size 20 gives
		// 40 and "limit 40 , 20". The defaults give offset 0 with a limit of 100000. Non-numeric
		// values throw NumberFormatException.
		int iBeginPos = (Integer.parseInt(sPage) - 1)
				* Integer.parseInt(sPageSize);
		oStatement = DBConn.createStatement(oConn);

		if (sGoodsTypeId == null) {
			//2个sql拼接，查询并筛选掉库存不足的商品
			sSql= "select a.goods_id,ifnull(a.goods_type,1) as goods_type, a.goods_name, a.price, a.unit, a.max_store, b.num "
					+ " from pos_goods a left join POS_WAREHOUSE_STORAGE  b on a.goods_id =b.goods_id  "
					+ "     where a.status=1  "+sSQLWhere+"  "
					+ "limit "+ iBeginPos + " , " + sPageSize;
			
		} else {
			StringBuffer sbIds = new StringBuffer();
			getCategoryIds(sGoodsTypeId, oStatement, sbIds);
			
			sSql = "select a.goods_id,ifnull(a.goods_type,1) as goods_type, a.goods_name, a.price, a.unit, a.max_store, b.num "
					+ " from pos_goods a left join POS_WAREHOUSE_STORAGE  b on a.goods_id =b.goods_id  "
					+ " where a.status=1 and  a.type_id in("+ sbIds.toString() + ")  "+sSQLWhere+" "
					+ "limit " + iBeginPos + " , " + sPageSize;
		}
		System.out.println("-------sSql:"+sSql);
		oResultSet = DataAccess.query(sSql, oStatement);

		DataSet dsGoods = new DataSet();
		System.out.println("aaaa====>"+oResultSet);
		while (oResultSet.next()) {
			
			Row row = new Row();
			row.put("goods_id", oResultSet.getString("goods_id"));
			row.put("goods_name", oResultSet.getString("goods_name"));
			row.put("price", oResultSet.getString("price"));
			row.put("unit", oResultSet.getString("unit"));
			row.put("max_store", oResultSet.getString("max_store"));
			row.put("num", oResultSet.getString("num"));
			row.put("goods_type", oResultSet.getString("goods_type"));
			dsGoods.add(row);
		}
		// 添加查询图片
		for (int i = 0; i < dsGoods.size(); i++) {
			// Every goods row has already been copied into dsGoods. Running a new query on the
			// same JDBC Statement closes the previous ResultSet, so this order is what lets the
			// per-goods lookups below reuse oStatement.
			Row goods = (Row) dsGoods.get(i);
			String sGoodsId = goods.getString("goods_id");
			sSql = "select attr_value, attr_type from POS_GOODS_ATTRIBUTE where goods_id='"
					+ sGoodsId
					+ "' and attr_type in('BIG_IMG_PATH','SMALL_IMG_PATH')";

			oResultSet = DataAccess.query(sSql, oStatement);
			// Each attribute row becomes a key on the goods row named by its attr_type, which is
			// BIG_IMG_PATH or SMALL_IMG_PATH. A goods item without images simply lacks these keys.
			while (oResultSet.next()) {
				goods
						.put(oResultSet.getString("attr_type"), oResultSet
								.getString("attr_value"));
			}

			// mem_no and the current goods_id are written into ivo before GoodsUtil.getMemberPrice
			// receives it. After the loop, ivo still holds the last goods_id.
			if (sMemNo != null) {
				ivo.set("mem_no", sMemNo);
				ivo.set("goods_id", sGoodsId);
				goods.put("member_price", GoodsUtil.getMemberPrice(ivo));
			}
			
			// recommend is the count of PROM_TYPE=1, PROM_ZONE=1 promotion rows whose PROM_ZONE_ID
			// equals the goods id. The goods id is placed into the SQL without quotes.
			sSql = "select count(*) as recommend "
				+" from   POS_PROMOTIONS_COMPLEX c"
				+" where c.PROM_ZONE_ID="+sGoodsId+" and PROM_ZONE=1 and PROM_TYPE=1";

			oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
		
				goods
				.put("recommend", oResultSet.getString("recommend"));
			}
			
			sSql = "select count(*) as Discount"
				+" from   POS_PROMOTIONS_COMPLEX c"
				+" where  c.PROM_ZONE_ID=="+sGoodsId+" and PROM_ZONE=1 and PROM_TYPE=2";

			oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
		
				goods
				.put("Discount", oResultSet.getString("Discount"));
			}
			// A match in the reserved-fields table adds GOODS_TYPE "5" under an upper-case key.
			// This is separate from the lower-case goods_type read from pos_goods, so both can
			// appear on one row.
			sSql = "select key_value from  comm_system_table_reserved_fields where key_value='"+sGoodsId+"' and type='商品属性价格' and table_name='POS_GOODS'"; 

			oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
		
				goods
				.put("GOODS_TYPE", "5");
			}


			// The Row was changed in place; this writes the same object back at its index.
			dsGoods.set(i, goods);
		}

		// The list is returned even when empty, with no flag key set, unlike the category queries.
		ovo.set("CATEGORY_GOODS", dsGoods);
	}

	/**
	 * 按照父级ID查询商品
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryGoodsByCategoryId(String sMethod) throws JException,
			SQLException {

		String sGoodsTypeId = ivo.getString("type_id", null);
		String sMemNo = ivo.getString("mem_no", null);
		String sPage = ivo.getString("page", "1");
		String sPageSize = ivo.getString("page_size", "100000");

		int iBeginPos = (Integer.parseInt(sPage) - 1)
				* Integer.parseInt(sPageSize);
		oStatement = DBConn.createStatement(oConn);

		StringBuffer sbIds = new StringBuffer();
		// A non-empty type_id limits the results to goods of that one category, because
		// getCategoryChildIds adds only the given id to sbIds, giving for example "'A'". Missing
		// or empty means all active goods.
		if (sGoodsTypeId != null && !sGoodsTypeId.equals("")) {
			getCategoryChildIds(sGoodsTypeId, oStatement, sbIds);
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1 and  a.type_id in("
					+ sbIds.toString() + ") ";
		} else {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1";
		}
		System.out.println("-------sSql:"+sSql);
		oResultSet = DataAccess.query(sSql, oStatement);

		DataSet dsGoods = new DataSet();
		while (oResultSet.next()) {
			Row goods = new Row();
			goods.put("goods_id", oResultSet.getString("goods_id"));
			goods.put("goods_name", oResultSet.getString("goods_name"));
			goods.put("price", oResultSet.getString("price"));
			goods.put("unit", oResultSet.getString("unit"));
			dsGoods.add(goods);
		}
		oResultSet.close();

		// 添加查询图片
		for (int i = 0; i < dsGoods.size(); i++) {

			Row goods = (Row) dsGoods.get(i);

			String sGoodsId = goods.getString("goods_id");
			sSql = "select attr_value, attr_type from POS_GOODS_ATTRIBUTE where goods_id='"
					+ sGoodsId
					+ "' and attr_type in('BIG_IMG_PATH','SMALL_IMG_PATH')";

			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				goods.put(oResultSet.getString("attr_type"), oResultSet
						.getString("attr_value"));
			}

			// Member price is added only when mem_no is given, and it is set through ivo in the
			// same way as in queryGoodsByCategory.
			if (sMemNo != null) {

				ivo.set("mem_no", sMemNo);
				ivo.set("goods_id", sGoodsId);
				goods.put("member_price", GoodsUtil.getMemberPrice(ivo));
			}
		}

		ovo.set("CATEGORY_GOODS", dsGoods);
		oResultSet.close();
	}

	/**
	 * 按照多个分类ID查询商品
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryGoodsByCategoryIds(String sMethod) throws JException,
			SQLException {

		// type_ids is a comma list whose entries may be bare or already quoted. For example "A,
		// 'B'" becomes "'A','B'" through quoteList. Missing or empty lists all active goods.
		String sTypeIds = ivo.getString("type_ids", null);
		String sPage = ivo.getString("page", "1");
		String sPageSize = ivo.getString("page_size", "100000");

		int iBeginPos = (Integer.parseInt(sPage) - 1)
				* Integer.parseInt(sPageSize);
		oStatement = DBConn.createStatement(oConn);

		StringBuffer sbIds = new StringBuffer();
		if (sTypeIds != null && !sTypeIds.equals("")) {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1 and  a.type_id in("
					+ quoteList(sTypeIds) + ") ";
		} else {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1";
		}
		System.out.println("-------sSql:"+sSql);
		oResultSet = DataAccess.query(sSql, oStatement);

		DataSet dsGoods = new DataSet();
		while (oResultSet.next()) {
			Row goods = new Row();
			goods.put("goods_id", oResultSet.getString("goods_id"));
			goods.put("goods_name", oResultSet.getString("goods_name"));
			goods.put("price", oResultSet.getString("price"));
			goods.put("unit", oResultSet.getString("unit"));
			dsGoods.add(goods);
		}
		oResultSet.close();

		// 添加查询图片
		for (int i = 0; i < dsGoods.size(); i++) {

			Row goods = (Row) dsGoods.get(i);

			String sGoodsId = goods.getString("goods_id");
			sSql = "select attr_value, attr_type from POS_GOODS_ATTRIBUTE where goods_id='"
					+ sGoodsId
					+ "' and attr_type in('BIG_IMG_PATH','SMALL_IMG_PATH')";

			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				goods.put(oResultSet.getString("attr_type"), oResultSet
						.getString("attr_value"));
			}
		}

		ovo.set("CATEGORY_GOODS", dsGoods);
		oResultSet.close();
	}

	/**
	 * 按分类等级获取产品
	 */
	public void queryGoodsByTypeLevel(String sMethod) throws JException,
			SQLException {
		oStatement = DBConn.createStatement(oConn);
		String sTypeLevel = ivo.getString("type_level");
		// 获取一级分类
		sSql = "select type_id from POS_GOODS_TYPE where fathor_id='-1'";
		oResultSet = DataAccess.query(sSql, oStatement);
		// These hold quoted comma lists of ids per level. First is the top-level rows, second
		// their children, third their grandchildren. Each level is queried only when the level
		// above is non-empty.
		StringBuffer sFirstCategory = new StringBuffer();
		StringBuffer sSecondCategory = new StringBuffer();
		StringBuffer sThirdCategory = new StringBuffer();
		StringBuffer sFourthCategory = new StringBuffer();
		while (oResultSet.next()) {
			if (sFirstCategory.toString().length() != 0) {
				sFirstCategory
						.append(",'" + oResultSet.getString("type_id") + "'");
			} else {
				sFirstCategory.append("'" + oResultSet.getString("type_id")
						+ "'");
			}
		}
		// 获取二级分类
		if (sFirstCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sFirstCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				if (sSecondCategory.toString().length() != 0) {
					sSecondCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sSecondCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		if (sSecondCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sSecondCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				if (sThirdCategory.toString().length() != 0) {
					sThirdCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sThirdCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		if (sFourthCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sThirdCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				if (sThirdCategory.toString().length() != 0) {
					sFourthCategory.append(",'"	+ oResultSet.getString("type_id") + "'");
				} else {
					sFourthCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		
		//检索产品
		
		if (sTypeLevel.equals("4")) {
			// type_level maps to the depth of the goods' category. "4" uses the third-level list,
			// "3" the second, "2" the top-level list, and "1" or any number up to 0 lists all
			// active goods. Values that are not 1 to 4 are parsed as integers. For example, "3"
			// with second-level ids 'B','C' gives type_id in('B','C').
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1 and  a.type_id in("
				+ sThirdCategory.toString() + ") ";
		}
		
		if (sTypeLevel.equals("3")) {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1 and  a.type_id in("
					+ sSecondCategory.toString() + ") ";
			System.out.println("三级分类sql："+sSql);
		} else if (sTypeLevel.equals("2")) {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1 and  a.type_id in("
					+ sFirstCategory.toString() + ") ";
		} else if (sTypeLevel.equals("1")
				|| Integer.parseInt(sTypeLevel) <= 0) {
			sSql = "select a.goods_id, a.goods_name, a.price, a.unit from pos_goods a where a.status=1";
		}
		// This closes the last lookup result before the goods query reuses oResultSet.
		oResultSet.close();
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet dsGoods = new DataSet();
		while (oResultSet.next()) {
			Row goods = new Row();
			goods.put("goods_id", oResultSet.getString("goods_id"));
			goods.put("goods_name", oResultSet.getString("goods_name"));
			goods.put("price", oResultSet.getString("price"));
			goods.put("unit", oResultSet.getString("unit"));
			dsGoods.add(goods);
		}
		ovo.set("CATEGORY_GOODS", dsGoods);
	}

	// 取得当前ID下的所有子ID

	private void getCategoryIds(String sGoodsTypeId, Statement st,
			StringBuffer sbIds) throws JException, SQLException {
		// The id is escaped once and that form is used both in the query and in the list. The walk
		// is depth first and adds each id before its children. For example, A with children B
		// (child D) and C gives "'A','B','D','C'". The fathor_id links must not form a cycle, or
		// the recursion does not end.
		sGoodsTypeId = esc(sGoodsTypeId);
		String sSql = "select type_id from POS_GOODS_TYPE where fathor_id='"
				+ sGoodsTypeId + "'";
		oResultSet = DataAccess.query(sSql, st);
		if (sbIds.toString().length() != 0) {
			sbIds.append(",'" + sGoodsTypeId + "'");
		} else {
			sbIds.append("'" + sGoodsTypeId + "'");
		}

		// Child ids are copied out before recursing, because each recursive call runs a new query
		// on st and reassigns oResultSet, which would end the current result set.
		DataSet t = new DataSet();
		while (oResultSet.next()) {
			t.add(oResultSet.getString("type_id"));
		}

		for (int i = 0; i < t.size(); i++) {
			String sTypeId = t.get(i).toString();
			getCategoryIds(sTypeId, st, sbIds);
		}
	}

	// 将当前ID加入sbIds，下一级子ID只查询不加入
	private void getCategoryChildIds(String sGoodsTypeId, Statement st,
			StringBuffer sbIds) throws JException, SQLException {
		// Only sGoodsTypeId is appended to sbIds; the child ids read into t are not added. A call
		// with an empty buffer therefore yields a single quoted id.
		String sSql = "select type_id from POS_GOODS_TYPE where fathor_id='"
				+ sGoodsTypeId + "'";
		oResultSet = DataAccess.query(sSql, st);
		if (sbIds.toString().length() != 0) {
			sbIds.append(",'" + sGoodsTypeId + "'");
		} else {
			sbIds.append("'" + sGoodsTypeId + "'");
		}

		DataSet t = new DataSet();
		while (oResultSet.next()) {
			t.add(oResultSet.getString("type_id"));
		}
		oResultSet.close();
	}

	/**
	 * 按商品分类层级查询
	 * 
	 * @Return: void
	 * @param sMethod -
	 *            请求的方法
	 * @throws SQLException
	 * @throws JException
	 */
	public void getCategoryByTypeLevel(String sMethod) throws JException,
			SQLException {
		// type_id is escaped before use. type_level picks which level of the tree, relative to
		// that category, is returned.
		String sTypeLevel = ivo.getString("type_level");
		String sTypeId = esc(ivo.getString("type_id"));

		// 获取一级分类
		sSql = "select type_id from POS_GOODS_TYPE where fathor_id='-1'";
		oResultSet = DataAccess.query(sSql, oConn);
		StringBuffer sFirstCategory = new StringBuffer();
		StringBuffer sSecondCategory = new StringBuffer();
		StringBuffer sThirdCategory = new StringBuffer();
		while (oResultSet.next()) {
			if (sFirstCategory.toString().length() != 0) {
				sFirstCategory
						.append(",'" + oResultSet.getString("type_id") + "'");
			} else {
				sFirstCategory.append("'" + oResultSet.getString("type_id")
						+ "'");
			}
		}
		oResultSet.close();
		// 获取二级分类
		if (sFirstCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sFirstCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oConn);
			while (oResultSet.next()) {
				if (sSecondCategory.toString().length() != 0) {
					sSecondCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sSecondCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		oResultSet.close();
		if (sSecondCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sSecondCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oConn);
			while (oResultSet.next()) {
				if (sThirdCategory.toString().length() != 0) {
					sThirdCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sThirdCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		oResultSet.close();
		// Level "3" returns the category's siblings, meaning the rows that share its fathor_id. If
		// its parent is '-1' the result is the top-level list. An unknown type_id leaves
		// typeIdString empty, the subquery finds nothing, and flag "0" results.
		if (sTypeLevel.equals("3")) {

			// 先判断FATHOR id

			sSql = "select fathor_id from POS_GOODS_TYPE where type_id='"
					+ sTypeId + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			String typeIdString = "";
			if (oResultSet.next()) {
				typeIdString = oResultSet.getString("fathor_id");
			}
			oResultSet.close();
			if (typeIdString.equals("-1")) {
				sSql = "select * from POS_GOODS_TYPE where fathor_id ='-1'";
			} else {
				sSql = "select * from POS_GOODS_TYPE where fathor_id in(select fathor_id from POS_GOODS_TYPE where type_id='"
						+ sTypeId + "')";
			}
			System.out.println("sSql1:" + sSql);
		} else if (sTypeLevel.equals("2")) {
			// Level "2" returns the parent's siblings. The nested subqueries resolve the parent P,
			// then P's own fathor_id G, and select the rows under G. For chain T1, T2, T3, X, this
			// gives the children of T2.
			sSql = "select fathor_id from POS_GOODS_TYPE where type_id='"
					+ sTypeId + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			String typeIdString = "";
			if (oResultSet.next()) {
				typeIdString = oResultSet.getString("fathor_id");
			}
			oResultSet.close();
			if (typeIdString.equals("-1")) {
				sSql = "select * from POS_GOODS_TYPE where fathor_id ='-1'";
			} else {
				sSql = "select * from POS_GOODS_TYPE where fathor_id in(SELECT fathor_id from POS_GOODS_TYPE where type_id in ( select fathor_id from POS_GOODS_TYPE where fathor_id in( select fathor_id from POS_GOODS_TYPE where type_id='"
						+ sTypeId + "')))";
			}
			System.out.println("sSql2:" + sSql);
		} else if (sTypeLevel.equals("1")) {
			// Level "1" goes one step further up and returns the grandparent's siblings. For chain
			// T1, T2, T3, X, that is the children of T1.
			sSql = "select fathor_id from POS_GOODS_TYPE where type_id='"
					+ sTypeId + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			String typeIdString = "";
			if (oResultSet.next()) {
				typeIdString = oResultSet.getString("fathor_id");
			}
			System.out.println("typeIdString" + typeIdString);
			oResultSet.close();
			if (typeIdString.equals("-1")) {
				sSql = "select * from POS_GOODS_TYPE where fathor_id ='-1'";
			} else {

				// If the grandparent is top level, its fathor_id '-1' makes this return the
				// top-level rows. It comes back empty only when the parent itself is top level,
				// because no row has type_id '-1'.
				sSql = "select * from POS_GOODS_TYPE where FATHOR_ID in ( select FATHOR_ID from POS_GOODS_TYPE where TYPE_ID IN (select fathor_id from POS_GOODS_TYPE where fathor_id in(SELECT FATHOR_ID from POS_GOODS_TYPE where type_id in(select fathor_id from POS_GOODS_TYPE where fathor_id in(select fathor_id from POS_GOODS_TYPE where type_id='"
						+ sTypeId + "')))))";
				// The query runs here only to test whether it is empty. The chosen sSql text is
				// run again below to build the result.
				oResultSet = DataAccess.query(sSql, oConn);
				if (!oResultSet.next()) {
					// The fallback is the level "2" query, so a category just below the top
					// returns the top-level rows through its parent's fathor_id '-1'.
					sSql = "select * from POS_GOODS_TYPE where fathor_id in(SELECT FATHOR_ID from POS_GOODS_TYPE where type_id in(select fathor_id from POS_GOODS_TYPE where fathor_id in(select fathor_id from POS_GOODS_TYPE where type_id='"
						+ sTypeId + "')))";
				}
			}
			System.out.println("sql3:" + sSql);
		} else if (Integer.parseInt(sTypeLevel) <= 0) {
			sSql = "select * from POS_GOODS_TYPE where fathor_id ='-1'";
			System.out.println("sql4:" + sSql);
		}
		// A numeric type_level up to 0 also lists top-level categories. Rows are reduced to
		// TYPE_ID and TYPE_NAME.
		oResultSet = DataAccess.query(sSql, oConn);
		DataSet ds = new DataSet();
		Row row = new Row();
		while (oResultSet.next()) {
			row = new Row();
			row.put("TYPE_ID", oResultSet.getString("TYPE_ID"));
			row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
			ds.add(row);
		}

		if (ds.size() > 0) {
			ovo.set("flag", "1");
			ovo.set("category", ds);
		} else {
			ovo.set("flag", "0");
		}
		oResultSet.close();
	}

	/**
	 * 按分类等级查询分类
	 * 
	 * @Return: void
	 * @param sMethod -
	 *            请求的方法
	 * @throws SQLException
	 * @throws JException
	 */
	public void getCategoryByTypeLevels(String sMethod) throws JException,
			SQLException {
		// This builds the same per-level id lists as queryGoodsByTypeLevel, then returns the
		// category rows at an absolute depth rather than goods.
		oStatement = oConn.createStatement();
		String sTypeLevel = ivo.getString("type_level");

		// 获取一级分类
		sSql = "select type_id from POS_GOODS_TYPE where fathor_id='-1'";
		oResultSet = DataAccess.query(sSql, oStatement);
		StringBuffer sFirstCategory = new StringBuffer();
		StringBuffer sSecondCategory = new StringBuffer();
		StringBuffer sThirdCategory = new StringBuffer();
		while (oResultSet.next()) {
			if (sFirstCategory.toString().length() != 0) {
				sFirstCategory
						.append(",'" + oResultSet.getString("type_id") + "'");
			} else {
				sFirstCategory.append("'" + oResultSet.getString("type_id")
						+ "'");
			}
		}
		// 获取二级分类
		if (sFirstCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sFirstCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				if (sSecondCategory.toString().length() != 0) {
					sSecondCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sSecondCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}
		if (sSecondCategory.toString().length() > 0) {
			sSql = "select type_id from POS_GOODS_TYPE where fathor_id in ("
					+ sSecondCategory.toString() + ")";
			oResultSet = DataAccess.query(sSql, oConn);
			while (oResultSet.next()) {
				if (sThirdCategory.toString().length() != 0) {
					sThirdCategory.append(",'"
							+ oResultSet.getString("type_id") + "'");
				} else {
					sThirdCategory.append("'" + oResultSet.getString("type_id")
							+ "'");
				}
			}
		}

		// 根据产品等级查询
		if (sTypeLevel.equals("4")) {
			// 查询三级分类的下一级分类
			sSql = "select * from POS_GOODS_TYPE where FATHOR_ID in (select TYPE_ID from POS_GOODS_TYPE where type_id in ("
					+ sThirdCategory.toString() + "))";
		} else if (sTypeLevel.equals("3")) {
			sSql = "select * from POS_GOODS_TYPE where type_id in ("
					+ sThirdCategory.toString() + ")";
			System.out.println("sSql:" + sSql);
		} else if (sTypeLevel.equals("2")) {
			sSql = "select * from POS_GOODS_TYPE where type_id in ("
					+ sSecondCategory.toString() + ")";
		} else if (sTypeLevel.equals("1")
				|| Integer.parseInt(sTypeLevel) <= 0) {
			sSql = "select * from POS_GOODS_TYPE where type_id in ("
					+ sFirstCategory.toString() + ")";
		}
		// Level "1" or up to 0 returns the top-level rows, "2" the second level, "3" the third,
		// and "4" the children of the third level. For example, with third-level ids 'D','E',
		// level "4" returns the rows whose FATHOR_ID is D or E.
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet ds = new DataSet();
		Row row = new Row();
		while (oResultSet.next()) {
			row = new Row();
			row.put("TYPE_ID", oResultSet.getString("TYPE_ID"));
			row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
			ds.add(row);
		}

		if (ds.size() > 0) {
			ovo.set("flag", "1");
			ovo.set("category", ds);
		} else {
			ovo.set("flag", "0");
		}
	}

	/**
	 * Each single quote is doubled so the value can sit inside a quoted SQL literal. For example
	 * a'b becomes a''b, and null stays null.
	 */
	private String esc(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * The list is split on commas and each entry trimmed. One pair of surrounding quotes is
	 * removed before escaping and quoting again. String.split drops trailing empty entries, so
	 * "A," gives "'A'", while "A,,B" keeps an empty '' entry.
	 */
	private String quoteList(String sIds) {
		StringBuffer sb = new StringBuffer();
		String[] arr = sIds.split(",");
		for (int i = 0; i < arr.length; i++) {
			String s = arr[i].trim();
			// The length check keeps a lone quote character from being stripped to nothing. It is
			// escaped instead, giving ''''.
			if (s.length() > 1 && s.startsWith("'") && s.endsWith("'")) {
				s = s.substring(1, s.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("'").append(esc(s)).append("'");
		}
		return sb.toString();
	}
}
