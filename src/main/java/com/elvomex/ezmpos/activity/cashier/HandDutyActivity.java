/*
 * Runs the cashier shift screen. It either opens a new shift with a typed opening amount, or shows
 * and closes the current shift with its sales totals. A stored isFirstIntoCash flag picks the mode
 * in onCreate. First entry fills only the shift number, cashier and machine through setEntrytudy.
 * Later entries call setjiaoban, which asks the "statisticData" service for figures, copies them
 * into the shared details object and onto every text view. The main button checks the amount and
 * opens HanddutyDialog with details. mOnDismissListener reads the dialog's operate code to start
 * cashiering or end the shift.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.HanddutyDetails;
import com.elvomex.ezmpos.print.CardsPrint;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.HanddutyDialog;
import com.elvomex.ezmpos.view.dialog.PromptDialog;

import java.io.IOException;

/** 
 * @Filename HandDutyActivity.java 
 * @Description 当班 
 */
public class HandDutyActivity extends Activity implements View.OnClickListener {

    /**
     * Tapping this area closes the screen, the same as the cancel button.
     */
    private RelativeLayout handduty_back_rl;

    /**
     * These views are only written by setEntrytudy and setjiaoban, from the values held in
     * details.
     */
    private TextView handduty_dateId_text, handduty_cashier_text,
            handduty_machineId_text, business_acconut_text,
            handduty_monty_text, UnionpayCard_text, ready_money_text,
            money_coupon_text, other_money_text, reportsum_text, find_money_text,
            wipz_zero_text, handduty_start_text, handduty_stop_text, largess_money_text,
            handduty_date_text, last_ticket, title_text;
    private TextView ticket_content_text;
    /**
     * Starts ticked when the IS_PRINT_JB_TICKET config is "1". Its state is passed to
     * HanddutyDialog.setPrint on first entry and sent as "1" or "0" by rePrint.
     */
    private CheckBox is_print_goods_cb;

    /**
     * Opening amount. Editable only on first entry; later it shows the server's sDutyMoney and is
     * made unfocusable. Both mTextWatcher and the main button check it with
     * PatternManager.isNumeric.
     */
    private EditText entry_handduty_monty_edit;

    private Button handduty_btn, replace_print_btn, canle_btn;


    private PatternManager patternManager;

    /**
     * Shared shift record. onCreate creates it empty, setEntrytudy replaces it with the server
     * object, and setjiaoban overwrites its fields. The same instance is handed to HanddutyDialog.
     */
    private HanddutyDetails details;

    public static final int HANDURY_DISMISS2 = 0;

    /**
     * 是否是第一次进入当班
     */
    private boolean isFirstIntoCash;

    /**
     * A new dialog is built on each press of the main button. mOnDismissListener reads the operate
     * code from whichever instance is current.
     */
    private HanddutyDialog hDialog;

    /**
     * Shown when the print checkbox is ticked, unless the is_show_jb_ticket_dialog preference
     * holds a value other than "0".
     */
    private PromptDialog promptDialog;

    /**
     * 上一张小票的编号
     */
    private String sh_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handduty_layout);
        // Registering with AppManager lets onDestroy remove this screen again. It matches how the
        // shift-end branch closes CashierActivity through the same manager.
        AppManager.getAppManager().addActivity(this);

        details = new HanddutyDetails();
        patternManager = new PatternManager();

        // 找控件
        handduty_back_rl = (RelativeLayout) findViewById(R.id.handduty_back_rl);
        title_text = (TextView) findViewById(R.id.title_text);

        entry_handduty_monty_edit = (EditText) findViewById(R.id.entry_handduty_monty_edit);
        handduty_dateId_text = (TextView) findViewById(R.id.handduty_dateId_text);
        handduty_cashier_text = (TextView) findViewById(R.id.handduty_cashier_text);
        handduty_machineId_text = (TextView) findViewById(R.id.handduty_machineId_text);
        business_acconut_text = (TextView) findViewById(R.id.business_acconut_text);
        handduty_monty_text = (TextView) findViewById(R.id.handduty_monty_text);
        UnionpayCard_text = (TextView) findViewById(R.id.UnionpayCard_text);
        ready_money_text = (TextView) findViewById(R.id.ready_money_text);
        money_coupon_text = (TextView) findViewById(R.id.money_coupon_text);
        largess_money_text = (TextView) findViewById(R.id.largess_money_text);
        other_money_text = (TextView) findViewById(R.id.other_money_text);
        reportsum_text = (TextView) findViewById(R.id.reportsum_text);
        find_money_text = (TextView) findViewById(R.id.find_money_text);
        wipz_zero_text = (TextView) findViewById(R.id.wipz_zero_text);

        handduty_start_text = (TextView) findViewById(R.id.handduty_start_text);
        handduty_stop_text = (TextView) findViewById(R.id.handduty_stop_text);
        handduty_date_text = (TextView) findViewById(R.id.handduty_date_text);
        is_print_goods_cb = (CheckBox) findViewById(R.id.is_print_goods_cb);
        last_ticket = (TextView) findViewById(R.id.last_ticket);

        canle_btn = (Button) findViewById(R.id.canle_btn);
        replace_print_btn = (Button) findViewById(R.id.replace_print_btn);
        handduty_btn = (Button) findViewById(R.id.handduty_btn);

        // 设置监听

        handduty_back_rl.setOnClickListener(this);
        canle_btn.setOnClickListener(this);
        replace_print_btn.setOnClickListener(this);
        handduty_btn.setOnClickListener(this);
        last_ticket.setOnClickListener(this);

        entry_handduty_monty_edit.addTextChangedListener(new mTextWatcher());

        // Defaults to true, so on a device with no stored value the screen opens in first-shift
        // mode.
        isFirstIntoCash = EZ_MPOS_Application.sp.getBoolean("isFirstIntoCash", true);

        promptDialog = new PromptDialog(this, 2);

        // The key must be present in MainActivity.sysConMap, because equals is called directly on
        // the value it returns.
        if (MainActivity.sysConMap.get("IS_PRINT_JB_TICKET").equals("1")) {
            is_print_goods_cb.setChecked(true);
        } else {
            is_print_goods_cb.setChecked(false);
        }

        is_print_goods_cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // The preference is read again on every tick, so a value stored
                            // elsewhere takes effect at once. Unticking never shows the prompt.
                            String is_show_jb_ticket_dialog = EZ_MPOS_Application.sp.getString("is_show_jb_ticket_dialog", "0");
                            if (is_show_jb_ticket_dialog.equals("0")) {
                                promptDialog.show();
                            }
                        }

                    }
                });

        // First entry hides every print control and the previous-ticket link, since there are no
        // shift figures yet to print or step back through.
        if (isFirstIntoCash) {
            // 第一次进入当班,不显示打印按钮
            last_ticket.setVisibility(View.GONE);
            is_print_goods_cb.setVisibility(View.GONE);
            replace_print_btn.setVisibility(View.GONE);
            title_text.setText("当班");
            entry_handduty_monty_edit.setText("0.0");
            handduty_btn.setText(getResources().getString(R.string.handdutypromptbtn1));// 显示当班按钮
            // Loads the shift number and cashier for the new shift. No sales statistics are
            // fetched in this mode.
            setEntrytudy();
        } else {
            last_ticket.setVisibility(View.VISIBLE);
            is_print_goods_cb.setVisibility(View.VISIBLE);
            title_text.setText("当班详情");
            // In review mode the amount comes from the server, so the field is made read-only
            // before setjiaoban fills it.
            entry_handduty_monty_edit.setFocusable(false);
            handduty_btn.setText(getResources().getString(R.string.handdutypromptbtn2));
            // false loads the current shift; no sh_no parameter is sent.
            setjiaoban(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handduty_back_rl:
                finish();
                break;

            // sh_no is set only by a successful setjiaoban. If it is empty, nothing happens. It
            // must be an integer string, since it is parsed with parseInt. A value of 0 only shows
            // a toast. Otherwise the number loaded last is sent, and the reply's shNo replaces it
            // for the next press.
            case R.id.last_ticket://上一张交班小票
                if (!TextUtils.isEmpty(sh_no)) {
                    int shno = Integer.parseInt(sh_no);
                    if (shno == 0) {
                        ToastUtils.showTextToast("这已经是第一张小票");
                    }else{
                        setjiaoban(true);
                    }
                }
                break;
            case R.id.canle_btn:
                finish();
                break;
            case R.id.replace_print_btn:// 补印按钮
                rePrint();
                break;
            // An amount that fails isNumeric is cleared and the dialog is not opened. The text
            // watcher only warns.
            case R.id.handduty_btn:
                String handHutyMoney = entry_handduty_monty_edit.getText()
                        .toString();
                boolean numeric = PatternManager.isNumeric(handHutyMoney);
                if (!numeric) {
                    ToastUtils.showTextToast("请输入正确金额");
                    // 置空
                    entry_handduty_monty_edit.setText("");
                    return;
                }
                // The machine id is set in both branches, before details reaches the dialog.
                details.setHandduty_machineId(LoginActivity.machine);
                if (isFirstIntoCash) {
                    // 第一次当班
                    hDialog = new HanddutyDialog(this, 2);
                    hDialog.setOnDismissListener(new mOnDismissListener());
                    hDialog.show();
                    if (is_print_goods_cb.isChecked()) {
                        hDialog.setPrint(true);
                    } else {
                        hDialog.setPrint(false);
                    }
                    //将钱传给详情
                    String online_money = entry_handduty_monty_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(online_money)) {
                        details.setOnline_money(0.0);
                    } else {
                        details.setOnline_money(Double.parseDouble(online_money));//上班填写的金额
                    }
                    hDialog.setDetails(details);

                    break;
                }else{
                    // Review or close mode. The dialog gets the details loaded by setjiaoban,
                    // including whichever earlier shift last_ticket may have stepped to.
                    hDialog = new HanddutyDialog(this, 1);
                    hDialog.show();
                    hDialog.setDetails(details);
                    hDialog.setOnDismissListener(new mOnDismissListener());
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 给班次进班填值
     */
    public void setEntrytudy() {
        // Replaces details entirely with the object from getShouyin, dropping any earlier values.
        // Only three views are updated here.
        LoginApi api = new LoginApi();

        details = api
                .getShouyin(LoginActivity.userid, LoginActivity.machine);
        handduty_dateId_text.setText(details.getHandduty_dateId());
        handduty_cashier_text.setText(LoginApi.getLoginUser().getUser_name());
        handduty_machineId_text.setText(LoginActivity.machine);
    }

    /**
     * 统计数据 得到交班信息 并赋值
     */
    public void setjiaoban(boolean isLast) {
        // 赋值
        BaseApi api = new BaseApi();
        // When isLast is true, the request carries details.getShno(), the same value as sh_no. A
        // negative iCode skips every assignment below, but the views are still refreshed from
        // whatever details already held.
        Uoi uoi = api.getUoi("statisticData");
        if (isLast) {
            api.set(uoi, "sh_no",
                    details.getShno());
        }
        Uoo uoo = api.getUoo(uoi);
        if (uoo.iCode >= 0) {
            try {
                String sDutyMoney = uoo.getString("sDutyMoney");
                // A blank sDutyMoney becomes "0.0" so that Double.valueOf below gets a parseable
                // string.
                if (TextUtils.isEmpty(sDutyMoney)) {
                    sDutyMoney = "0.0";
                }
                details.setShno(uoo.getString("shNo"));
                sh_no = uoo.getString("shNo");
                details.setVipzero(Double.parseDouble(uoo.getString("iZero")));
                details.setBankCard(uoo.getString("iBank"));//银行卡
                details.setHandduty_start(uoo.getString("sDutyTime"));//上班时间
                details.setHandduty_stop(uoo.getString("sTurnTime"));
                details.setOnline_money(Double.valueOf(sDutyMoney));//上班填写的金额
                details.setActual_sales(Double.valueOf(uoo
                        .getString("shouldPay")));
                // Only JException is caught. A numeric field that does not parse throws
                // NumberFormatException out of this method and stops the refresh.
                details.setConsumption_sum(Integer.valueOf(uoo.getString("iSaleNum")));
                details.setKash_ticket(uoo.getString("dCashPaper"));
                details.setFind_money(Double.valueOf(uoo.getString("dChangeMoney")));
                details.setCash_residue(Double.valueOf(uoo.getString("dCashMoney")));
                details.setDturnmoney(Double.valueOf(uoo.getString("dTurnMoney")));
                details.setUserid(LoginApi.getLoginUser().getUser_id());
                // The duration is recomputed only when CashierActivity.date already holds text and
                // the reply has a turn time. If CalculateTimeGap throws, the old value stays.
                // Either way over_long copies CashierActivity.date.
                if (!TextUtils.isEmpty(CashierActivity.date)
                        && !TextUtils.isEmpty(uoo.getString("sTurnTime"))) {
                    try {
                        CashierActivity.date = StringUtil.CalculateTimeGap(
                                uoo.getString("sDutyTime"),
                                uoo.getString("sTurnTime"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                details.setOver_long(CashierActivity.date);
                details.setHandduty_dateId(uoo.getString("sSchedule"));
                details.setHandduty_machineId(uoo.getString("sPadId"));
                // This value from the IZERO key overwrites the vipzero stored from iZero above, so
                // it is the one shown.
                details.setVipzero(Double.valueOf(uoo.getString("IZERO")));
                details.setCreditMoney(Double.valueOf(uoo.getString("dCreditMoney")));//记账
                details.setGiftMoney(Double.valueOf(uoo.getString("sPresentationMoney")));//赠送

            } catch (JException e) {
                e.printStackTrace();
            }
        }
        // This runs whether or not the request succeeded, so a failed call redisplays the previous
        // details.
        handduty_dateId_text.setText(details.getHandduty_dateId()); // 当班顺序号
        handduty_cashier_text.setText(LoginApi.getLoginUser().getUser_name());// 销售员
        handduty_machineId_text.setText(details.getHandduty_machineId());// 机号
        entry_handduty_monty_edit.setText(String.valueOf(details
                .getOnline_money()));// 上班金额
        reportsum_text.setText(String.valueOf(details.getConsumption_sum()));// 消费笔数
        UnionpayCard_text.setText(String.valueOf(details.getBankCard()));// 刷卡金额
        // The yuan sign is joined before String.valueOf. For example, 125.5 shows as "￥125.5".
        business_acconut_text
                .setText(String.valueOf("￥" + details.getActual_sales()));// 营业总额
        handduty_monty_text.setText(String.valueOf(details.getDturnmoney()));// 上缴金额
        wipz_zero_text.setText(String.valueOf(details.getVipzero()));
        money_coupon_text.setText(details.getKash_ticket());// 现金券
        handduty_start_text.setText(String.valueOf(details.getHandduty_start()));// 上班时间
        handduty_stop_text.setText(String.valueOf(details.getHandduty_stop()));// 交班时间
        ready_money_text
                .setText(String.valueOf(details.getCash_residue()));// 现金余额
        handduty_date_text.setText(details.getOver_long());// 持班时长
        find_money_text.setText(String.valueOf(details.getFind_money()));// 找零金额
        largess_money_text.setText(String.valueOf(details.getGiftMoney()));//赠送

    }

    //补印
    private void rePrint() {
        // Printing runs off the UI thread. onAfterUIRun then reports on the UI thread.
        ThreadTask.start(new OnThreadTask() {
            String result = "";

            @Override
            public void beforeThreadRun() {
            }

            @Override
            public void onThreadRun() {
                try {
                    // The checkbox state is read when the task runs, not when the button was
                    // pressed.
                    String printeGoodsInfo = "0";
                    if (is_print_goods_cb.isChecked()) {
                        printeGoodsInfo = "1";
                    }
                    // The shift number sent is the one in details, so after stepping with
                    // last_ticket this reprints the earlier shift.
                    result = CardsPrint.printCashScheculeCard(
                            LoginActivity.userid, "", details.getShno(),
                            printeGoodsInfo);
                } catch (JException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfterUIRun() {
                // Any result other than "success", including the empty string left when an
                // exception is caught, appears as a toast.
                if (!result.equals("success")) {
                    ToastUtils.showTextToast(result);
                }
            }
        });
    }

    /**
     * Acts only on the code the dialog recorded; -1 means no action.
     */
    private class mOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            int code = hDialog.getOperateCode();
            if (code != -1) {
                // Resetting the code to -1 first means a second dismiss of the same dialog does
                // nothing.
                hDialog.setOperateCode(-1);
                Intent intent;
                switch (code) {
                    // Starting a shift opens CashierActivity and closes this screen, so back
                    // navigation does not return here.
                    case 22:
                        // 上班
                        intent = new Intent(HandDutyActivity.this,
                                CashierActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // Ending a shift empties the shared shopping cart. It closes this screen and
                    // also any open CashierActivity through AppManager.
                    case 6:
                        // 下班
                        EZ_MPOS_Application.shoppingCartGoods.clear();
                        finish();
                        AppManager
                                .getAppManager()
                                .finishActivity(
                                        CashierActivity.class);

                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Warns on every non-empty edit that fails isNumeric but leaves the text as typed. Clearing
     * happens only when the main button is pressed.
     */
    private class mTextWatcher implements TextWatcher {
        private String real_money_txt;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set in code also passes through here, such as the "0.0" default or the server
            // amount, so those values are checked too.
            if (!TextUtils.isEmpty(s)) {
                real_money_txt = entry_handduty_monty_edit.getText()
                        .toString().trim();
                boolean numeric = PatternManager
                        .isNumeric(real_money_txt);
                if (!numeric) {
                    ToastUtils.showTextToast("请输入正确金额");
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's list, undoing the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
