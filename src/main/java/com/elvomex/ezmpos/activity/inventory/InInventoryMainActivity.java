/*
 * Lets the user browse goods by category tab, search them by typed keyword or scanned barcode, and
 * toggle goods into the shared selection in EZ_MPOS_Application.goodList, with the selected count
 * shown on screen. addGoods builds the tab bar from the fetched types, with an "all goods" entry
 * in front. Each tab click, search or scroll to the bottom calls downloadViewDetailData, which
 * loads one page into glist. glist is the list bound to the adapter. The fields page, index,
 * isSearch, isScan and key_word decide which query runs. isKeyboardDelete stops the text watcher
 * from reloading when code clears the search box. Confirming opens InInventoryActivity, and a
 * return with result 1 clears the selection and rebuilds the tabs.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
 * 入库
 */
public class InInventoryMainActivity extends Activity implements OnClickListener {
	private ListView in_inventory_goods_list; //商品列表
	private RelativeLayout in_title_rl; //返回
	public ArrayList<GoodsType> goodsTypeFirstList;//初始化分类的第一条数据来做为所有分类的分类模板
	/**
	 * Holds the same types as goodsTypeFirstList with an "all goods" entry at index 0, so tab
	 * position i maps to allTypeFirstList.get(i).
	 */
	public ArrayList<GoodsType> allTypeFirstList;
	private ArrayList<Goods> glist;
	private RelativeLayout in_more_rl;//更多
	private ImageView scan_search_btn;//扫描搜索
	private OutInventoryPopWindow popWindow;//更多
	private GoodsApi mGoodsApi;
	private TextView in_inventory_btn; //入库
	private static final int GET_CODE = 0;//扫描Code的id
	private EditText search_goods_et;//搜索商品的编辑框
	private LinearLayout search_in_ll;//清除搜索内容
	private ImageView search_img;//搜索ICON
	private LinearLayout type_table_ll;//分类布局
	private ArrayList<View> textList;
	private View selectView;//当前选中View
	/**
	 * Position of the selected tab in allTypeFirstList. Category and keyword queries read their
	 * type id from this entry.
	 */
	private int index = 0;//选项卡Index 默认为第一个
	/**
	 * Next page to request. Each new query resets it to 1, and it only advances after a page that
	 * is not empty arrives.
	 */
	private int page = 0;
	/**
	 * True makes loads run a keyword search, false makes them list by category. The text watcher
	 * hooks and the scan button set it to true.
	 */
	private boolean isSearch = false;//判断控制分类
	/**
	 * Set after a scan or Enter search finds goods. The next load then searches with the type at
	 * index 0 instead of the current tab, and clears the flag.
	 */
	private boolean isScan = false;//判断是否扫描
	private String key_word;
	/**
	 * Static, so it outlives the activity, which is why onCreate resets it. It mirrors
	 * goodList.size() after each toggle.
	 */
	public static int number = 0;//入库商品总数量
	private TextView choose_goods_sum_text;//选择商品数量文本
	private OutInventoryListAdapter adapter;//添加适配器
	/**
	 * Passed to the popup. Its dismiss callback opens the record screen whatever value it
	 * receives.
	 */
	private String names[] = new String[] { "入库记录"};//更多分类标题
	public ProgressBar lv_ProgressBar;//加载进度

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_inventory_main_layout);
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		in_title_rl = (RelativeLayout) findViewById(R.id.in_title_rl);
		in_more_rl = (RelativeLayout) findViewById(R.id.in_more_rl);
		scan_search_btn = (ImageView) findViewById(R.id.scan_search_btn);
		in_inventory_btn = (TextView) findViewById(R.id.in_inventory_btn);
		search_goods_et = (EditText) findViewById(R.id.search_goods_et);
		search_in_ll = (LinearLayout) findViewById(R.id.search_in_ll);
		// Stays disabled until the box holds text while rows are loaded.
		search_in_ll.setEnabled(false);
		search_img= (ImageView) findViewById(R.id.search_img);
		choose_goods_sum_text = (TextView)findViewById(R.id.choose_goods_sum_text);
		type_table_ll = (LinearLayout)findViewById(R.id.type_table_ll);
		// 设置监听
		in_title_rl.setOnClickListener(this);
		in_more_rl.setOnClickListener(this);
		scan_search_btn.setOnClickListener(this);
		in_inventory_btn.setOnClickListener(this);
		search_in_ll.setOnClickListener(this);
		search_goods_et.addTextChangedListener(new mTextWatcher());
		search_goods_et.setOnEditorActionListener(new mEditListener());
		/**
		 * 显示所有商品
		 */
		textList = new ArrayList<View>();
		glist = new ArrayList<Goods>();
		number = 0;
		in_inventory_goods_list = (ListView)findViewById(R.id.in_inventory_goods_list);
		lv_ProgressBar = (ProgressBar)findViewById(R.id.lv_progressbar);
		adapter = new OutInventoryListAdapter(this);
		// The adapter gets the glist reference, so appending to glist and then calling
		// notifyDataSetChanged shows the new rows.
		adapter.setList(glist);
		adapter.setChoose_goods_sum_text(choose_goods_sum_text);
		in_inventory_goods_list.setAdapter(adapter);
		in_inventory_goods_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// Toggles the tapped goods. If goodList already contains it (List.contains
				// compares with equals), the goods is removed from goodList, and the first
				// inStorageList entry with the same goods_id is removed too. Otherwise it is
				// added. An empty goodList goes straight to the add.
				if(EZ_MPOS_Application.goodList.size()>0){
					if(EZ_MPOS_Application.goodList.contains(adapter.getList().get(postion))){
						for(int i=0;i<EZ_MPOS_Application.inStorageList.size();i++){
							if(EZ_MPOS_Application.inStorageList.get(i).getGoods_id().equals(adapter.getList().get(postion).getGoods_id())){
								EZ_MPOS_Application.inStorageList.remove(EZ_MPOS_Application.inStorageList.get(i));
								break;
							}
						}
						EZ_MPOS_Application.goodList.remove(adapter.getList().get(postion));
					}else{
						EZ_MPOS_Application.goodList.add(adapter.getList().get(postion));
					}
				}else{
					EZ_MPOS_Application.goodList.add(adapter.getList().get(postion));
				}
				// The count shown is always goodList's size after the toggle.
				number = EZ_MPOS_Application.goodList.size();
				adapter.notifyDataSetChanged();
				choose_goods_sum_text.setText(number + "");
			}
		});

		in_inventory_goods_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						downloadViewDetailData(false);
					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		addGoods();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on return so rows and count reflect selection changes made on other screens.
		// Both branches show goodList's size.
		if(EZ_MPOS_Application.goodList.size() == 0){
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText("0");
		}else{
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText(EZ_MPOS_Application.goodList.size()+"");
		}
	}
	/**
	 * 添加所有商品类别
	 */
	private void addAllGoodsType(){
		// The null type id stands for all goods. It always goes first, so tab 0 is "all goods".
		GoodsType first = new GoodsType();
		first.setType_id(null);
		first.setType_name("所有商品");
		allTypeFirstList = new ArrayList<GoodsType>();
		allTypeFirstList.add(first);
		for(int i = 0;i<goodsTypeFirstList.size();i++){
			allTypeFirstList.add(goodsTypeFirstList.get(i));
		}
	}
	/**
	 * 下载分类数据
	 */
	private void addGoods() {
		// The tab bar is emptied and rebuilt on every call, including after the completion result.
		goodsTypeFirstList = mGoodsApi.getGoodsTypes("-1");
		type_table_ll.removeAllViews();//清空所有数据
		if (goodsTypeFirstList != null && goodsTypeFirstList.size() != 0) {
			// The tab count is the number of types plus one for "all goods". The initial 5 is
			// always overwritten, because the outer check already ensures at least one type.
			int len = 5;
			if(goodsTypeFirstList != null && goodsTypeFirstList.size()>0){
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
				ImageView type_bottom_img = (ImageView)view.findViewById(R.id.type_bottom_img);
				goods_type_name.setText(allTypeFirstList.get(i).getType_name());
				// Fewer than 5 tabs share the screen width evenly, and 5 or more each take a
				// fifth. Example: with SCREEN_WIDTH 1080, 3 tabs get 360 each, while 8 tabs get
				// 216 each and together span 1728.
				if(len < 5){
					LayoutParams lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len, (int)getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					LayoutParams img_lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len, LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				}else{
					LayoutParams lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/5, (int)getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					LayoutParams img_lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/5, LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				}
				// Id and tag both hold the tab position. The id detects a switch to another tab,
				// and the tag becomes index.
				view.setId(i);
				view.setTag(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						isSearch = false;
						page = 1;
						v.setSelected(true);
						// Switching tabs deselects the old tab and empties the search box.
						// isKeyboardDelete is false during the clear so the watcher does not start
						// its own reload before this handler's load.
						if (selectView != null
								&& v.getId() != selectView.getId()) {
							selectView.setSelected(false);
							if(!TextUtils.isEmpty(search_goods_et.getText())){
								isKeyboardDelete = false;
								search_goods_et.setText("");
							}
						}
						selectView = v;
						int postion = (Integer) v.getTag();
						index = postion;
						downloadViewDetailData(true);
						isKeyboardDelete = true;
					}
				});
				// During the build the first tab is preselected and its page 1 is loaded with
				// clearing.
				if (i == 0) {
					page = 1;
					view.setSelected(true);
					selectView = view;
					downloadViewDetailData(true);
				}
				// The last tab hides its separator image.
				if (i == len - 1) {
					septalline_img.setVisibility(View.GONE);
				}
				textList.add(view);
				type_table_ll.addView(view);
			}
		} else {
			// Runs when no types came back or the result is null. On a first build
			// allTypeFirstList stays null, which the text watcher checks.
			TextView text = new TextView(this);
			text.setText("您还没有添加任何商品");
			LayoutParams lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH, (int)getResources().getDimension(R.dimen.layout_y_60));
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			text.setTextColor(Color.RED);
			type_table_ll.addView(text);
		}
	}

	/**
	 * 商品列表加载数据
	 */
	public void downloadViewDetailData(final boolean isClear) {
		// beforeThreadRun shows the progress bar and empties glist when isClear is set.
		// onAfterUIRun picks the query from isSearch, isScan and index, then appends the page to
		// glist.
		ThreadTask.start(new OnThreadTask() {
			ArrayList<Goods> list = new ArrayList<Goods>();
			@Override
			public void onThreadRun() {

			}

			@Override
			public void onAfterUIRun() {
				if (isSearch) {
					if (isScan) {
						page = 1;
						isScan = false;
						list = mGoodsApi.searchGoodsByKeyWord(key_word,
								page, "1", allTypeFirstList.get(0).getType_id());
					} else {
						list = mGoodsApi.searchGoodsByKeyWord(key_word,
								page, "1", allTypeFirstList.get(index).getType_id());
					}
				} else {
					list = mGoodsApi.queryGoodsByCategory(allTypeFirstList.get(index).getType_id(), "", page, "2");
				}
				if (list != null) {
					for(int i =0;i<list.size();i++){
						glist.add(list.get(i));
					}
				}
				lv_ProgressBar.setVisibility(View.GONE);
				// A null result toasts the ExceptionBean code and message. An empty page toasts
				// "data loaded" only if rows already exist. A non-empty page rebinds and advances
				// page. Example: page 1 returns 10 goods, so page becomes 2; if page 2 is empty,
				// page stays 2.
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode() + ":"+ ExceptionBean.getMsg());
				} else if (list.size() == 0) {
					if(glist.size()>0){
						ToastUtils.showTextToast("数据加载完毕");
					}
				} else {
					adapter.setList(glist);
					adapter.notifyDataSetChanged();
					page++;
				}
			}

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
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_search_btn: //开启扫描二维码
			// Set before scanning so the load after the scan is a keyword search.
			isSearch = true;
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, GET_CODE);
			break;
		case R.id.in_inventory_btn: //入库
			// At least one goods must be selected. Request code 999 lets onActivityResult
			// recognise the return from this screen.
			if(EZ_MPOS_Application.goodList.size() > 0){
				Intent in_intent = new Intent(this,InInventoryActivity.class);
				startActivityForResult(in_intent, 999);
			}else{
				ToastUtils.showTextToast("请选择入库商品");
			}
			break;
		case R.id.in_title_rl://返回
			// Leaving clears both shared lists, so the next visit starts with no selection.
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.inStorageList.clear();
			finish();
			break;
		case R.id.in_more_rl://更多
			popWindow = new OutInventoryPopWindow(this,names,textList);
			popWindow.setDisMissListener(new OutInventoryPopWindow.DismissListener() {
				
				@Override
				public void dismiss(int select) {
					Intent inrecord_intent = new Intent(InInventoryMainActivity.this,InInventoryRecordActivity.class);
					startActivity(inrecord_intent);
					
				}
			});
			popWindow.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, 0, 0);
			break;
		case R.id.search_in_ll://清除搜索
			// Acts only when the box has text. It clears the box with the watcher's reload
			// suppressed, then reloads the current tab's category listing itself.
			String str = search_goods_et.getText().toString();
			if(!TextUtils.isEmpty(str)){
				isKeyboardDelete=false;
				search_goods_et.setText("");
				search_img.setImageResource(R.drawable.ico_search2);
				page = 1;
				isSearch = false;
				downloadViewDetailData(true);
				isKeyboardDelete = true;
			}
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The code comes from the "result" extra. One query with the type at index 0 checks
		// whether the goods exist. On a hit, isScan makes downloadViewDetailData repeat that
		// search from page 1. On a miss, the adapter shows the empty result.
		if (resultCode == RESULT_OK && requestCode == GET_CODE) {
			Bundle bundle = data.getExtras();
			String barcode = bundle.getString("result");
			if (!TextUtils.isEmpty(barcode)) {
				page = 1;
				key_word = barcode;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(barcode, page, "1", allTypeFirstList.get(0).getType_id());
				if (list != null && list.size() > 0) {
					isScan = true;
					downloadViewDetailData(true);
				} else {
					ToastUtils.showTextToast("库存中还未添加该商品");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode == 999 && resultCode == 1){
			number = 0;
			choose_goods_sum_text.setText(number+"");
			EZ_MPOS_Application.goodList.clear();
			addGoods();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the soft keyboard on any key unless its state is set to visible.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Only the first back press, not repeats, clears the shared lists and finishes. The event
		// still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.inStorageList.clear();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	private class mEditListener implements OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only an Enter key event triggers this. A null event returns false. The search runs
			// with the type at index 0. On a miss, emptying the box fires the watcher's clear
			// branch, which reloads the current tab.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// 关闭软键盘
				InputMethodManager in = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				key_word = search_goods_et.getText().toString().trim();
				page = 1;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(0).getType_id());
				if (list != null && list.size() > 0) {
					isScan = true;
					downloadViewDetailData(true);
					return true;
				} else {
					ToastUtils.showTextToast("库存中还未添加该商品");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					search_goods_et.setText(null);
				}
			}
			return false;
		}

	}
	/**
	 * While false, code clearing the box skips the watcher's reload. Each handler sets it back to
	 * true after queuing its own load.
	 */
	private boolean isKeyboardDelete = true;

	private class mTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Text with rows loaded enables the clear button. In search mode it runs a live search
			// of the current tab's type from page 1. Text while no rows are loaded falls through
			// to the clear branch.
			if(!TextUtils.isEmpty(s) && glist.size()>0){
				search_in_ll.setEnabled(true);
				search_img.setImageResource(R.drawable.ico_delete3);
				if (isSearch) {
					key_word = search_goods_et.getText().toString().trim();
					page = 1;
					ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(index).getType_id());
					if (list != null && list.size() > 0) {
						downloadViewDetailData(true);
					} else {
						ToastUtils.showTextToast("没有符合条件的商品，请重新输入");
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}

				}
			}else{
				// Clearing leaves search mode and reloads the current tab. Without tab data it
				// asks the user to add goods first.
				if(allTypeFirstList != null){
			  		search_in_ll.setEnabled(false);
			  		page = 1;
			  		isSearch = false;
			  		if(isKeyboardDelete)
			  			downloadViewDetailData(true);
					search_img.setImageResource(R.drawable.ico_search2);
	  			}else{
	  				ToastUtils.showTextToast("请先添加商品");
	  			}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Characters being inserted mark search mode. onTextChanged does the same for removed
			// characters. A programmatic clear sets it here and then the empty branch resets it.
			if(after > 0){
				isSearch = true;
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(before > 0){
				isSearch = true;
			}
		}
	}
}
