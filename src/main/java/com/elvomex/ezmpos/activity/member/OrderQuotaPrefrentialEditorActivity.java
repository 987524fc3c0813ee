/*
 * Screen for creating or editing an order-amount promotion: the user enters a title, a minimum
 * order amount, a date range and exactly one reward kind, then saves. onCreate reads a mode string
 * from the intent, and in revise mode it requests the stored promotion; callbackByExchange fills
 * the form when the reply arrives. The checkbox listener keeps promotionType in step with the
 * ticked reward and clears the other rewards' inputs. Three text watchers share the isReceive flag
 * and warn when a reward exceeds the order amount. Saving runs the checks in onClick, builds the
 * request in AddPreferentialQuota, and closes the screen only when the save reply reports success.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
 * 功能描述：满额优惠
 */
public class OrderQuotaPrefrentialEditorActivity extends ActivityBase implements View.OnClickListener {

    private RelativeLayout preferential_editor_back_rl, unit_rl;
    private TextView order_money_text, preferential_title_text, preferentialtype_text;//满额类型
    private EditText preferentialtheme_edit;//优惠主题
    /**
     * Static, so the view from the most recently created instance is reachable from other classes;
     * each onCreate reassigns it.
     */
    public static EditText preferentialgoods_edit;
    private EditText send_unit_edit;//商品数量
    /**
     * Captured once when the activity object is built. The derived year, month and day seed the
     * date picker in setDate, with the month zero-based as Calendar gives it, which is what
     * DatePickerDialog expects.
     */
    private Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    /**
     * Also static. send_goodsmoney_eidt doubles as a carrier, because onResume reads its tag as a
     * map holding goods_id and goods_price.
     */
    public static EditText preferentialgoods_money_eidt, send_goodsname_edit, send_goodsmoney_eidt;//商品金额
    private EditText send_integral_edit, send_cupon_edit, send_minus_edit;
    private EditText send_rebate_edit, begin_time_edit, end_time_edit;//起始时间,结束时间
    private LinearLayout start_time_img_ll, end_time_img_ll;
    private Button preferentialog_canle_btn, preferentialog_save_btn;
    private Button choose_goods_btn, choose_send_goods_btn;//选择商品按钮
    private RadioButton send_goods_cb, send_integral_cb, send_cupon_cb, send_rebate_cb, send_minus_cb;
    /**
     * Holds "1" to "5" and decides which reward input onClick checks and which one
     * AddPreferentialQuota sends. The checkbox listener rewrites it, and a loaded record sets it
     * indirectly by ticking a box.
     */
    private String promotionType = "1";//优惠类型，默认为商品赠送
    /**
     * Read from the intent only in revise mode, defaulting to 0. It is used both to query the
     * record and as PROM_ID when saving.
     */
    private int PreferentialId;
    /**
     * Id of the gift goods, sent as FAVORABLES when promotionType is "1". It is filled from the
     * tag map in onResume or from the loaded record.
     */
    private String sendGoodsId;
    /**
     * Unit price of the gift goods; the displayed gift amount is this value times the quantity.
     */
    private double sendGoodsPrice;
    /**
     * Mode taken from the intent; only "AddPrederential" and "RevisePrederential" are acted on.
     */
    private String flag = "";
    /**
     * Shared by all three text watchers. It is true after an edit that only inserts text and false
     * after any edit that removes text, so the range warnings fire only while characters are being
     * typed in.
     */
    private boolean isReceive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferentialgoos_editor_layout);
        // Registered with AppManager here and handed back to it in onDestroy.
        AppManager.getAppManager().addActivity(this);
        preferential_editor_back_rl = (RelativeLayout) findViewById(R.id.preferential_editor_back_rl);
        unit_rl = (RelativeLayout) findViewById(R.id.unit_rl);
        order_money_text = (TextView) findViewById(R.id.order_money_text);
        preferential_title_text = (TextView) findViewById(R.id.preferential_title_text);
        preferentialtype_text = (TextView) findViewById(R.id.preferentialtype_text);
        preferentialtheme_edit = (EditText) findViewById(R.id.preferentialtheme_edit);
        preferentialgoods_edit = (EditText) findViewById(R.id.preferentialgoods_edit);
        preferentialgoods_money_eidt = (EditText) findViewById(R.id.preferentialgoods_money_eidt);
        send_unit_edit = (EditText) findViewById(R.id.send_unit_edit);
        send_goodsname_edit = (EditText) findViewById(R.id.send_name_edit);
        send_goodsmoney_eidt = (EditText) findViewById(R.id.send_money_eidt);
        send_integral_edit = (EditText) findViewById(R.id.send_integral_edit);//积分
        send_cupon_edit = (EditText) findViewById(R.id.send_cupon_edit);//优惠券
        send_minus_edit = (EditText) findViewById(R.id.send_minus_edit);//立减
        send_rebate_edit = (EditText) findViewById(R.id.send_rebate_edit);//折扣
        begin_time_edit = (EditText) findViewById(R.id.begin_time_edit);
        end_time_edit = (EditText) findViewById(R.id.end_time_edit);

        send_goods_cb = (RadioButton) findViewById(R.id.send_goods_cb);//商品
        send_integral_cb = (RadioButton) findViewById(R.id.send_integral_cb);//积分按钮
        send_cupon_cb = (RadioButton) findViewById(R.id.send_cupon_cb);//现金
        send_minus_cb = (RadioButton) findViewById(R.id.send_minus_cb);//立减
        send_rebate_cb = (RadioButton) findViewById(R.id.send_rebate_cb);//折扣类
        // Each checkbox gets its own listener instance, but all of them share one handler that
        // switches on the view id.
        send_goods_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_integral_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_cupon_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_minus_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        send_rebate_cb.setOnCheckedChangeListener(new mOnCheckedChangeListener());

        preferentialtype_text.setText("    订单满：");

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
        choose_send_goods_btn.setOnClickListener(this);

        // These watchers compare the typed coupon or reduction value against the order threshold.
        send_cupon_edit.addTextChangedListener(new mSendCupon());
        send_minus_edit.addTextChangedListener(new mSendMinus());

        //订单满不是选择商品，而是输入金额
        preferentialgoods_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Hides the unit row and the goods button, and shows a currency label beside the threshold
        // field, which is now numeric.
        unit_rl.setVisibility(View.GONE);
        choose_goods_btn.setVisibility(View.GONE);
        order_money_text.setText("元");
        order_money_text.setVisibility(View.VISIBLE);
        preferentialgoods_edit.setEnabled(true);

        // The quantity watcher recomputes the gift amount and checks it against the order
        // threshold.
        send_unit_edit.addTextChangedListener(new mSendGoods());

        // Only the two mode strings below change anything. For any other value the title keeps its
        // layout text and nothing is loaded.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("AddPrederential")) {
            preferential_title_text.setText("添加满额优惠");
        } else if (flag.equals("RevisePrederential")) {
            // The form is filled asynchronously: UpdataPreferentialGoods only sends the query, and
            // callbackByExchange applies the reply.
            PreferentialId = getIntent().getIntExtra("PreferentialId", 0);
            preferential_title_text.setText("修改满额优惠");
            UpdataPreferentialGoods();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        // The tag is read on every resume, and this class never sets it itself. With a goods_price
        // of 12.5 and a quantity of "2", the amount becomes "25.0". When the quantity is empty it
        // is set to "1" instead, which lets mSendGoods recompute the amount if a goods name is
        // present.
        HashMap<String, Object> send_map = (HashMap<String, Object>) send_goodsmoney_eidt.getTag();
        if (send_map != null) {
            sendGoodsId = (String) send_map.get("goods_id");
            // The cast requires goods_price to be stored in the map as a Double.
            sendGoodsPrice = (Double) send_map.get("goods_price");
            String unit_num = send_unit_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(unit_num)) {
                send_goodsmoney_eidt.setText(sendGoodsPrice * CalcUtils.stringToInt(unit_num) + "");//金钱 
            } else {
                send_unit_edit.setText("1");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two date rows open the picker, and both back and cancel close
        // the screen without saving.
        switch (v.getId()) {
            case R.id.start_time_img_ll:
                setDate(1);
                break;
            case R.id.end_time_img_ll:
                setDate(2);
                break;
            case R.id.preferential_editor_back_rl:
                finish();
                break;
            // Opens the inventory screen with two extras that mark the pick as a gift for this
            // order promotion.
            case R.id.choose_send_goods_btn:
                Intent intent = new Intent(OrderQuotaPrefrentialEditorActivity.this, InventoryMainActivity.class);
                intent.putExtra("flag", "SendPreferentialgoods");
                intent.putExtra("SendGoods", "PreferentialtOrder");
                startActivity(intent);
                break;
            case R.id.preferentialog_canle_btn:
                finish();
                break;
            // Checks stop at the first failing rule and show its message, in this order: title,
            // threshold amount, the chosen reward's input, date order, both dates present, and end
            // date not before now.
            case R.id.preferentialog_save_btn:
                String preferentialtheme = preferentialtheme_edit.getText().toString().trim();
                String preferentialgoods = preferentialgoods_edit.getText().toString().trim();
                String begin_time = begin_time_edit.getText().toString().trim();
                String end_time = end_time_edit.getText().toString().trim();
                if (TextUtils.isEmpty(preferentialtheme)) {
                    ToastUtils.showTextToast("优惠主题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(preferentialgoods)) {
                    ToastUtils.showTextToast("订单金额不能为空");
                    return;
                }
                // Parses the threshold. Zero and negative values are rejected separately, each
                // with its own message.
                double preferentialgoodsD = Double.parseDouble(preferentialgoods);
                if (preferentialgoodsD < 0) {
                    ToastUtils.showTextToast("订单金额不能小于零");
                    return;
                }
                if (preferentialgoodsD == 0) {
                    ToastUtils.showTextToast("订单金额不能为零");
                    return;
                }
                // Only the input for the currently selected reward type is required. For goods,
                // both the name and the quantity must be present.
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
                } else if (promotionType.equals("2")) {
                    String send_unit = send_rebate_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_unit)) {
                        ToastUtils.showTextToast("折扣不能为空");
                        return;
                    }
                } else if (promotionType.equals("3")) {
                    String send_unit = send_minus_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_unit)) {
                        ToastUtils.showTextToast("立减不能为空");
                        return;
                    }
                } else if (promotionType.equals("4")) {
                    String send_unit = send_integral_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_unit)) {
                        ToastUtils.showTextToast("积分不能为空");
                        return;
                    }
                } else if (promotionType.equals("5")) {
                    String send_unit = send_cupon_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(send_unit)) {
                        ToastUtils.showTextToast("优惠券不能为空");
                        return;
                    }
                }
                // The order check is given the raw text of both fields and runs before the empty
                // checks below.
                if (StringUtil.getActivityStatus(begin_time, end_time).equals("fail")) {
                    ToastUtils.showTextToast("开始时间不能大于结束时间");
                    return;
                }
                if (TextUtils.isEmpty(begin_time)) {
                    ToastUtils.showTextToast("开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(end_time)) {
                    ToastUtils.showTextToast("结束时间不能为空");
                    return;
                }
                if ((StringUtil.getActivityStatus(end_time)).equals("fail")) {
                    ToastUtils.showTextToast("结束时间不能小于当前时间");
                    return;
                }
                // Saving is asynchronous, so this screen closes only in callbackByExchange after
                // success. InventoryMainActivity is asked to finish through AppManager right away.
                AddPreferentialQuota();
                AppManager.getAppManager().finishActivity(InventoryMainActivity.class);
                break;
        }
    }

    /**
     * Asks the queryPromotionDetail service, with ACTION "3", for the record with PROM_ID;
     * callbackByExchange handles the reply. A JException while building the request is only
     * printed, which leaves the form empty.
     */
    private void UpdataPreferentialGoods() {
        Uoi exchangeInput;
        try {
            exchangeInput = new Uoi("queryPromotionDetail");
            exchangeInput.set("ACTION", "3");//查询返回promotion
            exchangeInput.set("PROM_ID", PreferentialId);
            ServicesBase.connectService(this, exchangeInput, true);
        } catch (JException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one promotion row from the form and submits it to complexPromotionSetting with ACTION
     * "1". It relies on onClick having checked the fields first.
     */
    private void AddPreferentialQuota() {
        Row row = new Row();
        row.put("PROM_TITLE", preferentialtheme_edit.getText().toString().trim());
        row.put("MEASURE_TYPE", "1");
        row.put("PROM_ZONE", "3");
        row.put("MEASURE_NUM", preferentialgoods_edit.getText().toString());
        String sendType = "";
        // FAVORABLES carries the reward value: the gift goods id for type "1", otherwise the text
        // typed into the selected type's input. Only the gift type also sends a quantity and an
        // amount.
        if (promotionType.equals("1")) {
            row.put("SCORE", "0");
            sendType = sendGoodsId;
            row.put("FAVORABLE_NUMS", send_unit_edit.getText().toString().trim());
            row.put("FAVORABLE_GOODS_PRICE", send_goodsmoney_eidt.getText().toString().trim());
        } else if (promotionType.equals("2")) {
            row.put("SCORE", "0");
            sendType = send_rebate_edit.getText().toString().trim();
            // Repeats the empty check from onClick; returning here sends nothing.
            if (TextUtils.isEmpty(sendType)) {
                ToastUtils.showTextToast("折扣不能为空");
                return;
            }
        } else if (promotionType.equals("3")) {
            row.put("SCORE", "0");
            sendType = send_minus_edit.getText().toString().trim();
        } else if (promotionType.equals("4")) {
            // SCORE is "1" only for type "4"; every other type sends "0".
            row.put("SCORE", "1");
            sendType = send_integral_edit.getText().toString().trim();
        } else if (promotionType.equals("5")) {
            row.put("SCORE", "0");
            sendType = send_cupon_edit.getText().toString().trim();
        }

        row.put("PROM_TYPE", promotionType);//1:商品赠送 2：折扣 3：立减 4：积分 5：优惠券
        row.put("FAVORABLES", sendType);
        row.put("IS_CYCLE", "0");//1:是循环周期
        String timeString = "";
        // PROM_TIMESTRING is always sent empty.
        row.put("PROM_TIMESTRING", timeString);
        row.put("BEGIN_DAY", begin_time_edit.getText().toString());
        row.put("END_DAY", end_time_edit.getText().toString());
        row.put("PROM_INCREASE", "1");
        row.put("MEMBER_REBATE", "0");
        // PROM_ID is added only in revise mode, so add requests carry no id.
        if (flag.equals("RevisePrederential")) {
            row.put("PROM_ID", PreferentialId);
        }
        Uoi exchangeInput;
        try {
            exchangeInput = new Uoi("complexPromotionSetting");
            exchangeInput.set("ACTION", "1");
            exchangeInput.set("promotion", row);
            ServicesBase.connectService(this, exchangeInput, true);
        } catch (JException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callbackByExchange(Uoi eInput, Uoo sOutput) {
        // Replies for both requests arrive here and are told apart by the service name of the
        // original input; a null output is ignored.
        super.callbackByExchange(eInput, sOutput);
        if (sOutput != null) {
            if (eInput.sService.equals("complexPromotionSetting")) {
                // A non-negative iCode counts as success, which shows a toast and closes the
                // screen. Otherwise the server message is shown and the form stays open for
                // another try.
                if (sOutput.iCode >= 0) {
                    ToastUtils.showTextToast(OrderQuotaPrefrentialEditorActivity.this, getResources().getString(R.string.save_is_success));
                    finish();
                } else {
                    ToastUtils.showTextToast(sOutput.sMsg);
                }
            } else if (eInput.sService.equals("queryPromotionDetail")) {
                try {
                    // Reads the promotions row and fills the form. Ticking a checkbox runs the
                    // listener, which sets promotionType and clears the other types' inputs; each
                    // branch then fills its own field.
                    Row row = sOutput.getRow("promotions");
                    preferentialtheme_edit.setText(row.getString("PROM_TITLE"));
                    preferentialgoods_edit.setText(row.getString("MEASURE_NUM"));
                    if (row.getString("PROM_TYPE").equals("1")) {
                        send_goods_cb.setChecked(true);
                        send_goodsname_edit.setText(row.getString("FAVORABLE_GOODS_NAME"));
                        sendGoodsId = row.getString("FAVORABLES");
                        // The price is set before the quantity text, so if the quantity watcher
                        // fires it multiplies by the loaded price. The next lines then write the
                        // stored amount over its result.
                        sendGoodsPrice = CalcUtils.stringToDouble(row.getString("FAVORABLE_GOODS_PRICE"));
                        send_unit_edit.setText(row.getString("FAVORABLE_NUMS"));
                        send_goodsmoney_eidt.setText(row.getString("FAVORABLE_GOODS_PRICE"));
                    } else if (row.getString("PROM_TYPE").equals("2")) {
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
                    // Dates are copied as stored and are not checked against the current time
                    // here.
                    begin_time_edit.setText(row.getString("BEGIN_DAY"));
                    end_time_edit.setText(row.getString("END_DAY"));
                } catch (JException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows a date picker seeded with the day captured when the activity was built. A state of 1
     * writes the begin date, and any other value writes the end date.
     */
    public void setDate(final int state) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String dayOfMonths, monthOfYears;
                // Pads both parts to two digits and turns the zero-based month into a one-based
                // one. For example, monthOfYear 2 with dayOfMonth 5 gives "-03-05" after the year.
                if (dayOfMonth < 10) {
                    dayOfMonths = "0" + dayOfMonth;
                } else {
                    dayOfMonths = dayOfMonth + "";
                }
                if ((monthOfYear + 1) < 10) {
                    monthOfYears = "0" + (monthOfYear + 1);
                } else {
                    monthOfYears = (monthOfYear + 1) + "";
                }
                if (state == 1) {
                    begin_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths);
                } else {
                    end_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths);
                    // Only the end date is checked against the current time when picked. A past
                    // end date is still written, and onClick blocks it later.
                    String end_time = end_time_edit.getText().toString().trim();
                    if ((StringUtil.getActivityStatus(end_time)).equals("fail")) {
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
     * Makes the five checkboxes act as one group. Ticking one records its type, unticks the other
     * four and clears their inputs, and every type except goods also focuses its own input. The
     * unticking calls come back here with isChecked false and do nothing.
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.send_goods_cb:
                    if (isChecked) {
                        promotionType = "1";
                        send_integral_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        // Clearing these inputs fires the coupon and reduction watchers, which
                        // skip their check because the fields are then empty.
                        send_cupon_edit.setText("");
                        send_integral_edit.setText("");
                        send_minus_edit.setText("");
                        send_rebate_edit.setText("");
                    }
                    break;
                case R.id.send_integral_cb:
                    if (isChecked) {
                        promotionType = "4";
                        send_integral_edit.requestFocus();
                        send_goods_cb.setChecked(false);
                        send_cupon_cb.setChecked(false);
                        send_minus_cb.setChecked(false);
                        send_rebate_cb.setChecked(false);
                        send_goodsname_edit.setText("");
                        // Clearing the quantity fires mSendGoods. The goods name was cleared on
                        // the line above, and the quantity is now empty, so neither branch of that
                        // watcher acts.
                        send_unit_edit.setText("");
                        send_goodsmoney_eidt.setText("");
                        send_cupon_edit.setText("");
                        send_minus_edit.setText("");
                        send_rebate_edit.setText("");
                    }
                    break;
                case R.id.send_cupon_cb:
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
                case R.id.send_minus_cb:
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

    //现金券不能大于订单金额
    private class mSendCupon implements TextWatcher {
        /**
         * Warns, without blocking, when the coupon value exceeds the order threshold. With a
         * threshold of 100, a coupon of 120 shows the toast and a coupon of 100 does not.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String send_cupon = send_cupon_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_cupon) && isReceive) {
                double send_cuponDouble = CalcUtils.stringToDouble(send_cupon);
                double preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                if ((preferentialgoods_moneyDouble) < send_cuponDouble) {
                    ToastUtils.showTextToast("现金券不能大于商品购买金额");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit that inserts characters sets the shared flag. onTextChanged clears it if
            // the same edit also removed characters, so a replacement ends with the flag false.
            if (after > 0)
                isReceive = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (before > 0)
                isReceive = false;
        }
    }

    //赠送商品金额不能大于订单金额
    private class mSendGoods implements TextWatcher {
        /**
         * When a goods name is present, first recomputes the gift amount as unit price times
         * quantity. It then warns if that product exceeds the order threshold: a price of 30 with
         * a quantity of 4 gives 120, which is over a threshold of 100.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String preferentialgoods = send_goodsname_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods) && isReceive) {
                send_goodsmoney_eidt.setText(
                        sendGoodsPrice * CalcUtils.stringToInt(send_unit_edit.getText().toString().trim()) + "");//金钱
            }
            String send_unit = send_unit_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_unit) && isReceive) {
                double preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                // The quantity is parsed here with Integer.parseInt, while the recompute above
                // uses CalcUtils.stringToInt.
                double sendgoods = Integer.parseInt(send_unit) * sendGoodsPrice;
                if ((preferentialgoods_moneyDouble) < sendgoods) {
                    ToastUtils.showTextToast("赠送商品金额不能大于优惠商品金额");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Same flag handling as the coupon watcher, acting on the one shared field.
            if (after > 0)
                isReceive = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (before > 0)
                isReceive = false;
        }
    }

    //立减金额不能大于订单金额
    private class mSendMinus implements TextWatcher {
        /**
         * Same warning rule as mSendCupon, applied to the instant-reduction value.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String send_minus = send_minus_edit.getText().toString().trim();
            String preferentialgoods_money = preferentialgoods_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(preferentialgoods_money) && !TextUtils.isEmpty(send_minus) && isReceive) {
                double send_minusDouble = CalcUtils.stringToDouble(send_minus);
                double preferentialgoods_moneyDouble = Double.parseDouble(preferentialgoods_money);
                if ((preferentialgoods_moneyDouble) < send_minusDouble) {
                    ToastUtils.showTextToast("立减不能大于商品购买金额");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after > 0)
                isReceive = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears the shared flag whenever this edit removed characters, even when it also
            // inserted some.
            if (before > 0)
                isReceive = false;
        }
    }
}
