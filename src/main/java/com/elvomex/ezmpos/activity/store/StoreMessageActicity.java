/*
 * Runs a three-tab store screen. The tabs are store details (view and edit), staff management and
 * advertising-image management. The tabs are built in onCreate, and each click swaps which layout
 * groups are visible. Store details are loaded from StoreManagerApi on every onStart and cached in
 * LoginActivity.storeInfo, whose id the staff queries need. Staff add and edit go to
 * StoreUserActivity after the static action and user fields are set. The ad image paths are edited
 * in a local copy of MainActivity.adcolumnList, then written to SharedPreferences and copied back
 * on a successful commit.
 */
package com.elvomex.ezmpos.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.store.AdcolumnsAdapter;
import com.elvomex.ezmpos.adapter.store.PersonMessageListAdapter;
import com.elvomex.ezmpos.api.EmployeesApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.StoreInfoBean;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.common.Common;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.ImageUtils;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.utils.StoreUserPopWindow;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.io.File;
import java.util.ArrayList;

/**店面信息
 * 
 */
public class StoreMessageActicity extends Activity implements OnClickListener{
	//标识  记录当前是哪个动作 编辑 删除 下一节课
	public static int action =1;
	/**
	 * Values for the static action field; the staff tab and the add-staff button both reset it to
	 * NEXT_CLASS_ACTION (1).
	 */
	public final static int NEXT_CLASS_ACTION = 1;//下一节课
	public final static int EDIT_ACTION = 2;//编辑
	public final static int DELETE_ACTION = 3;//删除
	//当前操作的人员
	public static User user = null;
	
	//用于获取店面信息
	private StoreManagerApi storeApi;
	//用于获取店员信息
	private EmployeesApi   empApi;
	
	public static boolean isFirstInto = true;
	
	
	/**
	 * Tab labels, in order; a label's index becomes its tab view's id and is matched as position
	 * 0, 1 or 2 in the tab click handler, and the array length divides the screen width.
	 */
	private String[] actions = {"店面信息","人员管理","广告设置"};
	private RelativeLayout update_store_rl,adcolumn_rl;
	private Button update_store_btn;
	private EditText edit_store_name,edit_store_address,edit_store_manager,
			edit_store_telephone,edit_store_email,
			edit_store_shophour,edit_store_shoprange,edit_store_phone,
			edit_store_fax;
	
	private RelativeLayout storemessage_back_rl;//返回
	private LinearLayout handle_btn_ll;//选择控制按钮
	private TextView store_name,store_address,store_manager,store_phone,
			store_fax,store_telephone,
			store_email,store_shophour,store_shoprange;//显示店面信息
	private RelativeLayout storemessage_edit_rl;//编辑
	
	
	private RelativeLayout usermessage_add_rl;//人员添加
	
	private RelativeLayout text_store_rl;//显示店面信息
	private ScrollView edit_store_rl;//编辑店面信息
	//添加人员 显示人员
	private RelativeLayout usermessage_text_rl;
	
	//人员列表
	private SwipeListView user_message_list;
	/**
	 * Item edit and delete buttons carry their row position as a tag, which indexes listUserInfo
	 * in onClick, so the adapter and listUserInfo must hold the same list.
	 */
	private PersonMessageListAdapter adapter;
	private ArrayList<User> listUserInfo;
	
	//选择按钮的选中view
	private View selectView;
	//店面信息
	private StoreInfoBean storeInfo;
	/**
	 * An empty string means no staff member has been picked; the delete confirmation skips the API
	 * call in that case.
	 */
	private String userId="";
	
	//动态广告栏布局
	private ListView adcolumnListView;
	private Button adcolumn_uploading,adcolumn_save,adcolumn_del;
	private AdcolumnsAdapter adcolmnAdapter;
	/**
	 * Working copy of ad image paths; MainActivity.adcolumnList only sees these changes after
	 * saveAdcolumn commits successfully.
	 */
	private ArrayList<String> adcolmnList;
	
	//添加人员
	private StoreUserPopWindow Userpopwindow;
	
	private PatternManager patternManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.store_layout);
		
		//动态广告设置
		adcolumn_rl  = (RelativeLayout) findViewById(R.id.adcolumn_rl);
		adcolumnListView = (ListView) findViewById(R.id.adcolumn_listview);
		adcolumn_uploading = (Button) findViewById(R.id.adcolumn_uploading);
		adcolumn_save = (Button) findViewById(R.id.adcolumn_save);
		adcolumn_del = (Button) findViewById(R.id.adcolumn_del);
		adcolumn_uploading.setOnClickListener(this);
		adcolumn_save.setOnClickListener(this);
		adcolumn_del.setOnClickListener(this);
		adcolumnListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps the selected index; the delete button reads it with
				// getSelected(), and -1 means nothing is selected.
				adcolmnAdapter.setSelectedItem(position);
				adcolmnAdapter.notifyDataSetChanged();
			}
		});
		adcolmnAdapter = new AdcolumnsAdapter(this);
		adcolumnListView.setAdapter(adcolmnAdapter);
		// A copy is taken so additions and removals stay local until saveAdcolumn copies the list
		// back.
		adcolmnList = (ArrayList<String>) MainActivity.adcolumnList.clone();
		adcolmnAdapter.setData(adcolmnList);
		adcolmnAdapter.notifyDataSetChanged();
		
		//将该activity添加到堆栈，方便结束
		AppManager.getAppManager().addActivity(this);
		// Used by the save handler to check the phone number before storeInfoSave is called.
		patternManager = new PatternManager();
		
		//获取店面信息
		storeApi =	new StoreManagerApi();
		//获取人员信息
		empApi = new EmployeesApi();
		
		//初始化功能区
		handle_btn_ll = (LinearLayout) findViewById(R.id.handle_btn_ll);
		// Clears the container before the tabs are added, so only the generated tabs remain.
		handle_btn_ll.removeAllViews();

		int len = actions.length;
		for(int i=0;i<len;i++) {
			//获取布局
			View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
			TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
			ImageView septalline_img = (ImageView) view.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view.findViewById(R.id.type_bottom_img);
			goods_type_name.setText(actions[i]);
			goods_type_name.setTextSize(15.0F);
			// Each tab gets an equal share of the screen width using integer division, e.g. 1080 /
			// 3 = 360 pixels, with any remainder dropped.
			LayoutParams lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len, (int) getResources().getDimension(R.dimen.layout_y_60));
			view.setLayoutParams(lp);
			LayoutParams img_lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len, LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);
			// The loop index is used as the view id; the click handler reads it back to decide
			// which tab was pressed.
			view.setId(i);
			view.setTag(type_bottom_img);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					
					// The old tab is only deselected when a different one is clicked, so clicking
					// the current tab leaves it selected.
					if(selectView!=null && v.getId()!=selectView.getId()) {
						selectView.setSelected(false);
					}
					selectView = v;
					
					int position = Integer.valueOf(v.getId());
					// Tab 0 shows the read-only details and the edit button, and hides the edit
					// form, the save bar, the staff views and the ad list.
					if(position==0) {
						edit_store_rl.setVisibility(View.GONE);
						text_store_rl.setVisibility(View.VISIBLE);
						usermessage_add_rl.setVisibility(View.GONE);
						usermessage_text_rl.setVisibility(View.GONE);
			    		storemessage_edit_rl.setVisibility(View.VISIBLE);
			    		update_store_rl.setVisibility(View.GONE);
			    		adcolumn_rl.setVisibility(View.GONE);
					} else if(position==1) {
						edit_store_rl.setVisibility(View.GONE);
						text_store_rl.setVisibility(View.GONE);
						usermessage_add_rl.setVisibility(View.VISIBLE);
						usermessage_text_rl.setVisibility(View.VISIBLE);
			    		storemessage_edit_rl.setVisibility(View.GONE);
			    		update_store_rl.setVisibility(View.GONE);
			    		adcolumn_rl.setVisibility(View.GONE);
			    		action = NEXT_CLASS_ACTION;
			    		adapter.notifyDataSetChanged();
			    		//显示人员界面
			    		if(LoginActivity.storeInfo!=null) {
				    	listUserInfo = (ArrayList<User>) empApi.select(LoginActivity.storeInfo.getId(), "");
			    	 	adapter.setList(listUserInfo);
			    		adapter.notifyDataSetChanged();
			    		}
					} else if(position==2) {
						edit_store_rl.setVisibility(View.GONE);
						text_store_rl.setVisibility(View.GONE);
						usermessage_add_rl.setVisibility(View.GONE);
						usermessage_text_rl.setVisibility(View.GONE);
			    		storemessage_edit_rl.setVisibility(View.GONE);
			    		update_store_rl.setVisibility(View.GONE);
			    		adcolumn_rl.setVisibility(View.VISIBLE);
					}
					
				}
			});//end OnClickListener() 
			
			//设置默认第一个选中
			if(i==0){
				// The first tab starts selected and is held as selectView, so the first click on
				// another tab can deselect it.
				selectView = view;
				view.setSelected(true);
			}
			
			//如果是最后一个 去掉分割线
			if(i==(len-1)) {
				// No separator after the last tab.
				septalline_img.setVisibility(View.GONE);
			}
			
			handle_btn_ll.addView(view);//添加到父容器中
		}//end for
		
		//返回
		storemessage_back_rl = (RelativeLayout) findViewById(R.id.storemessage_back_rl);
		storemessage_back_rl.setOnClickListener(this);
		//编辑
		storemessage_edit_rl = (RelativeLayout) findViewById(R.id.storemessage_edit_rl);
		storemessage_edit_rl.setOnClickListener(this);
		//显示店面信息 区域
		text_store_rl = (RelativeLayout) findViewById(R.id.text_store_rl);
		//修改店面信息
		update_store_rl = (RelativeLayout) findViewById(R.id.update_store_rl);
		// The edit form starts hidden behind the read-only view; the edit button and the save
		// handler switch between them.
		edit_store_rl = (ScrollView) findViewById(R.id.edit_store_rl);
		edit_store_name = (EditText) findViewById(R.id.edit_store_name);
		edit_store_address = (EditText) findViewById(R.id.edit_store_address);
		edit_store_manager = (EditText) findViewById(R.id.edit_store_manager);
		edit_store_phone = (EditText) findViewById(R.id.edit_store_phone);
		edit_store_fax = (EditText) findViewById(R.id.edit_store_fax);
		edit_store_telephone = (EditText) findViewById(R.id.edit_store_telephone);
		edit_store_email = (EditText) findViewById(R.id.edit_store_email);
		edit_store_shophour = (EditText) findViewById(R.id.edit_store_shophour);
		edit_store_shoprange = (EditText) findViewById(R.id.edit_store_shoprange);
		update_store_btn = (Button) findViewById(R.id.update_store_btn);
		update_store_btn.setOnClickListener(this);
		
		
		//添加人员
		usermessage_add_rl = (RelativeLayout) findViewById(R.id.usermessage_add_rl);
		usermessage_add_rl.setOnClickListener(this);
		
		//显示人员
		usermessage_text_rl = (RelativeLayout) findViewById(R.id.usermessage_text_rl);
		user_message_list = (SwipeListView) findViewById(R.id.user_message_list);
		// The activity is passed as the click listener, which is how the item_right_edit_text and
		// item_right_delete_text clicks reach onClick.
		adapter = new PersonMessageListAdapter(this, user_message_list, this);
		// listUserInfo is still null at this point; onResume, which follows onCreate, fills it
		// once store details exist.
		adapter.setList(listUserInfo);
		user_message_list.setAdapter(adapter);
		
	}//end onCreate
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on each start means the details are refreshed whenever the user comes back to
		// this screen.
		getStoreInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads staff on every resume, so changes made in StoreUserActivity appear on return.
		if(LoginActivity.storeInfo!=null) {
	    listUserInfo = (ArrayList<User>) empApi.select(LoginActivity.storeInfo.getId(), "");
    	adapter.setList(listUserInfo);
		adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds the display views and then fills them from storeApi.select(); when that returns null,
	 * the views keep their old text and LoginActivity.storeInfo is left unchanged.
	 */
	private void getStoreInfo(){
		//获取店铺信息显示控件
		store_name = (TextView) findViewById(R.id.store_name);
 		store_address = (TextView) findViewById(R.id.store_address);
 		store_manager = (TextView) findViewById(R.id.store_manager);
 		store_phone = (TextView) findViewById(R.id.store_phone);
 		store_fax = (TextView) findViewById(R.id.store_fax);
 		store_telephone = (TextView) findViewById(R.id.store_telephone);
 		store_email = (TextView) findViewById(R.id.store_email);
 		store_shophour = (TextView) findViewById(R.id.store_shophour);
 		store_shoprange = (TextView) findViewById(R.id.store_shoprange);
 		
 		//获取店铺信息
 		storeInfo = storeApi.select();
 		if(storeInfo!=null) {
 			LoginActivity.storeInfo = storeInfo;
 			store_name.setText(storeInfo.getStoresName());
 			store_address.setText(storeInfo.getStoresAddress());
 			store_manager.setText(storeInfo.getStoresBoss());
 			store_phone.setText(storeInfo.getStoresPhone());
 			store_fax.setText(storeInfo.getStoresFax());
 			store_telephone.setText(storeInfo.getTelePhone());
 			store_email.setText(storeInfo.getEmail());
 			store_shophour.setText(storeInfo.getOperatingTime());
 			store_shoprange.setText(storeInfo.getBusinessScope());
 		}
	}
	
	/**
	 * Packs the edit fields, untrimmed, into a Row under the column keys, using the cached store
	 * id, so LoginActivity.storeInfo must already be set. It returns storeApi's result string,
	 * which the caller treats as success only when it equals "success".
	 */
	private String storeInfoSave(){
		Row row = new Row();
		row.put("STORE_ID", 		LoginActivity.storeInfo.getId());
		row.put("STORE_NAME", 	edit_store_name.getText().toString());
		row.put("ADDR", 			edit_store_address.getText().toString());
		row.put("LINKER", 		edit_store_manager.getText().toString());
		row.put("SERVICE_TIME", edit_store_shophour.getText().toString());
		row.put("PHONE", 			edit_store_phone.getText().toString());
		row.put("FAX", 				edit_store_fax.getText().toString());
		row.put("TELE_PHONE", 	edit_store_telephone.getText().toString());
		row.put("EMAIL", 			edit_store_email.getText().toString());
		row.put("INTRO", 			edit_store_shoprange.getText().toString());
		return storeApi.save(row);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adcolumn_uploading:
			//传入标志
			Intent intent = new Intent(StoreMessageActicity.this,
					ListFileDemoActivity.class);
	        // Request code 0 is matched in onActivityResult, where the chosen file comes back
	        // under "bulletin_path".
	        intent.putExtra("flag", "bulletin");
	        startActivityForResult(intent, 0);
			break;
		case R.id.adcolumn_del://TODO 目前直接就删除了
			// After a row is removed, the selection is reset to -1 because the old index now
			// points at a different row. saveAdcolumn then runs after either branch, persisting
			// the list as it now stands.
			if(adcolmnAdapter.getSelected() >= 0){
				adcolmnList.remove(adcolmnAdapter.getSelected());
				adcolmnAdapter.setSelectedItem(-1);
				adcolmnAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showTextToast(getResources().getString(R.string.please_choices_one_record));
			}
			saveAdcolumn("1");//1 表示 是删除
			break;
		case R.id.storemessage_back_rl:
			finish();
			break;
		// Fills the edit fields from the trimmed displayed text, which relies on getStoreInfo
		// having bound those views in onStart.
		case R.id.storemessage_edit_rl:
			text_store_rl.setVisibility(View.GONE);
			edit_store_rl.setVisibility(View.VISIBLE);
			update_store_rl.setVisibility(View.VISIBLE);
    		storemessage_edit_rl.setVisibility(View.GONE);
			edit_store_name.setText(store_name.getText().toString().trim());
			edit_store_address.setText(store_address.getText().toString().trim());
			edit_store_manager.setText(store_manager.getText().toString().trim());
			edit_store_phone.setText(store_phone.getText().toString().trim());
			edit_store_fax.setText(store_fax.getText().toString().trim());
			edit_store_telephone.setText(store_telephone.getText().toString().trim());
			edit_store_email.setText(store_email.getText().toString().trim());
			edit_store_shophour.setText(store_shophour.getText().toString().trim());
			edit_store_shoprange.setText(store_shoprange.getText().toString().trim());
			break;
		case R.id.usermessage_add_rl:
			action=NEXT_CLASS_ACTION;
			Intent i = new Intent(this,StoreUserActivity.class);
			i.putExtra("action", "add");
			startActivity(i);
			break;
		case R.id.item_right_edit_text: //编辑人员
			// The tag is the row position; the matching User is stored in the static user field
			// before StoreUserActivity starts with action "edit".
			int position = (Integer) v.getTag();
			user = listUserInfo.get(position);
			userId = user.getUser_id();
			Intent in = new Intent(this,StoreUserActivity.class);
			in.putExtra("action", "edit");
			startActivity(in);
			break;
		case R.id.item_right_delete_text://删除人员
			position = (Integer) v.getTag();
			user = listUserInfo.get(position);
			userId = user.getUser_id();
			// Deletion only happens from the dialog's positive button; the negative button just
			// closes it.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("确定要删除吗？");
			builder2.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					usermessage_add_rl.setVisibility(View.VISIBLE);
					String result = "删除人员失败";
					// Without a picked id, the API is not called and the message "删除人员失败" is
					// shown.
					if(!StoreMessageActicity.this.userId.equals(""))
					 result = empApi.dell(StoreMessageActicity.this.userId);
					// Only the literal "success" counts as deleted; any other result string is
					// shown to the user as is.
					if(result.equals("success")) {
						ToastUtils.showTextToast("删除人员成功");
					} else {
						ToastUtils.showTextToast(result);
					}
					//刷新界面
					listUserInfo = (ArrayList<User>) empApi.select(LoginActivity.storeInfo.getId(), "");
					adapter.setList(listUserInfo);
					adapter.notifyDataSetChanged();
				}
			});
			builder2.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			builder2.show();
			break;
		case R.id.edit_store_rl:
			text_store_rl.setVisibility(View.GONE);
			edit_store_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.update_store_btn://保存参数修改
			String store_name_edit = edit_store_name.getText().toString().trim();
			String store_address_edit = edit_store_address.getText().toString().trim();
			String store_manager_edit = edit_store_manager.getText().toString().trim();
			// Name, address and manager are required and checked in that order; the first empty
			// one shows a toast and stops the save.
			if(TextUtils.isEmpty(store_name_edit)) {
				ToastUtils.showTextToast("店名不能为空");
				return;
			} else if(TextUtils.isEmpty(store_address_edit)) {
				ToastUtils.showTextToast("地址不能为空");
				return;
			} else if(TextUtils.isEmpty(store_manager_edit)) {
				ToastUtils.showTextToast("店长不能为空");
				return;
			}
			String store_phone_edit = edit_store_phone.getText().toString().trim();
			// The phone field must pass isMobilePhone, otherwise the save stops here.
			boolean edit_phone = patternManager.isMobilePhone(store_phone_edit);
			if(!edit_phone) {
				ToastUtils.showTextToast("手机格式不正确,请重新输入");
				return;
			}
			String store_telephone_edit = edit_store_telephone.getText().toString().trim();
			patternManager.isTelephone(store_telephone_edit);
			String store_email_edit = edit_store_email.getText().toString().trim();
			patternManager.isEmail(store_email_edit);
			
			String result = storeInfoSave();
			// On success the screen returns to read mode and re-reads the store, so the display
			// shows the stored values; the success toast only appears when that re-read returns
			// data.
			if(result.equals("success")) {
				update_store_rl.setVisibility(View.GONE);
				edit_store_rl.setVisibility(View.GONE);
				text_store_rl.setVisibility(View.VISIBLE);
	    		storemessage_edit_rl.setVisibility(View.VISIBLE);
				//刷新
	    		storeInfo = storeApi.select();
	 	 		if(storeInfo!=null) {
	 	 			LoginActivity.storeInfo = storeInfo;
	 	 			store_name.setText(storeInfo.getStoresName());
	 	 			store_address.setText(storeInfo.getStoresAddress());
	 	 			store_manager.setText(storeInfo.getStoresBoss());
	 	 			store_phone.setText(storeInfo.getStoresPhone());
	 	 			store_fax.setText(storeInfo.getStoresFax());
	 	 			store_telephone.setText(storeInfo.getTelePhone());
	 	 			store_email.setText(storeInfo.getEmail());
	 	 			store_shophour.setText(storeInfo.getOperatingTime());
	 	 			store_shoprange.setText(storeInfo.getBusinessScope());
		 	 		ToastUtils.showTextToast("店面信息修改成功");
	 	 		}
			} else {
				ToastUtils.showTextToast(result);
			}
			break;
		
		}
	}
	
	//选择广告图片后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns when no result intent comes back, so nothing is saved in that case.
		if (data == null)  return ;
		String bulletin_path = "";
		switch(requestCode) {
		case 0:
			if(data.getStringExtra("bulletin_path")!=null) {
				bulletin_path = data.getStringExtra("bulletin_path");
				uploadAdcolumnImg(bulletin_path);
			}
			// Runs even when no path came back, writing the list as it stands.
			saveAdcolumn("2");//2 表示 是添加
			break;
		default:
			break;
		}
		
	}//end onActivityResult
	
	/**
	 * 保存广告栏设置
	 * @param type 1 删除 2 新增
	 */
	private void saveAdcolumn(String type){
		// Joins the non-blank paths with commas, e.g. ["a.png", " ", "b.png"] gives "a.png,b.png";
		// an empty list gives "".
		StringBuffer bulletinStr = new StringBuffer();
		for(int i =0;i<adcolmnList.size();i++){
			if(!adcolmnList.get(i).trim().equals("")){
				bulletinStr.append(adcolmnList.get(i)+",");
			}
		}
		//去掉尾数的逗号
		if(bulletinStr.length()>0){
			// Drops the trailing comma left by the loop.
			bulletinStr.deleteCharAt(bulletinStr.length()-1);
		}
		// Stored in the private "ezpos" preferences under "bulletin_img".
		SharedPreferences sp = getSharedPreferences("ezpos",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bulletin_img", bulletinStr.toString());
		//保存广告栏配置信息
		if(editor.commit()){
			//保存内存中公告栏的信息
			MainActivity.adcolumnList = (ArrayList<String>) adcolmnList.clone();
			// "1" is a delete; anything else is reported as an add.
			if(type.equals("1")){
				ToastUtils.showTextToast("删除成功");
			} else {
				ToastUtils.showTextToast("新增成功");
			}
		} else {
			if(type.equals("1")){
				ToastUtils.showTextToast("删除失败");
			} else {
				ToastUtils.showTextToast("新增失败");
			}
		}
	}
	
	//缩放图片并保存到本地，加入广告栏列表
	public void uploadAdcolumnImg(String imgPath){
		// Adds an image only if the file exists and passes both isPicture (by path) and isImage
		// (by file); each failure shows a toast and adds nothing.
		File file = new File(imgPath);
		if(file.exists()) {
			ImageUtils imgUtils = new ImageUtils();
			if(imgUtils.isPicture(imgPath)) {
				if(imgUtils.isImage(file)) {
					// The decoded bitmap is scaled with the arguments 500 and 100 before it is
					// saved.
					Bitmap bulletinImg = ImageUtils.scaleImg(BitmapFactory.decodeFile(imgPath), 500, 100);//进行缩放
					// Keeps the extension including its dot, e.g. "/sd/a.b/pic.png" gives ".png",
					// because lastIndexOf finds the final dot.
					String fileSuffix = imgPath.substring(imgPath.lastIndexOf("."));//获取图片后缀 .jpg .png
					String newPath = new FileUtils().getSDPATH()+Common.BULLETIN_PATH;//获取保存的路径
					// The current time in milliseconds is used as the new file name.
					String timeStr = System.currentTimeMillis()+"";//获取时间撮
					// The list entry uses the same built path, so the saved file and the list
					// entry match.
					imgUtils.saveFile(bulletinImg, newPath+timeStr+fileSuffix);
					
					//增加到图片列表中
					adcolmnList.add(newPath+timeStr+fileSuffix);
					//显示在adapter中
					adcolmnAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showTextToast(getResources().getString(R.string.this_file_no_img));
					return;
				}
			} else {
				ToastUtils.showTextToast(getResources().getString(R.string.this_file_no_img));
				return;
			}
		} else {
			ToastUtils.showTextToast(getResources().getString(R.string.file_not_exist));
			return;
		}
			 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's stack once it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
	
	
	
}
