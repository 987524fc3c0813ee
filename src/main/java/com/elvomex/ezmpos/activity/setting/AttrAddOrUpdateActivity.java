/*
 * Lets the user create or edit one goods attribute item: a type title, a version, a description, a
 * list of candidate values and a subset of default values. initViews reads the "state" intent
 * extra. For 1 (create) it fills the version from MainActivity.sysConMap. Otherwise it loads the
 * selected Row from the static map, fills the fields and splits its comma-separated value strings
 * into the two lists. Tapping a candidate marks it and copies it into the defaults, and the delete
 * buttons drop marked entries. Confirm joins both lists with commas and sends an
 * editGoodsExtendItem request. callbackByExchange then shows a toast and closes the screen when
 * the result code is non-negative.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.elvomex.ezmpos.adapter.setting.AttributeManageAdapter;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttrAddOrUpdateActivity extends ActivityBase implements OnClickListener {

	/**
	 * 新增或编辑商品属性
	 */
	
	private RelativeLayout attribute_back_rl;
	private EditText version_edit, type_edit, describle_edit, attr_edit;// 版本号，类型，说明，属性
	private Button add_attr__btn, all_delete_btn, default_delete_btn, close_btn, confirm_btn;
	private ListView all_attribute_listview, default_attribute_listview;//所有属性，选择后的属性列表
	private AttributeManageAdapter allAttributeAdapter, chooseAttributeAdapter;
	private ArrayList<String> allAttributeList, chooseAttributeList;
	/**
	 * The caller must fill this before opening the screen in edit mode, with a DataSet under
	 * "data" and an Integer row index under "select_position". If it is still null there,
	 * initViews finishes the activity at once.
	 */
	public static HashMap<String, Object> map=null;
	private DataSet goodsAttribute;

	/**
	 * Comes from the "state" intent extra. initViews treats every value except 1 as edit, but
	 * confirm sets the action field only for 1 or 2.
	 */
	private int state = 1;// 状态（1、新增；2、编辑）
	/**
	 * Filled from the edited row's ITEM_NO and sent as item_no only when state is 2.
	 */
	private String itemNo = "";// 子项ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attr_add_or_update);
		initViews();
	}

	private void initViews() {
		attribute_back_rl = (RelativeLayout) findViewById(R.id.attribute_back_rl);
		version_edit = (EditText) findViewById(R.id.version_edit);
		type_edit = (EditText) findViewById(R.id.type_edit);
		describle_edit = (EditText) findViewById(R.id.describle_edit);
		attr_edit = (EditText) findViewById(R.id.attr_edit);
		add_attr__btn = (Button) findViewById(R.id.add_attr_btn);
		all_delete_btn = (Button) findViewById(R.id.all_delete_btn);
		default_delete_btn = (Button) findViewById(R.id.default_delete_btn);
		close_btn = (Button) findViewById(R.id.close_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		all_attribute_listview = (ListView) findViewById(R.id.all_attribute_listview);
		default_attribute_listview = (ListView) findViewById(R.id.default_attribute_listview);

		attribute_back_rl.setOnClickListener(this);
		add_attr__btn.setOnClickListener(this);
		all_delete_btn.setOnClickListener(this);
		default_delete_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		// Each adapter wraps these exact list instances, so the code changes the lists in place
		// and calls notifyDataSetChanged. Reassigning either list would leave its adapter showing
		// stale data.
		allAttributeList = new ArrayList<String>();
		chooseAttributeList = new ArrayList<String>();
		allAttributeAdapter = new AttributeManageAdapter(this, allAttributeList);
		all_attribute_listview.setAdapter(allAttributeAdapter);
		chooseAttributeAdapter = new AttributeManageAdapter(this, chooseAttributeList);
		default_attribute_listview.setAdapter(chooseAttributeAdapter);
		

		state = getIntent().getIntExtra("state", 1);
		if (state == 1) {
			String softVer = MainActivity.sysConMap.get("SOFT_VER");
			version_edit.setText(softVer);
		} else {
			if (map == null) {
				finish();
				return;
			}
			goodsAttribute =(DataSet)map.get("data") ;
			// Unboxing throws NullPointerException if "select_position" is absent.
			int position =(Integer) map.get("select_position");
			System.out.println("position========>>"+position);
			Row row = (Row) goodsAttribute.get(position);
			itemNo = row.getString("ITEM_NO");
			version_edit.setText(row.getString("softver"));
			type_edit.setText(row.getString("title"));
			describle_edit.setText(row.getString("tips"));
			setListviewData(row);
		}
		
		//监听所有属性
		all_attribute_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Keeps the tapped index so all_delete_btn knows which candidate to remove.
				allAttributeAdapter.setClickPos(position);
				allAttributeAdapter.notifyDataSetChanged();
				
				// contains compares with equals, so a value already among the defaults is refused
				// with a toast rather than added twice.
				if(!chooseAttributeList.contains(allAttributeList.get(position))){//判断列表是否已经存在该属性
					chooseAttributeList.add(allAttributeList.get(position));
					chooseAttributeAdapter.notifyDataSetChanged();
				}else{
					ToastUtils.showTextToast("该属性已存在");
				}
			}
		});
		
		//监听默认可选属性列表
		default_attribute_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Only marks the row; default_delete_btn removes the marked entry.
				chooseAttributeAdapter.setClickPos(position);
				chooseAttributeAdapter.notifyDataSetChanged();
				
			}
		});
		
		
	}
	
	//修改时
	public void setListviewData(Row row){
		// Clearing first lets a repeat call replace the lists instead of appending to them.
		allAttributeList.clear();
		chooseAttributeList.clear();
		
		// A null or blank can_value leaves the candidates empty. Otherwise String.split turns
		// "S,M,L" into three entries and drops trailing empty parts, so "S,M," gives two.
		if(row.getString("can_value")!=null&&!row.getString("can_value").trim().equals("")){
			String al[] = row.getString("can_value").split(",");
			for (int i = 0; i < al.length; i++) {
				allAttributeList.add(al[i]);
			}
			allAttributeAdapter.notifyDataSetChanged();
		}
		
		if(row.getString("default_value")!=null&&!row.getString("default_value").trim().equals("")){
			String al[] = row.getString("default_value").split(",");
			for (int i = 0; i < al.length; i++) {
				chooseAttributeList.add(al[i]);
			}
			chooseAttributeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attribute_back_rl:
			finish();
			break;
		case R.id.add_attr_btn:// 添加一条属性
		{
			String attr = attr_edit.getText().toString();
			if (TextUtils.isEmpty(attr)) {
				ToastUtils.showTextToast("新增属性不能为空");
				return;
			}
			// The text is not trimmed, so " S" and "S" count as different values.
			if (!allAttributeList.contains(attr)) {// 列表未存在时
				allAttributeList.add(attr);
				allAttributeAdapter.notifyDataSetChanged();
				attr_edit.setText("");
			} else {
				ToastUtils.showTextToast("该属性已经存在");
			}

		}
		
			break;
			
		case R.id.all_delete_btn:// 删除选中的可选属性
			
			if(allAttributeAdapter.getClickPos()>=0){
				// Removes by value, which takes out the first equal entry. Removing the same value
				// from the defaults keeps them from holding a value that is no longer a candidate.
				String nameStr = allAttributeList.get(allAttributeAdapter.getClickPos());
				allAttributeList.remove(nameStr);
				// Resetting to -1 makes the next delete need a fresh selection, because the check
				// above accepts only indices of zero or more.
				allAttributeAdapter.setClickPos(-1);
				allAttributeAdapter.notifyDataSetChanged();
				if(chooseAttributeList.contains(nameStr)){
					chooseAttributeList.remove(nameStr);
					chooseAttributeAdapter.setClickPos(-1);
					chooseAttributeAdapter.notifyDataSetChanged();
				}
			}else{
				ToastUtils.showTextToast("请选择一条要操作的记录");
			}
			break;
		case R.id.default_delete_btn:// 删除选中的默认可选属性
			if(chooseAttributeAdapter.getClickPos()>=0){
				
				// This list is trimmed by index, unlike the candidate branch, which removes by
				// value.
				chooseAttributeList.remove(chooseAttributeAdapter.getClickPos());
				chooseAttributeAdapter.setClickPos(-1);
				chooseAttributeAdapter.notifyDataSetChanged();
				
			}else{
				ToastUtils.showTextToast("请选择一条要操作的记录");
			}
			break;
		case R.id.close_btn:// 退出
			finish();
			break;
		case R.id.confirm_btn:// 添加或编辑商品属性
		{
		
			String type = type_edit.getText().toString();
			if (TextUtils.isEmpty(type)) {
				ToastUtils.showTextToast("类型不能为空");
				return;
			}

			// Confirm rejects an empty candidate list. An empty default list is allowed and is
			// sent as an empty string.
			if (allAttributeList == null || allAttributeList.size() == 0) {
				ToastUtils.showTextToast("可选属性不能为空");
				return;
			}

			try {
				Uoi exchangeInput = new Uoi(
						"editGoodsExtendItem");
				if (state == 1) {
					exchangeInput.set("action", "add");

				} else if (state == 2) {
					exchangeInput.set("action", "update");
					exchangeInput.set("item_no", itemNo);
				}
				exchangeInput.set("softver", version_edit.getText().toString());
				exchangeInput.set("title", type);
				exchangeInput.set("type", "checkbox");

				// Joins the values with commas and then drops the final comma. For example, [S, M,
				// L] builds "S,M,L," and becomes "S,M,L", while an empty list stays "".
				StringBuffer allAttributeStr = new StringBuffer();
				for (int i = 0; i < allAttributeList.size(); i++) {
					String string = allAttributeList.get(i);
					allAttributeStr.append(string+",");
				}
				if(allAttributeStr.length()>0){
					allAttributeStr.deleteCharAt(allAttributeStr.length() -1 );
				}
				
				exchangeInput.set("can_value", allAttributeStr.toString());
				
				StringBuffer chooseAttributeStr = new StringBuffer();
				for (int i = 0; i < chooseAttributeList.size(); i++) {
					String string = chooseAttributeList.get(i);
					chooseAttributeStr.append(string+",");
				}
				if(chooseAttributeStr.length()>0){
					chooseAttributeStr.deleteCharAt(chooseAttributeStr.length() -1 );
				}
				
				exchangeInput.set("default_value", chooseAttributeStr.toString());
				exchangeInput.set("tips", describle_edit.getText().toString());

				// The reply arrives asynchronously in callbackByExchange, and this method returns
				// right after sending.
				ServicesBase.connectService(this, exchangeInput, true);
			} catch (JException e) {
				e.printStackTrace();
			}

		}
			break;

		default:
			break;
		}

	}

	@Override
	public void callbackByExchange(Uoi curinput, Uoo output) {
		super.callbackByExchange(curinput, output);

		// This override receives replies for every service call, so it acts only on
		// editGoodsExtendItem.
		if (curinput.sService.equals("editGoodsExtendItem")) {
			// A non-negative iCode counts as success. The echoed action picks the toast text, and
			// both outcomes close the screen. A negative code leaves the screen open, and anything
			// more is up to the base class.
			if (output.iCode >= 0) {
				try {
					if (curinput.getString("action").equals("add")) {
						ToastUtils.showTextToast("添加成功");
					} else if (curinput.getString("action").equals("update")) {
						ToastUtils.showTextToast("保存成功");
					}
					finish();
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
