/*
 * Wraps the promotion server calls: each method builds a Uoi request, sends it with getUoo and
 * maps the returned Uoo into beans. Upcoming promotions can be added and listed. Current discounts
 * are gathered from three queryPromotion requests that differ only in their ACTION value. Failures
 * come back as a returned message string or an empty list rather than as an exception.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.PreferemtoalGoods;
import com.elvomex.ezmpos.bean.Promotions;
import com.elvomex.ezmpos.utils.StringUtil;

import java.util.ArrayList;

public class PromotionsApi extends BaseApi {

	/**
	 * Copies the bean's caption, content, begin and end times and creator into the request.
	 * Returns "success" for any non-negative reply code and otherwise the server's message, so
	 * callers compare the result against "success".
	 */
	public String addPromotions(Promotions promotion) {
		Uoi input = getUoi("AddUpcomingPromotions");
		set(input, "PROMOTIONS_CAPTION", promotion.getPromotion_caption());
		set(input, "PROMOTIONS_CONTENT", promotion.getPromotion_content());
		set(input, "BEGIN_TIME", promotion.getBegin_time());
		set(input, "END_TIME", promotion.getEnd_time());
		set(input, "CREATE_PESON", promotion.getCreate_person());
		Uoo output = getUoo(input);
		if (output.iCode >= 0) {
			return "success";
		}
		return output.sMsg;
	}

	/**
	 * Returns an empty list, never null, when the call fails or the UPCOMINGPROMOTIONS set is
	 * missing or empty; the creator field is not read back from the rows.
	 */
	public ArrayList<Promotions> queryPromotions() {
		ArrayList<Promotions> promotionsList = new ArrayList<Promotions>();
		Uoi input = getUoi("QueryUpcomingPromotions");
		Uoo output = getUoo(input);
		if (output.iCode >= 0) {
			DataSet ds = getDataSet(output, "UPCOMINGPROMOTIONS");
			if (ds != null && ds.size() > 0) {
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					Promotions promotions = new Promotions();
					promotions.setPromotion_caption(row.getString("PROMOTIONS_CAPTION"));
					promotions.setPromotion_content(row.getString("PROMOTIONS_CONTENT"));
					promotions.setBegin_time(row.getString("BEGIN_TIME"));
					promotions.setEnd_time(row.getString("END_TIME"));
					promotionsList.add(promotions);
				}
			}
		}
		return promotionsList;
	}
	
	
	public ArrayList<PreferemtoalGoods> getPreferemtoalGoodsList(){
		ArrayList<PreferemtoalGoods>  goodsList = new ArrayList<PreferemtoalGoods>();
		// The one request object is reused for all three queries, with ACTION overwritten before
		// each getUoo call. Results therefore come in the order of action 1, 2, then 3, and
		// duplicates across actions are kept.
		Uoi input = new Uoi("queryPromotion");
		Uoo output;
		try {
			input.set("ACTION", "1");
			output = getUoo(input);
			// No reply code is checked here; a missing promotions set simply adds nothing.
			DataSet promDS =  output.getDataSet("promotions");
			String sBeginTime,sEndTime;
			if(promDS != null && promDS.size()>0){
				for (int i = 0; i < promDS.size(); i++) {
					Row row = (Row) promDS.get(i);
					sBeginTime = row.getString("BEGIN_DAY");
					sEndTime = row.getString("END_DAY");
					// Only rows whose status from StringUtil.getActivityStatus for the BEGIN_DAY
					// and END_DAY pair equals the in-progress label become beans.
					if(StringUtil.getActivityStatus(sBeginTime, sEndTime).equals("进行中")){
						PreferemtoalGoods pregoods = new PreferemtoalGoods();
						pregoods.setDiscount_no(row.getString("PROM_ID"));
						pregoods.setDiscount_title(row.getString("PROM_TITLE"));
						pregoods.setDiscount_message(row.getString("FAVORABLE_DESC"));
						pregoods.setBegin_time(sBeginTime);
						pregoods.setEnd_time(sEndTime);
						goodsList.add(pregoods);
					}
				}
			}
			
			input.set("ACTION", "2");
			output = getUoo(input);
			promDS =  output.getDataSet("promotions");
			if(promDS != null && promDS.size()>0){
				for (int i = 0; i < promDS.size(); i++) {
					Row row = (Row) promDS.get(i);
					sBeginTime = row.getString("BEGIN_DAY");
					sEndTime = row.getString("END_DAY");
					if(StringUtil.getActivityStatus(sBeginTime, sEndTime).equals("进行中")){
						PreferemtoalGoods pregoods = new PreferemtoalGoods();
						pregoods.setDiscount_no(row.getString("PROM_ID"));
						pregoods.setDiscount_title(row.getString("PROM_TITLE"));
						pregoods.setDiscount_message(row.getString("FAVORABLE_DESC"));
						pregoods.setBegin_time(sBeginTime);
						pregoods.setEnd_time(sEndTime);
						goodsList.add(pregoods);
					}
				}
			}
			input.set("ACTION", "3");
			output = getUoo(input);
			promDS =  output.getDataSet("promotions");
			if(promDS != null && promDS.size()>0){
				for (int i = 0; i < promDS.size(); i++) {
					Row row = (Row) promDS.get(i);
					sBeginTime = row.getString("BEGIN_DAY");
					sEndTime = row.getString("END_DAY");
					if(StringUtil.getActivityStatus(sBeginTime, sEndTime).equals("进行中")){
						PreferemtoalGoods pregoods = new PreferemtoalGoods();
						pregoods.setDiscount_no(row.getString("PROM_ID"));
						pregoods.setDiscount_title(row.getString("PROM_TITLE"));
						pregoods.setDiscount_message(row.getString("FAVORABLE_DESC"));
						pregoods.setBegin_time(sBeginTime);
						pregoods.setEnd_time(sEndTime);
						goodsList.add(pregoods);
					}
				}
			}
		} catch (JException e) {
			// A JException stops the remaining actions, but the rows already collected are still
			// returned.
			e.printStackTrace();
		}
		return goodsList;
	}

}
