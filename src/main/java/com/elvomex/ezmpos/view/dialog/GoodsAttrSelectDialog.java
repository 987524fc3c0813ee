/*
 * Shows a dialog for picking one goods item's property values, general notes and quantity, then
 * stores the result either in a package's includeGoods list or in the application-wide shopping
 * cart. setGoods, and setPackageGoods for package edits, must be called before the dialog is
 * created, because onCreate reads both. onCreate builds one titled grid per property title, from
 * property rows already on the goods or, when there are none, from the getGoodsPropertyPrice reply
 * handled in callbackByExchange; a grid of general notes from the version info is appended last.
 * Property checks change the rows' "checked" flags through mOnCheckedChangeListener, note clicks
 * edit selectNote and selectItems, and confirm stores a clone of the working goods and sets the
 * dialog result.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.cashier.MoreGoodsAttributeAdapter;
import com.elvomex.ezmpos.adapter.cashier.NoteAdapter;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.VersionInfo;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsAttrSelectDialog extends BaseDialog implements android.view.View.OnClickListener {
    /**
     * Working copy made by setGoods; the quantity buttons, note clicks and property checks all act
     * on this object.
     */
    private Goods goods; // 商品
    /**
     * When set, the dialog edits one member of this package: the quantity row is hidden, the
     * package total is shown, and confirm replaces the matching entry in includeGoods.
     */
    private Goods packageGoods;
    /**
     * Returned through setResultObj only when confirming a package edit.
     */
    private HashMap<String, Object> data;
    private TextView moreAttributeGoodsName, moreAttributePrice, moreAttributeNum, sum_money_text; // 商品信息
    private LinearLayout moreAttributeLayout, package_sum_ll; // 属性动态容器
    private RelativeLayout attr_rl;
    /**
     * One adapter per property grid, in creation order; the check listener finds a grid's rows by
     * indexing this list with the adapterPosition tag.
     */
    private ArrayList<MoreGoodsAttributeAdapter> attributeAdapters;
    private Button reduce_btn, add_btn;
    private Button confirm_btn, close_btn; // 确定 取消按钮
    /**
     * Note options split on commas from the version's goods attribute string; stays null when that
     * string is empty.
     */
    private String[] notes;
    private NoteAdapter noteAdapter;
    /**
     * Maps each note text to its selected flag; NoteAdapter gets this map to draw each note's
     * state.
     */
    private HashMap<String, Boolean> selectItems;
    /**
     * Selected notes joined by commas, e.g. "A,C"; saved into the goods' general info string on
     * confirm.
     */
    private String selectNote = "";
    private Context context;

    private VersionApi verApi;

    private VersionInfo verInfo;

    public GoodsAttrSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setPackageGoods(Goods packageGoods) {
        this.packageGoods = packageGoods;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public void setGoods(Goods goods) {
        // Works on the object returned by clone(), with its property string emptied and its
        // property rows set to null before it is kept.
        Goods g = (Goods) goods.clone();
        g.moreGoodsInfoStr = new String();
        g.moreGoodsInfo = null;
        this.goods = g;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attribute_select_layout);
        verApi = new VersionApi();
        attr_rl = (RelativeLayout) findViewById(R.id.attr_rl);
        moreAttributeGoodsName = (TextView) findViewById(R.id.goods_name_text);
        moreAttributePrice = (TextView) findViewById(R.id.price_text);
        moreAttributeNum = (TextView) findViewById(R.id.goods_num_text);
        sum_money_text = (TextView) findViewById(R.id.sum_money_text);
        reduce_btn = (Button) findViewById(R.id.reduce_btn);
        add_btn = (Button) findViewById(R.id.add_btn);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        close_btn = (Button) findViewById(R.id.close_btn);
        moreAttributeLayout = (LinearLayout) findViewById(R.id.more_attribute_layout);
        package_sum_ll = (LinearLayout) findViewById(R.id.package_sum_ll);
        // Package mode shows only the package total; goods of type "5" show the quantity row and
        // start at quantity 1; any other goods show neither row.
        if (packageGoods != null) {
            attr_rl.setVisibility(View.GONE);
            package_sum_ll.setVisibility(View.VISIBLE);
            sum_money_text.setText("" + packageGoods.getGoods_price());
        } else {
            if (goods.getGoodsType() != null && goods.getGoodsType().equals("5")) {
                attr_rl.setVisibility(View.VISIBLE);
                package_sum_ll.setVisibility(View.GONE);
                goods.setGoods_num(1);
            } else {
                attr_rl.setVisibility(View.GONE);
                package_sum_ll.setVisibility(View.GONE);
            }
        }

        reduce_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);

        // Looks up the version info for the SOFT_VER system setting; its goods attribute string,
        // e.g. "A,B,C", supplies the note options.
        verInfo = verApi.queryForType(MainActivity.sysConMap.get("SOFT_VER"));
        String note = verInfo.getGoodsAttr();

        if (!TextUtils.isEmpty(note))
            notes = note.split(",");

        // The adapter is built even when notes is null; the notes grid itself is added only when
        // there is at least one note.
        noteAdapter = new NoteAdapter(context, notes);

        // Marks each note true when it equals an item of the goods' saved general info, otherwise
        // false, and rebuilds selectNote from the matches in note order. Example: notes A,B,C with
        // saved "C,A" give A true, B false, C true and selectNote "A,C".
        if (notes != null && notes.length > 0) {
            selectItems = new HashMap<String, Boolean>();
            if (!TextUtils.isEmpty(goods.getGeneralGoodsInfoStr())) {
                String[] items = goods.getGeneralGoodsInfoStr().split(",");
                for (int i = 0; i < notes.length; i++) {
                    for (int j = 0; j < items.length; j++) {
                        if (notes[i].equals(items[j])) {
                            selectItems.put(notes[i], true);
                            if (TextUtils.isEmpty(selectNote))
                                selectNote = notes[i];
                            else
                                selectNote += "," + notes[i];
                            break;
                        } else {
                            // This false can be written before a later item matches; the true put
                            // then overwrites it.
                            selectItems.put(notes[i], false);
                        }
                    }
                }
            } else {
                for (int i = 0; i < notes.length; i++) {
                    selectItems.put(notes[i], false);
                }
            }

        }
        // Guarantees the adapter gets a non-null map when there are no notes.
        if (selectItems == null) {
            selectItems = new HashMap<String, Boolean>();
        }
        noteAdapter.setSelectItem(selectItems);

        attributeAdapters = new ArrayList<MoreGoodsAttributeAdapter>();
        // Rows already on the goods are grouped here; with no rows, the service is asked instead
        // and the grids are built in callbackByExchange.
        DataSet moreInfoDataSet = goods.getMoreGoodsInfo();
        if (moreInfoDataSet == null || moreInfoDataSet.size() == 0) {
            try {
                Uoi uoi = new Uoi(
                        "getGoodsPropertyPrice");
                uoi.set("goods_no",
                        goods.getGoods_id());
                uoi.set("soft_ver", MainActivity.sysConMap.get("SOFT_VER"));
                // The reply is handled in callbackByExchange, which matches on the
                // getGoodsPropertyPrice service name.
                ServicesBase.connectService(this, uoi, true);
            } catch (JException e) {
                e.printStackTrace();
            }
        } else {
            moreAttributeLayout.removeAllViews();
            // Collects distinct titles in first-seen order so each title gets exactly one grid.
            ArrayList<String> titleList = new ArrayList<String>();
            for (int i = 0; i < moreInfoDataSet.size(); i++) {
                Row row = (Row) moreInfoDataSet.get(i);
                if (!titleList.contains(row.getString("title"))) {
                    titleList.add(row.getString("title"));
                }
            }
            for (int i = 0; i < titleList.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(titleList.get(i));
                textView.setTextSize(18);
                textView.setTextColor(Color.BLACK);
                textView.setPadding(45, 0, 0, 0);
                LayoutParams textViewLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(textViewLayoutParams);
                moreAttributeLayout.addView(textView);
                // Rows of the current title, in dataset order.
                DataSet adapterDataSet = new DataSet();
                if (moreInfoDataSet != null && moreInfoDataSet.size() > 0) {
                    for (int j = 0; j < moreInfoDataSet.size(); j++) {
                        Row row = (Row) moreInfoDataSet.get(j);
                        if (titleList.get(i).equals(row.getString("title"))) {
                            adapterDataSet.add(row);
                        }
                    }
                }
                // Grid height is rowCount/3*40+40 with integer division, e.g. 5 rows give 1*40+40
                // = 80, while the grid has two columns.
                MyGridView gridView = new MyGridView(context);
                MoreGoodsAttributeAdapter checkboxAdapter = new MoreGoodsAttributeAdapter(
                        context, new mOnCheckedChangeListener());
                attributeAdapters.add(checkboxAdapter);
                // 设置控件集合的高度
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, adapterDataSet.size() / 3
                        * 40 + 40);

                gridView.setNumColumns(2);
                gridView.setColumnWidth(150);
                gridView.setLayoutParams(lp);
                // 设置边距
                gridView.setPadding(10, 0, 0, 0);
                gridView.setAdapter(checkboxAdapter);

                moreAttributeLayout.addView(gridView);
                // i equals this adapter's index in attributeAdapters, since one adapter is added
                // per title in the same loop.
                checkboxAdapter.setAdapterPosition(i);
                checkboxAdapter.setData(adapterDataSet);

                checkboxAdapter.notifyDataSetChanged();
            }
            // Labels are filled after the grids so they show the working goods' name, subtotal and
            // quantity.
            moreAttributeGoodsName.setText(goods.getGoods_name());
            moreAttributePrice.setText(goods.getGoods_subtotal() + "");
            moreAttributeNum.setText(goods.getGoods_num() + "");
            // The notes grid goes after all property grids, so it always ends up at the bottom.
            if (notes != null && notes.length > 0) {
                initGoodsInfo();
            }
        }

    }

    @Override
    public void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:// 取消
                GoodsAttrSelectDialog.this.dismiss();
                break;
            case R.id.confirm_btn:// 确定
                if (selectNote.indexOf(",") != 0
                        && selectNote.indexOf(",") == 0)
                    selectNote = selectNote.substring(1);

                // The notes are saved on the working goods before cloning, so the stored copy
                // carries them.
                goods.setGeneralGoodsInfoStr(selectNote);

                // The clone, not the working goods, is what gets stored.
                Goods g = (Goods) goods.clone();

                // Package mode: the first included goods with the same id is removed and the clone
                // appended, so the entry moves to the end; the result is the data map rather than
                // "refresh".
                if (packageGoods != null) {
                    for (int i = 0; i < packageGoods.includeGoods.size(); i++) {
                        if (packageGoods.includeGoods.get(i).getGoods_id().equals(g.getGoods_id())) {
                            packageGoods.includeGoods.remove(packageGoods.includeGoods.get(i));
                            break;
                        }
                    }
                    packageGoods.includeGoods.add(g);
                    setResultObj(data);
                    GoodsAttrSelectDialog.this.dismiss();
                    break;
                } else if (EZ_MPOS_Application.shoppingCartGoods.contains(g)) {
                    boolean isSame = false;
                    for (int i = 0; i < EZ_MPOS_Application.shoppingCartGoods.size(); i++) {
                        Goods goods = EZ_MPOS_Application.shoppingCartGoods.get(i);

                        // Same name: the clone's quantity is added to the cart line, e.g. 2 in the
                        // cart plus 3 here gives 5, and no new line is added.
                        if (goods.getGoods_name().equals(g.getGoods_name())) {
                            isSame = true;
                            goods.setGoods_num(goods.getGoods_num()
                                    + g.getGoods_num());
                            break;
                        } else if (goods.getGoods_id().equals(g.getGoods_id())) {
                            if (goods.getGoodsType() == null
                                    || (goods.getGoodsType() != null && goods
                                    .getGoodsType().equals(
                                            "1"))) {
                                isSame = true;
                                goods.setGeneralGoodsInfoStr(selectNote);
                                break;
                            }
                        }
                    }
                    // No name or id match was found, so the clone becomes a new cart line.
                    if (!isSame) {
                        EZ_MPOS_Application.shoppingCartGoods.add(g);
                    }
                } else {
                    EZ_MPOS_Application.shoppingCartGoods.add(g);
                }


                // Tells the caller the cart changed.
                setResultObj("refresh");
                GoodsAttrSelectDialog.this.dismiss();
                break;
            case R.id.reduce_btn:
                // Decreases only while the quantity is above 1, so from a whole count it stops at
                // 1.
                double num1 = goods.getGoods_num();
                if (num1 > 1) {
                    goods.setGoods_num(num1 - 1);
                    moreAttributeNum.setText(goods.getGoods_num() + "");
                    // The subtotal is re-read after the quantity change so the label follows it.
                    moreAttributePrice.setText(goods.getGoods_subtotal() + "");
                }
                break;
            case R.id.add_btn:
                // No upper limit; each tap adds one.
                double num = goods.getGoods_num();
                goods.setGoods_num(num + 1);
                moreAttributeNum.setText(goods.getGoods_num() + "");
                moreAttributePrice.setText(goods.getGoods_subtotal() + "");
                break;
            default:
                break;
        }
    }

    /**
     * Appends a "通用属性" title and a three-column grid of the notes below the property grids; needs
     * notes and noteAdapter from onCreate. Height is notes/3*40+40, e.g. 7 notes give 2*40+40 =
     * 120.
     */
    private void initGoodsInfo() {
        TextView textView = new TextView(context);
        textView.setText("通用属性");
        textView.setTextSize(18);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(45, 0, 0, 0);
        LayoutParams textViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textViewLayoutParams);
        moreAttributeLayout.addView(textView);

        MyGridView gridView = new MyGridView(context);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, notes.length / 3 * 40 + 40);

        gridView.setNumColumns(3);
        gridView.setColumnWidth(120);
        gridView.setLayoutParams(lp);
        // 设置边距
        gridView.setPadding(40, 0, 0, 0);
        gridView.setSelector(R.color.main_bg);
        gridView.setAdapter(noteAdapter);
        noteAdapter.setNoteList(notes);

        moreAttributeLayout.addView(gridView);
        noteAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The note text comes from the clicked cell's holder and is the key into
                // selectItems.
                NoteAdapter.Holder holder = (NoteAdapter.Holder) view.getTag();
                String noteText = holder.note_text.getText().toString();
                boolean flag = selectItems.get(noteText);
                String note = selectNote;
                if (flag) {
                    // Removal keeps the commas right: a sole entry is cleared, a first entry drops
                    // its trailing comma, a later entry drops its leading comma. Example: "A,B,C"
                    // minus B gives "A,C"; minus A gives "B,C".
                    if (note.indexOf(noteText) != -1) {
                        if (note.indexOf(noteText) == 0) {
                            if (note.length() == noteText.length()) {
                                note = note.replace(noteText, "");
                            } else {
                                note = note
                                        .replace(noteText + ",", "");
                            }
                        } else {
                            note = note.replace("," + noteText, "");
                        }
                    }
                    selectItems.put(noteText, false);
                } else {
                    // New selections are appended, so selectNote keeps click order.
                    if (TextUtils.isEmpty(note)) {
                        note += noteText;
                    } else {
                        note += "," + noteText;
                    }
                    selectItems.put(noteText, true);
                }
                selectNote = note;
                // Redraws the notes so they show the updated selectItems flags.
                noteAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Turns the getGoodsPropertyPrice reply into property grids, stores the combined rows on the
     * goods, fills the labels outside package mode, and appends the notes grid.
     */
    @Override
    public void callbackByExchange(Uoi uoi,
                                   Uoo uoo) {
        super.callbackByExchange(uoi, uoo);
        try {
            if (uoi.sService.equals("getGoodsPropertyPrice")) {
                moreAttributeLayout.removeAllViews();
                // goods_propertys holds one row per title with its allowed values in CAN_VALUE;
                // goods_propery_prices holds rows whose KEY_VALUE3 is a value name and FIELD_1 its
                // price.
                DataSet goodsDataSet = (DataSet) uoo
                        .get("goods_propertys");
                DataSet goodsExistData = (DataSet) uoo
                        .get("goods_propery_prices");
                // Running number across all titles, stored as each row's "position".
                int a = 0;
                DataSet moreGoodsInfoDataSet = new DataSet();
                for (int i = 0; i < goodsDataSet.size(); i++) {
                    DataSet adapterDataSet = new DataSet();
                    Row titleRow = (Row) goodsDataSet.get(i);
                    TextView textView = new TextView(context);
                    textView.setText(titleRow.getString("title"));
                    textView.setTextSize(18);
                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(45, 0, 0, 0);
                    LayoutParams textViewLayoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(textViewLayoutParams);
                    moreAttributeLayout.addView(textView);
                    // A title with an empty CAN_VALUE keeps its text view but gets no grid and no
                    // adapter.
                    if (!TextUtils.isEmpty(titleRow.getString("CAN_VALUE"))) {
                        String[] canValue = titleRow.getString("CAN_VALUE").split(
                                ",");
                        MyGridView gridView = new MyGridView(context);
                        MoreGoodsAttributeAdapter checkboxAdapter = new MoreGoodsAttributeAdapter(
                                context, new mOnCheckedChangeListener());
                        attributeAdapters.add(checkboxAdapter);
                        // 设置控件集合的高度
                        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                goodsExistData.size() / 3 * 40 + 40);

                        gridView.setNumColumns(2);
                        gridView.setColumnWidth(230);
                        gridView.setLayoutParams(lp);
                        // 设置边距
                        gridView.setPadding(10, 0, 0, 0);
                        gridView.setAdapter(checkboxAdapter);
                        gridView.setTag(i);

                        moreAttributeLayout.addView(gridView);
                        int count = 0;
                        // Rows follow CAN_VALUE order, with one row per price row whose KEY_VALUE3
                        // equals the value; e.g. CAN_VALUE "S,M" yields the S row before the M row
                        // whatever the price rows' order.
                        for (int j = 0; j < canValue.length; j++) {
                            for (int k = 0; k < goodsExistData.size(); k++) {
                                Row existRow = (Row) goodsExistData.get(k);
                                if (canValue[j].equals(existRow
                                        .getString("KEY_VALUE3"))) {
                                    count++;
                                    Row row = new Row();
                                    row.put("position", a + "");
                                    row.put("title", titleRow.getString("title"));
                                    row.put("name",
                                            existRow.getString("KEY_VALUE3"));
                                    row.put("price",
                                            existRow.getString("FIELD_1"));
                                    String moreGoodsInfoStr = goods
                                            .getMoreGoodsInfoStr();
                                    boolean into = false;
                                    // A row starts checked when its name is one of the
                                    // comma-separated values in the goods' property string.
                                    if (moreGoodsInfoStr != null
                                            && !moreGoodsInfoStr.equals("")) {
                                        String[] moreGoodsInfoStrList = moreGoodsInfoStr
                                                .split(",");
                                        for (int l = 0; l < moreGoodsInfoStrList.length; l++) {
                                            if (moreGoodsInfoStrList[l]
                                                    .equals(existRow
                                                            .getString("KEY_VALUE3"))) {
                                                row.put("checked", "1");
                                                into = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!into) {
                                        row.put("checked", "0");
                                    }
                                    adapterDataSet.add(row);
                                    // The same Row object goes into the grid's set and the
                                    // combined set, so a change to it is seen through both.
                                    moreGoodsInfoDataSet.add(row);
                                    a++;
                                }
                            }
                        }
                        // A title with values but no matching price rows loses its title and grid,
                        // though its adapter stays in attributeAdapters.
                        if (count == 0) {
                            moreAttributeLayout.removeView(textView);
                            moreAttributeLayout.removeView(gridView);
                        }
                        // The adapter's index in attributeAdapters is used, not i, because titles
                        // with an empty CAN_VALUE add no adapter.
                        checkboxAdapter.setAdapterPosition(attributeAdapters.size() - 1);
                        checkboxAdapter.setData(adapterDataSet);

                        checkboxAdapter.notifyDataSetChanged();
                    }
                }

                // The combined rows become the goods' property rows.
                goods.setMoreGoodsInfo(moreGoodsInfoDataSet);
                if (packageGoods == null) {
                    moreAttributeGoodsName.setText(goods.getGoods_name());
                    moreAttributePrice.setText(goods.getGoods_subtotal() + "");
                    moreAttributeNum.setText(goods.getGoods_num() + "");
                }
                // As in onCreate, the notes grid is added last.
                if (notes != null && notes.length > 0) {
                    initGoodsInfo();
                }
            }
        } catch (JException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a property check: reads the grid index and row index from the button's tag map,
     * updates that grid's "checked" flags, redraws the grid, and refreshes the package total or
     * the item's labels.
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // 获取属性点击的 适配器position 和adapter 内的position
            @SuppressWarnings("unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>) buttonView
                    .getTag();
            // 适配器的位置
            int tagPosition = (Integer) data.get("adapterPosition");
            // 在当前适配器内的位置
            int position = (Integer) data.get("attrPosition");
            // 获取当前属性类的dataSet
            DataSet moreGoodsInfoDataSet = attributeAdapters.get(tagPosition)
                    .getAttributeDataSet();
            // The tag map's adapterPosition picks the adapter and attrPosition the row inside its
            // set.
            Row row = (Row) moreGoodsInfoDataSet.get(position);
            // 选中哪个则该属性值删除原有的 ，添加新的
            if (isChecked) {
                // Single choice per title: on a check, the first other checked row is cleared,
                // then this row is set.
                for (int i = 0; i < moreGoodsInfoDataSet.size(); i++) {
                    Row tempRow = (Row) moreGoodsInfoDataSet.get(i);
                    if (tempRow.getString("checked").equals("1") && i != position) {
                        tempRow.put("checked", "0");
                        break;
                    }
                }
                row.put("checked", "1");
            } else {
                row.put("checked", "0");
            }

            attributeAdapters.get(tagPosition).notifyDataSetChanged();
            if (packageGoods != null) {
                // If contains reports the working goods is in the package, the entry with the same
                // id is removed and the working goods appended; the package total is then re-read.
                if (packageGoods.includeGoods.contains(goods)) {
                    for (int i = 0; i < packageGoods.includeGoods.size(); i++) {
                        if (packageGoods.includeGoods.get(i).getGoods_id().equals(goods.getGoods_id())) {
                            packageGoods.includeGoods.remove(packageGoods.includeGoods.get(i));
                            break;
                        }
                    }
                    packageGoods.includeGoods.add(goods);
                }
                sum_money_text.setText("" + packageGoods.getGoods_price());
            } else {
                // Outside package mode the subtotal and quantity labels are re-read after the
                // change.
                moreAttributePrice.setText(goods.getGoods_subtotal() + "");
                moreAttributeNum.setText(goods.getGoods_num() + "");
            }
        }
    }
}
