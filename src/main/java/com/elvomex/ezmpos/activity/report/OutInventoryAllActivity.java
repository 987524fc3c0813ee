/*
 * Shows an outbound-goods summary report as two tables, one per goods item and one per order line,
 * for a time range picked from three tabs. onCreate wires the views and builds the tabs. onResume
 * writes a pending export and then requests the report for the current range. The server reply
 * arrives in callbackByExchange, which refills both lists, the two totals rows and the adapters.
 * The export task and the collect and export buttons all read that shared state, and the collect
 * flag toggles between "1" and "0" after each successful call.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.elvomex.ezmpos.adapter.report.InventoryReportAdapter;
import com.elvomex.ezmpos.adapter.report.OrderOutInventoryReportAdapter;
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
import com.elvomex.ezmpos.view.utils.Utility;

import java.util.ArrayList;

/**
  * @ClassName: OutInventoryAllActivity
  * @Description: 商品出库汇总表
  */
public class OutInventoryAllActivity extends ActivityBase implements View.OnClickListener {

	/**标题栏部分*/
	private TextView common_title_text;
	/**
	 * Title bar container; a click on it closes the screen through onClick.
	 */
	private RelativeLayout title_rl;
	/**头部选项卡容器*/
	private LinearLayout report_type_ll;
	/**商品类型、数量、订单等listView*/
	private ListView inventory_listview,inventory_listview2;
	/**出入库总金额、总数量及汇总集合*/
	private TextView outinventory_countprice_text, outinventory_num_text,order_countprice_text, order_num_text;
	/**收藏 、导出 按钮*/
	private Button inventory_collcet_btn, inventory_export_btn;
	
	
	/**报表收藏接口*/
	private ReportApi reportApi;
	/**商品出库列表*/
	private ArrayList<InventoryReport> iReportsList;
	/**
	 * Order-level rows from "OrderExportSummary", shown through orAdapter and passed to the Excel
	 * export.
	 */
	private ArrayList<InventoryReport> cashierReportsList;
	/**商品出库表格适配器*/
	private InventoryReportAdapter irAdapter;
	/**
	 * Renders cashierReportsList in the second list view.
	 */
	private OrderOutInventoryReportAdapter orAdapter;
	
	/**头部选项卡*/
	private String[] actions = { "今天", "本月", "本季度"};
	/**
	 * Tab views in the same order as actions, filled by initTableLayout.
	 */
	private ArrayList<View> viewList;
	/**
	 * Tab currently drawn as selected; initTableLayout sets it to the first tab.
	 */
	private View selectView;
	/**
	 * Position of the last clicked tab, 0 to 2, matching the index into actions.
	 */
	private int index = 0;

	/**Excel生成类*/
	private ExcelUtils excel = new ExcelUtils();
	/**
	 * The sort_item value for the current tab; onResume reloads with it, so the chosen range
	 * survives returning to this screen.
	 */
	private String range = "cur_day";
	/**
	 * "1" means the report is not collected and the button offers to collect it; "0" means it is
	 * collected. onCreate overwrites this with the intent extra.
	 */
	private String isCollect = "1";
	
	/**
	 * Raw data sets from the most recent reply.
	 */
	private DataSet outAllInventoryDataSet,cachierInventoryDataSet;
	/**
	 * Goods totals (row1) and order totals (row2) from the last reply, both handed to the Excel
	 * export.
	 */
	private Row row1,row2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_inventory_report_layout);
		// Registers with AppManager; onDestroy removes the same instance.
		AppManager.getAppManager().addActivity(this);
		
		reportApi = new ReportApi();
		iReportsList = new ArrayList<InventoryReport>();
		cashierReportsList = new ArrayList<>();
		irAdapter = new InventoryReportAdapter(this);
		orAdapter = new OrderOutInventoryReportAdapter(this);
		/**绑定ID*/
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		report_type_ll = (LinearLayout) findViewById(R.id.report_type_ll);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		
		inventory_listview = (ListView) findViewById(R.id.inventory_listview);
		inventory_listview2 = (ListView) findViewById(R.id.inventory_listview2);
		outinventory_countprice_text = (TextView) findViewById(R.id.outinventory_countprice_text);
		outinventory_num_text = (TextView) findViewById(R.id.outinventory_num_text);
		order_countprice_text = (TextView) findViewById(R.id.order_countprice_text);
		order_num_text = (TextView) findViewById(R.id.order_num_text);
		
		inventory_collcet_btn = (Button) findViewById(R.id.inventory_collcet_btn);
		inventory_export_btn = (Button) findViewById(R.id.inventory_export_btn);
		viewList = new ArrayList<View>();
		
		/**设置监听器*/
		title_rl.setOnClickListener(this);
		inventory_collcet_btn.setOnClickListener(this);
		inventory_export_btn.setOnClickListener(this);
		
		/**UI设置*/
		common_title_text.setText("商品出库汇总表");
		
		// Tabs are built with the first one preselected, which matches the initial range
		// "cur_day".
		initTableLayout();
		/**设置adapter*/
		irAdapter.setiReportsList(iReportsList);
		inventory_listview.setAdapter(irAdapter);
		
		inventory_listview2.setAdapter(orAdapter);
		
		/**获取传递过来的是否为常用报表标识*/
		isCollect = getIntent().getStringExtra("isCollect");
		// Any value other than "1" shows the cancel-collect label.
		if(isCollect.equals("1")){
			inventory_collcet_btn.setText("收藏");
		}else {
			inventory_collcet_btn.setText("取消收藏");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 导出路径不为空时导出报表 */
		if(!ReportActicity.exportPath.equals("")){
					// A non-empty shared path means an export was requested, so the report is
					// written from the lists as they currently stand.
					exportReport();
		}
		loadOutInventoryDetails(range);
	}
	
	/**
	 * 
	  * @Title: exportReport
	  * @Description: 导出报表
	 */
	private void exportReport(){
		ThreadTask.start(new OnThreadTask() {
			// Carries the export result from the worker thread to the UI callback.
			boolean flag = false;
			@Override
			public void beforeThreadRun() {}
			@Override
			public void onThreadRun() {
				// An empty Row stands in when no order totals have been received yet; row1 is
				// passed as it is.
				if(row2 == null){
					row2 = new Row();
				}
				// The file name is today's date in yyyy-MM-dd form followed by the report title.
				flag = excel.exportOutInventoryPlainReport(ReportActicity.exportPath, 
						CommonUtils.getCurrentTimeString("yyyy-MM-dd")+"商品出库总汇表",
						iReportsList,cashierReportsList,row1,row2);
			}
			@Override
			public void onAfterUIRun() {
				// The path is cleared on success or failure, so the next onResume does not export
				// again.
				ReportActicity.exportPath = "";	//重置导出路径
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else {
					ToastUtils.showTextToast("导出失败");
				}
			}
		});
	}
	
	/**
	 * 
	  * @Title: loadOutInventoryDetails
	  * @Description: 查询出库流水
	  * @param range 时间范围
	 */
	private void loadOutInventoryDetails(String range){
		try {
			// This service name must match the check in callbackByExchange, which is where the
			// reply is handled.
			Uoi exchangeInput = new Uoi("GoodsExportSummaryReport");
			Row row = new Row();
			row.put("sort_item", range);
			exchangeInput.set("data", row);
			// The request completes through callbackByExchange. A JException is only logged, so
			// the screen keeps its previous data.
			ServicesBase.connectService(this, exchangeInput, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void callbackByExchange(Uoi ei, Uoo so) {
		super.callbackByExchange(ei, so);
		// Replies that are null or have a non-positive iCode are ignored, and the lists keep their
		// old rows.
		if(so != null &&  so.iCode > 0){
			try {
				if(ei.sService.equals("GoodsExportSummaryReport")){
					/**商品出库报表*/
					outAllInventoryDataSet = so.getDataSet("GoodsExportSummary");
					// The list is cleared before refilling, so a range with no rows shows an empty
					// table instead of the previous range's rows.
					iReportsList.clear();
					if(outAllInventoryDataSet != null){
						if(outAllInventoryDataSet.size() > 0){
							for (int j = 0; j < outAllInventoryDataSet.size(); j++) {
								Row temp = (Row) outAllInventoryDataSet.get(j);
								InventoryReport inReport = new InventoryReport();
								inReport.setGoods_name(temp.getString("GOODS_NAME"));
								inReport.setGoods_type(temp.getString("TYPE_NAME"));
								inReport.setUtil(temp.getString("UNIT"));
								inReport.setNum(temp.getString("NUM"));
								// Prices arrive as strings and are parsed to doubles; for example,
								// "12.50" becomes 12.5.
								inReport.setAvg_price(Double.parseDouble(temp.getString("AVG_PRICE")));
								inReport.setTotal_price(Double.parseDouble(temp.getString("SUM_PRICE")));
								iReportsList.add(inReport);
							}
						}
					}
					row1 = so.getRow("GoodsExportTotalRow");
					// A missing sum price shows "0.00" and a missing count shows "0"; a present
					// count goes through StringUtil.getIntFromDouble.
					outinventory_countprice_text.setText(row1.getString("EXPORT_SUM_PRICE")==null?"0.00":row1.getString("EXPORT_SUM_PRICE"));
					outinventory_num_text.setText(row1.getString("EXPORT_SUM")==null?"0":StringUtil.getIntFromDouble(row1.getString("EXPORT_SUM")));
					
					irAdapter.setiReportsList(iReportsList);
					irAdapter.notifyDataSetChanged();
					// The list view is resized to fit all its items after the adapter holds the
					// new rows.
					Utility.setListViewHeightBasedOnChildren(inventory_listview);
					
					/**收银出库报表*/
					cachierInventoryDataSet = so.getDataSet("OrderExportSummary");
					cashierReportsList.clear();
					if(cachierInventoryDataSet != null){
						if(cachierInventoryDataSet.size() > 0){
							for (int j = 0; j < cachierInventoryDataSet.size(); j++) {
								Row temp = (Row) cachierInventoryDataSet.get(j);
								InventoryReport inReport = new InventoryReport();
								inReport.setGoods_name(temp.getString("GOODS_NAME"));
								inReport.setGoods_type(temp.getString("TYPE_NAME"));
								inReport.setUtil(temp.getString("UNIT"));
								inReport.setNum(temp.getString("NUM"));
								// A missing unit price is treated as "0.00", which parses to 0.0;
								// TOTAL_PRICE is parsed without a default.
								inReport.setAvg_price(Double.parseDouble(temp.getString("PRICE")==null?"0.00":temp.getString("PRICE")));//单价
								inReport.setTotal_price(Double.parseDouble(temp.getString("TOTAL_PRICE")));
								cashierReportsList.add(inReport);
							}
						}
					}
					// The order totals fill the second pair of summary text views, with the same
					// defaults as the goods totals.
					row2 = so.getRow("OrderTotalRow");
					order_countprice_text.setText(row2.getString("ORDER_EXPORT_SUM_PRICE")==null?"0.00":row2.getString("ORDER_EXPORT_SUM_PRICE"));
					order_num_text.setText(row2.getString("ORDER_EXPORT_SUM")==null?"0":StringUtil.getIntFromDouble(row2.getString("ORDER_EXPORT_SUM")));
					
					orAdapter.setiReportsList(cashierReportsList);
					Utility.setListViewHeightBasedOnChildren(inventory_listview2);
					orAdapter.notifyDataSetChanged();
					
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	private void initTableLayout(){
		// Clearing first means a repeated call does not duplicate the tabs.
		report_type_ll.removeAllViews();
		final int lin = actions.length;
		for (int i = 0; i < lin; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.goods_type_item_layout, null);
			TextView goods_type_name = (TextView) view
					.findViewById(R.id.goods_type_text);

			ImageView septalline_img = (ImageView) view
					.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view
					.findViewById(R.id.type_bottom_img);

			goods_type_name.setText(actions[i]);

			// Each tab gets an equal share of the screen width; for example, 1080 px across 3 tabs
			// gives 360 px per tab.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / lin,
					(int) getResources().getDimension(
							R.dimen.layout_y_60));
			view.setLayoutParams(lp);
			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / lin,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);

			// The id lets the click handler compare against the selected tab, and the tag is read
			// back as the tab index.
			view.setId(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(true);
					// The previous tab is deselected only when a different tab was clicked.
					if (selectView != null && v.getId() != selectView.getId()) {
						selectView.setSelected(false);
					}
					selectView = v;

					int indexs = (Integer) v.getTag();
					index = indexs;
					// Tab 0 maps to "cur_day", tab 1 to "cur_month" and tab 2 to "cur_season";
					// range is stored so onResume reuses it.
					if(indexs==0){
						range = "cur_day";
						loadOutInventoryDetails("cur_day");
					}else if(indexs==1){
						range = "cur_month";
						loadOutInventoryDetails("cur_month");
					}else if(indexs==2){
						range = "cur_season";
						loadOutInventoryDetails("cur_season");
					}

				}
			});

			if (i == 0) {
				selectView = view;
				view.setSelected(true);
			}

			// The last tab hides its separator image.
			if (i == lin - 1) {
				septalline_img.setVisibility(View.GONE);
			}
			viewList.add(view);
			report_type_ll.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl:
			finish();
			break;
		case R.id.inventory_collcet_btn:
			
			if(isCollect.equals("1")){
				// Collecting is allowed only when at least one of the two lists has rows.
				if((iReportsList != null && iReportsList.size()>0) || (cashierReportsList != null && cashierReportsList.size()>0)){
					// Sends the fixed report key "report5" with the current flag; the label and
					// flag change only when the result is "success".
					String result = reportApi.collectReport("report5", isCollect);
					if(result.equals("success")){
						isCollect = "0";
						inventory_collcet_btn.setText("取消收藏");
						// Updates the shared entry at index 2 of ReportActicity.inventoryList so
						// that screen sees the new collect state.
						ReportActicity.inventoryList.get(2).put("isCollect", "0");
						ToastUtils.showTextToast("收藏成功");
					}else {
						ToastUtils.showTextToast(result);
					}
				}else {
					ToastUtils.showTextToast("没有商品出库，不需要收藏");
				}
			}else if (isCollect.equals("0")) {
				// Removing a collected report needs no data on screen.
				String result = reportApi.collectReport("report5", isCollect);
				if(result.equals("success")){
					isCollect = "1";
					inventory_collcet_btn.setText("收藏");
					ReportActicity.inventoryList.get(2).put("isCollect", "1");
					ToastUtils.showTextToast("取消收藏成功");
				}else {
					ToastUtils.showTextToast(result);
				}
			}
			break;
			
		case R.id.inventory_export_btn:
			// The file picker opens only when some data exists, and the "report" flag is passed to
			// it.
			if((iReportsList != null && iReportsList.size()>0) || (cashierReportsList != null && cashierReportsList.size()>0)){
				Intent intent=new Intent(OutInventoryAllActivity.this,ListFileDemoActivity.class);
				intent.putExtra("flag", "report");
				startActivity(intent);
			}else {
				ToastUtils.showTextToast("没有商品出库，不需要导出");
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, pairing with the registration in onCreate.
		AppManager.getAppManager().finishActivity(OutInventoryAllActivity.this);
	}
}
