/*
 * Lets the user pick goods either for a stock-out or for an assembled product, depending on the
 * "flag" intent extra. onCreate wires the views, then addGoods builds a strip of goods-type tabs
 * whose first tab covers all goods. A tab click, scrolling to the end, a scan result, an Enter
 * search or a text edit each end in downloadViewDetailData, which queries GoodsApi and fills glist
 * behind the adapter. Every load reads the shared fields page, isSearch, isScan, key_word and
 * index, which hold the paging, search mode and selected tab. Picks are kept in static lists
 * outside this class: EZ_MPOS_Application.goodList for stock-out and
 * AssembleGoodsActivity.groupGoodslist for assembling.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.OutInventoryListAdapter;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.OutInventoryPopWindow;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * 出库主界面
 */

public class OutInventoryMainActivity extends Activity implements View.OnClickListener {

	private RelativeLayout cashier_title_rl;// 上一步
	private RelativeLayout cashier_more_rl;//底部选项
	private ImageView scan_search_btn;//扫描条码
	private TextView out_inventory_text;//确定
	private EditText search_goods_et;//通过商品名称进行搜索
	private LinearLayout search_out_ll;//搜索按钮
	private ImageView search_img;//搜索图片
	private TextView choose_goods_sum_text;//已选择商品数量
	private LinearLayout type_table_ll;// 商品类型
	public ProgressBar lv_ProgressBar; 
	private TextView out_inventory_title_text;

	/**
	 * Count of goods picked for stock-out, shown in choose_goods_sum_text; it is reset to zero in
	 * onCreate and when the stock-out screen returns result code 1.
	 */
	public static int number = 0;
	/**
	 * Request code for the barcode scanner; the stock-out screen uses 999, so onActivityResult can
	 * tell the two replies apart.
	 */
	private static final int GET_CODE = 0;
	private int index = 0;// 当前选中的商品类型序号

	private GoodsApi mGoodsApi;
	private ArrayList<Goods> glist;
	public ArrayList<GoodsType> goodsTypeFirstList;
	public ArrayList<GoodsType> allTypeFirstList;
	private int page = 0;//当前加载页码，每次加载成功后加1
	/**
	 * Set true by any edit of the search box and by the scan button; while false,
	 * downloadViewDetailData lists by category instead of searching by keyword.
	 */
	private boolean isSearch = false;//搜索标志
	/**
	 * One-shot flag: the next load searches key_word across all goods from page 1 and then clears
	 * it.
	 */
	private boolean isScan = false;
	private String key_word;
	/**
	 * "outstorage" picks goods for stock-out and "assemble" picks parts for a combined product;
	 * any other value leaves the titles and the more button as the layout sets them.
	 */
	private String flag = "";

	/**
	 * The highlighted type tab, kept so that a click on another tab can unselect it.
	 */
	private View selectView;
	private String[] names = { "出库记录" };// popwindow对应的数据
	private OutInventoryListAdapter adapter;
	private OutInventoryPopWindow popWindow;
	private ArrayList<View> textList;
	private ListView out_inventory_goods_list;//商品列表
	/**
	 * While false, emptying the search box does not make mTextWatcher reload; code that empties
	 * the box itself lowers it first because it starts its own load right after.
	 */
	private boolean isKeyboardDelete = true;
	


	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_inventory_main_layout);
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		out_inventory_title_text = (TextView) findViewById(R.id.out_inventory_title_text);
		cashier_title_rl = (RelativeLayout) findViewById(R.id.cashier_title_rl);
		cashier_more_rl = (RelativeLayout) findViewById(R.id.cashier_more_rl);
		scan_search_btn = (ImageView) findViewById(R.id.scan_search_btn);
		out_inventory_text = (TextView) findViewById(R.id.out_inventory_text);
		search_goods_et = (EditText) findViewById(R.id.search_goods_et);
		search_out_ll = (LinearLayout) findViewById(R.id.search_out_ll);
		// Stays disabled until the box holds text and goods are listed; mTextWatcher turns it on
		// and off.
		search_out_ll.setEnabled(false);
		search_img = (ImageView) findViewById(R.id.search_img);
		choose_goods_sum_text = (TextView) findViewById(R.id.choose_goods_sum_text);
		type_table_ll = (LinearLayout) findViewById(R.id.type_table_ll);
		
		// The mode decides the title, the confirm label and whether the more-options button shows.
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		if (flag.equals("outstorage")) {
			out_inventory_title_text.setText("出库");
			out_inventory_text.setText("出库");
			cashier_more_rl.setVisibility(View.VISIBLE);
		} else if (flag.equals("assemble")) {
			out_inventory_title_text.setText("组合商品");
			out_inventory_text.setText("确定");
			cashier_more_rl.setVisibility(View.GONE);
		}
	
		
		cashier_title_rl.setOnClickListener(this);
		cashier_more_rl.setOnClickListener(this);
		scan_search_btn.setOnClickListener(this);
		out_inventory_text.setOnClickListener(this);//确认按钮
		search_out_ll.setOnClickListener(this);//搜索按钮
		search_goods_et.addTextChangedListener(new mTextWatcher());// 设置EditText的文本更改事件
		search_goods_et.setOnEditorActionListener(new mEditListener());
		
		textList = new ArrayList<View>();		
		glist = new ArrayList<Goods>();
		number = 0;
		out_inventory_goods_list = (ListView) findViewById(R.id.out_inventory_goods_list);
		lv_ProgressBar = (ProgressBar) findViewById(R.id.lv_progressbar);
		adapter = new OutInventoryListAdapter(OutInventoryMainActivity.this);
		adapter.setList(glist);
		adapter.setChoose_goods_sum_text(choose_goods_sum_text);
		out_inventory_goods_list.setAdapter(adapter);
		//点击列表项操作
		out_inventory_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View position,
					int postion, long arg3) {
				// In stock-out mode a tap toggles the goods in goodList; a removal also drops the
				// first outStorageList entry with the same goods_id, so the two shared lists stay
				// in step.
				if (flag.equals("outstorage")) {
					if (EZ_MPOS_Application.goodList.size() > 0) {
						//判断EZ_MPOS_Application.goodList中是否包含当前选中的商品，true则
						//移除商品，
						if (EZ_MPOS_Application.goodList.contains(adapter.getList().get(postion))) {
							for (int i = 0; i < EZ_MPOS_Application.outStorageList.size(); i++) {
								if (EZ_MPOS_Application.outStorageList.get(i).getGoods_id().equals(adapter.getList().get(postion).getGoods_id())) {
									EZ_MPOS_Application.outStorageList.remove(EZ_MPOS_Application.outStorageList.get(i));
									break;
								}
							}
							EZ_MPOS_Application.goodList.remove(adapter.getList().get(postion));
							
							
						} else {// false则将当前商品添加进goodList中
							EZ_MPOS_Application.goodList.add(adapter.getList().get(postion));
						}
					} else {
						EZ_MPOS_Application.goodList.add(adapter.getList().get(postion));
					}
					// In this branch number equals goodList's size after every tap.
					number = EZ_MPOS_Application.goodList.size();
					adapter.notifyDataSetChanged();
					choose_goods_sum_text.setText(number + "");
				} else if (flag.equals("assemble")) {
					// In assemble mode the tap toggles the goods in groupGoodslist, and the
					// counter shows that list's size instead of number.
					if (AssembleGoodsActivity.groupGoodslist.size() > 0) {
						if (AssembleGoodsActivity.groupGoodslist.contains(adapter.getList().get(postion))) {
							AssembleGoodsActivity.groupGoodslist.remove(adapter.getList().get(postion));
						} else {
							AssembleGoodsActivity.groupGoodslist.add(adapter.getList().get(postion));
						}
					} else {
						AssembleGoodsActivity.groupGoodslist.add(adapter.getList().get(postion));
					}
					adapter.notifyDataSetChanged();
					choose_goods_sum_text.setText(AssembleGoodsActivity.groupGoodslist.size() + "");
				}
			}
		});
		
		out_inventory_goods_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					break;
				// When scrolling stops with the last row visible, the next page is fetched and
				// appended without clearing; the previous successful load already advanced page.
				case SCROLL_STATE_IDLE:
					//判断是否显示到最后一条item
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						downloadViewDetailData(false);
					}
					break;
				}	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		// Building the first tab also starts the first page load.
		addGoods();
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches refresh the rows and set the counter to goodList's size, so changes made
		// to that static list while away show on return.
		if (EZ_MPOS_Application.goodList.size() == 0) {
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText("0");
		} else {
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText(EZ_MPOS_Application.goodList.size() + "");
		}
	}

	/**
	 * 添加所有商品集合
	 */
	private void addAllGoodsType() {
		// An entry with a null type id goes first as the all-goods tab, so tab i maps to
		// allTypeFirstList.get(i), and scans and Enter searches use entry 0's id.
		GoodsType first =  new GoodsType();
		first.setType_id(null);
		first.setType_name("所有商品");
		allTypeFirstList = new ArrayList<GoodsType>();
		allTypeFirstList.add(first);
		for (int i = 0; i < goodsTypeFirstList.size(); i++) {
			allTypeFirstList.add(goodsTypeFirstList.get(i));
		}
	}

	private void addGoods() {
		// Types are fetched by passing "-1", and the strip is rebuilt from nothing on each call.
		goodsTypeFirstList = mGoodsApi.getGoodsTypes("-1");
		type_table_ll.removeAllViews();
		// With no types, a red notice replaces the tabs and allTypeFirstList keeps its old value,
		// which is null on first entry; the scan and Enter handlers check for that null.
		if (goodsTypeFirstList == null || goodsTypeFirstList.size() == 0) {// 商品数据为空
			TextView text = new TextView(this);
			text.setText("您还没有添加任何商品");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH,
					(int) getResources().getDimension(R.dimen.layout_y_60));
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			text.setTextColor(Color.RED);
			type_table_ll.addView(text);
			return;
		}
		int len = 5;
		//添加商品
		if (goodsTypeFirstList != null && goodsTypeFirstList.size() > 0) {
			// One tab per type plus the leading all-goods tab; for example, 3 types give len 4.
			len = goodsTypeFirstList.size() + 1;//列表长度
			addAllGoodsType();
		}
		//根据长度创建列表项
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
			// Up to four tabs share the screen width equally: len 4 gives each tab and its
			// underline SCREEN_WIDTH/4. From five on, each gets SCREEN_WIDTH/5, so 7 tabs span 7/5
			// of the screen width.
			if (len < 5) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						EZ_MPOS_Application.SCREEN_WIDTH / len,// 各类型项均分屏幕宽度
						(int) getResources().getDimension(R.dimen.layout_y_60));
				view.setLayoutParams(lp);
				
				// 为类型项下面的图片设置宽度
				LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
						EZ_MPOS_Application.SCREEN_WIDTH / len, LinearLayout.LayoutParams.WRAP_CONTENT);
				type_bottom_img.setLayoutParams(img_lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						EZ_MPOS_Application.SCREEN_WIDTH / 5,// 每项占屏幕宽度的五分之一
						(int) getResources().getDimension(R.dimen.layout_y_60));
				view.setLayoutParams(lp);
				
				// 为类型项下面的图片设置宽度
				LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
						EZ_MPOS_Application.SCREEN_WIDTH / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
				type_bottom_img.setLayoutParams(img_lp);
			}
			
			// Id and tag both hold the position: the id is compared with selectView, and the tag
			// becomes index.
			view.setId(i);
			view.setTag(i);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重置标志变量
					isSearch = false;
					// A tab click leaves search mode and starts again from page 1.
					page = 1;
					
					// 选中当前点击的类型项
					v.setSelected(true);
					//切换选项内容  更新数据
					if (selectView != null && v.getId() != selectView.getId()) {
						selectView.setSelected(false);
						// A typed search is wiped when switching tabs; isKeyboardDelete is lowered
						// first so that mTextWatcher does not start a second load alongside the
						// one below.
						if (!TextUtils.isEmpty(search_goods_et.getText())) {
							//处于非搜索状态
							isKeyboardDelete = false;
							search_goods_et.setText("");
						}
					}
					selectView = v;
					//获取数据，更新
					int postion = (Integer) v.getTag();
					// index picks the type that downloadViewDetailData lists, or searches within.
					index = postion;
					downloadViewDetailData(true);
					// Raised again once the load has started, so a later manual clearing of the
					// box reloads as usual.
					isKeyboardDelete = true;
				}
			});

			// The first tab starts selected and starts a clearing load from page 1 before the
			// remaining tabs are built.
			if (i == 0) {
				//默认选择第一项
				page = 1;
				view.setSelected(true);
				selectView = view;
				downloadViewDetailData(true);
			}

			// 最后一条分割线不显示
			if (i == len - 1) {
				septalline_img.setVisibility(View.GONE);
			}

			textList.add(view);//将当前项添加进列表，用于pop订单记录列表显示
			type_table_ll.addView(view);
		}

	}
	
	/**
	 * 加载商品列表数据
	 */
	public void downloadViewDetailData(final boolean isClear) {
		// beforeThreadRun shows the spinner and empties glist when isClear is true; onThreadRun
		// does nothing, and the GoodsApi query itself runs in onAfterUIRun.
		ThreadTask.start(new OnThreadTask() {
			ArrayList<Goods> list = new ArrayList<Goods>();

			@Override
			public void beforeThreadRun() {
				lv_ProgressBar.setVisibility(View.VISIBLE);
				if (glist == null) {
					glist = new ArrayList<Goods>();
				}
				if (isClear) {
					glist.clear();
				}
			}

			@Override
			public void onThreadRun() {
	
			}

			@Override
			public void onAfterUIRun() {			
				// A scan or Enter search (isScan) looks up key_word in all goods from page 1; any
				// other search looks within the selected tab's type; otherwise the selected type
				// is listed.
				if (isSearch) {
					if (isScan) {
						page = 1;
						isScan = false;
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "1", allTypeFirstList.get(0).getType_id());
					} else {
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "1", allTypeFirstList.get(index).getType_id());
					}
				} else {
					list = mGoodsApi.queryGoodsByCategory(allTypeFirstList.get(index).getType_id(), "", page, "1");
				}
				// Results are appended to glist, and page advances only when a non-empty page
				// comes back: page 1 with 20 rows moves page to 2, so the next scroll to the end
				// asks for page 2.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						glist.add(list.get(i));
					}
				}
				lv_ProgressBar.setVisibility(View.GONE);
				// A null list shows the error stored in ExceptionBean; an empty list means there
				// are no more pages, and the done notice shows only if something is already
				// listed.
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode() + ":"
							+ ExceptionBean.getMsg());
				} else if (list.size() == 0) {
					if (glist.size() > 0) {
						ToastUtils.showTextToast("数据加载完毕");
					}
				} else {

					adapter.setList(glist);
					adapter.notifyDataSetChanged();
					page++;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving drops both shared selection lists before the screen closes.
		case R.id.cashier_title_rl:
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.outStorageList.clear();
			finish();
			break;
		case R.id.cashier_more_rl://底部选项
			// Each opening builds a new pop window, and any selection in it opens the stock-out
			// records screen.
			popWindow = new OutInventoryPopWindow(OutInventoryMainActivity.this, names, textList);
			popWindow.setDisMissListener(new OutInventoryPopWindow.DismissListener() {
				@Override
				public void dismiss(int select) {
					Intent intent = new Intent(OutInventoryMainActivity.this, OutInventoryRecordActivity.class);
					startActivity(intent);
				}
			});
			popWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
			break;
		case R.id.scan_search_btn://条码扫描
			// isSearch is set before the scanner opens; its result arrives in onActivityResult.
			isSearch = true;
			Intent intent2 = new Intent(OutInventoryMainActivity.this, CaptureActivity.class);
			startActivityForResult(intent2, GET_CODE);
			break;
		case R.id.search_out_ll:
			// With text in the box this button clears it: it empties the box with the watcher's
			// reload held off, reloads the selected type from page 1 itself and restores the
			// search icon. With an empty box it does nothing.
			String str = search_goods_et.getText().toString().trim();
			if (!TextUtils.isEmpty(str)) {
				isKeyboardDelete = false;
				search_goods_et.setText("");
				page = 1;
				isSearch = false;
				downloadViewDetailData(true);
				search_img.setImageResource(R.drawable.ico_search2);
				isKeyboardDelete = true;
			}
			break;
		case R.id.out_inventory_text:
			// Stock-out needs at least one picked item before opening OutInventoryActivity with
			// type 1; in assemble mode the picks already sit in groupGoodslist, so the screen just
			// closes.
			if (flag.equals("outstorage")) {
				if (EZ_MPOS_Application.goodList.size() > 0) {
					Intent intent3 = new Intent(OutInventoryMainActivity.this, OutInventoryActivity.class);
					intent3.putExtra("type", 1);
					startActivityForResult(intent3, 999);// 跳转到下一步出库
				} else {
					ToastUtils.showTextToast("请选择出库商品");
				}
			} else if (flag.equals("assemble")) {
				finish();
			}
		default:
			break;
		}
	}
	
	//获取扫描的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scanned code is first checked with a direct search across all goods. Only a hit sets
		// isScan, so that downloadViewDetailData repeats the search and lists the rows; a miss
		// hands the adapter the empty or null result.
		if (resultCode == RESULT_OK && requestCode == GET_CODE) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if (!TextUtils.isEmpty(result)) {
				if (allTypeFirstList == null) {
					ToastUtils.showTextToast("请先添加商品");
					return;
				}
				page = 1;
				key_word = result;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(result, page, "1", allTypeFirstList.get(0).getType_id());
				if (list != null && list.size() > 0) {
					isScan = true;
					downloadViewDetailData(true);
				} else {
					ToastUtils.showTextToast("库存中还未添加该商品");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 999 && resultCode == 1) {
			// Result code 1 from the stock-out screen clears the picks and counter, then rebuilds
			// the tabs and the list from scratch.
			number = 0;
			choose_goods_sum_text.setText(number + "");
			EZ_MPOS_Application.goodList.clear();
			addGoods();//清空所有数据，刷新列表
		}
	}

	/**
	 * 通过商品名称进行搜索
	 */
	private class mEditListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only an Enter key event acts; a call with no key event returns false.
			if (event != null) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					// 隐藏软键盘
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Enter runs the same check-then-load search over all goods as a scan, and
					// returning true consumes the key.
					key_word = search_goods_et.getText().toString()
							.trim();
					if (allTypeFirstList == null) {
						ToastUtils.showTextToast("请先添加商品");
						return false;
					}
					page = 1;
					ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "1", 
									allTypeFirstList.get(0).getType_id());
					if (list != null && list.size() > 0) {
						isScan = true;
						downloadViewDetailData(true);
						return true;
					} else {
						ToastUtils.showTextToast("库存中还未添加该商品");
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// Emptying the box on a miss runs mTextWatcher with empty text, which
						// reloads the selected type because isKeyboardDelete is true here.
						search_goods_et.setText(null);
					}
				}
			}
			return false;
		}

	}
	
	/**
	 * 搜索框内容更改 事件
	 */
	private class mTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// With text present and rows listed, the button becomes a clear button; for a user
			// edit (isSearch) a live search within the selected type restarts from page 1.
			if (!TextUtils.isEmpty(s) && glist.size() > 0) {
				search_out_ll.setEnabled(true);
				search_img.setImageResource(R.drawable.ico_delete3);
				if (isSearch) {
					key_word = search_goods_et.getText().toString().trim();
					page = 1;
					ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page, "1", 
							allTypeFirstList.get(index).getType_id());
					if (list != null && list.size() > 0) {
						downloadViewDetailData(true);
					} else {
						ToastUtils.showTextToast("没有符合条件的商品，请重新输入");
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (allTypeFirstList != null) {
				// Empty text, or nothing listed, ends search mode; the list reloads unless the box
				// was emptied by code that loads for itself.
				search_out_ll.setEnabled(false);
				page = 1;
				// 文本删除时，代表取消搜索 重置标志变量
				isSearch = false;
				if (isKeyboardDelete) {
					downloadViewDetailData(true);
				}
				search_img.setImageResource(R.drawable.ico_search2);
			} else {// 没有商品
				ToastUtils.showTextToast("请先添加商品");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Any insertion (after > 0) here, or deletion (before > 0) in onTextChanged, sets
			// isSearch, so afterTextChanged treats the edit as a search.
			if (after > 0) {
				isSearch = true;
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (before > 0) {
				isSearch = true;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 隐藏软键盘
		 */
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			// Unless the window asks for the keyboard to stay visible, it is set to stay hidden.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Only the first back event (repeat count 0) clears the shared selections and closes; the
		// event still goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.outStorageList.clear();
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
