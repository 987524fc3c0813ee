/*
 * Lets the user add a network printer or edit an existing one, test-print to it and open a cash
 * drawer through it. onCreate reads the "type" extra to pick add or edit mode, and in edit mode
 * asks printersService to "get" the printer by its id. callbackByExchange handles the replies by
 * service name and action: a "get" reply fills the form, and an "edit" reply shows the outcome of
 * a save. Test print and cash drawer run on a worker thread through ThreadTask, while delete calls
 * PrintApi straight from the click handler.
 */
package com.elvomex.ezmpos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.PrintApi;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.print.CardsPrint;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.io.IOException;

/**
 * 添加打印机Activity
 */
public class AddPrinterActivity extends ActivityBase implements View.OnClickListener{
	
	
	
	private RelativeLayout printer_back_rl;
	
	private TextView title_text;
	
	//打印标识
	private EditText print_mark_edit;
	
	//网络IP
	private EditText network_ip_edit;

	//58mm
	private RadioButton paper_58_radio;
	
	//78mm
	private RadioButton paper_78_radio;
	
	//有效
	private RadioButton effective_cb;
	
	//无效
	private RadioButton invalid_cb;
	
	//所有打印
	private CheckBox default_all_print_cb;
	
	//外送打印
	private CheckBox default_out_print_cb;
	
	//备份打印机
	private EditText back_up_println_edit;
	
	//使用说明
	private EditText use_instructions_edit;
	
	private Button print_cancel_btn; //取消
	
	private Button print_delete_btn; //删除
	
	private Button print_save_btn; //保存
	
	private Button test_printer_btn;
	
	private Button test_cash_btn;
	
	private String type;
	
	/**
	 * Set once in onCreate; save uses it to decide whether to send printer_no, and the save reply
	 * uses it to pick its success message.
	 */
	private int state = 1;//1:添加  2:修改
	
	/**
	 * Holds the "sPrintId" extra only in edit mode; in add mode it stays empty, and that empty
	 * value is what delete would pass.
	 */
	public String sPrintId = "";
	
	/**
	 * Read when each button is clicked, validated, then read again by the background task, so the
	 * task sees the IP that passed the check.
	 */
	private String printerIp = "";
	
	private PrintApi printApi;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_printer_layout);
		AppManager.getAppManager().addActivity(this);
		printApi = new PrintApi();
		printer_back_rl = (RelativeLayout)findViewById(R.id.printer_back_rl);
		title_text = (TextView)findViewById(R.id.title_text);
		print_mark_edit = (EditText)findViewById(R.id.print_mark_edit);
		network_ip_edit = (EditText)findViewById(R.id.network_ip_edit);
		paper_58_radio = (RadioButton)findViewById(R.id.paper_58_radio);
		paper_78_radio = (RadioButton)findViewById(R.id.paper_78_radio);
		effective_cb = (RadioButton)findViewById(R.id.effective_cb);
		invalid_cb = (RadioButton)findViewById(R.id.invalid_cb);
		default_all_print_cb = (CheckBox)findViewById(R.id.default_all_print_cb);
		default_out_print_cb = (CheckBox)findViewById(R.id.default_out_print_cb);
		back_up_println_edit = (EditText)findViewById(R.id.back_up_println_edit);
		use_instructions_edit = (EditText)findViewById(R.id.use_instructions_edit);
		print_cancel_btn = (Button)findViewById(R.id.print_cancel_btn);
		print_delete_btn = (Button)findViewById(R.id.print_delete_btn);
		print_save_btn = (Button)findViewById(R.id.print_save_btn);
		test_printer_btn = (Button)findViewById(R.id.test_printer_btn);
		test_cash_btn = (Button)findViewById(R.id.test_cash_btn);
		
		// Only the exact value "add" selects add mode; any other value, or no extra at all, is
		// treated as an edit and loads that printer.
		type = getIntent().getStringExtra("type");
		
		if(type != null && type.equals("add")){
			state = 1;
			title_text.setText("\u6dfb\u52a0\u6253\u5370\u673a");
		}else{
			state = 2;
			title_text.setText("\u4fee\u6539\u6253\u5370\u673a");
			try {
				sPrintId = getIntent().getStringExtra("sPrintId");
				// The reply comes back through callbackByExchange with action "get", and that
				// reply fills the form fields.
				Uoi input = new Uoi("printersService");
				input.set("action", "get");
				input.set("printer_no", sPrintId);
				ServicesBase.connectService(this, input, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		
		
		printer_back_rl.setOnClickListener(this);
		print_cancel_btn.setOnClickListener(this);
		print_delete_btn.setOnClickListener(this);
		print_save_btn.setOnClickListener(this);
		test_printer_btn.setOnClickListener(this);
		test_cash_btn.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.printer_back_rl:
			finish();
			break;
		case R.id.test_printer_btn:
			// Every IP-based action runs the same checks: an empty IP is rejected first, then any
			// text that StringUtil.isIp does not accept.
			printerIp=network_ip_edit.getText().toString().trim();//获取输入ip地址
			if(TextUtils.isEmpty(printerIp)){
				ToastUtils.showTextToast("\u7f51\u7edcIP\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if(!StringUtil.isIp(printerIp)){
				ToastUtils.showTextToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684IP");
				return;
			}
			// The printer is reached over the network on the worker thread, and the result is
			// shown on the UI thread in onAfterUIRun.
			ThreadTask.start(new OnThreadTask() {
				String result = "";

				@Override
				public void onThreadRun() {

					// If an exception is thrown, result stays "", and onAfterUIRun then shows no
					// toast at all.
					try {
						result = CardsPrint.printTestCard(printerIp);
					} catch (JException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void beforeThreadRun() {

				}
				@Override
				public void onAfterUIRun() {

					// "success" shows the fixed success message, any other non-empty text is shown
					// as it is, and "" shows nothing.
					if (!result.equals("success")&&!result.equals("")) {
						ToastUtils.showTextToast(result);
					} else {
						if (result.equals("success")) {
							ToastUtils.showTextToast("\u6253\u5370\u6210\u529f");
						}
					}
				}
			});
			break;
		case R.id.test_cash_btn:
			printerIp=network_ip_edit.getText().toString().trim();
			if(TextUtils.isEmpty(printerIp)){
				ToastUtils.showTextToast("\u7f51\u7edcIP\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if(!StringUtil.isIp(printerIp)){
				ToastUtils.showTextToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684IP");
				return;
			}
			ThreadTask.start(new OnThreadTask() {
				String result = "";

				@Override
				public void onThreadRun() {

					try {
						// Passes an empty first argument together with the entered IP; only
						// JException is caught here, and it also leaves result as "".
						result = CardsPrint.openCashDrawer("", printerIp);
					} catch (JException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void beforeThreadRun() {

				}
				@Override
				public void onAfterUIRun() {

					// Unlike the test print, every result other than "success" is shown as toast
					// text, including the "" left after an exception.
					if (!result.equals("success")) {
						ToastUtils.showTextToast(result);
					} else {
						if (result.equals("success")) {
							ToastUtils.showTextToast("\u6253\u5f00\u5f39\u94b1\u7bb1\u6210\u529f");
						}
					}
				}
			});
			break;
		case R.id.print_cancel_btn:
			finish();
			break;
		case R.id.print_delete_btn:
			
		// Runs on the calling thread rather than through ThreadTask, and the screen closes only
		// when the result is exactly "success".
		String result = printApi.delPrinterSetInfo(sPrintId);
			
			if(result.equals("success")){
				ToastUtils.showTextToast("\u5220\u9664\u6210\u529f");
				finish();
			}else{
				ToastUtils.showTextToast(result);

			}
			break;
		case R.id.print_save_btn:
			printerIp=network_ip_edit.getText().toString().trim();
			if(TextUtils.isEmpty(printerIp)){
				ToastUtils.showTextToast("\u7f51\u7edcIP\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if(!StringUtil.isIp(printerIp)){
				ToastUtils.showTextToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684IP");
				return;
			}
			try {
				Uoi input = new Uoi("printersService");
				input.set("action", "edit");
				// Both add and edit send action "edit"; only edit mode adds printer_no, so an add
				// request carries no printer id.
				if(state == 2){
					input.set("printer_no", sPrintId);
				}
				input.set("TITLE", print_mark_edit.getText().toString().trim());
				input.set("PRINTER_IP", printerIp);
				
				// Encodes the two check boxes as digits in a fixed order: all-print alone gives
				// "1", out-print alone gives "2", both give "12", and neither gives "0". These are
				// the same four values that callbackByExchange decodes.
				StringBuffer defaultPrinterStr = new StringBuffer();
				if(default_all_print_cb.isChecked())
					defaultPrinterStr.append("1");
				if(default_out_print_cb.isChecked())
					defaultPrinterStr.append("2");
				if(defaultPrinterStr.length()==0)//都没选中时为0
					defaultPrinterStr.append("0");
				input.set("DefaultPrinter", defaultPrinterStr.toString());
				
				// Only the 58 mm radio is checked; in every other case the width is sent as "78".
				if(paper_58_radio.isChecked()){
					input.set("PaperWidth", "58");
				}else{
					input.set("PaperWidth", "78");
				}
				
				input.set("BAK_PRINTER", back_up_println_edit.getText().toString());
				input.set("MEMO", use_instructions_edit.getText().toString());
				// Status "1" means the valid radio is checked, and anything else is sent as "0".
				if(effective_cb.isChecked()){
					input.set("STATUS", "1");
				}else {
					input.set("STATUS", "0");
				}
				input.set("PRINTER_TYPE", "1");
				ServicesBase.connectService(this, input, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void callbackByExchange(Uoi inputData, Uoo responseData) {
		try {
			if(responseData != null){
				// The service name and action are compared with those of the original request, so
				// one callback can handle both the load reply and the save reply.
				if(inputData.sService.equals("printersService") && inputData.getString("action").equals("get")){
					print_mark_edit.setText(responseData.getString("TITLE"));
					network_ip_edit.setText(responseData.getString("PRINTER_IP"));
					// Both radios are set explicitly, so a width other than "58" selects 78 mm.
					if(responseData.getString("PAPER_WIDTH").equals("58")){
						paper_58_radio.setChecked(true);
						paper_78_radio.setChecked(false);
					}else {
						paper_58_radio.setChecked(false);
						paper_78_radio.setChecked(true);
					}
					
					// Each of "1", "2", "12" and "0" maps to the check boxes that save would
					// encode into it. For any other value, and for "1" or "2" with the other box
					// left as it was, the boxes keep their current state.
					if(responseData.getString("DEFAULT_PRINTER").equals("1")){
						default_all_print_cb.setChecked(true);
					}else if(responseData.getString("DEFAULT_PRINTER").equals("2")){
						default_out_print_cb.setChecked(true);
					}else if(responseData.getString("DEFAULT_PRINTER").equals("12")){
						default_all_print_cb.setChecked(true);
						default_out_print_cb.setChecked(true);
					}else if(responseData.getString("DEFAULT_PRINTER").equals("0")){
						default_all_print_cb.setChecked(false);
						default_out_print_cb.setChecked(false);
					}
					back_up_println_edit.setText(responseData.getString("BAK_PRINTER"));
					use_instructions_edit.setText(responseData.getString("MEMO"));
					if(responseData.getString("STATUS").equals("1")){
						effective_cb.setChecked(true);
						invalid_cb.setChecked(false);
					}else{
						effective_cb.setChecked(false);
						invalid_cb.setChecked(true);
					}
				}else if(inputData.sService.equals("printersService") && inputData.getString("action").equals("edit")){

					// A positive iCode counts as success, and the state field picks between the
					// add and edit success messages. Any other code shows the server's sMsg
					// instead. The screen stays open after saving.
					if(state == 1){
						if(responseData.iCode >0 ){
							ToastUtils.showTextToast("\u6dfb\u52a0\u6253\u5370\u673a\u6210\u529f");
						}else{
							ToastUtils.showTextToast(responseData.sMsg);
						}

					}else{
						if(responseData.iCode >0 ){
							ToastUtils.showTextToast("\u4fee\u6539\u6253\u5370\u673a\u4fe1\u606f\u6210\u529f");
						}else{
							ToastUtils.showTextToast(responseData.sMsg);
						}
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	 protected void onDestroy() {
	     super.onDestroy();
	     // Pairs with the addActivity call in onCreate, so AppManager stops tracking this screen
	     // once it is destroyed.
	     AppManager.getAppManager().finishActivity(this);
	 }
	
	
}
