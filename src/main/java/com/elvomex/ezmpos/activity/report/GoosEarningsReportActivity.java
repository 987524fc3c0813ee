/*
 * Shows a goods sales gross-profit report: it asks a remote service for rows ranked by one field
 * over one time period, groups the rows into EaringReport lists, and hands them to a list adapter.
 * The user can change the ranking or the period through a popup, toggle the report's favorite
 * state, and export the data to a spreadsheet. Every onResume reloads the data, and the service
 * answer arrives in callbackByExchange. Export is a two-step flow: the export button opens
 * ListFileDemoActivity with flag report, and the export itself runs on a later resume if the
 * static ReportActicity.exportPath is non-empty.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.elvomex.ezmpos.adapter.report.GoodsEaringReportAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.bean.EaringReport;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.GoodsEaringsReportTypePopWindow;

import java.util.ArrayList;

public class GoosEarningsReportActivity extends ActivityBase implements View.OnClickListener
{

	private LinearLayout report_type_ll;
	private TextView common_title_text;
	private Button  sales_collcet_btn,sales_export_btn;
	/**
	 * Tab labels; their count sets each tab's width, and a tab's index picks which popup mode it
	 * opens.
	 */
	private String[] actions = { "分类", "时段" };
	private ListView goods_earning_listview;// 商品销售毛利表
	private GoodsEaringReportAdapter gAdapter;
	/**
	 * Outer list holds one entry per group in the service data set; each inner list holds one
	 * entry per row of that group.
	 */
	private ArrayList<ArrayList<EaringReport>> erArrayList;//那行  那列 对象
	private ArrayList<View> viewList;
	/**
	 * Static, so it is shared by all instances; it holds the index of the last tapped tab.
	 */
	public static int index = 0;
	private View selectView;
	private GoodsEaringsReportTypePopWindow ertPopWindow;
	RelativeLayout title_rl;
	/**
	 * range is sent as xzpx_item and sequence as xssd_item; the popup listeners store each new
	 * choice here, so a later change to the other value keeps it.
	 */
	private String range ="NUM",sequence ="cur_day";//xzpx_item, xssd_item
	private ExcelUtils excel= new ExcelUtils();
	private DataSet earningsDataSet;
	/**
	 * Replaced in onCreate by the isCollect intent extra; the click handler acts only on "1" and
	 * "0".
	 */
	private String isCollect ="1"; // 1=不是,0=是,默认不是
	private ReportApi reportApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_profit_report_layout);
		AppManager.getAppManager().addActivity(this);
		reportApi =new ReportApi();
		erArrayList = new ArrayList<ArrayList<EaringReport>>();
		gAdapter = new GoodsEaringReportAdapter(this);
		
		title_rl =(RelativeLayout)findViewById(R.id.report_back_rl);
		
		report_type_ll=(LinearLayout) findViewById(R.id.earing_type_ll);
		common_title_text=(TextView) findViewById(R.id.common_title_text);
		goods_earning_listview = (ListView) findViewById(R.id.goods_earning_listview);
		
		sales_collcet_btn =(Button)findViewById(R.id.sales_collcet_btn);
		sales_export_btn =(Button)findViewById(R.id.sales_export_btn);
		
		viewList = new ArrayList<View>();
		ertPopWindow = new GoodsEaringsReportTypePopWindow(GoosEarningsReportActivity.this);
		
		title_rl.setOnClickListener(this);
		sales_collcet_btn.setOnClickListener(this);
		sales_export_btn.setOnClickListener(this);
		
		common_title_text.setText("商品销售毛利表");
		
		initTableLayout();
		goods_earning_listview.setAdapter(gAdapter);
		
		// Any value other than "1" shows the cancel-favorite label.
		isCollect = getIntent().getStringExtra("isCollect");
		if(isCollect.equals("1")){
			sales_collcet_btn.setText("收藏");
		}else{
			sales_collcet_btn.setText("取消收藏");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty path means no export is pending. The export copies the current list before the
		// reload below, and the reload's answer arrives later.
		if(!ReportActicity.exportPath.equals("")){
			// 执行导出
			exportReport();
		}
		// Runs on the first start as well, right after onCreate, with the default NUM and cur_day.
		loadGoosEarnings(range,sequence);
	}
	
	/**
	 * 报表类型选项卡布局 
	 */
	private void initTableLayout(){
		// Clearing first keeps a rebuild from adding the tabs twice.
		report_type_ll.removeAllViews();// 调用View下的removeAllViews就会移除所有子View。
		int lin = actions.length;
		for (int i = 0; i < lin; i++)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.goods_type_items_layout, null);
			TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
			
			ImageView septalline_img = (ImageView) view
					.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view
					.findViewById(R.id.type_bottom_img);
			
			goods_type_name.setText(actions[i]);
			
			// Each tab gets an equal share of the screen width; with the two labels and a
			// 1080-pixel screen, each tab is 540 wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / lin,
					(int) getResources().getDimension(
							R.dimen.layout_y_60));
			view.setLayoutParams(lp);

			
			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / lin,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);

			// The id is compared to detect a switch between tabs, and the tag is read back as the
			// position.
			view.setId(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The previous tab is deselected only when a different tab is tapped, so a
					// repeat tap leaves it selected.
					v.setSelected(true);
					if (selectView != null
							&& v.getId() != selectView.getId())
					{
						selectView.setSelected(false);
					}
					selectView = v;
					int position = (Integer) v.getTag();
					index = position;
					switch (index)
					{
						case 0:
							popWindownListener(v,0);
							break;
						case 1:
							popWindownListener(v,1);
							break;
						default:
							break;
					}

				}
			});

			// The first tab starts selected and is tracked as selectView, so the first switch can
			// deselect it.
			if (i == 0)
			{
				view.setSelected(true);
				selectView = view;
			}

			// The last tab hides its separator line.
			if (i == lin -1 )
			{
				septalline_img.setVisibility(View.GONE);
			}
			viewList.add(view);
			report_type_ll.addView(view);
		}
	}
	
	 private void loadGoosEarnings(String range,String sequence){
		 try {
			// callbackByExchange compares the response against this same service name.
			Uoi ei = new Uoi("getGoodsSalesProfitDetailReport");
			Row row= new Row();
			row.put("xzpx_item", range);
			row.put("xssd_item", sequence);
			ei.set("data", row);
			ServicesBase.connectService(this, ei, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	 }
	 
	 
	@Override
	public void callbackByExchange(Uoi exchangeInput,Uoo serviceOutput) 
	{
		super.callbackByExchange(exchangeInput, serviceOutput);
		// A null output or a non-positive code is ignored, so the list shown stays as it was.
		if(serviceOutput ==null || serviceOutput.iCode <=0) return;
		try
		{
			if (exchangeInput.sService.equals("getGoodsSalesProfitDetailReport"))
			{
				// The list is cleared before refilling, so a missing or empty data set leaves the
				// adapter with an empty list.
				erArrayList.clear();//清空集合
				
				earningsDataSet=serviceOutput.getDataSet("GoodsSalesProfitDetail");
				
				if(earningsDataSet !=null && earningsDataSet.size()>0){
					for(int i=0;i< earningsDataSet.size();i++){
						// Each data set element is one group of rows; a group that is null or
						// empty is skipped rather than added as an empty list.
						ArrayList<Row> rows= (ArrayList<Row>) earningsDataSet.get(i);
						ArrayList<EaringReport> list = new ArrayList<EaringReport>();
						if(rows !=null && rows.size()>0){
							for(int j=0;j <rows.size();j++){
								Row row =rows.get(j);
								EaringReport eReport = new EaringReport();
								eReport.setGoods_type(row.getString("TYPE_NAME"));
								eReport.setName(row.getString("GOODS_NAME"));
								// SALES and COST become 0 when missing; NUM and PROFIT are parsed
								// as given, and PROFIT_RATE stays a string.
								eReport.setSales_num(Integer.parseInt(row.getString("NUM")));
								eReport.setSales_price(Double.parseDouble(row.getString("SALES") == null ? "0" : row.getString("SALES")));
								eReport.setNew_cost(Double.parseDouble(row.getString("COST") == null ? "0" : row.getString("COST")));
								eReport.setMaori(Double.parseDouble(row.getString("PROFIT")));
								eReport.setGross_profit(row.getString("PROFIT_RATE"));
								
								list.add(eReport);
							}
							erArrayList.add(list);
						}
					}
				}
				// The adapter receives the same list object that this activity keeps clearing and
				// refilling.
				gAdapter.setErArrayList(erArrayList);
				gAdapter.notifyDataSetChanged();
			}
			
		} catch (JException e)
		{
			e.printStackTrace();
		}

	}
	
	
	/*
	 * 弹出框选择
	 */
	private void popWindownListener(View v,int index){
		// Works as a toggle: if the popup is showing, a tap only dismisses it. Otherwise it opens
		// at the left for ranking or at the right for period, 164-dimension units from the top.
		if(ertPopWindow !=null && ertPopWindow.isShowing()){
			ertPopWindow.dismiss();
		}else if(index ==0){
			ertPopWindow.showAtLocation(v,Gravity.TOP| Gravity.LEFT, 0,
					(int) getResources().getDimension(R.dimen.layout_y_164));  
			ertPopWindow.setOutsideTouchable(true);
			
			// The listener is replaced on every show, so select maps to ranking here: 0 is NUM, 1
			// is SALES and 2 is PROFIT_RATE.
			ertPopWindow.setDisMissListener(new GoodsEaringsReportTypePopWindow.GoodsEaringsReport() {
				
				@Override
				public void dismiss(int select) {
					if (select ==0) {
						range="NUM";
						loadGoosEarnings("NUM",sequence);
					} else if(select==1){
						range="SALES";
						loadGoosEarnings("SALES",sequence);
					}else if(select ==2){
						range="PROFIT_RATE";
						loadGoosEarnings("PROFIT_RATE",sequence);
					}
				}
			});
		}else if(index ==1){
			ertPopWindow.showAtLocation(v,Gravity.TOP| Gravity.RIGHT, 0,
					(int) getResources().getDimension(R.dimen.layout_y_164));  
			// Here select maps to period: 0 to 3 give cur_day, cur_week, cur_month and cur_season,
			// and the current range is kept.
			ertPopWindow.setDisMissListener(new GoodsEaringsReportTypePopWindow.GoodsEaringsReport() {
				
				@Override
				public void dismiss(int select) {
					if (select ==0) {
						sequence="cur_day";
						loadGoosEarnings(range,"cur_day");
					} else if(select ==1){
						sequence="cur_week";
						loadGoosEarnings(range,"cur_week");
					}else if(select ==2){
						sequence="cur_month";
						loadGoosEarnings(range,"cur_month");
					}else if(select ==3){
						sequence="cur_season";
						loadGoosEarnings(range,"cur_season");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.report_back_rl:
				finish();
				break;
			case R.id.sales_collcet_btn:
				// "1" means not yet a favorite. Adding a favorite needs loaded data; removing one
				// does not.
				if(isCollect.equals("1")){
					if(erArrayList !=null && erArrayList.size()>0){
						// Runs on the UI thread with the report key and the current flag; any
						// answer other than "success" is shown to the user as the message.
						String result =reportApi.collectReport("report9", isCollect);
						if(result.equals("success")){
							isCollect="0";//0是,1不是
							sales_collcet_btn.setText("取消收藏");
							// Entry 1 of the shared profitList is updated so the report list
							// screen shows the new favorite state.
							ReportActicity.profitList.get(1).put("isCollect", "0");
							ToastUtils.showTextToast("收藏成功");
						}else{
							ToastUtils.showTextToast(result);
						}
					}else{
						ToastUtils.showTextToast("没有销售商品，不需要收藏");
					}
				}else if(isCollect.equals("0")){
					String result =reportApi.collectReport("report9", isCollect);
					if(result.equals("success")){
						isCollect="1";//0是,1不是
						sales_collcet_btn.setText("收藏");
						ReportActicity.profitList.get(1).put("isCollect", "1");
						ToastUtils.showTextToast("取消收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}
				
				break;
			case R.id.sales_export_btn:
				// This only opens the next screen; the spreadsheet is written later in
				// exportReport, on resume.
				if(erArrayList !=null && erArrayList.size()>0){
					Intent intent = new Intent(this, ListFileDemoActivity.class);
					// 传输标识
					intent.putExtra("flag", "report");
					startActivity(intent);
				}else{
					ToastUtils.showTextToast("没有销售商品，不需要导出");
				}
				break;
			default:
				break;	
		}
		
	}
	
	private void exportReport(){
		// A copy of the outer list, so the worker thread iterates its own list even if a callback
		// clears erArrayList; the inner lists are still shared.
		final ArrayList<ArrayList<EaringReport>> exportList = new ArrayList<ArrayList<EaringReport>>(erArrayList);
		ThreadTask.start(new OnThreadTask(){
			boolean flag= false;
			@Override
			public void beforeThreadRun() {
				
			}

			@Override
			public void onThreadRun() {
				// The file name is today's date in yyyy-MM-dd followed by the report title; the
				// result is stored in flag for onAfterUIRun.
				flag= excel.exportEarningsDetailsReport(
						ReportActicity.exportPath,
						CommonUtils.getCurrentTimeString("yyyy-MM-dd")
								+ "商品销售毛利明细", exportList);
			}

			@Override
			public void onAfterUIRun() {
				// Resetting the path keeps the next resume from exporting again.
				ReportActicity.exportPath ="";
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else{
					ToastUtils.showTextToast("导出失败");
				}
				
			}});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity that onCreate registered with AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
	
}
