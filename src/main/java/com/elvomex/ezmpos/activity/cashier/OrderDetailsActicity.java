/*
 * Shows one cashier order, found by the "order_id" intent extra, with its header, its goods lines
 * and buttons for whole-order return, a retreat dialog and reprinting the receipt. onStart looks
 * the order up again each time the screen becomes visible, and onResume fills the views and the
 * list adapter from it, or closes the screen when no order was found. The return and retreat
 * buttons first open LargessDialog for authorization, and its dismiss listener sets isAuthorize
 * when the dialog's result is "return". After that, the same buttons carry out the operation. The
 * order is kept in a static field shared by every instance of this activity.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.cashier.OrderDetailsListAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.elvomex.ezmpos.view.dialog.OrderDialog;
import com.elvomex.ezmpos.view.dialog.OrderRetreatDialog;

import java.util.ArrayList;

/**
 * 订单详情页面
 * 
 * @ClassName: OrderDetailsActicity
 */
public class OrderDetailsActicity extends ActivityBase implements View.OnClickListener {
	private RelativeLayout order_back_rl; // 返回
	private TextView order_number_txt; // 订单号
	private TextView order_time_txt; // 订单时间
	private TextView order_cashier_txt; // 收银员
	private TextView amount_text; // 总金额
	private TextView order_memo_txt; // 订单备注
	private TextView table_text;
	private TextView table_no_text;
	private Button return_order_btn; // 整单退货
	private Button retreat_order_btn; // 整单销货
	private Button reprint_btn; // 重打小票
	private ListView order_details_listview; // 订单明细
	private OrderDetailsListAdapter adapter; // 订单明细适配器
	private String order_id; // 订单编号
	private ArrayList<Goods> goodsList; // 订单商品明细
	/**
	 * Replaced on every onStart, and null when the lookup returns no rows.
	 */
	public static Order order; // 订单对象
	private OrderApi orderApi;
	private OrderRetreatDialog retreaDialog;
	/**
	 * Back handling acts only on "check" or "record"; with any other value the back button and
	 * back key leave the screen open.
	 */
	private String flag = ""; //check、record
	private LargessDialog largessDialog;
	/**
	 * Starts false and is set only by mOnDismissListener; nothing here clears it, so one
	 * authorization lasts for this activity instance.
	 */
	private boolean isAuthorize = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);
		orderApi = new OrderApi();
		AppManager.getAppManager().addActivity(this);
		largessDialog = new LargessDialog(this);
		// Attached once here so every later show of the shared dialog reports back through the
		// same listener.
		largessDialog.setOnDismissListener(new mOnDismissListener());
		order_back_rl = (RelativeLayout) findViewById(R.id.order_back_rl); // 返回
		order_number_txt = (TextView) findViewById(R.id.order_number_txt); // 订单号
		order_time_txt = (TextView) findViewById(R.id.order_time_txt); // 订单时间
		order_cashier_txt = (TextView) findViewById(R.id.order_cashier_txt); // 收银员
		amount_text = (TextView) findViewById(R.id.amount_text); // 总金额
		order_memo_txt = (TextView) findViewById(R.id.order_memo_txt); // 订单备注
		table_text = (TextView) findViewById(R.id.table_text);
		table_no_text = (TextView) findViewById(R.id.table_no_text);

		return_order_btn = (Button) findViewById(R.id.return_order_btn); // 整单退货
		retreat_order_btn = (Button) findViewById(R.id.retreat_order_btn); // 整单销货
		reprint_btn = (Button) findViewById(R.id.reprint_btn); // 重打小票

		order_back_rl.setOnClickListener(this);
		return_order_btn.setOnClickListener(this);
		retreat_order_btn.setOnClickListener(this);
		reprint_btn.setOnClickListener(this);

		// 订单明细
		order_details_listview = (ListView) findViewById(R.id.order_details_listview); // 订单明细
		adapter = new OrderDetailsListAdapter(this);
		order_details_listview.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before every onResume, so order and order_id are ready by the time onResume
		// fills the views.
		order_id = getIntent().getStringExtra("order_id"); // 订单编号
		flag = getIntent().getStringExtra("flag");
		ArrayList<Order> list = orderApi.getOrderListFromTradeSearch(order_id); // 根据订单编号获取订单信息
		// Cleared first so that a failed lookup does not leave the previous order on screen.
		order = null;
		if (list != null && list.size() > 0) {
			order = list.get(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing order closes the screen before any view reads from it.
		if (order == null) {
			finish();
			return;
		}
		order_number_txt.setText(order.getOrder_id()); // 订单id
		order_time_txt.setText(StringUtil.getFormatDateToMinute(order.getOrder_time())); // 订单时间
		order_cashier_txt.setText(LoginActivity.userid); // 收银员
		// Goods are reloaded on each resume and attached to the order, so the return and reprint
		// actions work on the current lines.
		goodsList = orderApi.getOrderGoods(order_id);
		order.setOrder_goodList(goodsList);
		amount_text.setText(order.getOrder_real_account() + ""); // 订单金额
		order_memo_txt.setText(order.getMemo()); // 订单备注
		// 表号
		if (MainActivity.sysConMap.get("SOFT_VER").equals("餐饮版")
				|| MainActivity.sysConMap.get("SOFT_VER").equals("奶茶版")) {
			table_text.setVisibility(View.VISIBLE);
			table_no_text.setVisibility(View.VISIBLE);
			table_no_text.setText(order.getTableNo());
		} else {
			table_text.setVisibility(View.GONE);
			table_no_text.setVisibility(View.GONE);
		}

		adapter.setList(goodsList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back_rl:
			if (flag.equals("check")) {
				finish();
			} else if (flag.equals("record")) {
				// Setting CashierRecordActivity.backType to 1 is the only difference from the
				// "check" path.
				CashierRecordActivity.backType = 1 ;
				finish();
			}
			break;
		case R.id.retreat_order_btn: // 整单销货
			// Without authorization, the button opens LargessDialog instead; operate type 2 is
			// used for both retreat and return.
			if (isAuthorize) {
				retreaDialog = new OrderRetreatDialog(this);
				retreaDialog.show();
				retreaDialog.initData(order_id, order.getOrder_real_account()
						+ "", goodsList);
			}else{
				largessDialog.setOperateType(2);
				largessDialog.show();
				// initView is called after show, and the retreat and return paths keep this order.
				largessDialog.initView();
			}
			break;
		case R.id.reprint_btn: // 重打小票
			// Reprinting happens only when IS_PRINT_CASH_TICKET is "1"; otherwise the button does
			// nothing.
			if (MainActivity.sysConMap.get("IS_PRINT_CASH_TICKET").equals("1")) { //是否打印小票
				OrderDialog.TITLE = "";
				// The table number and memo are copied into CheckOutActivity's static fields ahead
				// of the print call.
				CheckOutActivity.tableNo = order.getTableNo();
				CheckOutActivity.memo = order.getMemo();
				CheckOutActivity.printTotalKill(this, order_id, false, true, false, "4");
			}
			break;
		case R.id.return_order_btn: // 整单退货
			if (isAuthorize) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定要整单退货吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Marks the whole order as returned: each line's return quantity
								// is set to its ordered quantity, so lines of 2, 1 and 5 become
								// returns of 2, 1 and 5.
								for (int i = 0; i < goodsList.size(); i++) {
									goodsList
											.get(i)
											.setRetutn_goods_num(
													goodsList
															.get(i)
															.getOrder_goods_num());
								}
								order.setOrder_goodList(goodsList);
								// The refund total is the order's real amount, and the return
								// count is the number of lines (3 in the example above), not the
								// sum of quantities.
								order.setOrder_back_total_money(order
										.getOrder_real_account());
								order.setOrder_goods_return_num(goodsList
										.size());
								String result = orderApi.returnGoods(order,
										order.getMember_id());
								// On "success" this screen and the record list are closed and a
								// fresh record list is started; any other result string is shown
								// as the error toast.
								if (result.equals("success")) {
									ToastUtils.showTextToast("退货成功");
									AppManager.getAppManager().finishActivity(
											OrderDetailsActicity.class);
									AppManager.getAppManager().finishActivity(
											CashierRecordActivity.class);
									Intent intent = new Intent(
											OrderDetailsActicity.this,
											CashierRecordActivity.class);
									startActivity(intent);
								} else {
									ToastUtils.showTextToast(result);
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}else{
				largessDialog.setOperateType(2);
				largessDialog.show();
				largessDialog.initView();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 物理键操作
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hides the soft keyboard on every key release unless its state is already set to visible.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// A repeat count of 0 makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (flag.equals("check")) {
				finish();
			} else if (flag.equals("record")) {
				CashierRecordActivity.backType = 1;
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from AppManager, pairing with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(OrderDetailsActicity.this);
	}
	private final class mOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The dialog's result object is cast to String; only "return" grants authorization,
			// and any other result leaves isAuthorize unchanged.
			if(((String) largessDialog.getResultObj()).equals("return")){
				isAuthorize = true;
				ToastUtils.showTextToast("授权成功,只能退货一次,请谨慎操作");
			}
		}
	}
}
