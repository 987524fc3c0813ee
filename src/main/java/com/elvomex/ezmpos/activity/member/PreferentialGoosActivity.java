/*
 * Lists the store's promotions and lets the user add, edit or delete one; the list is fetched from
 * the "queryPromotion" service each time the screen resumes. Responses come back through
 * callbackByExchange, which picks a branch by the request's service name and action, rebuilds
 * preList from the returned "promotions" rows and refreshes the adapter. One listener class
 * handles the header buttons and the row edit/delete items. The chosen row's position is kept in
 * the static index field, so later steps can read that row's PROM_ID from preferentialDataSet.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 优惠商品
 * 
 */
public class PreferentialGoosActivity extends ActivityBase {
	private RelativeLayout preferential_goods_back_rl;// 返回
	private RelativeLayout preferential_goods_add_rl;// 添加优惠
	private SwipeListView preferential_goods__list;
	/**
	 * Raw rows from the last query response; edit and delete read PROM_ID from it by position, so
	 * it must stay aligned with preList.
	 */
	private DataSet preferentialDataSet;// 优惠列表数据
	private PreferentialGoosAdapter adapter;
	private LinearLayout message_ll;
	private ArrayList<PreferemtoalGoods> preList;

	/**
	 * Position of the row last picked for edit or delete; being static, it is shared by every
	 * instance of this activity.
	 */
	private static int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_goods_layout);
		AppManager.getAppManager().addActivity(this);
		preList = new ArrayList<PreferemtoalGoods>();
		preferential_goods_back_rl = (RelativeLayout) findViewById(R.id.preferential_goods_back_rl);
		preferential_goods_add_rl = (RelativeLayout) findViewById(R.id.preferential_goods_add_rl);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		preferential_goods__list = (SwipeListView) findViewById(R.id.preferential_goods__list);
		adapter = new PreferentialGoosAdapter(this, preferential_goods__list,
				new mOnClickListener());
		// The adapter holds the same list object that the callback later clears and refills.
		adapter.setPreList(preList);
		adapter.setType(1);
		preferential_goods__list.setAdapter(adapter);
		preferential_goods_back_rl.setOnClickListener(new mOnClickListener());
		preferential_goods_add_rl.setOnClickListener(new mOnClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from the editor screen.
		loadPreferentialGoods();
	}

	private void loadPreferentialGoods() {
		try {
			Uoi uoi = new Uoi("queryPromotion");
			uoi.set("ACTION", "1");
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	// 删除活动
	private void deletePreferentialGoods() {
		try {
			Uoi uoi = new Uoi(
					"complexPromotionSetting");
			uoi.set("flag", "3");
			uoi.set("action", "3");
			// Relies on index having been set from the row's tag in onClick before this runs.
			uoi.set("PROM_ID",
					((Row) preferentialDataSet.get(index)).getString("PROM_ID"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi,
			Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null) {
			// Only positive result codes are handled; a null, zero or negative response leaves the
			// screen unchanged.
			if (uoo.iCode > 0) {
				try {
					if (uoi.sService.equals("queryPromotion")
							&& uoi.get("action").equals("1")) {
						preferentialDataSet = uoo
								.getDataSet("promotions");
						// A missing or empty dataset swaps the list for the message layout, and
						// preList is left as it was.
						if (preferentialDataSet != null
								&& preferentialDataSet.size() > 0) {
							preferential_goods__list.setVisibility(View.VISIBLE);
							message_ll.setVisibility(View.GONE);
							// Clearing first stops repeated reloads from appending duplicates;
							// each row maps PROM_ID, title, description and begin/end day onto one
							// PreferemtoalGoods.
							preList.clear();
							for (int i = 0; i < preferentialDataSet.size(); i++) {
								Row row = (Row) preferentialDataSet.get(i);
								PreferemtoalGoods pregoods = new PreferemtoalGoods();
								pregoods.setDiscount_no(row
										.getString("PROM_ID"));
								pregoods.setDiscount_title(row
										.getString("PROM_TITLE"));
								pregoods.setDiscount_message(row
										.getString("FAVORABLE_DESC"));
								pregoods.setBegin_time(row
										.getString("BEGIN_DAY"));
								pregoods.setEnd_time(row.getString("END_DAY"));
								preList.add(pregoods);
							}
							adapter.setPreList(preList);
							adapter.notifyDataSetChanged();
						} else {
							preferential_goods__list.setVisibility(View.GONE);
							message_ll.setVisibility(View.VISIBLE);
						}
					} else if (uoi.sService
							.equals("complexPromotionSetting")
							&& uoi.get("action").equals("3")) {
						if (uoo.iCode >= 0)
							ToastUtils.showTextToast("删除成功");

					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The item_right ids arrive here as well, because the adapter is given a listener of
			// this class.
			switch (v.getId()) {
			case R.id.preferential_goods_back_rl:
				PreferentialGoosActivity.this.finish();
				break;
			case R.id.preferential_goods_add_rl:
				Intent i = new Intent(PreferentialGoosActivity.this,
						PreferentialGoosEditorActivity.class);
				i.putExtra("flag", "AddPrederential");
				startActivity(i);
				break;
			case R.id.item_right_edit_text:
				// The view's tag is read as the row position; for example, tag 2 selects the third
				// row of preferentialDataSet.
				index = (Integer) v.getTag();
				Intent in = new Intent(PreferentialGoosActivity.this,
						PreferentialGoosEditorActivity.class);
				in.putExtra("flag", "RevisePrederential");
				in.putExtra("PreferentialId", 
						Integer.parseInt(((Row) preferentialDataSet.get(index)).getString("PROM_ID")));
				startActivity(in);
				break;
			case R.id.item_right_delete_text:
				index = (Integer) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PreferentialGoosActivity.this);
				builder.setTitle("确定要删除吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Sends the delete request, then immediately requests a fresh
								// list.
								deletePreferentialGoods();
								loadPreferentialGoods();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
				break;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide manager it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
