/*
 * Runs the cashier's goods screen. It fills a horizontal strip of category tabs and pages the
 * goods for the selected tab, or for a search term, into goodsList. Row plus and minus buttons
 * copy quantities into the shared cart EZ_MPOS_Application.shoppingCartGoods and refresh the count
 * and total. Tab clicks, text edits, the scanner result and the enter key set the shared fields
 * page, index, isSearch, isScan and key_word, which downloadViewDetailData then reads to choose
 * its query. It clears or appends goodsList and redraws whichever adapter ADAPTER_CODE selects.
 * onResume re-reads resting orders to show or hide the held and awaiting-settlement entries, and
 * dialog dismiss listeners either refresh totals or load a held order into the cart.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.adapter.cashier.GoodsDetailViewAdapter;
import com.elvomex.ezmpos.adapter.cashier.GoodsListAdapter;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.CashierHanddtutyDialog;
import com.elvomex.ezmpos.view.dialog.GoodsAttrSelectDialog;
import com.elvomex.ezmpos.view.dialog.PackageDeleteDialog;
import com.elvomex.ezmpos.view.dialog.PackageDialog;
import com.elvomex.ezmpos.view.dialog.WaitSettlementDialog;
import com.elvomex.ezmpos.view.utils.CashierPopWindow;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Title:CashierActivity
 * </p>
 * <p>
 * Description:收银主页面
 * </p>
 * 
 */

public class CashierActivity extends Activity implements OnClickListener {

	/**
	 * codeValue
	 */

	private static final int GET_CODE = 0;

	/**
	 * GridView显示
	 */
	private static final int GRIDVIEW_CODE = 1;

	/**
	 * ListView显示
	 */
	private static final int LISTVIEW_CODE = 2;
	/**
	 * 默认使用ListView显示
	 */
	private static int ADAPTER_CODE = LISTVIEW_CODE;

	/**
	 * 标题
	 */
	private RelativeLayout cashier_title_rl;// 标题返回父类布局
	/**
	 * 显示挂单的条目
	 */
	private RelativeLayout guadan_rl, wait_settlement_rl;

	/**
	 * 筛选
	 */
	private ImageView change_interface_img, scan_search_btn, search_img;
	private EditText search_goods_et;// 搜索栏

	private LinearLayout goods_type_ll, search_ll;
	private HorizontalScrollView goods_type_hsv;// 滑动栏
	/**
	 * Built again on each tap of cashier_more_rl, so it holds only the most recent popup.
	 */
	private CashierPopWindow Cpopwindow;
	private RelativeLayout cashier_more_rl;

	/**
	 * 布局
	 */
	private RelativeLayout ll_gv, ll_lv;// 切换布局

	/**
	 * 页面数据
	 */
	
	public ProgressBar lv_ProgressBar, gv_ProgressBar;// 进度条

	private ListView goods_listView;
	private GridView goods_gridview;// 商品

	/**
	 * 底栏
	 */
	private TextView buy_goods_sum_text, goods_money_text;// 金额展示

	private Button go_settle_accounts_btn;

	/**
	 * 挂单查询类
	 */
	private WaitSettlementDialog waitSettlementDialog;// 待结算
	private CashierHanddtutyDialog hDialog;

	/**
	 * 商品适配器
	 */
	private GoodsDetailViewAdapter goodsDetailViewAdapter;
	/**
	 * Rows shown by both adapters; downloadViewDetailData clears or appends to it. The quantity
	 * buttons index into it by row position, so its order must match what the list adapter draws.
	 */
	private ArrayList<Goods> goodsList;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * goodsTypeFirstList with a leading "所有商品" entry whose type id is null; index and each tab's
	 * id and tag are positions in this list. It stays null when no categories loaded, and several
	 * handlers test for that before searching.
	 */
	public ArrayList<GoodsType> allTypeFirstList;
	public ArrayList<GoodsType> goodsTypeFirstList;// 商品类别集合

	/**
	 * Result of getRestingOrder("2"); it is handed to hDialog, and whether it is empty decides if
	 * guadan_rl is shown.
	 */
	private ArrayList<Order> orderList;

	private ArrayList<Order> settlementOrderList; // 待结算订单集合

	/**
	 * Tab views in creation order, so entry 0 is the all-goods tab that search_ll reselects.
	 */
	private ArrayList<View> viewList;

	/**
	 * 当前订单
	 */
	public static Order mOrder;

	/**
	 * Highlighted tab; tabs are told apart by view id, which equals their position.
	 */
	private View selectView;

	/**
	 * Position in allTypeFirstList of the selected category, used by category loads and
	 * in-category keyword searches.
	 */
	private int index = 0;

	private double sum = 0;

	/**
	 * Reset to 1 before each fresh load and increased only after a non-empty page arrives, so an
	 * end-of-list scroll asks for the next page.
	 */
	private int page = 1;// 分页查询页码

	public String orderId = null;

	/**
	 * When true, downloads query searchGoodsByKeyWord with key_word instead of the category; text
	 * edits and the scan button set it, tab clicks and clearing the search reset it.
	 */
	private boolean isSearch = false;

	/**
	 * One-shot flag set after a scan or enter-key search finds goods; the next download searches
	 * all goods from page 1 and then clears it.
	 */
	private boolean isScan = false;

	/**
	 * 引导
	 */
	public static String date = "00:00";

	/**
	 * Static selector for the guide overlays: 1 picks prompt_order_view, 2 picks
	 * prompt_wait_order_view, -1 picks neither.
	 */
	public static int prompt = -1;
	private View prompt_wait_order_view, prompt_order_view;

	/**
	 * 收银类型
	 */
	private String[] type = { "交接班", "收银记录" };

	/**
	 * Last search term, read by downloadViewDetailData when isSearch is true.
	 */
	private String key_word;

	/**
	 * 弹窗
	 */
	private PackageDialog packageDialog;
	private PackageDeleteDialog packageDeleteDialog;

	private GoodsAttrSelectDialog attrSelectDialog;

	/**
	 * Reused to open ShoppingCardActivity after a held order is picked.
	 */
	private Intent intent;

	private LoginApi api = new LoginApi();

	public GoodsApi mGoodsApi;

	private OrderApi orderApi;

	/**
	 * When false, the watcher's empty-text branch skips its own download, so code that clears the
	 * text and then loads by itself does not start a second load; each such caller sets it back to
	 * true afterwards.
	 */
	private boolean isKeyboardDelete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashier_main_layout);
		orderApi = new OrderApi();
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		hDialog = new CashierHanddtutyDialog(CashierActivity.this);
		// Dismissal either loads the chosen held order into the cart or re-checks the held-order
		// entry; see mOnDismissListener.
		hDialog.setOnDismissListener(new mOnDismissListener());
		prompt_wait_order_view = findViewById(R.id.prompt_wait_order_view);
		prompt_order_view = findViewById(R.id.prompt_order_view);
		prompt_wait_order_view.setOnClickListener(this);
		prompt_order_view.setOnClickListener(this);

		scan_search_btn = (ImageView) findViewById(R.id.scan_search_btn);
		search_goods_et = (EditText) findViewById(R.id.search_goods_et);
		search_img = (ImageView) findViewById(R.id.search_img);
		goods_type_hsv = (HorizontalScrollView) findViewById(R.id.goods_type_hsv);
		goods_type_ll = (LinearLayout) findViewById(R.id.goods_type_ll);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		// Disabled until the watcher sees text, then enabled so a tap clears the search.
		search_ll.setEnabled(false);
		cashier_title_rl = (RelativeLayout) findViewById(R.id.cashier_title_rl);

		ll_gv = (RelativeLayout) findViewById(R.id.ll_gv);
		ll_lv = (RelativeLayout) findViewById(R.id.ll_lv);

		guadan_rl = (RelativeLayout) findViewById(R.id.guadan_rl);
		wait_settlement_rl = (RelativeLayout) findViewById(R.id.wait_settlement_rl);
		change_interface_img = (ImageView) findViewById(R.id.change_interface_img);
		cashier_more_rl = (RelativeLayout) findViewById(R.id.cashier_more_rl);

		goods_gridview = (GridView) findViewById(R.id.goods_gridview);
		gv_ProgressBar = (ProgressBar) findViewById(R.id.gv_progressbar);
		lv_ProgressBar = (ProgressBar) findViewById(R.id.lv_progressbar);
		goods_listView = (ListView) findViewById(R.id.goods_listview);
		buy_goods_sum_text = (TextView) findViewById(R.id.buy_goods_sum_text);
		goods_money_text = (TextView) findViewById(R.id.goods_money_text);
		go_settle_accounts_btn = (Button) findViewById(R.id.go_settle_accounts_btn);

		goodsList = new ArrayList<Goods>();
		goodsDetailViewAdapter = new GoodsDetailViewAdapter(CashierActivity.this);

		goods_gridview.setAdapter(goodsDetailViewAdapter);

		goodsListAdapter = new GoodsListAdapter(this);
		// The list adapter gets goodsList by reference and sends plus and minus taps to
		// mOnClickListener; the grid adapter only receives data on a view switch or after a
		// download.
		goodsListAdapter.setmOnClickListener(new mOnClickListener());
		goodsListAdapter.setList(goodsList);
		goods_listView.setAdapter(goodsListAdapter);

		cashier_title_rl.setOnClickListener(this);
		guadan_rl.setOnClickListener(this);
		wait_settlement_rl.setOnClickListener(this);
		cashier_more_rl.setOnClickListener(this);
		scan_search_btn.setOnClickListener(this);
		go_settle_accounts_btn.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		change_interface_img.setOnClickListener(this);
		search_goods_et.addTextChangedListener(new mTextWatcher());
		search_goods_et.setOnEditorActionListener(new mEditListener());

		viewList = new ArrayList<View>();
		// 添加商品类型
		addGoodsType();
		// Both views share one listener, so reaching the end of either appends the next page.
		goods_gridview.setOnScrollListener(new mOnScrollListener());
		goods_listView.setOnScrollListener(new mOnScrollListener());

		// Reset on every creation, then replaced only when getCashierTime returns non-null.
		date = "00:00";

		String result = api.getCashierTime();
		if (result != null) {
			date = result;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加所有挂单订单
		orderList = orderApi.getRestingOrder("2");
		// Held orders decide whether guadan_rl is shown.
		if (orderList != null && orderList.size() > 0) {
			guadan_rl.setVisibility(View.VISIBLE);
		} else {
			guadan_rl.setVisibility(View.GONE);
		}
		// Orders awaiting settlement decide whether wait_settlement_rl is shown.
		settlementOrderList = orderApi.getRestingOrder("1");
		if (settlementOrderList != null && settlementOrderList.size() > 0) {
			wait_settlement_rl.setVisibility(View.VISIBLE);
		} else {
			wait_settlement_rl.setVisibility(View.GONE);
		}

		// 数量与总价
		if (EZ_MPOS_Application.shoppingCartGoods.size() != 0) {
			// 重新加载当前分类商品
			page = 1;
			// With items in the cart, reload the current tab or search from page 1; the count
			// shows the number of cart entries and the total comes from getAmount.
			downloadViewDetailData(true);
			buy_goods_sum_text.setText(EZ_MPOS_Application.shoppingCartGoods
					.size() + "");

			sum = EZ_MPOS_Application.getAmount(EZ_MPOS_Application.shoppingCartGoods);
			goods_money_text.setText(StringUtil.getSumMoney(sum + ""));

		} else {
			// Empty cart: when categories exist, clear the search text with isKeyboardDelete off
			// so the watcher does not load too, then reload the current category and zero both
			// totals. Without categories nothing reloads.
			if (allTypeFirstList != null) {
				isKeyboardDelete = false;
				search_goods_et.setText("");
				search_img.setImageResource(R.drawable.ico_search2);
				isSearch = false;
				page = 1;
				downloadViewDetailData(true);
				buy_goods_sum_text.setText("0");
				goods_money_text.setText("0");
				isKeyboardDelete = true;
			}
			
		}

		// 提示
		if (prompt != -1) {
			// Each guide overlay shows at most once, because a shared-preference flag is set to
			// "1" the first time.
			if (prompt == 1) {
				if (EZ_MPOS_Application.sp.getString(
						"prompt_active_order", "0").equals("0")) {
					prompt_order_view.setVisibility(View.VISIBLE);
					EZ_MPOS_Application.sp.edit()
							.putString("prompt_active_order", "1").commit();
				}
			} else if (prompt == 2) {
				if (EZ_MPOS_Application.sp.getString("prompt_wait_order", "0")
						.equals("0")) {
					prompt_wait_order_view.setVisibility(View.VISIBLE);
					EZ_MPOS_Application.sp.edit()
							.putString("prompt_wait_order", "1").commit();
				}

			}
		}
		
        // Returning while the awaiting-settlement dialog is open refreshes its orders, or closes
        // it when none remain.
        if (waitSettlementDialog != null) {
        	if (waitSettlementDialog.isShowing()) {
        		 settlementOrderList = orderApi.getRestingOrder("1");
    			if (settlementOrderList != null
    					&& settlementOrderList.size() > 0) {
    				waitSettlementDialog
    						.setSettlementOrderList(settlementOrderList);
    			} else {
    				waitSettlementDialog.dismiss();
    			}
			}
		}

	}

	/**
	 * 全部商品
	 */
	private void addAllGoodsType() {
		// Builds allTypeFirstList as the all-goods entry followed by the categories, e.g. 3
		// categories give 4 entries, and category i lands at position i+1. It expects
		// goodsTypeFirstList to be non-null.
		GoodsType first = new GoodsType();
		first.setType_id(null);
		first.setType_name("所有商品");
		allTypeFirstList = new ArrayList<GoodsType>();
		allTypeFirstList.add(first);
		for (int i = 0; i < goodsTypeFirstList.size(); i++) {
			allTypeFirstList.add(goodsTypeFirstList.get(i));
		}
	}

	/**
	 * 添加商品类目显示
	 */

	private void addGoodsType() {
		goodsTypeFirstList = mGoodsApi.getGoodsTypes("-1");
		// 线性父布局清除子布局
		goods_type_ll.removeAllViews();
		// With no categories, only a red notice is shown and allTypeFirstList stays null.
		if (goodsTypeFirstList != null && goodsTypeFirstList.size() != 0) {
			int len = 0;
			if (goodsTypeFirstList != null && goodsTypeFirstList.size() > 0) {
				// One more than the category count, for the all-goods tab.
				len = goodsTypeFirstList.size() + 1;
				addAllGoodsType();
			}
			for (int i = 0; i < len; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.goods_type_item_layout, null);
				TextView goods_type_name = (TextView) view
						.findViewById(R.id.goods_type_text);
				ImageView septalline_img = (ImageView) view
						.findViewById(R.id.septalline_img);
				ImageView type_bottom_img = (ImageView) view
						.findViewById(R.id.type_bottom_img);
				goods_type_name.setText(allTypeFirstList.get(i).getType_name());
				goods_type_name.setTextSize(17);
				// Up to 4 tabs share the screen width equally; from 5 on each takes a fifth so the
				// strip scrolls. E.g. SCREEN_WIDTH 1080 with len 3 gives 360 px tabs; len 7 gives
				// 216 px tabs and a 1512 px strip.
				if (len < 5) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / len,
							(int) getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / len,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / 5,
							(int) getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / 5,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				}

				// Id and tag both hold the position: the click handler compares ids to detect a
				// tab change and reads the tag as index.
				view.setId(i);
				view.setTag(i);

				// Leaves search mode and restarts at page 1. On a real tab change it moves the
				// highlight and clears any search text with isKeyboardDelete off, so the watcher
				// does not load as well. Tapping the selected tab again skips the clearing but
				// still reloads.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						isSearch = false;
						// 默认拿取第一页商品
						page = 1;
						v.setSelected(true);
						if (selectView == null) {
							selectView = v;
						} else {
							if (v.getId() != selectView.getId()) {
								selectView.setSelected(false);
								if (!TextUtils.isEmpty(search_goods_et.getText())) {
									isKeyboardDelete = false;
									search_goods_et.setText("");
								}
								selectView = v;
							}
						}

						int postion = (Integer) v.getTag();
						CashierActivity.this.index = postion;
						downloadViewDetailData(true);
						isKeyboardDelete = true;

					}
				});

				// The all-goods tab is preselected, and the shared order is created and its goods
				// loaded during onCreate.
				if (i == 0) {
					// 默认拿取第一页商品
					page = 1;
					view.setSelected(true);
					selectView = view;
					initOrder();
					downloadViewDetailData(true);
				}

				// The last tab gets no separator.
				if (i == len - 1) {
					septalline_img.setVisibility(View.GONE);
				}
				viewList.add(view);
				goods_type_ll.addView(view);
			}
		} else {

			TextView text = new TextView(CashierActivity.this);
			text.setText("您还没有添加任何商品");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH,
					(int) getResources().getDimension(R.dimen.layout_y_60));
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			text.setTextColor(Color.RED);
			goods_type_ll.addView(text);

		}

	}

	/**
	 * 初始化订单
	 */
	public void initOrder() {

		// Creates the static order only once, with the current cart list and a timestamp; later
		// calls keep the existing order.
		if (mOrder == null) {
			mOrder = new Order("", "", 0, 0, 0,
					EZ_MPOS_Application.shoppingCartGoods);
			mOrder.setOrder_time(CommonUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.cashier_title_rl:
			// Resets the static view mode so the next visit starts in list view, and empties the
			// cart before leaving.
			ADAPTER_CODE = LISTVIEW_CODE;
			EZ_MPOS_Application.shoppingCartGoods.clear();
			finish();
			break;
		// 挂单
		case R.id.guadan_rl:
			// Shows the held-order dialog, then gives it the list read in onResume or the last
			// dismissal.
			hDialog.show();
			hDialog.setOrderList(orderList);

			break;
		// 待结算
		case R.id.wait_settlement_rl:
			// A fresh dialog with freshly read orders on each tap; its dismissal is handled by
			// mDismissListener.
			waitSettlementDialog = new WaitSettlementDialog(CashierActivity.this);
			waitSettlementDialog.setOnDismissListener(new mDismissListener());
			settlementOrderList = orderApi.getRestingOrder("1");
			waitSettlementDialog
					.setSettlementOrderList(settlementOrderList);
			waitSettlementDialog.show();

			break;
		// 更多收银
		case R.id.cashier_more_rl:
			// Popup entries come from type: choice 0 opens HandDutyActivity and choice 1 opens
			// CashierRecordActivity.
			Cpopwindow = new CashierPopWindow(CashierActivity.this, type);

			Cpopwindow
					.setDisMissListener(new CashierPopWindow.CashierDismissListener() {

						@Override
						public void dismiss(int select) {
							if (select == 0) {
								Intent intent = new Intent(
										CashierActivity.this,
										HandDutyActivity.class);
								startActivity(intent);
							} else if (select == 1) {
								Intent intent = new Intent(
										CashierActivity.this,
										CashierRecordActivity.class);
								startActivity(intent);

							}

						}
					});
			Cpopwindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);

			break;
		// Acts only when there is text. It clears the text and search mode, scrolls the strip
		// back, reselects the all-goods tab, sets index to 0 and reloads.
		case R.id.search_ll:
			String str = search_goods_et.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				isKeyboardDelete = false;
				search_goods_et.setText("");
				search_img.setImageResource(R.drawable.ico_search2);
				page = 1;
				isSearch = false;
				isKeyboardDelete = true;
				goods_type_hsv.scrollTo(goods_type_hsv.getLeft(), 0);
				if (viewList != null && viewList.size() > 0) {
					selectView = viewList.get(0);
					if (!selectView.isSelected()) {
						for (int i = 0; i < viewList.size(); i++) {
							viewList.get(i).setSelected(false);
						}
						selectView.setSelected(true);
					}
				}
				index = 0;
				downloadViewDetailData(true);
			}

			break;
		// 扫描搜索
		case R.id.scan_search_btn:
			// Search mode is set before the scanner starts; its result returns to onActivityResult
			// under GET_CODE.
			isSearch = true;
			Intent intent = new Intent(CashierActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent, GET_CODE);
			break;
		// 切换布局
		case R.id.change_interface_img:
			// The grid adapter is handed goodsList before it is shown, since it only receives data
			// here or in downloads. The list adapter already holds goodsList, so it only needs a
			// redraw.
			if (ADAPTER_CODE == LISTVIEW_CODE) {
				goodsDetailViewAdapter.setData(goodsList);
				ADAPTER_CODE = GRIDVIEW_CODE;
				change_interface_img.setImageResource(R.drawable.listtab_1);
				ll_gv.setVisibility(View.VISIBLE);
				ll_lv.setVisibility(View.GONE);
				goodsDetailViewAdapter.notifyDataSetChanged();
			} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
				ADAPTER_CODE = LISTVIEW_CODE;
				change_interface_img.setImageResource(R.drawable.listtab_2);
				ll_gv.setVisibility(View.GONE);
				ll_lv.setVisibility(View.VISIBLE);
				goodsListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.go_settle_accounts_btn:
			// Only with a non-empty cart: stamps the staff id and time on mOrder and attaches the
			// cart before opening ShoppingCardActivity.
			if (EZ_MPOS_Application.shoppingCartGoods.size() > 0) {
				initOrder();
				mOrder.setStaff_id(LoginActivity.userid);
				mOrder.setOrder_time(CommonUtils
						.getCurrentTimeString("yyyy-MM-dd HH:mm:ss"));
				mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);
				Intent intent3 = new Intent(CashierActivity.this,
						ShoppingCardActivity.class);
				startActivity(intent3);
			} else {
				ToastUtils.showTextToast("您还没有选购任何商品");
			}
			break;
		case R.id.prompt_wait_order_view:
			prompt_wait_order_view.setVisibility(View.GONE);
			break;
		case R.id.prompt_order_view:
			prompt_order_view.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	// 下载数据
	public void downloadViewDetailData(final boolean isClear) {
		// Loads one page. beforeThreadRun shows the progress bar and empties goodsList when
		// isClear is true; onThreadRun is empty, and the query runs in onAfterUIRun. Scan or
		// enter-key searches use page 1 across all goods; typed searches use the selected
		// category; otherwise the category itself is queried. It expects allTypeFirstList to be
		// loaded. E.g. page 1 returns 20 goods, so page becomes 2; a later call with isClear false
		// gets 0 goods, toasts 数据加载完毕, and page stays 2.
		ThreadTask.start(new OnThreadTask() {

			ArrayList<Goods> list = new ArrayList<Goods>();

			@Override
			public void onThreadRun() {
			}

			@Override
			public void onAfterUIRun() {
				// 查询相关商铺商品
				if (isSearch) {
					// isScan is cleared here, so only the first load after a scan or enter-key
					// search uses all goods.
					if (isScan) {
						page = 1;// 扫描搜索
						isScan = false;
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page,
								"1", allTypeFirstList.get(0).getType_id());
					} else {
						list = mGoodsApi
								.searchGoodsByKeyWord(
										key_word,
										page,
										"1",
										allTypeFirstList.get(index)
												.getType_id());
					}
				} else {
					list = mGoodsApi.queryGoodsByCategory(allTypeFirstList.get(
							index).getType_id(), "", page, "0");
				}

				// New goods are appended; clearing, if any, already happened in beforeThreadRun.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						goodsList.add(list.get(i));
					}
				}
				if (ADAPTER_CODE == LISTVIEW_CODE) {
					lv_ProgressBar.setVisibility(View.GONE);
				} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
					gv_ProgressBar.setVisibility(View.GONE);
				}

				// A null list is a failed query, reported with ExceptionBean's code and message.
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode() + ":"
							+ ExceptionBean.getMsg());
				} else {
					// An empty page means the end of the data when rows already exist, or an empty
					// category when none do.
					if (list.size() == 0) {
						if (goodsList.size() > 0) {
							ToastUtils.showTextToast("数据加载完毕");
						} else {
							ToastUtils.showTextToast("该分类没有任何商品");
						}
					} else {
						if (ADAPTER_CODE == LISTVIEW_CODE) {
							goodsListAdapter.setList(goodsList);
							goodsListAdapter.notifyDataSetChanged();
						} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
							goodsDetailViewAdapter.setData(goodsList);
							goodsDetailViewAdapter.notifyDataSetChanged();
						}
						// Advanced only after a non-empty page, so the next scroll load asks for
						// the following page.
						page++;
					}

				}
			}

			@Override
			public void beforeThreadRun() {
				if (ADAPTER_CODE == LISTVIEW_CODE) {
					lv_ProgressBar.setVisibility(View.VISIBLE);
				} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
					gv_ProgressBar.setVisibility(View.VISIBLE);
				}

				// goodsList may be null, so it is created before it is cleared.
				if (goodsList == null) {
					goodsList = new ArrayList<Goods>();
				}
				if (isClear) {
					goodsList.clear();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs only for a successful scanner return. It probes all goods with the scanned text
		// first; on a hit it sets isScan and reloads, which repeats that search from page 1 into
		// goodsList. On a miss it shows the empty or null result in the active adapter.
		if (resultCode == Activity.RESULT_OK && requestCode == GET_CODE) {
			String result = data.getExtras().getString("result");
			if (allTypeFirstList == null) {
				ToastUtils.showTextToast("请到库存模块添加商品");
			} else if (!TextUtils.isEmpty(result)) {
				page = 1;
				key_word = result;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(result,
						page, "1", allTypeFirstList.get(0).getType_id());
				if (list != null && list.size() > 0) {
					isScan = true;
					downloadViewDetailData(true);
				} else {
					ToastUtils.showTextToast("库存中还未添加该商品");
					if (ADAPTER_CODE == LISTVIEW_CODE) {
						goodsListAdapter.setList(list);
						goodsListAdapter.notifyDataSetChanged();
					} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
						goodsDetailViewAdapter.setData(list);
						goodsDetailViewAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) acts, matching the title back button; held
		// repeats are ignored. The event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				ADAPTER_CODE = LISTVIEW_CODE;
				EZ_MPOS_Application.shoppingCartGoods.clear();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * OnDismissListener回调接口实现
	 * 
	 */
	private class mDismissListener implements OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Acts only when the dialog's result is "dismiss"; it re-reads the awaiting orders,
			// sets the entry's visibility, and clears the result so a later dismissal starts from
			// null.
			String result = (String) waitSettlementDialog.getResultObj();
			if (result != null) {
				if (result.equals("dismiss")) {
					settlementOrderList = orderApi.getRestingOrder("1");
					if (settlementOrderList != null
							&& settlementOrderList.size() > 0) {
						wait_settlement_rl.setVisibility(View.VISIBLE);
					} else {
						wait_settlement_rl.setVisibility(View.GONE);
					}
					waitSettlementDialog.setResultObj(null);
				}
			}
		}

	}

	/**
	 * TextWatcher接口实现类
	 * 
	 */
	private class mTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			// Empty text, or typing while goodsList is empty, leaves search mode; the reload is
			// skipped when isKeyboardDelete is off because the caller loads by itself.
			if (TextUtils.isEmpty(s) || goodsList.size() <= 0) {// 为空或无商品
				if (allTypeFirstList != null) {
					search_ll.setEnabled(false);
					page = 1;
					isSearch = false;
					if (isKeyboardDelete) {
						downloadViewDetailData(true);
					}
					search_img.setImageResource(R.drawable.ico_search2);
				} else {
					ToastUtils.showTextToast("请到库存模块添加商品");
				}
			} else {
				search_ll.setEnabled(true);
				search_img.setImageResource(R.drawable.ico_delete3);
				// Set by the before/onTextChanged callbacks whenever characters are inserted or
				// removed. The probe searches the selected category; a hit triggers a download
				// that repeats the search and replaces goodsList, and a miss shows the empty
				// result.
				if (isSearch) {
					key_word = search_goods_et.getText().toString().trim();
					page = 1;
					ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(
							key_word, page, "1",
							allTypeFirstList.get(index).getType_id());

					if (list != null && list.size() > 0) {
						downloadViewDetailData(true);
					} else {
						ToastUtils.showTextToast("没有符合条件的商品，请重新输入");
						if (ADAPTER_CODE == LISTVIEW_CODE) {
							goodsListAdapter.setList(list);
							goodsListAdapter.notifyDataSetChanged();
						} else if (ADAPTER_CODE == GRIDVIEW_CODE) {
							goodsDetailViewAdapter.setData(list);
							goodsDetailViewAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// after > 0 means characters are being inserted.
			if (after > 0) {
				isSearch = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// before > 0 means existing characters were replaced or removed.
			if (before > 0) {
				isSearch = true;
			}

		}

	}

	/**
	 * mOnClickListener接口实现
	 * 
	 */

	private class mOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.reduce_btn:// 减少
				// The minus button's tag is the count TextView, and that view's tag is the row
				// position in goodsList.
				TextView goodsNumText = (TextView) v.getTag();
				int rposition = (Integer) goodsNumText.getTag();
				Goods goods = goodsList.get(rposition);
				System.out.println("type============>" + goods.getGoodsType());
				
				//判断套餐删除
				if (goods.getGoodsType() != null
						&& (goods.getGoodsType().equals("2")
						|| goods.getGoodsType().equals(
								"5"))) {
					int sameNum = EZ_MPOS_Application
							.getSameGoodsNum(goods
									.getGoods_id());
					if (sameNum > 1) {
						packageDeleteDialog = new PackageDeleteDialog(
								CashierActivity.this);
						packageDeleteDialog
								.setGoodsId(goods
										.getGoods_id());
						packageDeleteDialog
								.setOnDismissListener(new DismissListener());
						packageDeleteDialog.show();
						break;
					}

				}
				
				String gnumStr = goodsNumText.getText().toString();
				// Parses the shown count and lowers it by one, e.g. "3.0" becomes 2.0. The value
				// is written to the row goods and to the first cart entry with the same id.
				double goodsNum = Double.parseDouble(gnumStr) - 1;
				goods.setGoods_num(goodsNum);

				for (int i = 0; i < EZ_MPOS_Application.shoppingCartGoods
						.size(); i++) {
					if (goods.getGoods_id().equals(
							EZ_MPOS_Application.shoppingCartGoods.get(i)
									.getGoods_id())) {
						EZ_MPOS_Application.shoppingCartGoods.get(i)
								.setGoods_num(goodsNum);
						break;
					}
				}

				// At zero the minus button hides, the count is blanked and the goods leave the
				// cart.
				if (goodsNum == 0) {
					v.setVisibility(View.INVISIBLE);
					goodsNumText.setText("");
					// 移除
					EZ_MPOS_Application.shoppingCartGoods.remove(goods);
				} else {
					goodsNumText.setText(goodsNum + "");
				}

				// Count and total are recomputed from the whole cart, not adjusted by one.
				buy_goods_sum_text.setText(EZ_MPOS_Application
						.getOrderGoodsNum() + "");
				String smoney = StringUtil.getSumMoney(EZ_MPOS_Application
						.getAmount(EZ_MPOS_Application.shoppingCartGoods)
						+ "");
				goods_money_text.setText(smoney);
				goodsListAdapter.notifyDataSetChanged();
				break;
			case R.id.add_btn:// 添加商品数量

				// The plus button's tag is the minus button, which leads to the count view and
				// then the position.
				Button reduceBtn = (Button) v.getTag();
				TextView goods_num_text = (TextView) reduceBtn.getTag();

				int position = (Integer) goods_num_text.getTag();
				Goods g = goodsList.get(position);
				// Type "2" opens PackageDialog and type "5" opens GoodsAttrSelectDialog instead of
				// a direct increment; their dismissal is handled by DismissListener.
				if (g.getGoodsType() != null && g.getGoodsType().equals("2")) {
					packageDialog = new PackageDialog(CashierActivity.this, g);
					packageDialog.setOnDismissListener(new DismissListener());
					packageDialog.show();
					break;
				} else if (goodsList.get(position).getGoodsType() != null
						&& goodsList.get(position).getGoodsType()
								.equals("5")) {
					attrSelectDialog = new GoodsAttrSelectDialog(
							CashierActivity.this);
					attrSelectDialog.setGoods(g);
					attrSelectDialog
							.setOnDismissListener(new DismissListener());
					attrSelectDialog.show();
					break;
				}

				String gNumStr = goods_num_text.getText().toString();
				// A blank count counts as 0, so the first tap gives 1.0.
				if (TextUtils.isEmpty(gNumStr)) {
					gNumStr = "0";
				}

				// 当前商品数量

				double goods_num = Double.parseDouble(gNumStr) + 1;
				g.setGoods_num(goods_num);

				// Allowed only while the new count is at most invent_number, e.g. stock 5 with
				// "5.0" shown gives 6 and the 库存不足 toast.
				if (goods_num <= g.getInvent_number()) {
					// 添加到购物车
					if (EZ_MPOS_Application.shoppingCartGoods.contains(g)) {
						for (int i = 0; i < EZ_MPOS_Application.shoppingCartGoods
								.size(); i++) {
							if (g.getGoods_id().equals(
									EZ_MPOS_Application.shoppingCartGoods
											.get(i).getGoods_id())) {
								EZ_MPOS_Application.shoppingCartGoods.get(i)
										.setGoods_num(goods_num);
								break;
							}
						}
					} else {
						EZ_MPOS_Application.shoppingCartGoods.add(g);
					}
					goods_num_text.setText(goods_num + "");
					reduceBtn.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.showTextToast("库存不足");
				}
				buy_goods_sum_text.setText(EZ_MPOS_Application
						.getOrderGoodsNum() + "");
				String money = StringUtil.getSumMoney(EZ_MPOS_Application
						.getAmount(EZ_MPOS_Application.shoppingCartGoods)
						+ "");
				goods_money_text.setText(money);
				goodsListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	private class DismissListener implements OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Any BaseDialog that returns "refresh" makes the count, total and list redraw from
			// the cart.
			String result = null;
			if (dialog instanceof BaseDialog) {
				BaseDialog dlg = (BaseDialog) dialog;
				result = (String) dlg.getResultObj();
			}
			if (result != null) {
				if (result.equals("refresh")) {

					buy_goods_sum_text.setText(EZ_MPOS_Application
							.getOrderGoodsNum() + "");
					String smoney = StringUtil.getSumMoney(EZ_MPOS_Application
							.getAmount(EZ_MPOS_Application.shoppingCartGoods)
							+ "");
					goods_money_text.setText(smoney);
					goodsListAdapter.notifyDataSetChanged();

				}
			}
		}

	}

	private final class mOnDismissListener implements OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// A picked held order becomes mOrder, sets the global order id and replaces the cart
			// with that order's goods, then opens ShoppingCardActivity if any exist; the result is
			// cleared after. With no pick, the held orders are read again, and when none remain
			// the cart and totals are reset and the entry hides.
			Order order = (Order) hDialog.getResultObj();
			if (order != null) {
				mOrder = order;
				EZ_MPOS_Application.order_id = mOrder.getOrder_id();
				EZ_MPOS_Application.shoppingCartGoods = orderApi
						.getOrderGoods(mOrder.getOrder_id());
				if (EZ_MPOS_Application.shoppingCartGoods.size() > 0) {
					intent = new Intent(CashierActivity.this,
							ShoppingCardActivity.class);
					CashierActivity.this.startActivity(intent);
				}
				hDialog.setResultObj(null);
			} else {
				orderList = orderApi.getRestingOrder("2");
				if (orderList != null && orderList.size() > 0) {
					guadan_rl.setVisibility(View.VISIBLE);
				} else {
					EZ_MPOS_Application.shoppingCartGoods.clear();
					buy_goods_sum_text.setText("0");
					goods_money_text.setText("0");
					goodsListAdapter.notifyDataSetChanged();
					guadan_rl.setVisibility(View.GONE);
				}
			}
		}
	}

	private class mOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// When scrolling stops with the last row visible, the next page is appended, e.g.
				// 20 rows with position 19 visible. An empty view also matches, since -1 equals 0
				// - 1.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					downloadViewDetailData(false);

				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
   
	}

	private class mEditListener implements OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only enter-key events act: the keyboard hides and the term is searched across all
			// goods. A hit sets isScan, reloads and consumes the event. A miss shows the empty
			// result in the list adapter and clears the text, which runs the watcher's empty
			// branch.
			if (event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager in = (InputMethodManager) CashierActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				key_word = search_goods_et.getText().toString().trim();
				page = 1;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(
						key_word, page, "1",
						allTypeFirstList.get(0).getType_id());

				if (list != null && list.size() > 0) {
					isScan = true;
					downloadViewDetailData(true);
					return true;
				} else {
					ToastUtils.showTextToast("库存中还未添加该商品");
					goodsListAdapter.setList(list);
					goodsListAdapter.notifyDataSetChanged();
					search_goods_et.setText(null);
				}
			}
			// Returning false leaves other editor actions to the default handling.
			return false;
		}
	}

}
