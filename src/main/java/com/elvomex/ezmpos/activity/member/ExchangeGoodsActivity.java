/*
 * Screen where a member spends score on goods held in the application-wide list
 * EZ_MPOS_Application.exchangeGoodsList. onCreate binds that list to the adapter and sends a
 * queryCanScoreExchangeGoods request. On confirm, every entry is checked for a nonzero quantity,
 * then each entry becomes a row sent to the saveExchangeGoods service with the member and staff
 * numbers. The reply reaches callbackByExchange, which shows a dialog with the returned message.
 * Dismissing that dialog with the success code closes this screen and ExchangeGoodsMainActivity,
 * then opens MemberMessageActicity.
 */
package com.elvomex.ezmpos.activity.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.adapter.member.ExchangeGoodsAdapter;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.ExchangeDialog;

/**
 * <p>Title: ExchangeGoodsActivity</p>
 * <p>Description: 积分兑换商品</p>
 * 
 */
public class ExchangeGoodsActivity extends ActivityBase implements View.OnClickListener {
	
	/**
	 * Operate code the dialog reports when it is dismissed; mOnDismissListener matches against it.
	 */
	public static final int EXCHANGEGOODS_DISMISS = 0x00;				//兑换成功
	
	private RelativeLayout exchangegoods_back_rl;						//返回
	private Button exchangegoods_ok_btn;								//确定兑换
	private Button exchangegoods_canle_btn;								//取消
	private ListView exchangegoods_list;								//兑换商品列表
	private ExchangeGoods exchangeGoods;								//兑换商品
	private ExchangeGoodsAdapter adapter;
	/**
	 * Rebuilt on every save, so rows from an earlier attempt are never sent again.
	 */
	private DataSet chooseGoodsDataSet;
	private ExchangeDialog dialog;
	private String exchangeMes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangegoods_layout);
		
		AppManager.getAppManager().addActivity(this);
		
		chooseGoodsDataSet = new DataSet();
		adapter = new ExchangeGoodsAdapter(this);
		dialog = new ExchangeDialog(this);
		// The listener reads the dialog's operate code to decide whether to leave this screen.
		dialog.setOnDismissListener(new mOnDismissListener());	
		
		exchangegoods_back_rl = (RelativeLayout) findViewById(R.id.exchangegoods_back_rl);
		exchangegoods_ok_btn = (Button) findViewById(R.id.exchangegoods_ok_btn);
		exchangegoods_canle_btn = (Button) findViewById(R.id.exchangegoods_canle_btn);
		exchangegoods_list = (ListView) findViewById(R.id.exchangegoods_list);
		
		exchangegoods_back_rl.setOnClickListener(this);
		exchangegoods_ok_btn.setOnClickListener(this);
		exchangegoods_canle_btn.setOnClickListener(this);
		
		// The adapter is given the same static list that onClick validates and saveExchanges
		// reads.
		adapter.setExchangeList(EZ_MPOS_Application.exchangeGoodsList);
		exchangegoods_list.setAdapter(adapter);
		
		Uoi uoi = new Uoi("queryCanScoreExchangeGoods");
		ServicesBase.connectService(this,uoi,true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.exchangegoods_back_rl:    //返回
			finish();
			break;
			
		case R.id.exchangegoods_ok_btn:    //商品兑换
			// A single item with quantity 0 cancels the whole save with a toast. An empty list
			// passes the check and saves an empty set.
			for(int i=0; i<EZ_MPOS_Application.exchangeGoodsList.size(); i++){
				if(EZ_MPOS_Application.exchangeGoodsList.get(i).getExchangegoods_number() == 0){
					ToastUtils.showTextToast(this, "兑换商品数量不能为0");
					return;
				}
			}
			saveExchanges();
			break;
			
		case R.id.exchangegoods_canle_btn:    //取消
			finish();
			break;
		
		default:
			break;
		}
	}

	/**
	 * 保存兑换
	 */
	private void saveExchanges() {
		chooseGoodsDataSet = new DataSet();
		for(int i=0; i<EZ_MPOS_Application.exchangeGoodsList.size(); i++){
			exchangeGoods = EZ_MPOS_Application.exchangeGoodsList.get(i);
			Row chooseGoodsRow = new Row();
			chooseGoodsRow.put("GOODS_ID", exchangeGoods.getGoods_id());
			chooseGoodsRow.put("GOODS_NAME", exchangeGoods.getGoods_name());
			chooseGoodsRow.put("GOODS_NUM", exchangeGoods.getExchangegoods_number());
			// USE_SCORE is the per-item score times the quantity, for example 50 points × 3 = 150.
			chooseGoodsRow.put("USE_SCORE", exchangeGoods.getExchange_integral()*exchangeGoods.getExchangegoods_number());
			chooseGoodsDataSet.add(chooseGoodsRow);
		}
		try {
			Uoi uoi = new Uoi("saveExchangeGoods");
			// Relies on static state set elsewhere: the current member from MemberMessageActicity
			// and the user id from LoginActivity.
			uoi.set("MEM_ID",MemberMessageActicity.member.getMember_no());
			uoi.set("STAFF_NO", LoginActivity.userid);
			uoi.set("exchange_goods", chooseGoodsDataSet);
			ServicesBase.connectService(ExchangeGoodsActivity.this,uoi,false);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
        if (uoo != null) {
            int iCode = uoo.iCode;
            try {
                // Only non-negative codes are handled. Replies to other services, including the
                // query sent from onCreate, get no handling here.
                if (iCode >= 0) {
                    if (uoi.sService.equals("saveExchangeGoods")) {
                    	String message = (String) uoo.get("message");
                    	exchangeMes = message;
						// The message is set right after show, so the dialog displays the text
						// from this save.
						dialog.show();
						dialog.setAttribute(exchangeMes);
                    	ToastUtils.showTextToast(getString(R.string.save_is_success));
                    }
                }
            } catch (Exception jex) {
                jex.printStackTrace();
            }

        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	
	private class mOnDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// -1 means no pending operation. Resetting the code before acting means a later
			// dismiss with no new code does nothing.
			int code = dialog.getOperateCode();
			if(code == -1){
				return;
			}
			dialog.setOperateCode(-1);
			switch(code){
			case EXCHANGEGOODS_DISMISS:
				AppManager.getAppManager().finishActivity(ExchangeGoodsActivity.this);
				// Also closes the exchange main screen, so the member message screen opens without
				// those exchange screens still in place.
				AppManager.getAppManager().finishActivity(ExchangeGoodsMainActivity.class);
				Intent intent = new Intent(ExchangeGoodsActivity.this,MemberMessageActicity.class);
				startActivity(intent);
				break;
			}
		}
		
	}
	
}
