/*
 * Shows a daily income report for one day, lets the user step the day back or forward, marks the
 * report as a favourite or removes it, and exports it to an Excel file. The day shown in date_text
 * is the only selector: each load sends it as the "data" field of a getDailyIncomeReport request,
 * and callbackByExchange turns the two returned data sets into eDtList and DaytList for the two
 * list views. The export writes those same two lists, and it only runs from onResume when the
 * shared ReportActicity.exportPath is non-empty. The favourite state lives in isCollect and is
 * also written into the first entry of ReportActicity.cashList.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.adapter.report.EveryDayInComeGoodsAdapter;
import com.elvomex.ezmpos.adapter.report.EveryDayInComeAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.bean.EveryDayInCome;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 每日收入报表
 */
public class EveryDayIncomeReportActivity extends ActivityBase implements
		View.OnClickListener {
	private RelativeLayout report_back_rl;// 返回主界面
	private LinearLayout image_left_lin;
	private LinearLayout image_right_lin;
	private TextView date_text;
	private ListView income_listview;
	private ListView income_listview2;
	private Button sales_collect_btn;
	private Button sales_export_btn;
	/**
	 * Uses the pattern yyyy-MM-dd both to write the date label and to parse it back, so
	 * getFormatDate depends on the label keeping exactly this format.
	 */
	private SimpleDateFormat sdf;
	private ArrayList<EveryDayInCome> eDtList;// 每日收入数据源
	private EveryDayInComeAdapter dayAdapter;
	private String entryDay;
	private DataSet evetyDayDataset;
	/**
	 * PLUS and MINUS are the only flags getFormatDate recognises; any value other than PLUS steps
	 * backward.
	 */
	private static final int PLUS = 1;
	private static final int MINUS = 2;
	/**
	 * "1" means the report is not yet a favourite, so the button offers to add it; "0" means it is
	 * one. The value sent to collectReport is the state before the toggle.
	 */
	private String isCollect = "1";
	private ReportApi reportApi;
	private ExcelUtils excel = new ExcelUtils();// Excel操作类
	private DataSet entryDayDataSet;
	private EveryDayInComeGoodsAdapter dayGoodsAdapter;
	private ArrayList<EveryDayInCome> DaytList;// 每日收入数据源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.every_day_income_report_layout);
		AppManager.getAppManager().addActivity(this);

		reportApi = new ReportApi();
		dayAdapter = new EveryDayInComeAdapter(this);
		dayGoodsAdapter = new EveryDayInComeGoodsAdapter(this);
		eDtList = new ArrayList<EveryDayInCome>();
		DaytList = new ArrayList<EveryDayInCome>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		income_listview = (ListView) findViewById(R.id.income_listview);
		income_listview2 = (ListView) findViewById(R.id.income_listview2);
		date_text = (TextView) findViewById(R.id.date_text);
		image_left_lin = (LinearLayout) findViewById(R.id.image_left_lin);
		image_right_lin = (LinearLayout) findViewById(R.id.image_right_lin);
		report_back_rl = (RelativeLayout) findViewById(R.id.report_back_rl);
		sales_collect_btn = (Button) findViewById(R.id.collect_btn);
		sales_export_btn = (Button) findViewById(R.id.export_btn);

		report_back_rl.setOnClickListener(this);
		image_left_lin.setOnClickListener(this);
		image_right_lin.setOnClickListener(this);
		sales_collect_btn.setOnClickListener(this);
		sales_export_btn.setOnClickListener(this);

		date_text.setText(sdf.format(new Date()));

		income_listview.setAdapter(dayAdapter);
		income_listview2.setAdapter(dayGoodsAdapter);

		// The starting favourite state comes from the launching Intent, which replaces the default
		// "1" set above.
		isCollect = getIntent().getStringExtra("isCollect");
		if (isCollect.equals("1")) {
			sales_collect_btn.setText("收藏");
		} else {
			sales_collect_btn.setText("取消收藏");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Export runs before the reload, using the lists filled by the previous callback.
		if (!ReportActicity.exportPath.equals(""))
			exportReport();
		loadEveryDayIncomeReport();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_back_rl:// 返回主界面
			finish();
			break;
		case R.id.image_left_lin:// 前一天
			entryDay = getFormatDate(MINUS);
			date_text.setText(entryDay);
			loadEveryDayIncomeReport();
			break;

		case R.id.image_right_lin:// 后一天
			entryDay = getFormatDate(PLUS);
			// If the comparison helper returns an empty result, the step forward is refused. The
			// label keeps its value, so nothing reloads, and entryDay goes back to today's date.
			if (StringUtil.getDataCompare(entryDay).equals("")) {
				ToastUtils.showTextToast("已是当前日期");
				entryDay = StringUtil.getFormatDate("yyyy-MM-dd", new Date());
			} else {
				date_text.setText(entryDay);
				loadEveryDayIncomeReport();
			}
			break;
		case R.id.collect_btn:// 收藏
			if (isCollect.equals("1")) {
				String result = reportApi.collectReport("report1", isCollect);
				if (result.equals("success")) {
					isCollect = "0";
					sales_collect_btn.setText("取消收藏");
					// Keeps the shared report list in step with the new state so other screens
					// read the same flag.
					ReportActicity.cashList.get(0).put("isCollect", "0");
					ToastUtils.showTextToast("收藏成功");
				} else {
					// Any result other than "success" is shown to the user as the message, and the
					// state stays as it was.
					ToastUtils.showTextToast(result);
				}
			} else if (isCollect.equals("0")) {
				String result = reportApi.collectReport("report1", isCollect);
				if (result.equals("success")) {
					isCollect = "1";
					sales_collect_btn.setText("收藏");
					ReportActicity.cashList.get(0).put("isCollect", "1");
					ToastUtils.showTextToast("取消收藏成功");
				} else {
					ToastUtils.showTextToast(result);
				}
			}
			break;
		case R.id.export_btn:// 导出
			Intent intent = new Intent(EveryDayIncomeReportActivity.this,
					ListFileDemoActivity.class);
			// The value "report" tells ListFileDemoActivity which screen opened it.
			intent.putExtra("flag", "report");// 告诉ListFileDemo 是从报表界面跳过去的
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回前一天或后一天
	 * 
	 * @return
	 */
	public String getFormatDate(int flag) {
		// Works from the label text, not from entryDay, so each press moves one day from what is
		// shown.
		String dateStr = date_text.getText().toString().trim();
		if (flag == PLUS) {// 获取后一天
			try {
				Date date = sdf.parse(dateStr);
				// 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int before being
				// added to the long time.
				Date d = new Date(date.getTime() + 24 * 3600 * 1000);
				dateStr = sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {// 获取前一天
			try {
				Date date = sdf.parse(dateStr);
				Date d = new Date(date.getTime() - 24 * 3600 * 1000);
				dateStr = sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateStr;
	}

	/**
	 * 获取当日收入报表
	 */
	private void loadEveryDayIncomeReport() {
		entryDay = date_text.getText().toString().trim();
		Uoi uoi;
		try {
			uoi = new Uoi("getDailyIncomeReport");
			uoi.set("data", entryDay);
			// The request is sent and the result arrives later in callbackByExchange, so the lists
			// are not filled when this method returns.
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导出报表
	 */
	private void exportReport() {
		ThreadTask.start(new OnThreadTask() {
			// flag carries the export result from onThreadRun to onAfterUIRun.
			boolean flag = false;

			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				flag = excel.exportEveryDayIncomeReport(
						ReportActicity.exportPath, CommonUtils
								.getCurrentTimeString("yyyy-MM-dd")
								+ "收入报表", eDtList, DaytList);
			}

			@Override
			public void onAfterUIRun() {
				// exportPath is cleared whether the export worked or failed, so the next onResume
				// does not export again.
				ReportActicity.exportPath = "";
				if (flag) {
					ToastUtils.showTextToast("导出成功");
				} else {
					ToastUtils.showTextToast("导出失败");
				}
			}
		});
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// A null response or an iCode of zero or less is ignored, and the current lists stay on
		// screen.
		if (uoo != null && uoo.iCode > 0) {
			try {
				if (uoi.sService.equals("getDailyIncomeReport")) {
					evetyDayDataset = uoo.getDataSet("dslistOne");
					// The list is cleared first, so a missing or empty data set leaves an empty
					// list and not the previous day's rows.
					eDtList.clear();
					if (evetyDayDataset != null && evetyDayDataset.size() > 0) {
						for (int i = 0; i < evetyDayDataset.size(); i++) {
							Row row =  (Row) evetyDayDataset.get(i);
							EveryDayInCome inCome = new EveryDayInCome();
							inCome.setProject(row.getString("title"));
							// CurrentMoney and accumulate are parsed as doubles for each row; a
							// non-numeric value throws NumberFormatException, which the JException
							// catch does not handle.
							inCome.setThisDay(Double.parseDouble(row.getString("CurrentMoney")));
							inCome.setGrand_total(Double.parseDouble(row.getString("accumulate")));
							eDtList.add(inCome);
						}
						dayAdapter.seteDtList(eDtList);
					}
					dayAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(income_listview);

					// The second data set fills the second list in the same way as the first.
					entryDayDataSet = uoo.getDataSet("dslistTwo");
					DaytList.clear();
					if (entryDayDataSet != null && entryDayDataSet.size() > 0) {
						for (int i = 0; i < entryDayDataSet.size(); i++) {
							Row row =  (Row) entryDayDataSet.get(i);
							EveryDayInCome inCome = new EveryDayInCome();
							inCome.setProject(row.getString("title"));
							inCome.setThisDay(Double.parseDouble(row.getString("CurrentMoney")));
							inCome.setGrand_total(Double.parseDouble(row.getString("accumulate")));
							DaytList.add(inCome);
						}
						dayGoodsAdapter.seteDtList(DaytList);
					}
					dayGoodsAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(income_listview2);
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager, which onCreate registered it with.
		AppManager.getAppManager().finishActivity(this);
	}
}
