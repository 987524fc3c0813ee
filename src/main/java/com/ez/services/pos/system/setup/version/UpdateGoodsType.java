/*
 * Sets category levels in the goods category table for the 5026-to-5027 upgrade, starting from
 * root categories and working down one level per SQL update on the caller's connection.
 */
package com.ez.services.pos.system.setup.version;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;

/**
 * 货品管理版本每次更新时,要进行的不确定执行要检测更新的类
 * 
 *
 */
public class UpdateGoodsType
{
	/**
	 * 功能描述：5026版本升级到5027版本时，给商品分类表的类别等级字段赋值
	 * 
	 * @param cn 数据库连接
	 */
	public static void update5026To5027(Connection cn) throws JException
	{	
		//从顶级分类开始，按父类逐级设置成实际的等级
		String sSql = "update pos_goods_type set type_level=1 where fathor_id='-1'";
		DataAccess.modify(sSql, cn);
		
		 // Each update finds parents through the level set by the statement before it, so the
		 // order matters. Example: root A (fathor_id '-1') gets 1, its child B gets 2, and B's
		 // child gets 3. Categories deeper than four levels keep their old type_level.
		 DataAccess.modify("update pos_goods_type set type_level=2 where fathor_id in (select type_id from pos_goods_type where type_level = 1 )", cn);
		 DataAccess.modify("update pos_goods_type set type_level=3 where fathor_id in (select type_id from pos_goods_type where type_level =2 )", cn);
		 DataAccess.modify("update pos_goods_type set type_level =4 where fathor_id in (select type_id from pos_goods_type where type_level = 3 )", cn);
		LogUtil.println("---------------->>给商品分类表的类别等级字段赋值成功!");
	}
}
