/*
 * Upgrades an existing SQLite point-of-sale database in place by running a fixed sequence of data
 * and schema statements over one JDBC connection. upgrade adds rows to COMM_SYSTEM_SIGNLE_DATA_SET
 * with ids counted up from the table's current maximum, then adds columns and creates tables.
 * Several tables are rebuilt by renaming them to a backup name that carries one shared suffix and
 * copying rows back, and the service registry in FM_SERVICES is replaced last. Order matters: the
 * goods-name back-fill runs only after the GOODS_NAME columns exist, and the id counter and backup
 * suffix are shared by the whole run. An exception reaching the outer handlers stops the sequence
 * and yields false, and nothing already executed is undone by this code.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One upgrade step of the installer, reached through IInstall. It keeps no fields, so each call
 * works only through the Connection passed in and the Statement it creates from that connection.
 */
public class Ver5027 implements IInstall
{
    /**
     * Runs the whole step inside one try block and reports the outcome as a boolean instead of
     * rethrowing what it catches. It returns true only when every statement and helper call
     * completed, and false once a JException or other Exception reaches the handlers below. This
     * method issues no rollback, so statements that ran before a failure stay applied, and a rerun
     * meets tables, columns and rows that already exist.
     */
    @Override
    public boolean upgrade(Connection cn)
    throws JException, SQLException
    {
        // Never changes after this assignment. The false results are returned directly from the
        // catch blocks, so reaching the final return means every step completed.
        boolean upgraded = true;
        // Both start as null so the finally block can refer to them even when the try fails before
        // they are assigned. rs is reassigned by several queries, and only its last value reaches
        // the finally block.
        ResultSet rs=null;
        Statement st = null;
        try
        {
            // One suffix for the whole run, taken from DateUtil with the pattern "SS". Every
            // backup table below appends this same value, so each rename and the copy statement
            // that follows it name the same backup table, and backups from one run differ only by
            // their table-name prefix.
            String _TEMP = DateUtil.getCurrentDateTime("SS");//用作备份表名的后缀
            // Separate Statement used for the sqlite_master existence checks and handed to the
            // goods-name helper, while most other SQL goes through DataAccess with the Connection
            // itself. The finally block closes it.
            st = DBConn.createStatement(cn);

            //添加数据上传服务器到 COMM_SYSTEM_SIGNLE_DATA_SET表
            DataAccess.modify(" delete from COMM_SYSTEM_SIGNLE_DATA_SET where busi_code='CLOUD_DATA_UPLOAD_SERVER'", cn);

            // Reads the highest id after the cloud-server row has been deleted. Because max() is
            // an aggregate, the result always has one row, but its value is NULL when the table is
            // empty.
            rs = DataAccess.query(" select max(data_set_id) from COMM_SYSTEM_SIGNLE_DATA_SET ", cn);
            // Starting id when the table is empty. Each later insert into this table during the
            // step increments the counter once, so all rows added here get consecutive ids above
            // the old maximum.
            int iDataSetId=1;
            // The NULL check keeps the default of 1 for an empty table. Otherwise the id becomes
            // the maximum plus one: a maximum of 40 gives 41 to the cloud-server row.
            if(rs.next()&&rs.getString(1)!=null){
                iDataSetId =rs.getInt(1);
                iDataSetId+=1;
            }
            // Positional VALUES with five items, so the insert depends on
            // COMM_SYSTEM_SIGNLE_DATA_SET having exactly five columns in this order. The second
            // and third items are the busi_type and busi_code values that the delete statements
            // filter on. The id is concatenated into the SQL as a quoted literal.
            DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','CLOUD_DATA_UPLOAD_SERVER','backup-server.example','云备份服务器地址')", cn);
            
            //添加 “抹零”到 COMM_SYSTEM_SIGNLE_DATA_SET表
            DataAccess.modify(" delete from COMM_SYSTEM_SIGNLE_DATA_SET where busi_type='EZPOS_ACTION_TYPE' and busi_code='WIPING_ZERO'", cn);
            // Continuing the example, this action row gets 42. The delete just above removes any
            // earlier WIPING_ZERO action row, so a rerun replaces that row instead of adding a
            // second one.
            iDataSetId++;
            // Each action row stores the same text in both the value and the description
            // positions.
            DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_ACTION_TYPE','WIPING_ZERO','抹零','抹零')", cn);
            
            //添加"修改商品价格"到 COMM_SYSTEM_SIGNLE_DATA_SET表
            DataAccess.modify(" delete from COMM_SYSTEM_SIGNLE_DATA_SET where busi_type='EZPOS_ACTION_TYPE' and busi_code='CHANGE_GOODS_PRICE'", cn);
            rs = DataAccess.query(" select max(data_set_id) from COMM_SYSTEM_SIGNLE_DATA_SET ", cn);

            // The id comes from the running counter, so in the example this row gets 43.
            iDataSetId++;
            DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_ACTION_TYPE','CHANGE_GOODS_PRICE','修改商品价格','修改商品价格')", cn);
           
            //添加“退货”到  COMM_SYSTEM_SIGNLE_DATA_SET表
            DataAccess.modify(" delete from COMM_SYSTEM_SIGNLE_DATA_SET where busi_type='EZPOS_ACTION_TYPE' and busi_code='RETURN_ORDER_GOODS'", cn);
            rs = DataAccess.query(" select max(data_set_id) from COMM_SYSTEM_SIGNLE_DATA_SET ", cn);
            
            // Gets 44 in the example. The RETURN_ORDER_GOODS delete before it clears every action
            // row with that code, including the second one the next block inserts, so a rerun
            // starts again from none.
            iDataSetId++;
            DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_ACTION_TYPE','RETURN_ORDER_GOODS','退货','退货')", cn);
           
            //删除PRINT_GOODS_PRICE，并再添加一条RETURN_ORDER_GOODS到 COMM_SYSTEM_SIGNLE_DATA_SET表
            DataAccess.modify(" delete from COMM_SYSTEM_SIGNLE_DATA_SET where busi_type='EZPOS_ACTION_TYPE' and busi_code='PRINT_GOODS_PRICE'", cn);
            rs = DataAccess.query(" select max(data_set_id) from COMM_SYSTEM_SIGNLE_DATA_SET ", cn);
           
            // Gets 45 in the example. After the PRINT_GOODS_PRICE action row is deleted, another
            // RETURN_ORDER_GOODS row with the same text is inserted. When this step finishes, the
            // table holds two rows with that code under different ids.
            iDataSetId++;
            DataAccess.modify("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_ACTION_TYPE','RETURN_ORDER_GOODS','退货','退货')", cn);
            
            //入库单，出库单添加商品种类数，总金额
            DataSet dsSql = new DataSet();
            // In SQLite, ALTER TABLE ADD fails when the column already exists. On a database where
            // this step already ran, that failure, if it reaches this method as an exception, ends
            // the upgrade with false.
            dsSql.add("alter table POS_WAREHOUSE_EXPORT ADD GOODS_KINDS int");
            // NUMERIC(10,2) is only a declared type. SQLite gives the column NUMERIC affinity and
            // does not limit the number of digits.
            dsSql.add("alter table POS_WAREHOUSE_EXPORT ADD ALL_GOODS_MONEY NUMERIC(10,2)");
            DataAccess.updateBatch(dsSql, cn);
            try
            {
                // Called only after both new export columns exist. A JException from this helper
                // is caught and dropped here, so a failure inside it lets the upgrade continue.
                // Other exception types still reach the outer handlers.
                UpdateStorageVer5027.updatePosWarehouseExport(cn);
            }
            catch (JException oException)
            {
            }
            DataSet dsSql1 = new DataSet();
            // The import table receives the same two columns with the same declared types as the
            // export table.
            dsSql1.add("alter table POS_WAREHOUSE_IMPORT ADD GOODS_KINDS int");
            dsSql1.add("alter table POS_WAREHOUSE_IMPORT ADD ALL_GOODS_MONEY NUMERIC(10,2)");
            DataAccess.updateBatch(dsSql1, cn);
            
            // The import counterpart is not wrapped, so a JException from it goes to the outer
            // catch and the method returns false.
            UpdateStorageVer5027.updatePosWarehouseImport(cn);
            
            //pos_goods表中添加OUTER_GOODS
            DataSet dsSql2 = new DataSet();
            // Each ALTER here runs as its own batch, so if a later one fails, the columns before
            // it are already in place.
            dsSql2.add("alter table pos_goods ADD OUTER_GOODS int");
            DataAccess.updateBatch(dsSql2, cn);
            
            //pos_order_goods表中添加OUTER_GOODS           
            DataSet dsSql3 = new DataSet();
            dsSql3.add("alter table pos_order_goods ADD OUTER_GOODS int");
            DataAccess.updateBatch(dsSql3, cn);
            
           // pos_orders表中添加OUTER_ORDER
            DataSet dsSql4 = new DataSet();
            // OUTER_GOODS and OUTER_ORDER are added without a default, and this step writes no
            // values to them, so existing rows hold NULL.
            dsSql4.add("alter table pos_orders ADD OUTER_ORDER int");
            DataAccess.updateBatch(dsSql4, cn);
          
          //pos_orders 中添加PROMOTION_DESC，INVOICE_MONEY
            DataSet dsSql5 = new DataSet();
            // pos_orders receives three new columns across two batches in this step. SQLite
            // accepts DOUBLE as a type name and gives it REAL affinity.
            dsSql5.add("alter table pos_orders ADD PROMOTION_DESC VARCHAR(256)");
            dsSql5.add("alter table pos_orders ADD INVOICE_MONEY DOUBLE");
            DataAccess.updateBatch(dsSql5, cn);

          //添加行业版本，默认为奶茶版本
            DataSet dsSql6 = new DataSet();

            iDataSetId++;
            // Unlike the action rows, these EZPOS_MANAGE and operate-type inserts have no delete
            // in front, so a rerun adds another SOFT_VER row under a new id. In the example this
            // one gets 46.
            dsSql6.add("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','SOFT_VER','奶茶','行业版本')");
            DataAccess.updateBatch(dsSql6, cn);
            
            //添加键盘输入商品模式，默认是单独添加
            DataSet dsSql7 = new DataSet();

            iDataSetId++;
            // Stores "0" as the initial value of this setting. Gets 47 in the example.
            dsSql7.add("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_MANAGE','KEYBOARD_GOODS_ADDED_MODE','0','1为变化商品数量，0为单独添加,默认是1')");
            DataAccess.updateBatch(dsSql7, cn);

            
            //添加操作类型---会员与促销
            DataSet dsSql8 = new DataSet();

            iDataSetId++;
            // The last data-set row of the step, 48 in the example. Its display text is the same
            // string that ends the role list written for staff_id '101' further down.
            dsSql8.add("insert into COMM_SYSTEM_SIGNLE_DATA_SET values ('"+iDataSetId+"','EZPOS_OPERATE_TYPE','B1006','会员促销','会员与促销权限')");
            DataAccess.updateBatch(dsSql8, cn);
            
          //POS_WAREHOUSE_IMPORT_DETAIL  出入库表添加GOODS_NAME字段的添加
            DataSet dsSql9 = new DataSet();
            // SQLite does not enforce the VARCHAR(32) length, so longer goods names copied in by
            // the helper are stored whole.
            dsSql9.add("ALTER TABLE POS_WAREHOUSE_IMPORT_DETAIL ADD GOODS_NAME VARCHAR(32)");//pos_warehouse_import_Detail
            dsSql9.add("ALTER TABLE POS_WAREHOUSE_EXPORT_DETAIL ADD GOODS_NAME VARCHAR(32)");//pos_warehouse_export_Detail
            DataAccess.updateBatch(dsSql9, cn);
            //给出入库单填上商品名
            this.updateStorageImpExpGoodsName(st);
            //pos_order_goods表中添加GOODS_NAME
            DataSet dsSql10 = new DataSet();
            // Order lines get GOODS_NAME with the same declared size as the storage detail tables.
            dsSql10.add("ALTER TABLE POS_ORDER_GOODS ADD GOODS_NAME VARCHAR(32)");
            DataAccess.updateBatch(dsSql10, cn);
            
            //pos_orders 添加表台号
            DataSet dsSql11 = new DataSet();
            // TABLE_NO is added as text with no default, so existing orders have NULL table
            // numbers after the upgrade.
            dsSql11.add("ALTER TABLE POS_ORDERS ADD TABLE_NO VARCHAR(32)");
            DataAccess.updateBatch(dsSql11, cn);
            
            //添加POS_MEMBER_PRICE表，存放会员具体商品价格信息
            DataSet dsSql12 = new DataSet();
            dsSql12.add("CREATE TABLE POS_MEMBER_PRICE ("+
                      "LEVEL_ID  numeric(6) ," +
                      "GOODS_ID  VARCHAR(10),"+
                      "PRICE_TYPE  int,"+
                      "PRICE  numeric(10,2),"+
                      "STATUS  int,"+
                      "SET_TIME  varchar(20),"+
              		  "CONSTRAINT fkey0 FOREIGN KEY (LEVEL_ID) REFERENCES POS_MEMBER_LEVEL (LEVEL_ID),"+
              		  "CONSTRAINT fkey1 FOREIGN KEY (GOODS_ID) REFERENCES POS_GOODS (GOODS_ID)"+
                    ");");
            // If this batch fails, every step after it, including the goods-type update and the
            // member and service rebuilds, does not run.
            DataAccess.updateBatch(dsSql12, cn);
          //添加固定价格商品表POS_FIXPRICE_GOODS
            DataSet dsSql13 = new DataSet();
            // When this CREATE succeeds, the existence check a few statements later finds the
            // table. The table is then renamed to a backup and created again.
            dsSql13.add("CREATE TABLE POS_FIXPRICE_GOODS ("+
                      "GOODS_ID  VARCHAR(10) ," +
                      "EXCHANGE_SCORE DOUBLE,"+
                      "BEGIN_DATE  varchar(20),"+
                      "END_DATE  varchar(20),"+
                      "SCORE  int,"+
              		  "CONSTRAINT fkey0 FOREIGN KEY (GOODS_ID) REFERENCES POS_GOODS (GOODS_ID)"+
                      ")");
            DataAccess.updateBatch(dsSql13, cn);
          //POS_ORDER_GOODS表添加商品属性信息
            DataSet dsSql14 = new DataSet();
            dsSql14.add("ALTER TABLE POS_ORDER_GOODS ADD GOODS_ATTR varchar(256);");
            DataAccess.updateBatch(dsSql14, cn);

            //POS_GOODS_TYPE表添加分类级别信息
            DataSet dsSql15 = new DataSet();
            // Added before the goods-type update call that follows, so that call runs with
            // TYPE_LEVEL already present.
            dsSql15.add("ALTER TABLE POS_GOODS_TYPE ADD TYPE_LEVEL INTEGER");//POS_GOODS_TYPE
            DataAccess.updateBatch(dsSql15, cn);
            
            //升级商品分类表
            UpdateGoodsType.update5026To5027(cn);
            // The next three table blocks share one pattern. Check sqlite_master for the table,
            // and if it is found, rename it to _NAME_old_ plus the run suffix. Then create the new
            // layout, and copy rows back only when a backup name was set. Rename and create go
            // into one batch, so the new table is created after the old name has been freed.
            DataSet dsSql16 = new DataSet();
            // count(*) always returns exactly one row, so one unchecked rs.next() is enough. The
            // query runs on st, and in JDBC that closes any result set st still had open.
            rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='POS_GOODS_EXTEND_ITEM'", st);
            rs.next();
            String sTemp = null;
            String sSql = null;
            // When the table is found, sTemp receives the backup name, the prefix followed by
            // _TEMP, and that name signals the copy below. When it is not found, sTemp stays null
            // and the new table starts empty.
            if(rs.getInt(1) > 0)
            {
                sTemp = "_POS_GOODS_EXTEND_ITEM_old_"+_TEMP;
                sSql = "ALTER TABLE POS_GOODS_EXTEND_ITEM RENAME TO "+sTemp;
                dsSql16.add(sSql);
            }
            // Lists the same seven columns the copy statement names. ITEM_NO is NOT NULL, so an
            // old row with a NULL ITEM_NO makes the INSERT ... SELECT fail.
            dsSql16.add("CREATE TABLE POS_GOODS_EXTEND_ITEM ("+
            		"ITEM_NO  INT NOT NULL,"+
            		"SOFTVER  VARCHAR(20)," +
            		"TITLE  VARCHAR(20),"+
            		"TYPE  VARCHAR(20),"+
            		"DEFAULT_VALUE  VARCHAR(128)," +
                    "CAN_VALUE  VARCHAR(128)," +
                    "TIPS  VARCHAR(128)"+
                    ");");
            // Copies with explicit column lists on both sides, so the column order in the backup
            // does not have to match. The backup table is kept, not dropped.
            if(null!=sTemp){
            	dsSql16.add("INSERT INTO POS_GOODS_EXTEND_ITEM (" +
            			"ITEM_NO, SOFTVER, TITLE, TYPE, DEFAULT_VALUE, CAN_VALUE, TIPS)" +
            			" SELECT ITEM_NO, SOFTVER, TITLE, TYPE, DEFAULT_VALUE," +
            			" CAN_VALUE, TIPS FROM "+sTemp+"");
            }
            
            // Rename, create and copy run in one batch. If the copy fails, both the renamed backup
            // and the new table remain, because no rollback is issued here.
            DataAccess.updateBatch(dsSql16, cn);
            
            DataSet dsSql17 = new DataSet();
            // POS_FIXPRICE_GOODS was created a few statements earlier, so after that CREATE
            // succeeds this check finds the table and the rename branch runs.
            rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='POS_FIXPRICE_GOODS'", st);
            rs.next();
            
            // sTemp is overwritten only when the table exists and is not reset before this check.
            // This block never reads it again.
            if(rs.getInt(1) > 0)
            {
                sTemp = "_POS_FIXPRICE_GOODS_old_"+_TEMP;
                sSql = "ALTER TABLE POS_FIXPRICE_GOODS RENAME TO "+sTemp;
                dsSql17.add(sSql);
            }
            // No copy statement follows this CREATE, so rows in the renamed table stay in the
            // backup and the new POS_FIXPRICE_GOODS starts empty.
            dsSql17.add("CREATE TABLE POS_FIXPRICE_GOODS ("+
                      "GOODS_ID VARCHAR(10),"+
                      "EXCHANGE_SCORE DOUBLE,"+
                      "BEGIN_DATE varchar(20),"+
                      "END_DATE varchar(20),"+
                      "SCORE int," +
              		  "foreign key (GOODS_ID) references POS_GOODS (GOODS_ID)"+
                      ");");
            DataAccess.updateBatch(dsSql17, cn);
            
            //POS_GOODS表添加商品类型等字段
            DataSet dsSql18 = new DataSet();
            // Five columns are added and then filled in one batch. The update has no WHERE, so
            // every existing goods row gets the same values: type 1, store flag 1, max 100000, min
            // 1 and empty notes. Rows inserted later get NULL in these columns unless their insert
            // sets them.
            dsSql18.add("ALTER TABLE POS_GOODS ADD GOODS_TYPE INTEGER");
            dsSql18.add("ALTER TABLE POS_GOODS ADD STORE_GOODS INTEGER");
            dsSql18.add("ALTER TABLE POS_GOODS ADD MAX_STORE INTEGER");
            dsSql18.add("ALTER TABLE POS_GOODS ADD MIN_STORE INTEGER");
            dsSql18.add("ALTER TABLE POS_GOODS ADD NOTES varchar(512)");
            dsSql18.add("update POS_GOODS set GOODS_TYPE='1',STORE_GOODS='1',MAX_STORE='100000',MIN_STORE='1',NOTES=''");
            DataAccess.updateBatch(dsSql18, cn);

            DataSet dsSql19 = new DataSet();
            // Drop-then-create discards any existing score-consumption rules without a backup,
            // unlike the tables that are renamed and copied.
            dsSql19.add("drop table if exists POS_MEMBER_CONSUME_SCORE;");
            dsSql19.add("create table POS_MEMBER_CONSUME_SCORE (CONSUME NT,SCORE INT,SETTIME VARCHAR(20));");
            DataAccess.updateBatch(dsSql19, cn);

            //COMM_SYSTEM_TABLE_RESERVED_FIELDS表添加KEY_VALUE3、TYPE、NOTES字段
            DataSet dsSql20 = new DataSet();
            // SQLite accepts ADD with or without the COLUMN keyword, so the mixed forms in this
            // batch behave the same.
            dsSql20.add("ALTER TABLE COMM_SYSTEM_TABLE_RESERVED_FIELDS ADD KEY_VALUE3 varchar(64)");//COMM_SYSTEM_TABLE_RESERVED_FIELDS
            dsSql20.add("ALTER TABLE COMM_SYSTEM_TABLE_RESERVED_FIELDS ADD COLUMN TYPE varchar(64)");//COMM_SYSTEM_TABLE_RESERVED_FIELDS
            dsSql20.add("ALTER TABLE COMM_SYSTEM_TABLE_RESERVED_FIELDS ADD COLUMN NOTES varchar(512)");//COMM_SYSTEM_TABLE_RESERVED_FIELDS
            DataAccess.updateBatch(dsSql20, cn);

            //POS_PRINTERS表添加打印机类型
            DataSet dsSql21 = new DataSet();
            dsSql21.add("ALTER TABLE POS_PRINTERS ADD COLUMN PRINTER_TYPE INT");//POS_PRINTERS
            // With no WHERE, every existing printer is set to type 1 right after the column is
            // created.
            dsSql21.add("update POS_PRINTERS set PRINTER_TYPE =1");//POS_PRINTERS
            DataAccess.updateBatch(dsSql21, cn);

            //添加可兑换商品表
            DataSet dsSql22 = new DataSet();
            // Another plain CREATE TABLE. It fails if POS_EXCHANGE_GOODS already exists, and that
            // failure ends the upgrade with false.
            dsSql22.add("CREATE TABLE POS_EXCHANGE_GOODS ("+
            		  "GOODS_ID  VARCHAR(10),"+
            		  "EXCHANGE_SCORE  int,"+
            		  "EXCHANGE_NUM  int,"+
            		  "BEGIN_DATE  varchar(20),"+
            		  "END_DATE  varchar(20),"+
            		  "EXCHANGE_STATUS  int,"+
            		  "CONSTRAINT fkey0 FOREIGN KEY (GOODS_ID) REFERENCES POS_GOODS (GOODS_ID)"+
            		")");
            DataAccess.updateBatch(dsSql22, cn);

            //重建会员兑换商品记录表
            DataSet dsSql23 = new DataSet();
            // Dropped and recreated without a backup, so earlier exchange records do not survive
            // this step. The new layout records goods name, quantity, points used and staff
            // details for each exchange.
            dsSql23.add("drop table if exists  POS_MEMBER_EXCHANGE_GOODS;");
            dsSql23.add("create table POS_MEMBER_EXCHANGE_GOODS (" +
            		"GOODS_ID VARCHAR(10),MEM_ID numeric(20),GOODS_NAME VARCHAR(32),GOODS_NUM DOUBLE PRECISION," +
            		"USE_SCORE INT,EX_TIME VARCHAR(20),STAFF_NO VARCHAR(20),STAFF_NAME VARCHAR(20)," +
            		"foreign key (GOODS_ID) references POS_GOODS (GOODS_ID));");
            DataAccess.updateBatch(dsSql23, cn);

            //添加综合促销表
            DataSet dsSql24 = new DataSet();
            // A new, empty promotion table. PROM_ID is NOT NULL, but no key or uniqueness is
            // declared, so the schema accepts duplicate ids.
            dsSql24.add("CREATE TABLE POS_PROMOTIONS_COMPLEX ("+
            		  "PROM_ID  int NOT NULL,"+
            		  "PROM_TITLE  VARCHAR(128),"+
            		  "PROM_TYPE  int,"+
            		  "PROM_ZONE  int,"+
            		  "PROM_INCREASE  int,"+
            		  "PROM_ZONE_ID  VARCHAR(1024),"+
            		  "MEASURE_TYPE  int,"+
            		  "MEASURE_NUM  DOUBLE,"+
            		  "FAVORABLE_TYPE  int,"+
            		  "FAVORABLES  VARCHAR(64),"+
            		  "FAVORABLE_NUMS  DOUBLE,"+
            		  "BEGIN_DAY  VARCHAR(20),"+
            		  "END_DAY  VARCHAR(20),"+
            		  "PROM_TIMESTRING  VARCHAR(512),"+
            		  "IS_CYCLE  int,"+
            		  "SCORE  int,"+
            		  "MEMBER_REBATE  int,"+
            		  "FAVORABLE_DESC  VARCHAR(512)"+
            		")");
            DataAccess.updateBatch(dsSql24, cn);
            
            DataSet dsSql25 = new DataSet();
            // The third rename-and-copy block, for POS_MEMBER_CONSUME.
            rs = DataAccess.query("select count(*) as c from Sqlite_master  where type ='table' and name ='POS_MEMBER_CONSUME'", st);
            rs.next();
            // The reset is needed: sTemp may still hold the POS_FIXPRICE_GOODS backup name.
            // Without it, the copy branch below would run against that table whenever
            // POS_MEMBER_CONSUME does not exist.
            sTemp = null;
            
            if(rs.getInt(1) > 0)
            {
                sTemp = "_POS_MEMBER_CONSUME_old_"+_TEMP;
                sSql = "ALTER TABLE POS_MEMBER_CONSUME RENAME TO "+sTemp;
                dsSql25.add(sSql);
            }
            // mem_id references POS_MEMBER(mem_no). POS_MEMBER is rebuilt after this block with a
            // MEM_NO column, and SQLite checks the reference only when foreign_keys is enabled.
            dsSql25.add("CREATE TABLE POS_MEMBER_CONSUME ("+
            		"consume_type  int," +
            		"money  numeric(8,2)," +
            		"mem_id  numeric(6),"+
            		"order_no  varchar(20),"+
            		"consume_time  varchar(20),"+
            		"note  varchar(256),"+
            		"staff_no  varchar(20),"+
            		"staff_name  varchar(20)," +
            		"CONSTRAINT fkey0 FOREIGN KEY (mem_id) REFERENCES POS_MEMBER (mem_no)"+
            		")");
            // Copies the eight listed columns from the backup, whose name is
            // _POS_MEMBER_CONSUME_old_ followed by the run suffix.
            if(null!=sTemp){
            	dsSql25.add("INSERT INTO POS_MEMBER_CONSUME (" +
            			"consume_type, money, mem_id, order_no, consume_time, note, staff_no, staff_name)" +
            			" SELECT consume_type, money, mem_id, order_no, consume_time, note," +
            			" staff_no, staff_name FROM "+sTemp+"");
            }
            DataAccess.updateBatch(dsSql25, cn);

            DataSet dsSql26 = new DataSet();
            // Unlike the blocks above, this rename has no existence check. POS_MEMBER must exist,
            // or the batch fails and the upgrade returns false.
            dsSql26.add("ALTER TABLE POS_MEMBER RENAME TO _POS_MEMBER_old_" + _TEMP);
            // MEM_NO is NOT NULL, so an old row with a NULL mem_id makes the copy below fail.
            dsSql26.add("CREATE TABLE POS_MEMBER ("+
                      "MEM_NO  numeric(6) NOT NULL,"+
                      "CARD_NO  varchar(20) NULL,"+
                      "CARD_TYPE  int,"+
                      "LEVEL_ID  numeric(6),"+
                      "NAME  varchar(16),"+
                      "SEX  varchar(8),"+
                      "MOBILE  varchar(20),"+
                      "EMAIL  varchar(64),"+
                      "QQ  varchar(16),"+
                      "WEIXIN  varchar(64),"+
                      "BIRTHDAY  varchar(16),"+
                      "PHONE  varchar(64),"+
                      "ADDRESS  varchar(128),"+
                      "STATUS  int,"+
                      "REGIST_TIME  varchar(20),"+
                      "REMARK  varchar(512),"+
                      "OPEN_TIME  varchar(20),"+
                      "PASSWORD  varchar(20),"+
                      "SUM_CONSUME  DOUBLE,"+
                      "LAST_CONSUME_TIME  VARCHAR(20),"+
                      "NOTEXCHANGE_SCORE  DOUBLE,"+
                      "CONSUME_ACCOUNT  numeric(8,2),"+
                      "SCORE_ACCOUNT  numeric(8,2),"+
                      "PROMOTION_ACCOUNT  numeric(8,2),"+
                      "MONEY_ACCOUNT  numeric(8,2),"+
                      "AUTO_UP_LEVEL  int," +
                      "VALID_END_DATE  varchar(20)," +
                		"CONSTRAINT fkey0 FOREIGN KEY (LEVEL_ID) REFERENCES POS_MEMBER_LEVEL (LEVEL_ID)"+
                    ")");
            // Maps the old columns onto the wider layout. mem_id fills both MEM_NO and CARD_NO,
            // and phone fills both PHONE and MOBILE, while level, name, sex and status carry over.
            // Every other new column, such as the account balances and the password, starts as
            // NULL for migrated members.
            dsSql26.add("insert into POS_MEMBER(mem_no, card_no, level_id, name, sex, phone, " +
            		"status, mobile)  select mem_id, mem_id, level_id, name, sex, phone," +
            		"status, phone from _POS_MEMBER_old_"+ _TEMP);
            // If the copy fails after the rename has succeeded, the database keeps the backup
            // table next to a new POS_MEMBER that is empty. This method has no path that restores
            // the old name.
            DataAccess.updateBatch(dsSql26, cn);

            DataSet dsSql27 = new DataSet();//POS_MEMBER_LEVEL
            // Three level columns are added, then an update with no WHERE gives every existing
            // level min_score 1, max_score 1000 and discount_rate 1.
            dsSql27.add("ALTER TABLE POS_MEMBER_LEVEL ADD COLUMN MIN_SCORE INTEGER");
            dsSql27.add("ALTER TABLE POS_MEMBER_LEVEL ADD COLUMN MAX_SCORE INTEGER ");
            dsSql27.add("ALTER TABLE POS_MEMBER_LEVEL ADD COLUMN DISCOUNT_RATE DOUBLE ");
            dsSql27.add("update POS_MEMBER_LEVEL set min_score=1, max_score=1000, discount_rate=1");
            DataAccess.updateBatch(dsSql27, cn);

            // Replaces the whole roles string for the row with staff_id '101' only, writing six
            // comma-separated roles. Any role that row held outside this list is gone afterwards,
            // and no other staff row is touched.
            DataAccess.modify("update pos_store_staffs set roles='收银管理,库存管理,门店管理,报表管理,系统设置,会员促销' where staff_id='101'", cn);

            //service
            DataSet dsSql28 = new DataSet();
            // FM_SERVICES is rebuilt in one batch. The table is renamed to the backup and created
            // again with the same five columns, then all rows are copied back. The listed names
            // are deleted and the current registrations inserted. Any old service whose name is
            // not in the delete list keeps its previous class and description.
            dsSql28.add("ALTER TABLE FM_SERVICES RENAME TO _FM_SERVICES_old_"+_TEMP);
            // The new table declares no primary key or unique constraint on SERVICE_NAME, so
            // nothing in the schema prevents two rows with the same name.
            dsSql28.add("CREATE TABLE FM_SERVICES (" +
            		"SERVICE_NAME  varchar(50) NOT NULL," +
            		"CLASS_NAME  varchar(100) DEFAULT NULL," +
            		"SERVICE_DESC  varchar(100) DEFAULT NULL," +
            		"MAINTAIN_DATE  varchar(20) DEFAULT NULL," +
            		"MOUDLE_ID  decimal(8) DEFAULT NULL"+
            		")");
            // Copies every old row, including those the next statement deletes, so unlisted
            // services survive the rebuild unchanged.
            dsSql28.add("INSERT INTO FM_SERVICES (SERVICE_NAME, CLASS_NAME, SERVICE_DESC, MAINTAIN_DATE, MOUDLE_ID) SELECT SERVICE_NAME, CLASS_NAME, SERVICE_DESC, MAINTAIN_DATE, MOUDLE_ID FROM _FM_SERVICES_old_"+_TEMP);
            // Removes the copied rows for the services registered again below, so those inserts
            // replace rows rather than duplicate them. Some inserted names, for example
            // addGoodsCategory, createOrder, insertMember and editExchangeScoreGoods, are not in
            // this list, so a copied row with one of those names stays next to the new one.
            dsSql28.add("delete from FM_SERVICES where service_name IN('AboutInfo','accountOrder','addGoods','AnnouncementInfo','cancelOrder','cancelRestOrder','changePassword','checkStorage','deleteGoods','editStoreInfo','editUser','eidtGoodsCategory','existScheduleStatus','exportDataBase','getCheckCard','getCheckCompareCard','getDaySellCard','getExportCard','getImportCard','getPayCard','getPrinterProperties','getReturnCard','getScheduleCard','getScheduleOverLongTime','importDataBase','importGoods','importGoodsType','inputStorage','lockSys','loginSys','logonShopInfo','NewsInfo','outputStorage','queryCheck','queryCheckDetail','queryGoodsCategory','queryGoodsInfo','queryOrder','queryStorage','queryStoreInfo','queryUser','restOrder','returnGoods','saveSchedule','saveTurnSchedule','setAuthorizationCode','setCheckStatus','setPrinterProperties','setShelf','ShopInfo','statisticData','tryTheFirstService2','updateAccountOrder','updateGoods','updateGoodsCategory','updateOrderTicket','updateSys','getReturnAbleGoods','getStaffDaySaleGraphics','getDayGoodsGraphic','getDaySalesGraphic','initSys','changeSecurityCode','getSystemConfigData','getInitSysInfo','deleteRestOrder','getSystemCommonSingleSet','updateSystemCommonSingleSet','reSetSystemData','updateGrade','queryExportDetail','queryExportRecord','queryImportDetai','queryImportRecord','editGoodsAttribute','queryGoodsAttributes','getReportData','getReports','getDailyIncomeReport','editReportFavorite','getGoodsSalesSummaryReport','getGoodsSalesDetailReport','getGoodsSalesRankReport','getGoodsImportSummaryReport','getGoodsSalesPriceAnalysisReport','getGoodsImportDetailReport','getCashierSalesSummaryReport','getCashierSalesDetailReport','getGoodsSalesProfitDetailReport','queryGoodsByCategory','sendOrder','DataSynApply','printerBaseInfoService','printersService','deleteMember','editMember','getLevels','getMemberGoodsPrice','getMemberOrderPrice','maintainMemberGrade','maintainMemberPoint','queryMember','queryMemberInfo','setMemberStatus','editMemberLevel','getMembers','editMembers','exchangeScoreToGoods','scoreConsumeSetting','scoreGoodsSetting','fixpriceGoodsSetting','complexPromotionSetting','queryPromotion','queryPromotionDetail','saveCombinationGoods','savePackageGoods','getPackageGoods','getCompositionGoods','saveLablePrinter','getLablePrinter','getMemberLevelDesc','queryGoodsPropertyPrice','getGoodsPropertyPrice','getExchangeScoreGoods','getScoreConsumes','memberRecharge','queryMemberConsumes','queryMemberConsumeDetail','deleteExchangeScoreGoods','deleteScoreConsumes','queryGoodsScores','deleteScoreGoods','saveProducedPrinter','getProducedPrinter','getGoodsExtendItems','editBatchGoodsPropertyPrice','confirmAuthorizationCode','setOrderPrinted','importXlsGoods','importXlsMemberLevel','importXlsMember','saveExchangeGoods','acceptStorageCheck')");
            // Each registration maps a service name to a handling class, with a description, a
            // module id and a maintenance date. The column list is named explicitly, so these
            // inserts do not depend on the table's column order.
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('AboutInfo','com.ez.services.pos.system.info.About','系统的关于信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('accountOrder','com.ez.services.pos.order.sale.OrderSettlement','结算，结算时生成订单，订单中涉及到商品的数量需要同步到商品库存','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('addGoods','com.ez.services.pos.erp.goods.Goods','添加商品','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('addGoodsCategory','com.ez.services.pos.erp.goods.GoodsType','添加商品分类','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('AnnouncementInfo','com.ez.services.pos.system.info.News','系统公告','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('cancelOrder','com.ez.services.pos.order.sale.OrderSettlement','取消订单,将订单状态设置为取消状态','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('cancelRestOrder','com.ez.services.pos.order.sale.OrderSettlement','取消挂单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('changePassword','com.ez.services.pos.system.org.Org','修改密码','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('checkStorage','com.ez.services.pos.erp.storage.StorageCheck','盘点库存','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('confirmAuthorizationCode','com.ez.services.pos.system.org.Auth','验证授权码是否有效','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('confirmCheck','com.ez.services.pos.order.sale.OrderSale','确认本次对账','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('createOrder','com.ez.services.pos.order.sale.OrderSale','创建订单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteCategory','com.ez.services.pos.erp.goods.GoodsType','删除商品分类','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteGoods','com.ez.services.pos.erp.goods.Goods','删除商品','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editStoreInfo','com.ez.services.pos.system.info.About','编辑门店信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editUser','com.ez.services.pos.system.org.Org','编辑用户','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('eidtGoodsCategory','com.ez.services.pos.erp.goods.GoodsType','添加、修改、删除商品分类','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('existScheduleStatus','com.ez.services.pos.order.sale.SaleDuty','判断是否有当班记录','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('exportDataBase','com.ez.services.pos.system.data.DataExport','备份数据库','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getCheckCard','com.ez.services.pos.system.print.CheckCard','获得打印盘点单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getCheckCompareCard','com.ez.services.pos.system.print.CheckCard','获得打印盘点比较单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getDaySellCard','com.ez.services.pos.system.print.SaleCard','日销售单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getExportCard','com.ez.services.pos.system.print.StorageCard','获得打印出库单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getImportCard','com.ez.services.pos.system.print.StorageCard','获得打印入库单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getPayCard','com.ez.services.pos.system.print.PayCard','获得支付对象的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getPrinterProperties','com.ez.services.pos.system.print.Printer','查询打印机设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getReturnCard','com.ez.services.pos.system.print.SaleCard','获取打印退货单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getScheduleCard','com.ez.services.pos.system.print.SaleCard','获得打印交班单的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getScheduleOverLongTime','com.ez.services.pos.order.sale.SaleDuty','获取当班时长','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('inputStorage','com.ez.services.pos.erp.storage.Storage','入库','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('loginSys','com.ez.services.pos.system.org.Auth','登录，用户使用系统需通过登录验证','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('NewsInfo','com.ez.services.pos.system.info.News','终端首页新闻','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('outputStorage','com.ez.services.pos.erp.storage.Storage','出库','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryCheck','com.ez.services.pos.erp.storage.StorageCheck','查询盘点计划单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryCheckDetail','com.ez.services.pos.erp.storage.StorageCheck','查询盘点明细','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsCategory','com.ez.services.pos.erp.goods.GoodsType','查询商品分类信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsInfo','com.ez.services.pos.erp.goods.Goods','查询商品信息，可根据商品编号和条形码查询','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryOrder','com.ez.services.pos.order.sale.OrderSale','查询订单，根据订单编号查询订单信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryStorage','com.ez.services.pos.erp.storage.Storage','查询库存','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryStoreInfo','com.ez.services.pos.system.info.About','查询门店信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryUser','com.ez.services.pos.system.org.Org','查询用户','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('restOrder','com.ez.services.pos.order.sale.OrderSale','挂单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('returnGoods','com.ez.services.pos.order.sale.OrderSale','退货，根据订单编号，商品编号，商品数量退货,退货商品数量同步到库存','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveSchedule','com.ez.services.pos.order.sale.SaleDuty','当班信息保存','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveTurnSchedule','com.ez.services.pos.order.sale.SaleDuty','交班','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setAuthorizationCode','com.ez.services.pos.system.org.Auth','设置授权码','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setCheckStatus','com.ez.services.pos.erp.storage.StorageCheck','设置盘点单状态','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setPrinterProperties','com.ez.services.pos.system.print.Printer','设置打印信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setShelf','com.ez.services.pos.erp.goods.Goods','商品上架下架，返回操作结果','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('ShopInfo','com.ez.services.pos.system.info.About','登录前显示终端首页门店信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('statisticData','com.ez.services.pos.order.sale.SaleDuty','统计本次对账数据，从上一次对账到这一次对账这个时间段内，统计出销售额','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('test6','com.ez.services.pos.system.data.DataExport','测试','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('tryTheFirstService2','com.ez.services.pos.system.report.Report','开始第一个静态服务','809','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateAccountOrder','com.ez.services.pos.order.sale.OrderSettlement','更新结算单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateGoods','com.ez.services.pos.erp.goods.Goods','修改商品信息，返回修改结果标识符','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateGoodsCategory','com.ez.services.pos.erp.goods.GoodsType','修改商品分类信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateOrderTicket','com.ez.services.pos.order.sale.OrderSettlement','更新结算订单开发票','10002','2013-06-05')");
            // updateSys, initSys, reSetSystemData and updateGrade all map to the same installation
            // class. Rows that share a class differ only in name and description.
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateSys','com.ez.services.pos.system.setup.Installation','系统升级','10002','2013-06-05')");            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getReturnAbleGoods','com.ez.services.pos.order.sale.OrderSale','查询订单可退货商品','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getStaffDaySaleGraphics','com.ez.services.pos.system.report.SaleReport','统计收银员收银报表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getDayGoodsGraphic','com.ez.services.pos.system.report.SaleReport','商品销售数量统计表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getDaySalesGraphic','com.ez.services.pos.system.report.SaleReport','每日商品销售排行表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('initSys','com.ez.services.pos.system.setup.Installation','初始化系统','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('changeSecurityCode','com.ez.services.pos.system.org.Auth','修改授权码','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getSystemConfigData','com.ez.services.pos.system.setup.Configure','取得系统验证数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getInitSysInfo','com.ez.services.pos.system.setup.Configure','加载系统初始化数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteRestOrder','com.ez.services.pos.order.sale.OrderSale','删除挂单订单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getSystemCommonSingleSet','com.ez.services.pos.system.setup.Configure','获取系统配置项','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateSystemCommonSingleSet','com.ez.services.pos.system.setup.Configure','更新系统配置项','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('reSetSystemData','com.ez.services.pos.system.setup.Installation','初始化系统数据','10002','2013-06-05')");            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateGrade','com.ez.services.pos.system.setup.Installation','系统升级接口','10002','2013-06-05')");
            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryExportDetail','com.ez.services.pos.erp.storage.StorageExport','查询出库单明细','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryExportRecord','com.ez.services.pos.erp.storage.StorageExport','查询出库单','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryImportDetai','com.ez.services.pos.erp.storage.StorageImport','查询入库单明细','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryImportRecord','com.ez.services.pos.erp.storage.StorageImport','查询入库单','10002','2013-06-05')");
            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editGoodsAttribute','com.ez.services.pos.erp.goods.Goods','编辑商品属性','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsAttributes','com.ez.services.pos.erp.goods.Goods','查询商品属性','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getReportData','com.ez.services.pos.system.report.Report','获取报表数据1.根据报表编号，获取模板数据2.根据报表编号，调用驱动的服务3.替换模板中的数据','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getReports','com.ez.services.pos.system.report.Report','查询报表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getDailyIncomeReport','com.ez.services.pos.system.report.ManagerReport','每日收入报表处理服务','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editReportFavorite','com.ez.services.pos.system.report.ManagerReport','编辑收藏报表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsSalesSummaryReport','com.ez.services.pos.system.report.GoodsSalesSummaryReport','销售汇总表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsSalesDetailReport','com.ez.services.pos.system.report.GoodsSalesDetailReport','商品销售明细表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsSalesRankReport','com.ez.services.pos.system.report.GoodsSalesRankReport','商品销售排行榜','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsImportSummaryReport','com.ez.services.pos.system.report.GoodsImportSummaryReport','入库汇总表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsSalesPriceAnalysisReport','com.ez.services.pos.system.report.GoodsSalesPriceAnalysisReport','商品销售价格分析','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsImportDetailReport','com.ez.services.pos.system.report.GoodsImportDetailReport','商品入库明细表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getCashierSalesSummaryReport','com.ez.services.pos.system.report.CashierSalesSummaryReport','收银员销售汇总表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getCashierSalesDetailReport','com.ez.services.pos.system.report.CashierSalesDetailReport','收银员收银明细表','10002','2013-06-05')");            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsSalesProfitDetailReport','com.ez.services.pos.system.report.GoodsSalesProfitDetailReport','商品销售毛利明细表','10002','2013-06-05')");

            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsByCategory','com.ez.services.pos.erp.goods.GoodsType','查询商品带商品图片','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('sendOrder','com.ez.services.pos.extend.EMobileShopping','移动导购下单到ezpos','10002','2013-06-05')");
            // DataSynApply gets an empty string as moudle_id rather than NULL, so any read of its
            // module value returns an empty string.
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('DataSynApply','com.ez.services.pos.extend.EMobileShopping','同步数据','','2013-06-05')");

            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('printerBaseInfoService','com.ez.services.pos.system.print.Printer','打印机基本信息设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('printersService','com.ez.services.pos.system.print.Printer','打印机设置服务','10002','2013-06-05')");

            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteMember','com.ez.services.pos.crm.member.Member','删除会员信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editMember','com.ez.services.pos.crm.member.Member','更新删除添加会员','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getLevels','com.ez.services.pos.crm.member.MemberLevel','取得会员等级','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getMemberGoodsPrice','com.ez.services.pos.crm.member.MemberConsumption','得到会员商品价格,通过会员号和商品号计算出会员价格','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getMemberOrderPrice','com.ez.services.pos.crm.member.MemberConsumption','得到会员的订单价格','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('insertMember','com.ez.services.pos.crm.member.Member','添加会员','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('maintainMemberGrade','com.ez.services.pos.crm.member.MemberLevel','维护会员等级','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('maintainMemberPoint','com.ez.services.pos.crm.member.Member','维护会员积分','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryMember','com.ez.services.pos.crm.member.Member','查询会员','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryMemberInfo','com.ez.services.pos.crm.member.Member','1：通过动作参数action=byId是通过id查询；2：通过动作参数action=byTel通过电话号码查询','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setMemberStatus','com.ez.services.pos.crm.member.Member','设置会员状态（会员有效/失效）','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('updateMemberbaseInfo','com.ez.services.pos.crm.member.Member','修改会员基本信息','10002','2013-06-05')");

            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editMemberLevel','com.ez.services.pos.crm.member.MemberLevel','编辑会员等级','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getMembers','com.ez.services.pos.crm.member.Member','取得会员信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editMembers','com.ez.services.pos.crm.member.Member','编辑会员信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('exchangeScoreToGoods','com.ez.services.pos.erp.goods.Goods','积分兑换商品设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('scoreConsumeSetting','com.ez.services.pos.order.promotion.Integration','消费积分设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('scoreGoodsSetting','com.ez.services.pos.order.promotion.Integration','商品积分设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('fixpriceGoodsSetting','com.ez.services.pos.erp.goods.GoodsAttr','固定价格商品设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('complexPromotionSetting','com.ez.services.pos.order.promotion.Promotion','综合促销设置','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryPromotion','com.ez.services.pos.order.promotion.Promotion','综合促销查询','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryPromotionDetail','com.ez.services.pos.order.promotion.Promotion','查询促销详情','10002','2013-06-05')");

            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveCombinationGoods','com.ez.services.pos.erp.goods.GoodsAttr','保存组合商品','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('savePackageGoods','com.ez.services.pos.erp.goods.GoodsAttr','保存套餐','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getPackageGoods','com.ez.services.pos.erp.goods.GoodsAttr','获取套餐','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getCompositionGoods','com.ez.services.pos.erp.goods.GoodsAttr','获取组合成分','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveLablePrinter','com.ez.services.pos.system.print.Printer','保存标签打印机信息 ','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getLablePrinter','com.ez.services.pos.system.print.Printer','查询标签打印机信息 ','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getMemberLevelDesc','com.ez.services.pos.crm.member.MemberLevel','查询会员等级下有多少个会员','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsPropertyPrice','com.ez.services.pos.erp.goods.GoodsAttr','获取商品属性价格(收银界面使用)','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsPropertyPrice','com.ez.services.pos.erp.goods.GoodsAttr','获取商品属性价格（维护属性价格界面使用）','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getExchangeScoreGoods','com.ez.services.pos.order.promotion.Integration','查询积分兑换商品列表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getScoreConsumes','com.ez.services.pos.order.promotion.Integration','获取消费积分设置列表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('memberRecharge','com.ez.services.pos.crm.member.Member','会员消费，会员充值','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryMemberConsumes','com.ez.services.pos.crm.member.MemberOrder','查询会员消费记录','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryMemberConsumeDetail','com.ez.services.pos.crm.member.MemberOrder','查询会员消费详情','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteExchangeScoreGoods','com.ez.services.pos.order.promotion.Integration','删除积分兑换商品规则','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteScoreConsumes','com.ez.services.pos.order.promotion.Integration','删除消费积分规则','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryGoodsScores','com.ez.services.pos.order.promotion.Integration','查询商品积分设置列表','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('deleteScoreGoods','com.ez.services.pos.order.promotion.Integration','删除积分商品','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveProducedPrinter','com.ez.services.pos.system.print.Printer','保存出品单需要打印的选项','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getProducedPrinter','com.ez.services.pos.system.print.Printer','查询出品单需要打印的选项','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('getGoodsExtendItems','com.ez.services.pos.erp.goods.GoodsAttr','获取商品更多属性','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editBatchGoodsPropertyPrice','com.ez.services.pos.erp.goods.GoodsAttr','批量维护商品属性价格','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('logonShopInfo','com.ez.services.pos.system.info.About','登录后显示门店信息','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('lockSys','com.ez.services.pos.system.device.Device','锁定终端','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importDataBase','com.ez.services.pos.system.data.DataImport','恢复数据库','10002','2013-06-05')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importGoods','com.ez.services.pos.system.data.DataImport','导入商品','10002','2013-06-05')");            
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importGoodsType','com.ez.services.pos.system.data.DataImport','导入商品分类','10002','2013-06-05')");
            // The last rows register exchange, print-count, spreadsheet-import and stock-check
            // services. editExchangeScoreGoods and queryCanScoreExchangeGoods are not in the
            // delete list above.
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('editExchangeScoreGoods','com.ez.services.pos.order.promotion.Integration','编辑可兑换商品','10002','2013-06-08')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('queryCanScoreExchangeGoods','com.ez.services.pos.order.promotion.Integration','兑换商品时，查询可兑换商品列表','10002','2013-06-08')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('saveExchangeGoods','com.ez.services.pos.crm.member.MemberExchangeGoods','保存会员兑换商品记录','10002','2013-06-08')");
            // setOrderPrinted and the spreadsheet-import services are in the delete list, so on a
            // rerun their copied rows are replaced by these inserts.
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('setOrderPrinted','com.ez.services.pos.system.print.Printer','给订单打印次数加1','10002','2013-06-21')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importXlsGoods','com.ez.services.pos.system.data.xlsimport.GoodsImport','导入Excel商品信息','10002','2013-06-22')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importXlsMemberLevel','com.ez.services.pos.system.data.xlsimport.MemberLevelImport','导入Excel会员等级信息','10002','2013-06-22')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('importXlsMember','com.ez.services.pos.system.data.xlsimport.MemberImport','导入Excel会员信息','10002','2013-06-22')");
            dsSql28.add("insert into FM_SERVICES(service_name, class_name, service_desc, moudle_id, maintain_date) values ('acceptStorageCheck','com.ez.services.pos.erp.storage.StorageCheck','接受盘点记录，并修改数据库的商品记录','10002','2013-06-24')");
            
            // All FM_SERVICES statements run as one batch, after every other change in the step.
            // If this batch fails, the earlier steps stay applied, and the backup
            // _FM_SERVICES_old_ plus the suffix still holds the rows as they were before.
            DataAccess.updateBatch(dsSql28, cn);
        }
        catch (JException ee)
        {
            // A JException prints its code, message and wrapped exception to standard output, and
            // the method reports false instead of rethrowing. The caller sees only the boolean.
            System.out.println(ee.getCode());
            System.out.println(ee.getMsg());
            System.out.println(ee.getExp());
            return false;
        }
        catch (Exception e)
        {
            // Every other Exception, including SQLException from result-set access and runtime
            // errors such as a NullPointerException in the goods-name helper, is printed with its
            // stack trace and reported as false. SQLException from the body is caught here rather
            // than propagated.
            System.out.println("进入异常信息.................5027:"+e.getMessage());
            e.printStackTrace();
            return false;
        } finally{
        	// Runs on success and failure alike. It closes the Statement and whichever result set
        	// rs was last assigned.
        	DBConn.close(rs);
        	DBConn.close(st);
        }
        return upgraded;
    }
    

    
    /**
     * Back-fills GOODS_NAME on import and export detail rows from POS_GOODS. For each joined row
     * it queues one UPDATE matching the document id and goods id, then runs the batch. Because the
     * join is inner, detail rows whose GOODS_ID has no match in POS_GOODS are left NULL. Both
     * passes run on the caller's Statement, and each query there closes the previous result set.
     */
    private void updateStorageImpExpGoodsName(Statement st) throws SQLException, JException
    {
      //给pos_warehouse_import_detail 中填上GOODSNAME
        String sSql = "select A.IMP_ID,A.GOODS_ID,B.GOODS_NAME from POS_WAREHOUSE_IMPORT_DETAIL A,POS_GOODS B WHERE A.GOODS_ID=B.GOODS_ID";
           // Holds the generated UPDATE strings until the whole result set has been read.
           DataSet ds = new DataSet();
           // Reading every row before the batch runs matters, because executing again on the same
           // JDBC Statement closes the ResultSet it has open.
           ResultSet oResultSet = DataAccess.query(sSql,st);
           while (oResultSet.next())
           {
               String sImpId = oResultSet.getString("imp_id");
               String sGoodsId = oResultSet.getString("goods_id");
               String sGoodsName = oResultSet.getString("goods_name");
               // Doubles single quotes so the name can sit inside a quoted SQL literal: Kid's Cup
               // becomes Kid''s Cup. A NULL GOODS_NAME makes replace throw a NullPointerException.
               sGoodsName = sGoodsName.replace("'", "''");
              
               // Matches on both imp_id and goods_id, so every detail line for that goods within
               // one import receives the same name.
               String sql = "update pos_warehouse_import_detail set goods_name='"+sGoodsName+"' where imp_id='"+sImpId+"' and goods_id='"+sGoodsId+"'";
               ds.add(sql);
           }
           // The import updates run before the export query reuses st.
           DataAccess.updateBatch(ds, st);
        
        
        //给pos_warehouse_export_detail 中填上GOODSNAME
        oResultSet = DataAccess.query("select A.EXP_ID,A.GOODS_ID,B.GOODS_NAME from POS_WAREHOUSE_EXPORT_DETAIL A,POS_GOODS B WHERE A.GOODS_ID=B.GOODS_ID", st);
        // A fresh DataSet, so the import updates are not executed a second time in the export
        // batch.
        ds = new DataSet();
        while(oResultSet.next()){
            String sExpId = oResultSet.getString("exp_id");
            String sGoodsId = oResultSet.getString("goods_id");
            String sGoodsName = oResultSet.getString("goods_name");
            sGoodsName = sGoodsName.replace("'", "''");
            String sql = "update POS_WAREHOUSE_EXPORT_DETAIL set goods_name='"+sGoodsName+"'  where exp_id='"+sExpId+"' and goods_id='"+sGoodsId+"'";
            ds.add(sql);
        }
        // Runs the export updates on the same Statement, after the loop has read its result set
        // completely.
        DataAccess.updateBatch(ds, st);
    }


    /**
     * Follows the storage back-fill pattern for order lines. It joins POS_ORDER_GOODS with
     * POS_GOODS and queues one UPDATE per joined row, setting goods_name where order_no and
     * goods_id match. Then it runs the batch on the given Statement.
     */
    private void updateOrderGoodsName(Statement st) throws SQLException, JException
    {
      //给pos_order_good 中填上GOODSNAME
        String sSql = "select A.ORDER_NO,A.GOODS_ID,B.GOODS_NAME from POS_ORDER_GOODS A,POS_GOODS B WHERE A.GOODS_ID=B.GOODS_ID";
           DataSet ds = new DataSet();
           ResultSet oResultSet = DataAccess.query(sSql,st);
           while (oResultSet.next())
           {
               String sOrderNo = oResultSet.getString("imp_id");
               String sGoodsId = oResultSet.getString("goods_id");
               String sGoodsName = oResultSet.getString("goods_name");
               // Uses the same quote doubling as the storage helper, with the same
               // NullPointerException when a name is NULL.
               sGoodsName = sGoodsName.replace("'", "''");
              
               String sql = "update pos_order_goods set goods_name='"+sGoodsName+"' where order_no='"+sOrderNo+"' and goods_id='"+sGoodsId+"'";
               ds.add(sql);
           }
           // The batch runs only after the loop has consumed the result set, for the same reason
           // as in the storage helper.
           DataAccess.updateBatch(ds, st);
        
    }
}
