/*
 * Edits one goods promotion, in which buying a set quantity of one goods item earns a gift goods,
 * a discount, an amount off, points or a cash coupon within a date range. onCreate binds the views
 * and listeners. In revise mode it also sends a queryPromotionDetail request, and
 * callbackByExchange writes that reply into the form. Goods chosen in InventoryMainActivity are
 * read back in onResume from the tags of the public static amount fields, giving the goods id and
 * unit price. The five radio buttons set promotionType, which decides the field the save check
 * demands and the value AddPreferentialGoods sends as FAVORABLES to complexPromotionSetting.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 商品优惠编辑界面
 */
public class PreferentialGoosEditorActivity extends ActivityBase implements View.OnClickListener {
    private EditText send_cupon_edit;
    private Button preferentialog_save_btn;

    /**
     * These five buttons act as one choice: mOnCheckedChangeListener unchecks the other four
     * whenever one becomes checked.
     */
    private RadioButton send_goods_cb;//赠送商品
    private RadioButton send_integral_cb;//赠送积分
    private RadioButton send_cupon_cb;//赠送现金券
    private RadioButton send_minus_cb;//满减
    private RadioButton send_rebate_cb;//折扣
    private EditText begin_time_edit;//开始时间
    private EditText end_time_edit;//结束时间
    private LinearLayout start_time_img_ll;
    private LinearLayout end_time_img_ll;
    private Button preferentialog_canle_btn;
    private EditText preferentialtheme_edit;
    /**
     * Public static so code outside this activity can reach the field; onResume reads the tag of
     * the matching amount field, not this one.
     */
    public static EditText preferentialgoods_edit; //优惠商品
    private EditText preferentialgoods_unit_edit;  //优惠商品数量
    public static EditText preferentialgoods_money_eidt; //优惠商品金额
    private EditText send_integral_edit;//赠送积分
    private EditText send_minus_edit;  //满减
    private EditText send_rebate_edit; //打折
    private RelativeLayout preferential_editor_back_rl;//返回按钮

    /**
     * Like the goods fields above, these are static, so each holds the view of the most recently
     * created instance of this activity.
     */
    public static EditText send_goodsname_edit; //赠送商品名称
    private EditText send_unit_edit; //赠送数量
    public static EditText send_goodsmoney_eidt; //赠送商品金额

    private Button choose_goods_btn;//优惠商品选择按钮
    private Button choose_send_goods_btn;//赠送商品选择按钮
    //判断是修改还是新增的标记
    private String flag = "";

    //获取当前日期
    private Calendar calendar = Calendar.getInstance();
    /**
     * These date parts are captured once, when the activity is constructed, and are used only as
     * the date that setDate's picker opens on, whatever the date fields hold.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    /**
     * Unit prices, multiplied by the typed quantities in onResume and in the TextWatchers; set
     * from a picked goods map or from the loaded record.
     */
    private double preferentialGoodsPrice; //优惠商品的价格
    private double sendGoodsPrice; //赠送商品的价格
    private String preferentialGoodsId; //优惠商品的id
    private String sendGoodsId; //赠送商品的id
    private TextView preferential_title_text;
    /**
     * Read from the PreferentialId extra only in revise mode; it is the PROM_ID both for the
     * detail query and for the saved row.
     */
    private int PreferentialId; //优惠id
    /**
     * Codes as mapped by the radio listener and the save branches: 1 gift goods, 2 discount, 3
     * amount off, 4 points, 5 cash coupon.
     */
    private String promotionType = "1";//默认优惠类型为赠送商品
    //获取edittext的文字监听判断
    private boolean isReceive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferentialgoos_editor_layout);
        // Registers with AppManager; onDestroy asks AppManager to finish this same instance.
        AppManager.getAppManager().addActivity(this);
        preferential_editor_back_rl = (RelativeLayout) findViewById(R.id.preferential_editor_back_rl);
        preferential_title_text = (TextView) findViewById(R.id.preferential_title_text);

        preferentialtheme_edit = (EditText) findViewById(R.id.preferentialtheme_edit);
        preferentialgoods_edit = (EditText) findViewById(R.id.preferentialgoods_edit);
        preferentialgoods_unit_edit = (EditText) findViewById(R.id.preferentialgoods_unit_edit);
        preferentialgoods_money_eidt = (EditText) findViewById(R.id.preferentialgoods_money_eidt);
        send_unit_edit = (EditText) findViewById(R.id.send_unit_edit);
        send_goodsname_edit = (EditText) findViewById(R.id.send_name_edit);
        send_goodsmoney_eidt = (EditText) findViewById(R.id.send_money_eidt);
        send_integral_edit = (EditText) findViewById(R.id.send_integral_edit);
        send_cupon_edit = (EditText) findViewById(R.id.send_cupon_edit);
        send_minus_edit = (EditText) findViewById(R.id.send_minus_edit);
        send_rebate_edit = (EditText) findViewById(R.id.send_rebate_edit);
        begin_time_edit = (EditText) findViewById(R.id.begin_time_edit);
        end_time_edit = (EditText) findViewById(R.id.end_time_edit);

        send_goods_cb = (RadioButton) findViewById(R.id.send_goods_cb);
        send_integral_cb = (RadioButton) findViewById(R.id.send_integral_cb);
        send_cupon_cb = (RadioButton) findViewById(R.id.send_cupon_cb);
        send_minus_cb = (RadioButton) findViewById(R.id.send_minus_cb);
        send_rebate_cb = (RadioButton) findViewById(R.id.send_rebate_cb);

        // Each button gets its own listener instance; they share only the activity's fields.
        send_goods_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_integral_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_cupon_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_minus_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_rebate_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());

        start_time_img_ll = (LinearLayout) findViewById(R.id.start_time_img_ll);
        end_time_img_ll = (LinearLayout) findViewById(R.id.end_time_img_ll);
        preferentialog_canle_btn = (Button) findViewById(R.id.preferentialog_canle_btn);
        preferentialog_save_btn = (Button) findViewById(R.id.preferentialog_save_btn);

        choose_goods_btn = (Button) findViewById(R.id.choose_goods_btn);
        choose_send_goods_btn = (Button) findViewById(R.id.choose_send_goods_btn);


        preferential_editor_back_rl.setOnClickListener(this);
        start_time_img_ll.setOnClickListener(this);
        end_time_img_ll.setOnClickListener(this);
        preferentialog_save_btn.setOnClickListener(this);
        preferentialog_canle_btn.setOnClickListener(this);
        choose_goods_btn.setOnClickListener(this);
        choose_send_goods_btn.setOnClickListener(this);

        // Only these four fields get watchers, so the discount and points values are checked for
        // nothing but emptiness on save.
        preferentialgoods_unit_edit.addTextChangedListener(new mPreferentialGoods());
        //赠送商品数量
        send_unit_edit.addTextChangedListener(new mSendGoods());
        //赠送金额不能大于商品金额
        send_cupon_edit.addTextChangedListener(new mSendCupon());
        //满减不能大于商品金额
        send_minus_edit.addTextChangedListener(new mSendMinus());

        // flag must be passed in the Intent: a missing extra gives null, and equals then throws
        // NullPointerException. Any other value leaves the layout's title and loads nothing.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("AddPrederential")) {
            preferential_title_text.setText("新增商品优惠");
        } else if (flag.equals("RevisePrederential")) {
            PreferentialId = getIntent().getIntExtra("PreferentialId", 0);
            preferential_title_text.setText("修改商品优惠");
            // Only sends the detail request; the form fields are filled when callbackByExchange
            // handles the reply.
            UpdataPreferentialGoods();
            String end_time = end_time_edit.getText().toString().trim();

            if (StringUtil.getActivityStatus(end_time).equals("fail")) {
                ToastUtils.showTextToast("活动时间已过期请重置");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again when this screen returns to the front. A set tag must be a
        // HashMap whose goods_id is a String and whose goods_price is a Double; a missing
        // goods_price fails with NullPointerException when it is unboxed.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) preferentialgoods_money_eidt.getTag();
        if (map != null) {
            preferentialGoodsId = (String) map.get("goods_id"); //优惠商品ID
            preferentialGoodsPrice = (Double) map.get("goods_price"); //商品价格
            String unit_num = preferentialgoods_unit_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(unit_num)) {
                // Example: goods_price 12.5 with quantity "3" shows "37.5", the plain
                // double-to-string concatenation.
                preferentialgoods_money_eidt.setText(preferentialGoodsPrice * CalcUtils.stringToInt(unit_num) + "");
            } else { //如果第一次选择商品后，数量位空就自动填1
                // Setting "1" into the empty quantity field counts as an insert, so
                // mPreferentialGoods runs with isReceive true and fills the amount as price × 1,
                // provided the goods name is not empty.
                preferentialgoods_unit_edit.setText("1");
            }
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> send_map = (HashMap<String, Object>) send_goodsmoney_eidt.getTag();
        // The same steps for the gift goods, whose amount mSendGoods keeps in step with
        // send_unit_edit.
        if (send_map != null) {
            sendGoodsId = (String) send_map.get("goods_id"); //赠送商品ID
            sendGoodsPrice = (Double) send_map.get("goods_price"); //商品价格
            String unit_num = send_unit_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(unit_num)) {
                send_goodsmoney_eidt.setText(sendGoodsPrice * CalcUtils.stringToInt(unit_num) + "");
            } else {    //如果第一次选择商品后，数量位空就自动填1
                send_unit_edit.setText("1");
            }
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.start_time_img_ll:
                // 1 fills the start date; 2 fills the end date.
                setDate(1);
                break;
            case R.id.end_time_img_ll:
                setDate(2);
                break;
            case R.id.preferential_editor_back_rl://返回键事件
                finish();
                break;
            //选择优惠商品按钮
            case R.id.choose_goods_btn:
                // Starts InventoryMainActivity with flag Preferentialgoods; onResume later reads
                // whatever map the amount field's tag then holds.
                intent = new Intent(this, InventoryMainActivity.class);
                intent.putExtra("flag", "Preferentialgoods");
                startActivity(intent);
                break;
            //选择赠送商品按钮
            case R.id.choose_send_goods_btn:
                // The gift picker also gets a SendGoods extra; its result is read from
                // send_goodsmoney_eidt's tag in onResume.
                intent = new Intent(this, InventoryMainActivity.class);
                intent.putExtra("flag", "SendPreferentialgoods");
                intent.putExtra("SendGoods", "goodsPreferentialt");
                startActivity(intent);
                break;
            //取消按钮
            case R.id.preferentialog_canle_btn:
                finish();
                break;
            //保存按钮
            case R.id.preferentialog_save_btn:
                //优惠主题
                String preferentialtheme = preferentialtheme_edit.getText().toString().trim();
                //优惠商品
                String preferentialgoods = preferentialgoods_edit.getText().toString().trim();
                //优惠商品数量
                String preferentialgoods_unit = preferentialgoods_unit_edit.getText().toString().trim();

                //开始时间
                String begin_time = begin_time_edit.getText().toString().trim();
                //结束时间
                String end_time = end_time_edit.getText().toString().trim();

                // Checks run in this order and stop at the first failure with a toast: theme,
                // goods name, quantity, the field that promotionType needs, both dates, then the
                // two date-order checks. The amount limits that the TextWatchers warn about are
                // not checked again here, so they never block a save.
                if (TextUtils.isEmpty(preferentialtheme)) {
                    ToastUtils.showTextToast("优惠主题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(preferentialgoods)) {
                    ToastUtils.showTextToast("优惠商品不能为空");
                    return;
                }
                if (TextUtils.isEmpty(preferentialgoods_unit)) {
                    ToastUtils.showTextToast("优惠商品数量不能为空");
                    return;
                }
                //赠送商品的名称和数量
                if (promotionType.equals("1")) {
                    String send_goodsname = send_goodsname_edit.getText().toString().trim();
                    String sendType = send_unit_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_goodsname)) {
                        ToastUtils.showTextToast("赠送商品名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(sendType)) {
                        ToastUtils.showTextToast("赠送数量不能为空");
                        return;
                    }
                } else if (promotionType.equals("2")) { //折扣
                    String send_rebate = send_rebate_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_rebate)) {
                        ToastUtils.showTextToast("折扣不能为空");
                        return;
                    }
                } else if (promotionType.equals("3")) { //满减
                    String send_minus = send_minus_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_minus)) {
                        ToastUtils.showTextToast("立减不能为空");
                        return;
                    }

                } else if (promotionType.equals("4")) { //赠送积分
                    String send_integral = send_integral_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_integral)) {
                        ToastUtils.showTextToast("积分不能为空");
                        return;
                    }

                } else if (promotionType.equals("5")) { //赠送现金券
                    String send_cupon = send_cupon_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_cupon)) {
                        ToastUtils.showTextToast("优惠券不能为空");
                        return;
                    }
                }

                if (TextUtils.isEmpty(begin_time)) {
                    ToastUtils.showTextToast("开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(end_time)) {
                    ToastUtils.showTextToast("结束时间不能为空");
                    return;
                }

                // A "fail" from either StringUtil check stops the save before any request is
                // built.
                if (StringUtil.getActivityStatus(end_time).equals("fail")) {
                    ToastUtils.showTextToast("结束时间不能小于当前时间");
                    return;
                }

                if (StringUtil.getActivityStatus(begin_time, end_time).equals("fail")) {
                    ToastUtils.showTextToast("活动开始时间不能大于结束时间");
                    return;
                }
                // Only sends the request; the screen closes in callbackByExchange once the service
                // reports success.
                AddPreferentialGoods();
                // Asks AppManager to finish any tracked InventoryMainActivity as soon as the
                // request call returns, before the reply is handled.
                AppManager.getAppManager().finishActivity(InventoryMainActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 修改时获取商品优惠数据
     */
    private void UpdataPreferentialGoods() {
        // A JException from building or sending the request is only printed, and the form stays
        // empty.
        try {
            Uoi exchangeInput = new Uoi("queryPromotionDetail");
            exchangeInput.set("ACTION", "1");
            exchangeInput.set("PROM_ID", PreferentialId);//优惠ID
            ServicesBase.connectService(this, exchangeInput, true);
        } catch (JException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存商品优惠（新增或修改）
     */
    private void AddPreferentialGoods() {
        //优惠主题
        String preferentialtheme = preferentialtheme_edit.getText().toString().trim();
        //优惠商品数量
        String preferentialgoods_unit = preferentialgoods_unit_edit.getText().toString().trim();
        // These stay empty unless promotionType is 1.
        String send_goodsmoney = "";
        String send_goods_unit = "";
        // Builds one promotion row. MEASURE_TYPE, PROM_ZONE, IS_CYCLE, PROM_INCREASE and
        // MEMBER_REBATE are sent with the same fixed values for every promotion. PROM_ZONE_ID is
        // the goods id from the picker or the loaded record, and is null if neither has set it.
        Row row = new Row();
        row.put("PROM_TITLE", preferentialtheme);
        row.put("MEASURE_TYPE", "2");
        row.put("PROM_ZONE", "1");
        row.put("PROM_ZONE_ID", preferentialGoodsId);
        row.put("MEASURE_NUM", preferentialgoods_unit);

        // FAVORABLES carries the gift goods id for type 1 and the typed value for types 2 to 5;
        // SCORE is "1" only for points.
        String sendType = "";
        //赠送商品的id和数量
        if (promotionType.equals("1")) {
            row.put("SCORE", "0");
            sendType = sendGoodsId;
            send_goods_unit = send_unit_edit.getText().toString().trim();
            row.put("FAVORABLE_NUMS", send_goods_unit);

            send_goodsmoney = send_goodsmoney_eidt.getText().toString().trim();
            // Sends the shown total, that is the unit price × quantity, rather than the unit
            // price.
            row.put("FAVORABLE_GOODS_PRICE", send_goodsmoney);

        } else if (promotionType.equals("2")) {//折扣
            row.put("SCORE", "0");
            sendType = send_rebate_edit.getText().toString().trim();
        } else if (promotionType.equals("3")) { //满减
            row.put("SCORE", "0");
            sendType = send_minus_edit.getText().toString().trim();
        } else if (promotionType.equals("4")) { //赠送积分
            row.put("SCORE", "1");
            sendType = send_integral_edit.getText().toString().trim();
        } else if (promotionType.equals("5")) { //赠送现金券
            row.put("SCORE", "0");
            sendType = send_cupon_edit.getText().toString().trim();
        }

        row.put("PROM_TYPE", promotionType);
        row.put("FAVORABLES", sendType);

        row.put("IS_CYCLE", "0");
        // An empty time string is sent together with IS_CYCLE "0".
        String timeString = "";
        row.put("PROM_TIMESTRING", timeString);
        // Dates are sent untrimmed, in the yyyy-MM-dd form that setDate writes.
        row.put("BEGIN_DAY", begin_time_edit.getText().toString());
        row.put("END_DAY", end_time_edit.getText().toString());
        row.put("PROM_INCREASE", "1");
        row.put("MEMBER_REBATE", "0");

        // Only the revise path adds PROM_ID; the add path sends the row without one.
        if (flag.equals("RevisePrederential")) {
            row.put("PROM_ID", PreferentialId);
        }
        try {
            Uoi exchangeInput = new Uoi("complexPromotionSetting");
            exchangeInput.set("ACTION", "1");
            exchangeInput.set("promotion", row);
            ServicesBase.connectService(this, exchangeInput, true);
        } catch (JException e) {
            // A failed request is only printed; the screen stays open with its input.
            e.printStackTrace();
        }
    }

    @Override
    public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
        super.callbackByExchange(exchangeInput, serviceOutput);
        // A null reply is ignored; otherwise the name of the request's service picks the branch.
        if (serviceOutput != null) {
            if (exchangeInput.sService.equals("complexPromotionSetting")) {
                // An iCode of zero or more counts as success, which shows a toast and closes the
                // screen; a negative iCode shows sMsg and keeps the form.
                if (serviceOutput.iCode >= 0) {
                    ToastUtils.showTextToast(this, getResources().getString(R.string.save_is_success));
                    finish();
                } else {
                    ToastUtils.showTextToast(serviceOutput.sMsg);
                }
            } else if (exchangeInput.sService.equals("queryPromotionDetail")) {
                try {
                    // Fill order matters here. The goods name and price are set before
                    // MEASURE_NUM, so mPreferentialGoods sees an insert into an empty field and
                    // computes the amount from the loaded PRICE. For example, PRICE 8 and
                    // MEASURE_NUM 2 give "16.0".
                    Row row = serviceOutput.getRow("promotions");
                    //优惠商品ID
                    preferentialGoodsId = row.getString("PROM_ZONE_ID");
                    //优惠主题
                    preferentialtheme_edit.setText(row.getString("PROM_TITLE"));
                    //优惠商品
                    preferentialgoods_edit.setText(row.getString("GOODS_NAME"));
                    //商品优惠价格
                    preferentialGoodsPrice = Double.parseDouble(row.getString("PRICE"));
                    //优惠商品数量
                    preferentialgoods_unit_edit.setText(row.getString("MEASURE_NUM"));
                    //赠送商品名
                    if (row.getString("PROM_TYPE").equals("1")) {
                        // Checking the button runs the radio listener first. That sets
                        // promotionType and clears the other types' fields, so the values below
                        // are written after the clearing.
                        send_goods_cb.setChecked(true);
                        send_goodsname_edit.setText(row.getString("FAVORABLE_GOODS_NAME"));
                        //赠送商品ID
                        sendGoodsId = row.getString("FAVORABLES");
                        // The price is stored before FAVORABLE_NUMS is set, so mSendGoods can
                        // recompute; the explicit amount setText that follows then overwrites that
                        // result with the stored FAVORABLE_GOODS_PRICE.
                        sendGoodsPrice = CalcUtils.stringToDouble(row.getString("FAVORABLE_GOODS_PRICE"));
                        //赠送数量
                        send_unit_edit.setText(row.getString("FAVORABLE_NUMS"));
                        //赠送金额
                        send_goodsmoney_eidt.setText(row.getString("FAVORABLE_GOODS_PRICE"));
                    } else if (row.getString("PROM_TYPE").equals("2")) {
                        // Every other type only checks its button and restores FAVORABLES into
                        // that type's own field.
                        send_rebate_cb.setChecked(true);
                        send_rebate_edit.setText(row.getString("FAVORABLES"));
                    } else if (row.getString("PROM_TYPE").equals("3")) {
                        send_minus_cb.setChecked(true);
                        send_minus_edit.setText(row.getString("FAVORABLES"));
                    } else if (row.getString("PROM_TYPE").equals("4")) {
                        send_integral_cb.setChecked(true);
                        send_integral_edit.setText(row.getString("FAVORABLES"));
                    } else if (row.getString("PROM_TYPE").equals("5")) {
                        send_cupon_cb.setChecked(true);
                        send_cupon_edit.setText(row.getString("FAVORABLES"));
                    }
                    //开始时间
                    begin_time_edit.setText(row.getString("BEGIN_DAY"));
                    //结束时间
                    end_time_edit.setText(row.getString("END_DAY"));
                } catch (JException e) {
                    // A JException from getRow or getString is only printed; fields set before the
                    // failure keep their values.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 选择优惠时间
     *
     * @param state 1 为开始时间，其他为结束时间
     */
    public void setDate(final int state) {
        // The picker opens on the year, month and day captured at construction, not on the date
        // already in the field.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String dayOfMonths = "";
                // Zero-pads the day and month. monthOfYear is zero-based, so monthOfYear 2 and
                // dayOfMonth 5 become "03" and "05".
                if (dayOfMonth < 10) {
                    dayOfMonths = "0" + dayOfMonth;
                } else {
                    dayOfMonths = dayOfMonth + "";
                }
                String monthOfYears = "";
                if ((monthOfYear + 1) < 10) {
                    monthOfYears = "0" + (monthOfYear + 1);
                } else {
                    monthOfYears = (monthOfYear + 1) + "";
                }
                // State 1 writes the start field. Any other value writes the end field and warns
                // at once if the date has passed, but leaves the text in place.
                if (state == 1) {
                    begin_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths);
                } else {
                    //结束时间
                    end_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths);
                    String end_time = end_time_edit.getText().toString().trim();

                    if (StringUtil.getActivityStatus(end_time).equals("fail")) {
                        ToastUtils.showTextToast("结束时间不能小于当前时间");
                    }
                }
            }
        }, year, month, day).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);

    }

    /**
     * RadioButton 事件监听
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each branch acts only when isChecked is true, so the setChecked(false) calls it
            // makes on other buttons re-enter this method and do nothing.
            switch (buttonView.getId()) {
                case R.id.send_goods_cb:
                    if (isChecked) {
                        // Gift goods keeps its own goods fields and clears only the four
                        // single-value inputs.
                        promotionType = "1";
                        send_integral_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        //修改恢复初始值
                        send_cupon_edit.setText("");
                        send_integral_edit.setText("");
                        send_minus_edit.setText("");
                        send_rebate_edit.setText("");
                    }
                    break;
                case R.id.send_integral_cb: //赠送积分
                    if (isChecked) {
                        promotionType = "4";
                        //选中自动获取焦点
                        send_integral_edit.requestFocus();
                        send_goods_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        //修改恢复初始值
                        send_goodsname_edit.setText("");
                        send_unit_edit.setText("");
                        send_goodsmoney_eidt.setText("");
                        send_cupon_edit.setText("");
                        send_minus_edit.setText("");
                        send_rebate_edit.setText("");
                    }
                    break;
                case R.id.send_cupon_cb: //赠送现金券
                    if (isChecked) {
                        promotionType = "5";
                        send_cupon_edit.requestFocus();
                        send_goods_cb.setChecked(false);
                        send_integral_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        send_goodsname_edit.setText("");
                        send_unit_edit.setText("");
                        send_goodsmoney_eidt.setText("");
                        send_minus_edit.setText("");
                        send_rebate_edit.setText("");
                        send_integral_edit.setText("");
                    }
                    break;
                case R.id.send_minus_cb: //满减--立减
                    if (isChecked) {
                        promotionType = "3";
                        send_minus_edit.requestFocus();
                        send_goods_cb.setChecked(false);
                        send_integral_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        send_goodsname_edit.setText("");
                        send_unit_edit.setText("");
                        send_goodsmoney_eidt.setText("");

                        send_cupon_edit.setText("");
                        send_rebate_edit.setText("");
                        send_integral_edit.setText("");
                    }
                    break;
                case R.id.send_rebate_cb:
                    if (isChecked) {
                        promotionType = "2";
                        send_rebate_edit.requestFocus();
                        send_goods_cb.setChecked(false);
                        send_integral_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_goodsname_edit.setText("");
                        send_unit_edit.setText("");
                        send_goodsmoney_eidt.setText("");

                        send_integral_edit.setText("");
                        send_cupon_edit.setText("");
                        send_minus_edit.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * 优惠商品数量的监听实现商品金额自动计算
     */
    private class mPreferentialGoods implements TextWatcher {

        /**
         * Recomputes only when a goods name is present and the last edit was a pure insert; after
         * a deletion or replacement the shown amount stays as it was.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String preferentialgoods = preferentialgoods_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods)) {
                if (isReceive) {
                    // Example: a price of 5.5 and a quantity of "4" give "22.0".
                    preferentialgoods_money_eidt.setText(preferentialGoodsPrice * CalcUtils.stringToInt(preferentialgoods_unit_edit.getText().toString().trim()) + "");

                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // after > 0 means characters are being inserted.
            if (after > 0) {
                isReceive = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // before > 0 means characters were removed. This runs after beforeTextChanged, so a
            // replacement ends with isReceive false.
            if (before > 0) {
                isReceive = false;
            }
        }
    }

    /**
     * 赠送商品数量改变  赠送商品金额自行计算变化
     */
    private class mSendGoods implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // This block recomputes the gift amount the same way mPreferentialGoods does for the
            // purchase amount.
            String preferentialgoods = send_goodsname_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods)) {
                if (isReceive) {
                    send_goodsmoney_eidt.setText(sendGoodsPrice * CalcUtils.stringToInt(send_unit_edit.getText().toString().trim()) + "");
                }
            }
            String send_unit = send_unit_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_money_eidt.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_unit)) {
                if (isReceive) {
                    // Only warns. Integer.parseInt throws NumberFormatException for a non-integer
                    // quantity such as "1.5". Example: a purchase amount of "20.0" with 3 gifts at
                    // 8.0 gives 24.0, which is more than 20.0, so the toast shows.
                    double preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                    double sendgoods = Integer.parseInt(send_unit) * sendGoodsPrice;
                    if (preferentialgoods_moneyDouble < sendgoods) {
                        ToastUtils.showTextToast("赠送商品金额不能大于优惠商品金额");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (after > 0) {
                isReceive = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (before > 0) {
                isReceive = false;
            }
        }
    }

    /**
     * Warns when the typed coupon value exceeds the purchase amount; text that fails to parse ends
     * the check silently.
     */
    private class mSendCupon implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String send_cupon = send_cupon_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_money_eidt.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_cupon)) {
                if (isReceive) {
                    double send_cuponDouble;
                    double preferentialgoods_moneyDouble;
                    try {
                        send_cuponDouble = Double.parseDouble(send_cupon);
                        preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Example: a purchase amount of "30.0" with a coupon of "50" warns; a coupon
                    // of "30" does not, since only a strictly greater value triggers it.
                    if (preferentialgoods_moneyDouble < send_cuponDouble) {
                        ToastUtils.showTextToast("现金券不能大于商品购买金额");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (after > 0) {
                isReceive = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (before > 0) {
                isReceive = false;
            }
        }
    }

    /**
     * Warns when the amount off exceeds the purchase amount; like the other watchers, it never
     * changes a field.
     */
    private class mSendMinus implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String send_minus = send_minus_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_money_eidt.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_minus)) {
                if (isReceive) {
                    // The amount off is read with CalcUtils.stringToDouble, while the purchase
                    // amount uses Double.parseDouble, which throws on non-numeric text.
                    double send_minusDouble = CalcUtils.stringToDouble(send_minus);
                    double preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                    if (preferentialgoods_moneyDouble < send_minusDouble) {
                        ToastUtils.showTextToast("立减不能大于商品购买金额");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Sets the shared flag for an insert, the same way the other three watchers do.
            if (after > 0) {
                isReceive = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clears the shared flag whenever characters were removed, so a deletion never
            // triggers the warning.
            if (before > 0) {
                isReceive = false;
            }
        }
    }
}
