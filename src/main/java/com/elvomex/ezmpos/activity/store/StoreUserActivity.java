/*
 * Shows a form for adding or editing a store employee, checks the inputs, packs them into a Row of
 * column values and sends that Row through EmployeesApi. onCreate binds the views, fills the
 * position spinner from user_type, and reads the "action" intent extra: "add" keeps operIndex at
 * 1, while "edit" sets it to 2 and loads StoreMessageActicity.user into the form through
 * initUpdateData. The spinner listener keeps user_position in step with the selection, and the
 * date picker writes the entry date field. On confirm, addUser returns the API's result string,
 * and onClick closes the screen only when that string is "success". Both onClick and the back key
 * clear StoreMessageActicity.isFirstInto before leaving.
 */
package com.elvomex.ezmpos.activity.store;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.EmployeesApi;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.Calendar;

/**
 * 此页面用于添加和修改用户信息，其中这个标示
 * 是由操作的id决定，1：添加 2：修改
 */
public class StoreUserActivity extends Activity implements android.view.View.OnClickListener{

	/**
	 * Position labels. The index of each label is its spinner position, so initUpdateData maps a
	 * stored position to a selection and the listener maps a selection back to a label.
	 */
	private static final String[] user_type = {"店长","收银员","管理员"};
	/**
	 * Permission names in checkbox order, from cash_manager_cb at index 0 to cloud_setting_cb at
	 * index 6. addUser joins these exact strings with commas into USER_ROLE, and initUpdateData
	 * splits them again, so changing one of them stops stored roles from matching.
	 */
	private static final String[] user_role = new String[] {
		"收银管理","报表管理","门店管理","系统设置","库存管理","会员促销","云设置"};
	private ArrayAdapter<String> Jobadapter;
	private RelativeLayout storemessage_back_rl;
	private LinearLayout time_ll;
	private EditText edit_name,edit_user_name,edit_user_havingState,edit_user_password;
	private RadioButton on_job_rb,leave_job_rb;
	private CheckBox cash_manager_cb,report_manager_cb,store_manager_cb,
			system_manager_cb,inventory_manager_cb,member_manager_cb,cloud_setting_cb;
	private EditText edit_user_phone,edit_user_Idcard,edit_user_entryData;
	private RadioButton usermessage_man_cb,usermessage_woman_cb;
	private Button add_user_cancel_btn,add_user_confirm_btn;
	private Spinner spinneuser_job;
	/**
	 * Set only when a sex radio button is checked. If neither is checked it keeps its previous
	 * value, which starts empty.
	 */
	private String empSex="";
	private String user_position="";
	private String user_state="";
	private String role="";
	private EmployeesApi empApi;
	
	//标示：1表示添加  2表示修改
	private int operIndex=1;
	private PatternManager patternManager;
	private User user=null;
	private Row row;
	/**
	 * The date is taken once, when the activity is built. month is zero-based and is the starting
	 * point of every date picker opened from this screen.
	 */
	private Calendar c=Calendar.getInstance();
	int year=c.get(Calendar.YEAR);	
	int month=c.get(Calendar.MONTH);	
	int day=c.get(Calendar.DATE);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_user_layout);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		patternManager=new PatternManager();
		storemessage_back_rl = (RelativeLayout) this.findViewById(R.id.storemessage_back_rl);
		time_ll = (LinearLayout) this.findViewById(R.id.time_ll);
		edit_name = (EditText) this.findViewById(R.id.edit_name);
		edit_user_name=(EditText) this.findViewById(R.id.edit_user_name);
		edit_user_havingState = (EditText) this.findViewById(R.id.edit_user_havingStore);
		edit_user_havingState.setText(LoginActivity.storeInfo.getStoresName());
		edit_user_password =  (EditText) this.findViewById(R.id.edit_user_password);
		on_job_rb = (RadioButton) findViewById(R.id.on_job_rb);
		leave_job_rb = (RadioButton) findViewById(R.id.leave_job_rb);
		cash_manager_cb = (CheckBox) this.findViewById(R.id.cash_manager_cb);
		report_manager_cb = (CheckBox) this.findViewById(R.id.report_manager_cb);
		store_manager_cb = (CheckBox) this.findViewById(R.id.store_manager_cb);
		system_manager_cb = (CheckBox) this.findViewById(R.id.system_manager_cb);
		inventory_manager_cb = (CheckBox) this.findViewById(R.id.inventory_manager_cb);
		member_manager_cb = (CheckBox) this.findViewById(R.id.member_manager_cb);
		cloud_setting_cb = (CheckBox) this.findViewById(R.id.cloud_setting_cb);
		edit_user_phone = (EditText) this.findViewById(R.id.edit_user_phone);
		edit_user_Idcard = (EditText) this.findViewById(R.id.edit_user_Idcard);
		edit_user_entryData = (EditText) this.findViewById(R.id.edit_user_entryData);
		usermessage_man_cb = (RadioButton) this.findViewById(R.id.usermessage_man_cb);
		usermessage_woman_cb = (RadioButton) this.findViewById(R.id.usermessage_woman_cb);
		spinneuser_job = (Spinner) findViewById(R.id.spinneuser_job);
		add_user_cancel_btn = (Button) findViewById(R.id.add_user_cancel_btn);
		add_user_confirm_btn = (Button) findViewById(R.id.add_user_confirm_btn);
		add_user_cancel_btn.setOnClickListener(this);
		add_user_confirm_btn.setOnClickListener(this);
		time_ll.setOnClickListener(this);
		Jobadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, user_type);
		Jobadapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinneuser_job.setAdapter(Jobadapter);
		spinneuser_job.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinneuser_job.setVisibility(View.VISIBLE);
		storemessage_back_rl.setOnClickListener(this);
		
		// Any value other than "add" or "edit" leaves operIndex at 1 and loads nothing.
		String action=getIntent().getStringExtra("action");
		if (action.equals("add")) {
			operIndex=1;
		}else if (action.equals("edit")) {
			operIndex=2;
			// The user to edit is read from a static field, so StoreMessageActicity must set it
			// before this screen is started with "edit".
			user=StoreMessageActicity.user;
			initUpdateData();
		}
		
		
	}
	
	/**
	 * 初始化修改内容
	 */
	private void initUpdateData(){
		// With no user the form stays blank, although operIndex is already 2.
		if (user!=null) {
			//初始化性别数据
			String sex=user.getSex().toString().trim();
			// A sex value that matches neither label leaves both radio buttons as the layout set
			// them.
			if (sex.equals("男")) {
				usermessage_man_cb.setChecked(true);
				usermessage_woman_cb.setChecked(false);
			}else if (sex.equals("女")) {
				usermessage_man_cb.setChecked(false);
				usermessage_woman_cb.setChecked(true);
			}
			
			//初始化当前状态
			String state=user.getState();
			// "1" means on the job and "2" means left, the same codes addUser writes to
			// USER_STATE.
			if (state.equals("1")) {
				on_job_rb.setChecked(true);
				leave_job_rb.setChecked(false);
			}else if (state.equals("2")) {
				on_job_rb.setChecked(false);
				leave_job_rb.setChecked(true);
			}
			
			//初始化权限内容
			String[] roles=user.getUser_role().split(",");
			// Each comma-separated piece must equal a user_role entry exactly, and unknown pieces
			// are skipped. For example, user_role[0] and user_role[2] joined by a comma check the
			// first and third boxes. Boxes are only ever checked here, never cleared.
			for (int i = 0; i < roles.length; i++) {
				if (roles[i].equals(user_role[0])) {
					cash_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[1])) {
					report_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[2])) {
					store_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[3])) {
					system_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[4])) {
					inventory_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[5])) {
					member_manager_cb.setChecked(true);
				}else if (roles[i].equals(user_role[6])) {
					cloud_setting_cb.setChecked(true);
				}
			}
			
			//初始化职位
			String postion=user.getUser_position();
			// user_position is changed only by the spinner listener, so the saved position follows
			// whatever the spinner ends up selecting.
			if (postion.equals(user_type[0])) {
				spinneuser_job.setSelection(0);
			}else if (postion.equals(user_type[1])) {
				spinneuser_job.setSelection(1);
			}else if (postion.equals(user_type[2])) {
				spinneuser_job.setSelection(2);
			}
			
			edit_name.setText(user.getUser_real_name());
			edit_user_name.setText(user.getUser_name());
			edit_user_password.setText(user.getUser_password());
			edit_user_phone.setText(user.getPhone_num());
			edit_user_Idcard.setText(user.getUser_identity());
			edit_user_entryData.setText(user.getRecord_date());
		}
	}
	
	/**
	 * spinner选项事件
	 * 
	 */
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * position indexes user_type directly. The view is cast to TextView because
		 * simple_spinner_item rows are TextViews.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			user_position = user_type[position];
			((TextView) view).setTextSize(13.0f);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/**
	 * 弹出日期选择框，state为1时把所选日期写入入职日期
	 * @param state
	 */
	private void setDate(final int state) {
		// The year parameter of onDateSet shadows the field of the same name. The fields are never
		// updated, so each new picker opens again at the date the activity was created.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				String dayOfMonths;
				// Pads to two digits. Day 5 becomes "05", and a month index of 2 becomes "03"
				// after the +1 turns the zero-based index into a calendar month.
				if (dayOfMonth < 10) {
					dayOfMonths = "0" + dayOfMonth;
				} else {
					dayOfMonths = "" + dayOfMonth;
				}
				String monthOfYears;
				if (monthOfYear + 1 < 10) {
					monthOfYears = "0" + (monthOfYear + 1);
				} else {
					monthOfYears = "" + (monthOfYear + 1);
				}
				// Only state 1 writes a value, into the entry date field as yyyy-MM-dd. Any other
				// state does nothing with the chosen date.
				if (state==1) {
					edit_user_entryData.setText(new StringBuilder()
					.append(year).append("-").append(monthOfYears)
					.append("-").append(dayOfMonths));
				}

			}

		}, year, month, day).show(); 
	}
	
	/**
	 * 保存用户信息
	 */
	private String addUser(){
		// An empty result means a check failed and a toast has already been shown; onClick ignores
		// empty results.
		String result="";
		row=new Row();
		String name=edit_name.getText().toString().trim();
		String username=edit_user_name.getText().toString().trim();
		String password=edit_user_password.getText().toString().trim();
		edit_user_Idcard.getText().toString().trim();
		String entryData=edit_user_entryData.getText().toString().trim();
		// Checks run in order, and only the first one that fails shows its toast.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showTextToast("姓名不能为空");
		}else if (TextUtils.isEmpty(username)) {
			ToastUtils.showTextToast("用户名不能为空");
		}else if (TextUtils.isEmpty(password)) {
			ToastUtils.showTextToast("密码不能为空");
		} else if (edit_user_password.getText().length() < 6) {
			ToastUtils.showTextToast(getResources().getString(
					R.string.pwd_length_min));
		} else if (edit_user_password.getText().length() > 10) {
			ToastUtils.showTextToast(getResources().getString(
					R.string.pwd_length_max));
		} else {
			String store_phone_edit = edit_user_phone.getText().toString()
					.trim();
			// The phone number always goes through isMobilePhone, including when the field is
			// empty.
			boolean edit_phone = patternManager
					.isMobilePhone(store_phone_edit);
			if (edit_phone == false) {
				ToastUtils.showTextToast("手机格式不正确,请重新输入");
			}else if (TextUtils.isEmpty(entryData)) {
				ToastUtils.showTextToast("入职日期不能为空");
			}else {
				// STORE_ID comes from the store of the logged-in session, not from the form.
				row.put("STORE_ID", LoginActivity.storeInfo.getId());
				row.put("USER_NAME", username);
				row.put("USER_REAL_NAME", edit_name.getText().toString().trim());
				if (usermessage_man_cb.isChecked()) {
					empSex = "男";
				} else if (usermessage_woman_cb.isChecked()) {
					empSex = "女";
				}
				row.put("USER_SEX", empSex);
				row.put("ID_CODE", edit_user_Idcard.getText().toString());
				row.put("USER_PHONE", edit_user_phone.getText().toString());
				row.put("USER_POSITION", user_position);
				//添加权限信息
				role = "";
				if (cash_manager_cb.isChecked()) {
					role += user_role[0]+",";
				}
				if (report_manager_cb.isChecked()) {
					role += user_role[1]+",";
				}
				if (store_manager_cb.isChecked()) {
					role += user_role[2]+",";
				}
				if (system_manager_cb.isChecked()) {
					role += user_role[3]+",";
				}
				if (inventory_manager_cb.isChecked()) {
					role += user_role[4]+",";
				}
				if (member_manager_cb.isChecked()) {
					role += user_role[5]+",";
				}
				if (cloud_setting_cb.isChecked()) {
					role += user_role[6]+",";
				}
				
				// Drops the trailing comma. For example, with boxes 0 and 2 checked the string is
				// "user_role[0],user_role[2]," and becomes "user_role[0],user_role[2]". With no
				// box checked the user sees a toast and nothing is sent.
				if (role.length() > 0) {
					role=role.substring(0,role.length()-1);
				}else {
					ToastUtils.showTextToast("请赋予该用户权限");
					return result;
				}
				row.put("USER_ROLE", role);
				row.put("RECORD_DATE", edit_user_entryData.getText().toString());
				if (on_job_rb.isChecked()) {
					user_state = "1";
				} else if (leave_job_rb.isChecked()) {
					user_state = "2";
				}
				// If neither state button is checked, the previous user_state is sent, which
				// starts empty.
				row.put("USER_STATE", user_state);
				row.put("USER_PASSWORD", password);
				
				// The API object is created on the first save and reused on later clicks.
				if (empApi==null) {
					empApi=new EmployeesApi();
				}
				// Add mode inserts a new row. Edit mode adds STAFF_ID from the loaded user and
				// saves over the existing row.
				if (operIndex==1) {
					result=empApi.insert(row);
				}else if (operIndex==2) {
					row.put("STAFF_ID", user.getUser_id());
					result=empApi.save(row);
				}else {
					result="fail";
				}
			}
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Cleared on every click, including the date row and the cancel button.
		StoreMessageActicity.isFirstInto=false;
		switch (v.getId()) {
		case R.id.storemessage_back_rl:
			finish();
			break;
		case R.id.time_ll://设置日期
			setDate(1);
			break;
		case R.id.add_user_cancel_btn:
			finish();
			break;
		case R.id.add_user_confirm_btn://保存人员信息
			String result=addUser();
			if (!TextUtils.isEmpty(result)) {
				// Any other non-empty result is shown as a toast, and the screen stays open so the
				// user can try again.
				if (result.equals("success")) {
					
					if (operIndex==1) {
						ToastUtils.showTextToast("添加人员信息成功");
					}else if (operIndex==2) {
						ToastUtils.showTextToast("修改人员信息成功");
					}
					finish();
				}else {
					ToastUtils.showTextToast(result);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts; auto-repeat events are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			StoreMessageActicity.isFirstInto=false;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes this activity from the AppManager stack it joined in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
	}

}
