/*
 * A main method builds the object, calls getConn to set oConn, then runs upgradeTo5027 and logs 成功
 * or 失败 from the boolean it returns.
 */
package com.ez.services.pos.system.setup;

import com.welmedor.framework.engine.Service;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 升级维度控制类
 *
 */
public class PadServiceUpgrade extends Service {

    private Connection oConn = null;
    private Statement oStatement = null;
    private ResultSet oResultSet = null;
    private String sSql = null;

    public static void main(String[] args) {

        PadServiceUpgrade ups = new PadServiceUpgrade();
        ups.getConn();
        boolean b = ups.upgradeTo5027();
        LogUtil.println("5.027 升级:" + (b ? "成功！" : "失败！"));
    }

    public boolean upgradeTo5027() {
        return (true && false);
    }

    private void getConn() {
        oConn = null;
    }
}
