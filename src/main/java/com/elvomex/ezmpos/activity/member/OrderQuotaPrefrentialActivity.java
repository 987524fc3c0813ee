/*
 * Lists the full-amount (满额) promotions fetched from the server in a swipe list, and lets the user
 * delete or edit each one or add a new one. onResume calls loadClassifyPreferential, which sends a
 * queryPromotion request with action 3. The reply comes back through callbackByExchange, which
 * keeps the raw DataSet in preferentialDataSet and rebuilds preList for the adapter. Edit and
 * delete read the static index from the tapped view's tag and use it to look up PROM_ID in that
 * same DataSet, so list positions and DataSet rows must stay in step. A deletion sends
 * complexPromotionSetting and then requests a reload at once.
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
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class OrderQuotaPrefrentialActivity extends ActivityBase implements
		View.OnClickListener {

	private RelativeLayout preferential_goods_back_rl;// 返回键
	private RelativeLayout preferential_goods_add_rl;// 添加按钮
	private SwipeListView preferential_goods__list;// 优惠信息列表
	private PreferentialGoosAdapter adapter;// 优惠商品
	/**
	 * Static, so it is shared by every instance of this screen; it is set from the clicked view's
	 * tag just before an edit or delete uses it.
	 */
	private static int index;
	private LinearLayout message_ll;// 没有信息时提示信息
	private TextView preferential_title_text;
	private TextView message_text;
	private DataSet preferentialDataSet;

	// 列表显示的数据
	private ArrayList<PreferemtoalGoods> preList;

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
		preferential_title_text = (TextView) findViewById(R.id.preferential_title_text);
		message_text = (TextView) findViewById(R.id.message_text);
		preferential_title_text.setText("满额优惠");
		// The activity is passed in as the click listener, so the delete and edit buttons on each
		// item are handled by onClick below.
		adapter = new PreferentialGoosAdapter(
				OrderQuotaPrefrentialActivity.this, preferential_goods__list,
				this);
		preferential_goods_back_rl.setOnClickListener(this);
		preferential_goods_add_rl.setOnClickListener(this);
		adapter.setPreList(preList);
		adapter.setType(3);
		preferential_goods__list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_right_delete_text:
			// The tag is unboxed as an Integer position into preferentialDataSet; a view without
			// an Integer tag would make this cast fail.
			index = (Integer) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The reload is requested right after the delete request is sent, without
					// waiting for the delete reply.
					deletePreferentialOrder();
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
		case R.id.item_right_edit_text:
			index = (Integer) v.getTag();
			Intent intent = new Intent(
					OrderQuotaPrefrentialActivity.this,
					OrderQuotaPrefrentialEditorActivity.class);
			intent.putExtra("flag", "RevisePrederential");// 编辑满额优惠
			// PROM_ID comes out of the row as a string and is parsed to an int, so a non-numeric
			// value would throw NumberFormatException here.
			intent.putExtra(
					"PreferentialId",
					Integer.parseInt(
							((Row) preferentialDataSet.get(index))
									.getString("PROM_ID")));
			startActivity(intent);
			break;
		case R.id.preferential_goods_back_rl:
			finish();
			break;
		case R.id.preferential_goods_add_rl:
			// 添加新的满额优惠
			Intent add_intent = new Intent(
					OrderQuotaPrefrentialActivity.this,
					OrderQuotaPrefrentialEditorActivity.class);
			// The editor opens with no PreferentialId here; the flag value alone separates adding
			// from editing.
			add_intent.putExtra("flag", "AddPrederential");
			startActivity(add_intent);
			break;
		default:
			break;
		}
	}

	// *************************************网络请求***********************************//
	/**
	 * 获取满额优惠商品数据
	 */
	public void loadClassifyPreferential() {
		try {
			Uoi uoi = new Uoi("queryPromotion");
			// Action 3 is also the value callbackByExchange checks, so it must match for the reply
			// to fill this list.
			uoi.set("action", "3");
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除满额优惠商品
	 */
	private void deletePreferentialOrder() {
		try {
			Uoi uoi = new Uoi("complexPromotionSetting");
			uoi.set("flag", "3");
			uoi.set("action", "3");
			// The delete request sends PROM_ID as the raw string from the row at index, taken from
			// the most recent query reply.
			uoi.set("PROM_ID", ((Row) preferentialDataSet.get(index))
					.getString("PROM_ID"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	// *************************************回调***********************************//
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);

		// A null reply is ignored, and a negative iCode returns early, so a failed request leaves
		// the list as it was.
		if (uoo != null) {
			if (uoo.iCode < 0) {
				return;
			}
			try {
				if (uoi.sService.equals("queryPromotion")) {
					if (uoi.get("action").equals("3")) {
						// Every query reply replaces the stored DataSet, so later edit and delete
						// indexes point into the newest load.
						preferentialDataSet = uoo.getDataSet("promotions");
						if (preferentialDataSet != null
								&& preferentialDataSet.size() > 0) {// 有数据时显示列表
							preferential_goods__list.setVisibility(View.VISIBLE);
							message_ll.setVisibility(View.GONE);
							// Clearing before rebuilding keeps repeated reloads from stacking
							// entries; for example, a reply with 3 rows always leaves exactly 3
							// items.
							preList.clear();
							for (int i = 0; i < preferentialDataSet.size(); i++) {
								Row row = (Row) preferentialDataSet.get(i);
								PreferemtoalGoods pregoods = new PreferemtoalGoods();
								// The list item number is taken from the ID column, while edit and
								// delete look rows up by PROM_ID.
								pregoods.setDiscount_no(row.getString("ID"));
								pregoods.setDiscount_title(row
										.getString("PROM_TITLE"));
								pregoods.setDiscount_message(row
										.getString("FAVORABLE_DESC"));
								pregoods.setBegin_time(row
										.getString("BEGIN_DAY")); 
								pregoods.setEnd_time(row.getString("END_DAY")); // 结束日期
								preList.add(pregoods);
							}
							adapter.setPreList(preList);
							adapter.notifyDataSetChanged();
						} else {
							// When the reply is empty or null, the list is hidden and the message
							// shown; preList is not cleared, so the adapter still holds the
							// previous items while hidden.
							preferential_goods__list
									.setVisibility(View.GONE);
							message_ll.setVisibility(View.VISIBLE);
							message_text.setText("暂时没有任何满额优惠信息");
						}
					}
				} else if (uoi.sService
						.equals("complexPromotionSetting")) {
					if (uoi.get("action").equals("3")) {
						if (uoo.iCode >= 0) {
							// Only a toast is shown here; the list is refreshed by the reload that
							// the delete dialog requested.
							ToastUtils.showTextToast("删除成功");
						}
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is redrawn from the current preList first, and the fresh query then
		// refreshes it once its reply arrives.
		adapter.notifyDataSetChanged();
		loadClassifyPreferential();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, undoing the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
