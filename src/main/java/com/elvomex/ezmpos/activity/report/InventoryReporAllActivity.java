/*
 * Shows the goods stock-in detail report for today, this month or this quarter, with its total
 * quantity and price, and lets the user collect or export it. Three tab views are built in
 * onCreate, and tapping one sets range and calls loadinventory. That sends the
 * getGoodsImportDetailReport service request, whose reply in callbackByExchange refills
 * iReportsList and the totals. The collect button toggles the saved state through ReportApi and
 * mirrors it into ReportActicity.inventoryList. Export opens a file picker; when the screen
 * resumes with a non-empty ReportActicity.exportPath, an Excel file is written on a background
 * thread.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.adapter.report.InventoryReportDetailsAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.bean.InventoryReport;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 商品入库明细表页面
 */
public class InventoryReporAllActivity extends ActivityBase implements OnClickListener{
	private RelativeLayout title_rl;//返回
	private LinearLayout report_type_ll;//动态加载分类标题
	private ListView inventory_listview;
	private TextView ininventory_num_text,ininventory_countprice_text;
	private Button inventory_collcet_btn,inventory_export_btn;
	private InventoryReportDetailsAdapter irAdapter;
	private ArrayList<InventoryReport> iReportsList;
	/**动态加载的TAB切换列表**/
	private ArrayList<View> viewList;
	/**当前选中的标签**/
	private View selectView;
	/**标签数组**/
	private String[] actions = {"今天", "本月", "本季度"};
	/**当前选中的下标**/
	private int index = 0;
	private ExcelUtils excel = new ExcelUtils();
	private ReportApi reportApi;
	
	private DataSet ininventoryDataSet;
	/**
	 * Holds the TotalRow of the latest reply; exportReport writes it as the totals row.
	 */
	private Row row;
	/**
	 * Starts as cur_day to match the first tab, which initTabLayout preselects.
	 */
	private String range = "cur_day"; //默认范围：当前天
	/**
	 * "1" means not yet collected, so the button offers to collect; onCreate replaces this value
	 * with the intent extra.
	 */
	private String isCollect = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_inventorydetails_report_layout);
		AppManager.getAppManager().addActivity(this);
		reportApi = new ReportApi();
		iReportsList = new ArrayList<InventoryReport>();
		irAdapter = new InventoryReportDetailsAdapter(this);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		report_type_ll = (LinearLayout) findViewById(R.id.report_type_ll);
		inventory_listview = (ListView) findViewById(R.id.inventory_listview);
		ininventory_num_text = (TextView) findViewById(R.id.ininventory_num_text);
		ininventory_countprice_text = (TextView) findViewById(R.id.ininventory_countprice_text);
		inventory_collcet_btn = (Button) findViewById(R.id.inventory_collcet_btn);
		inventory_export_btn = (Button) findViewById(R.id.inventory_export_btn);
		viewList = new ArrayList<View>();
		initTabLayout();
		title_rl.setOnClickListener(this);
		inventory_collcet_btn.setOnClickListener(this);
		inventory_export_btn.setOnClickListener(this);
		irAdapter.setiReportsList(iReportsList);
		inventory_listview.setAdapter(irAdapter);
		
		// The caller's extra sets the starting state, and the button label follows it.
		isCollect = getIntent().getStringExtra("isCollect");
		if (isCollect.equals("1")){
			inventory_collcet_btn.setText("收藏");
		}else{
			inventory_collcet_btn.setText("取消收藏");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The export runs before the reload. Its task copies the list when it is built, so it
		// writes the data already shown, not the reply that the new request brings.
		if(!ReportActicity.exportPath.equals("")){
			exportReport();
		}
		loadinventory(range);
	}
	
	/**
	 * 加载商品入库明细报表
	 */
	private void loadinventory(String range) {
		try {
			// The range goes in the request's sort_item field; the reply comes back through
			// callbackByExchange.
			Uoi uoi = new Uoi("getGoodsImportDetailReport");
			Row row = new Row();
			row.put("sort_item", range);
			uoi.set("data", row);
			ServicesBase.connectService(this,uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		try {
			// Only a reply with a positive iCode is handled; any other reply leaves the screen
			// unchanged.
			if(uoo!=null&&uoo.iCode>0){
				if (uoi.sService.equals("getGoodsImportDetailReport")) {
					// The list is cleared first, so an empty or missing GoodsImportDetail set
					// leaves an empty list after notifyDataSetChanged.
					iReportsList.clear();
					ininventoryDataSet = uoo.getDataSet("GoodsImportDetail");
					if(ininventoryDataSet!=null&&ininventoryDataSet.size()>0){
						for (int i = 0; i < ininventoryDataSet.size(); i++) {
							Row row = (Row) ininventoryDataSet.get(i);
							InventoryReport inReport = new InventoryReport();
							inReport.setGoods_name(row.getString("GOODS_NAME"));
							inReport.setStorage_time(row.getString("IMP_TIME"));
							inReport.setGoods_type(row.getString("TYPE_NAME"));
							inReport.setUtil(row.getString("UNIT"));
							inReport.setNum(row.getString("NUM"));
							inReport.setAvg_price(Double.parseDouble(row.getString("PRICE")));
							inReport.setTotal_price(Double.parseDouble(row.getString("TOTAL_PRICE")));
							iReportsList.add(inReport);
						}
						irAdapter.setiReportsList(iReportsList);
					}
					// This assigns the field, since the loop's local row is out of scope here, and
					// keeps the totals for a later export.
					row = uoo.getRow("TotalRow");
					// A missing IMPORT_SUM shows "0"; otherwise the value is shown in integer form
					// through getIntFromDouble.
					ininventory_num_text.setText(row.getString("IMPORT_SUM") == null ? "0" : StringUtil.getIntFromDouble(row
							.getString("IMPORT_SUM")));
					ininventory_countprice_text.setText(row.getString("IMPORT_SUM_PRICE") == null ? "0.00" : row
							.getString("IMPORT_SUM_PRICE"));
					irAdapter.notifyDataSetChanged();
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	/** 动态加载 tab */
	private void initTabLayout() {
		// The container is cleared before the tabs are added, so a repeated call does not
		// duplicate them.
		report_type_ll.removeAllViews();
		int lin = actions.length;
		for (int i = 0; i < lin; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
			TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
			ImageView septalline_img = (ImageView) view.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view.findViewById(R.id.type_bottom_img);
			goods_type_name.setText(actions[i]);
			// Each tab gets an equal share of the screen width; with a width of 1080 and three
			// tabs, each is 360 wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / lin,
					(int) getResources().getDimension(R.dimen.layout_y_60));
			view.setLayoutParams(lp);
			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH / lin,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);
			// The id and the tag both hold the tab index 0 to 2; the id finds the previous
			// selection and the tag picks the range.
			view.setId(i);
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					// Tapping the tab that is already selected keeps it selected and still reloads
					// the report.
					if (selectView != null && v.getId() != selectView.getId()) {
						selectView.setSelected(false);
					}
					selectView = v;
					int position = ((Integer) v.getTag()).intValue();
					index = position;
					switch (index) {
					case 0:
						range = "cur_day";
						loadinventory(range); 
						break;
					case 1:
						range = "cur_month";
						loadinventory(range);
						break;
					case 2:
						range = "cur_season";
						loadinventory(range);
						break;
					}
				}
			});
			// The first tab starts selected, matching the default cur_day range.
			if (i == 0) {
				selectView = view;
				view.setSelected(true);
			}
			// The last tab hides its separator line.
			if (i == lin - 1) {
				septalline_img.setVisibility(View.GONE);
			}
			viewList.add(view);
			report_type_ll.addView(view);
		}
	}
		
	@Override
	public void onClick(View v) {
		// Tabs use their own listener, so this switch handles only the back area, the collect
		// button and the export button.
		switch(v.getId()){
			case R.id.title_rl:
				finish();
				break;
			case R.id.inventory_collcet_btn:
				// Collecting requires loaded rows, but uncollecting does not.
				if (isCollect.equals("1")){
					if(iReportsList != null && iReportsList.size() > 0){
						// The call runs on the UI thread; the literal "success" means it worked,
						// and any other returned text is shown as the message.
						String result = reportApi.collectReport("report4", isCollect);
						if(result.equals("success")){
							isCollect = "0";
							inventory_collcet_btn.setText("取消收藏");
							// The entry at index 1 of the shared report list is updated so that
							// other screens see the new state.
							ReportActicity.inventoryList.get(1).put("isCollect", "0");
							ToastUtils.showTextToast("收藏成功");
						}else{
							ToastUtils.showTextToast(result);
						}
					}else{
						ToastUtils.showTextToast("没有商品入库，不需要收藏");
					}
				}else if(isCollect.equals("0")){
					String result = reportApi.collectReport("report4", isCollect);
					if(result.equals("success")){
						isCollect = "1";
						inventory_collcet_btn.setText("收藏");
						ReportActicity.inventoryList.get(1).put("isCollect", "1");
						ToastUtils.showTextToast("取消收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}
				break;
			case R.id.inventory_export_btn:
				if(iReportsList != null && iReportsList.size() > 0){
					// The picker receives the flag "report"; the chosen folder returns through
					// ReportActicity.exportPath, which onResume checks.
					Intent intent = new Intent(this, ListFileDemoActivity.class);
					intent.putExtra("flag", "report");
					startActivity(intent);
				}else{
					ToastUtils.showTextToast("没有商品入库，不需要导出");
				}
				break;
		}
	}
	
	private void exportReport(){
		ThreadTask.start(new OnThreadTask() {
			boolean flag;
			// Both copies are taken on the UI thread when the task is created, so later replies
			// don't change what is written.
			final ArrayList<InventoryReport> exportList = new ArrayList<InventoryReport>(iReportsList);
			final Row exportRow = row;

			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				// The file name is today's date as yyyy-MM-dd followed by the report title.
				flag = excel.exportInventoryDetailsReport(ReportActicity.exportPath
						, CommonUtils.getCurrentTimeString("yyyy-MM-dd")+"商品入库明细表"
						, exportList, exportRow);
			}

			@Override
			public void onAfterUIRun() {
				// The path is cleared whether or not the export worked, so the next onResume
				// doesn't export again.
				ReportActicity.exportPath = "";
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else{
					ToastUtils.showTextToast("导出失败");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
}
