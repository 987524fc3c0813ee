/*
 * Screen that creates a new goods record or edits an existing one, depending on the "action"
 * intent extra. onCreate binds the views and makes this activity their click handler. In "edit"
 * mode it reloads the goods by barcode and fills the form through initUpdateData; in "add" mode it
 * fills the printer spinner through initPrinter. Clicks change the state strings, change the
 * quantity, or open the type chooser, the scanner or the image picker; onActivityResult writes
 * back the barcode or calls loadImg, which stores image paths in fields that addGoods reads later.
 * Saving runs addGoods, and after a successful add operIndex becomes 2, so later saves update the
 * same record.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.api.PrintApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.PrinterSettingBean;
import com.elvomex.ezmpos.common.Common;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.BeanRowUtils;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.ImageUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.dialog.CameraPopupWindow;
import com.elvomex.ezmpos.view.dialog.MoreAttributeDialog;
import com.elvomex.ezmpos.view.dialog.TypeChooseDialog;
import com.elvomex.ezmpos.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加，编辑商品
 */
public class GoodsAddActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout add_back_ll;// 返回
	private EditText goods_name_et, goods_brand_et, goods_type_et;// 商品名称，商品品牌，商品类别
	private EditText stock_price_et, persell_price_et;// 进货价格，出售价格
	private EditText in_inventory_goods_num_text;// 入库商品数量
	private EditText goods_code_et;// 商品条形码
	private EditText max_inventory_num_et, warn_inventory_num_et;// 库存上限 ，下限
	private EditText goods_unit_et;// 商品单位
	private EditText goods_easycode_et;// 商品easycode
	private EditText add_goods_remark_et;// 添加商品备注
	private Button add_btn, reduce_btn;// 商品数量增加，减少
	private Button group_goods_btn, more_attribute_btn;// 组装商品按钮，更多属性按钮
	private Button choose_goods_type_btn, add_goods_type_btn;// 选择商品分类，添加商品分类
	private Button add_goods_btn;// 保存商品
	private ImageView scan_goods_code_img;// 扫描商品条形码
	private ImageView is_added_goods_img;// 商品在售，下架switch
	private ImageView is_inventory_goods_img;// 商品是否记入库存 switch
	private LinearLayout goods_photo_img_ll;// 商品图片容器
	private ImageView goods_photo_img;// 商品选择的图片

	/**
	 * Only "1" or "2" is ever assigned. onClick and initUpdateData switch it, and addGoods sends
	 * the current value with the save.
	 */
	private String goodsState = "1"; // 商品状态（1出售2下架）
	/**
	 * Only "1" or "0" is ever assigned. In edit mode a null or unknown stored value becomes "0".
	 */
	private String inventoryGoods = "1";// 商品是否记入库存（1是0否）
	/**
	 * 打印功能 （选择打印机） start
	 */
	private Spinner printerSpinner;
	/**
	 * The adapter is built over printerMarkList itself, so adding to that list and then calling
	 * notifyDataSetChanged refreshes the spinner.
	 */
	private ArrayAdapter<String> printerAdapter;
	/**
	 * The spinner labels run in parallel with printerIdList: the label at spinner position i
	 * belongs to the id at index i. Both fill paths put the no-print entry with id "0" at index 0.
	 */
	private ArrayList<String> printerMarkList;
	private ArrayList<String> printerIdList;
	private PrintApi printApi;
	/**
	 * 打印功能 （选择打印机） end
	 */
	private TextView title_text;
	// 调用照相机返回图片文件
	private static final int CAMERA = 3;
	/**
	 * CAMERA and PICTURE serve two roles: they are the selection codes that CameraPopupWindow
	 * passes to its dismiss listener, and the request codes handed to startActivityForResult.
	 * GET_CODE is the request code for the barcode scanner.
	 */
	private static final int PICTURE = 4;
	private static final int GET_CODE = 0;
	/**
	 * IS_ADDED_GOODS and IS_INVENTORY_GOODS are never request codes. They only tell setCheckState
	 * which pair of switch drawables to use.
	 */
	private static final int IS_ADDED_GOODS = 1;
	private static final int IS_INVENTORY_GOODS = 2;
	/**
	 * Expected to be "add" or "edit". onCreate calls equals on it, so the extra must be present.
	 */
	private String action;

	/**
	 * A new dialog is assigned on every type-chooser click, and mDismissListener reads its result
	 * from whichever instance is current.
	 */
	private BaseDialog mBaseDialog;
	private MoreAttributeDialog moreAttributeDialog;

	/**
	 * Rebuilt from scratch on each addGoods call, so nothing from an earlier failed save carries
	 * over.
	 */
	private InventoryItems addItems;
	private GoodsApi goodsApi = new GoodsApi();
	private InventoryItemsApi mInventoryItemsApi = new InventoryItemsApi();

	/**
	 * Set from the loaded goods in edit mode, or from the API row after a successful add, and then
	 * copied into goods.
	 */
	private String goodsId = "";
	/**
	 * addGoods requires this to be non-empty. It comes from the loaded goods or from the type
	 * chooser, not from the type text field.
	 */
	private String goodTypeId = "";
	private CameraPopupWindow cameraPopupWindow;// 选择图片对话框
	private TextView input_number_text;

	/** 区分是添加，还是修改, 1添加，2修改 **/
	private int operIndex = 1;
	/**
	 * A blank Goods in add mode. In edit mode it is replaced by the barcode lookup result, and
	 * initUpdateData does nothing when that result is null.
	 */
	private Goods goods = null;

	/**
	 * The views must be found before listeners are attached and before initUpdateData writes to
	 * them. The printer lists and adapter must exist before initPrinter or initUpdateData add
	 * entries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_goods_layout);
		AppManager.getAppManager().addActivity(this);// 加入管理栈
		/**
		 * 打印功能 （选择打印机） start
		 */
		printApi = new PrintApi();
		/** 打印功能 （选择打印机） end */
		cameraPopupWindow = new CameraPopupWindow(this);// 选择图片对话框
		title_text = (TextView) findViewById(R.id.title_text);
		add_back_ll = (RelativeLayout) findViewById(R.id.add_back_ll);
		goods_name_et = (EditText) findViewById(R.id.goods_name_et);
		goods_brand_et = (EditText) findViewById(R.id.goods_brand_et);
		goods_type_et = (EditText) findViewById(R.id.goods_type_et);
		in_inventory_goods_num_text = (EditText) findViewById(R.id.in_inventory_goods_num_text);// 入库商品数量
		stock_price_et = (EditText) findViewById(R.id.stock_price_et);
		persell_price_et = (EditText) findViewById(R.id.persell_price_et);
		goods_unit_et = (EditText) findViewById(R.id.goods_unit_et);
		goods_easycode_et = (EditText) findViewById(R.id.goods_easycode_et);
		max_inventory_num_et = (EditText) findViewById(R.id.max_inventory_num_et);
		warn_inventory_num_et = (EditText) findViewById(R.id.warn_inventory_num_et);
		goods_code_et = (EditText) findViewById(R.id.goods_code_et);// 商品条形码
		add_goods_remark_et = (EditText) findViewById(R.id.add_goods_remark_et);
		add_btn = (Button) findViewById(R.id.add_btn);
		reduce_btn = (Button) findViewById(R.id.reduce_btn);
		group_goods_btn = (Button) findViewById(R.id.group_goods_btn);
		more_attribute_btn = (Button) findViewById(R.id.more_attribute_btn);
		add_goods_btn = (Button) findViewById(R.id.add_goods_btn);
		choose_goods_type_btn = (Button) findViewById(R.id.choose_goods_type_btn);
		add_goods_type_btn = (Button) findViewById(R.id.add_goods_type_btn);
		scan_goods_code_img = (ImageView) findViewById(R.id.scan_goods_code_img);
		is_added_goods_img = (ImageView) findViewById(R.id.is_added_goods_img);
		is_inventory_goods_img = (ImageView) findViewById(R.id.is_inventory_goods_img);
		goods_photo_img = (ImageView) findViewById(R.id.goods_photo_img);
		goods_photo_img_ll = (LinearLayout) findViewById(R.id.goods_photo_img_ll);
		input_number_text = (TextView) findViewById(R.id.input_number_text);

		/**
		 * 打印功能 （选择打印机） start
		 */
		printerSpinner = (Spinner) findViewById(R.id.spinner_printer);// 打印机
		printerMarkList = new ArrayList<String>();
		printerIdList = new ArrayList<String>();
		printerAdapter = new ArrayAdapter<String>(GoodsAddActivity.this,
				android.R.layout.simple_spinner_item, printerMarkList);
		printerAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		printerSpinner.setAdapter(printerAdapter);
		/** 打印功能 （选择打印机） end */
		add_back_ll.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		choose_goods_type_btn.setOnClickListener(this);
		reduce_btn.setOnClickListener(this);
		group_goods_btn.setOnClickListener(this);
		more_attribute_btn.setOnClickListener(this);
		add_goods_btn.setOnClickListener(this);
		scan_goods_code_img.setOnClickListener(this);
		is_added_goods_img.setOnClickListener(this);
		is_inventory_goods_img.setOnClickListener(this);
		goods_photo_img_ll.setOnClickListener(this);
		add_goods_type_btn.setOnClickListener(this);

		goods = new Goods();
		action = getIntent().getStringExtra("action");
		// If action is neither "add" nor "edit", both branches are skipped: operIndex stays 1 and
		// the spinner stays empty.
		if (action.equals("add")) {
			title_text.setText("新增商品");
			operIndex = 1;
			add_btn.setEnabled(true);
			reduce_btn.setEnabled(true);
			stock_price_et.setEnabled(true);
			in_inventory_goods_num_text.setEnabled(true);
			scan_goods_code_img.setEnabled(true);
			initPrinter();
		} else if (action.equals("edit")) {
			title_text.setText("修改商品");
			operIndex = 2;
			add_btn.setEnabled(false);
			reduce_btn.setEnabled(false);
			input_number_text.setText("当前库存：");
			stock_price_et.setEnabled(true);
			in_inventory_goods_num_text.setEnabled(false);
			scan_goods_code_img.setEnabled(true);
			String goods_code = getIntent().getStringExtra("goods_code");
			/** 从传进来的goods_code，重新装载goods数据 **/
			goods = goodsApi.searchGoodsByCode(goods_code, 2);

			initUpdateData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 打印功能 （选择打印机） start
	 */
	private void initPrinter() {
		// Loads the "outprinter" settings and puts the no-print entry in front of them. For
		// example, with two printers the lists hold three entries and position 0 maps to id "0".
		// Only add mode calls this; edit mode builds the list in initUpdateData.
		ArrayList<PrinterSettingBean> printerList = (ArrayList<PrinterSettingBean>) printApi
				.getPrinterSetInfo("outprinter");
		printerMarkList.add("不打印出品单");
		printerIdList.add("0");
		if (printerList != null && printerList.size() > 0) {
			for (int i = 0; i < printerList.size(); i++) {
				printerMarkList.add(printerList.get(i).getPrintMark());
				printerIdList.add(printerList.get(i).getPrintId());
			}
		}
		printerAdapter.notifyDataSetChanged();
	}

	/**
	 * 打印功能 （选择打印机） end
	 */

	/**
	 * 初始化更新商品信息
	 */
	private void initUpdateData() {
		// Copies every stored value into the form and sets goodsId and goodTypeId, so a save
		// passes the type check without choosing the type again. The stored big image is decoded
		// from its path and sized to its container.
		if (goods != null) {
			/** 更新初始化商品图片s */
			String img_path = goods.getGoods_big_img_path();
			if (!TextUtils.isEmpty(img_path)) {
				Bitmap bm = BitmapFactory.decodeFile(img_path);
				goods_photo_img.setImageBitmap(bm);
				goods_photo_img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Giving the image the container's width and height makes the photo fill the tap
				// area; loadImg does the same.
				goods_photo_img.setLayoutParams(new LinearLayout.LayoutParams(
						goods_photo_img_ll.getLayoutParams().width,
						goods_photo_img_ll.getLayoutParams().height));
			}
			/** 更新初始化商品图片e */
			goodsId = goods.getGoods_id();
			goodTypeId = goods.getGoods_type_id();

			goods_name_et.setText(goods.getGoods_name());
			goods_brand_et.setText(goods.getBrand());
			goods_type_et.setText(goods.getGoods_type_name());
			goods_easycode_et.setText(goods.getGoods_short_code());
			goods_unit_et.setText(goods.getGoods_unit());

			// Prices are shown through Double.toString, so a stored 12 appears as "12.0" and 12.5
			// as "12.5".
			in_inventory_goods_num_text.setText(String.valueOf(goods
					.getInvent_number()));
			stock_price_et.setText(Double.toString(goods
					.getGoods_stock_price()));
			persell_price_et.setText(Double.toString(goods.getGoods_price()));
			max_inventory_num_et.setText(goods.getMaxStore());
			warn_inventory_num_et.setText(goods.getMinStore());
			goods_code_et.setText(goods.getGoods_bar_code());
			goods_code_et.setEnabled(false);
			add_goods_remark_et.setText(goods.getGoods_notes());
			/** 初始化出售/下架 状态=1 出售，2 下架 **/
			if (goods.getGoods_state() != null) {
				if (goods.getGoods_state().equals("1")) {
					setCheckState(is_added_goods_img, true, IS_ADDED_GOODS);
				} else {
					goodsState = "2";
					setCheckState(is_added_goods_img, false, IS_ADDED_GOODS);
				}
			} else {
				setCheckState(is_added_goods_img, true, IS_ADDED_GOODS);
			}
			/** 初始化是否计入库存 =1计入，0不计入 **/
			if (goods.getStoreGoods() != null) {
				if (goods.getStoreGoods().equals("1")) {
					setCheckState(is_inventory_goods_img, true,
							IS_INVENTORY_GOODS);
				} else {
					inventoryGoods = "0";
					setCheckState(is_inventory_goods_img, false,
							IS_INVENTORY_GOODS);
				}
			} else {
				inventoryGoods = "0";
				setCheckState(is_inventory_goods_img, false,
						IS_INVENTORY_GOODS);
			}
			/**
			 * 更新商品打印功能 start
			 */
			printerMarkList.add("不打印出品单");
			printerIdList.add("0");
			if (goods.getPrinterList() != null) {
				for (int i = 0; i < goods.getPrinterList().size(); i++) {
					printerMarkList.add(goods
							.getPrinterList().get(i).getPrintMark());
					printerIdList.add(goods
							.getPrinterList().get(i).getPrintId());
				}
				// 选择指定默认选项
				for (int i = 0; i < printerMarkList.size(); i++) {
					if (goods.getGoods_printer_ip() != null) {
						if (goods.getGoods_printer_ip().equals(
								printerIdList.get(i))) {
							printerSpinner.setSelection(i);
							break;
						}
					}
				}
			}
			printerAdapter.notifyDataSetChanged();
			/**
			 * 更新商品打印功能 end
			 */

		}
	}

	/**
	 * 添加或保存商品信息
	 */
	private String addGoods() {
		// Returns "success" or the text of a message to show the user. The first failing check
		// wins: with both name and unit empty, only the name message comes back. Brand, purchase
		// price, barcode and the stock limits are not required.
		addItems = new InventoryItems();
		String result = "";

		String goods_name = goods_name_et.getText().toString().trim();// 获取商品名称
		String brand = goods_brand_et.getText().toString().trim();// 获取商品品牌
		String goods_code = goods_code_et.getText().toString().trim();// 获取商品条形码
		String type_name = goods_brand_et.getText().toString().trim();
		String purchase_price = stock_price_et.getText().toString().trim();// 获取商品进货价
		String sell_price = persell_price_et.getText().toString().trim();// 获取商品出售价格
		String max_num = max_inventory_num_et.getText().toString();// 获取库存上限
		String min_num = warn_inventory_num_et.getText().toString();// 获取库存下限
		String inventory_goods_num = in_inventory_goods_num_text.getText()
				.toString();
		String goods_type = goods_type_et.getText().toString();
		String goods_unit = goods_unit_et.getText().toString();
		String goods_easycode = goods_easycode_et.getText().toString();

		if (TextUtils.isEmpty(goods_name)) {
			result = "商品名称不能为空";
		} else if (TextUtils.isEmpty(goodTypeId)) {
			result = "请选择商品分类";
		} else if (TextUtils.isEmpty(inventory_goods_num)) {
			result = "入库数量不能为空";
		} else if (TextUtils.isEmpty(goods_unit)) {
			result = "单位不能为空";
		} else if (TextUtils.isEmpty(goods_easycode)) {
			result = "易记码不能为空";
		} else if (TextUtils.isEmpty(goods_type)) {
			result = "商品分类不能为空";
		} else if (TextUtils.isEmpty(sell_price)) {
			result = "预售价不能为空";
		} else {
			/**
			 * 先获取输入数据
			 */
			addItems.setGoods_name(goods_name);
			addItems.setBrand(brand);
			addItems.setUnit(goods_unit);
			addItems.setCatalog_id(goodTypeId);

			// The quantity was only checked for emptiness; BeanRowUtils turns the trimmed text
			// into the number that is stored.
			addItems.setGoods_in_storage_num(BeanRowUtils
					.getInt(in_inventory_goods_num_text.getText().toString()
							.trim()));
			addItems.setPerchasing_price(BeanRowUtils
					.getDouble(stock_price_et.getText().toString().trim()));
			addItems.setGoods_easy_remember_code(goods_easycode_et.getText()
					.toString().trim());
			addItems.setSell_price(BeanRowUtils.getDouble(persell_price_et
					.getText().toString().trim()));
			// This overwrites the untrimmed unit set a few lines above, so the trimmed value is
			// the one saved.
			addItems.setUnit(goods_unit_et.getText().toString().trim());
			addItems.setMaxStore(max_inventory_num_et.getText().toString()
					.trim());
			addItems.setMinStore(warn_inventory_num_et.getText().toString()
					.trim());
			addItems.setGoods_bar_code(goods_code);

			addItems.setGoods_state(goodsState);
			addItems.setStoreGoods(inventoryGoods);
			addItems.setNotes(add_goods_remark_et.getText().toString().trim());
			// Both paths are written only by loadImg, so they stay null unless an image was loaded
			// on this screen.
			addItems.setGoods_small_img_path(smallImgPath);
			addItems.setGoods_big_img_path(bagImgPath);
			/** 保存商品同时保存商品系列 **/
			addItems.setGoodsType(goods.getGoodsType());

			/** 更新商品打印功能 start **/
			if (printerIdList.size() > 0) {
				addItems.setGoods_printer_ip(printerIdList.get(printerSpinner
						.getSelectedItemPosition()));
			}
			/** 更新商品打印功能 end **/

			if (operIndex == 1) {
				// For an add, the API row reports "success" together with the new goods_id; any
				// other result sends back its error_msg as the message to show.
				Row row = mInventoryItemsApi.addGoodsToStorage(addItems);
				if (row.getString("result").equals("success")) {
					goodsId = row.getString("goods_id");
					result = "success";
				} else {
					result = row.getString("error_msg");
				}

			} else if (operIndex == 2) {
				addItems.setGoods_id(goods.getGoods_id());
				// For an update, the API's string is returned as it is, and onClick compares it
				// with "success".
				result = mInventoryItemsApi.updateGoods(addItems);
			} else {
				result = "fail";
			}
		}

		return result;

	}

	@Override
	public void onClick(View v) {
		// Shared by the two quantity cases below.
		String num;
		int number;
		switch (v.getId()) {
		case R.id.add_back_ll:// 返回
			finish();
			break;
		case R.id.goods_photo_img_ll:// 选择图片
			// The popup is shown first and its dismiss listener is registered afterwards,
			// replacing the listener from any earlier click. CAMERA opens image capture, PICTURE
			// opens the gallery picker, and any other code just closes the popup.
			cameraPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			cameraPopupWindow
					.setDismissListener(new CameraPopupWindow.CameraDismissListener() {

						@Override
						public void dismiss(int select) {
							if (select == CAMERA) {// 照相功能
								Intent camera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(camera, CAMERA);
							} else if (select == PICTURE) {// 相册取图
								Intent picture = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(picture, PICTURE);
							}
							cameraPopupWindow.dismiss();
						}
					});
			break;
		case R.id.choose_goods_type_btn:// 选择商品类别
			// A fresh dialog is made each time, so the isShowing check always runs on the new
			// instance. The operate code that mDismissListener handles is 0.
			mBaseDialog = new TypeChooseDialog(GoodsAddActivity.this, 0);
			if (!mBaseDialog.isShowing()) {
				mBaseDialog.setOnDismissListener(new mDismissListener());
				mBaseDialog.show();
			}
			break;
		case R.id.add_goods_type_btn:// 添加商品类别
			Intent intent = new Intent(GoodsAddActivity.this,
					GoodsClassifyActivity.class);
			startActivity(intent);
			break;
		case R.id.reduce_btn:// 入库商品数量--
			// Integer.parseInt needs the text to be a whole number. The count never drops below 1:
			// "2" becomes "1", while "1" only shows a toast.
			num = in_inventory_goods_num_text.getText().toString().trim();
			if (!TextUtils.isEmpty(num)) {
				number = Integer.parseInt(num);
				if (number > 1) {
					in_inventory_goods_num_text.setText((number - 1) + "");
				} else {
					ToastUtils.showTextToast("至少入库一件商品");
				}
			} else {
				ToastUtils.showTextToast("请输入先数量");
			}
			break;
		case R.id.add_btn:// 入库商品数量++
			// There is no upper limit here. In edit mode this button is disabled.
			num = in_inventory_goods_num_text.getText().toString().trim();
			if (!TextUtils.isEmpty(num)) {
				number = Integer.parseInt(num);
				in_inventory_goods_num_text.setText((number + 1) + "");
			} else {
				ToastUtils.showTextToast("请输入先数量");
			}
			break;
		case R.id.scan_goods_code_img:// 扫描商品条形码
			Intent intent1 = new Intent(GoodsAddActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent1, GET_CODE);

			break;
		case R.id.is_inventory_goods_img:// 是否计入库存switch
			// The field only ever holds "1" or "0", so each press flips it and redraws the switch
			// to match.
			if (inventoryGoods.equals("1")) {
				inventoryGoods = "0";
				setCheckState(is_inventory_goods_img, false,
						IS_INVENTORY_GOODS);
			} else if (inventoryGoods.equals("0")) {
				inventoryGoods = "1";
				setCheckState(is_inventory_goods_img, true, IS_INVENTORY_GOODS);
			}
			break;
		case R.id.is_added_goods_img:// 是否添加到销售系统switch
			if (goodsState.equals("1")) {
				goodsState = "2";
				setCheckState(is_added_goods_img, false, IS_ADDED_GOODS);
			} else if (goodsState.equals("2")) {
				goodsState = "1";
				setCheckState(is_added_goods_img, true, IS_ADDED_GOODS);
			}
			break;
		case R.id.group_goods_btn:// 组装商品
			// Assembling and more-attribute editing need a saved record with an id, which is
			// exactly when operIndex is 2. After the first successful add they become available
			// without reopening the screen.
			if (operIndex == 2) {
				Intent intent1111 = new Intent(GoodsAddActivity.this,
						AssembleGoodsActivity.class);
				intent1111.putExtra("goods_no", goods.getGoods_id());
				startActivity(intent1111);
			} else {
				ToastUtils.showTextToast("请先保存该商品");
			}
			break;
		case R.id.more_attribute_btn:// 多属性
			if (operIndex == 2) {
				moreAttributeDialog = new MoreAttributeDialog(
						GoodsAddActivity.this);
				if (!moreAttributeDialog.isShowing()) {
					moreAttributeDialog.setResultObj(goods.getGoods_id());
					moreAttributeDialog.show();
				}
			} else {
				ToastUtils.showTextToast("请先保存这个商品的信息");
			}
			break;
		case R.id.add_goods_btn:// 保存
			// After a successful add the screen moves to edit mode and stores the new id in goods,
			// so the next save calls updateGoods for the same record. Both success paths clear
			// InventoryMainActivity.isSearch.
			String result = addGoods();
			if (result.equals("success")) {
				if (operIndex == 1) {
					operIndex = 2;
					goods.setGoods_id(goodsId);
					ToastUtils.showTextToast("添加商品成功");
					InventoryMainActivity.isSearch = false;
				} else if (operIndex == 2) {
					ToastUtils.showTextToast("修改商品成功");
					InventoryMainActivity.isSearch = false;
				}
			} else {
				ToastUtils.showTextToast(result);
			}
			break;
		}
	}

	/**
	 * 为了得到传回的数据，必须在前面的Activity中（指启动Intent的Activity）
	 * 重写onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 可以根据多个请求代码来作相应的操作
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK results are handled; cancelled pickers and scans leave the form
			// unchanged. The scanner returns its text in the "result" extra.
			if (requestCode == GET_CODE) {
				String result = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(result)) {
					goods_code_et.setText(result);
				}
			} else if (requestCode == CAMERA) {// 照相机
				// 判断是否插入sd卡
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// With no mounted external storage the thumbnail is dropped, and this return
					// also skips the call to super below.
					return;
				}
				// ACTION_IMAGE_CAPTURE without an output URI returns a small Bitmap in the "data"
				// extra, which is passed to loadImg with a null path.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				loadImg(bitmap, null);

			} else if (requestCode == PICTURE) {// 从相册选取图片
				Uri selectedImage = data.getData();
				// Turns the picked content URI into a file path by reading the MediaStore DATA
				// column from the first row of the query.
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				loadImg(null, picturePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置switch
	 * 
	 * @param img
	 * @param isCheck
	 * @param type
	 */
	public void setCheckState(ImageView img, boolean isCheck, int type) {
		// type selects the drawable pair and isCheck selects on or off; any other type leaves the
		// image unchanged. This only changes the image, so callers update the matching state
		// string themselves.
		if (type == IS_ADDED_GOODS) {
			if (isCheck) {
				img.setBackgroundResource(R.drawable.switch_up_on);
			} else {
				img.setBackgroundResource(R.drawable.switch_up_off);
			}
		} else if (type == IS_INVENTORY_GOODS) {
			if (isCheck) {
				img.setBackgroundResource(R.drawable.switch_yes_on);
			} else {
				img.setBackgroundResource(R.drawable.switch_yes_off);
			}
		}

	}

	/**
	 * Hides the soft keyboard unless the window is set to keep it visible. A back press that is
	 * not a repeat finishes the screen, and the key is still passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			// 隐藏软键盘
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes this screen from the AppManager stack, the counterpart of addActivity in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);// 移除管理栈
	}

	/**
	 * Written by loadImg and read by addGoods when the record is saved.
	 */
	private String bagImgPath;
	private String smallImgPath;

	/**
	 * 装载选择的图片
	 * 
	 * @param bm
	 * @param imgPath
	 * @return
	 */
	public boolean loadImg(Bitmap bm, String imgPath) {
		// Uses bm when it is non-null and imgPath otherwise. A file path must exist, pass
		// isPicture on its name and isImage on its contents before it is decoded. Either source is
		// scaled to 500x500 and 60x60 and saved under the SD path plus Common.IMG_PATH, in "big/"
		// and "small/" folders.
		boolean loaded = false;
		ImageUtils imgUtils;
		File file;
		if (bm == null) {
			file = new File(imgPath);
			if (!file.exists()) {
				ToastUtils.showTextToast(getResources().getString(
						R.string.file_not_exist));
				return loaded;
			}
			imgUtils = new ImageUtils();
			if (!imgUtils.isPicture(imgPath)) {
				ToastUtils.showTextToast(getResources().getString(
						R.string.this_file_no_img));
				return loaded;
			}
			if (!imgUtils.isImage(file)) {
				ToastUtils.showTextToast(getResources().getString(
						R.string.this_file_no_img));
				return loaded;
			}
			Bitmap bmap = BitmapFactory.decodeFile(imgPath);
			Bitmap bigBm = imgUtils.scaleImg(bmap, 500, 500);
			Bitmap smallBm = imgUtils.scaleImg(bmap, 60, 60);
			FileUtils fu = new FileUtils();
			// The suffix runs from the last dot, dot included, so ".../a.png" is saved as
			// big/<yyyyMMddHHmmss>.png and small/<yyyyMMddHHmmss>.png.
			String fileSuffix = imgPath.substring(imgPath.lastIndexOf("."));
			String newPath = fu.getSDPATH() + Common.IMG_PATH;
			bagImgPath = newPath + "big/"
					+ StringUtil.getFormatDate("yyyyMMddHHmmss", new Date())
					+ fileSuffix;
			smallImgPath = newPath + "small/"
					+ StringUtil.getFormatDate("yyyyMMddHHmmss", new Date())
					+ fileSuffix;

			imgUtils.saveFile(bigBm, bagImgPath);
			imgUtils.saveFile(smallBm, smallImgPath);
			goods_photo_img.setImageBitmap(bigBm);
			goods_photo_img.setScaleType(ImageView.ScaleType.FIT_XY);
			goods_photo_img.setLayoutParams(new LinearLayout.LayoutParams(
					goods_photo_img_ll.getLayoutParams().width,
					goods_photo_img_ll.getLayoutParams().height));
			loaded = true;
		} else {
			imgUtils = new ImageUtils();
			Bitmap bigBm = imgUtils.scaleImg(bm, 500, 500);
			Bitmap smallBm = imgUtils.scaleImg(bm, 60, 60);
			FileUtils fu = new FileUtils();
			String newPath = fu.getSDPATH() + Common.IMG_PATH;
			// A camera bitmap has no file name, so both saved copies always get ".jpg" with the
			// same timestamp name.
			bagImgPath = newPath + "big/"
					+ StringUtil.getFormatDate("yyyyMMddHHmmss", new Date())
					+ ".jpg";
			smallImgPath = newPath + "small/"
					+ StringUtil.getFormatDate("yyyyMMddHHmmss", new Date())
					+ ".jpg";

			imgUtils.saveFile(bigBm, bagImgPath);
			imgUtils.saveFile(smallBm, smallImgPath);
			goods_photo_img.setImageBitmap(bigBm);
			goods_photo_img.setScaleType(ImageView.ScaleType.FIT_XY);
			goods_photo_img.setLayoutParams(new LinearLayout.LayoutParams(
					goods_photo_img_ll.getLayoutParams().width,
					goods_photo_img_ll.getLayoutParams().height));
			loaded = true;
		}
		return loaded;
	}

	/**
	 * On close of the type chooser: operate code 0 with a chosen type stores its id and shows its
	 * name; code 0 with no type shows a toast and opens the classify screen so a type can be
	 * added. Other codes are ignored.
	 */
	private class mDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			GoodsType goodsType = (GoodsType) mBaseDialog.getResultObj();
			int state = mBaseDialog.getOperateCode();
			if (goodsType != null) {
				switch (state) {
				case 0:
					goodTypeId = goodsType.getType_id();
					goods_type_et.setText(goodsType.getType_name());
					break;
				}
			} else {
				if (state == 0) {
					ToastUtils.showTextToast("请先添加商品分类");
					Intent intent = new Intent(GoodsAddActivity.this,
							GoodsClassifyActivity.class);
					startActivity(intent);
				}
			}
		}

	}

}
