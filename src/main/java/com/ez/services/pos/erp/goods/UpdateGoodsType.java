/*
 * Fills in each goods category's depth in pos_goods_type, starting from root rows whose fathor_id
 * is '-1' and going down one level per statement, all on the caller's connection.
 */
package com.ez.services.pos.erp.goods;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;

/**
 * 将5026版本下老的数据的类别等级字段赋值
 * 
 */
public class UpdateGoodsType {

	public static void update5026To5027(Connection cn) throws JException {
		// 最顶级类
		String sSql = "update pos_goods_type set type_level=1 where fathor_id='-1'";
		DataAccess.modify(sSql, cn);

		// Each step picks parents by the level the previous step just set, so the order matters; a
		// child of a root gets 2.
		sSql = "update pos_goods_type set type_level=2 where fathor_id in (select type_id from pos_goods_type where type_level = 1 )";
		DataAccess.modify(sSql, cn);

		sSql = "update pos_goods_type set type_level=3 where fathor_id in (select type_id from pos_goods_type where type_level =2 )";
		DataAccess.modify(sSql, cn);

		// Categories deeper than four levels are left with their existing type_level.
		sSql = "update pos_goods_type set type_level =4 where fathor_id in (select type_id from pos_goods_type where type_level = 3 )";
		DataAccess.modify(sSql, cn);

		LogUtil.println("---------------->>给商品分类表的类别等级字段赋值成功!");
	}

}
