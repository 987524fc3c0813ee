/*
 * Drives the shift handover confirmation: the dialog shows a prompt chosen by operateType, and OK
 * runs suredb, which either sends a cash-box confirmation through LoginApi or submits the
 * HanddutyDetails. After a successful submit, a worker thread may print a card, and the UI
 * callback then reports the outcome, backs up the database and closes the dialog. The
 * SharedPreferences flag "isFirstIntoCash" picks the path in suredb, and onClick writes it only
 * after suredb returns, so each click reads the value left by the previous one. setDetails must be
 * called before OK is pressed.
 */
package com.elvomex.ezmpos.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.MD5;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.bean.HanddutyDetails;
import com.elvomex.ezmpos.common.Common;
import com.elvomex.ezmpos.print.CardsPrint;
import com.teltetra.common.utils.CommonUtils;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.io.File;
import java.io.IOException;

public class HanddutyDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	/**
	 * Base size in density-independent units; setSizeParam multiplies it by the display density,
	 * so at density 2.0 the window is 620 by 860 pixels.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private Button handduty_cancel_btn;
	private Button handduty_ok_btn;
	private TextView handduty_text;
	private Context context;
	private HanddutyDetails details;
	private int operateType;
	private LoginApi api = new LoginApi();
	private boolean isPrint = false;
	private ProgressDialog progressDialog;
	public static String date = "00:00";

	public boolean isPrint() {
		return isPrint;
	}

	public void setPrint(boolean isPrint) {
		this.isPrint = isPrint;
	}

	public HanddutyDialog(Context context, int operateType) {
		super(context);
		this.context = context;
		this.operateType = operateType;
		// Runs in the constructor so the content view exists before onCreate looks up the views by
		// id.
		setSizeParam(R.layout.handdtuy_dialog, default_width, default_height);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handduty_text = (TextView) findViewById(R.id.handduty_text);
		handduty_cancel_btn = (Button) findViewById(R.id.handduty_cancel_btn);
		handduty_ok_btn = (Button) findViewById(R.id.handduty_ok_btn);

		handduty_ok_btn.setOnClickListener(this);
		handduty_cancel_btn.setOnClickListener(this);

		// Only types 1 and 2 replace the prompt; any other value keeps the text from the layout.
		if (operateType == 1) {
			handduty_text.setText(context.getResources().getString(
					R.string.handdutyprompt1));
		} else if (operateType == 2) {
			handduty_text.setText(context.getResources().getString(
					R.string.handdutyprompt2));
		}
	}

	@Override
	public void clearData() {

	}

	/**
	 * Casting truncates, so 310 at density 1.5 gives exactly 465, while 430 at density 1.33 gives
	 * 571 rather than 571.9.
	 */
	protected void setSizeParam(int layoutId, int width, int height) {
		Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(layoutId);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		float density = getDensity();
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

	public void suredb() {

		// 是不是第一次点击钱箱
		boolean isFirstIntoCash = EZ_MPOS_Application.sp.getBoolean(
				"isFirstIntoCash", true);
		// First path: sets operate code 22, sends the duty date id, user id, machine and online
		// money, then closes at once without waiting for a result or showing progress.
		if (isFirstIntoCash) {
			setOperateCode(22);
			api.suredb(details.getHandduty_dateId(),
					LoginApi.getLoginUser().getUser_id(), LoginActivity.machine,
					details.getOnline_money() + "");

			dismiss();

		} else {

			// Stays empty when details is null, which sends control to the else branch with an
			// empty toast.
			String result = "";
			if (details != null) {
				result = api.submit(details);
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在交班，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// Only the exact string "success" starts the print thread; any other value re-enables
			// OK, closes the progress dialog and shows that string.
			if (result.equals("success")) {
				ThreadTask.start(new OnThreadTask() {

					// Shadows the outer result and holds only the print outcome, which stays empty
					// when isPrint is false or printing throws.
					String result = "";

					@Override
					public void onThreadRun() {
						try {
							if (isPrint == true) {
								String printeGoodsInfo = "1";
								result = CardsPrint.printCashScheculeCard(
										LoginActivity.userid, "",
										details.getShno(), printeGoodsInfo);
							}
						} catch (JException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onAfterUIRun() {
						handduty_ok_btn.setEnabled(true);
						progressDialog.dismiss();
						ToastUtils.showTextToast(context.getResources()
								.getString(R.string.out_duty_success));
						// 备份数据库
						backupData();
						dismiss();

						// An empty or "success" print result shows no error toast; any other text
						// is shown, and "success" adds its own confirmation toast.
						if (result.equals("success")
								|| TextUtils.isEmpty(result)) {
						} else {
							ToastUtils.showTextToast(result);
						}
						if (result.equals("success")) {
							ToastUtils.showTextToast("打印成功");
						}

					}

					@Override
					public void beforeThreadRun() {
						// Runs before onThreadRun, so operate code 6 is set before printing
						// starts.
						setOperateCode(6);

					}
				});

			} else {
				handduty_ok_btn.setEnabled(true);
				progressDialog.dismiss();
				ToastUtils.showTextToast(result);

			}

		}

	}

	/**
	 * Starts up to two independent threads: a cloud upload when auto backup is "1", and a local
	 * copy every time.
	 */
	public void backupData() {
		// 开启自动云备份时上传数据库
		if (MainActivity.sysConMap.get("CLOUD_DATA_TURN_AUTO").equals("1")) {
			new Thread() {
				@Override
				public void run() {
					if (MainActivity.sysConMap.get("CLOUD_USER_NAME") != null
							&& !MainActivity.sysConMap.get("CLOUD_USER_NAME")
									.equals("")
							&& MainActivity.sysConMap
									.get("CLOUD_USER_PASSWORD") != null
							&& !MainActivity.sysConMap
									.get("CLOUD_USER_PASSWORD").equals("")) {
						NetWorkUtils netUtil = new NetWorkUtils();
						MD5 md5 = new MD5();
						String pwd = md5.getMD5ofStr(MainActivity.sysConMap
								.get("CLOUD_USER_PASSWORD"));
						String CLOUD_CHECK_URL = MainActivity.sysConMap
								.get("CLOUD_USER_VALID_URL");
						int slashIndex = CLOUD_CHECK_URL == null ? -1 : CLOUD_CHECK_URL.indexOf("/", 10);
						if (slashIndex >= 0) {
							CLOUD_CHECK_URL = MainActivity.sysConMap.get("SERVER_IP")
									+ CLOUD_CHECK_URL.substring(slashIndex);
						}
						String tokenStr = netUtil.visitService(CLOUD_CHECK_URL
								+ "?user="
								+ Uri.encode(MainActivity.sysConMap.get("CLOUD_USER_NAME"))
								+ "&password=" + pwd);
						// Uploads only when the returned token is neither empty nor "faild".
						if (!"".equals(tokenStr) && !tokenStr.equals("faild")) {
							String fileBase = "/data/data/com.elvomex.ezmpos/db/EZPOSV1.db";
							try {
								netUtil.CloudClient(tokenStr, fileBase);
							} catch (JException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}.start();
		}

		// This copy does not depend on the cloud settings, and the file is named by the current
		// date, so two backups on the same day target the same file name.
		new Thread() {
			@Override
			public void run() {
				String fileBase = "/data/data/com.elvomex.ezmpos/db/EZPOSV1.db";
				FileUtils fileUtil = new FileUtils();
				File file = new File(FileUtils.getSDPATH() + Common.DB_PATH
						+ CommonUtils.getCurrentTimeString("yyyy-MM-dd")
						+ ".db");
				// Creates the dated backup folder on first use so the copy has a destination
				// directory.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				try {
					fileUtil.copyFile(fileBase, file.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	public HanddutyDetails getDetails() {
		return details;
	}

	public void setDetails(HanddutyDetails details) {
		this.details = details;
	}

	/**
	 * Type 1 disables OK before submitting; the failure path and the print callback re-enable it.
	 * Each type then stores the flag for the next click, true for type 1 and false for type 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handduty_cancel_btn:
			dismiss();
			break;
		case R.id.handduty_ok_btn:
			if (operateType == 1) {
				handduty_ok_btn.setEnabled(false);
				suredb();

				EZ_MPOS_Application.sp.edit()
						.putBoolean("isFirstIntoCash", true).commit();

			} else if (operateType == 2) {
				suredb();
				EZ_MPOS_Application.sp.edit()
						.putBoolean("isFirstIntoCash", false).commit();
			}

			break;
		default:
			break;
		}
	}

}
