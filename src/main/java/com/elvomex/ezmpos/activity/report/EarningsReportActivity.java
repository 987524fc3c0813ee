/*
 * Android screen that requests a goods price analysis report from a service and turns the returned
 * dataset into nested lists of EaringReport for a list adapter. It also lets the user re-sort,
 * favorite or export the report. onCreate builds two tab views, and tapping a tab opens a popup
 * whose dismiss callback updates range or sequence and reloads. onResume exports whenever
 * ReportActicity.exportPath is non-empty, then reloads with the current range and sequence.
 * Results come back through callbackByExchange, which replaces erArrayList; the export and
 * favorite handlers read that shared list.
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
import com.elvomex.ezmpos.adapter.report.EaringReportAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.bean.EaringReport;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.EaringsReportTypePopWindow;

import java.util.ArrayList;

/**
 * 商品价格分析
 * 
 */
public class EarningsReportActivity extends ActivityBase implements
		View.OnClickListener {
	private RelativeLayout title_rl;// 返回
	private ListView goods_sales_listview;// 列表
	private Button sales_collcet_btn;// 收藏
	private Button sales_export_btn;// 导出
	private LinearLayout report_type_ll;

	private DataSet earningsDataSet;
	private EaringsReportTypePopWindow ertPopWindow;
	private EaringReportAdapter eAdapter;
	private ArrayList<ArrayList<EaringReport>> erArrayList;
	private View selectView;
	private ArrayList<View> viewList;
	/**
	 * Tab labels; their count also sets each tab's width.
	 */
	private String[] actions = new String[] { "分类", "价格" };
	/**
	 * Sort column and direction sent with every request, defaulting to PROFIT and DESC; the popup
	 * callbacks update them so reloads from onResume keep the user's choice.
	 */
	private String range = "PROFIT";
	private String sequence = "DESC";
	private ExcelUtils excel = new ExcelUtils();
	/**
	 * "1" means not yet favorited (button shows 收藏) and "0" means favorited; onCreate overwrites
	 * this from the intent.
	 */
	private String isCollect = "1";
	private ReportApi reportApi;
	/**
	 * Static, so the last tapped tab index is shared by every instance of this screen.
	 */
	public static int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profit_report_layout);
		AppManager.getAppManager().addActivity(this);
		reportApi = new ReportApi();
		eAdapter = new EaringReportAdapter(this);
		erArrayList = new ArrayList<ArrayList<EaringReport>>();
		title_rl = (RelativeLayout) findViewById(R.id.report_back_rl);
		report_type_ll = (LinearLayout) findViewById(R.id.earing_type_ll);
		goods_sales_listview = (ListView) findViewById(R.id.goods_sales_listview);
		sales_collcet_btn = (Button) findViewById(R.id.sales_collcet_btn);
		sales_export_btn = (Button) findViewById(R.id.sales_export_btn);
		sales_collcet_btn.setOnClickListener(this);
		sales_export_btn.setOnClickListener(this);
		viewList = new ArrayList<View>();
		ertPopWindow = new EaringsReportTypePopWindow(this);
		title_rl.setOnClickListener(this);
		initTableLayout();
		goods_sales_listview.setAdapter(eAdapter);

		// The launching intent must carry isCollect; "1" selects the 收藏 label and any other value
		// selects 取消收藏.
		isCollect = getIntent().getStringExtra("isCollect");
		if (isCollect.equals("1")) {
			sales_collcet_btn.setText("收藏");
		} else {
			sales_collcet_btn.setText("取消收藏");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Export runs before the reload, so it writes the rows from the previous load, which
		// exportReport copies at call time.
		if (!ReportActicity.exportPath.equals("")) {
			exportReport();
		}
		loadEarningsReport(range, sequence);
	}

	private void initTableLayout() {
		// Clearing first keeps repeated calls from stacking duplicate tabs.
		report_type_ll.removeAllViews();
		// 获取循环的次数
		int actionCount = actions.length;
		// 自定义条目
		for (int i = 0; i < actionCount; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.goods_type_items_layout, null);
			TextView goods_type_name = (TextView) view
					.findViewById(R.id.goods_type_text);
			ImageView septalline_img = (ImageView) view
					.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view
					.findViewById(R.id.type_bottom_img);
			
			goods_type_name.setText(actions[i]);
			// 根据屏幕大小设置view的宽度
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / actionCount, (int) getResources()
							.getDimension(R.dimen.layout_y_60));
			// With two actions on a 720-pixel-wide screen, each tab and its indicator is 360
			// pixels wide; integer division drops any remainder pixel.
			view.setLayoutParams(lp);
			// 设置底部指示条的大小
			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / actionCount, LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);

			// Id and tag are both the loop index, 0 or 1; the click handler compares ids to
			// deselect the old tab and reads the tag to choose the popup.
			view.setId(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already selected tab keeps it selected, because the old tab is
					// cleared only when its id differs.
					v.setSelected(true);
					if (selectView != null && v.getId() != selectView.getId()) {
						selectView.setSelected(false);
					}
					selectView = v;
					int index = (Integer) v.getTag();
					EarningsReportActivity.index = index;
					switch (EarningsReportActivity.index) {
					case 0:
						// Tab 0 opens the popup at the left and its choice sets range; tab 1 opens
						// it at the right and its choice sets sequence.
						popWindownListener(v, 0);
						break;
					case 1:
						popWindownListener(v, 1);
						break;
					}
				}
			});
			// 默认选择第一个
			if (i == 0) {
				view.setSelected(true);
				selectView = view;
			}
			// 去掉最后一个图片分隔符
			if (i == actionCount - 1) {
				septalline_img.setVisibility(View.GONE);
			}

			viewList.add(view);
			report_type_ll.addView(view);

		}

	}

	private void exportReport() {
		// Copying the outer list means clearing erArrayList in callbackByExchange cannot empty the
		// list being written; the inner group lists are still shared.
		final ArrayList<ArrayList<EaringReport>> exportList = new ArrayList<ArrayList<EaringReport>>(
				erArrayList);
		OnThreadTask task = new OnThreadTask() {
			boolean flag = false;

			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				// File name is today's date as yyyy-MM-dd followed by the report title; flag
				// carries the result to onAfterUIRun.
				flag = excel.exportEarningsReport(ReportActicity.exportPath,
						CommonUtils.getCurrentTimeString("yyyy-MM-dd")
								+ "商品价格分析报表", exportList);

			}

			@Override
			public void onAfterUIRun() {
				// Clearing the path stops the next onResume from exporting again.
				ReportActicity.exportPath = "";
				if (flag) {
					ToastUtils.showTextToast("导出成功");
				} else {
					ToastUtils.showTextToast("导出失败");
				}
			}
		};
		ThreadTask.start(task);
	}

	private void loadEarningsReport(String range, String sequence) {
		try {
			// The current sort is sent in the row under the keys sort_item and sequence. Any
			// exception is printed and swallowed, so the list keeps its previous content.
			Uoi uoi = new Uoi(
					"getGoodsSalesPriceAnalysisReport");
			Row row = new Row();
			row.put("sort_item", range);
			row.put("sequence", sequence);
			uoi.set("data", row);
			ServicesBase.connectService(this, uoi, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi,
			Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// Only a positive iCode counts as success; any other result leaves the displayed list
		// unchanged.
		if (uoo != null) {
			if (uoo.iCode > 0) {
				try {
					if (uoi.sService
							.equals("getGoodsSalesPriceAnalysisReport")) {
						// Clearing before parsing makes each response fully replace the data, so a
						// missing or empty dataset shows an empty list.
						erArrayList.clear();
						earningsDataSet = uoo
								.getDataSet("GoodsSalesPriceAnalysis");
						if (earningsDataSet != null
								&& earningsDataSet.size() > 0) {
							for (int i = 0; i < earningsDataSet.size(); i++) {
								// Each dataset entry is itself a list of rows forming one group;
								// empty groups are skipped, so erArrayList can hold fewer entries
								// than the dataset.
								ArrayList<Row> rows = (ArrayList<Row>) earningsDataSet
										.get(i);
								ArrayList<EaringReport> pList = new ArrayList<EaringReport>();
								if (rows != null && rows.size() > 0) {
									for (int j = 0; j < rows.size(); j++) {
										Row row = rows.get(j);
										EaringReport eReport = new EaringReport();
										eReport.setGoods_type(row
												.getString("TypeName"));
										eReport.setName(row
												.getString("GOODS_NAME"));
										// PRICE, LAST_PRICE and PROFIT must be numeric text for
										// parseDouble, while RATE is kept as a string.
										eReport.setSales_price(Double
												.parseDouble(row
														.getString("PRICE")));
										eReport.setNew_cost(Double
												.parseDouble(row
														.getString("LAST_PRICE")));
										eReport.setMaori(Double
												.parseDouble(row
														.getString("PROFIT")));
										eReport.setGross_profit(row
												.getString("RATE"));
										pList.add(eReport);
									}
									erArrayList.add(pList);
								}

							}
						}

						eAdapter.setErArrayList(erArrayList);
						eAdapter.notifyDataSetChanged();
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_back_rl:
			EarningsReportActivity.this.finish();
			break;
		case R.id.sales_collcet_btn:
			// Favoriting needs at least one loaded group; unfavoriting has no such check. Only the
			// exact reply "success" flips isCollect, and any other reply is shown as a toast.
			if (isCollect.equals("1")) {
				if (erArrayList != null && erArrayList.size() > 0) {
					String resultData = reportApi.collectReport(
							"report8", isCollect);
					if (resultData.equals("success")) {
						isCollect = "0";
						sales_collcet_btn.setText("取消收藏");
						// Mirrors the new state into the first entry of ReportActicity.profitList.
						ReportActicity.profitList.get(0)
								.put("isCollect", "0");
						ToastUtils.showTextToast("收藏成功");
					} else {
						ToastUtils.showTextToast(resultData);
					}
				} else {
					ToastUtils.showTextToast("没有销售商品，不需要收藏");
				}
			} else if (isCollect.equals("0")) {
				String resultData = reportApi.collectReport("report8",
						isCollect);
				if (resultData.equals("success")) {
					isCollect = "1";
					sales_collcet_btn.setText("收藏");
					ReportActicity.profitList.get(0).put("isCollect", "1");
					ToastUtils.showTextToast("取消收藏成功");
				} else {
					ToastUtils.showTextToast(resultData);
				}
			}
			break;
		case R.id.sales_export_btn:
			// This only opens ListFileDemoActivity with flag "report"; the file is written in
			// onResume once ReportActicity.exportPath is non-empty.
			if (erArrayList != null && erArrayList.size() > 0) {
				Intent intent = new Intent(EarningsReportActivity.this,
						ListFileDemoActivity.class);
				intent.putExtra("flag", "report");
				startActivity(intent);

			} else {
				ToastUtils.showTextToast("没有销售商品，不需要导出");
			}
			break;
		}

	}

	/**
	 * 处理下拉列表窗口的显示和影藏
	 */
	private void popWindownListener(View view, int flag) {
		// A tap while the popup is showing only dismisses it. Otherwise the popup is shown at
		// vertical offset layout_y_164 and its dismiss listener is replaced.
		if (ertPopWindow != null && ertPopWindow.isShowing()) {
			ertPopWindow.dismiss();
		} else {
			switch (flag) {
			case 0:
				ertPopWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
						0, (int) getResources().getDimension(
								R.dimen.layout_y_164));
				ertPopWindow
						.setDisMissListener(new EaringsReportTypePopWindow.EaringsReportLisenter() {
							@Override
							public void dismiss(int select) {
								// Selection 0 maps to PROFIT and 1 to RATE; any other value
								// changes nothing and sends no request.
								if (select == 0) {
									range = "PROFIT";
									loadEarningsReport("PROFIT", sequence);
								} else if (select == 1) {
									range = "RATE";
									loadEarningsReport("RATE", sequence);
								}
							}
						});
				break;
			case 1:
				ertPopWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
						0, (int) getResources().getDimension(
								R.dimen.layout_y_164));
				ertPopWindow
						.setDisMissListener(new EaringsReportTypePopWindow.EaringsReportLisenter() {
							@Override
							public void dismiss(int select) {
								// Selection 0 maps to DESC and 1 to ASC, and the current range is
								// kept.
								if (select == 0) {
									sequence = "DESC";
									loadEarningsReport(range, "DESC");
								} else if (select == 1) {
									sequence = "ASC";
									loadEarningsReport(range, "ASC");
								}
							}
						});
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager, pairing with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
