/*
 * Lets the user pick goods for a stock count. It loads the top-level goods categories from
 * GoodsApi into a row of tabs that starts with an extra "all goods" entry, and loads goods one
 * page at a time, either for the selected category or for a search keyword. Tapping a goods row
 * adds it to or removes it from the application-wide checkDetailGoodsList, and the size of that
 * list is shown as a counter. The fields page, index, isSearch, isScan and key_word decide what
 * downloadViewDetailData fetches next. Scanned codes and keywords entered with Enter first fetch
 * page 1 across all goods, then reload the list if there are hits. Leaving through the title bar
 * or the back key clears the shared application lists.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.elvomex.ezmpos.utils.BeanRowUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import java.util.ArrayList;

/**盘点商品界面
 */
public class StockCountGoodsActivity extends Activity implements OnClickListener {

	/**
	 * Request code for the barcode scanner; onActivityResult handles a scan only when the result
	 * carries this code.
	 */
	private static final int GET_CODE = 0;
	private TextView out_inventory_title_text;
	private RelativeLayout cashier_title_rl,cashier_more_rl;
	private ImageView scan_search_btn;
	private TextView out_inventory_text;
	private EditText search_goods_et;
	private ImageView search_img;
	private TextView choose_goods_sum_text;
	private ArrayList<View> textList;
	private ListView out_inventory_goods_list;
	private OutInventoryListAdapter adapter;
	public ArrayList<GoodsType> goodsTypeFirstList;//商品类型第一级
	private GoodsApi mGoodsApi;
	private ArrayList<Goods> glist;
	/**
	 * Static counter; it is set to 0 in onCreate and again when result 999/1 arrives, where it is
	 * also written to the counter text.
	 */
	public static int number;
	private BeanRowUtils beanRowUtils;
	private LinearLayout type_table_ll;
	public ArrayList<GoodsType> allTypeFirstList;//商品类型第一级的集合
	/**
	 * Position of the selected tab in allTypeFirstList; 0 is the added "all goods" entry.
	 */
	private int index = 0;
	/**
	 * Next page to request: set to 1 before each fresh load and incremented only after a page
	 * comes back non-empty.
	 */
	private int page = 0;
	private boolean isSearch=false;//是否搜索过
	private boolean isScan=false;//是否扫描二维码
	private String key_word;
	private View selectView;
	public ProgressBar lv_ProgressBar;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_inventory_main_layout);
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		beanRowUtils = new BeanRowUtils();
		
		out_inventory_title_text = (TextView) findViewById(R.id.out_inventory_title_text);
		cashier_title_rl = (RelativeLayout) findViewById(R.id.cashier_title_rl);
		cashier_more_rl = (RelativeLayout) findViewById(R.id.cashier_more_rl);
		scan_search_btn = (ImageView) findViewById(R.id.scan_search_btn);
		out_inventory_text = (TextView) findViewById(R.id.out_inventory_text);
		search_goods_et = (EditText) findViewById(R.id.search_goods_et);
		search_img = (ImageView) findViewById(R.id.search_img);
		choose_goods_sum_text = (TextView) findViewById(R.id.choose_goods_sum_text);
		type_table_ll = (LinearLayout) findViewById(R.id.type_table_ll);
		
		cashier_more_rl.setVisibility(View.GONE);
		
		cashier_title_rl.setOnClickListener(this);
		cashier_more_rl.setOnClickListener(this);
		scan_search_btn.setOnClickListener(this);
		out_inventory_text.setOnClickListener(this);
		search_img.setOnClickListener(this);
		
		/**
         * 输入框监听事件
         */
        search_goods_et.addTextChangedListener(new mTextWatcher());
        search_goods_et.setOnEditorActionListener(new mEditListener());
		textList = new ArrayList<View>();
		glist = new ArrayList<Goods>();
		number=0;
		out_inventory_goods_list = (ListView) findViewById(R.id.out_inventory_goods_list);
		lv_ProgressBar = (ProgressBar) findViewById(R.id.lv_progressbar);
		adapter = new OutInventoryListAdapter(this);
		// The adapter holds the same glist instance, so rows appended to glist show after
		// notifyDataSetChanged.
		adapter.setList(glist);
		adapter.setChoose_goods_sum_text(choose_goods_sum_text);
		out_inventory_goods_list.setAdapter(adapter);
		/** 
		 * 列表条目点击事件 
		 */
		out_inventory_goods_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View position,int postion, long arg3) {
				// Toggles the tapped goods: it is removed if an equal entry is already listed,
				// otherwise added. With an empty list it is simply added.
				if(EZ_MPOS_Application.checkDetailGoodsList.size()>0){
					if(EZ_MPOS_Application.checkDetailGoodsList.contains(beanRowUtils.getCheckDetailGoodsFromGoods(adapter.getList().get(postion)))){
						EZ_MPOS_Application.checkDetailGoodsList.remove(beanRowUtils.getCheckDetailGoodsFromGoods(adapter.getList().get(postion)));
					}else{
						EZ_MPOS_Application.checkDetailGoodsList.add(beanRowUtils.getCheckDetailGoodsFromGoods(adapter.getList().get(postion)));
					}
					
				}else{
					EZ_MPOS_Application.checkDetailGoodsList.add(beanRowUtils.getCheckDetailGoodsFromGoods(adapter.getList().get(postion)));
				}
				choose_goods_sum_text.setText(EZ_MPOS_Application.checkDetailGoodsList.size()+"");
				adapter.notifyDataSetChanged();
			}
		});
		out_inventory_goods_list.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch(scrollState){
				case SCROLL_STATE_IDLE:
					// When scrolling stops with the last row visible, the next page is appended
					// without clearing, e.g. page 2 after the first load.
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
		
		// Runs last because building the tabs triggers the first load, which needs the adapter and
		// the progress bar.
		addGoods();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the rows and the counter are brought back in line with the
		// shared selection list; both branches end up showing its size.
		if(EZ_MPOS_Application.checkDetailGoodsList.size()==0){
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText("0");
		}else{
			adapter.notifyDataSetChanged();
			choose_goods_sum_text.setText(EZ_MPOS_Application.checkDetailGoodsList.size()+"");
		}
	}
	
	/**
	 * 往所有商品类型中添加  所有商品 类型
	 */
	private void addAllGoodsType() {
		// The leading entry has a null type id, so tab 0 queries with a null category.
		GoodsType first=new GoodsType();
		first.setType_id(null);
		first.setType_name("所有商品");
		allTypeFirstList = new ArrayList<GoodsType>();
		allTypeFirstList.add(first);
		for(int i=0;i<goodsTypeFirstList.size();i++){
			allTypeFirstList.add(goodsTypeFirstList.get(i));
		}
	}

	/**
	 * 加载商品分类
	 */
	private void addGoods(){
		// 商品类型数据
        goodsTypeFirstList = 
        		mGoodsApi.getGoodsTypes("-1");
		// Clears old tabs, since addGoods runs again when result 999 arrives.
		type_table_ll.removeAllViews();
		// With no categories only a placeholder is shown. On the first run allTypeFirstList stays
		// null, so downloadViewDetailData returns without fetching.
		if(goodsTypeFirstList==null||goodsTypeFirstList.size()==0){
			TextView text=new TextView(this);
			text.setText("您还没有添加任何商品");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH, (int) this.getResources().getDimension(R.dimen.layout_y_60));
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(15);
			text.setTextColor(this.getResources().getColor(R.color.navigation_bg));
			type_table_ll.addView(text);
		}else{
			int len = 5;
			if (goodsTypeFirstList != null && goodsTypeFirstList.size() > 0) {
				// One extra tab for "all goods"; e.g. 3 categories give len 4.
				len = goodsTypeFirstList.size()+1;
				addAllGoodsType();
			}
			for (int i = 0; i < len; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
				TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
				ImageView septalline_img = (ImageView) view.findViewById(R.id.septalline_img);
				ImageView type_bottom_img = (ImageView) view.findViewById(R.id.type_bottom_img);
				goods_type_name.setText(allTypeFirstList.get(i).getType_name());
				// Fewer than 5 tabs share the screen width, e.g. 4 tabs on 1080 px get 270 px
				// each. Otherwise each tab is a fifth of the width (216 px), so 6 or more tabs run
				// past the screen edge.
				if (len < 5) {// 少于5个分类时平分屏幕宽度
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / len, (int) this.getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					
					LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / len, LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / 5, (int) this.getResources().getDimension(R.dimen.layout_y_60));
					view.setLayoutParams(lp);
					
					LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
							EZ_MPOS_Application.SCREEN_WIDTH / 5, LayoutParams.WRAP_CONTENT);
					type_bottom_img.setLayoutParams(img_lp);
				}
				// The tag gives back the tab position for index; the id is compared to tell
				// whether a different tab was tapped.
				view.setId(i);// 给每一个菜单类型设置id
				view.setTag(i);
				//点击后选择状态切换Listener
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tab tap leaves search mode, restarts at page 1, moves the selection
						// highlight and reloads with the list cleared.
						isSearch=false;
						page=1;
						v.setSelected(true);
						if(selectView != null && v.getId()!=selectView.getId()){
							selectView.setSelected(false);
						}
						selectView = v;
						int postion = (Integer) v.getTag();
						index=postion;
						downloadViewDetailData(true);
					}
				});
				// 默认选择
				if (i == 0) {
					// The first tab is selected and loaded while the tabs are being built.
					page=1;
                    view.setSelected(true);
                    selectView = view;
					downloadViewDetailData(true);
				}
				if(i==len-1){
					// The last tab has no separator line after it.
					septalline_img.setVisibility(View.GONE);
				}
				textList.add(view);
				type_table_ll.addView(view);
			}
		}
	}
	
	/**
	 * 加载相应商品
	 * @param isClear 是否先清空已加载的商品
	 */
	public void downloadViewDetailData(final boolean isClear){
		// No categories have been loaded yet, so there is nothing to query.
		if (allTypeFirstList == null) {
			return;
		}
		// beforeThreadRun shows the progress bar and, if isClear, empties glist. The query and the
		// list update happen in onAfterUIRun; onThreadRun is empty.
		ThreadTask.start(new OnThreadTask() {
			ArrayList<Goods> list = new ArrayList<Goods>();
			@Override
			public void onThreadRun() {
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
			@Override
			public void onAfterUIRun() {
				// Three modes. A scan or Enter search queries with tab 0's type once and resets
				// isScan. A typed search uses the selected tab's type. Otherwise the selected
				// category is browsed with an empty second argument.
				if(isSearch){
					if(isScan){
						// Also resets page after the search path has already fetched page 1, so
						// the later page++ moves to 2.
						page=1;
						isScan = false;
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(0).getType_id());
					}else{
						list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(index).getType_id());
					}
				}else{
					list = mGoodsApi.queryGoodsByCategory(allTypeFirstList.get(index).getType_id(), "", page,"1");
				}
				// New rows are appended, so scrolling builds up pages 1, 2, 3 and so on in glist.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						glist.add(list.get(i));
					}
				}
				lv_ProgressBar.setVisibility(View.GONE);
				// A null list shows the error from ExceptionBean. An empty list shows the "loaded"
				// toast without advancing page, so the next scroll to the end asks for the same
				// page again.
				if(list==null){
					ToastUtils.showTextToast(ExceptionBean.getCode()+":"+ExceptionBean.getMsg());
				}else if(list.size()==0){
					ToastUtils.showTextToast("数据加载完毕");
				}else{
					adapter.setList(glist);
					adapter.notifyDataSetChanged();
					page ++;
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashier_title_rl:
			// Leaving by the title bar clears all three shared lists before finishing.
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.outStorageList.clear();
			EZ_MPOS_Application.checkDetailGoodsList.clear();
			finish();
			break;
		case R.id.search_img:
			// Clearing the text fires mTextWatcher, whose empty branch also resets page and search
			// mode and reloads.
			search_goods_et.setText("");
			downloadViewDetailData(true);
			search_img.setImageResource(R.drawable.ico_search2);
			break;
		case R.id.scan_search_btn:
			// Set before scanning so that a later list load runs in search mode.
			isSearch=true;
			Intent intent = new Intent(this,CaptureActivity.class);
			startActivityForResult(intent, GET_CODE);
			break;
		case R.id.out_inventory_text:
			Intent intent2 = new Intent(this,StockCountCheckActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scanned code is first tried on page 1 across all goods. If there are hits, isScan
		// makes downloadViewDetailData repeat that query and replace the list. Otherwise a toast
		// is shown and the adapter gets the null or empty result.
		if (resultCode == RESULT_OK && requestCode == GET_CODE) {
			String result = data.getExtras().getString("result");
			if (!TextUtils.isEmpty(result)) {
				page=1;
				key_word = result;
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(result, page,"1", allTypeFirstList.get(0).getType_id());
				if(list!=null&&list.size()>0){
					isScan = true;
					downloadViewDetailData(true);
				}else{
					ToastUtils.showTextToast("库存中还未添加该商品");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode == 999 && resultCode == 1){
			// Result code 1 for request 999 resets the counter and goods list and rebuilds the
			// tabs, which reloads tab 0.
			number=0;
			choose_goods_sum_text.setText(number+"");
			EZ_MPOS_Application.goodList.clear();
			addGoods();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Hides the soft keyboard on any key press unless it is set to always be visible.
		if (getWindow().getAttributes().softInputMode !=  
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {  
			    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
			  } 
		// Only the first back event, not auto-repeats, clears the shared lists and finishes;
		// super.onKeyDown is still called after it.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			EZ_MPOS_Application.checkDetailGoodsList.clear();
			EZ_MPOS_Application.goodList.clear();
			EZ_MPOS_Application.outStorageList.clear();
			finish();
		}
		  return super.onKeyDown(keyCode, event);   
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager stack it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
     * 输入框监听器
     */
    private class mTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
				// Non-empty text searches only when isSearch has been set by the other two
				// callbacks. It tries page 1 in the selected category, then reloads with a cleared
				// list if there are hits.
				if(!TextUtils.isEmpty(s)){
					search_img.setImageResource(R.drawable.ico_delete3);
					if(isSearch && allTypeFirstList != null){
						key_word = search_goods_et.getText().toString().trim();
						page = 1;
						ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(index).getType_id());
						if(list!=null&&list.size()>0){
							
							downloadViewDetailData(true);
						}else{
							ToastUtils.showTextToast("没有符合条件的商品，请重新输入");
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					// Empty text leaves search mode and reloads the current category from page 1.
					page = 1;
					isSearch = false;
					downloadViewDetailData(true);
					search_img.setImageResource(R.drawable.ico_search2);
				}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Inserting characters, e.g. typing "a" (after = 1), turns on search mode.
			if(after > 0){
				isSearch=true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Deleting characters (before > 0) also turns on search mode.
			if(before > 0){
				isSearch=true;
			}
		}
    	
    }
    
    private class mEditListener implements OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts only to an Enter key event. Editor actions that arrive without a KeyEvent
			// fall through and return false.
			if (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager in = (InputMethodManager) StockCountGoodsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				key_word = search_goods_et.getText().toString().trim();
				page = 1;
				// Searches across all goods. isScan makes downloadViewDetailData use tab 0's type
				// as well and reset page.
				ArrayList<Goods> list = mGoodsApi.searchGoodsByKeyWord(key_word, page,"1", allTypeFirstList.get(0).getType_id());
				if(list!=null&&list.size()>0){
					isScan = true;
					downloadViewDetailData(true);
					return true;
				}else{
					ToastUtils.showTextToast("库存中还未添加该商品");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// Clearing the field fires the watcher's empty branch, which reloads the
					// current category.
					search_goods_et.setText(null);
				}
			}
			return false;
		}
    }
}
