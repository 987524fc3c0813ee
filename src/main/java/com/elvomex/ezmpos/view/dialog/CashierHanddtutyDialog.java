/*
 * Shows held orders in a swipe list. Tapping a row closes the dialog with that Order as its
 * result. The right-side swipe action asks for confirmation, deletes the order through OrderApi
 * and reloads the list. The layout is set and sized in the constructor, so onCreate only looks up
 * views and builds the adapter around the current orderList.
 */
package com.elvomex.ezmpos.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.cashier.CashierhanddutyAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 挂单详情
 */
public class CashierHanddtutyDialog extends BaseDialog implements View.OnClickListener{
	
	private static int default_width = 300; //默认宽度
	private static int default_height = 400;//默认高度
	
	private SwipeListView cashier_handuty_list;//挂单列表
	private RelativeLayout handduty_canel_rl;//关闭按钮
	private CashierhanddutyAdapter hadapter;
	private ArrayList<Order> orderList;
	private OrderApi orderApi;
	private String orderNo;
	private Context context;
	
	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	/**
	 * hadapter exists only after onCreate, so this must not be called before the dialog is first
	 * shown.
	 */
	public void setOrderList(ArrayList<Order> orderList) {
		this.orderList = orderList;
		this.hadapter.setOrderList(orderList);
		this.hadapter.notifyDataSetChanged();
	}

	public CashierHanddtutyDialog(Context context) {
		super(context);
		this.context = context;
		// Screens of 1080x1920 and 720x1280 both get 330 x 460 dp; any other size gets 300 x 400
		// dp.
		if (EZ_MPOS_Application.SCREEN_HEIGHT == 1920 && EZ_MPOS_Application.SCREEN_WIDTH == 1080) {
			setSizeParam(R.layout.cashier_handduty_dialog, default_width + 30, default_height + 60);
		} else if(EZ_MPOS_Application.SCREEN_HEIGHT == 1280 && EZ_MPOS_Application.SCREEN_WIDTH == 720){
			setSizeParam(R.layout.cashier_handduty_dialog, default_width + 30, default_height + 60);
		}else{
			setSizeParam(R.layout.cashier_handduty_dialog, default_width, default_height);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderApi = new OrderApi();
		cashier_handuty_list = (SwipeListView) findViewById(R.id.cashier_handuty_list);
		handduty_canel_rl = (RelativeLayout) findViewById(R.id.handduty_canel_rl);
		hadapter = new CashierhanddutyAdapter(context, orderList, cashier_handuty_list);
		cashier_handuty_list.setAdapter(hadapter);
		
		/**
		 * 挂单列表
		 */
		cashier_handuty_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes orderList, which is the same list the adapter shows, so the
				// tapped Order is returned.
				CashierHanddtutyDialog.this.setResultObj(orderList.get(position));
				CashierHanddtutyDialog.this.dismiss();
			}
		});
		
		hadapter.setOnRightItemClickListener(new CashierhanddutyAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// The order id is kept in a field so the confirmation callback below can read it
				// after this method returns.
				orderNo = orderList.get(position).getOrder_id();
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
    			builder.setTitle("确定要删除该订单吗?");
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs when the user confirms. The row's "result" is compared with
						// "success" and "fail", and any other value gives no feedback.
						Row row = orderApi.deleteorder(orderNo);
						String result = row.getString("result");
						if(result.equals("success")){
							ToastUtils.showTextToast("删除成功");
							//重新加载数据
							orderList = orderApi.getRestingOrder("2");
							hadapter.setOrderList(orderList);
							hadapter.notifyDataSetChanged(); 
						}else if(result.equals("fail")){
							String errorMsg = row.getString("errorMsg");
							ToastUtils.showTextToast(errorMsg);
						}
					}
				});
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
    			builder.show();
				
			}
		});
		
		handduty_canel_rl.setOnClickListener(this); 
	}
	
	
	@Override
	public void clearData() {
	}

	@Override
	protected void setSizeParam(int layout, int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);

		WindowManager.LayoutParams params = window.getAttributes();
		// 获取密度
		float density = getDensity();
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handduty_canel_rl:
			dismiss();
			break;

		default:
			break;
		}
		
	}

}
