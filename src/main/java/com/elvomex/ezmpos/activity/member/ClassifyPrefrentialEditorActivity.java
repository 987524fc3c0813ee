/*
 * Android screen for creating or editing a promotion that rewards buying a threshold amount from
 * one goods category. onCreate wires the views and reads the "flag" extra; in revise mode it
 * requests the stored promotion, and callbackByExchange fills the form from the reply. The five
 * reward radio buttons set promotionType and clear the other reward inputs, and three text
 * watchers warn when a reward exceeds the threshold. Save validates the form, builds a Row and
 * sends "complexPromotionSetting"; the reply decides whether the screen closes. Shared fields
 * carry the chosen category id, the gift goods id and price, and the typing state used by the
 * watchers.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.TypeChooseDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 分类商品满额优惠设置
 */

public class ClassifyPrefrentialEditorActivity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Captured once when the activity is built; year, month and day seed every date picker, and
	 * month is zero-based as Calendar.MONTH returns it.
	 */
	private Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	int hour = c.get(Calendar.HOUR_OF_DAY);
	private RelativeLayout preferential_editor_back_rl;
	private TextView preferential_title_text, preferentialtype_text,
			individual_text;
	private EditText preferentialtheme_edit,
			preferentialgoods_unit_edit, begin_time_edit, end_time_edit,
			send_unit_edit, send_integral_edit, send_cupon_edit,
			send_minus_edit, send_rebate_edit;
	/**
	 * Public static, so these views of the latest instance can be reached from outside this class;
	 * onResume reads a goods map from the tag of send_goodsmoney_eidt.
	 */
	public static EditText preferentialgoods_edit, preferentialgoods_money_eidt;
	public static EditText send_goodsname_edit, send_goodsmoney_eidt;
	private RadioButton send_goods_cb, send_integral_cb, send_cupon_cb,
			send_minus_cb, send_rebate_cb;
	private Button preferentialog_canle_btn, preferentialog_save_btn, choose_goods_btn,
			choose_send_goods_btn;
	private LinearLayout start_time_img_ll, end_time_img_ll;

	/**
	 * Reward type code: 1 gift goods, 2 discount, 3 instant minus, 4 points, 5 coupon; it starts
	 * at "1", so gift-goods validation applies until another radio is checked.
	 */
	private String promotionType = "1";
	/**
	 * Either "AddPrederential" or "RevisePrederential"; it picks the title, whether details are
	 * loaded, and whether PROM_ID is sent.
	 */
	private String flag = "";
	/**
	 * Unit price of the gift goods, taken from the onResume tag map or from FAVORABLE_GOODS_PRICE
	 * in the loaded detail; watchers multiply it by the gift quantity.
	 */
	private double sendGoodsPrice;
	private String sendGoodsId;
	/**
	 * Shared by all three watchers: beforeTextChanged sets it when characters are added,
	 * onTextChanged clears it when characters are removed. Typing "5" into an empty box gives
	 * after 1, before 0, so it stays true; deleting one character gives before 1, so it becomes
	 * false; replacing a selected "12" with "3" sets it true and then false, so that edit skips
	 * the checks.
	 */
	private boolean isReceive = false;//是否正在输入（非删除）
	/**
	 * Sent as PROM_ZONE_ID; filled by the category dialog or by the loaded detail, and stays empty
	 * otherwise.
	 */
	private String goodTypeId = "";
	/**
	 * Stays 0 when the intent carries no "PreferentialId".
	 */
	private int PreferentialId;
	private BaseDialog mBaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferentialgoos_editor_layout);
		// Registers this screen with AppManager; onDestroy hands it back.
		AppManager.getAppManager().addActivity(this);
		preferential_editor_back_rl = (RelativeLayout) findViewById(R.id.preferential_editor_back_rl);
		preferential_title_text = (TextView) findViewById(R.id.preferential_title_text);
		preferentialtype_text = (TextView) findViewById(R.id.preferentialtype_text);
		preferentialtheme_edit = (EditText) findViewById(R.id.preferentialtheme_edit);
		preferentialgoods_edit = (EditText) findViewById(R.id.preferentialgoods_edit);
		preferentialgoods_unit_edit = (EditText) findViewById(R.id.preferentialgoods_unit_edit);
		preferentialgoods_money_eidt = (EditText) findViewById(R.id.preferentialgoods_money_eidt);
		send_unit_edit = (EditText) findViewById(R.id.send_unit_edit);
		send_goodsname_edit = (EditText) findViewById(R.id.send_name_edit);
		send_goodsmoney_eidt = (EditText) findViewById(R.id.send_money_eidt);
		individual_text = (TextView) findViewById(R.id.individual_text);
		send_integral_edit = (EditText) findViewById(R.id.send_integral_edit);
		send_cupon_edit = (EditText) findViewById(R.id.send_cupon_edit);
		send_minus_edit = (EditText) findViewById(R.id.send_minus_edit);
		send_rebate_edit = (EditText) findViewById(R.id.send_rebate_edit);
		begin_time_edit = (EditText) findViewById(R.id.begin_time_edit);
		end_time_edit = (EditText) findViewById(R.id.end_time_edit);
		send_goods_cb = (RadioButton) findViewById(R.id.send_goods_cb);
		send_integral_cb = (RadioButton) findViewById(R.id.send_integral_cb);
		send_cupon_cb = (RadioButton) findViewById(R.id.send_cupon_cb);
		send_minus_cb = (RadioButton) findViewById(R.id.send_minus_cb);
		send_rebate_cb = (RadioButton) findViewById(R.id.send_rebate_cb);
		// Each button gets its own stateless listener instance; all of them act on the shared
		// fields.
		send_goods_cb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		send_integral_cb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		send_cupon_cb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		send_minus_cb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		send_rebate_cb
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		individual_text.setText("购满");
		preferentialtype_text.setText("优惠分类：");
		start_time_img_ll = (LinearLayout) findViewById(R.id.start_time_img_ll);
		end_time_img_ll = (LinearLayout) findViewById(R.id.end_time_img_ll);
		preferentialog_canle_btn = (Button) findViewById(R.id.preferentialog_canle_btn);
		preferentialog_save_btn = (Button) findViewById(R.id.preferentialog_save_btn);
		choose_goods_btn = (Button) findViewById(R.id.choose_goods_btn);
		choose_send_goods_btn = (Button) findViewById(R.id.choose_send_goods_btn);
		// Only the coupon, minus and gift-quantity boxes get watchers; discount and points have no
		// live check.
		send_cupon_edit.addTextChangedListener(new mSendCupon());
		send_minus_edit.addTextChangedListener(new mSendMinus());
		preferential_editor_back_rl.setOnClickListener(this);
		start_time_img_ll.setOnClickListener(this);
		end_time_img_ll.setOnClickListener(this);
		preferentialog_save_btn.setOnClickListener(this);
		preferentialog_canle_btn.setOnClickListener(this);
		choose_goods_btn.setOnClickListener(this);
		choose_send_goods_btn.setOnClickListener(this);
		// The quantity box is hidden because AddPreferentialClassify always sends MEASURE_TYPE
		// "1", a money threshold.
		preferentialgoods_unit_edit.setVisibility(View.GONE);//隐藏购满数量
		preferentialgoods_money_eidt.setEnabled(true);// 设置是否可以编辑购满金额输入框
		send_unit_edit.addTextChangedListener(new mSendGoods());
		// The caller must supply "flag": equals on a null value throws NullPointerException. Any
		// other value leaves the title unchanged and loads nothing.
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("AddPrederential")) {
			preferential_title_text.setText("添加分类优惠");
		} else if (flag.equals("RevisePrederential")) {
			PreferentialId = getIntent().getIntExtra("PreferentialId", 0);
			preferential_title_text.setText("修改分类优惠");
			// The request is asynchronous; the form is filled later in callbackByExchange.
			UpdataPreferentialGoods();
		}	
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a goods map left on the tag is read again each
		// time. The map must hold a String "goods_id" and a Double "goods_price", or the casts
		// fail.
		HashMap<String, Object> send_map = (HashMap<String, Object>) send_goodsmoney_eidt.getTag();
		if (send_map != null) {
			sendGoodsId = (String) send_map.get("goods_id");
			sendGoodsPrice = (Double) send_map.get("goods_price");
			String unit_num = send_unit_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(unit_num)) {
				// Price times quantity, built by string concatenation: price 2.5 with quantity "4"
				// gives "10.0".
				send_goodsmoney_eidt.setText((sendGoodsPrice * CalcUtils.stringToInt(unit_num)) + "");
			} else {
				// Setting "1" into an empty box fires mSendGoods with after 1, so isReceive turns
				// true and the watcher fills the money from the price when a goods name is
				// present.
				send_unit_edit.setText("1");// 单位设置默认的为1
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time_img_ll:
			// 1 fills the start date; any other value fills the end date.
			setDate(1);
			break;
		case R.id.end_time_img_ll:
			setDate(2);
			break;
		case R.id.preferential_editor_back_rl:
			finish();
			break;
		case R.id.choose_goods_btn:
				// A new category dialog is made on each click with mode 0; mDismissListener reads
				// its result when it closes.
				mBaseDialog = new TypeChooseDialog(this,0);
				mBaseDialog.setOnDismissListener(new mDismissListener());
				if(!mBaseDialog.isShowing()){
					mBaseDialog.show();
				}
			break;
		case R.id.choose_send_goods_btn:
			// The extras tell the inventory screen what the pick is for; on return, onResume picks
			// up any goods map found on the tag.
			Intent intent = new Intent(this, InventoryMainActivity.class);
			intent.putExtra("flag", "SendPreferentialgoods");
			intent.putExtra("SendGoods", "PreferentialtClassfiy");
			startActivity(intent);
			break;
		case R.id.preferentialog_canle_btn:
			finish();
			break;
		case R.id.preferentialog_save_btn:
			// Checks run in a fixed order: theme, category name, threshold amount, the field of
			// the chosen reward type, start not after end, both dates present, and end not before
			// now. The first failure shows a toast and stops the save.
			String preferentialtheme = preferentialtheme_edit.getText()
					.toString().trim();
			String preferentialgoods = preferentialgoods_edit.getText()
					.toString().trim();
			String begin_time = begin_time_edit.getText().toString().trim();
			String end_time = end_time_edit.getText().toString().trim();
			// 购买的基本条件
			String preferentialgoods_money = preferentialgoods_money_eidt
					.getText().toString().trim();
			// 首先判断基本条件
			if (TextUtils.isEmpty(preferentialtheme)) {
				ToastUtils.showTextToast("优惠主题不能为空");
				return;
			}
			if (TextUtils.isEmpty(preferentialgoods)) {
				ToastUtils.showTextToast("优惠分类不能为空");
				return;
			}
			if (TextUtils.isEmpty(preferentialgoods_money)) {
				ToastUtils.showTextToast("购买额度不能为空");
				return;
			}
			// 判断是哪一种优惠
			if (promotionType.equals("1")) {
				// 点击的是赠送商品
				String send_goodsname = send_goodsname_edit.getText().toString()
						.trim();
				String sendType = send_unit_edit.getText().toString().trim();
				if (TextUtils.isEmpty(send_goodsname)) {
					ToastUtils.showTextToast("赠送商品名不能为空");
					return;
				}
				if (TextUtils.isEmpty(sendType)) {
					ToastUtils.showTextToast("赠送数量不能为空");
					return;
				}
			} else if (promotionType.equals("2")) {
				// 点击的是折扣
				String rebate = send_rebate_edit.getText().toString().trim();
				if (TextUtils.isEmpty(rebate)) {
					ToastUtils.showTextToast("折扣不能为空");
					return;
				}
			} else if (promotionType.equals("3")) {
				// 点击的是立减
				String minus = send_minus_edit.getText().toString().trim();
				if (TextUtils.isEmpty(minus)) {
					ToastUtils.showTextToast("立减不能为空");
					return;
				}
			} else if (promotionType.equals("4")) {
				// 点击的是赠送积分
				String integral = send_integral_edit.getText().toString().trim();
				if (TextUtils.isEmpty(integral)) {
					ToastUtils.showTextToast("积分不能为空");
					return;
				}
			} else if (promotionType.equals("5")) {
				// 点击的是代金券兑换
				String cupon = send_cupon_edit.getText().toString().trim();
				if (TextUtils.isEmpty(cupon)) {
					ToastUtils.showTextToast("优惠券不能为空");
					return;
				}
			}
			// This order check runs before the emptiness checks below, so getActivityStatus can
			// receive empty date strings.
			if (StringUtil.getActivityStatus(begin_time, end_time).equals(
					"fail")) {
				ToastUtils.showTextToast("开始时间不能大于结束时间");
				return;
			}
			if (TextUtils.isEmpty(begin_time)) {
				ToastUtils.showTextToast("开始时间不能为空");
				return;
			}
			if (TextUtils.isEmpty(end_time)) {
				ToastUtils.showTextToast("结束时间不能为空");
				return;
			}
			if (StringUtil.getActivityStatus(end_time).equals("fail")) {
				ToastUtils.showTextToast("结束时间不能小于当前时间");
				return;
			}
			// The request is asynchronous; this screen closes only when callbackByExchange sees
			// success.
			AddPreferentialClassify();
			// InventoryMainActivity is closed through AppManager as soon as the request is sent,
			// whatever the reply.
			AppManager.getAppManager().finishActivity(InventoryMainActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取优惠商品
	 */
	private void UpdataPreferentialGoods() {
		// ACTION "2" with PROM_ID asks "queryPromotionDetail" for one promotion; if a JException
		// is thrown it is only printed, and the form stays empty.
		try {
			Uoi uoi = new Uoi("queryPromotionDetail");
			uoi.set("ACTION", "2");
			uoi.set("PROM_ID", PreferentialId);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加分类优惠
	 */
	private void AddPreferentialClassify() {
		// sendType collects the value sent as FAVORABLES: the gift goods id for type 1, otherwise
		// the trimmed text of the discount, minus, points or coupon box.
		String sendType = "";
		Row row = new Row();
		row.put("PROM_TITLE",
				preferentialtheme_edit.getText().toString().trim());// 优惠主题
		row.put("MEASURE_TYPE", "1"); // 1是金额，2是数量
		
		// 2是优惠分类
		row.put("PROM_ZONE", "2"); // 优惠适应范围（1是商品，2是商品分类）
		row.put("PROM_ZONE_ID", goodTypeId); // 商品类型的ID（商品ID或者商品类型ID）
		
		// Unlike most fields, the threshold is sent without trimming.
		row.put("MEASURE_NUM",
				preferentialgoods_money_eidt.getText().toString());
		
		if (promotionType.equals("1")) {
			// SCORE is "1" only for the points reward (type 4); every other type sends "0".
			row.put("SCORE", "0");
			// 赠送商品
			sendType = sendGoodsId;
			row.put("FAVORABLE_NUMS", send_unit_edit.getText().toString().trim());
			row.put("FAVORABLE_GOODS_PRICE",
					send_goodsmoney_eidt.getText().toString().trim());
		} else if (promotionType.equals("2")) {
			// 折扣
			row.put("SCORE", "0");
			sendType = send_rebate_edit.getText().toString().trim();
		} else if (promotionType.equals("3")) {
			// 立减
			row.put("SCORE", "0");
			sendType = send_minus_edit.getText().toString().trim();
		} else if (promotionType.equals("4")) {
			// 积分兑换
			row.put("SCORE", "1");
			sendType = send_integral_edit.getText().toString().trim();
		} else if (promotionType.equals("5")) {
			// 优惠券
			row.put("SCORE", "0");
			sendType = send_cupon_edit.getText().toString().trim();
		}
		// 赠送优惠类型
		// (1赠送商品，2是折扣 3是立减，4是赠送积分，5优惠券兑换)
		// IS_CYCLE (0是指定日期，1按周循环，2按月循环)
		row.put("PROM_TYPE", promotionType);
		row.put("FAVORABLES", sendType); // 赠送内容
		row.put("IS_CYCLE", "0");
		String timeString = "";
		// Stays empty because IS_CYCLE is fixed to "0", a fixed date range.
		row.put("PROM_TIMESTRING", timeString); // 周期内容(日期时间字符串，如1,3,5代表周一周三周五，2代表2号)
		row.put("BEGIN_DAY", begin_time_edit.getText().toString()); // 开始日期
		row.put("END_DAY", end_time_edit.getText().toString()); // 结束日期
		row.put("PROM_INCREASE", "1"); // 是否累加优惠
		row.put("MEMBER_REBATE", "0"); // 是否会员折扣
		// Only revise mode adds PROM_ID; add mode sends the row without it.
		if (flag.equals("RevisePrederential")) {
			row.put("PROM_ID", PreferentialId);
		}
		try {
			Uoi uoi = new Uoi("complexPromotionSetting");
			uoi.set("ACTION", "1");
			uoi.set("promotion", row);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	// 接口请求和返回
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// The base class handles the reply first; a null uoo is ignored.
		super.callbackByExchange(uoi, uoo);
		if (null != uoo) {
			if (uoi.sService.equals("complexPromotionSetting")) {
				// A positive iCode counts as success and closes the screen; otherwise the server
				// message sN shown.
				if (uoo.iCode > 0) {
					ToastUtils.showTextToast(this, getResources().getString(R.string.save_is_success));
					finish();
				} else {
					ToastUtils.showTextToast(uoo.sMsg);
				}
			} else if (uoi.sService.equals("queryPromotionDetail")) {
				try {
					Row row = uoo.getRow("promotions");
					goodTypeId = row.getString("PROM_ZONE_ID");	//获得优惠分类的Id					
					preferentialtheme_edit.setText(row.getString("PROM_TITLE"));
					preferentialgoods_edit.setText(row.getString("TYPE_NAME"));//优惠分类的名字
					preferentialgoods_money_eidt.setText(row
							.getString("MEASURE_NUM"));
					if (row.getString("PROM_TYPE").equals("1")) {
						// Checking the radio first matters: its listener sets promotionType and
						// clears the other reward boxes, so the value has to be filled in after
						// that, or the clearing would wipe it.
						send_goods_cb.setChecked(true);
						sendGoodsId = row.getString("FAVORABLES");
						sendGoodsPrice = CalcUtils.stringToDouble(row.getString("FAVORABLE_GOODS_PRICE"));//赠送商品单价
						send_goodsname_edit.setText(row.getString("FAVORABLE_GOODS_NAME"));//赠送商品的名字
						// Setting the quantity fires mSendGoods, which may compute price times
						// quantity; the next line then overwrites the money box with the stored
						// price text.
						send_unit_edit.setText(row.getString("FAVORABLE_NUMS"));
						send_goodsmoney_eidt.setText(row.getString("FAVORABLE_GOODS_PRICE"));
					} else if (row.getString("PROM_TYPE").equals("2")) {
						send_rebate_cb.setChecked(true);
						send_rebate_edit.setText(row.getString("FAVORABLES"));
					} else if (row.getString("PROM_TYPE").equals("3")) {
						send_minus_cb.setChecked(true);
						send_minus_edit.setText(row.getString("FAVORABLES"));
					} else if (row.getString("PROM_TYPE").equals("4")) {
						send_integral_cb.setChecked(true);
						send_integral_edit.setText(row.getString("FAVORABLES"));
					} else if (row.getString("PROM_TYPE").equals("5")) {
						send_cupon_cb.setChecked(true);
						send_cupon_edit.setText(row.getString("FAVORABLES"));
					}
					begin_time_edit.setText(row.getString("BEGIN_DAY"));
					end_time_edit.setText(row.getString("END_DAY"));
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 时间选择函数
	 * 
	 * @param state
	 *            1是开始时间，其他是结束时间
	 */
	public void setDate(final int state) {
		// The picker opens on the date captured at construction, not on the date already in the
		// box.
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String dayOfMonths;
						if (dayOfMonth < 10) {
							dayOfMonths = "0" + dayOfMonth;
						} else {
							dayOfMonths = "" + dayOfMonth;
						}
						String monthOfYears;
						// monthOfYear is zero-based, so 1 is added; picking March 5 gives
						// monthOfYears "03" and dayOfMonths "05", written as year-03-05.
						if ((monthOfYear + 1) < 10) {
							monthOfYears = "0" + (monthOfYear + 1);
						} else {
							monthOfYears = "" + (monthOfYear + 1);
						}
						if (state == 1) {
							begin_time_edit.setText(year + "-" + monthOfYears
									+ "-" + dayOfMonths);
						} else {
							end_time_edit.setText(year + "-" + monthOfYears
									+ "-" + dayOfMonths);
							// Only the end date is checked against now right away; the start date
							// is checked only on save.
							String end_time = end_time_edit.getText().toString().trim();
							if (StringUtil.getActivityStatus(end_time).equals("fail")) {
								ToastUtils.showTextToast("结束时间不能小于当前时间");
							}
						}
					}
				}, year, month, day);
		dialog.show();
	}

	/**
	 * RadioButtonI的监听事件
	 * 
	 */
	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		/**
		 * Acts as a manual radio group. Unchecking the other buttons re-enters this method with
		 * isChecked false, which does nothing. Clearing text also fires the watchers: clearing a
		 * non-empty box sets isReceive false, and clearing an empty box leaves it unchanged.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			// The gift case clears only the other reward boxes and requests no focus; every other
			// case also clears the gift name, quantity and money.
			case R.id.send_goods_cb:
				if (isChecked) {
					promotionType = "1";
					send_integral_cb.setChecked(false);
					send_cupon_cb.setChecked(false);
					send_minus_cb.setChecked(false);
					send_rebate_cb.setChecked(false);
					// 先清空数据
					send_cupon_edit.setText("");
					send_integral_edit.setText("");
					send_minus_edit.setText("");
					send_rebate_edit.setText("");
				}
				break;
			case R.id.send_integral_cb:
				if (isChecked) {
					promotionType = "4";
					send_integral_edit.requestFocus();
					send_goods_cb.setChecked(false);
					send_cupon_cb.setChecked(false);
					send_minus_cb.setChecked(false);
					send_rebate_cb.setChecked(false);
					// 先清空数据
					send_goodsname_edit.setText("");
					send_unit_edit.setText("");
					send_goodsmoney_eidt.setText("");
					send_cupon_edit.setText("");
					send_minus_edit.setText("");
					send_rebate_edit.setText("");
				}
				break;
			case R.id.send_cupon_cb:
				if (isChecked) {
					promotionType = "5";
					send_cupon_edit.requestFocus();
					send_goods_cb.setChecked(false);
					send_integral_cb.setChecked(false);
					send_minus_cb.setChecked(false);
					send_rebate_cb.setChecked(false);
					// 先清空数据
					send_goodsname_edit.setText("");
					send_unit_edit.setText("");
					send_goodsmoney_eidt.setText("");
					send_minus_edit.setText("");
					send_rebate_edit.setText("");
					send_integral_edit.setText("");
				}
				break;
			case R.id.send_minus_cb:
				if (isChecked) {
					promotionType = "3";
					send_minus_edit.requestFocus();
					send_goods_cb.setChecked(false);
					send_integral_cb.setChecked(false);
					send_cupon_cb.setChecked(false);
					send_rebate_cb.setChecked(false);
					// 先清空数据
					send_goodsname_edit.setText("");
					send_unit_edit.setText("");
					send_goodsmoney_eidt.setText("");
					send_cupon_edit.setText("");
					send_rebate_edit.setText("");
					send_integral_edit.setText("");
				}
				break;
			case R.id.send_rebate_cb:
				if (isChecked) {
					promotionType = "2";
					send_rebate_edit.requestFocus();
					send_goods_cb.setChecked(false);
					send_integral_cb.setChecked(false);
					send_cupon_cb.setChecked(false);
					send_minus_cb.setChecked(false);
					// 先清空数据
					send_goodsname_edit.setText("");
					send_unit_edit.setText("");
					send_goodsmoney_eidt.setText("");
					send_integral_edit.setText("");
					send_cupon_edit.setText("");
					send_minus_edit.setText("");
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 判断优惠券是否大于所购买的物品
	 * 
	 */
	private class mSendCupon implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Reads both boxes directly rather than using s. Unparsable input returns quietly, and
			// the toast only warns without blocking save: threshold 100 with coupon 150 shows the
			// warning.
			String send_cupon = send_cupon_edit.getText().toString().trim();
			String preferentialgoods_money = preferentialgoods_money_eidt
					.getText().toString().trim();
			if (!TextUtils.isEmpty(preferentialgoods_money)
					&& !TextUtils.isEmpty(send_cupon) && isReceive) {
				double send_cuponDouble;
				double preferentialgoods_moneyDouble;
				try {
					send_cuponDouble = Double.parseDouble(send_cupon);
					preferentialgoods_moneyDouble = Double
							.parseDouble(preferentialgoods_money);
				} catch (NumberFormatException e) {
					return;
				}
				if (preferentialgoods_moneyDouble < send_cuponDouble) {
					ToastUtils.showTextToast("现金券不能大于商品购买金额");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Characters are being added, so the checks in afterTextChanged may run.
			if (after > 0) {
				isReceive = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Characters were removed, so checks are skipped until the next insertion.
			if(before>0){
				isReceive = false;
			}
		}

	}

	/**
	 * 判断赠送商品是否大于购买商品
	 * 
	 */
	private class mSendGoods implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String preferentialgoods = send_goodsname_edit
					.getText().toString().trim();
			// The gift money is recomputed only while typing and once a gift goods name exists;
			// CalcUtils.stringToInt converts the quantity.
			if (!TextUtils.isEmpty(preferentialgoods)
					&& isReceive) {
				send_goodsmoney_eidt
						.setText((sendGoodsPrice * CalcUtils
								.stringToInt(send_unit_edit.getText().toString()
										.trim())) + "");
			}
			// 判断赠送商品是否大于购买商品
			String send_unit = send_unit_edit.getText().toString().trim();
			String preferentialgoods_money = preferentialgoods_money_eidt
					.getText().toString().trim();
			if (!TextUtils.isEmpty(preferentialgoods_money)
					&& !TextUtils.isEmpty(send_unit) && isReceive) {
				double preferentialgoods_moneyDouble = Double
						.parseDouble(preferentialgoods_money);
				// Price 30 with quantity 4 gives 120; against a threshold of 100 the warning
				// shows.
				double sendgoods = (Integer.parseInt(send_unit) * sendGoodsPrice);
				if (preferentialgoods_moneyDouble < sendgoods) {
					ToastUtils.showTextToast("赠送商品金额不能大于优惠商品金额");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Same typing flag as the coupon watcher, shared through isReceive.
			if (after > 0) {
				isReceive = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A removal turns the checks off for this edit.
			if(before>0){
				isReceive = false;
			}
		}

	}

	/**
	 * 判断立减是否大于购买商品
	 * 
	 */
	private class mSendMinus implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			//判断立减是否大于商品购买金额
			String send_minus = send_minus_edit.getText().toString().trim();
			String preferentialgoods_money = preferentialgoods_money_eidt
					.getText().toString().trim();
			if (!TextUtils.isEmpty(preferentialgoods_money)
					&& !TextUtils.isEmpty(send_minus) && isReceive) {
				// Threshold 100 with minus 120 shows the warning; like the others, it does not
				// block save.
				double send_minusDouble = Double.parseDouble(send_minus);
				double preferentialgoods_moneyDouble = Double
						.parseDouble(preferentialgoods_money);
				if (preferentialgoods_moneyDouble < send_minusDouble) {
					ToastUtils.showTextToast("立减不能大于商品购买金额");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Marks an insertion, so the minus check can run.
			if (after > 0) {
				isReceive = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Marks a removal, so the minus check is skipped.
			if(before>0){
				isReceive = false;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	private class mDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			// The result and operate code are read after the dialog closes. With code 0, a chosen
			// type sets goodTypeId and the name; with no result, the user is sent to
			// GoodsClassifyActivity to add categories. Other codes are ignored.
			GoodsType goodsType = (GoodsType) mBaseDialog.getResultObj();
			int state = mBaseDialog.getOperateCode();
			if(goodsType != null){
				switch (state) {
				case 0:
					goodTypeId = goodsType.getType_id();
					preferentialgoods_edit.setText(goodsType.getType_name());
					break;

				default:
					break;
				}
				
			}else{
				if(state==0){
					ToastUtils.showTextToast("请先添加商品分类");
					Intent intent = new Intent(ClassifyPrefrentialEditorActivity.this,GoodsClassifyActivity.class);
					startActivity(intent);
				}
			}
		}
		
	}
}
