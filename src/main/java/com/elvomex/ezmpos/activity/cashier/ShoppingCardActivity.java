/*
 * Shows the shared cart list EZ_MPOS_Application.shoppingCartGoods with its total, and lets the
 * user clear it, hang it as an order, or settle it through the checkout screen or an order dialog.
 * State is shared through statics: CashierActivity.mOrder and CashierActivity.prompt are changed
 * here, and MainActivity.sysConMap supplies the PAY_METHOD and SOFT_VER settings. Row actions go
 * through MyPopOnClickListener to the revise-price, largess or attribute dialogs. The attribute
 * path is asynchronous: a service request is sent, callbackByExchange receives the reply and opens
 * GoodsAttrSelectDialog, and that dialog's dismissal comes back to onDismiss. Each dismiss
 * listener reads its dialog's result object to decide whether to refresh rows or empty the cart
 * and finish.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.cashier.ShoppingCartAdapter;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.VersionInfo;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.GoodsAttrSelectDialog;
import com.elvomex.ezmpos.view.dialog.HangOrderDialog;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.elvomex.ezmpos.view.dialog.OrderDialog;
import com.elvomex.ezmpos.view.dialog.RevisePriceDialog;

/**
 * 购物车列表 Class
 */
public class ShoppingCardActivity extends ActivityBase implements View.OnClickListener, DialogInterface.OnDismissListener {
	private RelativeLayout shopping_title_rl;//titlebar
	private RelativeLayout guadan_rl;
	private Button guandan_btn;
	private Button settle_accounts_btn;//结算按钮
	private Button goods_delete_btn; 
	private TextView common_title_text;
	private TextView amount_text;
	private ListView shopping_cart_listview;//购物车显示列表
	private ShoppingCartAdapter shoppingCartAdapter; 
	/**
	 * Dismissed after every click that MyPopOnClickListener handles, so it must be assigned before
	 * any such click arrives.
	 */
	public PopupWindow mPopupWindow;
	/**
	 * Cart line chosen for an attribute lookup; set before the service request and read when
	 * callbackByExchange opens the attribute dialog.
	 */
	private Goods goods;
	/**
	 * Stays null until the first attribute reply and is rebuilt on each one, which is why
	 * onDismiss checks it for null.
	 */
	private GoodsAttrSelectDialog goodsAttrSelectDialog;
	private RevisePriceDialog revisePriceDialog;
	private LargessDialog largessDialog;
	private HangOrderDialog hangOrderDialog;
	private OrderDialog orderDialog;
	private VersionApi verApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_layout);
		AppManager.getAppManager().addActivity(this);
		verApi = new VersionApi();
		revisePriceDialog = new RevisePriceDialog(this);
		largessDialog = new LargessDialog(this);
		hangOrderDialog = new HangOrderDialog(this);
		orderDialog = new OrderDialog(this);
		// Revise-price and largess share one refresh-only listener, hang-order gets the
		// cart-clearing listener, and the order dialog reports to this activity's own onDismiss.
		revisePriceDialog.setOnDismissListener(new mOnDismissListener());
		largessDialog.setOnDismissListener(new mOnDismissListener());
		hangOrderDialog.setOnDismissListener(new mDismissListener());
		orderDialog.setOnDismissListener(this);
		shopping_title_rl = (RelativeLayout)findViewById(R.id.shopping_title_rl);
		guadan_rl = (RelativeLayout) findViewById(R.id.guadan_rl);
		guandan_btn = (Button) findViewById(R.id.guandan_btn);
		settle_accounts_btn = (Button)findViewById(R.id.settle_accounts_btn);
		goods_delete_btn = (Button)findViewById(R.id.goods_delete_btn);
		common_title_text = (TextView)findViewById(R.id.common_title_text);
		common_title_text.setText("购物车");
		amount_text = (TextView)findViewById(R.id.amount_text);
		shopping_cart_listview = (ListView)findViewById(R.id.shopping_cart_listview);
		// The total comes from the shared cart list and is formatted to two decimals.
		String sum_money = CalcUtils.reserved2Decimal(EZ_MPOS_Application.getAmount(EZ_MPOS_Application.shoppingCartGoods));
		amount_text.setText(sum_money);
		// The adapter also gets the total view and a DismissListener, which refreshes rows for any
		// BaseDialog that reports "refresh".
		shoppingCartAdapter = new ShoppingCartAdapter(this, EZ_MPOS_Application.shoppingCartGoods, amount_text,new DismissListener());
		shopping_cart_listview.setAdapter(shoppingCartAdapter);
		shopping_title_rl.setOnClickListener(this);
		guadan_rl.setOnClickListener(this);
		guandan_btn.setOnClickListener(this);
		settle_accounts_btn.setOnClickListener(this);
		goods_delete_btn.setOnClickListener(this);
		shopping_cart_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state change moves focus to the list.
				view.requestFocus();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// sysConMap must hold PAY_METHOD; the same "1" test in onClick picks checkout over the
		// order dialog, so the label matches the action taken.
		if(MainActivity.sysConMap.get("PAY_METHOD").equals("1")){
			settle_accounts_btn.setText("去结算");
		}else{
			settle_accounts_btn.setText("下单");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_title_rl:
			// Leaving through the title bar blanks the current order id, the same as the back key
			// does.
			if(CashierActivity.mOrder!=null){
				CashierActivity.mOrder.setOrder_id("");
			}
			finish();
			break;
		case R.id.guandan_btn:
			// Hanging an order is offered only when SOFT_VER equals one of the two listed
			// editions; otherwise the button does nothing.
			if(MainActivity.sysConMap.get("SOFT_VER").equals("餐饮版") || MainActivity.sysConMap.get("SOFT_VER").equals("奶茶版")){
				hangOrderDialog.show();
			}
			break;
		case R.id.goods_delete_btn:
			if(EZ_MPOS_Application.shoppingCartGoods.size() > 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定要清空购物车吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Counts are zeroed on the Goods objects themselves before the list is
						// emptied; the same reset-then-clear appears after a placed or hung order.
						for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
							EZ_MPOS_Application.shoppingCartGoods.get(i).setGoods_num(0);
						}
						EZ_MPOS_Application.shoppingCartGoods.clear();
						shoppingCartAdapter.notifyDataSetChanged();
						// The emptied total is shown as "0", not in the two-decimal form used in
						// onCreate.
						amount_text.setText("0");
						ToastUtils.showTextToast("购物车清空成功");
						CashierActivity.mOrder.setOrder_id("");
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				builder.show();
			}else{
				ToastUtils.showTextToast("购物车已清空,请重新选择商品");
			}
			break;
		case R.id.settle_accounts_btn:
			if(EZ_MPOS_Application.shoppingCartGoods.size() > 0){
				// Any line with quantity 0 blocks settlement; with three lines where the second is
				// 0, the toast shows and nothing opens.
				for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
					if(EZ_MPOS_Application.shoppingCartGoods.get(i).getGoods_num() == 0){
						ToastUtils.showTextToast("每种商品至少购买一件");
						return;
					}
				}
				// A stored application-level order id is carried onto the current order; without
				// one, the order state is blanked instead.
				if(EZ_MPOS_Application.order_id != null){
					CashierActivity.mOrder.setOrder_id(EZ_MPOS_Application.order_id);
				}else{
					CashierActivity.mOrder.setOrder_state("");
				}
				if(MainActivity.sysConMap.get("PAY_METHOD").equals("1")){
					Intent intent = new Intent(this, CheckOutActivity.class);
					startActivity(intent);
				}else{
					// The order dialog works on the current order, and its "success" result is
					// handled in onDismiss.
					orderDialog.setOrder(CashierActivity.mOrder);
					orderDialog.show();
				}
			}else{
				ToastUtils.showTextToast("您的购物车中没有任何商品");
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts (repeat count 0); the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(CashierActivity.mOrder!=null){
				CashierActivity.mOrder.setOrder_id("");
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {		
		// This listener serves both the order dialog and the attribute dialog, so it reads both
		// result objects, and attribute flags take precedence.
		String flag = null;
		if(goodsAttrSelectDialog != null){
			flag = (String) goodsAttrSelectDialog.getResultObj();
		}
		String result = (String) orderDialog.getResultObj();
		
		if(flag!=null && flag.equals("refresh")){
			shoppingCartAdapter.notifyDataSetChanged();
			// Results are reset to null once handled, so a later dismissal does not repeat the
			// action.
			goodsAttrSelectDialog.setResultObj(null);
		}else if(flag!=null && flag.equals("close")){
			goodsAttrSelectDialog.setResultObj(null);
		}else if(result != null && result.equals("success")){
			orderDialog.setResultObj(null);
			for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
				EZ_MPOS_Application.shoppingCartGoods.get(i).setGoods_num(0);
			}
			EZ_MPOS_Application.shoppingCartGoods.clear();
			shoppingCartAdapter.notifyDataSetChanged();
			amount_text.setText("0");
			CashierActivity.mOrder.setOrder_id("");
			CashierActivity.mOrder.setTableNo("");
			CashierActivity.prompt = 2;
			finish();
		}
	}
	
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// Only replies to the "getGoodsPropertyPrice" request are handled.
		if (uoi.sService.equals("getGoodsPropertyPrice")) {
			try {
				DataSet goodsPropertys = (DataSet) uoo.get("goods_propertys");
				DataSet goodsExistData = (DataSet) uoo.get("goods_propery_prices");
				VersionInfo verInfo = verApi.queryForType(MainActivity.sysConMap.get("SOFT_VER"));
				// The dialog is skipped only when no property prices came back and the version's
				// goods attributes are empty; in every other case, including a JException, the
				// dialog opens for goods.
				if(goodsExistData == null || goodsExistData.size() == 0){
					if(TextUtils.isEmpty(verInfo.getGoodsAttr())){
						ToastUtils.showTextToast("没有可选属性");
						return;
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
			goodsAttrSelectDialog = new GoodsAttrSelectDialog(ShoppingCardActivity.this);
			goodsAttrSelectDialog.setOnDismissListener(this);
			goodsAttrSelectDialog.setGoods(goods);
			goodsAttrSelectDialog.show();
		} 
	}
	
	private final class mOnDismissListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The revise-price result wins, and the largess result is read only when revise-price
			// returned null.
			String flag = (String)revisePriceDialog.getResultObj();
			if(flag == null){
				flag = (String)largessDialog.getResultObj();
			}
			if(flag != null && flag.equals("refresh")){
				shoppingCartAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class mDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			String result = (String)hangOrderDialog.getResultObj();
			// Only "success" acts; a null or empty result leaves the cart as it is.
			if(!TextUtils.isEmpty(result) && result.equals("success")){
				for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
					EZ_MPOS_Application.shoppingCartGoods.get(i).setGoods_num(0);
				}
				EZ_MPOS_Application.shoppingCartGoods.clear();
				shoppingCartAdapter.notifyDataSetChanged();
				// Unlike the order path, which blanks fields, this drops the current order
				// entirely.
				CashierActivity.mOrder = null;
				amount_text.setText("0");
				ToastUtils.showTextToast("挂单成功");
				CashierActivity.prompt = 1;
				finish();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry registered with AppManager in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * position indexes the shared cart list as it is at the time of the click.
	 */
	public final class MyPopOnClickListener implements View.OnClickListener{
		private int position;
		public MyPopOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_attribute_btn:
				try {
					// Recorded for callbackByExchange, which opens the attribute dialog once the
					// reply arrives.
					goods = EZ_MPOS_Application.shoppingCartGoods.get(position);
					Uoi uoi = new Uoi("getGoodsPropertyPrice");
					uoi.set("goods_no", goods.getGoods_id());
					uoi.set("soft_ver", MainActivity.sysConMap.get("SOFT_VER"));
					ServicesBase.connectService(ShoppingCardActivity.this, uoi, false);
				} catch (JException e) {
					e.printStackTrace();
				}
				break;
			case R.id.revise_price_btn:
				revisePriceDialog.show();
				// The dialog is shown first and then given its goods.
				revisePriceDialog.setGoods(EZ_MPOS_Application.shoppingCartGoods.get(position));
				break;
			case R.id.largess_btn:
				// The steps run in this order: operate type 1, show, initView, then the goods.
				largessDialog.setOperateType(1);
				largessDialog.show();
				largessDialog.initView();
				largessDialog.setGoods(EZ_MPOS_Application.shoppingCartGoods.get(position));
				break;
			default:
				break;
			}
			// The popup closes after every click, including ids not matched above.
			mPopupWindow.dismiss();
		}
	}
	
	private class DismissListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			String flag = null;
			// Only BaseDialog results are read; any other dialog counts as having no flag.
			if(dialog instanceof BaseDialog){
				flag = (String)((BaseDialog) dialog).getResultObj();
			}
			if(flag!=null && flag.equals("refresh")){
				shoppingCartAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
