package com.elvomex.ezmpos.view.utils;

import android.content.Context;

import com.elvomex.ezmpos.activity.report.GoosEarningsReportActivity;

//商品销售毛利表  排序方式/销售时段选择
public class GoodsEaringsReportTypePopWindow extends EaringsReportTypePopWindow {

	/** "分类"选项卡：按销量(NUM)、按销售额(SALES)、按毛利率(PROFIT_RATE)；"时段"选项卡：当天(cur_day)、本周(cur_week)、本月(cur_month)、本季度(cur_season) */
	public GoodsEaringsReportTypePopWindow(Context context) {
		// The listener receives 0–2 on the sort tab and 0–3 on the period tab.
		super(context, new String[] { "按销量", "按销售额", "按毛利率" }, new String[] { "当天", "本周", "本月", "本季度" });
	}

	@Override
	protected int tab() {
		// Must read this activity's index; the base class would read EarningsReportActivity's.
		return GoosEarningsReportActivity.index;
	}

	public interface GoodsEaringsReport extends EaringsReportLisenter {
	}
}
