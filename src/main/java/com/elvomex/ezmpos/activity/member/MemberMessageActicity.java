/*
 * Shows a list of members fetched from a remote service and lets the user search, add, edit,
 * delete, import and export them. Requests go out through ServicesBase.connectService, and their
 * replies arrive in callbackByExchange. That callback fills the static level arrays from
 * "getLevels" and rebuilds mclist from "getMembers", then refreshes the adapter. The list is
 * reloaded on every resume, after a confirmed delete, when the add/edit dialog closes with code 1,
 * after an import closes with code 32, and as the search text changes. The fields action, member
 * and the level arrays are public static, so they outlive this instance and other classes can read
 * them.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.MemberMessageListAdapter;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.ExportOrImportDialog;
import com.elvomex.ezmpos.view.dialog.MemberMessageInsterDialog;
import com.elvomex.ezmpos.view.utils.MemberMessagePopWindow;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

public class MemberMessageActicity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Decides what a row tap does: only NEXT_CLASS_ACTION (1) opens the details screen. The back
	 * key, the back button and the check button all reset it to 1.
	 */
	public static int action = 1;
	private RelativeLayout membermessage_back_rl;// 返回键
	private EditText search_membermessage_et;
	private ImageView search_img;
	private LinearLayout search_mem_ll;
	/**
	 * The adapter is given this same list object, and replies clear and refill it in place.
	 */
	private ArrayList<Member> mclist;
	private SwipeListView member_card_list;// 会员列表
	private MemberMessageListAdapter adapter;// 会员信息列表适配器
	private MemberMessagePopWindow popWindow;// 弹出选项
	private RelativeLayout member_more_rl;// 用户更多功能
	private RelativeLayout member_add_rl;// 添加会员按钮
	private RelativeLayout member_check_rl;
	/**
	 * Holds the member last tapped, chosen for editing or marked for deletion.
	 */
	public static Member member;
	/**
	 * These three arrays run in parallel: index i of each comes from the same "getLevels" row.
	 * They stay null until the first reply arrives.
	 */
	public static String[] memberTypeName;
	public static String[] memberTypeId;
	public static String[] memberDiscount;
	private BaseDialog baseDialog;
	private DataSet memberPersonDataSet;
	/**
	 * Set by beforeTextChanged or onTextChanged when characters are inserted or removed, so
	 * afterTextChanged only runs a keyword query for real edits; cleared when the text becomes
	 * empty.
	 */
	private boolean isSearch = false;
	/**
	 * Non-null only while a keyword query is pending; the "getMembers" reply uses it to tell a
	 * search from a full reload and then sets it back to null.
	 */
	private String key_word;
	// 列表点击动作
	public static final int NEXT_CLASS_ACTION = 1;
	public static final int EDIT_ACTION = 2;
	public static final int DELETE_ACTION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_message_layout);
		// Registers with AppManager; onDestroy removes this same instance again.
		AppManager.getAppManager().addActivity(this);
		initView();// 初始化控件

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		member_more_rl = (RelativeLayout) findViewById(R.id.member_more_rl);
		member_add_rl = (RelativeLayout) findViewById(R.id.member_add_rl);
		member_check_rl = (RelativeLayout) findViewById(R.id.member_check_rl);
		membermessage_back_rl = (RelativeLayout) findViewById(R.id.membermessage_back_rl);
		search_membermessage_et = (EditText) findViewById(R.id.search_membermessage_et);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_mem_ll = (LinearLayout) findViewById(R.id.search_mem_ll);
		// The clear-search button starts disabled; the text watcher enables it once text exists.
		search_mem_ll.setEnabled(false);
		search_mem_ll.setOnClickListener(this);
		membermessage_back_rl.setOnClickListener(this);
		// Further down in initView, member_more_rl and member_add_rl get their own anonymous
		// listeners, which replace these, so their clicks are handled there rather than in
		// onClick.
		member_more_rl.setOnClickListener(this);
		member_add_rl.setOnClickListener(this);
		member_check_rl.setOnClickListener(this);
		search_membermessage_et.addTextChangedListener(new mTextWatcher());
		// The add/edit dialog is built once and reused: the add button sets operate type 1 and the
		// edit action sets 2.
		insertDialog = new MemberMessageInsterDialog(this);
		insertDialog.setOnDismissListener(new mOnDismissListener());
		mclist = new ArrayList<Member>();

		member_card_list = (SwipeListView) findViewById(R.id.member_message_list);
		adapter = new MemberMessageListAdapter(this, member_card_list,
				MemberMessageActicity.this);
		adapter.setList(mclist);

		member_card_list.setAdapter(adapter);

		// 会员列表监听时间
		member_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes mclist directly, because the adapter was built on this same
				// list.
				member = mclist.get(position);
				if (MemberMessageActicity.action == NEXT_CLASS_ACTION) {
					Intent intent = new Intent(MemberMessageActicity.this,
							MemberDetailsActicity.class);
					startActivity(intent);

				}
				adapter.setList(mclist);
				adapter.notifyDataSetChanged();
			}
		});

		// 弹出框监听事件
		member_more_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is created on each tap of the more button.
				popWindow = new MemberMessagePopWindow(MemberMessageActicity.this);
				popWindow.setFocusable(true);
				popWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, 0);
				popWindow
						.setDisMissListener(new MemberMessagePopWindow.MemberMessageDismissListener() {

							@Override
							public void dismiss(int select) {
								// Select 0 opens the import dialog with argument 5 and select 1
								// opens the export dialog with 6; any other value does nothing.
								if (select == 0) {
									// 导入
									baseDialog = new ExportOrImportDialog(
											MemberMessageActicity.this, 5);
									baseDialog.show();
									baseDialog
											.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													// After an import, the list reloads only when the
													// dialog reports operate code 32.
													if (baseDialog
															.getOperateCode() == 32) {
														loadMemberPersonData(null);
													}
												}
											});
								}
								if (select == 1) {
									// 导出
									baseDialog = new ExportOrImportDialog(
											MemberMessageActicity.this, 6);
									baseDialog.show();
								}
							}
						});
			}
		});

		// 添加按钮监听事件
		member_add_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// memberTypeId is filled only by the "getLevels" reply, so it is null if that
				// reply has not arrived yet; adding is blocked until at least one level exists.
				if (memberTypeId == null || memberTypeId.length == 0) {
					ToastUtils.showTextToast("请先添加会员卡");
					return;
				}
				insertDialog.setOperateType(1);
				insertDialog.show();
				insertDialog.setAttribute();
			}
		});

		// 获取会员卡数据
		loadMemberCardData();
	}

	/**
	 * 恢复时刷新会员列表并清空兑换商品列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A full reload with no keyword runs on each resume, so changes made on other screens
		// appear. The shared exchange goods list is emptied at the same time.
		loadMemberPersonData(null);
		EZ_MPOS_Application.exchangeGoodsList.clear();
	}

	/*************************************** 网络请求 ************************************/
	private void loadMemberCardData() {
		try {
			// Exceptions are printed and swallowed, so the static level arrays keep whatever
			// values they held before.
			Uoi uoi = new Uoi("getLevels");
			uoi.set("action", "select");
			ServicesBase.connectService(this, uoi, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMemberPersonData(String keywords) {
		try {
			// A null keyword asks for all members; otherwise KEYWORD narrows the query.
			Uoi uoi = new Uoi("getMembers");
			uoi.set("action", "1");
			if (keywords != null) {
				uoi.set("KEYWORD", keywords);
			}
			ServicesBase.connectService(this, uoi, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮监听事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_right_delete_text:
			// The row position is read from the view's tag as an Integer and used as an index into
			// mclist.
			int position = (Integer) v.getTag();
			member = mclist.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Uoi uoi = new Uoi("editMember");
						uoi.set("action", "delete");
						uoi.set("MEM_NO", member.getMember_no());
						// The delete request and a full reload are both sent here; the reload's
						// reply rebuilds mclist in callbackByExchange.
						ServicesBase.connectService(MemberMessageActicity.this, uoi, false);
						loadMemberPersonData(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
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
			int index = (Integer) v.getTag();
			member = mclist.get(index);
			// Edit reuses the shared dialog with the selected member and type 2; when it closes,
			// mOnDismissListener reloads the list if the dialog's code is 1.
			insertDialog.setResultObj(member);
			insertDialog.setOperateType(2);
			insertDialog.show();
			insertDialog.setAttribute();
			break;
		// 会员列表的返回按钮
		case R.id.membermessage_back_rl:
			action = NEXT_CLASS_ACTION;
			finish();
			break;
		case R.id.member_check_rl:
			// Returns the screen to normal mode: shows the more and add buttons, hides this one
			// and redraws the rows.
			action = NEXT_CLASS_ACTION;
			member_more_rl.setVisibility(View.VISIBLE);
			member_add_rl.setVisibility(View.VISIBLE);
			member_check_rl.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.search_mem_ll:
			String str = search_membermessage_et.getText().toString().trim();
			// Acts only when there is text. setText("") also fires the watcher's empty-text
			// branch.
			if (!TextUtils.isEmpty(str)) {
				search_membermessage_et.setText("");
				search_img.setImageResource(R.drawable.ico_search2);
				isSearch = false;
				loadMemberPersonData(null);
			}
		default:
			break;
		}
	}

	/************************************* 监听 *************************************/
	private MemberMessageInsterDialog insertDialog;// 会员添加/编辑dialog

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// A null reply or a negative iCode leaves the screen unchanged.
		if (uoo != null) {
			int iCode = uoo.iCode;
			try {
				if (iCode >= 0) {
					if (uoi.sService.equals("getLevels")) {
						if (uoi.getString("action").equals("select")) {
							DataSet memberCardDataSet = uoo.getDataSet("level");
							// The arrays are sized to the row count. For example, 3 level rows
							// give arrays of length 3, with memberTypeId[0] taken from the first
							// row's LEVEL_ID.
							memberTypeName = new String[memberCardDataSet
									.size()];
							memberTypeId = new String[memberCardDataSet.size()];
							memberDiscount = new String[memberCardDataSet
									.size()];
							for (int i = 0; i < memberCardDataSet.size(); i++) {
								Row row = (Row) memberCardDataSet.get(i);
								memberTypeId[i] = row.getString("LEVEL_ID");
								memberTypeName[i] = row.getString("LEVEL_NAME");
								memberDiscount[i] = row
										.getString("DISCOUNT_RATE");
							}
						}

					} else if (uoi.sService.equals("getMembers")) {
						memberPersonDataSet = uoo.getDataSet("members");
						// mclist is cleared before the result is checked, so an empty search
						// result leaves an empty list on screen.
						mclist.clear();
						// Example: typing "13" sets key_word to "13". If no rows come back, a
						// toast appears, the empty list is shown, and key_word has already been
						// reset, so the next full reload is not treated as a search.
						if (key_word != null) {// 关键字为不为空则为查询
							key_word = null;
							if (memberPersonDataSet == null
									|| memberPersonDataSet.size() == 0) {
								ToastUtils.showTextToast("没有符合条件的会员，请重新输入");
								adapter.setList(mclist);
								adapter.notifyDataSetChanged();
								return;
							}
						}
						for (int i = 0; memberPersonDataSet != null && i < memberPersonDataSet.size(); i++) {
							Row row = (Row) memberPersonDataSet.get(i);
							Member member = new Member();
							member.setMember_no(row.getString("MEM_NO"));
							member.setMember_name(row.getString("NAME"));
							member.setMem_icard(row.getString("CARD_NO"));// 卡号
							member.setMember_residual_integral(row
									.getString("NOTEXCHANGE_SCORE"));
							member.setMember_type(row.getString("LEVEL_NAME"));
							// Double.parseDouble is applied directly, so DISCOUNT_RATE must be a
							// numeric string; unlike money_account, it has no empty check.
							member.setDiscount_rate(Double.parseDouble(row
									.getString("DISCOUNT_RATE")));
							member.setCell_phone_num(row.getString("MOBILE"));
							// 余额为空时置为0
							if (!TextUtils.isEmpty(row
									.getString("money_account"))) {
								member.setMember_remainder(Double
										.parseDouble(row
												.getString("money_account")));// 卡内余额
							} else {
								member.setMember_remainder(0.00);// 卡内余额
							}
							mclist.add(member);
						}
						// Rebinds the refilled list and redraws every row.
						adapter.setList(mclist);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 按下返回键时 action 置 1 并关闭界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 隐藏输入法键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Only the first back event (repeat count 0) resets action and finishes, so holding the
		// key does not fire twice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			action = NEXT_CLASS_ACTION;
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Dialog关闭事件
	 * 
	 */
	private class mOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only code 1 triggers a full reload; any other code leaves the list as it is.
			int state = insertDialog.getOperateCode();
			switch (state) {// 是否刷新界面
			case 1:// 刷新界面
				loadMemberPersonData(null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 文字改变
	 */
	private class mTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// With text present, the clear button is enabled and shows the delete icon. A keyword
			// query runs only if isSearch was set by this edit.
			if (!TextUtils.isEmpty(s)) {
				search_mem_ll.setEnabled(true);
				search_img.setImageResource(R.drawable.ico_delete3);
				if (isSearch) {
					key_word = search_membermessage_et.getText().toString()
							.trim();
					loadMemberPersonData(key_word);
				}
			} else {
				// Empty text disables the clear button, ends search mode, reloads the full list
				// and restores the search icon.
				search_mem_ll.setEnabled(false);
				isSearch = false;
				loadMemberPersonData(null);
				search_img.setImageResource(R.drawable.ico_search2);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// after > 0 means characters are being inserted.
			if (after > 0) {
				isSearch = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// before > 0 means characters were removed.
			if (before > 0) {
				isSearch = true;
			}
		}
	}
}
