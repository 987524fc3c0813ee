/*
 * Serves a POS installation in three ways: it checks for an app update, wipes and reseeds chosen
 * business data, and steps the database up through versions. updateSys asks a configured URL
 * whether a newer package exists for the device and copies the reply into ovo. reSetSystemData
 * empties the tables of one business area and can seed fixed starter rows. updateGrade runs each
 * IInstall upgrade from the caller's version onward and records the version reached in
 * COMM_SYSTEM_SIGNLE_DATA_SET. The two static resetUpgradeInterface methods open their own
 * connection, re-register updateGrade in FM_SERVICES, and read or raise that same stored version
 * row.
 */
package com.ez.services.pos.system.setup;

import com.ez.services.pos.system.setup.version.Ver5022;
import com.ez.services.pos.system.setup.version.Ver5023;
import com.ez.services.pos.system.setup.version.Ver5024;
import com.ez.services.pos.system.setup.version.Ver5025;
import com.ez.services.pos.system.setup.version.Ver5026;
import com.ez.services.pos.system.setup.version.Ver5027;
import com.ez.services.pos.system.setup.version.Ver5028;
import com.ez.services.pos.system.setup.version.Ver5029;
import com.ez.services.pos.system.setup.version.Ver5030;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.ConfigUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NetUtil;
import com.welmedor.utility.StringUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 安装设置
 *
 */
public class Installation extends Service {

    /**
     * 约定，调用此接口需传入使用的设备编号或SN号
     * 1。请求访问URL获得更新信息。
     * 2。根据返回结果判断是否有更新。
     * 3。提供url下载更新。
     */
    public void updateSys(String sMethod) throws JException, SQLException {
        String sNo = ivo.getString("pad_id", false, "机器号");//取得PAD的机器号
        String sVer = ivo.getString("SOFT_CODE", "");//取得PAD当前版本号
        // The config entry is used only when it yields exactly two values and the first is
        // non-null; any other result goes to the else branch, which reports flag "0".
        String _urls[] = ConfigUtil.getConfigData("APK_MANAGE", "APK_DOWNLOAD_VALID_URL", oConn);
        if (_urls.length == 2 && _urls[0] != null) {
            // The device number and current version are sent to the check URL as the device_id and
            // ver query parameters.
            String sValidURL = _urls[0] + "?device_id=" + sNo + "&ver=" + sVer;
            String sResStr = NetUtil.getNetResponse(sValidURL, "", "GBK", 2000, 2000);//如果服务器不响应，则2秒超时

            // The reply must be four fields joined by "%%%%": size, version, introduction and
            // download URL, in that order. A reply that splits into any other count sets nothing
            // in ovo, not even flag.
            String asArray[] = StringUtil.toArray(sResStr, "%%%%");
            if (asArray.length == 4) {
                ovo.set("flag", "1");

                ovo.set("size", asArray[0]);
                ovo.set("version", asArray[1]);
                ovo.set("introduce", asArray[2]);
                ovo.set("url", asArray[3]);
            }
        } else {
            ovo.set("flag", "0");
        }
    }

    /**
     * 系统初始化接口。
     *
     * @param sMethod void
     * @throws JException .
     * @throws SQLException .
     */
    public void initSys(String sMethod) throws JException, SQLException {
    }

    /**
     * 重置系统数据接口。
     * <ul><li>实现系统可选数据重置，重置的业务内容有：员工、会员、商品。</li></ul>
     *
     * @param sMethod
     * @throws com.welmedor.framework.exp.JException
     * @throws Exception
     */
    public void reSetSystemData(String sMethod) throws JException, Exception {
        // BUSI_TYPE and BUSI_CODE together pick one of three reset branches. Any other pair passes
        // every branch and changes nothing.
        String _BUSI_TYPE = ivo.getString("BUSI_TYPE", true, "业务类型不能为空");
        String _BUSI_CODE = ivo.getString("BUSI_CODE", true, "业务类型子项不能为空");
        ivo.getString("BUSI_CODE_SET", "子项的值不能为空");
        oStatement = DBConn.createStatement(oConn);
        LogUtil.println("........." + _BUSI_TYPE);
        LogUtil.println("........." + _BUSI_CODE);
        //店员的初始化
        if (_BUSI_TYPE.equals("EZPOS_MANAGE") && _BUSI_CODE.equals("RESET_EMPLOYEE")) {
            // Schedule rows are deleted first, then every staff row, and four fixed accounts are
            // inserted in their place, so the staff table is replaced wholesale.
            sSql = "delete from POS_CASHER_SCHEDULE";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_STORE_STAFFS";
            DataAccess.modify(sSql, oConn);
            // The seeded accounts are fixed SQL literals whose positional VALUES list depends on
            // the column order of POS_STORE_STAFFS, so a change to that table's columns must be
            // reflected in these statements.
            sSql = "INSERT INTO POS_STORE_STAFFS VALUES (101, 10001, 101, '000000', '店长', null, '店长', '收银管理,库存管理,门店管理,报表管理,系统设置,会员促销,云设置', 1, null, '000000', '男', '0000');";
            DataAccess.modify(sSql, oConn);
            sSql = "INSERT INTO POS_STORE_STAFFS VALUES (106, 10001, 106, '111111', '店长', null, '店长', '收银管理,库存管理,门店管理,报表管理,系统设置,会员促销,云设置', 1, null, '111111', '男', '0000');";
            DataAccess.modify(sSql, oConn);
            sSql = "INSERT INTO POS_STORE_STAFFS VALUES (102, 10001, 103, '000000', '收银员', null, '收银员', '收银管理', 1, null, '000000', '女', '0000');";
            DataAccess.modify(sSql, oConn);
            sSql = "INSERT INTO POS_STORE_STAFFS VALUES (103, 10001, 102, '000000', '管理员', null, '管理员', '库存管理', 1, null, '000000', '男', '0000');";
            DataAccess.modify(sSql, oConn);
        } else if (_BUSI_TYPE.equals("EZPOS_MANAGE") && _BUSI_CODE.equals("RESET_MEMBER")) {
            // Consumption, exchange and member-price rows are emptied before POS_MEMBER, and
            // members before POS_MEMBER_LEVEL. Keep a details-first order when adding a table
            // here.
            sSql = "delete from POS_MEMBER_CONSUME";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_MEMBER_EXCHANGE_GOODS";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from pos_member_price";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_MEMBER";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_MEMBER_LEVEL";
            DataAccess.modify(sSql, oConn);
        } else if (_BUSI_TYPE.equals("EZPOS_MANAGE") && _BUSI_CODE.equals("RESET_GOODS")) {
            // The goods reset also clears warehouse documents, orders, schedules, promotions and
            // sync data. Each detail table (CHECK_DETAIL, EXPORT_DETAIL, IMPORT_DETAIL,
            // ORDER_GOODS) is emptied before its header table.
            sSql = "delete from POS_GOODS_MEMBER_PRICE";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_GOODS_ATTRIBUTE";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_CHECK_DETAIL";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_CHECK";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_EXPORT_DETAIL";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_EXPORT";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_IMPORT_DETAIL";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_IMPORT";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_WAREHOUSE_STORAGE";
            DataAccess.modify(sSql, oConn);

            sSql = "delete from POS_ORDER_GOODS_RETURN ";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_ORDER_GOODS";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_ORDERS";
            DataAccess.modify(sSql, oConn);
            DataAccess.modify(sSql, oConn);
            // Only the reserved-field rows for POS_GOODS are removed; entries for other tables
            // stay.
            sSql = "delete from COMM_SYSTEM_TABLE_RESERVED_FIELDS where table_name='POS_GOODS'";
            DataAccess.modify(sSql, oConn);

            sSql = "delete from POS_CASHER_SCHEDULE";
            DataAccess.modify(sSql, oConn);

            sSql = "delete from POS_EXCHANGE_GOODS";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_FIXPRICE_GOODS";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_GOODS_EXTEND_ITEM";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_PROMOTIONS_COMPLEX";
            DataAccess.modify(sSql, oConn);

            sSql = "delete from POS_WAREHOUSE_STORAGE_CONTEX";
            DataAccess.modify(sSql, oConn);

            // POS_GOODS and POS_GOODS_TYPE are emptied only after the stock, order and promotion
            // tables above.
            sSql = "delete from POS_GOODS";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from POS_GOODS_TYPE";
            DataAccess.modify(sSql, oConn);
            sSql = "delete from SAAS_SYNCHRONOUS_DATA";
            DataAccess.modify(sSql, oConn);

            // Seeding runs only when save_init_data is exactly "1". The default "0", or any other
            // value, leaves the goods area empty.
            if (ivo.getString("save_init_data", "0").equals("1")) {
                Row row = new Row();
                /**
                 * 添加一级默认分类
                 */
                row.put("type_id", "10001");
                // Category 10001 has parent -1, which makes it the root. 10002 below names it as
                // fathor_id, giving a two-level tree that both seeded goods join through TYPE_ID
                // 10002.
                row.put("type_name", "一级默认分类");
                row.put("fathor_id", "-1");
                DataAccess.add("POS_GOODS_TYPE", row, oConn);
                /**
                 * 添加二级默认分类
                 */
                Row row1 = new Row();
                row1.put("type_id", "10002");
                row1.put("type_name", "二级默认分类");
                row1.put("fathor_id", "10001");
                DataAccess.add("POS_GOODS_TYPE", row1, oConn);
                /**
                 * 添加默认套餐
                 */
                Row row2 = new Row();
                // GOODS_ID 10001 and 10002 are the keys that the storage and import-detail rows
                // below refer to.
                row2.put("GOODS_ID", "10001");
                row2.put("SHORTCUT_CODE", "168");
                row2.put("GOODS_NAME", "盈生活");
                row2.put("TYPE_ID", "10002");
                row2.put("BAR_CODE", "168");
                row2.put("PRICE", "88.0");
                row2.put("UNIT", "套");
                row2.put("STATUS", "1");
                row2.put("STORE_GOODS", "1");
                row2.put("LAST_PRICE", "68.0");
                row2.put("AVG_PRICE", "68.0");
                row2.put("COST_TYPE", "2");
                row2.put("MAX_STORE", "600");
                row2.put("MIN_STORE", "8");
                DataAccess.add("POS_GOODS", row2, oConn);
                /**
                 * 添加测试商品
                 */
                Row row3 = new Row();
                row3.put("GOODS_ID", "10002");
                row3.put("SHORTCUT_CODE", "169");
                row3.put("GOODS_NAME", "测试商品");
                row3.put("TYPE_ID", "10002");
                row3.put("BAR_CODE", "169");
                row3.put("PRICE", "20.0");
                row3.put("UNIT", "包");
                row3.put("STATUS", "1");
                row3.put("STORE_GOODS", "1");
                row3.put("LAST_PRICE", "20.0");
                row3.put("AVG_PRICE", "20.0");
                row3.put("COST_TYPE", "2");
                row3.put("MAX_STORE", "300");
                row3.put("MIN_STORE", "6");
                DataAccess.add("POS_GOODS", row3, oConn);

                /**
                 * 添加默认套餐的库存量
                 */
                Row row4 = new Row();
                // Both goods get 100.0 units in warehouse CK10001. This matches the NUM and
                // LEAVE_NUM of the import details, so stock and import history agree.
                row4.put("WH_ID", "CK10001");
                row4.put("GOODS_ID", "10001");
                row4.put("NUM", "100.0");
                DataAccess.add("POS_WAREHOUSE_STORAGE", row4, oConn);
                /**
                 * 添加测试商品的库存量
                 */
                Row row5 = new Row();
                row5.put("WH_ID", "CK10001");
                row5.put("GOODS_ID", "10002");
                row5.put("NUM", "100.0");
                DataAccess.add("POS_WAREHOUSE_STORAGE", row5, oConn);
                /**
                 * 添加默认仓库入库单
                 */
                Row row6 = new Row();
                // IMP_ID "0" is the header key that both import-detail rows repeat, which ties
                // them to this single import document.
                row6.put("IMP_ID", "0");
                row6.put("WH_ID", "CK10001");
                row6.put("IMP_NO", "201200001");
                row6.put("IMP_TIME", "2012-10-01 12:00:00");
                row6.put("IMPORTER", "10001");
                DataAccess.add("pos_warehouse_import", row6, oConn);

                /**
                 * 添加默认套餐入库历史
                 */
                Row row7 = new Row();
                row7.put("IMP_ID", "0");
                row7.put("GOODS_ID", "10001");
                row7.put("CHANGE_TYPE", "系统初始化入库");
                row7.put("NUM", "100.0");
                row7.put("LEAVE_NUM", "100.0");
                row7.put("MEMO", "初始入库");
                row7.put("PRICE", "6888.0");
                DataAccess.add("POS_WAREHOUSE_IMPORT_DETAIL", row7, oConn);
                /**
                 * 添加默认测试商品入库历史
                 */
                Row row8 = new Row();
                row8.put("IMP_ID", "0");
                row8.put("GOODS_ID", "10002");
                row8.put("CHANGE_TYPE", "系统初始化入库");
                row8.put("NUM", "100.0");
                row8.put("LEAVE_NUM", "100.0");
                row8.put("MEMO", "初始入库");
                row8.put("PRICE", "200.0");
                DataAccess.add("POS_WAREHOUSE_IMPORT_DETAIL", row8, oConn);
            }

        }
    }

    /**
     * updateGrade:系统升级接口。<br/>
     *
     * @throws JException .
     * @throws SQLException .
     */
    public void updateGrade(String sMethod) throws JException, SQLException {
        LogUtil.println("------------------>>come into updateGrade");

        // A missing ezpos_version is taken as "5.0". That becomes 50000 and lands in default, so
        // nothing is upgraded and "5.0" is written back as the version.
        String sVerId = ivo.getString("ezpos_version", "5.0");//设备当前版本
        double ver = Double.parseDouble(sVerId);
        // Going through Double.toString into BigDecimal keeps the digits as typed. For example,
        // "5.024" becomes 5.024 × 10000.0 = 50240.0000, and intValue gives 50240, the label whose
        // step upgrades to 5.025. A non-numeric string throws NumberFormatException here.
        BigDecimal d = new BigDecimal(Double.toString(ver));
        BigDecimal base = new BigDecimal(Double.toString(10000));
        int iVersion = d.multiply(base).intValue();
        //返回参数
        boolean bOK = false;
        System.out.print("升级 TO:");
        //从当前版本起逐级升级，任一步失败即停止
        switch (iVersion) {
            // After a successful step no break is reached, so control falls into the next case.
            // Entering at 50250 runs Ver5026, Ver5027, Ver5028, Ver5029 and Ver5030 in turn. A
            // failed upgrade breaks out of the switch with bOK false and sVerId at the last
            // version reached.
            case 50210: {
                System.out.print(" 5.022 ");

                IInstall install = new Ver5022();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.022";
            }
            case 50220: {
                System.out.print(" 5.023 ");
                IInstall install = new Ver5023();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.023";
            }
            case 50230: {
                System.out.print(" 5.024 ");
                IInstall install = new Ver5024();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.024";
            }
            case 50240: {
                System.out.print(" 5.025 ");
                IInstall install = new Ver5025();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.025";
            }
            case 50250: {
                System.out.print(" 5.026 ");
                IInstall install = new Ver5026();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.026";
            }
            case 50260: {
                System.out.print(" 5.027 ");
                IInstall install = new Ver5027();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.027";
            }
            case 50270: {

                System.out.print(" 5.028 ");
                IInstall install = new Ver5028();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.028";
            }
            case 50280: {

                System.out.print(" 5.029 ");
                IInstall install = new Ver5029();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                sVerId = "5.029";
            }
            case 50290: {
                IInstall install = new Ver5030();
                bOK = install.upgrade(oConn);
                if (!bOK) {
                    break;
                }
                bOK = true;
                sVerId = "5.030";
            }

            // Versions without a label, such as 50300 for 5.030, reach only this branch and count
            // as success, with the version left as sent. A successful Ver5030 step also falls into
            // it.
            default:
                bOK = true;
        }

        LogUtil.println(bOK ? " 成功！" : " 失败！");
        if (!bOK) {
            // The error code is the negated starting version; a run that began at 5.023 fails with
            // -50230. The message names sVerId, which is the last version reached, or the input
            // when the first step failed. The stored version row is not touched on failure.
            int err = -iVersion;
            throw new JException(err, sVerId + "升级失败！");
        }
        // On success, the EZPOS_APK_VERSION row under EZPOS_MANAGE gets the final version, which
        // resetUpgradeInterface later reads back.
        Row common_set = new Row();
        common_set.put("BUSI_CODE_SET", sVerId);
        DataAccess.edit("COMM_SYSTEM_SIGNLE_DATA_SET", "BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='EZPOS_APK_VERSION'", common_set, oConn);
    }

    public static String resetUpgradeInterface() throws SQLException, JException {
        // Sets a shared static switch in DBConf to true before any statement runs; it stays set
        // after this method returns.
        DBConf._EXECUTE_BATCH_SQLS_ONEBYONE = true;
        Connection cn = null;
        String sDbVer = null;
        try {
            cn = DBConn.getConnection();
            // Deleting before inserting leaves a single updateGrade service row mapped to this
            // class, however many times this runs.
            DataAccess.modify("delete from FM_SERVICES where service_name='updateGrade'", cn);
            DataAccess.modify("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateGrade','com.ez.services.pos.system.setup.Installation','系统升级接口','10002','2013-06-05')", cn);
            //读取数据库里记录的版本
            String sSql = "select busi_code_set from COMM_SYSTEM_SIGNLE_DATA_SET where busi_code='EZPOS_APK_VERSION'";
            // Only the first matching row is read. With no EZPOS_APK_VERSION row the method
            // returns null.
            ResultSet rs = DataAccess.query(sSql, cn);
            if (rs.next()) {
                sDbVer = rs.getString(1);
            }
            DBConn.closeRs(rs);
        } finally {
            // The connection is opened by this static method itself and is closed here even when a
            // statement throws.
            DBConn.close(cn);
        }
        return sDbVer;
    }

    /**
     * Does the same registration as the no-argument form, then raises the stored version to
     * version when the stored one is lower, and returns whichever is higher.
     */
    public static String resetUpgradeInterface(String version) throws SQLException, JException {
        DBConf._EXECUTE_BATCH_SQLS_ONEBYONE = true;
        Connection cn = null;
        String sDbVer = null;
        try {
            cn = DBConn.getConnection();
            DataAccess.modify("delete from FM_SERVICES where service_name='updateGrade'", cn);
            DataAccess.modify("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateGrade','com.ez.services.pos.system.setup.Installation','系统升级接口','10002','2013-06-05')", cn);
            //读取数据库里记录的版本
            String sSql = "select busi_code_set from COMM_SYSTEM_SIGNLE_DATA_SET where busi_code='EZPOS_APK_VERSION'";
            ResultSet rs = DataAccess.query(sSql, cn);
            if (rs.next()) {
                sDbVer = rs.getString(1);
                // Both strings are scaled by 10000 the same way updateGrade does. For example,
                // "5.028" gives 50280 and "5.03" gives 50300; since 50280 < 50300, the row is set
                // to "5.03" and "5.03" is returned. A stored value that is not a number throws
                // here.
                BigDecimal d = new BigDecimal(Double.toString(Double.parseDouble(sDbVer)));
                BigDecimal base = new BigDecimal(Double.toString(10000));
                int ver1 = d.multiply(base).intValue();

                BigDecimal d1 = new BigDecimal(Double.toString(Double.parseDouble(version)));
                int ver2 = d1.multiply(base).intValue();
                //数据库版本低于传入版本时，记录传入版本
                if (ver1 < ver2) {
                    Row version_set = new Row();
                    version_set.put("BUSI_CODE_SET", version);
                    DataAccess.edit("COMM_SYSTEM_SIGNLE_DATA_SET", "BUSI_TYPE='EZPOS_MANAGE' and BUSI_CODE='EZPOS_APK_VERSION'", version_set, cn);
                    // The finally block still closes the connection on this early return.
                    return version;
                }
            }
            DBConn.closeRs(rs);
        } finally {
            DBConn.close(cn);
        }
        // Reached when the stored version is equal or higher, or when no row exists; in that last
        // case null is returned in place of the argument.
        version = sDbVer;
        return version;
    }
}
