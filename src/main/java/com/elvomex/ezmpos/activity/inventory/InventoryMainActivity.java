/*
 * Shows a paged list of goods for inventory management. The list can be narrowed by one of three
 * tabs (all, listed, delisted) and by a keyword that is typed or scanned. The intent extra "flag"
 * decides what tapping a row does: in "storage" mode it edits or deletes according to the static
 * action, and in the other handled modes it writes the chosen goods into static fields of another
 * screen and finishes. Every load goes through downloadViewDetailData, which reads the shared
 * page, index, isSearch, isScan and key_word, appends results to goodsList and advances page.
 * Fresh loads reset page to 1 and pass isClear true, while reaching the list end appends the next
 * page.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.ClassifyPrefrentialEditorActivity;
import com.elvomex.ezmpos.activity.member.OrderQuotaPrefrentialEditorActivity;
import com.elvomex.ezmpos.activity.member.PreferentialGoosEditorActivity;
import com.elvomex.ezmpos.adapter.inventory.InventoryGoodsListAdapter;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.ExchangeGoodsDialog;
import com.elvomex.ezmpos.view.dialog.ExportOrImportDialog;
import com.elvomex.ezmpos.view.utils.InventoryPopWindow;
import com.elvomex.ezmpos.view.utils.InventoryPopWindow.InventoryDismissListener;
import com.elvomex.ezmpos.view.utils.SwipeListView;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc:库存管理主界面
 */
public class InventoryMainActivity extends Activity implements OnClickListener {
	private InventoryGoodsListAdapter goodsListAdapter;
	private InventoryItemsApi mInventoryItemsApi;
	private RelativeLayout inventory_title_rl, more_rl, inventory_check_rl;
	/**
	 * allTypeFirstList is built only when at least one goods type exists; otherwise it stays null,
	 * and the scan, Enter and text handlers check it before indexing into it.
	 */
	public ArrayList<GoodsType> allTypeList, allTypeFirstList;
	public ArrayList<GoodsType> goodsTypeFirstList;
	private EditText search_goods_et;
	private static final int GET_CODE = 0;
	private LinearLayout search_in_ll;
	private ProgressBar lv_ProgressBar;
	/**
	 * When true, downloadViewDetailData runs a keyword search instead of the plain tab query, and
	 * onResume skips its reload. It is static, so its value outlives this instance.
	 */
	public static boolean isSearch = false;
	private ArrayList<View> textList;
	public GoodsApi mGoodsApi;
	private InventoryPopWindow inventoryPopWindow;
	private LinearLayout goods_type_ll, inventory_type_ll;
	private SwipeListView goods_listview;
	private BaseDialog mBaseDialog;
	private ImageView search_img, scan_search_img;
	public final static int EDIT_ACTION = 1, DELETE_ACTION = 2;
	/**
	 * Static mode for row taps in "storage" mode, compared against EDIT_ACTION and DELETE_ACTION;
	 * it is reset to 0 whenever the screen is left or editing is confirmed done.
	 */
	public static int action = 0;
	/**
	 * 1-based number of the next page to request. It advances only after a non-empty page arrives,
	 * so an empty reply leaves it unchanged.
	 */
	private int page = 1;
	/**
	 * Position of the selected tab in allTypeFirstList (0, 1 or 2). It is passed as the state
	 * argument of the plain query and picks the type id for searches.
	 */
	private int index = 0;
	private String goods_code = "";
	private GoodsApi goodsApi = new GoodsApi();
	private int selectPosition = -1;
	private String key_word;
	/**
	 * One-shot marker set when an Enter or scan search has already found matches;
	 * downloadViewDetailData consumes it and restarts the search at page 1.
	 */
	private boolean isScan = false;
	private View selectView;
	private ArrayList<Goods> goodsList;//////////////////////商品列表
	private String flag = ""; //不同类型传来的值不同
	private String SendGoods = "";
	/**
	 * Set to false while the code itself clears the search box, so afterTextChanged skips its own
	 * reload because the caller reloads instead; it must be set back to true afterwards.
	 */
	private  boolean isKeyboardDelete = true;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_goods_layout);
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		mInventoryItemsApi = new InventoryItemsApi();
		inventory_title_rl = (RelativeLayout) findViewById(R.id.inventory_title_rl);
		search_in_ll = (LinearLayout) findViewById(R.id.search_in_ll);
		search_in_ll.setEnabled(false);
		more_rl = (RelativeLayout) findViewById(R.id.more_rl);//编辑更多
		inventory_check_rl = (RelativeLayout) findViewById(R.id.inventory_check_rl);//完成
		search_goods_et = (EditText) findViewById(R.id.search_goods_et);/////搜索文本
		search_img = (ImageView) findViewById(R.id.search_img);//搜索图标
		scan_search_img = (ImageView) findViewById(R.id.scan_search_img);//扫描搜索图标
		goods_type_ll = (LinearLayout) findViewById(R.id.goods_type_ll);//列表类型
		inventory_type_ll = (LinearLayout) findViewById(R.id.inventory_type_ll);//列表标题
		goods_listview = (SwipeListView) findViewById(R.id.goods_listview);//商品列表
		lv_ProgressBar = (ProgressBar) findViewById(R.id.lv_progressbar);
		inventory_title_rl.setOnClickListener(this);
		more_rl.setOnClickListener(this);
		inventory_check_rl.setOnClickListener(this);
		search_in_ll.setOnClickListener(this);
		scan_search_img.setOnClickListener(this);
		search_goods_et.addTextChangedListener(new mTextWatcher());
		search_goods_et.setOnEditorActionListener(new mEditListener());////////////////搜索监听事件
		textList = new ArrayList<View>();
		// The adapter receives this activity as its click listener; onClick then handles the row's
		// edit and delete views, whose tags carry the row position.
		goodsListAdapter = new InventoryGoodsListAdapter(InventoryMainActivity.this, goods_listview, this);////////////////////
		goodsList = new ArrayList<Goods>();
		goodsListAdapter.setList(goodsList);//////////////////设置适配器
		goods_listview.setAdapter(goodsListAdapter);
		// Builds the tabs, and when tabs exist this also starts the first page load for "All
		// goods".
		addGoodsType();
		flag = getIntent().getStringExtra("flag");
		SendGoods = getIntent().getStringExtra("SendGoods");
		if (flag.equals("storage")) {//从库存管理跳过来，添加商品列表事件
			more_rl.setVisibility(View.VISIBLE);
			goods_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					selectPosition = position;
					// The row's state is set to "0" before editing or deleting, and deleteGoods
					// receives that state alongside the id.
					goodsList.get(selectPosition).setGoods_state("0");
					goods_code = goodsList.get(position).getGoods_id();
					if (action == EDIT_ACTION) {
						Intent intent = new Intent(InventoryMainActivity.this, GoodsAddActivity.class);
						intent.putExtra("action", "edit");
						intent.putExtra("goods_code", goods_code);//商品id
						startActivity(intent);
					} else if (action == DELETE_ACTION) {
						AlertDialog.Builder builder = new AlertDialog.Builder(InventoryMainActivity.this);
						builder.setTitle("确定要删除吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// deleteGoods reports success only by returning the string
								// "success"; afterwards the current tab is reloaded from page 1
								// with the list cleared.
								if (goodsApi.deleteGoods(goodsList.get(selectPosition).getGoods_id(), goodsList.get(selectPosition).getGoods_state()).equals("success")) {
									ToastUtils.showTextToast("删除成功");
									page = 1;
									downloadViewDetailData(true, index);
								} else
									ToastUtils.showTextToast("删除失败");
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {}
						});
						builder.show();
					}
				}
			});
		} else if (flag.equals("exhangegoods")) {
			more_rl.setVisibility(View.GONE);
			goods_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					// Rows with zero or negative stock cannot be picked; only a positive
					// invent_number lets the choice through.
					if(goodsList.get(position).getInvent_number() <= 0){
						ToastUtils.showTextToast("库存数量小于零,请添加库存");
					}else{
						// The picked goods' id goes into the tag and its name into the text of a
						// static field on ExchangeGoodsDialog, then this screen closes.
						ExchangeGoodsDialog.exchange_goodsname_edit.setTag(goodsList.get(position).getGoods_id());
						ExchangeGoodsDialog.exchange_goodsname_edit.setText(goodsList.get(position).getGoods_name());
						finish();
					}
				}
			});
		} else if (flag.equals("Preferentialgoods")) {
			more_rl.setVisibility(View.GONE);
			goods_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					if(goodsList.get(position).getInvent_number() <= 0){
						ToastUtils.showTextToast("库存数量小于零,请添加库存");
					}else{
						// The target editor receives a map holding goods_id and goods_price as the
						// tag of its money field, while the name goes into its text field.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("goods_id", goodsList.get(position).getGoods_id());
						map.put("goods_price", goodsList.get(position).getGoods_price());
						PreferentialGoosEditorActivity.preferentialgoods_money_eidt.setTag(map);
						PreferentialGoosEditorActivity.preferentialgoods_edit.setText(goodsList.get(position).getGoods_name());
						finish();
					}
				}
			});
		} else if (flag.equals("SendPreferentialgoods")){
			more_rl.setVisibility(View.GONE);
			goods_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					if(goodsList.get(position).getInvent_number() <= 0){
						ToastUtils.showTextToast("库存数量小于零,请添加库存");
					}else{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("goods_id", goodsList.get(position).getGoods_id());
						map.put("goods_price", goodsList.get(position).getGoods_price());
						// SendGoods chooses which editor screen receives the pick. A value
						// matching none of the three branches still finishes without writing
						// anything.
						if (SendGoods.equals("goodsPreferentialt")){
							PreferentialGoosEditorActivity.send_goodsmoney_eidt.setTag(map);
							PreferentialGoosEditorActivity.send_goodsname_edit.setText(goodsList.get(position).getGoods_name());
						}else if (SendGoods.equals("PreferentialtClassfiy")) {
							ClassifyPrefrentialEditorActivity.send_goodsmoney_eidt.setTag(map);
							ClassifyPrefrentialEditorActivity.send_goodsname_edit.setText(goodsList.get(position).getGoods_name());
						}else if (SendGoods.equals("PreferentialtOrder")) {
							OrderQuotaPrefrentialEditorActivity.send_goodsmoney_eidt.setTag(map);
							OrderQuotaPrefrentialEditorActivity.send_goodsname_edit.setText(goodsList.get(position).getGoods_name());
						}
						finish();
					}
				}
			});
		}
		// Once scrolling stops with the last row visible, the next page is appended (isClear
		// false) for the current tab.
		goods_listview.setOnScrollListener(new OnScrollListener() {public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {downloadViewDetailData(false, index);}
			}
		}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	/**
	 * Builds the three fixed tabs whose type ids "0", "1" and "2" match their positions, so index
	 * doubles as the type filter in searches.
	 */
	private void addAllGoodsType() {
		allTypeFirstList = new ArrayList<GoodsType>();
		GoodsType allGoods = new GoodsType();
		allGoods.setType_id("0");
		allGoods.setType_name("所有商品");
		allTypeFirstList.add(allGoods);
		GoodsType upGoods = new GoodsType();
		upGoods.setType_id("1");
		upGoods.setType_name("上架商品");
		allTypeFirstList.add(upGoods);
		GoodsType downGoods = new GoodsType();
		downGoods.setType_id("2");
		downGoods.setType_name("下架商品");
		allTypeFirstList.add(downGoods);
	}
	@Override protected void onResume() {
		super.onResume();
		// Resets to browsing on each resume unless a search is active. The text is cleared with
		// isKeyboardDelete false so the watcher does not load a second time, and then page 1 is
		// loaded here.
		if (isSearch == false) {
			isKeyboardDelete = false;////////////////取消搜索条件
			search_goods_et.setText("");
			isKeyboardDelete = true;
			search_img.setImageResource(R.drawable.ico_search2);/////////放大
			page = 1;
			downloadViewDetailData(true, index);
		}
	}

	/**
	 * Desc: 有商品类型时添加所有商品、上架商品、下架商品三个标签，否则显示提示文本。
	 */
	private void addGoodsType() {
		// The fetched types only decide whether any tabs are shown; the tabs themselves always
		// come from the fixed list built by addAllGoodsType.
		goodsTypeFirstList = mGoodsApi.getGoodsTypes("-1");
		goods_type_ll.removeAllViews();
		if (null != goodsTypeFirstList && goodsTypeFirstList.size() != 0) {
			addAllGoodsType();////////////////////////////添加所有商品项，上架项，下架项
			int size = allTypeFirstList.size();
			for (int i = 0; i < size; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
				TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
				ImageView septalline_img = (ImageView) view.findViewById(R.id.septalline_img);
				ImageView type_bottom_img = (ImageView) view.findViewById(R.id.type_bottom_img);
				goods_type_name.setText(allTypeFirstList.get(i).getType_name());
				// Each tab gets an equal share of the screen width; with 3 tabs on a 1080 px
				// screen, each is 360 px wide.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / size, (int) getResources().getDimension(R.dimen.layout_y_60));
				view.setLayoutParams(lp);
				LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / size, LinearLayout.LayoutParams.WRAP_CONTENT);
				type_bottom_img.setLayoutParams(img_lp);
				// The tab's id is its loop position, which the click handler compares to tell a
				// new tab from the selected one.
				view.setId(i);
				view.setTag(i);//tag存标签在allTypeFirstList中的位置
				// Switching tabs leaves search mode and starts at page 1. The search text is
				// cleared only when a different tab is tapped, and isKeyboardDelete is lowered
				// first so the watcher does not reload before this handler does.
				view.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
					isSearch = false;
					page = 1;
					v.setSelected(true);////////////////////选中点击项，取消之前的选中项
					if(selectView!=null){
						if(v.getId()!=selectView.getId()){
							selectView.setSelected(false);
							if (!TextUtils.isEmpty(search_goods_et.getText())) {
								isKeyboardDelete = false;
								search_goods_et.setText("");
							}
						}
					}
					selectView = v;
					int postion = (Integer) v.getTag();//////////////allTypeFirstList中的位置：所有商品项，上架项，下架项
					index = postion;
					downloadViewDetailData(true, index);
					isKeyboardDelete = true;
					isKeyboardDelete = true;
				}
				});
				// The first tab starts out selected and triggers the initial load for all goods.
				if (i == 0) {
					page = 1;
					view.setSelected(true);//////////第一个为true，显示“所有商品”
					selectView = view;
					downloadViewDetailData(true, 0);//////////显示商品列表
				}
				// The separator is hidden on the last tab only.
				if (i == size - 1) septalline_img.setVisibility(View.GONE);
				textList.add(view);
				goods_type_ll.addView(view);
			}
		} else {/////////////添加文本提示
			// With no goods types, no tabs are shown and allTypeFirstList stays null; a red hint
			// takes their place.
			TextView text = new TextView(this);
			text.setText("您还没有添加任何商品");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH,
					(int) getResources().getDimension(R.dimen.layout_y_50));
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			text.setTextSize(20);
			text.setTextColor(Color.RED);
			goods_type_ll.addView(text);
		}
	}

	/**
	 * isClear empties goodsList before the fetch; state is the tab position, used only by the
	 * non-search query. The fetch and list update happen in the onAfterUIRun callback, while
	 * onThreadRun does nothing.
	 */
	public void downloadViewDetailData(final boolean isClear, final int state) {
		ThreadTask.start(new OnThreadTask() {
			ArrayList<Goods> list = new ArrayList<Goods>();////////////////////商品列表

			@Override public void beforeThreadRun() {
				lv_ProgressBar.setVisibility(View.VISIBLE);
				if (goodsList == null) {
					goodsList = new ArrayList<Goods>();
				}
				if (isClear) goodsList.clear();/////////清除商品列表
			}

			@Override public void onThreadRun() {}

			@Override public void onAfterUIRun() {
				if (isSearch) {
					// A scan or Enter search restarts at page 1 and filters by the selected tab's
					// type id. Paging searches map index to the same ids "0", "1" and "2"
					// directly.
					if (isScan==true) {/////////扫描或回车搜索
						page = 1;
						isScan = false;
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page, allTypeFirstList.get(index).getType_id(), "-1");
					} else {
						if (index == 0) list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "0", "-1");
						else if (index == 1) list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "1", "-1");
						else if (index == 2) list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "2", "-1");
					}
					
				} else list = mInventoryItemsApi.queryGoodsList(page, 30, state);
				// Results are appended rather than replacing goodsList, so scroll paging
				// accumulates rows unless isClear emptied the list first.
				if (list != null) for (int i = 0; i < list.size(); i++) goodsList.add(list.get(i));
				lv_ProgressBar.setVisibility(View.GONE);
				// A null result means the API failed, and the code and message stored in
				// ExceptionBean are shown.
				if (null == list) ToastUtils.showTextToast(ExceptionBean.getCode() + ":" + ExceptionBean.getMsg());
				else if (list.size() == 0) {
					// An empty page counts as the end of the data. The "all loaded" toast appears
					// only when rows already exist, and page is not advanced.
					if (goodsList.size() > 0) ToastUtils.showTextToast("数据加载完毕");
				} else {
					goodsListAdapter.setList(goodsList);
					goodsListAdapter.notifyDataSetChanged();
					// Example: after two full pages page is 3, and an empty third reply leaves it
					// at 3.
					page++;
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inventory_title_rl:
			// Leaving the screen resets the static action so a later visit does not start in edit
			// or delete mode.
			action = 0;
			finish();
			break;
		case R.id.more_rl://////库存更多
				inventoryPopWindow = new InventoryPopWindow(this);
				inventoryPopWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
				inventoryPopWindow.setDisMissListener(new InventoryDismissListener() {@Override public void dismiss(int select) {
					if (select == 0) {
						mBaseDialog = new ExportOrImportDialog(InventoryMainActivity.this, 1);
						mBaseDialog.show();
						// After dialog mode 1 reports "success", the tabs are rebuilt, which also
						// reloads the first page.
						mBaseDialog.setOnDismissListener(new OnDismissListener() {@Override public void onDismiss(DialogInterface dialog) {
							String result = (String) mBaseDialog.getResultObj();
							if (result != null && result.equals("success")) addGoodsType();
						}
						});
					} else if (select == 1) {
						mBaseDialog = new ExportOrImportDialog(InventoryMainActivity.this, 2);
						mBaseDialog.show();
					} else if (select == 2) {
						Intent intent = new Intent(InventoryMainActivity.this, GoodsAddActivity.class);
						intent.putExtra("action", "add");
						startActivity(intent);
					}
				}
				});
			break;
		case R.id.scan_search_img://///////////////////扫描搜索
			// isSearch is set before the scanner opens, so onResume on return does not reset the
			// list before the scan result is handled.
			isSearch = true;
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, GET_CODE);
			break;
		case R.id.inventory_check_rl:
			// Ends row edit mode by swapping the buttons back, resetting action and redrawing the
			// rows.
			inventory_check_rl.setVisibility(View.GONE);
			more_rl.setVisibility(View.VISIBLE);
			action = 0;
			goodsListAdapter.notifyDataSetChanged();
			break;
		case R.id.search_in_ll:
			// The clear button acts only on non-empty text. It clears the box with the watcher's
			// reload suppressed and then reloads the unfiltered tab from page 1 itself.
			String str = search_goods_et.getText().toString().trim();
			if (!TextUtils.isEmpty(str)) {
				isKeyboardDelete = false;
				search_goods_et.setText("");
				page = 1;
				isSearch = false;
				downloadViewDetailData(true, index);
				search_img.setImageResource(R.drawable.ico_search2);
				isKeyboardDelete = true;
			}
			break;
		case R.id.inventory_item_right_delete_text://///////////删除
			// The tag holds the row position, which is kept in selectPosition for the confirm
			// callback.
			int position = (Integer) v.getTag();
			selectPosition = position;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (goodsApi.deleteGoods(goodsList.get(selectPosition).getGoods_id(),//////删除
							goodsList.get(selectPosition).getGoods_state()).equals("success")) {
						ToastUtils.showTextToast("删除成功");
						page = 1;
						downloadViewDetailData(true, index);
					} else ToastUtils.showTextToast("删除失败");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {}
			});
			builder.show();
			break;
		case R.id.inventory_item_right_edit_text:
			selectPosition = (Integer) v.getTag();///////////////////当前位置
			goodsList.get(selectPosition).setGoods_state("0");
			goods_code = goodsList.get(selectPosition).getGoods_id();
			Intent intent0 = new Intent(this, GoodsAddActivity.class);
			intent0.putExtra("action", "edit");
			intent0.putExtra("goods_code", goods_code);//////////////////////////开启商品编辑界面
			startActivity(intent0);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == GET_CODE) {
			// The scanned text is tried once at page 1. With no match, the adapter is given that
			// empty or null result; with matches, isScan makes downloadViewDetailData run the same
			// search again into goodsList.
			String result = data.getExtras().getString("result");////////////////////扫描搜索
			if (!TextUtils.isEmpty(result) && allTypeFirstList != null) {
				page = 1;
				key_word = result;
				ArrayList<Goods> goods_list = mGoodsApi.searchGoodsByKeyWord(result, page, allTypeFirstList.get(index).getType_id(), "-1");
				if (goods_list == null || goods_list.size() <= 0) {
					ToastUtils.showTextToast("库存中还未添加该商品");
					goodsListAdapter.setList(goods_list);
					goodsListAdapter.notifyDataSetChanged();
				} else {
					isScan = true;
					downloadViewDetailData(true, index);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) resets action and finishes, and the key is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			action = 0;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so AppManager stops tracking this activity.
		AppManager.getAppManager().finishActivity(this);
	}

	private class mEditListener implements TextView.OnEditorActionListener {/////////文本编辑可以直接搜索事件被监控
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts only to an Enter key event. Editor actions delivered with a null event are
			// ignored, as is any input when no tabs exist.
			if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && allTypeFirstList != null) {
				// 隐藏软键盘
				InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				key_word = search_goods_et.getText().toString().trim();
				page = 1;
				ArrayList<Goods> goods_list = mGoodsApi.searchGoodsByKeyWord(key_word, page, allTypeFirstList.get(index).getType_id(), "-1");
				// On no match, clearing the box fires afterTextChanged with empty text, which
				// leaves search mode and reloads the unfiltered tab.
				if (goods_list == null || goods_list.size() <= 0) {
					ToastUtils.showTextToast("库存中还未添加该商品");
					goodsListAdapter.setList(goods_list);
					goodsListAdapter.notifyDataSetChanged();
					search_goods_et.setText(null);
				} else {
					isScan = true;
					downloadViewDetailData(true, index);
					// Returning true consumes Enter only when a search load was started; every
					// other case returns false.
					return true;
				}
			}
			return false;
		}
	}

	private class mTextWatcher implements TextWatcher {
		/**
		 * Any edit that inserts characters (after > 0) or removes them (before > 0) switches to
		 * search mode before afterTextChanged runs.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {if (after > 0) isSearch = true;}

		public void onTextChanged(CharSequence s, int start, int before, int count) {if (before > 0) isSearch = true;}

		public void afterTextChanged(Editable s) {
			// Search happens only when there is text and the list already has rows; otherwise the
			// else branch treats the box as cleared. A probe at page 1 decides whether to load
			// matches or show an empty list with a hint.
			if (!TextUtils.isEmpty(s) && goodsList.size() > 0) {
				search_in_ll.setEnabled(true);
				search_img.setImageResource(R.drawable.ico_delete3);//////////////显示删除
				if (isSearch) {
					key_word = search_goods_et.getText().toString().trim();
					page = 1;
					ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page, allTypeFirstList.get(index).getType_id(), "-1");
					if (null != list && list.size() > 0) downloadViewDetailData(true, index);
					else {
						ToastUtils.showTextToast("没有符合条件的商品，请重新输入");
						goodsListAdapter.setList(list);
						goodsListAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (allTypeFirstList != null) {
					search_in_ll.setEnabled(false);
					page = 1;
					isSearch = false;
					// Reloads the tab only when the clearing came from the user; programmatic
					// clears set isKeyboardDelete false and reload on their own.
					if (isKeyboardDelete == true) {
						downloadViewDetailData(true, index);
					}
					search_img.setImageResource(R.drawable.ico_search2);/////放大
				} else ToastUtils.showTextToast("请先添加商品");
			}
		}
	}
}
