/*
 * Backs up the local database file by copying it into a folder the user picks, and restores it by
 * overwriting the database with a chosen file. Both pickers open ListFileDemoActivity with a flag
 * of "back_up" or "recover", and the chosen paths end up in the two public static EditText fields.
 * The backup and restore buttons only act when the matching path field has non-blank text, and
 * otherwise ask the user to choose a location. Backup reads one of two fixed database paths, while
 * restore writes to the path taken from DBConf._JDBC_URL.
 */
package com.elvomex.ezmpos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.FileUtil;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.ListFileDemoActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;

/**
 * 本机备份恢复
 */
public class LocalBackupsAndRecoverActivity extends Activity implements OnClickListener {
	//标题栏
	private RelativeLayout backups_recover_back_rl;
	//备份
	private TextView backups_prompt_txt;
	private TextView backups_prompt_1txt;
	private TextView backups_prompt_2txt;
	/**
	 * Public and static, so this field points at the view of the most recently created instance
	 * and can be reached from outside the class.
	 */
	public static EditText backups_filesrc_edit;
	private Button backups_filesrc_btn;
	private Button data_backups_btn;
	//恢复
	private TextView recocer_prompt;
	private TextView recover_prompt_1;
	private Button recover_filesrc_btn;
	public static EditText recover_filesrc_edit;
	private Button data_recover_btn;
	
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_backupsrecover_layout);
		AppManager.getAppManager().addActivity(this);
		
		backups_recover_back_rl = (RelativeLayout) findViewById(R.id.backups_recover_back_rl);
		backups_prompt_txt = (TextView) findViewById(R.id.backups_prompt_txt);
		backups_prompt_1txt = (TextView) findViewById(R.id.backups_prompt_1txt);
		backups_prompt_2txt = (TextView) findViewById(R.id.backups_prompt_2txt);
		backups_filesrc_edit = (EditText) findViewById(R.id.backups_filesrc_edit);
		backups_filesrc_btn = (Button) findViewById(R.id.backups_filesrc_btn);
		data_backups_btn = (Button) findViewById(R.id.data_backups_btn);
		recover_prompt_1 = (TextView) findViewById(R.id.recover_prompt_1);
		recover_filesrc_edit = (EditText) findViewById(R.id.recover_filesrc_edit);
		data_recover_btn = (Button) findViewById(R.id.data_recover_btn);
		recover_filesrc_btn = (Button) findViewById(R.id.recover_filesrc_btn);
		
		backups_filesrc_btn.setOnClickListener(this);
		backups_recover_back_rl.setOnClickListener(this);
		recover_filesrc_btn.setOnClickListener(this);
		data_recover_btn.setOnClickListener(this);
		data_backups_btn.setOnClickListener(this);
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; the key is still passed to super,
        // which handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backups_recover_back_rl://返回
			// The title-bar back button opens SettingActivity in a new start instead of finishing
			// this screen.
			intent = new Intent(this,SettingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.backups_filesrc_btn://选择备份的文件路径
			Intent intentToFile = new Intent(LocalBackupsAndRecoverActivity.this,ListFileDemoActivity.class);
			intentToFile.putExtra("flag", "back_up");
			startActivity(intentToFile);
			break;
			
		case R.id.data_backups_btn://备份数据
			
			if (!TextUtils.isEmpty(backups_filesrc_edit.getText().toString().trim())) {
				//待备份的文件完整路径
				String sFileName ;
				// A null user type, or any value other than "demo", backs up the main database;
				// only "demo" selects the demo database.
				if(MainActivity.userType != null){
					if(MainActivity.userType.equals("demo")){
						sFileName = "/data/data/com.elvomex.ezmpos/db/EZMPOSDEMO.db";
					}else{
						sFileName = "/data/data/com.elvomex.ezmpos/db/EZPOSV1.db";
					}
				} else {
					sFileName = "/data/data/com.elvomex.ezmpos/db/EZPOSV1.db";
				}
				// The backup name is appended to the untrimmed folder text with no separator, so
				// the folder must end with one: "dir/" gives "dir/EZ-POS.db".
				if (FileUtil.copy(sFileName,backups_filesrc_edit.getText().toString()+"EZ-POS"+".db")) {
					ToastUtils.showTextToast(getResources().getString(R.string.backup_is_success));
				} else {
					ToastUtils.showTextToast(getResources().getString(R.string.backup_is_fail));
				}
			} else {
				// This branch runs only when the trimmed path is empty, so the prompt always
				// appears here.
				if (TextUtils.isEmpty(backups_filesrc_edit.getText().toString().trim())) {
					ToastUtils.showTextToast("请选择您要备份的目录");
				}
			}
			break;
			
		case R.id.recover_filesrc_btn:
			Intent intentRecoverFile = new Intent(LocalBackupsAndRecoverActivity.this,ListFileDemoActivity.class);
			intentRecoverFile.putExtra("flag", "recover");
			startActivity(intentRecoverFile);
			break;
			
		case R.id.data_recover_btn:
			if (!TextUtils.isEmpty(recover_filesrc_edit.getText().toString().trim())) {
				// The whole restore file is read into memory and then written in one call over the
				// live database file.
				byte[] bFile = FileUtil.readByte(recover_filesrc_edit.getText().toString());
				// 去掉 JDBC 地址前缀，得到数据库文件路径
				String sFileName = DBConf._JDBC_URL.substring("jdbc.adj:".length());
				// For example, a URL of "jdbc.adj:/db/app.db" gives "/db/app.db" as the file to
				// overwrite; on success the screen closes.
				if (FileUtil.writeByte(sFileName,bFile)) {
					ToastUtils.showTextToast(getResources().getString(R.string.recover_is_success));
					finish();
				} else {
					ToastUtils.showTextToast(getResources().getString(R.string.recover_is_fail));
				}
			} else {
				// As with backup, this runs only when no restore file has been chosen.
				if (TextUtils.isEmpty(recover_filesrc_edit.getText().toString().trim())) {
					ToastUtils.showTextToast("请选择您要恢复的文件");
				}
			}
			break;
		}
	}
	
	/**销毁本界面*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
