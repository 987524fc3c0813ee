/*
 * Dialog for typing a goods category name, used both to add a category and to rename one. The
 * constructor installs and sizes the layout, onCreate binds the views and click handlers, and
 * callers then pick the mode with setAction and may prefill text with setData. Saving hands back a
 * map with "action" and "type_name" keys through setResultObj, while cancelling hands back null.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;

import java.util.HashMap;

/**
 * 添加类别，修改类别弹框
 */
public class GoodClassifyInsterDialog extends BaseDialog implements
		OnClickListener {

	/**
	 * Sizes are in density-independent units and are turned into pixels in setSizeParam.
	 */
	private static int default_width = 310;
	private static int default_height = 430;
	private EditText goodclassify_add_et;
	private Button good_save_btn, classify_canle_btn;
	private Context context;
	// 操作
	private int action = 0;
	private TextView classify_remainder_text;// 顶部提示文字

	public GoodClassifyInsterDialog(Context context) {
		super(context);
		this.context = context;
		setSizeParam(R.layout.goodify_insert_dialog_layout, default_width,
				default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodclassify_add_et = (EditText) findViewById(R.id.goodclassify_add_et);
		good_save_btn = (Button) findViewById(R.id.good_save_btn);
		classify_canle_btn = (Button) findViewById(R.id.classify_canle_btn);
		classify_remainder_text = (TextView) findViewById(R.id.classify_remainder_text);

		good_save_btn.setOnClickListener(this);
		classify_canle_btn.setOnClickListener(this);

	}

	/**
	 * Call only after onCreate, since the title view is bound there; any other action value leaves
	 * the title alone and makes save do nothing.
	 */
	public void setAction(int action) {
		this.action = action;
		if (action == GoodsClassifyActivity.ADD_ACTION) {
			classify_remainder_text.setText("添加分类");
		} else if (action == GoodsClassifyActivity.EDIT_ACTION) {
			classify_remainder_text.setText("修改分类");

		}
	}

	/**
	 * Also needs onCreate to have run; used to show the current name when renaming.
	 */
	public void setData(String type_name) {
		goodclassify_add_et.setText(type_name);
	}

	/**
	 * Sets the layout on the window, so onCreate can find the views; at density 2.0, 310 by 430
	 * becomes 620 by 860 pixels, centred.
	 */
	@Override
	protected void setSizeParam(int layout, int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams lp = window.getAttributes();
		float density = getDensity();
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	@Override
	public void clearData() {
	}

	@Override
	public void onClick(View v) {
		// Trimming makes an all-space name count as empty, so it gets the prompt and the dialog
		// stays open.
		String type_name = goodclassify_add_et.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.good_save_btn:
			if (action == GoodsClassifyActivity.ADD_ACTION) {
				// 添加操作
				if (!TextUtils.isEmpty(type_name)) {
					map.put("action", "add");
					map.put("type_name", type_name);
					setResultObj(map);
					goodclassify_add_et.setText("");
					dismiss();
				} else {
					ToastUtils.showTextToast("请输入类型名称");
				}
			} else if (action == GoodsClassifyActivity.EDIT_ACTION) {
				// 修改操作
				if (!TextUtils.isEmpty(type_name)) {
					map.put("action", "edit");
					map.put("type_name", type_name);
					setResultObj(map);
					goodclassify_add_et.setText("");
					dismiss();
				} else {
					ToastUtils.showTextToast("请输入类型名称");
				}
			}
			break;
		case R.id.classify_canle_btn:
			goodclassify_add_et.setText("");
			// A null result marks a cancel.
			setResultObj(null);
			dismiss();
			break;

		default:
			break;
		}
	}
}
