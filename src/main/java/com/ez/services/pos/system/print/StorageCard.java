/*
 * Gathers what a card printer needs for a warehouse export slip or import slip, given the slip
 * number. Each method reads a header row for the person and time, then loads the detail lines
 * joined to the goods table into a DataSet stored under GoodsCard. It adds the printer address and
 * title when a card printer is found. Finally it closes the statement it created from oConn.
 */
package com.ez.services.pos.system.print;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class StorageCard extends Service {
    /*
    仓库出库单开始
    */
    public void getExportCard(String sMethod) throws JException,SQLException {
        oStatement = DBConn.createStatement(oConn);
        // If no header row matches, exporter and time stay empty, but the detail query still runs.
        String sNo           = ivo.getString("_NO", true, "出库编号"); //出库单编号
       //表头需变量
        String sExporter     = "";
        String sExportTime   = "";
        // 先查表头
        sSql = "select * from pos_warehouse_export "
             + " where  exp_id='" + escapeSql(sNo) + "'";
        oResultSet = DataAccess.query(sSql, oStatement);
        if (oResultSet.next()) {
           sExporter     = oResultSet.getString("exporter");    
           sExportTime   = oResultSet.getString("exp_time");    
        }
        oResultSet.close();
        DataSet ds  = new DataSet();
        // change_type codes 0 to 3 become text labels, and any other code yields null. The left
        // join keeps lines whose goods are missing from pos_goods, with null name, unit and price.
        // Price here comes from the goods table, not from the export line.
        sSql = "select tab1.goods_id,tab1.memo,tab1.num ,\n"
            + "case  tab1.change_type  when '0' then '上架' "
            + "when '1' then '保修' when '2' then '过期' when '3' then '丢失' end as CHANGE_TYPE,\n"
            +"tab2.goods_name,tab2.unit,tab2.price"
            + " from pos_warehouse_export_detail tab1 \n"
            + " left join  pos_goods tab2 on tab1.goods_id=tab2.goods_id "
            +  "  where tab1.exp_id='" + escapeSql(sNo) + "' ";
        oResultSet = DataAccess.query(sSql, oStatement);
        while (oResultSet.next()) {
            Row row = new Row();
            row.put("_MEMO"        , oResultSet.getString("memo"));
            row.put("_NUM"         , oResultSet.getString("num"));
            row.put("_NAME"        , oResultSet.getString("goods_name"));
            row.put("_PRICE"       , oResultSet.getString("price"));
            row.put("_UNIT"        , oResultSet.getString("unit"));            
            row.put("_GOODS_ID"    , oResultSet.getString("goods_id"));
            row.put("_CHANGE_TYPE" , oResultSet.getString("change_type"));
            ds.add(row);
        }
        oResultSet.close();
       
        // getCardPrinter may return null. The printer keys are then left unset while the slip data
        // is still returned.
        Row printer = Printer.getCardPrinter(oStatement);
        if (printer != null) {
            ovo.set("_PRINTER_IP",printer.getString("ip"));
            ovo.set("_PRINTER_TITLE",printer.getString("title"));

        }
        ovo.set("_NO"           , sNo);
        // The key is written as _Exporter, mixed case, unlike _IMPORTER below. Readers of ovo must
        // use it exactly as written.
        ovo.set("_Exporter"     , sExporter);
        ovo.set("_EXPORT_TIME"  , sExportTime);
        ovo.set("GoodsCard"     , ds);
        oStatement.close();
    }
    /*
    仓库出库单结束
    */
    /*
    仓库入库单开始
    */
    public void getImportCard(String sMethod) throws JException,SQLException {
        oStatement = DBConn.createStatement(oConn);
        String sNo          = ivo.getString("_NO", true, "入库单编号");
       //表头需变量
        String sImporter     = "";
        String sImportTime   = "";
        // 先查表头
        sSql = "select * from pos_warehouse_import "
             + " where imp_id='" + escapeSql(sNo) + "'";
        oResultSet = DataAccess.query(sSql, oStatement);
        if (oResultSet.next()) {
           sImporter     = oResultSet.getString("importer");    
           sImportTime   = oResultSet.getString("imp_time");    
        }
        oResultSet.close();
        DataSet ds  = new DataSet();
        // Here price comes from the import line itself. The inner join drops lines whose goods_id
        // has no entry in pos_goods.
        sSql = "select tab1.goods_id,tab1.num,tab1.memo ,\n"
            + " tab1.price ,tab2.goods_name,tab2.unit \n"
            + " from pos_warehouse_import_detail tab1 \n"
            + " join pos_goods tab2 on tab1.goods_id  =tab2.goods_id"
            +  " where tab1.imp_id='" + escapeSql(sNo) + "' ";
        oResultSet = DataAccess.query(sSql, oStatement);
        while (oResultSet.next()) {
            Row row = new Row();
            row.put("_MEMO"        , oResultSet.getString("memo"));
            row.put("_NUM"         , oResultSet.getString("num"));
            row.put("_NAME"        , oResultSet.getString("goods_name"));
            row.put("_PRICE"       , oResultSet.getString("price"));
            row.put("_UNIT"        , oResultSet.getString("unit"));            
            row.put("_GOODS_ID"    , oResultSet.getString("goods_id"));
           ds.add(row);
        }
        oResultSet.close();
       
        Row printer = Printer.getCardPrinter(oStatement);
        if (printer != null) {
            ovo.set("_PRINTER_IP",printer.getString("ip"));
            ovo.set("_PRINTER_TITLE",printer.getString("title"));

        }
        ovo.set("_NO"           , sNo);
        ovo.set("_IMPORTER"     , sImporter);
        ovo.set("_IMPORT_TIME"  , sImportTime);
        ovo.set("GoodsCard"     , ds);
        oStatement.close();
    }

    // 转义拼入SQL字符串常量中的参数
    private static String escapeSql(String value) {
        // Same escaping as SaleCard uses: backslashes and single quotes are doubled, and null
        // passes through unchanged.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }
}
