/*
 * Shows a dialog with four linked wheels for picking a goods category from a four-level tree.
 * onCreate loads level 1 with parent id "-1". Each finished load fills its wheel and then starts
 * loading the next level from its first item, so one call fills every level in turn. Scrolling a
 * wheel reloads the levels below it, and the per-level counters in loadSeq throw away replies that
 * a newer request has replaced. On confirm, the level last chosen (wheelWheelItem) and that
 * level's stored position pick the GoodsType handed back through setResultObj, with the
 * constructor's state as the operate code; cancel hands back -1.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.bean.GoodsType;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.base.wheel.ArrayWheelAdapter;
import com.elvomex.ezmpos.view.base.wheel.OnWheelChangedListener;
import com.elvomex.ezmpos.view.base.wheel.OnWheelScrollListener;
import com.elvomex.ezmpos.view.base.wheel.WheelView;

import java.util.ArrayList;

public class TypeChooseDialog extends BaseDialog {

	/**
	 * Default dialog size, passed to setSizeParam together with the layout in the constructor.
	 */
	private static int default_width = 320;
	private static int default_height = 360;
	// 商品一级分类控件
	private TextView firstTypeText;
	// 商品二级分类控件
	private TextView secondTypeText;
	// 商品三级分类控件
	private TextView thirdlyTypeText;
	// 商品四级分类控件
	private TextView fourthlyTypeText;
	// 完成按钮
	private Button confirmBtn;
	// 取消按钮
	private Button cancelBtn;
	// 商品一级分类滚轮对象
	private WheelView firstWheel;
	// 商品二级分类滚轮对象
	private WheelView secondWheel;
	// 商品三级分类滚轮对象
	private WheelView thirdlyWheel;
	// 商品四级分类滚轮对象
	private WheelView fourthlyWheel;
	// 商品一级分类滚轮列表
	private ArrayList<GoodsType> goodsFirstTypeList;
	// 商品二级分类滚轮列表
	private ArrayList<GoodsType> goodsSecondTypeList;
	// 商品三级分类滚轮列表
	private ArrayList<GoodsType> goodsThirdlyTypeList;
	// 商品四级分类滚轮列表
	private ArrayList<GoodsType> goodsFourthlyTypeList;
	// 一级分类字符数组
	private String[] first;
	// 二级分类字符数组
	private String[] second;
	// 三级分类字符数组
	private String[] thirdly;
	// 四级分类字符数组
	private String[] fourthly;
	// 一级分类选中位置
	private int firstPosition = 0;
	// 二级分类选中位置
	private int secondPosition = 0;
	// 三级分类选中位置
	private int thirdlyPosition = 0;
	// 四级分类选中位置
	private int fourthlyPosition = 0;
	// 商品分类数据api
	private GoodsApi goodsApi = new GoodsApi();
	// 各级分类最新一次加载的序号
	private int[] loadSeq = new int[5];
	// 选中的类型级别，1：一级分类，2：二级分类，3：三级分类，4：四级分类
	private int wheelWheelItem = 1;
	// 上下文
	private Context context;
	// 确定时作为操作码返回的状态
	private int state;

	/**
	 * 创建分类类别选择对话框
	 * 
	 * @param context
	 * @param state
	 */
	public TypeChooseDialog(Context context, int state) {
		super(context);
		this.context = context;
		// state is returned unchanged as the operate code when the user confirms, so the caller
		// can tell which request opened the dialog.
		this.state = state;
		setSizeParam(R.layout.type_choose_layout, default_width, default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化控件
		firstTypeText = (TextView) findViewById(R.id.first_type_text);
		secondTypeText = (TextView) findViewById(R.id.second_type_text);
		thirdlyTypeText = (TextView) findViewById(R.id.thirdly_type_text);
		fourthlyTypeText = (TextView) findViewById(R.id.fourthly_type_text);
		firstWheel = (WheelView) findViewById(R.id.first_type_wheelview);
		secondWheel = (WheelView) findViewById(R.id.second_type_wheelview);
		thirdlyWheel = (WheelView) findViewById(R.id.thirdly_type_wheelview);
		fourthlyWheel = (WheelView) findViewById(R.id.fourthly_type_wheelview);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		// 注册点击事件
		firstTypeText.setOnClickListener(new mOnClickListener());
		secondTypeText.setOnClickListener(new mOnClickListener());
		thirdlyTypeText.setOnClickListener(new mOnClickListener());
		fourthlyTypeText.setOnClickListener(new mOnClickListener());
		confirmBtn.setOnClickListener(new mOnClickListener());
		cancelBtn.setOnClickListener(new mOnClickListener());
		// 设定滚轮的可见条数
		firstWheel.setVisibleItems(5);
		secondWheel.setVisibleItems(5);
		thirdlyWheel.setVisibleItems(5);
		fourthlyWheel.setVisibleItems(5);
		// 初始化滚轮列表数据
		initWheelData(1, "-1");
		// 设置选中项目
		setSelectWheelItem(1);
		// 注册事件
		firstWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Scrolling only records which level confirm should read from; the highlight is
				// set by the change listener below.
				wheelWheelItem = 1;
			}
		});
		firstWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				firstPosition = newValue;
				setSelectWheelItem(1);
				// Record the new position, highlight this level and reload level 2 under the newly
				// centred parent. wheelWheelItem is left alone here and is set when scrolling
				// finishes.
				initWheelData(2, goodsFirstTypeList.get(firstPosition).getType_id());
			}
		});

		secondWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelWheelItem = 2;
			}
		});
		secondWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				secondPosition = newValue;
				setSelectWheelItem(2);
				// Same cascade one level down: a new level-2 choice reloads levels 3 and 4.
				initWheelData(3, goodsSecondTypeList.get(secondPosition).getType_id());
			}
		});

		thirdlyWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelWheelItem = 3;
			}
		});
		thirdlyWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				thirdlyPosition = newValue;
				setSelectWheelItem(3);
				initWheelData(4, goodsThirdlyTypeList.get(thirdlyPosition).getType_id());
			}
		});

		fourthlyWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelWheelItem = 4;
			}
		});
		fourthlyWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				fourthlyPosition = newValue;
				// Level 4 has no children, so a change only moves the highlight.
				setSelectWheelItem(4);
			}
		});
	}

	/**
	 * 设置选中对应的滚轮
	 * 
	 * @param position
	 */
	public void setSelectWheelItem(int position) {
		// Only changes the label backgrounds: opaque yellow for the chosen level and transparent
		// for the other three. Values outside 1 to 4 leave the labels as they are.
		switch (position) {
		case 1:
			firstTypeText.setBackgroundColor(0xffffff00);
			secondTypeText.setBackgroundColor(0x00000000);
			thirdlyTypeText.setBackgroundColor(0x00000000);
			fourthlyTypeText.setBackgroundColor(0x00000000);
			break;
		case 2:
			firstTypeText.setBackgroundColor(0x00000000);
			secondTypeText.setBackgroundColor(0xffffff00);
			thirdlyTypeText.setBackgroundColor(0x00000000);
			fourthlyTypeText.setBackgroundColor(0x00000000);
			break;
		case 3:
			firstTypeText.setBackgroundColor(0x00000000);
			secondTypeText.setBackgroundColor(0x00000000);
			thirdlyTypeText.setBackgroundColor(0xffffff00);
			fourthlyTypeText.setBackgroundColor(0x00000000);
			break;
		case 4:
			firstTypeText.setBackgroundColor(0x00000000);
			secondTypeText.setBackgroundColor(0x00000000);
			thirdlyTypeText.setBackgroundColor(0x00000000);
			fourthlyTypeText.setBackgroundColor(0xffffff00);
			break;
		}
	}

	/**
	 * 初始化滚轮数据
	 * 
	 * @param item
	 *            :滚轮级别
	 * @param typeId
	 *            :父类ID
	 */
	public void initWheelData(final int item, final String typeId) {
		// Pre-increment the counter for this level and keep the value. Only indices 1 to 4 are
		// used. For example, two quick scrolls of wheel 1 raise loadSeq[2] from 1 to 3, so the
		// reply tagged 2 is dropped when it arrives.
		final int seq = ++loadSeq[item];
		// The fetch runs in onThreadRun and all widget changes happen in onAfterUIRun, which uses
		// the result saved in the field.
		ThreadTask.start(new OnThreadTask() {
			private ArrayList<GoodsType> result;

			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				result = goodsApi.getGoodsTypes(typeId);
			}

			@Override
			public void onAfterUIRun() {
				// A newer request for the same level has started, so this reply is stale and must
				// not overwrite the wheels.
				if (seq != loadSeq[item]) {
					return;
				}
				// Empties the wheel for this level and every deeper one before refilling, so
				// children of an old parent never stay visible. For example, item 3 clears wheels
				// 3 and 4. Wheel 1 is never cleared here. A null result leaves the cleared wheels
				// empty.
				if (item <= 4) {
					fourthlyWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {}));
					fourthlyWheel.setCurrentItem(0);
					if (item <= 3) {
						thirdlyWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {}));
						thirdlyWheel.setCurrentItem(0);
						if (item <= 2) {
							secondWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {}));
							secondWheel.setCurrentItem(0);
						}
					}
				}
				switch (item) {
				case 1:
					// The list field is replaced even when result is null; the confirm handler
					// checks for null.
					goodsFirstTypeList = result;
					if (goodsFirstTypeList != null) {
						first = new String[goodsFirstTypeList.size()];
						for (int i = 0; i < goodsFirstTypeList.size(); i++) {
							// Wheel labels are cut to the first two characters after trimming, so
							// "  Fruits " shows as "Fr". Names of two characters or fewer are kept
							// as given, without trimming.
							if (goodsFirstTypeList.get(i).getType_name().trim().length() > 2) {
								first[i] = goodsFirstTypeList.get(i).getType_name().trim().substring(0, 2);
							} else {
								first[i] = goodsFirstTypeList.get(i).getType_name();
							}
						}
						// The wheel is reset to item 0, so the next level is loaded for that first
						// item. An empty list stops the cascade here, and the deeper wheels stay
						// cleared.
						if (goodsFirstTypeList.size() > 0) {
							initWheelData(2, goodsFirstTypeList.get(0).getType_id());
						}
						firstWheel.setAdapter(new ArrayWheelAdapter<String>(first));
						firstWheel.setCurrentItem(0);
					}
					break;
				case 2:
					goodsSecondTypeList = result;
					if (goodsSecondTypeList != null) {
						second = new String[goodsSecondTypeList.size()];
						for (int i = 0; i < goodsSecondTypeList.size(); i++) {
							if (goodsSecondTypeList.get(i).getType_name().trim().length() > 2) {
								second[i] = goodsSecondTypeList.get(i).getType_name().trim().substring(0, 2);
							} else {
								second[i] = goodsSecondTypeList.get(i).getType_name();
							}
						}
						// Level 2 keeps the cascade going to level 3 from its first entry.
						if (goodsSecondTypeList.size() > 0) {
							initWheelData(3, goodsSecondTypeList.get(0).getType_id());
						}
						secondWheel.setAdapter(new ArrayWheelAdapter<String>(second));
						secondWheel.setCurrentItem(0);
					}
					break;
				case 3:
					goodsThirdlyTypeList = result;
					if (goodsThirdlyTypeList != null) {
						thirdly = new String[goodsThirdlyTypeList.size()];
						for (int i = 0; i < goodsThirdlyTypeList.size(); i++) {
							if (goodsThirdlyTypeList.get(i).getType_name().trim().length() > 2) {
								thirdly[i] = goodsThirdlyTypeList.get(i).getType_name().trim().substring(0, 2);
							} else {
								thirdly[i] = goodsThirdlyTypeList.get(i).getType_name();
							}
						}
						// Level 3 starts the level-4 load for its first entry.
						if (goodsThirdlyTypeList.size() > 0) {
							initWheelData(4, goodsThirdlyTypeList.get(0).getType_id());
						}
						thirdlyWheel.setAdapter(new ArrayWheelAdapter<String>(thirdly));
						thirdlyWheel.setCurrentItem(0);
					}
					break;
				case 4:
					goodsFourthlyTypeList = result;
					// Level 4 only fills its own wheel, because no deeper level exists.
					if (goodsFourthlyTypeList != null) {
						fourthly = new String[goodsFourthlyTypeList.size()];
						for (int i = 0; i < goodsFourthlyTypeList.size(); i++) {
							if (goodsFourthlyTypeList.get(i).getType_name().trim().length() > 2) {
								fourthly[i] = goodsFourthlyTypeList.get(i).getType_name().trim().substring(0, 2);
							} else {
								fourthly[i] = goodsFourthlyTypeList.get(i).getType_name();
							}
						}
						fourthlyWheel.setAdapter(new ArrayWheelAdapter<String>(fourthly));
						fourthlyWheel.setCurrentItem(0);
					}
					break;
				}
			}
		});
	}

	@Override
	public void clearData() {
	}

	/**
	 * One listener class serves the four level labels and both buttons, and tells them apart by
	 * view id.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_type_text:
				// A level can be chosen by tapping its label only while its wheel has items;
				// otherwise a toast says the level has no categories.
				if (firstWheel.getAdapter().getItemsCount() > 0) {
					wheelWheelItem = 1;
					setSelectWheelItem(1);
				} else {
					ToastUtils.showTextToast("该级别没有任何分类，不能选中");
				}
				break;
			case R.id.second_type_text:
				if (secondWheel.getAdapter().getItemsCount() > 0) {
					setSelectWheelItem(2);
					wheelWheelItem = 2;
				} else {
					ToastUtils.showTextToast("该级别没有任何分类，不能选中");
				}
				break;
			case R.id.thirdly_type_text:
				if (thirdlyWheel.getAdapter().getItemsCount() > 0) {
					setSelectWheelItem(3);
					wheelWheelItem = 3;
				} else {
					ToastUtils.showTextToast("该级别没有任何分类，不能选中");
				}
				break;
			case R.id.fourthly_type_text:
				if (fourthlyWheel.getAdapter().getItemsCount() > 0) {
					setSelectWheelItem(4);
					wheelWheelItem = 4;
				} else {
					ToastUtils.showTextToast("该级别没有任何分类，不能选中");
				}
				break;
			case R.id.confirm_btn:
				// Picks the list that matches the last chosen level and returns the entry at that
				// level's stored position. If that list is null or empty, no result object is set,
				// but the operate code is still set and the dialog closes.
				switch (wheelWheelItem) {
				case 1:
					if (goodsFirstTypeList != null && goodsFirstTypeList.size() > 0) {
						setResultObj(goodsFirstTypeList.get(firstPosition));
					}
					break;
				case 2:
					if (goodsSecondTypeList != null && goodsSecondTypeList.size() > 0) {
						setResultObj(goodsSecondTypeList.get(secondPosition));
					}
					break;
				case 3:
					if (goodsThirdlyTypeList != null && goodsThirdlyTypeList.size() > 0) {
						setResultObj(goodsThirdlyTypeList.get(thirdlyPosition));
					}
					break;
				case 4:
					if (goodsFourthlyTypeList != null && goodsFourthlyTypeList.size() > 0) {
						setResultObj(goodsFourthlyTypeList.get(fourthlyPosition));
					}
					break;
				}
				// The operate code is set after the result object, just before the dialog is
				// dismissed.
				setOperateCode(state);
				dismiss();
				break;
			case R.id.cancel_btn:
				// -1 marks a cancel, so the caller should not read a result.
				setOperateCode(-1);
				dismiss();
				break;
			}
		}
	}

}
