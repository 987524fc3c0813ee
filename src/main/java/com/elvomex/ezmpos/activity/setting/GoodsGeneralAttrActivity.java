/*
 * Maintains the list of general goods attribute names stored on the current software version
 * record, using VersionApi for both reading and writing. The stored value is a single string that
 * getAttrList turns into a list and getAttrByList turns back into a string. Adding or deleting
 * first changes the in-memory list, then writes the whole serialized list with editForType. Only
 * when that returns "success" does refreshData reload the record and hand the new list to the
 * adapter.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmedor.android.ActivityBase;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.setting.OrderAttrAdapter;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.bean.VersionInfo;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 商品通用属性
 */
public class GoodsGeneralAttrActivity extends ActivityBase implements OnClickListener {

	private RelativeLayout order_attr_back_rl;
	private SwipeListView order_attr_listview;
	private EditText version_edit;
	private EditText order_attr_edit;
	private Button add_order_attr_btn;

	private OrderAttrAdapter orderAttrAdapter;
	/**
	 * The list shown by the adapter; add and delete change it directly before saving.
	 */
	private ArrayList<String> goodsAttrList;
	private VersionApi verApi;
	private VersionInfo verInfo;
	private TextView title_text;
	private TextView attr_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_attr_layout);
		AppManager.getAppManager().addActivity(this);
		verApi = new VersionApi();
		order_attr_back_rl = (RelativeLayout) findViewById(R.id.order_attr_back_rl);
		title_text = (TextView) findViewById(R.id.title_text);
		attr_title_text = (TextView) findViewById(R.id.attr_title_text);
		title_text.setText("商品通用属性维护");
		attr_title_text.setText("商品属性");
		order_attr_listview = (SwipeListView) findViewById(R.id.order_attr_listview);
		version_edit = (EditText) findViewById(R.id.version_edit);
		order_attr_edit = (EditText) findViewById(R.id.order_attr_edit);
		add_order_attr_btn = (Button) findViewById(R.id.add_order_attr_btn);
		// The record is looked up by the SOFT_VER entry of MainActivity.sysConMap, and later
		// reloads use that record's own version name.
		verInfo = verApi.queryForType(MainActivity.sysConMap.get("SOFT_VER"));
		goodsAttrList = verApi.getAttrList(verInfo.getGoodsAttr());
		orderAttrAdapter = new OrderAttrAdapter(this, goodsAttrList, order_attr_listview);
		order_attr_listview.setAdapter(orderAttrAdapter);
		version_edit.setText(MainActivity.sysConMap.get("SOFT_VER"));
		orderAttrAdapter.setOnRightItemClickListener(new OrderAttrAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Removes by value, which drops the first equal entry; duplicates cannot arise
				// from this screen because add rejects names already in the list.
				goodsAttrList.remove(goodsAttrList.get(position));
				String attr = verApi.getAttrByList(goodsAttrList);
				// When the last attribute is removed, the empty serialized string is stored as "0"
				// instead.
				if (attr.equals("")) {
					attr = "0";
				}
				// The null argument is passed in place of the other attribute field, and the third
				// argument replaces the goods attributes; any result other than "success" is shown
				// to the user as the error text.
				String result = verApi.editForType(MainActivity.sysConMap.get("SOFT_VER"), null, attr);
				if (result.equals("success")) {
					ToastUtils.showTextToast("删除成功");
					refreshData();
				} else {
					ToastUtils.showTextToast(result);
				}
			}
		});

		order_attr_back_rl.setOnClickListener(this);
		add_order_attr_btn.setOnClickListener(this);
	}

	/**
	 * Reloads from storage so the list and adapter match what was actually saved, using verInfo's
	 * version name from the previous load.
	 */
	private void refreshData() {
		verInfo = verApi.queryForType(verInfo.getVerName());
		goodsAttrList = verApi.getAttrList(verInfo.getGoodsAttr());
		orderAttrAdapter.setOrderAttrList(goodsAttrList);
		orderAttrAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_attr_back_rl:
			finish();
			break;
		case R.id.add_order_attr_btn:
			String orderAttr = order_attr_edit.getText().toString().trim();
			// The name is trimmed before the empty and duplicate checks, so "  size " is stored as
			// "size".
			if (TextUtils.isEmpty(orderAttr)) {
				ToastUtils.showTextToast("属性名称不能为空");
			} else if (goodsAttrList.contains(orderAttr)){
				ToastUtils.showTextToast("属性已添加");
			} else {
				// Appended before saving; if the save fails, refreshData is skipped and the
				// unsaved name stays in the list.
				goodsAttrList.add(orderAttr);
				String attr = verApi.getAttrByList(goodsAttrList);
				String result = verApi.editForType(MainActivity.sysConMap.get("SOFT_VER"), null, attr);
				if (result.equals("success")) {
					ToastUtils.showTextToast("添加成功");
					order_attr_edit.setText("");
					refreshData();
				} else {
					ToastUtils.showTextToast(result);
				}
			}
			break;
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
}
