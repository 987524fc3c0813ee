/*
 * Shows a one-day goods sales summary report. onCreate binds the views, stamps today's date and
 * sets the favourite button label from the "isCollect" extra. Every onResume requests the
 * "getGoodsSalesSummaryReport" service for that date, and callbackByExchange fills the text views
 * from the reply and keeps the returned row. Export is a round trip: the export button opens a
 * file chooser with flag "report", and when this screen resumes with ReportActicity.exportPath
 * set, the stored row is written to a spreadsheet on a background thread.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsSalesAllActivity extends ActivityBase implements View.OnClickListener
{
	
	private RelativeLayout report_back_rl;
	private TextView sales_all_text,money_text,bank_card_text,cards_text;
	private TextView credit_text,get_text,coupon_text;
	private TextView date_text,sales_order_num_text,return_goods_money_text;
	private TextView sales_goods_num_text,order_avg_consumption_text;
	private Button sales_collect_btn,sales_export_btn;
	private SimpleDateFormat sdf;
	private ExcelUtils excel = new ExcelUtils();
	/**
	 * Holds the last summary row from callbackByExchange. onResume calls exportReport before
	 * loadSalesAll, so an export writes the data loaded before the file chooser opened, not the
	 * reload started by that same resume.
	 */
	private Row row;
	/**
	 * Passed unchanged to collectReport and flipped only when that call returns "success".
	 */
	private String isCollect ="1"; // 1=不是,0=是,默认不是
	private ReportApi reportApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_sales_all_layout);
		AppManager.getAppManager().addActivity(this);
		reportApi =new ReportApi();
		report_back_rl =(RelativeLayout)findViewById(R.id.report_back_rl);
		
		date_text = (TextView)findViewById(R.id.date_text);
		
		sales_order_num_text=(TextView) findViewById(R.id.sales_order_num_text);
		return_goods_money_text=(TextView) findViewById(R.id.return_goods_money_text);
		sales_goods_num_text =(TextView) findViewById(R.id.sales_goods_num_text);
		
		sales_all_text=(TextView) findViewById(R.id.sales_all_text);
		money_text=(TextView) findViewById(R.id.money_text);
		bank_card_text=(TextView) findViewById(R.id.bank_card_text);
		cards_text=(TextView) findViewById(R.id.cards_text);
		credit_text=(TextView) findViewById(R.id.credit_text);
		get_text=(TextView) findViewById(R.id.get_text);
		coupon_text=(TextView) findViewById(R.id.coupon_text);
		order_avg_consumption_text=(TextView) findViewById(R.id.order_avg_consumption_text);
		
		sales_collect_btn =(Button)findViewById(R.id.sales_collect_btn);
		sales_export_btn =(Button)findViewById(R.id.sales_export_btn);
		
		report_back_rl.setOnClickListener(this);
		sales_collect_btn.setOnClickListener(this);
		sales_export_btn.setOnClickListener(this);
		
//		数据加载
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// This text is also the query parameter, because loadSalesAll reads the date back from
		// this view. The report therefore covers the day the screen was created.
		date_text.setText(sdf.format(new Date()));
		
		// The caller's value replaces the "1" default and picks the initial button label.
		isCollect = getIntent().getStringExtra("isCollect");
		if(isCollect.equals("1")){
			sales_collect_btn.setText("收藏");
		}else{
			sales_collect_btn.setText("取消收藏");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty exportPath means the user is returning from the file chooser opened by the
		// export button.
		if(!TextUtils.isEmpty(ReportActicity.exportPath)){
			// 执行导出
			exportReport();
		}
		loadSalesAll();
	}
	

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.report_back_rl:
				finish();
				break;
			case R.id.sales_export_btn:
				Intent intent = new Intent(this,ListFileDemoActivity.class);
				// 传输标识
				intent.putExtra("flag", "report");
				startActivity(intent);
				break;
			case R.id.sales_collect_btn:
				if(isCollect.equals("1")){
					// The current flag is sent, not the target state. On "success" the local flag,
					// the button label and entry 1 of ReportActicity.cashList all switch, so the
					// report list shows the same state. Any other result string is shown as the
					// toast text.
					String result =reportApi.collectReport("report2", isCollect);
					if(result.equals("success")){
						isCollect="0";//0是,1不是
						sales_collect_btn.setText("取消收藏");
						ReportActicity.cashList.get(1).put("isCollect", "0");
						ToastUtils.showTextToast("收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}else if(isCollect.equals("0")){
					String result =reportApi.collectReport("report2", isCollect);
					if(result.equals("success")){
						isCollect="1";//0是,1不是
						sales_collect_btn.setText("收藏");
						ReportActicity.cashList.get(1).put("isCollect", "1");
						ToastUtils.showTextToast("取消收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}
				break;
			default:
				break;	
		}
	}
	
	/**
	 * 导出报表  
	 */
	public void exportReport(){
		ThreadTask.start(new OnThreadTask(){
			// Set on the worker thread in onThreadRun and read later in onAfterUIRun; it stays
			// false unless the export reports success.
			boolean flag =false;
			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				// The file name is the current date in yyyy-MM-dd followed by the report title
				// text.
				flag = excel.exportGoodsSalesReport(
						ReportActicity.exportPath,
						CommonUtils.getCurrentTimeString("yyyy-MM-dd")
								+ "商品销售汇总表", row);
				
			}

			@Override
			public void onAfterUIRun() {
				// Cleared whatever the outcome, so the next onResume does not export again.
				ReportActicity.exportPath = "";
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else{
					ToastUtils.showTextToast("导出失败");
				}
			}});
	}
	
    /**
     * 商品销售汇总表
     */
    private void loadSalesAll() {
		String entryDay = date_text.getText().toString().trim();
		try {
			Uoi ei = new Uoi("getGoodsSalesSummaryReport");
			ei.set("Date",entryDay);
			// The reply arrives later through callbackByExchange with this same Uoi, whose service
			// name is matched there.
			ServicesBase.connectService(this, ei, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
		super.callbackByExchange(exchangeInput, serviceOutput);
		// A null output or a non-positive iCode leaves both the views and the row field unchanged.
		if(serviceOutput ==null || serviceOutput.iCode <=0) return;
		if(exchangeInput.sService.equals("getGoodsSalesSummaryReport"))
		{
			try {
				// The row field is replaced even when the reply holds no data. In that case the
				// views keep their old text, but a later export receives the new row.
				row =serviceOutput.getRow("GoodsSalesSummary");
				if(row !=null && row.size()>0){
					sales_order_num_text.setText(row.getString("ORDER_NUM"));
					sales_goods_num_text.setText(row.getString("GOODS_NUM"));
					sales_all_text.setText("￥"+row.getString("TOTAL_TURNOVER"));
					return_goods_money_text.setText("￥"+row.getString("RETURN_MONEY"));
					
					money_text.setText("￥"+row.getString("CASH"));
					bank_card_text.setText("￥"+row.getString("BANK_CARD"));
					credit_text.setText("￥"+row.getString("CREDIT_MONEY"));
					get_text.setText("￥"+row.getString("PRESENT"));
					coupon_text.setText("￥"+row.getString("BOND_MONEY"));//代金券
					// Only the average turnover has a null fallback ("0.0"). The other fields are
					// concatenated exactly as returned.
					order_avg_consumption_text.setText("￥"+ (row.getString("AVG_TURNOVER") == null ? "0.0" : row.getString("AVG_TURNOVER") ));
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
}
