/*
 * Wraps the inventory calls that the point-of-sale client makes to the server. Most methods build
 * a request with getUoi and set, send it with getUoo, treat a non-negative iCode as success, and
 * turn the returned rows into InventoryItems, Goods or InventoryRecord beans. Writes go the other
 * way: InventoryItems are converted to Row objects and sent as a DataSet for stock-in and
 * stock-out, and the call returns the server's id. Several lookups share the queryStorage service
 * and choose the server behaviour through an action parameter. The grouped record methods call a
 * detail method once per record to build a summary of goods names, so each listed record costs one
 * extra request.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.InventoryRecord;
import com.elvomex.ezmpos.utils.BeanRowUtils;

import java.util.ArrayList;

public class InventoryItemsApi extends BaseApi {

    public String memberprice = "-1" ;
    public String promotion = "-1" ;

    /**
     * Converter for rows that map to InventoryItems or Goods and back; the record methods below
     * map their rows by hand instead.
     */
    private BeanRowUtils utils = new BeanRowUtils();




    /**
     * get all the storage info by page and number in page
     *
     * @param page
     * @param size
     * @param state
     * @return
     */
    public ArrayList<InventoryItems> queryInventoryItemsList(int page, int size, int state) {
        // Stays null when the call fails, so callers can tell a failed request (null) from a
        // successful one with no rows (empty list).
        ArrayList<InventoryItems> list = null;

        Uoi input = this.getUoi("queryStorage");
        this.set(input, "page", String.valueOf(page));
        this.set(input, "num", String.valueOf(size));
        this.set(input, "goods_status", String.valueOf(state));

        Uoo output = this.getUoo(input);

        if (output.iCode >= 0) {
            list = new ArrayList<InventoryItems>();
            // Rows come back under the storage key and are converted one by one in server order.
            DataSet dataList = this.getDataSet(output, "storage");
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    Row row = (Row) dataList.get(i);
                    list.add(utils.getInventoryItemsFromRow(row));
                }
                return list;
            }
        }
        return list;
    }

    public ArrayList<Goods> queryGoodsList(int page, int size, int state) {

        // Unlike queryInventoryItemsList, the list is created up front, so a failed call yields an
        // empty list, never null.
        ArrayList<Goods> list = new ArrayList<Goods>() ;

        Uoi input = this.getUoi("queryStorage");
        this.set(input, "page", String.valueOf(page));
        this.set(input, "num", "30");
        this.set(input, "goods_status", String.valueOf(state));

        Uoo output = this.getUoo(input);

        if (output.iCode >= 0) {
            DataSet dataList = this.getDataSet(output, "storage");
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    Row row = (Row) dataList.get(i);
                    list.add(utils.getGoodsFromRow(row));
                }
            }
        }

        return list;
    }


    /**
     * get the storage info by goods code
     *
     * @param goodsCode
     * @return
     */
    public ArrayList<InventoryItems> searchInventory(String goodsCode) {
        // Reuses queryStorage but selects the querySingleStorage action, with the goods code
        // passed in key_words.
        Uoi input = this.getUoi("queryStorage");
        this.set(input, "action", "querySingleStorage");
        this.set(input, "key_words", goodsCode);

        Uoo output = this.getUoo(input);

        // The result code is not consulted; whatever storage rows arrive are converted, and a
        // missing or empty set gives an empty list.
        DataSet dList = this.getDataSet(output, "storage");
        ArrayList<InventoryItems> list;
        if (dList != null && dList.size() > 0) {
            int size = dList.size();
            list = new ArrayList<InventoryItems>();
            for (int i = 0; i < size; i++) {
                Row row = (Row) dList.get(i);
                list.add(utils.getInventoryItemsFromRow(row));
            }
        } else {
            list = new ArrayList<InventoryItems>();
        }
        return list;
    }

    public ArrayList<InventoryItems> StorageSearchByCode(String goodsCode) {
        // Builds the same request as searchInventory, with the two parameters set in the other
        // order, and maps the result the same way.
        Uoi input = this.getUoi("queryStorage");
        this.set(input, "key_words", goodsCode);
        this.set(input, "action", "querySingleStorage");

        Uoo output = this.getUoo(input);
        DataSet dList = this.getDataSet(output, "storage");

        ArrayList<InventoryItems> list;
        if (dList != null && dList.size() > 0) {
            int size = dList.size();
            list = new ArrayList<InventoryItems>();
            for (int i = 0; i < size; i++) {
                Row row = (Row) dList.get(i);
                list.add(utils.getInventoryItemsFromRow(row));
            }
        } else {
            list = new ArrayList<InventoryItems>();
        }
        return list;
    }

    /**
     * query by type
     * 
     * @param goodsType
     * @return
     */
    public ArrayList<InventoryItems> StorageSearchByType(String goodsType) {
        Uoi input = this.getUoi("queryStorage");
        // The queryByType action filters by the given type id rather than by paging.
        this.set(input, "action", "queryByType");
        this.set(input, "type", goodsType);

        Uoo output = this.getUoo(input);
        if (output.iCode >= 0) {
            DataSet dSet = this.getDataSet(output, "storage");
            // Returns null when the call fails or no storage set comes back; an empty set still
            // gives an empty list, because only null is tested.
            if (dSet != null) {
                int size = dSet.size();

                ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
                for (int i = 0; i < size; i++) {
                    Row row = (Row) dSet.get(i);
                    list.add(utils.getInventoryItemsFromRow(row));
                }
                return list;
            }
        }
        return null;
    }

    /**
     * get the storage info by goods type
     *
     * @param goodsType
     * @return
     */
    public ArrayList<InventoryItems> inStorageSearchByType(String goodsType) {
        // Goes through the goods catalogue rather than the storage service, so each item carries
        // catalogue data only; getInfoFromGoods fills in zero stock and a zero purchase price.
        GoodsApi mGoodsApi = new GoodsApi();
        ArrayList<Goods> goodsList = mGoodsApi.searchGoodsByType(goodsType);

        if (goodsList != null) {
            ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
            for (Goods g : goodsList) {
                list.add(this.getInfoFromGoods(g));
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * get the storage info by goods code
     *
     * @param goodsCode
     * @return
     */
    public ArrayList<InventoryItems> inStorageSearchByCode(String goodsCode) {
        GoodsApi mGoodsApi = new GoodsApi();

        ArrayList<Goods> goodsList = null;

        // A code of -1 switches to searchGoodsByType with -1 and uses that list as is; any other
        // code looks up a single goods record.
        if ("-1".equals(goodsCode)) {
            goodsList = mGoodsApi.searchGoodsByType("-1");
        } else {

            Goods goods = mGoodsApi.getGoodsByGoodsCode(goodsCode, "",3);
            // A missing goods record leaves goodsList null, so the method returns null rather than
            // an empty list.
            if (goods != null) {
                goodsList = new ArrayList<Goods>();
                goodsList.add(goods);
            }
        }

        if (goodsList != null) {
            ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
            for (Goods g : goodsList) {
                list.add(this.getInfoFromGoods(g));
            }
            return list;
        } else {
            return null;
        }
    }


    /**
     * put the items into storage
     *
     * @param itemsList
     * @return the import id, or an empty string on failure
     */
    public String inStorage(ArrayList<InventoryItems> itemsList, String user_id) {
        // Starts empty so that a failed call, or a failed read of IMP_ID, returns an empty string.
        String bianhao = "";
        Uoi input = this.getUoi("inputStorage");
        this.set(input, "STAFF_ID", user_id);
        DataSet itemRows = new DataSet();
        for (InventoryItems item : itemsList) {
            // Mode 1 is passed to the row converter for stock-in; outStorage passes 2 for the same
            // kind of items.
            Row row = utils.getRowFromInventoryItem(item, 1);
            itemRows.add(row);
        }
        this.set(input, "importDetail", itemRows);

        Uoo output = this.getUoo(input);
        if (output.iCode >= 0) {
            try {
                // A JException while reading IMP_ID is printed and swallowed, leaving the empty
                // id.
                bianhao = output.getString("IMP_ID");
            } catch (JException e) {
                e.printStackTrace();
            }
            return bianhao;
        } else {
            return bianhao;
        }
    }

    /**
     * get the in-storage records by page
     *
     * @param action
     * @param page
     * @param pageSize
     */
    public ArrayList<InventoryRecord> inStorageReCord(int action, int page, int pageSize) {
        ArrayList<InventoryRecord> inInventoryRecordList = new ArrayList<InventoryRecord>();
        Uoi input = getUoi("queryImportRecord");
        set(input, "action", String.valueOf(action));
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        Uoo output = getUoo(input);

        if (output.iCode >= 0) {
            // Here each element of IMPORT_DS is cast to a single Row, one per stock-in record, and
            // ds is dereferenced directly, so a successful response is expected to carry
            // IMPORT_DS.
            DataSet ds = getDataSet(output, "IMPORT_DS");
            InventoryRecord record = null;
            for (int i = 0; i < ds.size(); i++) {
                record = new InventoryRecord();
                Row row = (Row) ds.get(i);
                record.setInStorageId(row.getString("IMP_ID"));
                record.setStorageId(row.getString("WH_ID"));
                record.setInStorageTime(row.getString("IMP_TIME"));
                record.setInStoragePersonNum(row.getString("IMPORTER"));
                record.setInStorageName(row.getString("NAME"));
                inInventoryRecordList.add(record);
            }
            return inInventoryRecordList;
        } else {
            return inInventoryRecordList;
        }
    }

    /**
     * 获取入库记录
     *
     * @param action
     * @param page
     * @param pageSize
     * @return
     */
    public ArrayList<ArrayList<InventoryRecord>> getInStorageReCord(int action, int page, int pageSize) {
        // Result is a list of groups: one inner list per element of IMPORT_DS, in server order. A
        // null or empty element adds no group at all, rather than an empty one.
        ArrayList<ArrayList<InventoryRecord>> inInventoryRecordList = new ArrayList<ArrayList<InventoryRecord>>();

        Uoi input = getUoi("queryImportRecord");
        set(input, "action", String.valueOf(action));
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        Uoo output = getUoo(input);

        if (output.iCode >= 0) {
            DataSet ds = getDataSet(output, "IMPORT_DS");
            if (ds != null && ds.size() > 0) {
                for (int i = 0; i < ds.size(); i++) {

                    // Each element of IMPORT_DS is itself cast to a list of Rows, so the server is
                    // expected to return records already grouped.
                    ArrayList<Row> list = (ArrayList<Row>) ds.get(i);
                    ArrayList<InventoryRecord> inventoryRecords = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {

                            Row row = list.get(j);
                            InventoryRecord record = new InventoryRecord();
                            record.setInStorageId(row.getString("IMP_ID"));
                            record.setStorageId(row.getString("WH_ID"));
                            record.setInStorageTime(row.getString("IMP_TIME"));
                            record.setInStoragePersonNum(row.getString("IMPORTER"));
                            record.setInStorageName(row.getString("NAME"));

                            // One detail request per record, fetching only page 1 with 6 lines, so
                            // the summary names at most the first six goods of that record.
                            ArrayList<InventoryRecord> inventoryRecordList = inStorageReCordDetail(1,
                                    6, record.getInStorageId());
                            // A record with no detail lines is added without a goods-name summary.
                            if (inventoryRecordList.size() > 0) {
                                String content = "";
                                for (int k = 0; k < inventoryRecordList.size(); k++) {
                                    content += inventoryRecordList.get(k).getInGoodsName() + "、";
                                }

                                // Names are joined with the ideographic comma 、 and the trailing
                                // separator is cut: details A and B build A、B、, trimmed to A、B.
                                content = content.substring(0, content.length() - 1);
                                record.setInGoodsName(content);

                            }
                            inventoryRecords.add(record);

                        }
                        inInventoryRecordList.add(inventoryRecords);
                    }
                }
                return inInventoryRecordList;
            } else {
                return inInventoryRecordList;
            }

        } else {
            return inInventoryRecordList;
        }

    }

    /**
     * get the goods list of an in-storage record
     *
     * @param id
     * @param page
     * @param pageSize
     * @return
     */
    public ArrayList<InventoryRecord> inStorageReCordDetail(int page, int pageSize, String id) {
        ArrayList<InventoryRecord> inDetailList = new ArrayList<InventoryRecord>();
        Uoi input = getUoi("queryImportDetai");
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        set(input, "imp_id", id);
        Uoo output = getUoo(input);
        InventoryRecord item = null;
        if (output.iCode >= 0) {
            // Each detail row fills one InventoryRecord with goods id and name, quantity, price
            // and the CHANGE_TYPE reason; time and staff fields stay unset. ds is dereferenced
            // directly, so a successful response must include import_detail_ds.
            DataSet ds = getDataSet(output, "import_detail_ds");
            for (int i = 0; i < ds.size(); i++) {
                item = new InventoryRecord();
                Row row = (Row) ds.get(i);
                item.setInStorageId(row.getString("IMP_ID"));
                item.setInGoodsId(row.getString("GOODS_ID"));
                item.setInGoodsName(row.getString("GOODS_NAME"));
                item.setInStorageNum(row.getString("NUM"));
                item.setInGoodsPrice(row.getString("PRICE"));
                item.setInStorageCause(row.getString("CHANGE_TYPE"));
                inDetailList.add(item);
            }
            return inDetailList;
        } else {
            return inDetailList;
        }

    }

    /**
     * outInventory record
     *
     * @param action
     * @param page
     * @param pageSize
     * @return
     */
    public ArrayList<InventoryRecord> outInventoryReCord(int action, int page, int pageSize, int id) {
        Uoi input = getUoi("queryImportRecord");
        set(input, "action", String.valueOf(action));
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        Uoo output = getUoo(input);

        if (output.iCode >= 0) {

        }
        return null;

    }

    /**
     * get a goodslist from server with a goods code
     * by scaning barcode
     * @param goodsCode
     * @return
     */
    public ArrayList<InventoryItems> outStorageSearchByCode(String goodsCode ) {
        Uoi input = this.getUoi("queryStorage");
        // Sends the queryOutputStorage action with the scanned BAR_CODE; outStorageSearchByType
        // sends the same action with BAR_CODE -1 and a TYPE_ID.
        this.set(input, "action", "queryOutputStorage");
        this.set(input, "BAR_CODE", goodsCode);
        Uoo output = this.getUoo(input);

        if (output.iCode >= 0) {
            DataSet dSet = this.getDataSet(output, "storage");

            // Returns null both on a failed call and on an empty result, never an empty list.
            if (dSet != null && dSet.size() > 0) {
                int size = dSet.size();
                ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
                for (int i = 0; i < size; i++) {
                    Row row = (Row) dSet.get(i);
                    list.add(utils.getInventoryItemsFromRow(row));
                }
                return list;
            }
        }
        return null;
    }

    public String outStorage(ArrayList<InventoryItems> itemsList, String user_id) {
        // Mirror of inStorage: detail rows are built with mode 2 and sent under
        // outputStorageDetail, and the id is read from EXP_ID. An empty string means the call
        // failed or no id could be read.
        String bianhao = "";
        Uoi input = this.getUoi("outputStorage");
        this.set(input, "STAFF_ID", user_id);
        DataSet dSet = new DataSet();
        for (InventoryItems items : itemsList) {
            Row row = utils.getRowFromInventoryItem(items, 2);
            dSet.add(row);
        }

        this.set(input, "outputStorageDetail", dSet);
        Uoo output = this.getUoo(input);
        if (output.iCode >= 0) {
            try {
                bianhao = output.getString("EXP_ID");
            } catch (JException e) {
                e.printStackTrace();
            }
            return bianhao;
        } else {
            return bianhao;
        }
    }

    /**
     * out of the storage record
     *
     * @param action
     * @param page
     * @param pageSize
     */
    public ArrayList<InventoryRecord> outStorageReCord(int action, int page, int pageSize) {
        ArrayList<InventoryRecord> inInventoryRecordList = new ArrayList<InventoryRecord>();
        Uoi input = getUoi("queryExportRecord");
        set(input, "action", String.valueOf(action));
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        Uoo output = getUoo(input);

        if (output.iCode >= 0) {
            // Export rows carry no warehouse id, so the storage id stays unset. The export id,
            // time and staff are stored through the in-storage setters of InventoryRecord.
            DataSet ds = getDataSet(output, "export_ds");
            InventoryRecord record = null;
            for (int i = 0; i < ds.size(); i++) {
                record = new InventoryRecord();
                Row row = (Row) ds.get(i);
                record.setInStorageId(row.getString("EXP_ID"));
                record.setInStorageTime(row.getString("EXP_TIME"));
                record.setInStoragePersonNum(row.getString("EXPORTER"));
                record.setInStorageName(row.getString("NAME"));
                inInventoryRecordList.add(record);
            }
            return inInventoryRecordList;
        } else {
            return inInventoryRecordList;
        }
    }

    /**
     * 获取出库记录
     *
     * @param action
     * @param page
     * @param pageSize
     * @return
     */
    public ArrayList<ArrayList<InventoryRecord>> getOutStorageRecord(int action, int page, int pageSize) {

        ArrayList<ArrayList<InventoryRecord>> inInventoryRecordList = new ArrayList<ArrayList<InventoryRecord>>();
        Uoi input = getUoi("queryExportRecord");
        set(input, "action", String.valueOf(action));
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        Uoo output = getUoo(input);

        if (output.iCode >= 0) {
            DataSet ds = getDataSet(output, "export_ds");
            if (ds != null && ds.size() > 0) {
                for (int i = 0; i < ds.size(); i++) {
                    // Same grouped shape as getInStorageReCord: each element of export_ds is cast
                    // to a list of Rows, and null or empty groups are skipped.
                    ArrayList<Row> list = (ArrayList<Row>) ds.get(i);
                    ArrayList<InventoryRecord> inventoryRecords = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {

                            Row row = list.get(j);
                            InventoryRecord record = new InventoryRecord();
                            record.setInStorageId(row.getString("EXP_ID"));
                            record.setInStorageTime(row.getString("EXP_TIME"));
                            record.setInStoragePersonNum(row.getString("EXPORTER"));
                            record.setInStorageName(row.getString("NAME"));

                            // Fetches page 1 with up to 8 detail lines per record (six for
                            // stock-in), one request per record.
                            ArrayList<InventoryRecord> inventoryRecordList = outStorageReCordDetail(1, 8, record.getInStorageId());
                            if (inventoryRecordList.size() > 0) {
                                String content = "";
                                for (int k = 0; k < inventoryRecordList.size(); k++) {
                                    content += inventoryRecordList.get(k).getInGoodsName() + "、";
                                }

                                // Drops the trailing 、 separator; a single detail X builds X、 and
                                // becomes X.
                                content = content.substring(0, content.length() - 1);
                                record.setInGoodsName(content);

                            }
                            inventoryRecords.add(record);

                        }
                        inInventoryRecordList.add(inventoryRecords);
                    }
                }
                return inInventoryRecordList;
            } else {
                return inInventoryRecordList;
            }
        } else {
            return inInventoryRecordList;
        }
    }

    /**
     * 出库记录的商品列表
     * @param page
     * @param pageSize
     * @param id
     * @return
     */
    public ArrayList<InventoryRecord> outStorageReCordDetail(int page, int pageSize, String id) {

        ArrayList<InventoryRecord> inDetailList = new ArrayList<>();
        Uoi input = getUoi("queryExportDetail");
        set(input, "page", String.valueOf(page));
        set(input, "pagesize", String.valueOf(pageSize));
        set(input, "imp_id", id);
        Uoo output = getUoo(input);
        InventoryRecord item = null;
        if (output.iCode >= 0) {
            // Unlike the import detail, no price is read here, and MEMO is kept as the note; ds
            // must be present on success.
            DataSet ds = getDataSet(output, "export_detail_ds");
            for (int i = 0; i < ds.size(); i++) {

                item = new InventoryRecord();
                Row row = (Row) ds.get(i);
                item.setInStorageId(row.getString("EXP_ID"));

                //商品id
                item.setInGoodsId(row.getString("GOODS_ID"));
                //商品名称
                item.setInGoodsName(row.getString("GOODS_NAME"));
                item.setInStorageNum(row.getString("NUM"));
                item.setInStorageCause(row.getString("CHANGE_TYPE"));
                item.setInStorageNote(row.getString("MEMO"));
                inDetailList.add(item);
            }
            return inDetailList;
        } else {
            return inDetailList;
        }
    }



    /**
     * get the storage info by goods type
     *
     * @param goodsType
     * @return
     */
    public ArrayList<InventoryItems> outStorageSearchByType(String goodsType) {
        Uoi input = this.getUoi("queryStorage");
        this.set(input, "action", "queryOutputStorage");
        this.set(input, "TYPE_ID", goodsType);
        // BAR_CODE is sent as -1 together with the type id, where outStorageSearchByCode sends a
        // real code under the same action.
        this.set(input, "BAR_CODE", "-1");
        Uoo output = this.getUoo(input);
        // No iCode check: only a missing storage set gives null, and an empty set gives an empty
        // list.
        DataSet dSet = this.getDataSet(output, "storage");
        if (dSet != null) {
            int size = dSet.size();

            ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
            for (int i = 0; i < size; i++) {
                Row row = (Row) dSet.get(i);
                list.add(utils.getInventoryItemsFromRow(row));
            }
            return list;
        }
        return null;
    }

    /**
     * store the goods to storage
     *
     * @param items
     * @return
     */
    public Row addGoodsToStorage(InventoryItems items) {
        // Mode 1 matches the conversion inStorage uses; updateGoods converts with mode 0.
        Row goodsRow = utils.getRowFromInventoryItem(items, 1);

        Uoi input = this.getUoi("addGoods");
        this.set(input, "goods", goodsRow);

        Uoo output = this.getUoo(input);
        // The outcome comes back in a fresh Row, either result success with goods_id, or result
        // fail with error_msg made of the code followed by the message. For example, code -2 with
        // message busy gives -2busy.
        Row row = new Row();

        if (output.iCode >= 0) {
            row.put("result", "success");
            row.put("goods_id", this.getString(output, "goods_id"));
        } else {
            row.put("result", "fail");
            row.put("error_msg", String.valueOf(output.iCode) + output.sMsg);
        }
        return row;
    }

    /**
     * update the goods info
     *
     * @param good
     * @return
     */
    public String updateGoods(InventoryItems good) {
        Row goodsRow = utils.getRowFromInventoryItem(good, 0);
        Uoi input = this.getUoi("updateGoods");
        this.set(input, "goods", goodsRow);

        Uoo output = this.getUoo(input);
        // Callers get the literal success or the server's message, so they compare against
        // "success".
        return output.iCode >= 0 ? "success" : output.sMsg;
    }

    /**
     * operation goods categroy
     *
     * @param typeBean
     * @param operateCode delete-0、add-1、alter-2
     * @return
     */
    public String operationGoodsType(GoodsType typeBean, int operateCode) {
        Uoi input = this.getUoi("eidtGoodsCategory");
        // Codes outside 0 to 2 send no action at all, yet the type fields below are still sent.
        switch (operateCode) {
            case 0:
                this.set(input, "action", "delete");
                break;
            case 1:
                this.set(input, "action", "insert");
                break;
            case 2:
                this.set(input, "action", "update");
                break;

            default:
                break;
        }
        // All three type fields are sent for every action, including delete.
        this.set(input, "FATHOR_ID", typeBean.getParent_type_id());
        this.set(input, "TYPE_ID", typeBean.getType_id());
        this.set(input, "TYPE_NAME", typeBean.getType_name());
        Uoo output = this.getUoo(input);

        return output.iCode >= 0 ? "success" : output.sMsg;
    }

    private InventoryItems getInfoFromGoods(Goods goods) {
        InventoryItems items = new InventoryItems();
        // Builds a stock-in template from catalogue data: the goods price becomes the sell price,
        // while the purchase price and in-storage count start at zero. Each setter returns the
        // item, so the calls chain.
        items.setGoods_id(goods.getGoods_id()).setGoods_name(goods.getGoods_name()).setUnit(goods.getGoods_unit())
                .setPerchasing_price(0.0).setSell_price(goods.getGoods_price()).setGoods_in_storage_num(0);
        return items;
    }

    public ArrayList<InventoryItems> getWarnInventoryList( int page , int pageSize ) {


        ArrayList<InventoryItems> list = new ArrayList<InventoryItems>();
        Uoi input = new Uoi("GetStorageGoodsInfo");

        this.set(input, "page", String.valueOf(page));
        this.set(input,"num", String.valueOf(pageSize));

        Uoo output = this.getUoo(input);

        if (output.iCode >= 0) {

            // Rows arrive under storagegoodsnum, and the page size was sent as num. The method
            // always returns a list, which is empty on failure or when no rows come back.
            DataSet dataSet = this.getDataSet(output, "storagegoodsnum");

            if (dataSet != null && dataSet.size() > 0) {
                BeanRowUtils utils = new BeanRowUtils();
                for (int i = 0; i < dataSet.size(); i++) {
                    Row row = (Row) dataSet.get(i);
                    list.add(utils.getInventoryItemsFromRow(row));
                }
                return list;
            }
        }

        return list;
    }






}
