/*
 * Upgrade step that resets the PRINT_RECEIPT setting row and re-registers the queryGoodsByCategory
 * service. Both use delete-then-insert, so a rerun leaves one row of each rather than duplicates.
 * Queries run through a Statement and writes through the connection. Any exception is printed and
 * turned into a false return.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Ver5025 implements IInstall
{
	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException
	{
		boolean upgraded = true;

		ResultSet rs = null;
		Statement st = null;

		try
		{
			st = DBConn.createStatement(cn);

			String sSql = "delete from COMM_SYSTEM_SIGNLE_DATA_SET where  BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='PRINT_RECEIPT' ";
			DataAccess.modify(sSql, cn);

			Row common_set = new Row();
			// The maximum is read after the delete, and the new id is one above it. Example: max
			// 24 gives "25". On an empty table MAX yields a NULL row, which getInt reads as 0, so
			// the id becomes "1".
			rs = DataAccess.query("select max(data_set_id) from comm_system_signle_data_set", st);
			String sDataSetId = "1";
			if (rs.next())
				sDataSetId = String.valueOf(rs.getInt(1) + 1);
			common_set.put("DATA_SET_ID", sDataSetId);
			common_set.put("BUSI_TYPE", "EZPOS_MANAGE");
			common_set.put("BUSI_CODE", "PRINT_RECEIPT");
			// Value 1 selects the first receipt kind listed in SET_MEMO.
			common_set.put("BUSI_CODE_SET", "1");
			common_set.put("SET_MEMO", "收银小票打印哪几类(1/出品单，2/顾客联,3/收银联,4/财务联,5/库房联)");
			DataAccess.add("COMM_SYSTEM_SIGNLE_DATA_SET", common_set, cn);

			// The unconditional delete lets the add re-create the service whether or not Ver5021
			// inserted it earlier.
			DataAccess.modify("delete from FM_SERVICES where SERVICE_NAME='queryGoodsByCategory'", cn);

			Row service = new Row();

			service.put("service_name", "queryGoodsByCategory");
			service.put("class_name", "com.lux.ezpos.goods.GoodsCategory");
			service.put("service_desc", "查询商品信息");
			service.put("maintain_date", DateUtil.getCurrentDate());
			service.put("moudle_id", "10002");

			DataAccess.add("FM_SERVICES", service, cn);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			DBConn.close(rs);
			DBConn.close(st);
		}

		return upgraded;
	}
}
