/*
 * Creates, edits, deletes and lists "complex" promotions stored in POS_PROMOTIONS_COMPLEX, reading
 * request values from ivo and writing results to ovo. complexPromotionSetting validates a
 * submitted promotion row, rejects a goods or category already promoted in an overlapping period
 * (isExistsGoods), stores a generated text description (getFavorableDesc), then inserts or updates
 * and queues a synchronisation record through DataSynchronous. The two query methods load
 * promotions by zone and add goods or category names looked up per row. The methods share the
 * inherited oConn, oStatement, oResultSet and sSql fields, and string values put into SQL text
 * pass through escapeSql first.
 */
package com.ez.services.pos.order.promotion;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Each public method takes the request method name, reads its parameters from ivo and leaves its
 * output in ovo or the database.
 */
public class Promotion extends Service {
	/**
	 * Action "1" saves the "promotion" row and action "3" deletes by PROM_ID; any other action
	 * runs no SQL, and the statement is still opened and closed.
	 */
	public void complexPromotionSetting(String sMethod) throws JException,
			SQLException {
		String sAction = ivo.getString("action", true, "未指定执行何种操作");
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaa22222222-------2->"+sAction);
		// This statement serves the overlap check and the MAX(PROM_ID) query, and it is closed at
		// the end of the method.
		oStatement = DBConn.createStatement(oConn);
		String PROM_ID;
		if (sAction.equals("1")) {
            Row row = (Row)ivo.get("promotion");
            LogUtil.println(".........................");
            LogUtil.println(row);
            // A null or blank id selects the insert path further down; otherwise the row is
            // updated in place.
            PROM_ID = row.getString("prom_id");

            String PROM_TITLE = row.getString("PROM_TITLE", null);
            if (Tools.isNull(PROM_TITLE))
                throw new JException(-600114, "促销名称不能为空!");

            String PROM_TYPE = row.getString("PROM_TYPE", null);
            if (Tools.isNull(PROM_TYPE))
                throw new JException(-600115, "促销类型不能为空!");
            // A substring test against "12345": "3" is found at index 2 and passes, while "6"
            // gives -1 and is rejected.
            if ("12345".indexOf(PROM_TYPE) == -1)
                throw new JException(-600116,
                        "促销类型值不对，应该是1赠送商品2折扣3立减4送积分5送优惠券");

            String PROM_ZONE = row.getString("PROM_ZONE", null);
            if (Tools.isNull(PROM_ZONE))
                throw new JException(-600117, "促销范围不能为空!");
            String PROM_INCREASE = row.getString("PROM_INCREASE", null);
            if (Tools.isNull(PROM_INCREASE))
                throw new JException(-600119, "递增优惠不能为空!");
            if ("10".indexOf(PROM_INCREASE) == -1)
                throw new JException(-600120,
                        "递增优惠的值应该为（1表示递增优惠；0表示不递增优惠）!");
            String PROM_ZONE_ID = row.getString("PROM_ZONE_ID", null);
            // Zone "1" (single goods) and zone "2" (category) need PROM_ZONE_ID; zone "3" is the
            // whole store and needs none.
            if ((PROM_ZONE.equals("1") || PROM_ZONE.equals("2"))
                    && (PROM_ZONE_ID == null || PROM_ZONE_ID.trim().equals("")))
                throw new JException(-600121,
                        "当商品，分类促销时，商品编号或者分类编号不能为空!");
            String BEGIN_DAY = row.getString("BEGIN_DAY", null);
            String END_DAY = row.getString("END_DAY", null);
            System.out.println("=========" + PROM_ID + "aaaaaaaaaaaaaaa=>"
                    + PROM_ZONE + "============" + PROM_ZONE_ID);
            // 检查商品(或者商品分类)在时间内能否被多次促销
            if (!(PROM_ZONE.equals("3")) && !PROM_ZONE_ID.equals("")) {
                // The current PROM_ID is passed so that an edit does not collide with its own
                // stored row; on insert a null id adds no exclusion.
                if (isExistsGoods(BEGIN_DAY, END_DAY, PROM_ZONE_ID, PROM_ID,
                        oStatement)) {
                    System.out.println("aaaaaaaaaaaaaa=>aaaaaasssss");
                    // A clash raises an error only for zones "1" and "2"; for any other zone value
                    // a match found here is ignored.
                    if (PROM_ZONE.equals("1"))
                        throw new JException(-600133, "该商品已增加促销!");
                    else if (PROM_ZONE.equals("2"))
                        throw new JException(-600133, "该分类已增加促销!");

                }
            }

            String MEASURE_TYPE = row.getString("MEASURE_TYPE", null);
            if (Tools.isNull(MEASURE_TYPE))
                throw new JException(-600122, "计量/计价选项不能为空!");
            if ("12".indexOf(MEASURE_TYPE) == -1)
                throw new JException(-600123,
                        "计量/计价选项应该为（1表示计价；2表示计量）");
            String MEASURE_NUM = row.getString("MEASURE_NUM", null); // 计量值数字。当选择计量时，数据表示多少的计量单位
            if (Tools.isNull(MEASURE_NUM))
                throw new JException(-600124, "计量/计价值不能为空!");
            String FAVORABLES = row.getString("FAVORABLES", null);
            String FAVORABLE_NUMS = row.getString("FAVORABLE_NUMS", null);
            // For a gift (type "1") FAVORABLES holds the gift's goods id and FAVORABLE_NUMS its
            // quantity, so only the quantity must be numeric; for the other types FAVORABLES is
            // itself the amount.
            if (PROM_TYPE.equals("1")) {// 赠送
                if (FAVORABLES != null && FAVORABLES.length() > 0)
                    if (!Tools.isDouble(FAVORABLE_NUMS))
                        throw new JException(-600128,
                                "赠送的商品的数量应该是数字!");
            } else {
                if (FAVORABLES != null && FAVORABLES.length() > 0)
                    if (!Tools.isDouble(FAVORABLES))
                        throw new JException(-600128, "优惠数量应该是数字!");
            }
            if (Tools.isNull(BEGIN_DAY) || Tools.isNull(END_DAY)) {
                throw new JException(-600129,
                        "开始时间和结束时间不能为空!");
            }
            // Date.valueOf needs the yyyy-[m]m-[d]d form; equal begin and end days are allowed,
            // giving a one-day promotion.
            if (Date.valueOf(BEGIN_DAY).after(Date.valueOf(END_DAY))) {
                throw new JException(-600138,
                        "开始时间不能大于结束时间!");
            }
            String PROM_TIMESTRING = row.getString("PROM_TIMESTRING", null);
            String IS_CYCLE = row.getString("IS_CYCLE", null);
            if (Tools.isNull(IS_CYCLE))
                throw new JException(-600130,
                        "是否周期时间字段不能为空");
            if ("10".indexOf(IS_CYCLE) == -1)
                throw new JException(-600131,
                        "是否周期时间字段的值应该为（0表示没有周期时间；1表示周期时间）");

            String SCORE = row.getString("SCORE", null);
            if (Tools.isNull(SCORE))
                throw new JException(-600132, "是否积分字段不能为空");
            if ("10".indexOf(SCORE) == -1)
                throw new JException(-600133,
                        "是否积分字段的值应该为（0表示不积分；1表示积分）");
            String MEMBER_REBATE = row.getString("MEMBER_REBATE", null);
            if (Tools.isNull(MEMBER_REBATE))
                throw new JException(-600134, "会员折上折字段不能为空");
            if ("10".indexOf(MEMBER_REBATE) == -1)
                throw new JException(-600135,
                        "会员折上折字段的值应该为（0表示不折上折；1表示折上折）");
            // The description is computed before the write and placed in the row, so it is stored
            // with the promotion on both insert and edit.
            String FAVORABLE_DESC = getFavorableDesc(row, DBConn
                    .createStatement(oConn));
            row.put("FAVORABLE_DESC", FAVORABLE_DESC);
            // A new id is the current maximum plus one, e.g. a maximum of 10005 gives 10006; on an
            // empty table MAX yields SQL NULL, which getInt reads as 0, giving 1.
            if (PROM_ID == null || PROM_ID.trim().length() == 0) {
                int iPromId = 10000;
                sSql = "select max(PROM_ID) from POS_PROMOTIONS_COMPLEX";
                oResultSet = DataAccess.query(sSql, oStatement);
                if (oResultSet.next()) {
                    iPromId = oResultSet.getInt(1) + 1;
                } else {
                    iPromId = iPromId + 1;
                }
                row.put("PROM_ID", iPromId);

                // 判断租户是否需要数据隔离
                if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
                    ManagerDataControl.SetCtrolSaasDataStatus(true);
                    ManagerDataControl.controlSaasData("POS_PROMOTIONS_COMPLEX",
                            oConn);
                }
                // The insert must affect exactly one row; on any other count the error is thrown
                // and no sync record is queued.
                if (DataAccess.add("POS_PROMOTIONS_COMPLEX", row, oConn) != 1) {
                    throw new JException(-600136, "新增优惠出错");
                } else {

                    // 生成同步的数据
                    HashMap mapThree = new HashMap();
                    // The sync entry names the table, the columns to carry and a WHERE clause that
                    // selects the new row by its generated id.
                    mapThree
                            .put(
                                    "TableCloumns",
                                    "FAVORABLE_DESC,MEMBER_REBATE,SCORE,IS_CYCLE,PROM_TIMESTRING,END_DAY,BEGIN_DAY,FAVORABLE_NUMS,FAVORABLES,FAVORABLE_TYPE,MEASURE_NUM,MEASURE_TYPE,PROM_ZONE_ID,PROM_INCREASE,PROM_ZONE,PROM_ID,PROM_TITLE,PROM_TYPE");
                    mapThree.put("OPTYPE_NAME", "ADD");
                    mapThree.put("TableName", "POS_PROMOTIONS_COMPLEX");
                    mapThree.put("WHERECONDITION", " WHERE PROM_ID='" + iPromId
                            + "'");
                    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
                            "ADDPOS_PROMOTIONS_COMPLEX", "增加商品优惠", mapThree,
                            oConn);

                }
            } else {
                // The update is keyed on PROM_ID and must hit exactly one row, so an id that is
                // not in the table also raises the error.
                if (DataAccess.edit("POS_PROMOTIONS_COMPLEX", "PROM_ID='"
                        + escapeSql(PROM_ID) + "'", row, oConn) != 1) {
                    throw new JException(-600138, "修改优惠出错");
                } else {
                    HashMap mapThree = new HashMap();
                    mapThree
                            .put(
                                    "TableCloumns",
                                    "FAVORABLE_DESC,MEMBER_REBATE,SCORE,IS_CYCLE,PROM_TIMESTRING,END_DAY,BEGIN_DAY,FAVORABLE_NUMS,FAVORABLES,FAVORABLE_TYPE,MEASURE_NUM,MEASURE_TYPE,PROM_ZONE_ID,PROM_INCREASE,PROM_ZONE,PROM_ID,PROM_TITLE,PROM_TYPE");
                    mapThree.put("OPTYPE_NAME", "EDIT");
                    mapThree.put("TableName", "POS_PROMOTIONS_COMPLEX");
                    mapThree.put("WHERECONDITION", " WHERE PROM_ID='" + escapeSql(PROM_ID)
                            + "'");
                    DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
                            "EDITPOS_PROMOTIONS_COMPLEX", "修改商品优惠", mapThree,
                            oConn);

                }
            }
		} else if (sAction.equals("3")) {
		System.out.println("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
			// The delete reads PROM_ID from the top level of the request, not from a "promotion"
			// row, and it is required.
			PROM_ID = ivo.getString("PROM_ID", true, "促销编号不能为空");
			sSql = "delete from POS_PROMOTIONS_COMPLEX where PROM_ID='"
					+ escapeSql(PROM_ID) + "'";
			System.out.println(sSql);
			// Deleting an id that does not exist changes zero rows and is reported as an error, so
			// no sync record is queued.
			if (DataAccess.modify(sSql, oConn) != 1)
				throw new JException(-600137, "删除优惠出错");
			else {
				HashMap mapThree = new HashMap();
				mapThree.put("OPTYPE_NAME", "DELETE");
				mapThree.put("TableName", "POS_PROMOTIONS_COMPLEX");
				mapThree.put("WHERECONDITION", " WHERE PROM_ID='" + escapeSql(PROM_ID)
						+ "'");
				// The DELETE sync entry carries only the WHERE clause and no column list.
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"DELETEPOS_PROMOTIONS_COMPLEX", "删除优惠信息", mapThree,
						oConn);
			}
		}
		DBConn.close(oStatement);
	}

	/**
	 * 判断商品（或商品分类）在指定时间段内是否已有其他促销
	 * 
	 * @param goodsID
	 *            商品编号或分类编号
	 * @param PROM_ID
	 *            促销编号，不为null时排除该促销本身
	 * @param st
	 * @return 如果为true表存在，false表否
	 */
	private boolean isExistsGoods(String BEGIN_DAY, String END_DAY,
			String goodsID, String PROM_ID, Statement st) throws JException,
			SQLException {

		// Two periods overlap when the stored begin is on or before the new end and the stored end
		// is on or after the new begin. For example, stored days 5–10 against new days 8–12 give
		// 5<=12 and 10>=8, which is a clash. The days are compared as text, so this holds only
		// when all days share one zero-padded format. Only rows with the same PROM_ZONE_ID are
		// matched, whatever their zone.
		boolean bReturn = false;
		sSql = "select * from POS_PROMOTIONS_COMPLEX where PROM_ZONE_ID='"
				+ escapeSql(goodsID) + "' and (BEGIN_DAY<='" + escapeSql(END_DAY)
				+ "' AND END_DAY>='" + escapeSql(BEGIN_DAY) + "')";
		if (PROM_ID != null)
			sSql += "  and PROM_ID<>'" + escapeSql(PROM_ID) + "'";
		System.out.println("aaaaaaaaaaaaaa=aaaaaaaaaawwwwww>" + sSql);
		// The result is left in the shared oResultSet field, replacing whatever it held before.
		oResultSet = DataAccess.query(sSql, st);
		if (oResultSet.next()) {
			bReturn = true;
		}
		return bReturn;
		
	}

	/**
	 * Here "action" is the zone to list and defaults to "1"; zone "1" rows get GOODS_NAME and zone
	 * "2" rows get TYPE_NAME.
	 */
	public void queryPromotion(String sMethod) throws JException, SQLException {
		String sAction = ivo.getString("action", "1");
		sSql = "select * from pos_promotions_complex where prom_zone='"
				+ escapeSql(sAction) + "'";
		oStatement = DBConn.createStatement(oConn);
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet dsProms = new DataSet();
		// The loop walks this copied DataSet rather than the result set, so the lookup queries
		// issued on the same statement do not cut the listing short.
		DataSet.convertRsToDataSet(oResultSet, dsProms);
		for (int i = 0; i < dsProms.size(); i++) {
			Row prom = (Row) dsProms.get(i);
			String sPromType = prom.getString("prom_type");
			if (sAction.equals("1")) {
				String sGoodsNo = prom.getString("prom_zone_id");
				sSql = "select goods_name from pos_goods where goods_id='"
						+ escapeSql(sGoodsNo) + "'";
				// When the goods id no longer exists, the row is returned without GOODS_NAME
				// instead of raising an error.
				oResultSet = DataAccess.query(sSql, oStatement);
				if (oResultSet.next()) {
					prom.put("GOODS_NAME", oResultSet.getString(1));
				}
			} else if (sAction.equals("2")) {
				String sTypeId = prom.getString("prom_zone_id");
				sSql = "select type_name from pos_goods_type where type_id='"
						+ escapeSql(sTypeId) + "'";
				oResultSet = DataAccess.query(sSql, oStatement);
				if (oResultSet.next()) {
					prom.put("TYPE_NAME", oResultSet.getString(1));
				}
			}
		}
		ovo.set("promotions", dsProms);
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
	}

	/**
	 * Both the zone ("action") and prom_id are required; the row found is filled with lowercase
	 * keys, unlike the uppercase keys used by queryPromotion.
	 */
	public void queryPromotionDetail(String sMethod) throws JException,
			SQLException {
		String sAction = ivo.getString("action", true, "操作类型");
		String sPromId = ivo.getString("prom_id", true, "促销编号");
		oStatement = DBConn.createStatement(oConn);
		sSql = "select * from POS_PROMOTIONS_COMPLEX where prom_zone='"
				+ escapeSql(sAction) + "' and prom_id='" + escapeSql(sPromId) + "'";
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet datasetProms = new DataSet();
		DataSet.convertRsToDataSet(oResultSet, datasetProms);
		for (int i = 0; i < datasetProms.size(); i++) {
			Row prom = (Row) datasetProms.get(i);
			if (sAction.equals("1")) {
				// 查询商品名称
				String sGoodsNo = prom.getString("prom_zone_id");
				oResultSet = DataAccess.query(
						"select goods_name,price from pos_goods where goods_id='"
								+ escapeSql(sGoodsNo) + "'", oStatement);
				if (oResultSet.next()) {
					prom.put("goods_name", oResultSet.getString(1));
					prom.put("price", oResultSet.getString(2));
				}
				// 查看赠送的商品
				if (prom.getString("prom_type").equals("1")) {
					sGoodsNo = prom.getString("favorables");
					oResultSet = DataAccess
							.query(
									"select goods_name,price,unit from pos_goods where goods_id='"
											+ escapeSql(sGoodsNo) + "'", oStatement);
					if (oResultSet.next()) {
						prom.put("favorable_goods_name", oResultSet
								.getString("goods_name"));
						prom
								.put("favorable_goods_price", oResultSet
										.getString("price"));
						prom.put("favorable_goods_unit", oResultSet
								.getString("unit"));
					}
				}
			} else if (sAction.equals("2")) {
				String sGoodsTypeId = prom.getString("prom_zone_id");
				oResultSet = DataAccess.query(
						"select type_name from pos_goods_type where type_id='"
								+ escapeSql(sGoodsTypeId) + "'", oStatement);
				if (oResultSet.next()) {
					prom.put("type_name", oResultSet.getString(1));
				}
				// 查看赠送的商品
				if (prom.getString("prom_type").equals("1")) {
					String sGoodsNo = prom.getString("favorables");
					oResultSet = DataAccess
							.query(
									"select goods_name,price,unit from pos_goods where goods_id='"
											+ escapeSql(sGoodsNo) + "'", oStatement);
					if (oResultSet.next()) {
						prom.put("favorable_goods_name", oResultSet
								.getString("goods_name"));
						prom
								.put("favorable_goods_price", oResultSet
										.getString("price"));
						prom.put("favorable_goods_unit", oResultSet
								.getString("unit"));
					}
				}
			} else if (sAction.equals("3")) {
				// Whole-store promotions have no zone goods or category to name, so only the gift
				// details are added.
				if (prom.getString("prom_type").equals("1")) {
					String sGoodsNo = prom.getString("favorables");
					oResultSet = DataAccess
							.query(
									"select goods_name,price,unit from pos_goods where goods_id='"
											+ escapeSql(sGoodsNo) + "'", oStatement);
					if (oResultSet.next()) {
						prom.put("favorable_goods_name", oResultSet
								.getString("goods_name"));
						prom
								.put("favorable_goods_price", oResultSet
										.getString("price"));
						prom.put("favorable_goods_unit", oResultSet
								.getString("unit"));
					}
				}
			}
		}
		System.out.println(datasetProms);
		// Only the first matching row is returned as a single Row; when nothing matches,
		// "promotions" is not set at all.
		if (datasetProms.size() > 0)
			ovo.set("promotions", (Row) datasetProms.get(0));
	}

	/*
	 * 取商品类型的级别
	 */
	public int getGoodsTypeLevel(String sLevelId, Statement st, int iLevel)
			throws JException, SQLException {
		// The depth is counted by walking up fathor_id until a parent of "-1", adding 1 at each
		// step. For C under B under A (whose parent is "-1"), a call on C with 0 goes to B with 1
		// and to A with 2, and returns 2. An unknown id returns iLevel unchanged. The queries run
		// on oConn, and st is only passed on.
		String sSql = "select fathor_id from pos_goods_type where type_id='"
				+ escapeSql(sLevelId) + "'";
		ResultSet oRS = DataAccess.query(sSql, oConn);
		if (oRS.next()) {
			String sFathorId = oRS.getString("fathor_id");
			if (!sFathorId.equals("-1")) {
				++iLevel;
				iLevel = this.getGoodsTypeLevel(sFathorId, st, iLevel);
			}
		} else {
			DBConn.close(oRS);
		}
		return iLevel;
	}

	/**
	 * 根据促销范围与促销类型，生成该条促销的描述文字
	 * 
	 * @throws SQLException
	 * @throws JException
	 */
	private String getFavorableDesc(Row promRow, Statement st)
			throws JException, SQLException {
		// The text is the zone part followed by the benefit part, with "[周期]" in front when
		// IS_CYCLE is "1". For example, zone "3", MEASURE_NUM 100, type "3" and FAVORABLES 10 give
		// "消费 100 元减10元".
		String sPromDesc = "";
		StringBuffer sFavorableDesStringBuffer = new StringBuffer();
		StringBuffer sPresentsStringBuffer = new StringBuffer();
		// 促销标题
		String PROM_TITLE = promRow.getString("PROM_TITLE");
		// 促销类型描述
		String PROM_TYPE = promRow.getString("PROM_TYPE");
		// 促销范围描述
		String PROM_ZONE = promRow.getString("PROM_ZONE");
		// 促销范围值描述
		String PROM_ZONE_ID = promRow.getString("PROM_ZONE_ID");
		// 计量/计价标记
		String MEASURE_TYPE = promRow.getString("MEASURE_TYPE");
		// 计量/计价值
		String MEASURE_NUM = promRow.getString("MEASURE_NUM");
		// 开始使用时间
		String BEGIN_DAY = promRow.getString("BEGIN_DAY");
		String MEASURE_TYPERe = promRow.getString("MEASURE_TYPE");
		// 优惠
		String FAVORABLES = promRow.getString("FAVORABLES");
		String FAVORABLE_NUMS = promRow.getString("FAVORABLE_NUMS");
		// 周期
		String IS_CYCLE = promRow.getString("IS_CYCLE");
		// 处理赠送描述
		String sSql;
		
		ResultSet oResultSet;
		// The gift's goods name is looked up by the id held in FAVORABLES; when no goods match,
		// the benefit part stays empty.
		if (PROM_TYPE.equals("1")) {// 赠送商品
			sSql = "select goods_name from pos_goods where goods_id='"
				+ escapeSql(FAVORABLES) + "'";
			oResultSet = DataAccess.query(sSql, st);
	        if (oResultSet.next()) {
		        String sGoodsName = oResultSet.getString("goods_name");
		        sPresentsStringBuffer.append("送").append("\""+ sGoodsName + "\"").append(FAVORABLE_NUMS + "个");
	        }
		} else if (PROM_TYPE.equals("2")) { // 折扣
			// For a discount the value is shown as given, e.g. FAVORABLES 8.5 becomes "8.5折".
			sPresentsStringBuffer.append("").append(FAVORABLES + "折");
		} else if (PROM_TYPE.equals("3")) { // 立减
			sPresentsStringBuffer.append("减").append(FAVORABLES + "元");
		} else if (PROM_TYPE.equals("4")) { // 送积分
			sPresentsStringBuffer.append("送").append(FAVORABLES + "积分");
		} else if (PROM_TYPE.equals("5")) { // 送优惠券
			sPresentsStringBuffer.append("送优惠券").append(FAVORABLES + "元");
		}
		// 处理促销描述
		if (PROM_ZONE.equals("1")) {
			sSql = "select goods_name from pos_goods where goods_id='"
					+ escapeSql(PROM_ZONE_ID) + "'";
			oResultSet = DataAccess.query(sSql, st);
			if (oResultSet.next()) {
				String sGoodsName = oResultSet.getString("goods_name");
				sFavorableDesStringBuffer.append("买").append("\"" + sGoodsName
						+ "\"").append("满" + MEASURE_NUM);
			}
			// The unit is appended even when the goods lookup found nothing, leaving only the unit
			// in the zone part.
			if (MEASURE_TYPE.equals("1")) {
				String sUnitName = "元";
				sFavorableDesStringBuffer.append(sUnitName);
			} else if (MEASURE_TYPE.equals("2")) {
				String sUnitName = "个";
				sFavorableDesStringBuffer.append(sUnitName);
			}
		} else if (PROM_ZONE.indexOf("2") != -1) {
			sSql = "select type_name from pos_goods_type  where type_id='"
					+ escapeSql(PROM_ZONE_ID) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				String sTypeName = oResultSet.getString("type_name");
				sFavorableDesStringBuffer.append("购买分类").append("\""
						+ sTypeName + "\"").append("下的商品满:");
			}
			if (MEASURE_TYPE.equals("1")) {
				String sUnitName = "元";
				sFavorableDesStringBuffer.append(MEASURE_NUM).append(sUnitName);
			} else if (MEASURE_TYPE.equals("2")) {
				String sUnitName = "个";
				sFavorableDesStringBuffer.append(MEASURE_NUM).append(sUnitName);
			}
		} else if (PROM_ZONE.equals("3")) {// 全店范围
			// The whole-store text needs no lookup and always states the threshold in 元, whatever
			// MEASURE_TYPE is.
			sFavorableDesStringBuffer.append("消费 ").append(MEASURE_NUM)
					.append(" 元");
		}
		// Appending the benefit buffer to the zone buffer fixes the order as condition first,
		// reward second.
		sPromDesc = sFavorableDesStringBuffer.append(sPresentsStringBuffer)
				.toString();
		if (IS_CYCLE != null && IS_CYCLE.equals("1"))
			sPromDesc = "[周期]" + sPromDesc;
		System.out.println(sPromDesc);
		return sPromDesc;
	}

	/*
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Each single quote is doubled, so O'Neil becomes O''Neil inside a quoted SQL literal;
		// null stays null, and string concatenation then writes it into the SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
