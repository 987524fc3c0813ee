/*
 * Shows the category discount promotions in a swipe list and reloads them from the
 * "queryPromotion" service, with action "2", every time the screen resumes. callbackByExchange
 * rebuilds the adapter's list from the result. For the edit and delete views in each row, onClick
 * reads the row position from the view's tag. Edit opens the editor with that row's PROM_ID, and
 * delete asks for confirmation, sends a "complexPromotionSetting" request and then queries again.
 * Edit and delete both index into preferentialDataSet, so its row order must match the order shown
 * in the list.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.PreferentialGoosAdapter;
import com.elvomex.ezmpos.bean.PreferemtoalGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * <p>Title: ClassifyPrefrentialActivity</p>
 * <p>Description: 分类优惠</p>
 * 
 */
public class ClassifyPrefrentialActivity extends ActivityBase implements View.OnClickListener {
	
	private RelativeLayout preferential_goods_back_rl;	//返回
	private RelativeLayout preferential_goods_add_rl;	//添加分类优惠单
	private SwipeListView preferential_goods__list;	//列表视图
	private LinearLayout message_ll;
	private TextView preferential_title_text;	//显示标题
	private TextView message_text;
	/**
	 * Position chosen by the last edit or delete tap; delete reads it later, when the dialog is
	 * confirmed. It is static, so all instances share it.
	 */
	private static int index;

	private ArrayList<PreferemtoalGoods> preList;
	private PreferentialGoosAdapter adapter;
	/**
	 * Latest "promotions" result; edit and delete look rows up in it by position. It is null until
	 * the first query callback arrives.
	 */
	private DataSet preferentialDataSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_goods_layout);
		
		preList = new ArrayList<PreferemtoalGoods>();
		AppManager.getAppManager().addActivity(this);
		
		preferential_goods_back_rl = (RelativeLayout) findViewById(R.id.preferential_goods_back_rl);
		preferential_goods_add_rl = (RelativeLayout) findViewById(R.id.preferential_goods_add_rl);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		preferential_goods__list = (SwipeListView) findViewById(R.id.preferential_goods__list);
		preferential_title_text = (TextView) findViewById(R.id.preferential_title_text);
		message_text = (TextView) findViewById(R.id.message_text);		
		preferential_title_text.setText("分类优惠");
		
		// The activity is passed in as the click listener, so taps on views inside rows arrive at
		// onClick below.
		adapter = new PreferentialGoosAdapter(this,preferential_goods__list,this);
		preferential_goods_back_rl.setOnClickListener(this);
		preferential_goods_add_rl.setOnClickListener(this);
		
		adapter.setPreList(preList);
		adapter.setType(1);
		preferential_goods__list.setAdapter(adapter);
       

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume means changes made in the editor show up after returning from
		// it.
		loadClassifyPreferential();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.preferential_goods_back_rl:
			finish();
			break;
			
		case R.id.preferential_goods_add_rl:
			Intent intent = new Intent(ClassifyPrefrentialActivity.this,ClassifyPrefrentialEditorActivity.class);
			intent.putExtra("flag", "AddPrederential");
			startActivity(intent);
			break;
			
		case R.id.item_right_edit_text:              //修改
			index = (Integer) v.getTag();
			Intent intent1 = new Intent(ClassifyPrefrentialActivity.this,ClassifyPrefrentialEditorActivity.class);
			intent1.putExtra("flag", "RevisePrederential");
			// The id is sent as an int extra, so a PROM_ID that is not numeric throws
			// NumberFormatException here; delete sends the same column as a string.
			intent1.putExtra("PreferentialId",Integer.parseInt(((Row) preferentialDataSet.get(index)).getString("PROM_ID")));
			startActivity(intent1);
			break;
			
		case R.id.item_right_delete_text:    //删除
			index = (Integer) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(ClassifyPrefrentialActivity.this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both requests go through connectService; the delete is issued first, and the
					// refreshed list arrives through callbackByExchange.
					deletePreferentialGoods();
					loadClassifyPreferential();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.show();
			break;

		default:
			break;
		}
	}


	/**
	 * 加载分类优惠名称
	 * 分类优惠 action 2
	 */
	public void loadClassifyPreferential(){
    	try {
    		Uoi uoi = new Uoi("queryPromotion");
    		// callbackByExchange checks this action value again to route the response.
    		uoi.set("action","2");
    		ServicesBase.connectService(ClassifyPrefrentialActivity.this,uoi,true);
		} catch (JException e) {
			e.printStackTrace();
		}
    }

	/**
	 * 删除优惠
	 */
	private void deletePreferentialGoods(){
		try {
			Uoi uoi = new Uoi("complexPromotionSetting");
			uoi.set("flag", "3");
			uoi.set("action", "3");
			// Uses the row at index, set when the delete view was tapped.
			uoi.set("PROM_ID", ((Row) preferentialDataSet.get(index)).getString("PROM_ID"));
			ServicesBase.connectService(ClassifyPrefrentialActivity.this,uoi,true);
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
                // Any code of zero or more counts as success here.
                if (iCode >= 0) {
                    // Only query responses update the screen; the delete response changes nothing
                    // directly and relies on the follow-up query.
                    if (uoi.sService.equals("queryPromotion")) {
                    	Object action = uoi.get("action");
                    	if(action.equals("2")){
                    		try {
    							preferentialDataSet = uoo.getDataSet("promotions");
    							// A missing or empty data set swaps the list for the message
    							// panel.
    							if(preferentialDataSet!=null && preferentialDataSet.size()>0){
    								
    								preferential_goods__list.setVisibility(View.VISIBLE);
    								message_ll.setVisibility(View.GONE);
    								
    								// Clearing first keeps repeated resumes from duplicating
    								// entries. For example, 3 rows returned twice still leave 3
    								// items.
    								preList.clear();
    								for(int i=0; i<preferentialDataSet.size(); i++){
    									Row row = (Row) preferentialDataSet.get(i);
    									PreferemtoalGoods pregoods = new PreferemtoalGoods();
    									// Each row maps PROM_ID, PROM_TITLE, FAVORABLE_DESC,
    									// BEGIN_DAY and END_DAY onto one list item, in data set
    									// order.
    									pregoods.setDiscount_no(row.getString("PROM_ID"));
    									pregoods.setDiscount_title(row.getString("PROM_TITLE"));
    									pregoods.setDiscount_message(row.getString("FAVORABLE_DESC"));
    									pregoods.setBegin_time(row.getString("BEGIN_DAY"));
    									pregoods.setEnd_time(row.getString("END_DAY"));
    									preList.add(pregoods);
    								}
    								adapter.setPreList(preList);
    								adapter.notifyDataSetChanged();
    								
    							}else{
    								preferential_goods__list.setVisibility(View.GONE);
    								message_ll.setVisibility(View.VISIBLE);
    								message_text.setText("暂时没有任何分类优惠信息");
    							}
							} catch (JException e) {
								e.printStackTrace();
							}
                    	}
                    }
                }
            } catch (JException jex) {
                jex.printStackTrace();
            }

        }
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so AppManager stops tracking this screen.
		AppManager.getAppManager().finishActivity(this);
	}
		
}
