/*
 * Runs one framework service by hand against a real database connection, outside any request flow.
 * main opens a connection with auto-commit off, runs testGoods, and commits only if the call
 * returns. If a JException is thrown it logs the error and rolls back, and in every case it closes
 * the connection. Each test method builds an IVO with the connection, a service name, a DataSet of
 * rows keyed C1, C2 and onward, and STAFF_ID "103", then hands it to ServiceAction.execute.
 * testMemberLevel and testMember are not called from main.
 */
package com.ez.services.pos.test;

import com.ez.services.pos.order.promotion.calculate.DB;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class TestService {
    public static void main(String[] args) throws ClassNotFoundException, SQLException {
        Connection cn = null;
        try {
            cn = DB.getConn();
            cn.setAutoCommit(false);
            // Turns the framework's Monitor flag off before the service runs.
            Monitor._MONITOR = false;
             // Switch this call to testMember or testMemberLevel to run another import inside the
             // same commit and rollback handling.
             testGoods(cn);

            cn.commit();
        } catch (JException j) {
            LogUtil.println(j.getCode());
            LogUtil.println(j.getMsg());
            LogUtil.println(j.getExp());
            try {
                cn.rollback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                DBConn.close(cn);
            } catch (JException e) {
                e.printStackTrace();
            }
        }
    }

    public static void testMemberLevel(Connection cn) throws JException {
        IVO ivo = new IVO();
        ivo.setConnection(cn);
        ivo.sService = "importXlsMemberLevel";
        DataSet ds = new DataSet();
        Row r = new Row();
        // Both rows carry the same C1 to C4 values, so the import receives one level name twice.
        r.put("C1","我等等级221");
        r.put("C2","10");
        r.put("C3","100");
        r.put("C4","80");
        ds.add(r);
        Row r2 = new Row();
        r2.put("C1","我等等级221");
        r2.put("C2","10");
        r2.put("C3","100");
        r2.put("C4","80");
        ds.add(r2);
        ivo.set("member_level", ds);
        // Both this method and the other two pass the same STAFF_ID, "103".
        ivo.set("STAFF_ID", "103");
        ServiceAction.execute(ivo);
    }

    public static void testGoods(Connection cn) throws JException {
        IVO ivo = new IVO();
        ivo.setConnection(cn);
        ivo.sService = "importXlsGoods";
        DataSet ds = new DataSet();
        Row r = new Row();
        // Every row in this batch shares the same four category values, C1 to C4, and has a
        // different product name in C5.
        r.put("C1","一级分类1");
        r.put("C2","二级分类1");
        r.put("C3","三级分类1");
        r.put("C4","四级分类123");
        r.put("C5","1115商品名称1224");
        r.put("C8","包");
        r.put("C14","333");
        r.put("C12","333");
        r.put("C13","23");
        ds.add(r);
        Row r2 = new Row();
        r2.put("C1","一级分类1");
        r2.put("C2","二级分类1");
        r2.put("C3","三级分类1");
        r2.put("C4","四级分类123");
        r2.put("C5","1114商品名称1224");
        r2.put("C8","包");
        r2.put("C14","333");
        r2.put("C12","333");
        // Only this second row sets C11, so one batch covers a row with C11 and a row without it.
        r2.put("C11","123146");
        r2.put("C13","23");
        ds.add(r2);
        ivo.set("goods", ds);
        ivo.set("STAFF_ID", "103");
        ServiceAction.execute(ivo);
    }

    public static void testMember(Connection cn) throws JException {
        IVO ivo = new IVO();
        ivo.setConnection(cn);
        ivo.sService = "importXlsMember";
        DataSet ds = new DataSet();
        Row r = new Row();
        // The two member rows differ only in C1. All other fields, including C2 "2001" and level
        // name C3, are the same.
        r.put("C1","12C刘德华AG");
        r.put("C2","2001");
        r.put("C3","我等等级");
        r.put("C4","1000");
        r.put("C5","男");
        r.put("C6","19680203");
        r.put("C7","13000000000");
        r.put("C8","member@mail.example");
        r.put("C9","香港新界乱码港B-XC坊09B");
        r.put("C10","喜欢劳力士手表");
        ds.add(r);
        Row r2 = new Row();
        r2.put("C1","122C刘德华AG");
        r2.put("C2","2001");
        r2.put("C3","我等等级");
        r2.put("C4","1000");
        r2.put("C5","男");
        r2.put("C6","19680203");
        r2.put("C7","13000000000");
        r2.put("C8","member@mail.example");
        r2.put("C9","香港新界乱码港B-XC坊09B");
        r2.put("C10","喜欢劳力士手表");
        ds.add(r2);
        ivo.set("member", ds);
        ivo.set("STAFF_ID", "103");
        ServiceAction.execute(ivo);
    }


}
