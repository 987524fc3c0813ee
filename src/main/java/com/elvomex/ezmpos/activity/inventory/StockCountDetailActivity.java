/*
 * Shows one stock count's header and goods list, and lets the user finish the count. onCreate
 * reads the intent's "flag": with "1" the header comes from the application-wide checkPlan, and
 * with "2" it comes from intent extras, which also decide whether the finish button is enabled.
 * Both paths set checkId, which is then used to load the detail goods through CheckApi. Tapping
 * finish updates the check locally, clears checkPlan and sends an "acceptStorageCheck" request.
 * When that reply reaches callbackByExchange, the activity replaces StockCountActivity and closes
 * itself.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.adapter.inventory.StockCountDetailAdapter;
import com.elvomex.ezmpos.api.CheckApi;
import com.elvomex.ezmpos.bean.CheckDetailGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 盘点详情
 */
public class StockCountDetailActivity extends ActivityBase implements
		View.OnClickListener {

	// 返回
	private RelativeLayout stockcount_detail_back_rl;
	// 盘点详情
	private TextView stockcount_user_text;
	private TextView stockcount_no_text;
	private TextView check_time_text;
	private TextView stockcount_remark_text;

	private Button check_over_btn;

	// 盘点明细
	private ListView stockcountdetail_list;
	private StockCountDetailAdapter adapter;
	private CheckApi checkApi;
	private ArrayList<CheckDetailGoods> checkDetailGoodsList;

	/**
	 * Stays null when flag is neither "1" nor "2", and is then passed to searchDetailGoods and
	 * later calls unchanged.
	 */
	private String checkId = null;
	
	/**
	 * Only assigned on the flag "2" path; under flag "1" the finish button keeps the look and
	 * enabled state from the layout.
	 */
	private String status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stockcount_detail_layout);
		AppManager.getAppManager().addActivity(this);
		checkApi = new CheckApi();

		stockcount_detail_back_rl = (RelativeLayout) this
				.findViewById(R.id.stockcount_detail_back_rl);
		stockcount_user_text = (TextView) this
				.findViewById(R.id.stockcount_user_text);
		stockcount_no_text = (TextView) this
				.findViewById(R.id.stockcount_no_text);
		check_time_text = (TextView) this.findViewById(R.id.check_time_text);
		stockcount_remark_text = (TextView) this
				.findViewById(R.id.stockcount_remark_text);
		check_over_btn = (Button) this.findViewById(R.id.check_over_btn);

		stockcountdetail_list = (ListView) this
				.findViewById(R.id.stockcountdetail_list);

		stockcount_detail_back_rl.setOnClickListener(this);
		check_over_btn.setOnClickListener(this);

		adapter = new StockCountDetailAdapter(this);

		// Picks where the header fields come from: "1" means a plan held in EZ_MPOS_Application,
		// "2" means values packed into the intent extras.
		String flag = getIntent().getStringExtra("flag");
		if (flag.equals("1")) {
			checkId = getIntent().getStringExtra("checkId");
			stockcount_user_text.setText(EZ_MPOS_Application.checkPlan.getChecker());
			stockcount_no_text.setText(checkId);
			check_time_text.setText(EZ_MPOS_Application.checkPlan.getChecktime());
			stockcount_remark_text.setText(EZ_MPOS_Application.checkPlan.getMemo());
		} else if (flag.equals("2")) {
			Bundle bundle = getIntent().getExtras();
			
			status = bundle.getString("status");
			// Only status "2" enables finishing; every other status value shows the gray
			// background and disables the button.
			if(status.equals("2")){
				check_over_btn.setBackgroundResource(R.drawable.button_common_selector);
				check_over_btn.setEnabled(true);
			}else{
				check_over_btn.setBackgroundResource(R.drawable.button_gray);
				check_over_btn.setEnabled(false);
			}
			
 			checkId = bundle.getString("checkId");
			stockcount_user_text.setText(bundle.getString("checker"));
			stockcount_no_text.setText(checkId);
			check_time_text.setText(bundle.getString("checkTime"));
			
			String memo = bundle.getString("checkMemo");
			// An empty memo or the literal text "null" leaves the remark view as laid out.
			if(!TextUtils.isEmpty(memo) && !memo.equals("null")){
				stockcount_remark_text.setText(memo);
			}
			
		}

		// Runs after the branch because checkId is assigned inside it.
		checkDetailGoodsList = checkApi.searchDetailGoods(checkId);
		adapter.setCheckDetailGoodsList(checkDetailGoodsList);
		stockcountdetail_list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stockcount_detail_back_rl:
			finish();
			break;
		case R.id.check_over_btn:
			// The local update to 3 and the clearing of checkPlan happen before the request is
			// sent, so they stay in effect even if a JException stops it; that exception is only
			// printed.
			checkApi.updatejies(checkId, 3);
			EZ_MPOS_Application.checkPlan = null;
			Uoi uoi = new Uoi("acceptStorageCheck");
			try {
				uoi.set("staff_id", LoginActivity.userid);
				uoi.set("check_id", checkId);
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi Uoi, Uoo data) {
		super.callbackByExchange(Uoi, data);
		
		// Replies from any other service get only the base class handling.
		if(Uoi.sService.equals("acceptStorageCheck")){
			ToastUtils.showTextToast("盘点完成");
			// Closes any StockCountActivity that AppManager tracks before starting a fresh one,
			// then this detail screen finishes.
			AppManager.getAppManager().finishActivity(StockCountActivity.class);
			Intent intent = new Intent(this, StockCountActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and matches the addActivity registration made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
