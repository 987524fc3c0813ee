/*
 * A fixed-size centred dialog that either adds a goods item to the points-exchange list or edits
 * one, chosen by operateType (1 adds, 2 edits). onCreate binds the views and sets the title and
 * button text for the mode. In edit mode, setAttribute then copies the record held in the result
 * object into the fields. The OK button checks the inputs and calls initExchange, which sends one
 * of two named service requests. The reply comes back in callbackByExchange, which shows a toast
 * and, on success, stores "success" as the result and closes the dialog.
 */
package com.elvomex.ezmpos.view.dialog;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.Calendar;

/**
 * 自定义一个 对话框
 */
public class ExchangeGoodsDialog extends BaseDialog implements OnClickListener {

	// 对话框的宽高（dp值）
	private static int default_width = 310;
	/**
	 * Both sizes are in dp and are turned into pixels by setSizeParam.
	 */
	private static int default_height = 430;
	/**
	 * Read once when the dialog is built, so year, month and day give the date the picker opens
	 * on. The month is zero-based, as Calendar and DatePickerDialog both expect.
	 */
	private Calendar c = Calendar.getInstance();

	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	int hour = c.get(Calendar.HOUR_OF_DAY);

	private TextView exchange_title_text;

	/**
	 * Static, so it can be reached without a reference to the dialog. Its tag holds the goods id
	 * that initExchange sends as GOODS_ID.
	 */
	public static EditText exchange_goodsname_edit;

	private EditText exchange_begin_time_edit;

	private EditText exchange_end_time_edit;

	private EditText exchange_unit_edit;

	private Context context;

	private EditText exchange_integrate_edit;

	private Button exchange_cancel_btn;

	private Button choose_goods_type_btn;

	private Button exchange_ok_btn;

	private LinearLayout start_time_img_ll;

	private LinearLayout end_time_img_ll;
	
	private ExchangeGoods exchangeGoods;
	
	private RadioButton exchangegoods_open_cb;
	
	private RadioButton exchangegoods_close_cb;
	
	/**
	 * Sent as EXCHANGE_STATUS: "1" when the open radio button is checked, "0" when the close one
	 * is. It starts at "1".
	 */
	private String exchangeState="1";
	
	/**
	 * Set to 1 to add and 2 to edit. This one value picks the title, whether the goods chooser
	 * button shows, the service name in initExchange, and whether setAttribute fills the fields.
	 */
	private int operateType;

	public ExchangeGoodsDialog(Context context,int operateType) {
		super(context);
		this.context = context;
		this.operateType=operateType;
		setSizeParam(R.layout.exchangegoods_dialog, default_width, default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exchange_title_text = (TextView) findViewById(R.id.exchange_title_text);
		exchange_goodsname_edit = (EditText) findViewById(R.id.exchange_goodsname_edit);
		exchange_begin_time_edit = (EditText) findViewById(R.id.exchange_begin_time_edit);
		exchange_end_time_edit = (EditText) findViewById(R.id.exchange_end_time_edit);
		exchange_unit_edit = (EditText) findViewById(R.id.exchange_unit_edit);
		exchange_integrate_edit = (EditText) findViewById(R.id.exchange_integrate_edit);
		exchange_cancel_btn = (Button) findViewById(R.id.exchange_canle_btn);
		choose_goods_type_btn = (Button) findViewById(R.id.choose_goods_type_btn);
		exchange_ok_btn = (Button) findViewById(R.id.exchange_ok_btn);
		start_time_img_ll=(LinearLayout) findViewById(R.id.start_time_img_ll);
		end_time_img_ll=(LinearLayout) findViewById(R.id.end_time_img_ll);
		exchangegoods_open_cb=(RadioButton) findViewById(R.id.exchangegoods_open_cb);
		exchangegoods_close_cb=(RadioButton) findViewById(R.id.exchangegoods_close_cb);
		
		exchange_ok_btn.setOnClickListener(this);
		exchange_cancel_btn.setOnClickListener(this);
		start_time_img_ll.setOnClickListener(this);
		end_time_img_ll.setOnClickListener(this);
		choose_goods_type_btn.setOnClickListener(this);
		// Only the add mode shows the chooser button, so the goods of an existing entry cannot be
		// changed while editing.
		if(operateType==1){
			exchange_title_text.setText("新增兑换商品");
			choose_goods_type_btn.setVisibility(View.VISIBLE);
			exchange_ok_btn.setText("新增");
		}else if(operateType==2){
			exchange_title_text.setText("修改兑换商品");
			choose_goods_type_btn.setVisibility(View.GONE);
			exchange_ok_btn.setText("保存");
		}
		exchangegoods_open_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button that becomes checked updates exchangeState. The un-check event
				// from the other button is ignored.
				if(isChecked){
					exchangegoods_open_cb.setChecked(true);
					exchangeState="1";
				}
			}
		});
		exchangegoods_close_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					exchangegoods_close_cb.setChecked(true);
					exchangeState="0";
				}
			}
		});
	}

	/**
	 * The views are looked up in onCreate, so call this only after the dialog has been created, or
	 * the fields are still null. It reads an ExchangeGoods from getResultObj, so the caller must
	 * have stored one there first.
	 */
	public void  setAttribute() {
		if (operateType == 2) {
			 exchangeGoods = (ExchangeGoods) getResultObj();
			exchange_goodsname_edit.setTag(exchangeGoods.getGoods_id());
			exchange_goodsname_edit.setText(exchangeGoods.getGoods_name());
			exchange_begin_time_edit.setText(exchangeGoods.getBegin_time());
			exchange_end_time_edit.setText(exchangeGoods.getEnd_time());
			exchange_integrate_edit.setText("" + exchangeGoods.getExchange_integral());
			// The stored state is compared with the text "开". Any other value checks the close
			// button.
			if(exchangeGoods.getExchange_state().equals("开")){
				exchangegoods_open_cb.setChecked(true);
				exchangegoods_close_cb.setChecked(false);
			}else{
				exchangegoods_open_cb.setChecked(false);
				exchangegoods_close_cb.setChecked(true);
			}
		}
	}

	@Override
	public void clearData() {
	}

	/**
	 * 重新设置了宽高
	 * 
	 * @param layoutResID
	 * @param width
	 * @param height
	 */
	@Override
	protected void setSizeParam(int layoutResID, int width, int height) {
		// Widths are scaled by screen density, so at density 2.0 the default 310 by 430 dp becomes
		// 620 by 860 px.
		final Window window = getWindow();
		// 外观
		window.setContentView(layoutResID);
		// 位置
		WindowManager.LayoutParams wl = window.getAttributes();
		float density = getDensity();
		wl.width = (int) (width * density);
		wl.height = (int) (height * density);
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_goods_type_btn:
			Intent intent=new Intent(context,InventoryMainActivity.class);
			intent.putExtra("flag", "exhangegoods");
			context.startActivity(intent);
			break;
		// The checks run in a fixed order: name, points present, points above zero, begin time,
		// end time, unit. The first one that fails shows a toast and breaks out without sending
		// anything.
		case R.id.exchange_ok_btn:
			String exchange_goodsname_TEXT=exchange_goodsname_edit.getText().toString().trim();
			String exchange_begin_time_TEXT=exchange_begin_time_edit.getText().toString().trim();
			String exchange_end_time_TEXT=exchange_end_time_edit.getText().toString().trim();
			String exchange_unit_TEXT=exchange_unit_edit.getText().toString().trim();
			String exchange_integrate_TEXT=exchange_integrate_edit.getText().toString().trim();
			if(TextUtils.isEmpty(exchange_goodsname_TEXT)){
				ToastUtils.showTextToast("商品名不能为空");
				break;
			}
			if(TextUtils.isEmpty(exchange_integrate_TEXT)){
				ToastUtils.showTextToast("兑换积分不能为空");
				break;
			}
			// The points field must hold a whole number, or Integer.parseInt throws
			// NumberFormatException.
			if(Integer.parseInt(exchange_integrate_TEXT)<=0){
				ToastUtils.showTextToast("兑换积分不能为零");
				break;
			}
			if(TextUtils.isEmpty(exchange_begin_time_TEXT)){
				ToastUtils.showTextToast("开始时间不能为空");
				break;
			}
			if(TextUtils.isEmpty(exchange_end_time_TEXT)){
				ToastUtils.showTextToast("结束时间不能为空");
				break;
			}
			if(TextUtils.isEmpty(exchange_unit_TEXT)){
				ToastUtils.showTextToast("兑换单位不能为空");
				break;
			}
			initExchange();
			break;
		case R.id.start_time_img_ll:
			setDate(1);
			break;	
		case R.id.end_time_img_ll:
			setDate(2);
			break;	
		// Stores "canle" as the result before dismissing, so whoever reads the result can tell a
		// cancel from a successful save.
		case R.id.exchange_canle_btn:
			setResultObj("canle");
			ExchangeGoodsDialog.this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * A state of 1 writes the begin-time field; any other value writes the end-time field.
	 */
	public void setDate(final int state) {
		new DatePickerDialog(getContext(), new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				String dayOfMonths = "";
				String monthOfYears = "";
				// Day and month are padded to two digits, giving yyyy-MM-dd text; for example,
				// monthOfYear 8 becomes "09" because the picker's month is zero-based, and
				// dayOfMonth 5 becomes "05".
				if (dayOfMonth < 10) {
					dayOfMonths = "0" + dayOfMonth;
				} else {
					dayOfMonths = "" + dayOfMonth;
				}
				if (monthOfYear+1 < 10) {
					monthOfYears = "0" + (monthOfYear + 1);
				} else {
					monthOfYears = "" + (monthOfYear + 1);
				}
				if (state == 1) {
					exchange_begin_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths );
				} else {
					exchange_end_time_edit.setText(year + "-" + monthOfYears + "-" + dayOfMonths );
					String endTime=exchange_end_time_edit.getText().toString().trim();
					// Only a warning: the end date is kept in the field, and initExchange checks
					// it again before sending.
					if(StringUtil.getActivityStatus(endTime).equals("fail")){
						ToastUtils.showTextToast("结束时间不能小于当前时间");
					}
				}
			}
		}, year, month, day).show();

	}
	
	/**
	 * The service name depends on operateType: exchangeScoreToGoods for add and
	 * editExchangeScoreGoods for edit. callbackByExchange matches on these same names.
	 */
	public void initExchange(){
		if(StringUtil.getActivityStatus(exchange_end_time_edit.getText().toString()).equals("fail")){
			ToastUtils.showTextToast("结束时间不能小于当前时间");
		}else{
			try {
				Uoi exchangeInput=null;
				if (operateType == 1) {
				exchangeInput=new Uoi("exchangeScoreToGoods");
				}else if(operateType==2){
				exchangeInput=new Uoi("editExchangeScoreGoods");
				}
				// The goods id comes from the name field's tag, so the tag must be set before
				// saving. In edit mode, setAttribute sets it.
				exchangeInput.set("GOODS_ID", exchange_goodsname_edit.getTag().toString());
				exchangeInput.set("EXCHANGE_NUM", exchange_unit_edit.getText().toString());
				exchangeInput.set("EXCHANGE_SCORE", exchange_integrate_edit.getText().toString());
				exchangeInput.set("BEGIN_DATE", exchange_begin_time_edit.getText().toString());
				exchangeInput.set("END_DATE", exchange_end_time_edit.getText().toString());
				exchangeInput.set("EXCHANGE_STATUS", exchangeState);
				// The request is handed to ServicesBase with this dialog as the target, and the
				// reply is delivered to callbackByExchange. A JException is only printed, so the
				// user sees no message.
				ServicesBase.connectService(this, exchangeInput, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void callbackByExchange(Uoi in, Uoo out) {
		super.callbackByExchange(in, out);
		if (in.sService.equals("exchangeScoreToGoods")) {
			// An iCode of zero or more counts as success. On failure the dialog stays open with
			// its input kept, so the user can try again.
			if (out.iCode >= 0) {
				ToastUtils.showTextToast("添加成功");
				setResultObj("success");
				ExchangeGoodsDialog.this.dismiss();
			}else{
				ToastUtils.showTextToast("添加失败");
			}
		}else if (in.sService.equals("editExchangeScoreGoods")) {
			if (out.iCode >= 0) {
				ToastUtils.showTextToast("修改成功");
				setResultObj("success");
				ExchangeGoodsDialog.this.dismiss();
			}else{
				ToastUtils.showTextToast("修改失败");
			}
			
		}
		
	}
}
