/*
 * Shows a member report list fetched from a remote service and lets the user mark the report as a
 * favorite or export the list to a spreadsheet. onCreate wires the views and sets the favorite
 * button label from the "isCollect" intent extra. Each onResume requests "GetMemberReport", whose
 * reply arrives in callbackByExchange, which rebuilds mReportsList and refreshes the adapter.
 * Export takes two steps: the export button opens ListFileDemoActivity, and the next onResume that
 * finds a non-empty shared ReportActicity.exportPath writes the current list on a background
 * thread and then clears that path.
 */
package com.elvomex.ezmpos.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.adapter.report.MemberReportAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.bean.MemberReport;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 会员报表页面
 */
public class MemberIntegrationActivity extends ActivityBase implements OnClickListener{
	
	private RelativeLayout title_rl;//返回
	private ListView member_report_listview;
	private Button member_collect_btn;
	private Button member_export_btn;
	private MemberReportAdapter mrAdapter;
	private ArrayList<MemberReport> mReportsList;
	/**
	 * Used only from the worker thread inside exportReport.
	 */
	private ExcelUtils excel = new ExcelUtils();
	private DataSet MemberDataSet;
	private ReportApi reportApi;
	/**
	 * "1" means the report is not yet a favorite, so the button offers to add it; "0" means it is
	 * one. onCreate overwrites this value with the intent extra.
	 */
	private String isCollect = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_report_layout);
		AppManager.getAppManager().addActivity(this);
		reportApi = new ReportApi();
		mReportsList = new ArrayList<MemberReport>();
		title_rl = (RelativeLayout) findViewById(R.id.report_back_rl);
		member_report_listview = (ListView) findViewById(R.id.member_report_listview);
		member_collect_btn = (Button) findViewById(R.id.member_collect_btn);
		member_export_btn = (Button) findViewById(R.id.member_export_btn);
		title_rl.setOnClickListener(this);
		member_collect_btn.setOnClickListener(this);
		member_export_btn.setOnClickListener(this);
		mrAdapter = new MemberReportAdapter(this);
		member_report_listview.setAdapter(mrAdapter);
		
		// Any value other than "1" shows the remove-favorite label.
		isCollect = getIntent().getStringExtra("isCollect");
		if (isCollect.equals("1")){
			member_collect_btn.setText("收藏");
		}else{
			member_collect_btn.setText("取消收藏");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Export runs before the reload, so it writes the list as it stood from the previous load;
		// loadMember's reply only arrives later through callbackByExchange.
		if(!ReportActicity.exportPath.equals("")){
			exportReport();
		}
		loadMember();
	}
	
	/**
	 * 导出文件
	 */
	private void exportReport(){
		ThreadTask.start(new OnThreadTask() {
			// Set on the worker thread in onThreadRun and read back on the UI thread in
			// onAfterUIRun.
			boolean flag = false;
			@Override
			public void beforeThreadRun() {
			}
			@Override
			public void onThreadRun() {
				// The file name is the current date in yyyy-MM-dd form followed by the member
				// report title.
				flag = excel.exportMemberReport(ReportActicity.exportPath
								, CommonUtils.getCurrentTimeString("yyyy-MM-dd")+"会员报表"
								, mReportsList);
			}
			@Override
			public void onAfterUIRun() {
				// The path is cleared on both success and failure, so later resumes do not export
				// again.
				ReportActicity.exportPath = "";
				if(flag){
					ToastUtils.showTextToast("导出成功");
				}else{
					ToastUtils.showTextToast("导出失败");
				}
			}
		});
	}
	
	/**
	 * 加载会员信息
	 */
	private void loadMember() {
		Uoi uoi = new Uoi("GetMemberReport");
		// The reply is delivered asynchronously to callbackByExchange below.
		ServicesBase.connectService(this,uoi, true);
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		try {
			// Only replies with a positive iCode are processed; anything else leaves the list
			// unchanged.
			if (uoo!=null&&uoo.iCode > 0) {
				if (uoi.sService.equals("GetMemberReport")) {
					// The list is cleared before rebuilding, so repeated resumes do not duplicate
					// rows.
					mReportsList.clear();
					MemberDataSet = uoo.getDataSet("Members");
					if (MemberDataSet != null && MemberDataSet.size() > 0) {
						for (int i = 0; i < MemberDataSet.size(); i++) {
							Row row = (Row) MemberDataSet.get(i);
							MemberReport memberReport = new MemberReport();
							memberReport.setName(row.getString("name"));
							memberReport.setId(row.getString("card_no"));
							memberReport.setTelephone(row.getString("mobile"));
							memberReport.setType(row.getString("level_name"));
							memberReport.setState(row.getString("status"));
							//积分为空时显示0
							String score_account = row.getString("score_account");
							// A null or empty score is shown as "0".
							if (TextUtils.isEmpty(score_account)){
								memberReport.setIntegration("0");
							}else {
								memberReport.setIntegration(row.getString("score_account"));
							}
							mReportsList.add(memberReport);
						}
						// The adapter is refreshed only when at least one row came back.
						mrAdapter.setmReportsList(mReportsList);
						mrAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.report_back_rl:
				finish();
				break;
			case R.id.member_collect_btn:
				if (isCollect.equals("1")){
					if(mReportsList != null && mReportsList.size() > 0){
						// Sends the current flag for "report7"; any result other than "success" is
						// shown to the user as the message.
						String result = reportApi.collectReport("report7", isCollect);
						if(result.equals("success")){
							isCollect = "0";
							member_collect_btn.setText("取消收藏");
							// The first entry of the shared memberList is updated so the report
							// list shows the new favorite state.
							ReportActicity.memberList.get(0).put("isCollect", "0");
							ToastUtils.showTextToast("收藏成功");
						}else{
							ToastUtils.showTextToast(result);
						}
					}else{
						ToastUtils.showTextToast("没有会员信息，不需要收藏");
					}
				}else if(isCollect.equals("0")){
					// Removing a favorite does not require the member list to have any rows.
					String result = reportApi.collectReport("report7", isCollect);
					if(result.equals("success")){
						isCollect = "1";
						member_collect_btn.setText("收藏");
						ReportActicity.memberList.get(0).put("isCollect", "1");
						ToastUtils.showTextToast("取消收藏成功");
					}else{
						ToastUtils.showTextToast(result);
					}
				}
				break;
			case R.id.member_export_btn:
				// Opens the file picker only when there are rows to export; the "report" flag is
				// passed to it.
				if(mReportsList != null && mReportsList.size() > 0){
					Intent intent = new Intent(this, ListFileDemoActivity.class);
					intent.putExtra("flag", "report");
					startActivity(intent);
				}else{
					ToastUtils.showTextToast("没有会员信息，不需要导出");
				}
				break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager that registered it in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
