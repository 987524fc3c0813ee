/*
 * Shows the goods extension attributes fetched from a remote service and lets the user add, edit
 * or delete them. Every service call goes through ServicesBase.connectService, and the reply comes
 * back in callbackByExchange, which checks the service name to decide what to do. The selected row
 * lives in the adapter's click position, which the delete and update buttons read. Data is fetched
 * again in each onResume, so returning from the add or edit screen shows the current list.
 */
package com.elvomex.ezmpos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.setting.GoodsAttrAdapter;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.HashMap;

/**
 * 商品扩展属性
 */
public class GoodsAttrActivity extends ActivityBase implements OnClickListener{
	private RelativeLayout professional_back_rl;
	private ListView sell_info_list;
	private Button add_btn;
	private Button delete_btn;
	private Button update_btn;
	
	/**
	 * Holds the last dataset returned by getGoodsExtendItems; it stays null until the first reply
	 * arrives.
	 */
	private DataSet goodsAttribute;
	private GoodsAttrAdapter professionalAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.goods_attr_layout);
		
		professional_back_rl = (RelativeLayout) findViewById(R.id.professional_back_rl);
		sell_info_list = (ListView) findViewById(R.id.sell_info_list);
		add_btn = (Button) findViewById(R.id.add_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		update_btn = (Button) findViewById(R.id.update_btn);
		
		professional_back_rl.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		update_btn.setOnClickListener(this);
		
		// The adapter is built before any data has loaded, so it gets the still-null dataset; real
		// rows are handed to it later through setGoodsAttribute in the callback.
		professionalAdapter = new GoodsAttrAdapter(this, goodsAttribute);
		sell_info_list.setAdapter(professionalAdapter);
		sell_info_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only records its position in the adapter and redraws the list;
				// nothing is sent until a button is pressed.
				professionalAdapter.setClickPos(position);
				professionalAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新属性列表
		loadAttributeManage();
	}
	
	
	/**加载属性管理数据*/
	private void loadAttributeManage()
	{
		try 
		{
			Uoi uoi = new Uoi("getGoodsExtendItems");
			// Asks for the attributes of the current software version, as read from the shared
			// MainActivity.sysConMap.
			uoi.set("SOFTVER", MainActivity.sysConMap.get("SOFT_VER"));
			ServicesBase.connectService(this, uoi,true);
		} 
		catch (JException e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * 销毁本界面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.professional_back_rl://返回
			finish();
			break;
			
		case R.id.add_btn://增加属性
			Intent addIntent = new Intent(this, AttrAddOrUpdateActivity.class);
			// State 1 tells AttrAddOrUpdateActivity to open in add mode; update uses state 2.
			addIntent.putExtra("state", 1);
			startActivity(addIntent);
			break;
			
		case R.id.delete_btn://删除属性
			
			try 
			{
				// A negative click position counts as no selection.
				if(professionalAdapter.getClickPos() >= 0) 
				{
					Uoi uoi = new Uoi("editGoodsExtendItem");
					uoi.set("action","delete");
					// The row is found by the adapter's click position in the cached dataset, so
					// the position and goodsAttribute must come from the same load.
					uoi.set("item_no",((Row) goodsAttribute.get(professionalAdapter.getClickPos())).getString("ITEM_NO"));
					ServicesBase.connectService(this, uoi,true);
				}
				else 
				{
					ToastUtils.showTextToast(getResources().getString(R.string.please_choices_one_record));
				}
			} 
			catch (JException e1) 
			{
				e1.printStackTrace();
			}
			break;
			
		case R.id.update_btn://修改属性
			if(professionalAdapter.getClickPos() >= 0) 
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The dataset and selected index go through the static
				// AttrAddOrUpdateActivity.map, not through Intent extras, so this must be set
				// before startActivity.
				map.put("data",goodsAttribute);
				map.put("select_position",professionalAdapter.getClickPos());
				AttrAddOrUpdateActivity.map = map;
				Intent updateIntent = new Intent(this, AttrAddOrUpdateActivity.class);
				updateIntent.putExtra("state", 2);
				startActivity(updateIntent);
			}
			else 
			{
				ToastUtils.showTextToast("请选择一条要操作的记录");
			}
			break;
		}
	}
	
	@Override
	public void callbackByExchange(Uoi uoi,Uoo uoo) 
	{
		super.callbackByExchange(uoi, uoo);
		if (uoi.sService.equals("getGoodsExtendItems")) //获取商品的扩展属性
		{
			try 
			{
				// Replaces the cached dataset with the reply's extend_items before handing it to
				// the adapter, which keeps delete and update in step with what is displayed.
				goodsAttribute = uoo.getDataSet("extend_items");
				professionalAdapter.setGoodsAttribute(goodsAttribute);
				professionalAdapter.notifyDataSetChanged();
			} 
			catch (JException e) 
			{
				e.printStackTrace();
			}
		} 	
		else if (uoi.sService.equals("editGoodsExtendItem")) //修改商品扩展属性
		{
			// Every editGoodsExtendItem reply is reported as a delete, because this screen sends
			// that service only with action delete; a non-negative iCode counts as success and
			// triggers a reload.
			if(uoo.iCode >= 0)
			{
				ToastUtils.showTextToast("删除成功");
				loadAttributeManage();
			}
			else
			{
				ToastUtils.showTextToast("删除失败");
			}
		}
	}
}
