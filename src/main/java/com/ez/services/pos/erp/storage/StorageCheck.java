/*
 * Stores warehouse stock-count checks, lists and reads them, and applies counted quantities to
 * POS_WAREHOUSE_STORAGE. Each method reads its request values from ivo, writes replies to ovo, and
 * shares the inherited oConn, sSql, oStatement and oResultSet fields. Each write is paired with a
 * DataSynchronous.saveWaitingSynchronoursData call that queues the same table, columns, operation
 * and WHERE clause for synchronisation. Before counts are applied, the whole storage table is
 * copied into POS_WAREHOUSE_STORAGE_CONTEX under one timestamp. checkStorage creates or replaces a
 * check, queryCheck and queryCheckDetail read checks back, and acceptStorageCheck or
 * setCheckStatus with status "3" write the counts into storage.
 */
package com.ez.services.pos.erp.storage;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.common.Keys;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * sSql, oStatement and oResultSet are fields rather than locals, so each step overwrites what the
 * previous step left in them.
 */
public class StorageCheck extends Service {

	/**
	 * 定期盘点
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void acceptStorageCheck(String sMethod) throws JException, SQLException {
		@SuppressWarnings("unused")
		String sEmployeeId = ivo.getString("staff_id", true, "盘点审核人");
		// The check id selects which POS_WAREHOUSE_CHECK_DETAIL lines are applied to storage.
		String sCheckId = ivo.getString("check_id", true, "盘点流水号");

		oStatement = DBConn.createStatement(oConn);
		// One timestamp is used both for every snapshot row and in the queued WHERE clause, so the
		// sync record matches exactly the rows this call inserts.
		String sNow = DateUtil.getCurrentDateTime();

		// 保存当时的库存镜像数据
		sSql = "insert into POS_WAREHOUSE_STORAGE_CONTEX(WH_ID,GOODS_ID,NUM,CONTEX_TIME)  select WH_ID,GOODS_ID,NUM,'"
				+ sNow + "' from POS_WAREHOUSE_STORAGE";

		// When the data-control status reads 1, the SaaS control step for the snapshot table runs
		// before the insert below.
		if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
			// 从Saas服务器上的服务器数据
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE_CONTEX", oConn);
		}

		// The snapshot is written before any storage update, so it keeps the quantities as they
		// stood before the count.
		DataAccess.modify(sSql, oStatement);
		// 保存有变化的数据
		HashMap map = new HashMap();
		map.put("TableCloumns", "WH_ID,GOODS_ID,NUM,CONTEX_TIME");
		map.put("OPTYPE_NAME", "ADD");
		map.put("TableName", "POS_WAREHOUSE_STORAGE_CONTEX");
		map.put("WHERECONDITION", " WHERE CONTEX_TIME='" + sNow + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_STORAGE_CONTEX", "保存当时仓库镜像数据",
				map, oConn);

		// 获取POS_WAREHOUSE_CHECK_DETAIL下的商品信息
		sSql = "select goods_id, num from POS_WAREHOUSE_CHECK_DETAIL where check_id=?";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		ps.setString(1, sCheckId);
		// The detail lines are copied into a DataSet so the PreparedStatement can be closed before
		// the update loop.
		oResultSet = ps.executeQuery();
		DataSet dsCheckGoods = new DataSet();
		DataSet.convertRsToDataSet(oResultSet, dsCheckGoods);
		ps.close();

		// 更新商品库存信息
		DataSet dsSql = new DataSet();
		for (int i = 0; i < dsCheckGoods.size(); i++) {
			Row check = (Row) dsCheckGoods.get(i);
			String sGoodsId = check.getString("goods_id");
			String sNum = check.getString("num");
			// Each counted line becomes one update that sets NUM by goods_id alone, with no
			// warehouse condition; the statements are only collected here and run later in one
			// batch.
			dsSql.add("update POS_WAREHOUSE_STORAGE set NUM=" + sNum + " where goods_id='" + sGoodsId + "'");

			HashMap mapone = new HashMap();
			mapone.put("TableCloumns", "NUM");
			mapone.put("OPTYPE_NAME", "EDIT");
			mapone.put("TableName", "POS_WAREHOUSE_STORAGE");
			mapone.put("WHERECONDITION", " WHERE goods_id='" + sGoodsId + "'");
			// One EDIT sync record is queued per counted goods, before the batch update itself
			// runs.
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "修改此次盘点的商品数量",
					mapone, oConn);

		}
		// With no detail lines nothing runs, so the check header status is also left unchanged.
		if (dsSql.size() > 0) {
			// 更新盘点单状态
			sSql = "update POS_WAREHOUSE_CHECK set status=3  where check_id='" + sCheckId + "'";
			HashMap mapthree = new HashMap();
			mapthree.put("TableCloumns", "status,memo");
			mapthree.put("OPTYPE_NAME", "EDIT");
			mapthree.put("TableName", "POS_WAREHOUSE_CHECK");
			mapthree.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_CHECK", "修改此次盘点的商品数量",
					mapthree, oConn);
			// The status update is appended last, so it comes after every storage update in the
			// same updateBatch call.
			dsSql.add(sSql);

			DataAccess.updateBatch(dsSql, oConn);
		}

	}

	/**
	 * 盘点单，修改
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void checkStorage(String sMethod) throws JException, SQLException {

		// Neither value is required; a missing check row causes a NullPointerException at the
		// first getString below.
		Row row = (Row) ivo.get("check", false, false);
		DataSet ds = (DataSet) ivo.get("checkDetail", false, false);
		String sCheckId = row.getString("CHECK_ID");
		String sWhId = row.getString("WH_ID");
		String sCheckNo = row.getString("CHECK_NO");
		String sCheckTime = row.getString("CHECK_TIME");
		String sChecker = row.getString("CHECKER");
		String sStatus = row.getString("STATUS");
		String sMemo = row.getString("MEMO");

		// The checker is Keys.sCurStaffId, falling back to staff_id in the request row; if both
		// are null or blank the request fails with -312321.
		String sStaffId = Keys.sCurStaffId;
		if (sStaffId == null || sStaffId.trim().length() == 0) {
			sStaffId = row.getString("staff_id");
			if (sStaffId == null || sStaffId.trim().length() == 0) {
				throw new JException(-312321, "请登录系统，盘点人不能为空。");
			}
		}

		// The requested WH_ID is replaced by the fixed warehouse id, so both the lookup and any
		// new insert use "CK10001".
		sWhId = "CK10001";

		sSql = "select * from POS_WAREHOUSE_CHECK where check_id=? and wh_id=?";
		PreparedStatement psCheck = oConn.prepareStatement(sSql);
		psCheck.setString(1, sCheckId);
		psCheck.setString(2, sWhId);
		oResultSet = psCheck.executeQuery();
		// An existing check is edited: header updated, old details deleted and recreated;
		// otherwise the else branch creates a new check.
		if (oResultSet.next()) {
			row = new Row();

			row.put("check_no", sCheckNo);
			row.put("check_time", sCheckTime);
			row.put("checker", sChecker);
			row.put("status", sStatus);
			row.put("memo", sMemo == null ? "" : sMemo);
			// The header edit must touch exactly one row; otherwise -600053 is thrown before the
			// details are deleted.
			if (DataAccess.edit("POS_WAREHOUSE_CHECK", "check_id='" + sCheckId + "' " + "and wh_id='" + sWhId + "'", row,
					oConn) != 1) {
				throw new JException(-600053, "修改盘点记录出错");
			}

			HashMap map = new HashMap();
			map.put("TableCloumns", "check_no,check_time,checker,status,memo");
			map.put("OPTYPE_NAME", "EDIT");
			map.put("TableName", "POS_WAREHOUSE_CHECK");
			map.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "' " + "and wh_id='" + sWhId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_CHECK",
					"更新盘点单成功则继续更新盘点单明细", map, oConn);

			// 删除原明细
			sSql = "delete from POS_WAREHOUSE_CHECK_DETAIL where check_id='" + sCheckId + "'";
			DataAccess.modify(sSql, oConn);

			// 将删除的数据保存到消息同步队列中
			HashMap mapone = new HashMap();
			mapone.put("OPTYPE_NAME", "DELETE");
			mapone.put("TableName", "POS_WAREHOUSE_CHECK_DETAIL");
			mapone.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_WAREHOUSE_CHECK_DETAIL",
					"删除原盘点单下的盘点单明细，然后再新建盘点单明细", mapone, oConn);

			// 新建明细
			row = new Row();
			for (int i = 0; i < ds.size(); i++) {
				Row row1 = (Row) ds.get(i);
				Row rsDetail = new Row();
				String sGoodsId = row1.getString("GOODS_ID");
				String sNum = row1.getString("NUM");
				sMemo = row1.getString("MEMO");
				rsDetail.put("check_id", sCheckId);
				rsDetail.put("goods_id", sGoodsId);
				rsDetail.put("num", sNum);
				rsDetail.put("memo", sMemo);

				// GoodsUtil.forbiddenValue returning false stops the loop with -600109 naming the
				// goods; lines added earlier in this loop are not removed here.
				if (!GoodsUtil.forbiddenValue(sNum)) {
					throw new JException(-600109, "商品" + sGoodsId + "盘点数值太大");
				}
				// 通过数据管控，保存当前客户端新增的数据
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
					// 从Saas服务器上的服务器数据
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_WAREHOUSE_CHECK_DETAIL", oConn);
				}
				DataAccess.add("POS_WAREHOUSE_CHECK_DETAIL", rsDetail, oConn);
				HashMap mapthree = new HashMap();
				mapthree.put("TableCloumns", "check_id,goods_id,num,memo");
				mapthree.put("OPTYPE_NAME", "ADD");
				mapthree.put("TableName", "POS_WAREHOUSE_CHECK_DETAIL");
				mapthree.put("WHERECONDITION",
						" WHERE check_id='" + sCheckId + "' " + "and goods_id='" + sGoodsId + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_CHECK_DETAIL", "新建盘点单",
						mapthree, oConn);
			}

		} else {

			// 新建盘点流水号
			sSql = "select count(*) from POS_WAREHOUSE_CHECK ";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				sCheckId = "CK" + oResultSet.getString(1);
			}
			oResultSet.close();

			sWhId = "CK10001";
			// 新建盘点单
			sCheckNo = "CK" + DateUtil.getCurrentDate().replace(" ", "");

			// INSERT ... SELECT takes the checker value from the matched pos_store_staffs row, so
			// a staff_id with no match inserts no check row.
			sSql = "insert into POS_WAREHOUSE_CHECK (check_id,wh_id,check_no,check_time,checker,status,memo) \n"
					+ "select ?,?,?,?,user,?,? \n" + "from pos_store_staffs where staff_id=?";

			LogUtil.println(sSql);

			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				// 从Saas服务器上的服务器数据
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_WAREHOUSE_CHECK_DETAIL", oConn);
			}

			PreparedStatement psInsert = oConn.prepareStatement(sSql);
			psInsert.setString(1, sCheckId);
			psInsert.setString(2, sWhId);
			psInsert.setString(3, sCheckNo);
			psInsert.setString(4, sCheckTime);
			psInsert.setString(5, sStatus);
			psInsert.setString(6, sMemo == null ? "" : sMemo);
			psInsert.setString(7, sStaffId);
			// Parameter order must follow the seven placeholders: id, warehouse, number, time,
			// status, memo, then the staff id used in the WHERE clause.
			psInsert.executeUpdate();
			psInsert.close();

			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "check_id,wh_id,check_no,check_time,checker,status,memo");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_WAREHOUSE_CHECK");
			mapThree.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_CHECK", "盘点单插入",
					mapThree, oConn);

			// The new header is echoed back under "check"; CHECKER here is the request value, not
			// the value the insert read from the staff table.
			row = new Row();
			row.put("CHECK_ID", sCheckId);
			row.put("WH_ID", sWhId);
			row.put("CHECK_NO", sCheckNo);
			row.put("CHECK_TIME", sCheckTime);
			row.put("CHECKER", sChecker);
			row.put("STATUS", sStatus);
			row.put("MEMO", sMemo);
			ovo.set("check", row);

			// 新建明细
			row = new Row();
			for (int i = 0; i < ds.size(); i++) {
				Row row1 = (Row) ds.get(i);
				Row rs = new Row();
				@SuppressWarnings("unused")
				String checkid = row1.getString("check_id");
				String sGoodsId = row1.getString("GOODS_ID");
				String sNum = row1.getString("NUM");
				sMemo = row1.getString("MEMO");

				rs.put("check_id", sCheckId);
				rs.put("goods_id", sGoodsId);
				rs.put("num", sNum);
				rs.put("memo", sMemo);
				// 通过数据管控，保存当前客户端新增的数据
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
					// 从Saas服务器上的服务器数据
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_WAREHOUSE_CHECK_DETAIL", oConn);
				}

				// Each detail insert must add exactly one row, otherwise -600054 is thrown and
				// later lines are not added.
				if (DataAccess.add("POS_WAREHOUSE_CHECK_DETAIL", rs, oConn) != 1) {
					throw new JException(-600054, "新建盘点单明细出错");
				}

				HashMap mapfour = new HashMap();
				mapfour.put("TableCloumns", "check_id,goods_id,num,memo");
				mapfour.put("OPTYPE_NAME", "ADD");
				mapfour.put("TableName", "POS_WAREHOUSE_CHECK_DETAIL");
				mapfour.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "' and goods_id='" + sGoodsId + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_CHECK_DETAIL", "确认盘点",
						mapfour, oConn);
			}
		}
		// In the create branch oResultSet still refers to the count result already closed above,
		// and JDBC allows closing a closed ResultSet; psCheck is closed on both paths.
		oResultSet.close();
		psCheck.close();
		// For a new check this returns the generated "CK" id rather than the one sent in.
		ovo.set("CHECK_ID", sCheckId);
	}

	/**
	 * 盘点单查询
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryCheck(String sMethod) throws JException, SQLException {
		String sPage = ivo.getString("page", "1");// 请求的页数
		String sPageSize = ivo.getString("pageSize", "30");// 每页多少条
		// The offset is (page - 1) * pageSize, e.g. page 3 with pageSize 30 gives offset 60;
		// non-numeric values throw NumberFormatException.
		int iBeginPos = (Integer.parseInt(sPage) - 1) * Integer.parseInt(sPageSize);
		DataSet ds = new DataSet();
		// Only statuses 0 to 3 are returned; the union is sorted newest first and paged with
		// "limit offset, count".
		sSql = "  select * from POS_WAREHOUSE_CHECK tab1 where tab1.status=0  union all \n"
				+ " select * from POS_WAREHOUSE_CHECK tab2 where tab2.status=1 \n" + " union all \n"
				+ " select * from  POS_WAREHOUSE_CHECK tab3 where tab3.status=2 \n" + " union all \n"
				+ " select * from POS_WAREHOUSE_CHECK tab4 where tab4.status=3 \n" + "order by CHECK_TIME DESC "
				+ " limit " + iBeginPos + " , " + Integer.parseInt(sPageSize);
		oResultSet = DataAccess.query(sSql, oConn);

		String time = "";
		DataSet dataSet = null;

		// Because rows arrive sorted by CHECK_TIME, same-day rows are adjacent and one pass can
		// group them; rows dated D1, D1, D2 give ds = [[r1, r2], [r3]].
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 按盘点日期分组，同一天的盘点单放入同一个DataSet
		while (oResultSet.next()) {

			Row temp = new Row();
			String check_time = oResultSet.getString("check_time"); // 时间

			temp.put("CHECK_ID", oResultSet.getString("check_id"));
			temp.put("WH_ID", oResultSet.getString("wh_id"));
			temp.put("CHECK_NO", oResultSet.getString("check_no"));
			temp.put("CHECK_TIME", check_time);// 时间
			temp.put("CHECKER", oResultSet.getString("checker"));
			temp.put("STATUS", oResultSet.getString("status"));
			temp.put("MEMO", oResultSet.getString("memo"));

			try {
				// SimpleDateFormat.parse reads only the leading yyyy-MM-dd and ignores the rest,
				// so a full timestamp reduces to its day; an unparseable time prints a stack trace
				// and that row is left out.
				Date date = sdf.parse(check_time);
				String d = sdf.format(date);
				// time starts empty, so the first parsed row opens the first group instead of
				// being compared.
				if (time.equals("")) {
					time = d;

					// 存放Row类型对象的DataSet对象
					if (dataSet == null) {
						dataSet = new DataSet();
					}
					dataSet.add(temp);
				} else {
					if (time.equals(d)) {

						dataSet.add(temp);

					} else {

						// A new day closes the current group into ds and starts a new one with
						// this row.
						ds.add(dataSet);// 将同时间段的dataSet加入到DataSet中

						time = d; // 重新设置时间

						dataSet = new DataSet();// 创建一个新的存放Row类型对象的DataSet

						dataSet.add(temp);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The loop only closes a group when the day changes, so the last group is added here; with
		// no rows dataSet is still null and that null is what gets added.
		ds.add(dataSet);// 最后一个dataSet加入进来

		oResultSet.close();
		ovo.set("checkInfo", ds);
	}

	/**
	 * 盘点单明细查询
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryCheckDetail(String sMethod) throws JException, SQLException {
		DataSet ds = new DataSet();

		String sCheckId = ivo.getString("CHECK_ID", true, "盘点单编号");

		// 'storenum'商店当时的账面数量
		sSql = "select tab1.check_id,tab1.goods_id,tab1.num,tab1.memo , tab2.num as STORENUM ,tab3.goods_name \n"
				+ " from POS_WAREHOUSE_CHECK_DETAIL tab1  join "
				+ "POS_WAREHOUSE_STORAGE tab2 on tab1.goods_id=tab2.goods_id "
				+ "\n join pos_goods tab3 on tab1.goods_id=tab3.goods_id  where tab1.check_id=?"
				+ " and tab2.wh_id='CK10001'";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		ps.setString(1, sCheckId);
		oResultSet = ps.executeQuery();
		LogUtil.println(sSql);
		while (oResultSet.next()) {
			Row rs = new Row();
			rs.put("CHECK_ID", oResultSet.getString("check_id"));
			rs.put("GOODS_ID", oResultSet.getString("goods_id"));
			rs.put("GOODS_NAME", oResultSet.getString("goods_name"));
			// NUM goes through GoodsUtil.scientificFormatToNormalFormat with pattern "0", and
			// storeNum through NumberUtil.getNumWithoutEndZero, before both are returned as text.
			String num = GoodsUtil.scientificFormatToNormalFormat(Double.valueOf(oResultSet.getDouble("NUM")), "0");
			rs.put("NUM", num);
			rs.put("MEMO", oResultSet.getString("memo"));
			rs.put("storeNum", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("storenum")));
			ds.add(rs);
		}
		oResultSet.close();
		ps.close();

		ovo.set("checkDetail", ds);
	}

	/**
	 * 设置盘点单状态，状态为3时按盘点结果更新库存
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void setCheckStatus(String sMethod) throws JException, SQLException {
		// 盘点单流水号
		String sCheckId = ivo.getString("CHECK_ID", true, "盘点单编号");
		String sStatus = ivo.getString("STATUS", false, "盘点单状态");
		Row row = new Row();
		row.put("status", sStatus);
		// 修改盘点单状态
		PreparedStatement ps = oConn.prepareStatement("update pos_warehouse_check set status=? where check_id=?");
		ps.setString(1, sStatus);
		ps.setString(2, sCheckId);
		int iCount = ps.executeUpdate();
		ps.close();
		// Exactly one check must match the id, otherwise -600056 is thrown before any sync record
		// or stock change.
		if (iCount != 1) {
			throw new JException(-600056, "设置盘点单状态出错");
		}

		HashMap map = new HashMap();
		map.put("TableCloumns", "status");
		map.put("OPTYPE_NAME", "EDIT");
		map.put("TableName", "pos_warehouse_check");
		map.put("WHERECONDITION", " WHERE check_id='" + sCheckId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_warehouse_check", "用户修改授权码", map,
				oConn);

		// Only status "3" applies the count to storage; any other status changes the header alone.
		if (sStatus.equals("3")) {// 盘点确认
			String sContexTime = DateUtil.getCurrentDateTime();
			sSql = "insert into POS_WAREHOUSE_STORAGE_CONTEX (wh_id,goods_id,num,contex_time) " + "select wh_id"
					+ ",goods_id,num ,'" + sContexTime + "' " + "from POS_WAREHOUSE_STORAGE ";
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				// 从Saas服务器上的服务器数据
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_WAREHOUSE_STORAGE_CONTEX", oConn);
			}

			// As in acceptStorageCheck, storage is copied into the snapshot table under one
			// timestamp before quantities are overwritten.
			DataAccess.modify(sSql, oConn);

			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns", "wh_id,goods_id,num,contex_time");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_WAREHOUSE_STORAGE_CONTEX");
			mapThree.put("WHERECONDITION", " WHERE contex_time='" + sContexTime + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_WAREHOUSE_STORAGE_CONTEX", "确认盘点",
					mapThree, oConn);

			// 获取POS_WAREHOUSE_CHECK_DETAIL下的商品信息
			sSql = "select GOODS_ID,NUM from POS_WAREHOUSE_CHECK_DETAIL where CHECK_ID='" + sCheckId + "'";
			oStatement = oConn.createStatement();
			oResultSet = DataAccess.query(sSql, oStatement);

			DataSet ds = new DataSet();
			String sqlStr = "";
			// 保存已更新库存的商品id
			ArrayList<String> ArrayGoodList = new ArrayList<String>();
			while (oResultSet.next()) {
				String sGoodsId = oResultSet.getString("goods_id");
				String sNum = GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"), "0");
				// Unlike acceptStorageCheck, each update is limited to warehouse "CK10001"; ds
				// here holds SQL strings rather than Rows.
				sqlStr = "update POS_WAREHOUSE_STORAGE set num=" + sNum + "  where goods_id='" + sGoodsId
						+ "' and wh_id='CK10001'";
				ds.add(sqlStr);

				ArrayGoodList.add(sGoodsId);

			}
			oResultSet.close();

			// Sync records for every counted goods are queued before any storage update runs.
			for (int j = 0; j < ArrayGoodList.size(); j++) {
				HashMap map1 = new HashMap();
				map1.put("TableCloumns", "num");
				map1.put("OPTYPE_NAME", "EDIT");
				map1.put("TableName", "POS_WAREHOUSE_STORAGE");
				map1.put("WHERECONDITION",
						" WHERE goods_id='" + ArrayGoodList.get(j) + "' and wh_id='CK10001'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_WAREHOUSE_STORAGE", "用户修改授权码",
						map1, oConn);

			}

			for (int i = 0; i < ds.size(); i++) {
				sqlStr = (String) ds.get(i);
				// Each update must change exactly one storage row; a goods without a row in that
				// warehouse throws -600057 and the remaining updates are skipped.
				if (DataAccess.modify(sqlStr, oConn) != 1) {
					throw new JException(-600057, "盘点库存时更新库存数量失败");
				}
			}
		}

	}

}
