/*
 * Shows an order's goods for a return, lets the adapter collect return quantities and refund
 * totals, and submits the return. The constructor sizes the window before onCreate, which binds
 * the views and hands the two refund text views to the adapter so it can update them. initData
 * must be called after onCreate, since it writes to views found there. Confirm reads the shared
 * OrderDetailsActicity.order, keeps goods with a valid return quantity, replaces the order's goods
 * list with them, sets the refund total from the refund text and calls returnGoods. On success it
 * closes the order detail and record screens and opens the record screen again.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierRecordActivity;
import com.elvomex.ezmpos.activity.cashier.OrderDetailsActicity;
import com.elvomex.ezmpos.adapter.cashier.OrderRetreatAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.ArrayList;

/**
 * @Description 点击退货按钮显示
 * 退货清单
 *
 */
public class OrderRetreatDialog extends BaseDialog implements
        View.OnClickListener {
    private ArrayList<Goods> glist, returnGoodsList;
    private ListView order_list;
    private OrderRetreatAdapter adapter;
    private TextView order_number_text, order_money_text, refund_amount_text,
            refund_money_text;
    private Button orderdetails_canle_btn, orderdetails_confirm_btn;
    /**
     * Base size in density-independent units; setSizeParam multiplies it by the screen density.
     */
    private static int default_width = 310;
    private static int default_height = 400;
    private Context context;
    private OrderApi orderApi;

    public OrderRetreatDialog(Context context) {
        super(context);
        this.context = context;
        // The exact resolutions 1080×1920 and 720×1280 get 30 more width and 60 more height,
        // giving 340×460; every other screen uses 310×400.
        if (EZ_MPOS_Application.SCREEN_HEIGHT == 1920 && EZ_MPOS_Application.SCREEN_WIDTH == 1080) {
            // setSizeParam also sets the content view, which is why onCreate can find views
            // without calling setContentView.
            this.setSizeParam(R.layout.retreat_order_layout, default_width + 30, default_height + 60);// 设置大小
        } else if (EZ_MPOS_Application.SCREEN_HEIGHT == 1280 && EZ_MPOS_Application.SCREEN_WIDTH == 720) {
            this.setSizeParam(R.layout.retreat_order_layout, default_width + 30, default_height + 60);// 设置大小
        } else {
            this.setSizeParam(R.layout.retreat_order_layout, default_width, default_height);// 设置大小
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_number_text = (TextView) findViewById(R.id.order_number_text);
        order_money_text = (TextView) findViewById(R.id.order_money_text);
        order_list = (ListView) findViewById(R.id.order_list);
        orderdetails_canle_btn = (Button) findViewById(R.id.orderdetails_canle_btn);
        orderdetails_confirm_btn = (Button) findViewById(R.id.orderdetails_confirm_btn);
        refund_amount_text = (TextView) findViewById(R.id.refund_amount_text);
        refund_money_text = (TextView) findViewById(R.id.refund_money_text);
        // The adapter gets the refund count and money views to update; the confirm handler later
        // parses refund_money_text as the refund total.
        adapter = new OrderRetreatAdapter(context, refund_amount_text,
                refund_money_text);// 加载adapter
        order_list.setAdapter(adapter);
        orderdetails_canle_btn.setOnClickListener(this);
        orderdetails_confirm_btn.setOnClickListener(this);
        order_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Moves focus onto the list itself whenever the scroll state changes.
                view.requestFocus();
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param order_no           单号
     * @param order_tatol_money  原总额
     * @param goodsList          订单商品信息
     */
    public void initData(String order_no, String order_tatol_money,
                         ArrayList<Goods> goodsList) {
        order_number_text.setText(order_no);
        order_money_text.setText(order_tatol_money);
        // Keeps the caller's list reference, and the adapter is given the same list.
        glist = goodsList;
        adapter.setGoodsList(glist);
        adapter.notifyDataSetChanged();
    }

    /**
     * 重写设置dialog板块大小
     */
    @Override
    protected void setSizeParam(int layout, int width, int height) {
        Window win = this.getWindow();
        win.setContentView(layout);
        WindowManager.LayoutParams lp = win.getAttributes();
        float mDensity = getDensity();
        // Scales the size by density; at density 2.0 the default 310×400 becomes 620×800 pixels.
        lp.width = (int) (width * mDensity);
        lp.height = (int) (height * mDensity);
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }

    @Override
    public void clearData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderdetails_canle_btn:// 放弃
                dismiss();
                break;
            case R.id.orderdetails_confirm_btn:
                returnGoodsList = new ArrayList<Goods>();
                for (Goods goods : OrderDetailsActicity.order
                        .getOrder_goodList()) {
                    // A goods line counts only when its return quantity is above zero and not
                    // above the ordered quantity; other lines are left out without a message.
                    if (goods.getRetutn_goods_num() > 0) {
                        if (goods.getRetutn_goods_num() <= goods
                                .getOrder_goods_num()) {
                            returnGoodsList.add(goods);
                        }
                    }
                }
                if (returnGoodsList.size() > 0) {
                    // Overwrites the shared order's goods list, so after this the order holds only
                    // the returned lines.
                    OrderDetailsActicity.order
                            .setOrder_goodList(returnGoodsList);
                    OrderDetailsActicity.order
                            .setOrder_back_total_money(Double
                                    .valueOf(refund_money_text.getText()
                                            .toString().trim()));
                    OrderDetailsActicity.order
                            .setOrder_goods_return_num(returnGoodsList.size());
                    // The API object is created on the first confirm and reused afterwards.
                    if (orderApi == null) {
                        orderApi = new OrderApi();
                    }
                    String result = orderApi.returnGoods(
                            OrderDetailsActicity.order,
                            OrderDetailsActicity.order.getMember_id());
                    // Only the exact string "success" counts as success; any other result is shown
                    // as toast text.
                    if (result.equals("success")) {
                        ToastUtils.showTextToast("退货成功");
                        AppManager.getAppManager().finishActivity(
                                OrderDetailsActicity.class);
                        AppManager.getAppManager().finishActivity(
                                CashierRecordActivity.class);
                        Intent intent = new Intent(context,
                                CashierRecordActivity.class);
                        context.startActivity(intent);
                        dismiss();
                    } else {
                        ToastUtils.showTextToast(result);

                    }
                    dismiss();
                } else {
                    // Reached when no line has a valid return quantity.
                    ToastUtils.showTextToast("退货数量不能为0");

                }

                break;
        }
    }

}
