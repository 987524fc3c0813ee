/*
 * Dialog that imports or exports goods, member-card and member data as Excel files at a chosen
 * path, with one mode per operateType: 1, 3 and 5 import and 2, 4 and 6 export. onCreate sets the
 * labels, visibility and file-list flag for the mode. onClick does the work: the choose button
 * opens a file list activity, and the confirm button starts a ThreadTask whose anonymous callbacks
 * pass a result field from the background step to the step that shows a toast or a warning dialog.
 * Progress is polled through mHandler, which shares planSize and reads either the import
 * percentage service or the ExcelUtils instance. On success, imports store an operate code on the
 * base dialog before dismissing.
 */
package com.elvomex.ezmpos.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmedor.framework.engine.ServicePersent;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.MemberApi;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.utils.ExcelUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description: 本地文件导入导出Excel
 */
public class ExportOrImportDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Kept for resource lookups, activity starts, the clipboard service and building AlertDialogs.
	 */
	private Context context;
	private Button exit;// 关闭按钮
	private Button exit1;// 关闭按钮
	private LinearLayout planLayout;
	private LinearLayout prompt_lin;
	/**
	 * Static, so every instance of this dialog shares one field, and it holds the path view of the
	 * most recently created dialog.
	 */
	public static EditText daopath;// 路径
	private Button suredao;// 确定导入按钮
	private Button xuanze;// 选择文件按钮
	private TextView textbgein;
	private TextView introduceText;
	private TextView lookText;
	private TextView downLoadText;
	private TextView prompt_text;
	private TextView copy_text;
	private ProgressBar goodsProgress;
	private TextView goodsText;
	/**
	 * Selects the mode, as the prompts set in onCreate show: 1 goods import, 2 goods export, 3
	 * member card import, 4 member card export, 5 member info import, 6 member info export.
	 */
	private int operateType;
	/**
	 * Stays empty when operateType is outside 1 to 6.
	 */
	private String flag = "";// 跳转到文件列表标记导出文件（export）还是导入文件（import）
	/**
	 * @Description: 注释：EXCEL操作类
	 */
	private ExcelUtils excel = new ExcelUtils();
	/**
	 * 进度条的当前进度
	 */
	private int planSize = 0;
	/**
	 * 控制进度条的刷新
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that built the dialog. Message
		// 1 serves goods and message 3 serves member data, and planSize reaching 100 marks
		// completion.
		public void handleMessage(Message msg) {
			// A message handled after this thread is interrupted is dropped without touching the
			// views.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Completion is seen one tick after a reading reaches 100. For example, readings
				// of 40 and then 100 set the bar to 40 and then 100 and re-post each time; only
				// the next message enters this branch, shows the toast and stops re-posting.
				if (planSize == 100) {
					// 进度条
					goodsProgress.setProgress(planSize);
					// -1 marks the run as finished, so a later message 1 falls to the else branch
					// and reads a fresh value instead of toasting again.
					planSize = -1;
					if (operateType == 1) {
						ToastUtils.showTextToast("商品导入完成");
					} else {
						ToastUtils.showTextToast("商品导出完成");
					}
				} else {
					// Goods import reads the percentage kept under the "import" key; goods export
					// reads the progress of the shared ExcelUtils instance.
					if (operateType == 1) {
						planSize = ServicePersent.getServicePersent("import");
					} else {
						planSize = excel.getProgress();
					}
					goodsProgress.setProgress(planSize);
					// Re-posts itself every 500 ms, so polling continues until a reading of 100
					// has been seen.
					mHandler.sendEmptyMessageDelayed(1, 500);
				}

				break;
			// Member data uses the same completion rule as message 1, with type 5 counted as the
			// import. Each message sets the bar once from the current reading.
			case 3:
				if (planSize == 100) {
					// 进度条
					goodsProgress.setProgress(planSize);
					planSize = -1;
					if (operateType == 5) {
						ToastUtils.showTextToast("会员信息导入完成");
					} else {
						ToastUtils.showTextToast("会员信息导出完成");
					}
				} else {
					if (operateType == 5) {
						planSize = ServicePersent.getServicePersent("import");
					} else {
						planSize = excel.getProgress();
					}
					goodsProgress.setProgress(planSize);
				}

				break;
			}
		}
	};

	/**
	 * Stores the mode for onCreate and the click handlers, then passes the daoruchu_dialog layout
	 * and the sizes 310 and 420 to the base dialog.
	 */
	public ExportOrImportDialog(Context context, int operateType) {
		super(context);
		this.context = context;
		this.operateType = operateType;
		setSizeParam(R.layout.daoruchu_dialog, 310, 420);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		planLayout = (LinearLayout) findViewById(R.id.plan_layout);
		prompt_lin = (LinearLayout) findViewById(R.id.prompt_lin);
		introduceText = (TextView) findViewById(R.id.introduce_text);
		goodsProgress = (ProgressBar) findViewById(R.id.goods_progress);
		goodsText = (TextView) findViewById(R.id.goods_text);
		daopath = (EditText) findViewById(R.id.daopath);
		textbgein = (TextView) findViewById(R.id.textbgein);
		lookText = (TextView) findViewById(R.id.look_text);
		downLoadText = (TextView) findViewById(R.id.download_text);
		prompt_text = (TextView) findViewById(R.id.prompt_text);
		copy_text = (TextView) findViewById(R.id.copy_text);
		suredao = (Button) findViewById(R.id.suredao);
		xuanze = (Button) findViewById(R.id.xuanze);
		exit = (Button) findViewById(R.id.exit);
		exit1 = (Button) findViewById(R.id.exit1);
		// All four buttons and both link texts route to this dialog's onClick, which switches on
		// view id.
		suredao.setOnClickListener(this);
		exit.setOnClickListener(this);
		exit1.setOnClickListener(this);
		xuanze.setOnClickListener(this);
		lookText.setOnClickListener(this);
		downLoadText.setOnClickListener(this);

		String lookStr = "";
		String downLoadStr = "";
		// Import modes fill lookStr and downLoadStr and show the prompt block. Export modes hide
		// the sample, download and prompt views, leaving only the path and confirm controls, and
		// keep both strings empty.
		if (operateType == 1) {
			flag = "import";
			introduceText.setText(context.getResources().getString(
					R.string.goods_import_prompt));
			textbgein.setText(context.getResources().getString(
					R.string.import_path));
			suredao.setText(context.getResources().getString(
					R.string.import_confirm));
			lookStr = context.getResources().getString(
					R.string.goods_import_look_demo_prompt);
			downLoadStr = context.getResources().getString(
					R.string.goods_import_download_file_prompt);
			context.getResources().getString(
					R.string.goods_import_download_files_prompt);

			prompt_lin.setVisibility(View.VISIBLE);

		} else if (operateType == 2) {
			flag = "export";
			introduceText.setText("商品信息导出：");
			textbgein.setText(context.getResources().getString(
					R.string.export_path));
			suredao.setText(context.getResources().getString(
					R.string.export_confirm));
			lookText.setVisibility(View.GONE);
			downLoadText.setVisibility(View.GONE);
			prompt_text.setVisibility(View.GONE);
			prompt_lin.setVisibility(View.GONE);

		} else if (operateType == 3) {
			flag = "import";
			introduceText.setText(context.getResources().getString(
					R.string.member_card_import_prompt));
			textbgein.setText(context.getResources().getString(
					R.string.import_path));
			suredao.setText(context.getResources().getString(
					R.string.import_confirm));
			lookStr = context.getResources().getString(
					R.string.member_card_import_look_demo_prompt);
			downLoadStr = context.getResources().getString(
					R.string.member_card_import_download_file_prompt);
			context.getResources().getString(
					R.string.member_card_import_download_files_prompt);
			prompt_lin.setVisibility(View.VISIBLE);
		} else if (operateType == 4) {
			flag = "export";
			introduceText.setText("会员卡导出");
			textbgein.setText(context.getResources().getString(
					R.string.export_path));
			suredao.setText(context.getResources().getString(
					R.string.export_confirm));
			lookText.setVisibility(View.GONE);
			downLoadText.setVisibility(View.GONE);
			prompt_text.setVisibility(View.GONE);
			prompt_lin.setVisibility(View.GONE);
		} else if (operateType == 5) {
			flag = "import";
			introduceText.setText(context.getResources().getString(
					R.string.member_person_import_prompt));
			textbgein.setText(context.getResources().getString(
					R.string.import_path));
			suredao.setText(context.getResources().getString(
					R.string.import_confirm));
			lookStr = context.getResources().getString(
					R.string.member_person_import_look_demo_prompt);
			downLoadStr = context.getResources().getString(
					R.string.member_person_import_download_file_prompt);
			context.getResources().getString(
					R.string.member_person_import_download_files_prompt);
			prompt_lin.setVisibility(View.VISIBLE);
		} else if (operateType == 6) {
			flag = "export";
			introduceText.setText("会员信息导出");
			textbgein.setText(context.getResources().getString(
					R.string.export_path));
			suredao.setText(context.getResources().getString(
					R.string.export_confirm));
			lookText.setVisibility(View.GONE);
			downLoadText.setVisibility(View.GONE);
			prompt_text.setVisibility(View.GONE);
			prompt_lin.setVisibility(View.GONE);
		}

		// Both link texts are underlined through HTML u tags; in export modes the strings are
		// empty and the views are hidden.
		lookText.setText(Html.fromHtml("<u>" + lookStr + "</u>"));
		downLoadText.setText(Html.fromHtml("<u>" + downLoadStr + "</u>"));
		copy_text.setText(Html
				.fromHtml("<u>3.长按复制模板链接地址.</u>"));

		// A long press copies the template address for the current import mode to the clipboard
		// and shows the copied toast.
		copy_text.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (operateType == 1) {
					cmb.setText("http://www.templates.example/ExportExcel?path=upload\\Goods.xls");
				} else if (operateType == 3) {
					cmb.setText("http://www.templates.example/ExportExcel?path=upload\\MemberType.xls");
				} else if (operateType == 5) {
					cmb.setText("http://www.templates.example/ExportExcel?path=upload\\Member.xls");
				}
				ToastUtils.showTextToast("复制成功");
				return true;
			}

		});

	}

	/**
	 * Hides the progress area and drops any pending messages with what 2.
	 */
	@Override
	public void clearData() {
		mHandler.removeMessages(2);
		planLayout.setVisibility(View.GONE);

	}

	/**
	 * 注释：设置控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each case is chosen by the id of the clicked view; ids outside these cases do nothing.
		switch (v.getId()) {
		case R.id.look_text:
			openPopupWindow(v);
			break;
		case R.id.download_text:
			// Hands the template address for the current import mode to an ACTION_VIEW intent.
			// Export modes hide this view, so it cannot be clicked there.
			if (operateType == 1) {
				Uri uri = Uri.parse("http://www.templates.example/ExportExcel?path=upload\\Goods.xls");
				Intent intents = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intents);
			} else if (operateType == 3) {
				Uri uri = Uri.parse("http://www.templates.example/ExportExcel?path=upload\\MemberType.xls");
				Intent intents = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intents);
			} else if (operateType == 5) {
				Uri uri = Uri.parse("http://www.templates.example/ExportExcel?path=upload\\Member.xls");
				Intent intents = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intents);
			}
			break;
		case R.id.xuanze:
			// 启动目录管理界面
			Intent intent = new Intent(context, ListFileDemoActivity.class);
			// The flag extra tells the file list activity whether it serves an import or an
			// export.
			intent.putExtra("flag", flag);
			context.startActivity(intent);
			break;
		case R.id.exit:
			dismiss();
			break;
		case R.id.suredao:
			// 当文本文为""时
			if (daopath.getText().toString().equals("")) {
				ToastUtils
						.showTextToast(context.getResources().getString(
								R.string.please_path_to_operate));
			} else {
				try {
					//设置进度条
					goodsProgress.setProgress(0);
					planLayout.setVisibility(View.VISIBLE);
					if (operateType == 1) {
						ThreadTask.start(new OnThreadTask() {
							// Starts empty, so an IOException in the import leaves a value other
							// than "success" and the warning dialog is shown.
							String result="";
							@Override
							public void onThreadRun() {
								try {
									//商品导入
									result=excel.importGoods(daopath.getText().toString());
								} catch (IOException e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onAfterUIRun() {
								// Only the exact string "success" counts. Any other string is
								// shown as the warning message, and the dialog stays open so the
								// user can try again.
								if(result.equals("success")){
									ToastUtils.showTextToast("导入商品成功");
									// Code 28 and the result object "success" are stored on the
									// base dialog before it is dismissed.
									setOperateCode(28);
									setResultObj("success");
									dismiss();
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(context);

									builder.setTitle("警告");
									
									builder.setMessage(result);
									
									// The positive button has an empty listener, so it only closes
									// the alert.
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
									builder.show();
								}
								
							}

							@Override
							public void beforeThreadRun() {
								//设置 商品信息导入
								goodsText.setText("商品导入中，请稍等···");
								// Message 1 starts the 500 ms progress polling for this run.
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}

						});

					} else if (operateType == 2) {
						ThreadTask.start(new OnThreadTask() {
							boolean result;

							@Override
							public void beforeThreadRun() {
								goodsText.setText("商品导出中，请稍等...");
								//设置 商品信息导出
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onThreadRun() {
								// Fetches inventory in pages of 1000, starting at page 1, for at
								// most 1000 pages; a page shorter than 1000 ends the loop. For
								// example, 2500 items come back as pages of 1000, 1000 and 500,
								// and the third page stops the loop with 2500 collected.
								InventoryItemsApi mInventoryItemsApi = new InventoryItemsApi();
								ArrayList<InventoryItems> inventoryList = new ArrayList<InventoryItems>();
								for (int i = 0; i < 1000; i++) {
									ArrayList<InventoryItems> inventoryItems = mInventoryItemsApi
											.queryInventoryItemsList(i + 1, 1000, 0);
									// A null page ends the worker early with result still false.
									if (inventoryItems == null) {
										ToastUtils
												.showTextToast(context
														.getResources()
														.getString(
																R.string.service_unusual));
										return;
									}
									if (inventoryItems.size() != 0) {
										for (int j = 0; j < inventoryItems
												.size(); j++) {
											inventoryList.add(inventoryItems
													.get(j));
										}
									}
									if (inventoryItems.size() < 1000)
										break;
								}

								// Top-level goods types are read with parent "-1", then each
								// parent's children are read using its type_id.
								ArrayList<GoodsType> goodsTypeList = new GoodsApi()
										.getGoodsTypes("-1");
								ArrayList<HashMap<String, String>> typeList = new ArrayList<HashMap<String, String>>();

								// typeList becomes a flattened two-level tree in which each parent
								// map is followed by its children, and every map carries
								// parent_id, id and name. For example, parent A with children B
								// and C yields A(-1), B(A), C(A).
								for (int i = 0; i < goodsTypeList.size(); i++) {
									HashMap<String, String> parentMap = new HashMap<String, String>();
									parentMap.put("parent_id", "-1");
									parentMap.put("id", goodsTypeList.get(i)
											.getType_id());
									parentMap.put("name", goodsTypeList.get(i)
											.getType_name());
									typeList.add(parentMap);
									ArrayList<GoodsType> list = new GoodsApi()
											.getGoodsTypes(goodsTypeList.get(i)
													.getType_id());
									// A null child list adds nothing for that parent.
									if (list != null) {
										for (int j = 0; j < list.size(); j++) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("parent_id", goodsTypeList
													.get(i).getType_id());
											map.put("id", list.get(j)
													.getType_id());
											map.put("name", list.get(j)
													.getType_name());
											typeList.add(map);
										}
									}

								}
								// result is handed to onAfterUIRun: false gives the failure toast,
								// and the dialog closes either way.
								result = excel.exportGoods(daopath.getText()
										.toString(), "易生活商品", inventoryList,
										typeList);
							}

							@Override
							public void onAfterUIRun() {
								if (!result) {
									ToastUtils.showTextToast("导出失败");
								}
								dismiss();
							}

						});

					} else if (operateType == 3) {

						ThreadTask.start(new OnThreadTask() {
							String result="";
							@Override
							public void beforeThreadRun() {
								goodsText.setText("会员等级导入中，请稍等···");
								//设置 会员等级信息导入
								Message msg = mHandler.obtainMessage();
								// Message 3 sets the bar from the import percentage for this
								// member card run.
								msg.what = 3;
								mHandler.sendMessage(msg);
								
							}
							@Override
							public void onThreadRun() {
								result=excel.importMemberCardInfo(daopath.getText().toString()); 
							}

							@Override
							public void onAfterUIRun() {
								if(result.equals("success")){
									ToastUtils.showTextToast("会员等级导入成功");
									// Code 31 marks member card import success; unlike the goods
									// import, no result object is set.
									setOperateCode(31);
									dismiss();
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(context);

									builder.setTitle("警告");
									
									builder.setMessage(result);
									
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
									builder.show();
								}
								
							}

						});

					} else if (operateType == 4) {
						ThreadTask.start(new OnThreadTask() {
							@Override
							public void beforeThreadRun() {
								goodsText.setText("会员信息导出中，请稍等···");
							}

							@Override
							public void onThreadRun() {

							}

							@Override
							public void onAfterUIRun() {

							}

						});

					} else if (operateType == 5) {

						ThreadTask.start(new OnThreadTask() {
							String result="";
							@Override
							public void beforeThreadRun() {
								goodsText.setText("会员信息导入中，请稍等···");
							}
							@Override
							public void onThreadRun() {
								result=excel.importMemberPersonInfo(daopath.getText().toString()); 
							}

							@Override
							public void onAfterUIRun() {
								if(result.equals("success")){
									ToastUtils.showTextToast("会员信息导入成功");
									// Code 32 marks member info import success before the dialog
									// closes.
									setOperateCode(32);
									dismiss();
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(context);

									builder.setTitle("警告");
									
									builder.setMessage(result);
									
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
									builder.show();
								}
								
							}

						});

					} else if (operateType == 6) {
						ThreadTask.start(new OnThreadTask() {
							boolean result;

							@Override
							public void beforeThreadRun() {
								goodsText.setText("正在导出，请稍等...");
								//设置 会员信息导出
								Message msg = new Message();
								msg.what = 3;
								mHandler.sendMessage(msg);

							}

							@Override
							public void onThreadRun() {
								MemberApi memberApi = new MemberApi();
								ArrayList<Member> memberList = new ArrayList<Member>();
								// The loop body runs once. One select for the logged-in store's
								// id, with an empty second argument, is copied into memberList,
								// and then break ends the loop.
								for (int i = 0; i < 1000; i++) {
									ArrayList<Member> member = (ArrayList<Member>) memberApi
											.select(
													LoginActivity.storeInfo
															.getId(), "");
									// On null the worker returns early and result stays false.
									if (member == null) {
										ToastUtils.showTextToast(context
												.getResources().getString(
														R.string.service_unusual));
										return;
									}
									if (member.size() != 0) {
										for (int j = 0; j < member.size(); j++) {
											memberList.add(member.get(j));
										}
									}

									break;
								}
								// The boolean returned here decides between the success and
								// failure toasts in onAfterUIRun.
								result = excel.exportMenberMessage(daopath
										.getText().toString(), "易生活会员", memberList);
							}

							@Override
							public void onAfterUIRun() {
								if (result) {
									ToastUtils.showTextToast("导出成功");
								} else {
									ToastUtils.showTextToast("导出失败");
								}
								dismiss();
							}

						});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		case R.id.exit1:
			dismiss();
			break;
		}

	}

	/**
	 * Shows the sample image for the current import mode centered over the window that holds v;
	 * other modes get an empty image view.
	 */
	public void openPopupWindow(View v) {
		LinearLayout mLinearLayout = new LinearLayout(context);
		ImageView mPopImageView = new ImageView(context);
		if (operateType == 1) {
			mPopImageView.setImageResource(R.drawable.goods_mode);
		} else if (operateType == 3) {
			mPopImageView.setImageResource(R.drawable.member_card_mode);
		} else if (operateType == 5) {
			mPopImageView.setImageResource(R.drawable.member_person_mode);
		}

		mLinearLayout.addView(mPopImageView);
		// Passing true makes the popup focusable, so it takes key and touch input while shown.
		// With a background drawable set, touches outside it and the back key also close it.
		final PopupWindow mWindow = new PopupWindow(mLinearLayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);// 创建popwindow对象
		mWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_concer));
		// Tapping the image closes the popup; mWindow is final so the listener can reach it.
		mPopImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});

		// Applies the popwindow_anim_style animation when the popup appears and disappears.
		mWindow.setAnimationStyle(R.style.popwindow_anim_style);
		mWindow.showAtLocation(v, Gravity.CENTER, 0, 0);// 显示popwindow
	}


}
