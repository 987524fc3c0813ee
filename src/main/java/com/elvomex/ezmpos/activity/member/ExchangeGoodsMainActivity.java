/*
 * Lists goods that can be exchanged for points, fetched once from "queryCanScoreExchangeGoods".
 * Tapping a row toggles the item in EZ_MPOS_Application.exchangeGoodsList, an application-wide
 * selection, and shows its size as the count. Because the selection lives outside this activity,
 * ExchangeGoodsActivity can use it after the go button opens that screen with request code 999.
 * The button does this only when at least one item is selected. The back key clears the selection
 * before leaving.
 */
package com.elvomex.ezmpos.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.ExchangeGoodsMainAdapter;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;

/**
 * <p>Title: ExchangeGoodsMainActivity</p>
 * <p>Description: 积分兑换商品</p>
 * 
 */
public class ExchangeGoodsMainActivity extends ActivityBase implements View.OnClickListener {
	
	private RelativeLayout exchangegoods_main_back_rl;	//返回
	private Button go_exchange_goods_btn;    //去兑换
	private ListView exchangegoods_list;    //列表
	private TextView exchange_goods_sum_text;    //商品总数
	/**
	 * Mirrors the size of the shared selection after each tap. onCreate resets it to 0 but does
	 * not clear the shared list.
	 */
	private static int number;
	private ArrayList<ExchangeGoods> exchangeList;
	private DataSet exchangeGoodsDataSet;
	private ExchangeGoodsMainAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangegoods_main_layout);
		
		AppManager.getAppManager().addActivity(this);
		
		adapter = new ExchangeGoodsMainAdapter(this);
		exchangeList = new ArrayList<ExchangeGoods>();
		exchangegoods_main_back_rl = (RelativeLayout) findViewById(R.id.exchangegoods_main_back_rl);
		go_exchange_goods_btn = (Button) findViewById(R.id.go_exchange_goods_btn);
		exchangegoods_list = (ListView) findViewById(R.id.exchangegoods_list);
		exchange_goods_sum_text = (TextView) findViewById(R.id.exchange_goods_sum_text);
		
		exchangegoods_main_back_rl.setOnClickListener(this);
		go_exchange_goods_btn.setOnClickListener(this);
		
		number = 0;
		adapter.setExchangeList(exchangeList);
		exchangegoods_list.setAdapter(adapter);
		
		// Loaded only here, not on resume, so returning from the exchange screen keeps the current
		// list.
		loadExchangeGoodsData();
		
		exchangegoods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Toggles the tapped item: already selected items are removed, others are added.
				// The outer size check only short-cuts the empty case, where both branches add.
				if(EZ_MPOS_Application.exchangeGoodsList.size() > 0){
					if(EZ_MPOS_Application.exchangeGoodsList.contains(adapter.getExchangeList().get(postion))){
						EZ_MPOS_Application.exchangeGoodsList.remove(adapter.getExchangeList().get(postion));
					}else{
						EZ_MPOS_Application.exchangeGoodsList.add(adapter.getExchangeList().get(postion));
					}
				}else{
					EZ_MPOS_Application.exchangeGoodsList.add(adapter.getExchangeList().get(postion));
				}
				// Example: tapping row 0 then row 1 gives 2; tapping row 0 again gives 1.
				number = EZ_MPOS_Application.exchangeGoodsList.size();
				adapter.notifyDataSetChanged();
				exchange_goods_sum_text.setText(number+"");
			}
			
		});

	}

	/**
	 * 加载数据
	 */
	private void loadExchangeGoodsData(){
		Uoi uoi = new Uoi("queryCanScoreExchangeGoods");
		ServicesBase.connectService(this,uoi,true);
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
        if (uoo != null) {
            int iCode = uoo.iCode;
            try {
                // Only codes greater than zero count as success here; zero is ignored.
                if (iCode > 0) {
                    if (uoi.sService.equals("queryCanScoreExchangeGoods")) {
                    	exchangeList.clear();
						exchangeGoodsDataSet = uoo.getDataSet("exchange_score_goods");
						// A null data set throws here, and the catch below swallows it.
						for(int i=0; i<exchangeGoodsDataSet.size(); i++){
							Row row = (Row) exchangeGoodsDataSet.get(i);
							ExchangeGoods exchange = new ExchangeGoods();
							exchange.setGoods_id(row.getString("GOODS_ID"));
							exchange.setGoods_name(row.getString("GOODS_NAME"));
							exchange.setExchange_unit(row.getString("GOODS_UNIT"));
							// A non-numeric score or stock value throws NumberFormatException,
							// caught below. The loop stops, so exchangeList keeps the rows added
							// so far without a notify.
							exchange.setExchange_integral(Integer.parseInt(row.getString("EXCHANGE_SCORE")));
							exchange.setInventory_num(Integer.parseInt(row.getString("GOODS_NUM")));
							exchangeList.add(exchange);
						}
						adapter.setExchangeList(exchangeList);
						adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception jex) {
                jex.printStackTrace();
            }

        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.exchangegoods_main_back_rl:    //返回
			finish();
			break;
			
		case R.id.go_exchange_goods_btn:
			// Leaving for the exchange screen needs at least one selected item; otherwise a toast
			// asks the user to choose one.
			if(EZ_MPOS_Application.exchangeGoodsList.size() > 0){
				Intent intent  = new Intent(ExchangeGoodsMainActivity.this,ExchangeGoodsActivity.class);
				startActivityForResult(intent, 999);
			}else{
				ToastUtils.showTextToast("请选择兑换商品");
			}
			break;

		default:
			break;
		}
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, clears the shared selection. The
        // on-screen back button only finishes, so it leaves the selection in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	EZ_MPOS_Application.exchangeGoodsList.clear();
        	finish();
        }
        // The event is still passed on after finish.
        return super.onKeyDown(keyCode, event);

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
