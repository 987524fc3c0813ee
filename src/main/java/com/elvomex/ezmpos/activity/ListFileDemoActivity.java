/*
 * A directory browser that starts at the storage root from FileUtils and hands a chosen directory
 * or file back to the screen that opened it. The intent extra "flag" sets the mode: it filters the
 * listing in activate mode, adds a row for picking the current directory in export, back_up and
 * report modes, and decides where a picked file path goes. Results are written into static fields
 * or views of other screens, or returned as an activity result, and then the screen finishes. The
 * items and paths lists run in parallel, so one row position indexes both.
 */
package com.elvomex.ezmpos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.report.ReportActicity;
import com.elvomex.ezmpos.activity.setting.LocalBackupsAndRecoverActivity;
import com.elvomex.ezmpos.activity.store.StoreMessageActicity;
import com.elvomex.ezmpos.adapter.FileListAdapter;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.CommonUtils;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.ExportOrImportDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ListFileDemoActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView list;
	private TextView filePathText;
	private String rootpath;
	private FileListAdapter fileAdapter;
	private List<String> items;										// 存放文件名称
	private List<String> paths;										// 存放文件路径
	private FileUtils fileUtil;										// 文件操作工具类
	private String report_src, backup_src;
	public static String exportPath = "";							// 导出选择路径
	private String filepaths;										// 导入文件路径
	private Intent intent;
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manage);
		AppManager.getAppManager().addActivity(ListFileDemoActivity.this);
		filePathText = (TextView) findViewById(R.id.file_path);
		list = (ListView) findViewById(R.id.listview);
		fileAdapter = new FileListAdapter(this);
		list.setAdapter(fileAdapter);
		list.setOnItemClickListener(this);
		// The mode is read once here, before the first getFileDir call, because both the listing
		// and the click handling branch on it.
		flag = getIntent().getStringExtra("flag");
		fileUtil = new FileUtils();								// 初始化文件操作工具类
		rootpath = fileUtil.getSDPATH();						// 获取跟目录
		getFileDir(rootpath); 									// 到跟目录下面寻找文件
	}

	/**
	 * 获取当前文件结构
	 * 
	 * @param filePath 要列出的目录
	 */
	public void getFileDir(String filePath) {
		// Fresh lists on every call mean that navigating replaces the listing instead of appending
		// to it.
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		File f = new File(filePath);
		File[] files;
		// In activate mode only entries whose names start with "license" are listed. listFiles
		// returns null for an unreadable path or a non-directory, which is checked further down.
		if (flag.equals("activate")) {
			files = f.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("license");
				}
			});
		} else {
			files = f.listFiles();
		}
		// Below the root, the first two rows lead back to the root and to the parent directory.
		// The label gets a trailing separator, so a directory picked from it ends with one.
		if (!filePath.equals(rootpath)) {
			items.add(getResources().getString(R.string.return_root_directory));
			paths.add(rootpath);
			items.add(getResources().getString(R.string.return_up));
			paths.add(f.getParent());
			filePathText.setText(filePath + File.separator);
		} else {
			filePathText.setText(filePath);
		}
		// Marker strings go into paths in place of real paths. onItemClick checks for them first,
		// so this row means "use the directory shown in the label".
		if (flag.equals("export")) {
			items.add(getResources().getString(R.string.export_to_this_directory));
			paths.add("exportPath");
		} else if (flag.equals("back_up")) {
			items.add(getResources().getString(R.string.backup_to_this_directory));
			paths.add("backUpPath");
		} else if (flag.equals("report")) {
			items.add(getResources().getString(R.string.export_to_this_directory));
			paths.add("reportPath");
		}
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				items.add(file.getName());
				paths.add(file.getPath());
			}
		}
		if (paths.size() > 0) {
			fileAdapter.setData(paths, items);
			fileAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The label text, not the row's path, is the directory that gets picked.
		if (paths.get(position).equals("exportPath")) {
			// 导出路径
			ExportOrImportDialog.daopath.setText(filePathText.getText()
					.toString());
			finish();
		} else if (paths.get(position).equals("backUpPath")) {
			// 备份数据路径
			backup_src = filePathText.getText().toString()
					+ CommonUtils.getCurrentTimeString("yyyy-MM-dd");
			LocalBackupsAndRecoverActivity.backups_filesrc_edit
					.setText(backup_src.toString());
			finish();
		} else if (paths.get(position).equals("reportPath")) {
			// 导出报表路径
			report_src = filePathText.getText().toString();
			ReportActicity.exportPath = report_src;
			finish();
		} else {
			// A directory row reloads the listing in place. A file row is routed by mode, and the
			// screen then closes.
			File file = new File(paths.get(position));
			if (file.isDirectory()) {
				getFileDir(paths.get(position));
			} else {
				filepaths = paths.get(position);
				if (flag.equals("import")) {
					ExportOrImportDialog.daopath.setText(filepaths);
				} else if (flag.equals("recover")) {
					// The extension is the text after the last dot. Any other extension shows a
					// toast and keeps the screen open for another choice.
					String kzm = filepaths.substring(filepaths.lastIndexOf(".") + 1);
					if (!kzm.equals("db")) {
						ToastUtils.showTextToast(getResources().getString(R.string.no_db_again_choices));
						return;
					}
					LocalBackupsAndRecoverActivity.recover_filesrc_edit
							.setText(filepaths);
				} else if (flag.equals("img_uploading")) {
					
				} else if(flag.equals("activate")){
					
				} else if(flag.equals("bulletin")){
					//设置店铺公告
					intent = new Intent(this,StoreMessageActicity.class);
					// Bulletin mode returns the path to the caller under "bulletin_path".
					intent.putExtra("bulletin_path", filepaths);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to the AppManager.
		AppManager.getAppManager().finishActivity(ListFileDemoActivity.this);
	}
}
