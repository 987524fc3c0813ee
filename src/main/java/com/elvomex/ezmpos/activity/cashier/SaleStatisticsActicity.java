/*
 * Shows the day's sales statistics on one screen. onCreate inflates the layout, registers the
 * activity with AppManager, records today's date and binds the text views, then calls setjiaoban.
 * setjiaoban queries BaseApi with "statisticData", copies the returned amounts into a
 * HanddutyDetails and writes each amount into its view. The back row and the back key both close
 * the screen, and onDestroy removes it from AppManager again. setjiaoban reads the views bound in
 * onCreate, so it can only run after them.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.HanddutyDetails;
import com.elvomex.ezmpos.utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 销售统计
 * 
 * @ClassName: SaleStatisticsActicity
 * 
 */
public class SaleStatisticsActicity extends Activity implements View.OnClickListener {
	private RelativeLayout sale_back_rl; // 返回
	private TextView present_data_txt; // 当前日期
	private TextView sales_money_txt; // 营业额
	private TextView must_money_txt; // 应交款
	private TextView wipz_zero_txt; // 抹零
	private TextView payment_money_txt; // 付款金额
	private TextView find_money_txt; // 找零
	private TextView give_money_txt, onaccount_money_txt;
	private SimpleDateFormat sdf;
	private String date;
	private HanddutyDetails details;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salestatistics_layout);
		// details must exist before setjiaoban runs, because setjiaoban reads the shift number
		// from it and stores the parsed amounts in it.
		details = new HanddutyDetails();
		AppManager.getAppManager().addActivity(this);

		sale_back_rl = (RelativeLayout) findViewById(R.id.sale_back_rl); // 返回
		// 当前日期
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The date is formatted only once here, so the screen keeps showing the creation day
			// even if it stays open past midnight.
			date = sdf.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		present_data_txt = (TextView) findViewById(R.id.present_data_txt); // 当前日期
		sales_money_txt = (TextView) findViewById(R.id.report_money_txt); // 营业额
		payment_money_txt = (TextView) findViewById(R.id.payment_money_txt); // 付款金额
		find_money_txt = (TextView) findViewById(R.id.find_money_txt); // 找零
		wipz_zero_txt = (TextView) findViewById(R.id.wipz_zero_txt);

		onaccount_money_txt = (TextView) findViewById(R.id.onaccount_money_txt);
		give_money_txt = (TextView) findViewById(R.id.give_money_txt);
		must_money_txt = (TextView) findViewById(R.id.must_money_txt);
		sale_back_rl.setOnClickListener(this);
		// Passing false sends the query without a sh_no field.
		setjiaoban(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sale_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	public void setjiaoban(boolean isLast) {
		BaseApi base = new BaseApi();
		Uoi uoi = base.getUoi("statisticData");
		if (isLast)
			base.set(uoi, "sh_no", details.getShno());
		Uoo uoo = base.getUoo(uoi);
		// A negative iCode skips parsing, so details keeps its previous values and the views show
		// those.
		if (uoo.iCode >= 0) {
			try {
				String sDutyMoney = uoo.getString("sDutyMoney");
				if (TextUtils.isEmpty(sDutyMoney))
					;
				// Each amount arrives as a string. A missing or non-numeric one makes
				// Double.valueOf throw, and the catch below handles it. Setters that ran before
				// the failure keep their new values, and the later ones are skipped. For example,
				// if dCashMoney fails, actual sales and change are updated, but cash, turn money,
				// zero, credit and gift are not.
				details.setActual_sales((Double.valueOf(uoo
						.getString("shouldPay"))));
				details.setFind_money(Double.valueOf(uoo
						.getString("dChangeMoney")));
				details.setCash_out(Double.valueOf(uoo
						.getString("dCashMoney")));
				details.setDturnmoney(Double.valueOf(uoo
						.getString("dTurnMoney")));
				details.setVipzero(Double.valueOf(uoo.getString("IZERO")));
				details.setCreditMoney(Double.valueOf(uoo
						.getString("dCreditMoney")));
				details.setGiftMoney(Double.valueOf(uoo
						.getString("sPresentationMoney")));
			} catch (JException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		present_data_txt.setText(date); // 当前时间
		// String.valueOf on a double prints forms such as "12.5" or "0.0", with no currency
		// formatting.
		sales_money_txt.setText(String.valueOf(details.getActual_sales())); // 营业额
		must_money_txt.setText(String.valueOf(details.getDturnmoney()));// 应交款
		wipz_zero_txt.setText(String.valueOf(details.getVipzero()));// 抹零
		payment_money_txt.setText(String.valueOf(details.getCash_out()));// 付款金额
		find_money_txt.setText(String.valueOf(details.getFind_money()));// 找零
		give_money_txt.setText(String.valueOf(details.getGiftMoney()));
		onaccount_money_txt.setText(String.valueOf(details.getCreditMoney()));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On any key release, the soft keyboard is hidden unless the window asked for it to be
		// visible.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Because the repeat count must be 0, only the first back press closes the screen, not the
		// repeats from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so AppManager does not keep a destroyed activity.
		AppManager.getAppManager().finishActivity(SaleStatisticsActicity.this);
	}

}
