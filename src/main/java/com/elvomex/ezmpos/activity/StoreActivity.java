/*
 * Runs a three-step setup wizard on one screen. The user enters store details, then a manager user
 * name and password, then reviews a summary. A third tap of the next button writes a store row and
 * a manager employee row, then opens the login screen. The field state (1, 2 or 3) decides which
 * of three panels is visible and what the next button does, and the back key steps state down by
 * one. Values from earlier steps are held in static fields of EZ_MPOS_Application until the final
 * step reads them.
 */
package com.elvomex.ezmpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmedor.android.ActivityBase;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.EmployeesApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.StoreInfoBean;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.Date;

/**
 * 设置门店及店长信息
 *
 */
public class StoreActivity extends ActivityBase implements android.view.View.OnClickListener{
	private EditText store_name_edit,phone_edit,store_address_edit,main_business_edit,user_name_edit,password_edit;
	private TextView title_text;
	private TextView store_name_text,store_phone_text,store_address_text,business_scope_text,next_text;
	private RelativeLayout store_rl,manage_message_rl;
	private LinearLayout store_message_ll;
	private EmployeesApi empApi;
	private StoreManagerApi storeApi;
	/**
	 * Current wizard step: 1 is store details, 2 is manager account, 3 is the summary. Both
	 * onClick and onKeyDown change it, and each change is paired with switching which of store_rl,
	 * manage_message_rl and store_message_ll is visible.
	 */
	private int state=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the AppManager finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.store_message_layout);
		storeApi = new StoreManagerApi();
		empApi = new EmployeesApi();
		store_rl = (RelativeLayout)findViewById(R.id.store_rl);
		manage_message_rl = (RelativeLayout)findViewById(R.id.manage_message_rl);
		store_message_ll = (LinearLayout) findViewById(R.id.store_message_ll);
		store_name_edit = (EditText) findViewById(R.id.store_name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		store_address_edit = (EditText) findViewById(R.id.store_address_edit);
		main_business_edit = (EditText) findViewById(R.id.main_business_edit);
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		title_text = (TextView) findViewById(R.id.title_text);
		store_name_text = (TextView) findViewById(R.id.store_name_text);
		store_phone_text = (TextView) findViewById(R.id.store_phone_text);
		store_address_text = (TextView) findViewById(R.id.store_address_text);
		business_scope_text = (TextView) findViewById(R.id.business_scope_text);
		next_text = (TextView) findViewById(R.id.next_text);
		// next_text is the only view this activity passes itself to as click listener.
		next_text.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_text:
			// Step 1: the first empty field shows a toast and returns with state still 1, so the
			// store panel stays visible.
			if(state==1){
				title_text.setText("设置店长信息");
				next_text.setText("下一步");
				String storeName = store_name_edit.getText().toString();
				String storePhone = phone_edit.getText().toString();
				String storeAddress = store_address_edit.getText().toString();
				String mainBusiness = main_business_edit.getText().toString();
				// Store fields are not trimmed, so a field holding only spaces passes here, unlike
				// the trimmed manager fields in step 2.
				if(TextUtils.isEmpty(storeName)){
					ToastUtils.showTextToast("店名不能为空");
					return;
				}
				if(TextUtils.isEmpty(storePhone)){
					ToastUtils.showTextToast("电话不能为空");
					return;
				}
				if(TextUtils.isEmpty(storeAddress)){
					ToastUtils.showTextToast("门店地址不能为空");
					return;
				}
				if(TextUtils.isEmpty(mainBusiness)){
					ToastUtils.showTextToast("营业范围不能为空");
					return;
				}
				// A new bean is made each time step 1 passes, so going back and pressing next
				// again replaces the earlier store details.
				EZ_MPOS_Application.storeInfo = new StoreInfoBean();
				EZ_MPOS_Application.storeInfo.setStoresName(storeName);
				EZ_MPOS_Application.storeInfo.setStoresPhone(storePhone);
				EZ_MPOS_Application.storeInfo.setStoresAddress(storeAddress);
				EZ_MPOS_Application.storeInfo.setBusinessScope(mainBusiness);
				state=2;
				store_rl.setVisibility(View.GONE);
				manage_message_rl.setVisibility(View.VISIBLE);
				store_message_ll.setVisibility(View.GONE);
			}else if(state==2){
				title_text.setText("门店信息");
				next_text.setText("设置完成");
				// Trimming means whitespace-only input counts as empty below.
				String userName = user_name_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					ToastUtils.showTextToast("用户名不能为空");
					return;
				}
				if(TextUtils.isEmpty(password)){
					ToastUtils.showTextToast("密码不能为空");
					return;
				}
				EZ_MPOS_Application.username = userName;
				EZ_MPOS_Application.password = password;
				// storeInfo is always set by now, because state only becomes 2 after step 1
				// creates it.
				store_name_text.setText(EZ_MPOS_Application.storeInfo.getStoresName());
				store_phone_text.setText(EZ_MPOS_Application.storeInfo.getStoresPhone());
				store_address_text.setText(EZ_MPOS_Application.storeInfo.getStoresAddress());
				business_scope_text.setText(EZ_MPOS_Application.storeInfo.getBusinessScope());
				state=3;
				store_rl.setVisibility(View.GONE);
				manage_message_rl.setVisibility(View.GONE);
				store_message_ll.setVisibility(View.VISIBLE);
			}else if(state==3){
				// Step 3: the row from storeApi.select() supplies the store id and the fields the
				// wizard never asks for (service time, telephone, email, fax). Name, address,
				// phone and intro come from the wizard, and the same id links the manager row to
				// the store.
				StoreInfoBean storeInfo =storeApi.select();
				//保存门店
				Row row=new Row();
				row.put("STORE_ID", storeInfo.getId());
				row.put("STORE_NAME", EZ_MPOS_Application.storeInfo.getStoresName());
				row.put("ADDR", EZ_MPOS_Application.storeInfo.getStoresAddress());
				// The manager's user name doubles as the store's contact person.
				row.put("LINKER", EZ_MPOS_Application.username);
				row.put("SERVICE_TIME", storeInfo.getOperatingTime());
				row.put("PHONE", EZ_MPOS_Application.storeInfo.getStoresPhone());
				row.put("TELE_PHONE", storeInfo.getTelePhone());
				row.put("EMAIL", storeInfo.getEmail());
				row.put("FAX", storeInfo.getStoresFax());
				row.put("INTRO", EZ_MPOS_Application.storeInfo.getBusinessScope());
				storeApi.save(row);
				//保存店长信息
				Row empRow = new Row();
				empRow.put("STORE_ID", storeInfo.getId());             //门店ID
				empRow.put("USER_NAME",EZ_MPOS_Application.username);             //用户名
				// Real name and position both get the fixed manager label, and sex, ID code and
				// phone are left as empty strings.
				empRow.put("USER_REAL_NAME","店长");           //真实姓名
				empRow.put("USER_SEX","");             //性别
				empRow.put("ID_CODE",""); 
				empRow.put("USER_PHONE",""); 
				empRow.put("USER_POSITION","店长");
				// The manager row is given this fixed comma-separated role list.
				empRow.put("USER_ROLE", "收银管理,报表管理,门店管理,系统设置,库存管理,会员促销,云设置");
				empRow.put("RECORD_DATE", StringUtil.getFormatDate("yyyy-MM-dd", new Date()));       
				empRow.put("USER_STATE","1"); 
				empRow.put("USER_PASSWORD", EZ_MPOS_Application.password);
				empApi.insert(empRow);
				
				// The isSetStore flag is written only after both saves. commit() writes it
				// synchronously before the login screen is started, and finish() takes the wizard
				// off the back stack.
				EZ_MPOS_Application.sp.edit().putBoolean("isSetStore", true).commit();
				Intent intent= new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first event of a held back key. The event is
		// always consumed here, so back moves one step earlier instead of leaving, except at step
		// 1.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(state==1){
				finish();
			}else if(state==2){
				state = 1;
				title_text.setText("设置门店信息");
				store_rl.setVisibility(View.VISIBLE);
				manage_message_rl.setVisibility(View.GONE);
				store_message_ll.setVisibility(View.GONE);
			}else if(state==3){
				// Entered text survives going back, since only panel visibility and the labels
				// change.
				state=2;
				title_text.setText("设置店长信息");
				next_text.setText("下一步");
				store_rl.setVisibility(View.GONE);
				manage_message_rl.setVisibility(View.VISIBLE);
				store_message_ll.setVisibility(View.GONE);
			}
			return true;
		}
		// Other keys and repeated back events get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
