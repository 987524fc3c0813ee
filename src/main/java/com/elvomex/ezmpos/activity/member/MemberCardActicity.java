/*
 * Shows the member card levels in a swipe list and lets the user add, edit, delete, import and
 * export them. Each load sends a "getLevels" request with action "select", and callbackByExchange
 * turns the returned "level" rows into MemberCard objects in memberCardsList. That list is the
 * same instance the adapter holds. Deletes go out as "editMemberLevel" requests and trigger a
 * reload on success. Adds, edits and the export/import dialog also reload when their dialogs close
 * with the expected operate code.
 */
package com.elvomex.ezmpos.activity.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.member.MemberCardListAdapter;
import com.elvomex.ezmpos.bean.MemberCard;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.ExportOrImportDialog;
import com.elvomex.ezmpos.view.dialog.MemberInsertDialog;
import com.elvomex.ezmpos.view.utils.MemberCardPopWindow;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.ArrayList;

/**
 * 会员卡管理界面
 */
public class MemberCardActicity extends ActivityBase implements OnClickListener {
	public static final int NEXT_CLASS_ACTION = 1;
	public static final int EDIT_ACTION = 2;
	public static final int DELETE_ACTION = 3;
	/**
	 * Only ever assigned NEXT_CLASS_ACTION in this class. Being static, its value is shared across
	 * instances and outlives this activity.
	 */
	public static int action = NEXT_CLASS_ACTION;
	private RelativeLayout membercard_more_rl;
	private RelativeLayout membercard_add_rl; 
	private RelativeLayout membercard_check_rl;
	private RelativeLayout member_back_rl;
	private SwipeListView member_card_list;
	private MemberInsertDialog insertDialog; 
	private MemberCardListAdapter adapter;
	/**
	 * Refilled in place by clear and add, so the adapter's reference stays valid across reloads.
	 */
	public ArrayList<MemberCard> memberCardsList;
	private MemberCardPopWindow popWindow;
	private DataSet memberCardDataSet;
	private MemberCard mcard;
	private BaseDialog baseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card_layout);
		AppManager.getAppManager().addActivity(this);
		membercard_more_rl = (RelativeLayout) findViewById(R.id.membercard_more_rl);
		membercard_add_rl = (RelativeLayout) findViewById(R.id.membercard_add_rl);
		membercard_check_rl = (RelativeLayout) findViewById(R.id.membercard_check_rl);
		member_back_rl = (RelativeLayout) findViewById(R.id.member_back_rl);
		member_card_list = (SwipeListView) findViewById(R.id.member_card_list);
		// Only the check and back buttons use this activity's onClick directly. The item delete
		// and edit views reach it because the adapter receives this activity as its third
		// argument.
		membercard_check_rl.setOnClickListener(this);
		member_back_rl.setOnClickListener(this);

		insertDialog = new MemberInsertDialog(this);
		// Reloads the list when the add or edit dialog closes with operate code 0.
		insertDialog.setOnDismissListener(new mDissmisListener());
		adapter = new MemberCardListAdapter(this, member_card_list, this);
		memberCardsList = new ArrayList<MemberCard>();
		adapter.setList(memberCardsList);
		member_card_list.setAdapter(adapter);
		membercard_more_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow = new MemberCardPopWindow(MemberCardActicity.this);
				popWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, 0);
				popWindow.setDisMissListener(new MemberCardPopWindow.MemberDismissListener() {
					@Override
					public void dismiss(int select) {
						// Only selection 0 opens the export/import dialog; any other selection
						// does nothing.
						if (select == 0) {
							baseDialog = new ExportOrImportDialog(MemberCardActicity.this,
									3);
							baseDialog.show();
							baseDialog.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									// The list is reloaded only when the dialog reports operate
									// code 31.
									if (baseDialog.getOperateCode() == 31) {
										loadMemberCardData();
										// This refresh runs before the reload's results are
										// handled; callbackByExchange notifies the adapter again
										// after refilling the list.
										adapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				});
			}
		});
		membercard_add_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add path uses state 1. The state is set before show and setData so the
				// dialog fills itself for the right mode.
				insertDialog.setState(1);
				insertDialog.show();
				insertDialog.setData();
			}
		});
		loadMemberCardData();
	}

	/**
	 * Builds the "select" request for all levels; results are handled in callbackByExchange. Any
	 * exception is printed and swallowed, leaving the current list unchanged.
	 */
	private void loadMemberCardData()  {
		try {
			Uoi input = new Uoi("getLevels");
			input.set("action", "select");
			ServicesBase.connectService(MemberCardActicity.this, input, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.membercard_check_rl:
			action = NEXT_CLASS_ACTION;
			membercard_more_rl.setVisibility(View.VISIBLE);
			membercard_add_rl.setVisibility(View.VISIBLE);
			// Restores the normal toolbar: more and add are shown, the check button is hidden, the
			// same state set after each load.
			membercard_check_rl.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.member_back_rl:
			action = NEXT_CLASS_ACTION;
			finish();
			break;
		case R.id.item_right_delete_text:
			// 获取索引
			int index = (Integer) v.getTag();
			// Kept in a field so the confirm listener can read the chosen card after the dialog
			// returns.
			mcard = memberCardsList.get(index);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Uoi input = new Uoi(
								"editMemberLevel");
						input.set("action", "delete");
						// The level ID here was filled from the LEVEL_ID column when the list was
						// loaded.
						input.set("LEVEL_ID", mcard.getMembercard_levle());

						ServicesBase.connectService(
								MemberCardActicity.this, input, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Cancel only closes the dialog; nothing is sent.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case R.id.item_right_edit_text:
			int position = (Integer) v.getTag();
			mcard = memberCardsList.get(position);
			// The edit path uses state 2 and hands the selected card to the dialog before it fills
			// itself.
			insertDialog.setState(2);
			insertDialog.setResultObj(mcard);
			insertDialog.show();
			insertDialog.setData();
			break;
		}
	}

	/** 请求返回之后的回调 */
	@Override
	public void callbackByExchange(Uoi exchangeInput,
			Uoo serviceOutput) {
		// A null response is ignored, so the list keeps its previous contents.
		if (serviceOutput != null) {
			try {
				if (exchangeInput.sService.equals("getLevels")) {
					if (exchangeInput.getString("action").equals("select")) {
						// Clearing first means repeated loads replace the list instead of
						// appending duplicates.
						memberCardsList.clear();
						memberCardDataSet = serviceOutput.getDataSet("level");
						for (int i = 0; i < memberCardDataSet.size(); i++) {
							Row row = (Row) memberCardDataSet.get(i);
							MemberCard memberCard = new MemberCard();
							memberCard.setMembercard_levle(row.getString("LEVEL_ID"));
							memberCard.setMembercard_name(row.getString("LEVEL_NAME"));
							// parseInt needs these columns to be plain integer strings; for
							// example "95" becomes 95.
							memberCard.setMembercard_rebate(Integer.parseInt(row.getString("DISCOUNT_RATE")));
							memberCard.setMembercard_start_integral(Integer.parseInt(row.getString("MIN_SCORE")));
							memberCard.setMembercard_stop_integral(Integer.parseInt(row.getString("MAX_SCORE")));
							// The member count stays a string, unlike the numeric columns.
							memberCard.setMember_num(row.getString("member_sum"));
							memberCardsList.add(memberCard);
						}
						adapter.setList(memberCardsList);
						action = NEXT_CLASS_ACTION;
						membercard_more_rl.setVisibility(View.VISIBLE);
						membercard_add_rl.setVisibility(View.VISIBLE);
						membercard_check_rl.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				} else if (exchangeInput.sService
								.equals("editMemberLevel")) {
					if (exchangeInput.getString("action").equals("delete")) {
						// A code of 0 or higher counts as success and reloads the list. A negative
						// code shows the server's message and leaves the list as it is.
						if (serviceOutput.iCode >= 0) {
							ToastUtils.showTextToast("删除成功");
							loadMemberCardData();
						} else {
							ToastUtils.showTextToast(serviceOutput.sMsg);
						}
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	// 事件的返回部分
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 软键盘不是显示状态时设为隐藏
		if (getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			// Forces the soft keyboard hidden unless the window's mode explicitly asks for it to
			// be visible.
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// Only the first back event, with repeat count 0, finishes the activity; super.onKeyUp is
		// still called either way.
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
		// Removes this activity from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Operate codes other than 0 are ignored, so the list is not reloaded for them.
	 */
	private class mDissmisListener implements OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			int state = insertDialog.getOperateCode();
			switch (state) {
				case 0 :
					loadMemberCardData();
					break;
			}
		}
	}
}
