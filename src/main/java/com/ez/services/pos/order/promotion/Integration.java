/*
 * Manages member points rules and points-exchange goods: it saves and deletes the single
 * consumption-amount rule, per-goods point values and exchange-goods records, and reads them back
 * into ovo for display. The request (ivo), output (ovo), connection (oConn), sSql, oStatement and
 * oResultSet are inherited from Service and shared by every method. Each write runs its SQL on
 * oConn first and only then records a pending sync entry through DataSynchronous, whose map names
 * the operation, the table and the same WHERE clause or column list, so the sync side repeats
 * exactly the local change.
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
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 会员积分规则:消费金额设置积分,商品设置积分.
 */
public class Integration extends Service {
    /**
     * 设置会员积分规则。
     * 先清空POS_MEMBER_CONSUME_SCORE表，然后再把界面传过来的会员积分规则添加进POS_MEMBER_CONSUME_SCORE表中。
     */
    public void scoreConsumeSetting(String sMethod) throws JException, SQLException {
        Row row = new Row();
        String sSettime = DateUtil.getCurrentDateTime();
        String sConsume = ivo.getString("CONSUME", true, "金额");
        String sScore = ivo.getString("SCORE", true, "积分");
        row.put("CONSUME", sConsume);
        row.put("SCORE", sScore);

        // The delete has no WHERE clause, and the sync entry's WHERECONDITION is empty to match,
        // so the table is cleared and holds only the rule added below.
        sSql = "delete from POS_MEMBER_CONSUME_SCORE ";
        DataAccess.modify(sSql, oConn);
        HashMap mapThree = new HashMap();
        mapThree.put("OPTYPE_NAME", "DELETE");
        mapThree.put("TableName", "POS_MEMBER_CONSUME_SCORE");
        mapThree.put("WHERECONDITION", "");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_MEMBER_GOODS_SCORE", " 消费积分设置:按照消费金额积分设置 入参", mapThree, oConn);//保存待同步

        row.put("SETTIME", sSettime);
        // The control calls run before the add, and only when the status query returns 1;
        // otherwise the row is added without them.
        if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {// 允许管控数据
            ManagerDataControl.SetCtrolSaasDataStatus(true);    //设置为管控数据
            ManagerDataControl.controlSaasData("POS_MEMBER_CONSUME_SCORE", oConn);// 数据管控控制数据表
        }
        // The add must report exactly one row, or the call fails with -600110 and no ADD sync
        // entry is recorded; CONSUME and SCORE are stored as given, without a numeric check.
        if (DataAccess.add("POS_MEMBER_CONSUME_SCORE", row, oConn) != 1) {
            throw new JException(-600110, "消费积分设置出错!");
        }
        HashMap map = new HashMap();
        map.put("TableCloumns", "CONSUME,SCORE,SETTIME");
        map.put("OPTYPE_NAME", "ADD");
        map.put("TableName", "POS_MEMBER_CONSUME_SCORE");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDEPOS_MEMBER_GOODS_SCORE", " 增加消费积分设置:按照消费金额积分设置 入参", map, oConn);//保存待同步

    }

    /**
     * 设置商品积分,从前台获取的商品编码以及积分的数据，并把其存进表中
     */
    public void scoreGoodsSetting(String sMethod) throws JException, SQLException {
        // The data set is optional, so a null value makes the method do nothing.
        DataSet ds = (DataSet) ivo.get("score_set", false, false);
        if (ds != null) {
            for (int i = 0; i < ds.size(); i++) {
                Row row = (Row) ds.get(i);
                String sGoodsId = row.getString("GOODS_ID");
                String sScore = row.getString("SCORE");

                // The existing row for this goods is removed first, so saving the same GOODS_ID
                // again replaces its score instead of adding a second row.
                sSql = "delete from POS_MEMBER_GOODS_SCORE where GOODS_ID='" + escapeSql(sGoodsId) + "'";
                DataAccess.modify(sSql, oConn);
                HashMap mapThree = new HashMap();
                mapThree.put("OPTYPE_NAME", "DELETE");
                mapThree.put("TableName", "POS_MEMBER_GOODS_SCORE");
                mapThree.put("WHERECONDITION", " WHERE   GOODS_ID='" + escapeSql(sGoodsId) + "'");
                DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_MEMBER_GOODS_SCORE", " 消费积分设置，按商品积分POS_MEMBER_GOODS_SCORE", mapThree, oConn);//保存待同步

                // The score is checked only after the delete and its sync entry have been issued,
                // so a bad row throws with that goods already deleted on oConn, and earlier rows
                // already written. For example, "10" passes, "-5" gives -600111, and "abc" or a
                // missing SCORE gives -600112, because parseInt throws NumberFormatException on
                // null.
                try {
                    if (Integer.parseInt(sScore) < 0) {
                        throw new JException(-600111, "商品积分应该是非负数字!");
                    }
                } catch (NumberFormatException e) {
                    throw new JException(-600112, "商品积分应该是数字!");
                }
                // The whole incoming row is added, including any columns besides GOODS_ID and
                // SCORE.
                if (DataAccess.add("POS_MEMBER_GOODS_SCORE", row, oConn) != 1) {
                    throw new JException(-600113, "商品积分设置出错!");
                }
            }
        }
    }
    //查询出积分兑换数据表中所有有库存的商品

    public void getExchangeScoreGoods(String sMethod) throws JException,
            SQLException {
        // 查询POS_EXCHANGE_GOODS中有库存的数据
        sSql = "select A.*,B.GOODS_NAME,B.UNIT,s.NUM from POS_EXCHANGE_GOODS A," +
                "POS_GOODS B," +
                "POS_WAREHOUSE_STORAGE s  " +
                "where A.GOODS_ID =B.GOODS_ID and a.GOODS_ID=s.GOODS_ID and s.num>0" +
                " ORDER BY a.EXCHANGE_STATUS DESC";    // 排序子句
        oStatement = DBConn.createStatement(oConn);
        oResultSet = DataAccess.query(sSql, oConn);
        DataSet goodsDataSet = new DataSet();        // 保存查询出的POS_EXCHANGE_GOODS数据
        // 字段名称转换，把查询结果值添加到goodsDataSet
        DataSet.convertRsToDataSet(oResultSet, goodsDataSet);
        // The same output key as queryCanScoreExchangeGoods, but here every POS_EXCHANGE_GOODS
        // column is returned, sorted with the highest EXCHANGE_STATUS first.
        ovo.set("exchange_score_goods", goodsDataSet);


    }

    //获取消费积分
    public void getScoreConsumes(String sMethod) throws JException,
            SQLException {
        // 查询POS_MEMBER_CONSUME_SCORE中的所有的数据
        sSql = "select * from POS_MEMBER_CONSUME_SCORE A";
        oStatement = DBConn.createStatement(oConn);
        oResultSet = DataAccess.query(sSql, oStatement);

        String sConsume = "";
        String sScore = "";
        String sSetTime = "";
        // Only the first row is read, which fits the single rule kept by scoreConsumeSetting; an
        // empty table returns three empty strings.
        if (oResultSet.next()) {
            sConsume = oResultSet.getString("CONSUME");
            sScore = oResultSet.getString("SCORE");
            sSetTime = oResultSet.getString("SETTIME");
        }
        ovo.set("CONSUME", sConsume);
        ovo.set("SCORE", sScore);
        ovo.set("SETTIME", sSetTime);
    }
    //删除积分兑换数据表中对应商品编码的记录

    public void deleteExchangeScoreGoods(String sMethod) throws JException, SQLException {
        String sGoodsId = ivo.getString("GOODS_ID", true, "积分兑换商品的编号不能为空!");
        // escapeSql doubles embedded quotes, so GOODS_ID A'1 becomes 'A''1' both here and in the
        // sync WHERE clause.
        sSql = "delete from POS_EXCHANGE_GOODS where GOODS_ID='" + escapeSql(sGoodsId) + "'";
        DataAccess.modify(sSql, oConn);
        HashMap mapThree = new HashMap();
        mapThree.put("OPTYPE_NAME", "DELETE");
        mapThree.put("TableName", "POS_EXCHANGE_GOODS");
        mapThree.put("WHERECONDITION", " WHERE   GOODS_ID='" + escapeSql(sGoodsId) + "'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_EXCHANGE_GOODS", " 删除积分兑换商品记录", mapThree, oConn);//保存待同步


    }

    //删除消费积分，在界面中传进来的金额和积分

    public void deleteScoreConsumes(String sMethod) throws JException, SQLException {
        // Uses lowercase keys, unlike scoreConsumeSetting, and deletes only the rows whose CONSUME
        // and SCORE both equal the given text.
        String sConsume = ivo.getString("consume", true, "消费金额");
        String sScore = ivo.getString("score", true, "消费金额对应的积分值");
        sSql = "delete from POS_MEMBER_CONSUME_SCORE where CONSUME='" + escapeSql(sConsume) + "' and " + "SCORE='" + escapeSql(sScore) + "'";
        DataAccess.modify(sSql, oConn);
        HashMap mapThree = new HashMap();
        mapThree.put("OPTYPE_NAME", "DELETE");
        mapThree.put("TableName", "POS_MEMBER_CONSUME_SCORE");
        mapThree.put("WHERECONDITION", " WHERE   CONSUME='" + escapeSql(sConsume) + "' and SCORE='" + escapeSql(sScore) + "'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_MEMBER_CONSUME_SCORE", "删除积分设置规则", mapThree, oConn);//保存待同步
    }

    //查询所有商品的积分数据

    public void queryGoodsScores(String sMethod) throws JException,
            SQLException {
        oStatement = DBConn.createStatement(oConn);
        // The inner join leaves out scores for goods that are missing from POS_GOODS.
        sSql = "select A.*,B.GOODS_NAME from POS_MEMBER_GOODS_SCORE A,POS_GOODS B where A.GOODS_ID=B.GOODS_ID";
        oResultSet = DataAccess.query(sSql, oConn);
        DataSet dataSetGoodsScore = new DataSet(); // 用于保存从POS_MEMBER_GOODS_SCORE数据表查询后的商品积分数据
        // 把ResultSet的结果集输到指定的存储空间dataSetGoodsScore上
        DataSet.convertRsToDataSet(oResultSet, dataSetGoodsScore);
        // The result set is closed before the statement that produced it.
        DBConn.close(oResultSet);
        DBConn.close(oStatement);
        // 把dataSetGoodsScore数据存放到ovo中,供前台显示
        ovo.set("goods_score_dataset", dataSetGoodsScore);
    }

    //根据商品号码在积分兑换表中修改重新对商品的积分兑换状态进行设置

    /**
     * 只修改可兑换商品相关数据
     */
    public void editExchangeScoreGoods(String sMethod) throws JException, SQLException {
        String sGoodsId = ivo.getString("GOODS_ID", true, "积分兑换商品的编号不能为空!");
        String sExScore = ivo.getString("EXCHANGE_SCORE", true, "积分兑换商品的积分值不能为空");
        String sExNum = ivo.getString("EXCHANGE_NUM", true, "兑换数量不能为空");
        String sBeginDate = ivo.getString("BEGIN_DATE", true, "开始时间不能为空");
        String sEndDate = ivo.getString("END_DATE", true, "结束日期不能为空");
        // EXCHANGE_STATUS is optional and defaults to "0"; the dates are stored as given, without
        // format or order checks.
        String sStatus = ivo.getString("EXCHANGE_STATUS", "0");

        // isInteger is checked before parseInt so non-numeric text gets its own code. For example,
        // "abc" gives -600117, "0" gives -600118 and "5" passes, and EXCHANGE_NUM follows the same
        // steps with -600119 and -600120.
        if (!Tools.isInteger(sExScore)) {
            throw new JException(-600117, "兑换积分值应该是数字");
        } else {
            if (Integer.parseInt(sExScore) <= 0) {
                throw new JException(-600118, "兑换积分值应该大于0");
            }
        }

        if (!Tools.isInteger(sExNum)) {
            throw new JException(-600119, "兑换商品数量该是数字");
        } else {
            if (Integer.parseInt(sExNum) <= 0) {
                throw new JException(-600120, "兑换商品数量应该大于0");
            }
        }
        Row row = new Row();
        row.put("GOODS_ID", sGoodsId);
        row.put("EXCHANGE_SCORE", sExScore);
        row.put("EXCHANGE_NUM", sExNum);
        row.put("BEGIN_DATE", sBeginDate);
        row.put("END_DATE", sEndDate);
        row.put("EXCHANGE_STATUS", sStatus);

        // The edit must change exactly one row, so an unknown GOODS_ID updates nothing, raises
        // -600122, and records no sync entry.
        if (DataAccess.edit("POS_EXCHANGE_GOODS", "GOODS_ID='" + escapeSql(sGoodsId) + "'", row, oConn) != 1) {
            throw new JException(-600122, "修改兑换商品出错!");
        }
        HashMap mapThree = new HashMap();
        mapThree.put("TableCloumns", "GOODS_ID,EXCHANGE_SCORE,EXCHANGE_NUM,BEGIN_DATE,END_DATE,EXCHANGE_STATUS");
        mapThree.put("OPTYPE_NAME", "EDIT");
        mapThree.put("TableName", "POS_EXCHANGE_GOODS");
        mapThree.put("WHERECONDITION", " WHERE   GOODS_ID='" + escapeSql(sGoodsId) + "'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_EXCHANGE_GOODS", "修改兑换商品", mapThree, oConn);//保存待同步
    }

    // 在积分商品表中删除对应编码的积分商品数据

    public void deleteScoreGoods(String sMethod) throws JException, SQLException {
        // Reads the lowercase goods_id key and removes the point value of that single goods.
        String sGoodsNo = ivo.getString("goods_id", true, "商品编号");
        sSql = "delete from POS_MEMBER_GOODS_SCORE  where GOODS_ID='" + escapeSql(sGoodsNo) + "'";
        DataAccess.modify(sSql, oConn);
        HashMap mapThree = new HashMap();
        mapThree.put("OPTYPE_NAME", "DELETE");
        mapThree.put("TableName", "POS_MEMBER_GOODS_SCORE");
        mapThree.put("WHERECONDITION", " WHERE   GOODS_ID='" + escapeSql(sGoodsNo) + "'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEPOS_MEMBER_GOODS_SCORE", "删除积分商品", mapThree, oConn);//保存待同步
    }

    //查询可用积分兑换的商品

    public void queryCanScoreExchangeGoods(String sMethod) throws JException,
            SQLException {
        /**
         * 只查询状态为1、且有库存的可兑换商品
         */
        oStatement = DBConn.createStatement(oConn);
        // Although storage is left-joined, the c.num>0 condition also drops goods with no storage
        // row, since a null num fails the comparison; only status 1 goods with stock remain.
        sSql = "select A.*,B.GOODS_NAME, b.price, b.unit, c.num " +
                "from POS_EXCHANGE_GOODS A join POS_GOODS B on a.goods_id=b.goods_id " +
                "left join POS_WAREHOUSE_STORAGE c on  b.goods_id=c.goods_id " +
                "where A.EXCHANGE_STATUS=1 and c.num>0";

        oResultSet = DataAccess.query(sSql, oStatement);
        // 保存查询出的可兑换商品数据
        DataSet goodsDataSet = new DataSet();
        // 字段名称转换，把查询结果值添加到goodsDataSet
        while (oResultSet.next()) {
            // Each row is rebuilt with renamed keys (GOODS_UNIT, GOODS_PRICE, GOODS_NUM), so
            // callers get these fields and EXCHANGE_SCORE, not the raw table columns.
            Row row = new Row();
            row.put("GOODS_ID", oResultSet.getString("GOODS_ID"));
            row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
            row.put("GOODS_UNIT", oResultSet.getString("unit"));
            // Price and stock are read as doubles and formatted by NumberUtil.getNumWithoutEndZero
            // before being stored.
            row.put("GOODS_PRICE", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("price")));
            row.put("GOODS_NUM", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("num")));
            // add field of integration to show
            row.put("EXCHANGE_SCORE", oResultSet.getString("EXCHANGE_SCORE"));

            goodsDataSet.add(row);
        }

        ovo.set("exchange_score_goods", goodsDataSet);
        DBConn.close(oStatement);
        DBConn.close(oResultSet);
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String sValue) {
        // Doubling each single quote keeps a value inside its SQL string literal, e.g. O'Brien
        // becomes O''Brien. A null value stays null, and string concatenation then writes it as
        // the text null.
        return sValue == null ? null : sValue.replace("'", "''");
    }
}
