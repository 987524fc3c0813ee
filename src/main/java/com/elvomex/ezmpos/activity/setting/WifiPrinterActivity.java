/*
 * Shows a receipt header (title, company name, address, phone, welcome text) and a list of printer
 * settings, and lets the user edit and save the header. onCreate binds the views and click
 * handlers, then fills the read-only text views through initPirnterInfo. onResume reloads the
 * printer list from PrintApi into the adapter. The edit button copies the shown text into edit
 * fields and swaps layouts, while save validates, writes into the shared printerBean, sends it
 * through PrintApi and swaps back.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.setting.PrinterAdapter;
import com.elvomex.ezmpos.api.PrintApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.PrinterBean;
import com.elvomex.ezmpos.bean.PrinterSettingBean;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.util.List;

public class WifiPrinterActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout printer_back_rl;
	private PrinterAdapter printerAdapter;
	private ListView printer_list;
	private Button printer_add_btn;
	private List<PrinterSettingBean> printerSetInfoList;
	private PrintApi printApi;
	private RelativeLayout news_text_rl;
	private RelativeLayout news_edit_rl;
	private Button message_edit_btn;
	private Button message_save_btn;
	private TextView title_text;
	private TextView company_name_text;
	private TextView company_address_text;
	private TextView company_phone_text;
	private TextView welcome_speech_text;

	private EditText title_edit;
	private EditText company_name_edit;
	private EditText company_address_edit;
	private EditText company_phone_edit;
	private EditText welcome_speech_edit;
	/**
	 * Record being shown and edited; taken from MainActivity.printBean once, then kept, so every
	 * later save reuses this same object.
	 */
	private PrinterBean printerBean;
	/**
	 * Printer number read from printerBean in initPirnterInfo and written back on save so the
	 * update names that printer; stays empty if no bean was ever found.
	 */
	private String printerId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_printer_layout);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		printApi = new PrintApi();
		printer_back_rl = (RelativeLayout) findViewById(R.id.printer_back_rl);
		news_text_rl = (RelativeLayout) findViewById(R.id.news_text_rl);
		news_edit_rl = (RelativeLayout) findViewById(R.id.news_edit_rl);
		message_edit_btn = (Button) findViewById(R.id.message_edit_btn);
		message_save_btn = (Button) findViewById(R.id.message_save_btn);
		printer_add_btn = (Button) findViewById(R.id.printer_add_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		company_name_text = (TextView) findViewById(R.id.company_name_text);
		company_address_text = (TextView) findViewById(R.id.company_address_text);
		company_phone_text = (TextView) findViewById(R.id.company_phone_text);
		welcome_speech_text = (TextView) findViewById(R.id.welcome_speech_text);

		title_edit = (EditText) findViewById(R.id.title_edit);
		company_name_edit = (EditText) findViewById(R.id.company_name_edit);
		company_address_edit = (EditText) findViewById(R.id.company_address_edit);
		company_phone_edit = (EditText) findViewById(R.id.company_phone_edit);
		welcome_speech_edit = (EditText) findViewById(R.id.welcome_speech_edit);

		printer_list = (ListView) findViewById(R.id.printer_list);
		printer_back_rl.setOnClickListener(this);

		message_edit_btn.setOnClickListener(this);
		message_save_btn.setOnClickListener(this);

		printer_add_btn.setOnClickListener(this);

		// Fills only the header text views; the list data comes from onResume, which runs after
		// onCreate and on every return to this screen.
		initPirnterInfo();
		printerAdapter = new PrinterAdapter(this, printerSetInfoList);
		printer_list.setAdapter(printerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes printers added in AddPrinterActivity show up once the
		// user comes back.
		printerSetInfoList = printApi.getPrinterSetInfo(null);
		printerAdapter.setPrinterSetInfoList(printerSetInfoList);
		printerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.printer_back_rl:
			finish();
			break;
		case R.id.message_edit_btn:
			// Seeds the edit fields with the trimmed values currently shown, so the user starts
			// from the saved header.
			title_edit.setText(title_text.getText().toString().trim());
			company_name_edit.setText(company_name_text.getText().toString()
					.trim());
			company_address_edit.setText(company_address_text.getText()
					.toString().trim());
			company_phone_edit.setText(company_phone_text.getText().toString()
					.trim());
			welcome_speech_edit.setText(welcome_speech_text.getText().toString()
					.trim());
			// Enter edit mode: only the save button and the edit layout stay visible.
			message_edit_btn.setVisibility(View.GONE);
			message_save_btn.setVisibility(View.VISIBLE);
			news_text_rl.setVisibility(View.GONE);
			news_edit_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.message_save_btn:
			String printTitle,printPcompany;
			String printAddress,printPhone,printWelcome;
			printTitle=title_edit.getText().toString().trim();
			printPcompany=company_name_edit.getText().toString().trim();
			printAddress=company_address_edit.getText()
					.toString().trim();
			printPhone=company_phone_edit.getText().toString().trim();
			printWelcome=welcome_speech_edit.getText().toString().trim();
			// Address, phone and welcome text must be non-empty, while title and company name may
			// be blank; on failure a toast is shown and break leaves edit mode open.
			if(TextUtils.isEmpty(printAddress)){
				ToastUtils.showTextToast("公司地址不能为空");
				break;
			}
			if (TextUtils.isEmpty(printPhone)) {
				ToastUtils.showTextToast("公司电话不能为空");
				break;
			}
			if (TextUtils.isEmpty(printWelcome)) {
				ToastUtils.showTextToast("欢迎词不能为空");
				break;
			}
			// A fresh bean lets saving work even when initPirnterInfo found none; its printer
			// number is then the empty printerId.
			if (printerBean == null) {
				printerBean = new PrinterBean();
			}
			printerBean.setPrintNo(printerId);
			printerBean.setPrintTitle(printTitle);
			printerBean
					.setPrintPcompany(printPcompany);
			printerBean.setPrintAddress(printAddress);
			printerBean.setPrintPhone(printPhone);
			printerBean.setPrintWelcome(printWelcome);
			// PrintApi answers "success" or a message that is shown as is; on success
			// initPirnterInfo redraws the text views from printerBean, which now holds the edited
			// values.
			String result = printApi.updatePrinterInfo(printerBean);
			if (result.equals("success")) {
				ToastUtils.showTextToast("修改成功");
				initPirnterInfo();
			} else {
				ToastUtils.showTextToast(result);
			}
			// Back to view mode whether or not the update succeeded.
			message_edit_btn.setVisibility(View.VISIBLE);
			message_save_btn.setVisibility(View.GONE);
			news_text_rl.setVisibility(View.VISIBLE);
			news_edit_rl.setVisibility(View.GONE);
			break;
		case R.id.printer_add_btn:
			Intent intent = new Intent(this, AddPrinterActivity.class);
			// Passes the extra "type" with value "add" to AddPrinterActivity.
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes MainActivity.printBean only when no bean is held yet, so after a save the locally
	 * edited bean wins; if still null, the code and message from ExceptionBean are toasted and the
	 * views keep their old text.
	 */
	public void initPirnterInfo() {
		if (printerBean == null) {
			printerBean = MainActivity.printBean;
		}
		if (printerBean != null) {
			printerId = printerBean.getPrintNo();
			title_text.setText(printerBean.getPrintTitle());
			company_name_text.setText(printerBean.getPrintPcompany());
			company_address_text.setText(printerBean.getPrintAddress());
			company_phone_text.setText(printerBean.getPrintPhone());
			welcome_speech_text.setText(printerBean.getPrintWelcome());
		} else {
			ToastUtils.showTextToast(ExceptionBean.getCode() + ":"
					+ ExceptionBean.getMsg());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
