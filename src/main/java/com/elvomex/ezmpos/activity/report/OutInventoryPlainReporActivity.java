/*
 * Shows a goods outbound detail report in two sections: per-goods rows and totals from the
 * "GoodsExportDetail" dataset and "GoodsExportTotalRow", and cashier-order rows and totals from
 * "OrderExportDetail" and "OrderTotalRow". A tab click or onResume sends one
 * "getGoodsExportDetailReport" request for the current range key, and callbackByExchange rebuilds
 * both lists, both total rows and both adapters from the reply. Exporting takes two steps: the
 * export button opens ListFileDemoActivity, and the next onResume with a non-empty
 * ReportActicity.exportPath writes the lists and total rows to Excel on a worker thread. The
 * collect button toggles the saved state through ReportApi and copies it into entry 3 of
 * ReportActicity.inventoryList.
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

public class OutInventoryPlainReporActivity extends ActivityBase implements View.OnClickListener{
	private RelativeLayout title_rl;
	private LinearLayout report_type_ll;
	private TextView common_title_text,outinventory_countprice_text,outinventory_num_text,order_countprice_text,order_num_text;
	private Button inventory_collcet_btn,inventory_export_btn;
	private ListView inventory_listview,inventory_listview2;
	private ReportApi reportApi;
	private InventoryReportAdapter irAdapter;
	/**
	 * Rows of the first section; they are cleared and refilled on each successful reply and passed
	 * to the Excel export.
	 */
	private ArrayList<InventoryReport> iReportsList;
	private ArrayList<View> viewList;
	//收银单商品出库总计
	private ArrayList<InventoryReport> cashierReportsList;
	//销售出库单商品出库总计
	private OrderOutInventoryReportAdapter orAdapter;
	
	/**
	 * Tab labels; the tab at position i maps to a range key in the click switch in initTabLayout.
	 */
	private String[] actions = {"今天","本月","本季度"};
	private int index = 0;
	private DataSet outInventoryDataSet,cachierInventoryDataSet;
	/**
	 * Total rows from the latest reply; row1 feeds the first section's totals and row2 the order
	 * totals, and both go to the export.
	 */
	private Row row1,row2;
	/**
	 * The tab that is selected now, so its selected state can be cleared when another tab is
	 * clicked.
	 */
	private View selectView;
	private ExcelUtils excel = new ExcelUtils();
	
	/**
	 * range holds the key for the current tab, and onResume reloads with it. isCollect "1" means
	 * the report can be collected, and "0" means it is already collected and the button offers
	 * removal.
	 */
	private String range="cur_day",isCollect="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_inventory_report_layout);	
		AppManager.getAppManager().addActivity(this);
		reportApi = new ReportApi();
		iReportsList = new ArrayList<InventoryReport>();
		cashierReportsList = new ArrayList<InventoryReport>();
		irAdapter = new InventoryReportAdapter(this);
		orAdapter = new OrderOutInventoryReportAdapter(this);
		
		title_rl = (RelativeLayout)findViewById(R.id.title_rl);
		report_type_ll = (LinearLayout)findViewById(R.id.report_type_ll);
		
		common_title_text = (TextView)findViewById(R.id.common_title_text);
		outinventory_countprice_text = (TextView)findViewById(R.id.outinventory_countprice_text);
		outinventory_num_text = (TextView)findViewById(R.id.outinventory_num_text);
		order_countprice_text = (TextView)findViewById(R.id.order_countprice_text);
		order_num_text = (TextView)findViewById(R.id.order_num_text);
		
		inventory_collcet_btn = (Button)findViewById(R.id.inventory_collcet_btn);
		inventory_export_btn = (Button)findViewById(R.id.inventory_export_btn);
		
		inventory_listview = (ListView)findViewById(R.id.inventory_listview);
		inventory_listview2 = (ListView)findViewById(R.id.inventory_listview2);
		
		viewList = new ArrayList<View>();
		
		initTabLayout();
		
		title_rl.setOnClickListener(this);
		inventory_collcet_btn.setOnClickListener(this);
		inventory_export_btn.setOnClickListener(this);
		
		common_title_text.setText("商品出库明细表");
		
		irAdapter.setiReportsList(iReportsList);
		inventory_listview.setAdapter(irAdapter);
		inventory_listview2.setAdapter(orAdapter);
		
		// The caller's extra replaces the default isCollect and sets the first button label.
		isCollect = getIntent().getStringExtra("isCollect");
		if(isCollect.equals("1")){
			inventory_collcet_btn.setText("收藏");
		}else{
			inventory_collcet_btn.setText("取消收藏");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A non-empty shared export path means a destination is waiting. The export runs first and
		// uses the lists from the previous load, because the reload below replaces them only when
		// the reply arrives.
		if(!ReportActicity.exportPath.equals("")){
			exportReport();
		}
		
		// Reloads on every resume with the stored range, so coming back from the file list keeps
		// the chosen tab's period.
		loadOutInventoryDetails(range);
	}
	
	private void exportReport(){
		ThreadTask.start(new OnThreadTask() {
			// Set on the worker thread and read in onAfterUIRun to choose the toast.
			boolean flag = false;
			@Override
			public void onThreadRun() {
				// Gives the exporter an empty Row when no order total row has arrived yet.
				if(row2==null){
					row2 = new Row();
				}
				// The file name is today's date in yyyy-MM-dd followed by the report title.
				flag = excel.exportOutInventoryPlainReport(ReportActicity.exportPath, CommonUtils.getCurrentTimeString("yyyy-MM-dd")+"商品出库明细表", iReportsList,cashierReportsList, row1,row2);

			}

			@Override
			public void onAfterUIRun() {
				// Cleared whether or not the export worked, so the next onResume does not export
				// again.
				ReportActicity.exportPath = "";
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else{
					ToastUtils.showTextToast("导出失败");
				}
			}

			@Override
			public void beforeThreadRun() {
			}
		});
	}
	
	
	private void loadOutInventoryDetails(String range){
		try {
			// The service name must match the check in callbackByExchange, which handles the
			// reply.
			Uoi uoi = new Uoi("getGoodsExportDetailReport");
			Row row = new Row();
			// sort_item carries the range key, one of cur_day, cur_month or cur_season.
			row.put("sort_item", range);
			uoi.set("data", row);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// Only replies with a positive iCode are used; otherwise the lists and totals stay as they
		// were.
		if(uoo!=null&&uoo.iCode > 0){
			try {
				if(uoi.sService.equals("getGoodsExportDetailReport")){
					outInventoryDataSet = uoo.getDataSet("GoodsExportDetail");
					// Clearing first keeps rows of an earlier range out of the list; a missing or
					// empty dataset leaves the section empty.
					iReportsList.clear();
					if(outInventoryDataSet!=null&&outInventoryDataSet.size()>0){
						for(int i=0;i<outInventoryDataSet.size();i++){
							final Row row = (Row)outInventoryDataSet.get(i);
							InventoryReport inReport = new InventoryReport();
							inReport.setGoods_name(row.getString("GOODS_NAME"));
							inReport.setGoods_type(row.getString("TYPE_NAME"));
							inReport.setUtil(row.getString("UNIT"));
							inReport.setNum(row.getString("NUM"));
							inReport.setAvg_price(Double.parseDouble(row.getString("PRICE")));
							inReport.setTotal_price(Double.parseDouble(row.getString("TOTAL_PRICE")));
							iReportsList.add(inReport);
						}
					}
					row1 = uoo.getRow("GoodsExportTotalRow");
					// A missing EXPORT_SUM shows "0"; otherwise the value goes through
					// StringUtil.getIntFromDouble before display.
					outinventory_num_text.setText(row1.getString("EXPORT_SUM")==null?"0":StringUtil.getIntFromDouble(row1.getString("EXPORT_SUM")));
					// A missing EXPORT_SUM_PRICE shows "0.00"; otherwise the server string is
					// shown as it is.
					outinventory_countprice_text.setText(row1.getString("EXPORT_SUM_PRICE")==null?"0.00":row1.getString("EXPORT_SUM_PRICE"));
					irAdapter.setiReportsList(iReportsList);
					Utility.setListViewHeightBasedOnChildren(inventory_listview);
					irAdapter.notifyDataSetChanged();
					//收银单商品出库
					cachierInventoryDataSet = uoo.getDataSet("OrderExportDetail");
					cashierReportsList.clear();
					if(cachierInventoryDataSet!=null&&cachierInventoryDataSet.size()>0){
						for(int j=0;j<cachierInventoryDataSet.size();j++){
							final Row row = (Row)cachierInventoryDataSet.get(j);
							InventoryReport inReport = new InventoryReport();
							inReport.setGoods_name(row.getString("GOODS_NAME"));
							inReport.setGoods_type(row.getString("TYPE_NAME"));
							inReport.setUtil(row.getString("UNIT"));
							inReport.setNum(row.getString("NUM"));
							// In this section a missing PRICE is read as 0.0, while TOTAL_PRICE is
							// parsed as it is.
							inReport.setAvg_price(Double.parseDouble(row.getString("PRICE")==null?"0.0":row.getString("PRICE")));
							inReport.setTotal_price( Double.parseDouble(row.getString("TOTAL_PRICE")));
							cashierReportsList.add(inReport);
						}
					}

					row2 = uoo.getRow("OrderTotalRow");
					// Same rule as the first section: a missing ORDER_EXPORT_SUM shows "0", and
					// ORDER_EXPORT_SUM_PRICE falls back to "0.00".
					order_num_text.setText(row2.getString("ORDER_EXPORT_SUM")==null?"0":StringUtil.getIntFromDouble(row2.getString("ORDER_EXPORT_SUM")));
					order_countprice_text.setText(row2.getString("ORDER_EXPORT_SUM_PRICE")==null?"0.00":row2.getString("ORDER_EXPORT_SUM_PRICE"));
					orAdapter.setiReportsList(cashierReportsList);
					Utility.setListViewHeightBasedOnChildren(inventory_listview2);
					orAdapter.notifyDataSetChanged();

				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initTabLayout(){
		// Removing old children first keeps a repeated call from adding a second set of tabs.
		report_type_ll.removeAllViews();
		final int lin = actions.length;
		for (int i=0;i<lin;i++){
			View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
			TextView goods_type_name = (TextView)view.findViewById(R.id.goods_type_text);
			ImageView septalline_img = (ImageView)view.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView)view.findViewById(R.id.type_bottom_img);
			goods_type_name.setText(actions[i]);
			// Each tab gets an equal share of the screen width; for example, a width of 1080 with
			// three labels gives 360 per tab.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/lin,(int)getResources().getDimension(R.dimen.layout_y_60));
			view.setLayoutParams(lp);
			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/lin,LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);
			// The id is compared with selectView to see whether a different tab was clicked, and
			// the tag gives the position for the switch.
			view.setId(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks the clicked tab as selected and clears the previous one only when it
					// is a different view, so clicking the current tab again keeps it selected and
					// reloads.
					v.setSelected(true);
					if(selectView!=null){
						if(v.getId()!=selectView.getId()){
							selectView.setSelected(false);
						}
					}
					selectView = v;
					int position = (Integer)v.getTag();
					index=position;
					// Positions 0, 1 and 2 map to cur_day, cur_month and cur_season; the key is
					// stored in range so later resumes reload the same period.
					switch (index) {
					case 0:
						range="cur_day";
						loadOutInventoryDetails("cur_day");
						break;
					case 1:
						range="cur_month";
						loadOutInventoryDetails("cur_month");
						break;
					case 2:
						range="cur_season";
						loadOutInventoryDetails("cur_season");
						break;
					default:
						break;
					}
				}
			});
			// The first tab starts selected to match the default range cur_day.
			if(i==0){
				selectView = view;
				view.setSelected(true);
			}
			// The last tab hides its separator image.
			if(i==lin-1){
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
			// "1" means not yet collected, so this branch collects; "0" below removes it.
			if(isCollect.equals("1")){
				//收藏

				if( (iReportsList != null && iReportsList.size() > 0) || (cashierReportsList != null && cashierReportsList.size() > 0)){
					// Only the string "success" counts as success; any other result is shown to
					// the user as it is.
					String result = reportApi.collectReport("report6",isCollect);//收藏
					if(result.equals("success")){
						isCollect = "0";
						inventory_collcet_btn.setText("取消收藏");
						// Keeps entry 3 of the shared report list in step with the new state.
						ReportActicity.inventoryList.get(3).put("isCollect", "0");
						ToastUtils.showTextToast("收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}else{
					ToastUtils.showTextToast("没有商品出库，不需要收藏");
				}

			}else if(isCollect.equals("0")){
				//取消收藏
				String result = reportApi.collectReport("report6",isCollect);
				if(result.equals("success")){
					isCollect = "1";
					inventory_collcet_btn.setText("收藏");
					ReportActicity.inventoryList.get(3).put("isCollect", "1");
					ToastUtils.showTextToast("取消收藏成功");
				}else{
					ToastUtils.showTextToast(result);
				}
			}
			break;
		case R.id.inventory_export_btn:
			// Same emptiness check as collecting. The file list opens with flag "report", and the
			// export itself runs in onResume once a path is set.
			if( (iReportsList != null && iReportsList.size() > 0) || (cashierReportsList != null && cashierReportsList.size() > 0)){
				Intent intent = new Intent(this,ListFileDemoActivity.class);
				intent.putExtra("flag", "report");
				startActivity(intent);
			}else{
				ToastUtils.showTextToast("没有商品出库，不需要导出");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
