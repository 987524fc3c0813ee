/*
 * Shows one member's profile, read from the static member held by MemberMessageActicity, above two
 * switchable record lists: consumption orders and purchased goods. Each list is filled
 * asynchronously. A load method sends a named service request through ServicesBase, and
 * callbackByExchange routes the reply by service name, rebuilds cmlist or glist and refreshes the
 * matching adapter. The tab row, a tap on a consume record and the search box all lead into those
 * load methods, and the shared index field tells the search watcher which list to query.
 * Recharging happens in a dialog whose dismiss handler writes the new balance back to the shared
 * member.
 */
package com.elvomex.ezmpos.activity.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.DetailsConsumeistAdapter;
import com.elvomex.ezmpos.adapter.member.DetailsGoodListAdapter;
import com.elvomex.ezmpos.bean.ConsumeRecord;
import com.elvomex.ezmpos.bean.GoodsRecord;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.MemberRechargeDialog;

import java.util.ArrayList;

/**
 * 会员详情界面
 * 
 * @ClassName: MemberDetailsActicity
 * @Description: 会员详情界面
 * 
 */
public class MemberDetailsActicity extends ActivityBase implements
		View.OnClickListener {
	private LinearLayout memberdetails_handle_btn_ll;
	private DetailsConsumeistAdapter consumeadapter;
	private DetailsGoodListAdapter goodadapter;
	private TextView member_type_text, member_card_text, member_name_text,
			member_blance_text, member_discount_text, member_integrate_text;
	private Button add_recharge_btn, convert_good_btn;
	private EditText memberdetail_search_et;
	private ArrayList<View> viewList;
	private ArrayList<ConsumeRecord> cmlist;
	private ArrayList<GoodsRecord> glist;
	private DataSet consumerecordDataSet;
	private DataSet goodsrecordDataSet;
	private ConsumeRecord consumeRecord;
	private ListView member_goodrecord_list;
	private ListView member_consumerecord_list;
	private String key_word;// 消费以及商品的搜索关键字
	private ImageView memberdetail_search_img;// 搜索框删除图片
	/**
	 * Set true by beforeTextChanged when characters are inserted and false by onTextChanged when
	 * characters are removed. While it is true, an empty reply in callbackByExchange shows a toast
	 * and returns before the adapter refresh.
	 */
	private boolean isSearch = false;// 判断是搜索还是删除
	private LinearLayout table_head_ll;

	private String[] actions = new String[] { "消费记录", "商品记录" };
	/**
	 * Compared with a clicked tab by view id, which is the tab's position, so the previously
	 * highlighted tab can be unselected.
	 */
	private View selectView; // 被选中TypeView
	/**
	 * 0 while the consume tab is showing, 1 for the goods tab; the text watcher reads it to decide
	 * which list a search reloads.
	 */
	private int index = 0;

	private RelativeLayout memberdetails_back_rl;// 返回区域
	private MemberRechargeDialog rechargeDialog;
	private LinearLayout consume_head_ll;
	private LinearLayout search_detail_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_details_layout);
		AppManager.getAppManager().addActivity(this);
		member_name_text = (TextView) findViewById(R.id.member_name_text);
		member_type_text = (TextView) findViewById(R.id.member_type_text);
		member_card_text = (TextView) findViewById(R.id.member_card_text);
		member_blance_text = (TextView) findViewById(R.id.member_blance_text);
		memberdetail_search_et = (EditText) findViewById(R.id.memberdetail_search_et);
		member_discount_text = (TextView) findViewById(R.id.member_discount_text);
		member_integrate_text = (TextView) findViewById(R.id.member_integrate_text);
		// 个人信息
		member_name_text.setText(MemberMessageActicity.member.getMember_name());
		member_type_text.setText(MemberMessageActicity.member.getMember_type());
		member_card_text.setText(MemberMessageActicity.member.getMem_icard());
		member_blance_text.setText(""
				+ MemberMessageActicity.member.getMember_remainder());
		member_discount_text.setText(StringUtil
				.getMemberIntegral(MemberMessageActicity.member
						.getDiscount_rate()));
		member_integrate_text.setText(MemberMessageActicity.member
				.getMember_residual_integral());
		memberdetails_handle_btn_ll = (LinearLayout) findViewById(R.id.memberdetails_handle_btn_ll);
		consume_head_ll = (LinearLayout) findViewById(R.id.consume_head_ll);
		table_head_ll = (LinearLayout) findViewById(R.id.table_head_ll);
		search_detail_ll = (LinearLayout) findViewById(R.id.search_detail_ll);
		search_detail_ll.setEnabled(false);
		// 编辑框监听
		memberdetail_search_et.addTextChangedListener(new mTextWatcher());
		memberdetail_search_img = (ImageView) findViewById(R.id.memberdetail_search_img);
		search_detail_ll.setOnClickListener(this);
		// 数据适配器
		consumeadapter = new DetailsConsumeistAdapter(this);
		goodadapter = new DetailsGoodListAdapter(this);
		// 会员记录
		memberdetails_handle_btn_ll.removeAllViews();
		viewList = new ArrayList<View>();
		// Each tab gets an equal share of the screen width: with the two actions on a
		// 1080-pixel-wide screen, each tab and its bottom indicator is 540 wide. The view id is
		// set to the loop index, and the click handler reads it back as the tab position.
		for (int i = 0, len = actions.length; i < len; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.goods_type_item_layout, null);
			TextView goods_type_name = (TextView) view
					.findViewById(R.id.goods_type_text);
			ImageView septalline_img = (ImageView) view
					.findViewById(R.id.septalline_img);
			ImageView type_bottom_img = (ImageView) view
					.findViewById(R.id.type_bottom_img);
			goods_type_name.setText(actions[i]);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / len,
					(int) getResources().getDimension(R.dimen.layout_y_60));
			view.setLayoutParams(lp);

			LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
					EZ_MPOS_Application.SCREEN_WIDTH / len,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			type_bottom_img.setLayoutParams(img_lp);
			view.setId(i);
			view.setTag(type_bottom_img);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(true);
					// Selecting first and then clearing the old tab only when the ids differ keeps
					// a re-tapped tab highlighted.
					if (selectView != null && v.getId() != selectView.getId()) {
						selectView.setSelected(false);
					}
					selectView = v;
					int position = Integer.valueOf(v.getId());
					index = position;
					if (position == 0) {
						consume_head_ll.setVisibility(View.VISIBLE);
						table_head_ll.setVisibility(View.GONE);
						// The list views are looked up further down in onCreate; this handler only
						// runs on a user tap, after they are assigned.
						member_goodrecord_list.setVisibility(View.GONE);
						member_consumerecord_list.setVisibility(View.VISIBLE);
						// 消费记录
						loadConsumeData(null);
					} else if (position == 1) {
						table_head_ll.setVisibility(View.VISIBLE);
						consume_head_ll.setVisibility(View.GONE);
						member_consumerecord_list.setVisibility(View.GONE);
						member_goodrecord_list.setVisibility(View.VISIBLE);
						// 商品详情记录
						loadGoodsData(null);
					}
				}

			});
			// The first tab starts selected to match the consume list that onCreate loads at its
			// end.
			if (i == 0) {
				selectView = view;
				view.setSelected(true);
			}
			// Only the last of the two tabs hides its separator image.
			if (Integer.valueOf(i) == 1) {
				septalline_img.setVisibility(View.GONE);
			}
			viewList.add(view);
			memberdetails_handle_btn_ll.addView(view);
		}
		rechargeDialog = new MemberRechargeDialog(this);
		rechargeDialog.setOnDismissListener(new mDissmisListener());
		memberdetails_back_rl = (RelativeLayout) findViewById(R.id.memberdetails_back_rl);
		memberdetails_back_rl.setOnClickListener(this);
		add_recharge_btn = (Button) findViewById(R.id.add_recharge_btn);
		convert_good_btn = (Button) findViewById(R.id.convert_good_btn);
		add_recharge_btn.setOnClickListener(this);
		convert_good_btn.setOnClickListener(this);
		// 商品记录
		member_goodrecord_list = (ListView) findViewById(R.id.member_goodrecord_list);
		glist = new ArrayList<GoodsRecord>();
		member_goodrecord_list.setAdapter(goodadapter);
		// 消费记录
		member_consumerecord_list = (ListView) findViewById(R.id.member_consumerecord_list);
		cmlist = new ArrayList<ConsumeRecord>();
		// The consume adapter gets its list now, while the goods adapter receives glist only when
		// the first goods reply arrives.
		consumeadapter.setList(cmlist);
		member_consumerecord_list.setAdapter(consumeadapter);
		member_consumerecord_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// selectView cannot be null here, because the tab loop always assigns the first
				// tab.
				selectView.setSelected(false);
				viewList.get(1).setSelected(true);
				selectView = viewList.get(1);
				index = 1;
				table_head_ll.setVisibility(View.VISIBLE);
				consume_head_ll.setVisibility(View.GONE);
				member_consumerecord_list.setVisibility(View.GONE);
				member_goodrecord_list.setVisibility(View.VISIBLE);
				// 消费订单商品信息
				loadGoodsOrderNoData(cmlist.get(position).getOrder_no());
			}
		});
		loadConsumeData(null);// 加载消费记录

	}

	// 加载消费记录
	private void loadConsumeData(String key_word) {
		// A null key_word requests the unfiltered list. The reply comes back through
		// callbackByExchange under "queryMemberConsumes".
		try {
			Uoi exchangeInput = new Uoi("queryMemberConsumes");
			exchangeInput.set("MEM_NO", MemberMessageActicity.member
					.getMember_no());
			exchangeInput.set("keyWord", key_word);
			ServicesBase.connectService(this, exchangeInput, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	// 加载商品记录
	private void loadGoodsData(String key_word) {
		try {
			Uoi exchangeInput = new Uoi("queryMemberConsumeDetail");
			exchangeInput.set("MEM_NO", MemberMessageActicity.member
					.getMember_no());
			exchangeInput.set("keyWord", key_word);
			ServicesBase.connectService(this, exchangeInput, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载点击记录项记录
	private void loadGoodsOrderNoData(String order_no) {
		try {
			// Shares its service name with loadGoodsData, so the reply fills the goods list
			// through the same branch of callbackByExchange. It sends order_no in place of
			// keyWord.
			Uoi exchangeInput = new Uoi("queryMemberConsumeDetail");
			exchangeInput.set("MEM_NO", MemberMessageActicity.member
					.getMember_no());
			exchangeInput.set("order_no", order_no);
			ServicesBase.connectService(this, exchangeInput, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
		// A null or negative-code reply is ignored, and both lists keep what they showed before.
		if (serviceOutput == null || serviceOutput.iCode < 0) {
			return;
		}
		if (exchangeInput.sService.equals("queryMemberConsumes")) {
			try {// 先清除集合里的数据
				// Clearing first stops repeated replies from appending duplicate rows.
				cmlist.clear();
				consumerecordDataSet = serviceOutput
						.getDataSet("member_consumes");
				if (isSearch) {
					if (consumerecordDataSet == null
							|| consumerecordDataSet.size() == 0) {
						ToastUtils.showTextToast("没有符合条件的订单信息,请重新输入");
						return;
					}
				}
				if (consumerecordDataSet != null
						&& consumerecordDataSet.size() > 0) {
					Row row;
					// 保存数据到集合中
					for (int i = 0; i < consumerecordDataSet.size(); i++) {
						row = (Row) consumerecordDataSet.get(i);
						consumeRecord = new ConsumeRecord();
						consumeRecord.setOrder_no(row.getString("order_no"));
						// A record with no close_money is shown as amount 0; consume_score is
						// parsed as an int with no such fallback.
						if (row.getString("close_money") == null) {// 处理没有交易金额的记录
							consumeRecord.setConsume_money(0);
						} else {
							consumeRecord.setConsume_money(Double
									.parseDouble(row.getString("close_money")));
						}
						consumeRecord.setConsume_integrate(Integer
								.parseInt(row.getString("consume_score")));
						consumeRecord.setStaff_name(row.getString("name"));
						cmlist.add(consumeRecord);
					}
				}
				consumeadapter.setList(cmlist);
				consumeadapter.notifyDataSetChanged();
			} catch (JException e) {
				e.printStackTrace();
			}
		} else if (exchangeInput.sService.equals("queryMemberConsumeDetail")) {
			try {// 先清除集合里的数据
				glist.clear();
				goodsrecordDataSet = serviceOutput
						.getDataSet("consume_datails");
				// During a typed search, an empty goods reply keeps the cleared list out of the
				// adapter refresh and only shows a toast.
				if (isSearch) {
					if (goodsrecordDataSet == null
							|| goodsrecordDataSet.size() == 0) {
						ToastUtils.showTextToast("没有符合条件的商品信息,请重新输入");
						return;
					}
				}

				if (goodsrecordDataSet != null && goodsrecordDataSet.size() > 0) {
					Row row;
					// 保存数据到集合中
					for (int i = 0; i < goodsrecordDataSet.size(); i++) {
						row = (Row) goodsrecordDataSet.get(i);
						GoodsRecord goodsRecord = new GoodsRecord();
						goodsRecord.setGoods_name(row.getString("GOODS_NAME"));
						// Price, quantity and total arrive as strings and are parsed here;
						// quantity must be an integer string.
						goodsRecord.setGoods_price(Double.parseDouble(row
								.getString("UNIT_PRICE")));
						goodsRecord.setGoods_number(Integer.parseInt(row
								.getString("NUM")));
						goodsRecord.setGoods_acount(Double.parseDouble(row
								.getString("TOTALPRICE")));
						glist.add(goodsRecord);
					}
				}
				goodadapter.setList(glist);
				goodadapter.notifyDataSetChanged();
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memberdetails_back_rl:
			// Back starts MemberMessageActicity again and finishes this screen rather than simply
			// returning.
			Intent intent = new Intent(this, MemberMessageActicity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.search_detail_ll:
			String trim = memberdetail_search_et.getText().toString().trim();
			// Clearing the text fires the watcher's empty branch, which reloads the unfiltered
			// list for the current tab.
			if (!TextUtils.isEmpty(trim)) {
				memberdetail_search_et.setText("");
				memberdetail_search_img.setImageResource(R.drawable.ico_search2);
			}
			break;
		case R.id.convert_good_btn:
			Intent intent1 = new Intent(this, ExchangeGoodsMainActivity.class);
			startActivity(intent1);
			break;
		case R.id.add_recharge_btn:

			// The dialog is shown first and then filled with the header texts and the member's
			// current balance.
			rechargeDialog.show();
			double member_remainder = MemberMessageActicity.member
					.getMember_remainder();
			String member_name = member_name_text.getText().toString().trim();
			String member_card = member_card_text.getText().toString().trim();
			String member_type = member_type_text.getText().toString().trim();
			String member_discount = member_discount_text.getText().toString()
					.trim();
			rechargeDialog.setAttribute(member_name, member_card, member_type,
					member_discount, member_remainder);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// If the soft keyboard mode is anything but forced-visible, it is switched to hidden and
		// the key does not finish the activity. Only when it is visible does a non-repeated back
		// key finish. Either way the event also goes to the superclass.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	private class mTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The search only runs if the last edit inserted text. For example, typing "a" gives
			// after=1 and before=0, so isSearch is true and the query runs. A backspace gives
			// before=1, so isSearch is false and a shorter, non-empty keyword does not requery.
			if (!TextUtils.isEmpty(s)) {
				search_detail_ll.setEnabled(true);
				memberdetail_search_img.setImageResource(R.drawable.ico_delete3);
				if (isSearch) {
					key_word = memberdetail_search_et.getText().toString()
							.trim();
					// 刷新输入内容
					if (index == 0) {
						loadConsumeData(key_word);
					} else if (index == 1) {
						loadGoodsData(key_word);
					}

				}

			} else {
				// An empty box disables the clear area and reloads the full list for whichever tab
				// index points to.
				search_detail_ll.setEnabled(false);
				if (index == 0) {
					loadConsumeData(null);
				} else if (index == 1) {
					loadGoodsData(null);
				}
				memberdetail_search_img.setImageResource(R.drawable.ico_search2);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (after > 0) {
				// 新增
				isSearch = true;
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs after beforeTextChanged, so an edit that both removes and inserts
			// text ends with isSearch false.
			if (before > 0) {
				// 删除
				isSearch = false;
			}

		}

	}

	private class mDissmisListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only operate code 7 is acted on. Its result object is a balance string that becomes
			// the member's new remainder and the shown balance.
			int state = rechargeDialog.getOperateCode();
			switch (state) {
			case 7:
				String moneyAccount = (String) rechargeDialog.getResultObj();
				MemberMessageActicity.member.setMember_remainder(Double.parseDouble(moneyAccount));
				member_blance_text.setText(""
						+ MemberMessageActicity.member.getMember_remainder());
				// 重置对话框的操作结果
				rechargeDialog.setOperateCode(-1);
				rechargeDialog.setResultObj(null);
				break;
			default:
				break;
			}
		}
	}

}
