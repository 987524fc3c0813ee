/*
 * Lists stock-count plans in date groups with paging, and starts a new count through a dialog.
 * onResume resets to page 1 and fetches it to choose between the empty message and the list, then
 * reloads through loadStockCountData(true). The scroll listener loads later pages. Instead of a
 * busy flag, each load takes a sequence number, and only the newest load's results are applied on
 * the UI thread. Tapping a plan with status "2" or "3" opens its detail screen. Dismissing the add
 * dialog with a non-null result stores it in EZ_MPOS_Application.checkPlan and opens
 * StockCountGoodsActivity.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.StockCountListAdapter;
import com.elvomex.ezmpos.api.CheckApi;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.InventoryDialog;
import com.elvomex.ezmpos.view.utils.ScrollViewLazy;
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
 * @Title:库存盘点列表界面
 */
public class StockCountActivity extends Activity implements View.OnClickListener {

	private RelativeLayout stockcount_back_rl;
	
	private RelativeLayout stockcount_add_rl;
	
	private LayoutInflater mInflater;
	
	private LinearLayout stockcount_list_ll;
	
	private LinearLayout message_ll;
	
	private ScrollViewLazy scrollViewLazy;
	
	private ProgressBar lv_progressbar;
	
	private CheckApi checkApi;
	
	/**
	 * Each inner list is one date group. getView reads the first plan's check time as the header,
	 * so groups must be non-empty.
	 */
	private ArrayList<ArrayList<CheckPlan>> checkPlanList;
	
	private InventoryDialog checkDialog;
	
	/**
	 * Next page to request. It is reset in onResume and advanced only when the newest load returns
	 * a non-empty page.
	 */
	private int page = 1;

	/**
	 * Incremented for every load started. A finishing task applies its results only if its own
	 * number still equals this value. For example, load 3 from a bottom scroll is followed by load
	 * 4 from onResume; when load 3 returns it is dropped, and nothing is appended or paged.
	 */
	private int loadSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockcount_layout);
		AppManager.getAppManager().addActivity(this);
		
		checkApi = new CheckApi();
		
		mInflater = LayoutInflater.from(this);
		
		stockcount_back_rl = (RelativeLayout) findViewById(R.id.stockcount_back_rl);
		stockcount_add_rl = (RelativeLayout) findViewById(R.id.stockcount_add_rl);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		stockcount_list_ll = (LinearLayout) findViewById(R.id.stockcount_list);
		scrollViewLazy = (ScrollViewLazy) findViewById(R.id.stockcount_list_scrollview);
		lv_progressbar = (ProgressBar) findViewById(R.id.lv_progressbar);
		
		stockcount_back_rl.setOnClickListener(this);
		stockcount_add_rl.setOnClickListener(this);
		
		scrollViewLazy.getView();
		scrollViewLazy.setOnScrollListener(new ScrollViewLazy.OnScrollListener() {
			
			@Override
			public void onTop() {
				
			}
			
			@Override
			public void onScroll() {
				
			}
			
			@Override
			public void onBottom() {
				//加载盘点记录
				loadStockCountData(false);
			}
		});
		
		
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the list restarts from page 1 each time.
		page = 1;
		// Fetched on the calling thread only to decide visibility. The clear inside
		// loadStockCountData(true) discards these groups before page 1 is requested again.
		checkPlanList = checkApi.searchCheck(1, "30");
		if (checkPlanList != null && checkPlanList.size()>0) {
			message_ll.setVisibility(View.GONE);
			stockcount_list_ll.setVisibility(View.VISIBLE);
			//加载盘点记录
			loadStockCountData(true);
		}else{
			message_ll.setVisibility(View.VISIBLE);
			stockcount_list_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取盘点记录列表
	 * @param isClear 是否清除所有
	 */
	private void loadStockCountData(final boolean isClear) {
		// Taking the number here makes any load that started earlier stale.
		final int seq = ++loadSeq;
		ThreadTask.start(new OnThreadTask() {
			ArrayList<ArrayList<CheckPlan>> list = new ArrayList<ArrayList<CheckPlan>>();
			// The page is captured when the task is created, so an increment from another load
			// finishing later does not change what this task requests.
			int loadPage = page;
			@Override
			public void beforeThreadRun() {
				lv_progressbar.setVisibility(View.VISIBLE);
				if (checkPlanList == null) {
					checkPlanList = new ArrayList<ArrayList<CheckPlan>>();
				}
				// The clear runs before the request, even if this task's results are later dropped
				// as stale.
				if (isClear) {
					checkPlanList.clear();
				}
			}

			@Override
			public void onThreadRun() {
				// Only fetches here; merging waits for the sequence check on the UI thread.
				list = checkApi.searchCheck(loadPage, "30");
			}

			@Override
			public void onAfterUIRun() {
				// A stale load also leaves the progress bar alone, because the newer load still
				// owns it.
				if (seq != loadSeq) {
					return;
				}
				lv_progressbar.setVisibility(View.GONE);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						checkPlanList.add(list.get(i));
					}
				}
				if (list == null) {
					ToastUtils.showTextToast(ExceptionBean.getCode()+":"+ExceptionBean.getMsg());
				}else if(list.size() == 0){
					ToastUtils.showTextToast("数据加载完毕");
				}else {
					// Rebuilds one item view per group from the full accumulated list.
					stockcount_list_ll.removeAllViews();
					if (checkPlanList.size() > 0) {
						for (int i = 0; i < checkPlanList.size(); i++) {
							getView(i);
						}
					}
					page++;
				}
			}
		});
	}

	/**
	 * Builds the view for one date group and inserts it at index position. Callers go from 0
	 * upward right after removeAllViews.
	 */
	private void getView(int position) {
		View view = mInflater.inflate(R.layout.stockcount_record_litem, null);
		TextView stockcount_date_text = (TextView) view.findViewById(R.id.stockcount_date_text);
		ListView stockcount_list =  (ListView) view.findViewById(R.id.stockcount_list);
		stockcount_date_text.setText(checkPlanList.get(position).get(0).getChecktime());
		stockcount_list.setAdapter(new StockCountListAdapter(StockCountActivity.this, checkPlanList.get(position)));
		// The nested ListView is sized to its rows so the outer scroll view shows them all.
		Utility.setListViewHeightBasedOnChildren(stockcount_list);
		stockcount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long arg3) {
				StockCountListAdapter adapter = (StockCountListAdapter) listView.getAdapter();
				CheckPlan checkPlan = adapter.getCheckPlanList().get(position);
				Intent intent = null;
				Bundle bundle = null;
				// Status "2" and "3" both open the detail screen with flag "2", and "3" also
				// passes the memo. Any other status leaves intent null, and the tap does nothing.
				if (checkPlan.getStatu().equals("2")) {
					intent = new Intent(StockCountActivity.this, StockCountDetailActivity.class);
					intent.putExtra("flag", "2");
					bundle = new Bundle();
					bundle.putString("status", "2");
				}else if (checkPlan.getStatu().equals("3")) {
					intent = new Intent(StockCountActivity.this, StockCountDetailActivity.class);
					intent.putExtra("flag", "2");
					bundle = new Bundle();
					bundle.putString("status", "3");
					bundle.putString("checkMemo", checkPlan.getMemo());
				}
				if (intent == null) {
					return;
				}
				// These fields are shared by both status branches, so they are added only after
				// the null check.
				bundle.putString("checkId", checkPlan.getCheckid());
				bundle.putString("checker", checkPlan.getChecker());
				bundle.putString("checkTime", checkPlan.getChecktime());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		stockcount_list_ll.addView(view, position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stockcount_back_rl:
			finish();
			break;
		case R.id.stockcount_add_rl:
			// A new dialog is made on each click. The dismiss listener reads checkDialog, so this
			// field must point at the dialog being dismissed.
			checkDialog = new InventoryDialog(this);
			checkDialog.setOnDismissListener(new mOnDismissListener());
			checkDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the dialog's result into the application-wide checkPlan field before starting the
	 * goods screen. A null result also overwrites that field but starts nothing.
	 */
	private class mOnDismissListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			EZ_MPOS_Application.checkPlan = (CheckPlan) checkDialog.getResultObj();
			if (EZ_MPOS_Application.checkPlan != null) {
				Intent intent = new Intent(StockCountActivity.this,StockCountGoodsActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
