/*
 * Home screen of the point-of-sale app: it shows promoted goods, a rotating image banner and
 * module tiles. Each tile opens its module only if the signed-in user's role list allows it, or
 * when the user type is "demo". On creation it can start the local proxy server. It also loads
 * system settings into a static map on the UI thread and printer settings on a worker thread.
 * Another worker thread compares the database version with the installed app version and may
 * request an upgrade. The static fields are shared state that other screens can read after this
 * screen has started.
 */
package com.elvomex.ezmpos.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.android.pushservice.PushManager;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.ez.services.pos.system.setup.Installation;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.HandDutyActivity;
import com.elvomex.ezmpos.activity.cloud.CloudActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.member.MemberMainActivity;
import com.elvomex.ezmpos.activity.report.ReportActicity;
import com.elvomex.ezmpos.activity.setting.BLEPrinterActivity;
import com.elvomex.ezmpos.activity.setting.SettingActivity;
import com.elvomex.ezmpos.activity.store.StoreMessageActicity;
import com.elvomex.ezmpos.adapter.MessageAdapter;
import com.elvomex.ezmpos.api.PrintApi;
import com.elvomex.ezmpos.api.PromotionsApi;
import com.elvomex.ezmpos.api.SystemConfigApi;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.PreferemtoalGoods;
import com.elvomex.ezmpos.bean.PrinterBean;
import com.elvomex.ezmpos.bean.SystemConfigInfo;
import com.elvomex.ezmpos.proxy.server.EzMPosServerProxy;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance acts as both listeners: it routes clicks on the six module tiles and the settings
 * row, and it reads swipe gestures on the banner.
 */
public class MainActivity extends ActivityBase implements View.OnClickListener,
		View.OnTouchListener {
	private LinearLayout setting_ll;
	private ListView message_listview;
	private MessageAdapter messageAdapter;
	private String market = "安卓市场 ";
	/**
	 * 获取优惠商品
	 */
	private PromotionsApi promotionsApi;
	/**
	 * The list reference is replaced on each refresh, so the adapter must be handed the new list
	 * through setPreList.
	 */
	private ArrayList<PreferemtoalGoods> preList;

	/**
	 * 记录上次点击按下退出键的时间
	 */
	private long mExitTime;

	/** 广告滚动图片 */
	private ViewFlipper myViewFlipper;
	/** 小圆点，指示banner顺序 */
	private RadioGroup mTopPage;
	/** 收银 */
	private ImageView cashier_img;
	/** 库存 */
	private ImageView inventory_img;
	/** 门店 */
	private ImageView istorefront_img;
	/** 会员 */
	private ImageView member_img;
	/** 报表 */
	private ImageView report_img;
	/** 云设置 */
	private ImageView cloud_img;
	
	/**
	 * Set from the launching intent's "userType" extra. The value "demo" skips the database
	 * upgrade check and opens every module when LoginActivity.roles is null.
	 */
	public static String userType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		// 开启推送服务
		PushManager.startWork(this.getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		// A missing extra leaves this null, which counts as a normal (non-demo) user.
		userType = getIntent().getStringExtra("userType");
		promotionsApi = new PromotionsApi();
		setting_ll = (LinearLayout) findViewById(R.id.setting_ll);
		message_listview = (ListView) findViewById(R.id.message_listview);
		myViewFlipper = (ViewFlipper) findViewById(R.id.ad_img);
		mTopPage = (RadioGroup) findViewById(R.id.top_page);
		cashier_img = (ImageView) findViewById(R.id.cashier_img);
		inventory_img = (ImageView) findViewById(R.id.inventory_img);
		istorefront_img = (ImageView) findViewById(R.id.istorefront_img);
		member_img = (ImageView) findViewById(R.id.member_img);
		report_img = (ImageView) findViewById(R.id.report_img);
		cloud_img = (ImageView) findViewById(R.id.cloud_img);
		cashier_img.setOnClickListener(this);
		inventory_img.setOnClickListener(this);
		istorefront_img.setOnClickListener(this);
		member_img.setOnClickListener(this);
		report_img.setOnClickListener(this);
		cloud_img.setOnClickListener(this);
		preList = new ArrayList<PreferemtoalGoods>();
		// The adapter starts with the empty list, and initMessage fills it before the ListView is
		// attached.
		messageAdapter = new MessageAdapter(MainActivity.this, preList);

		// Created here so that onResume, which always runs after onCreate, finds a non-null list
		// and builds the banner.
		adcolumnList = new ArrayList<String>();
		myViewFlipper.setOnTouchListener(this);

		setting_ll.setOnClickListener(this);
		initMessage();
		message_listview.setAdapter(messageAdapter);

		// The proxy is started only when Wi-Fi or mobile data is up and the "isStart" preference
		// is true. "isServerStart" is set only if startup does not throw, and the exit path in
		// onKeyDown clears it.
		if (NetWorkUtils.isWiFiActive() || NetWorkUtils.isMobileConnected()) {
			if (EZ_MPOS_Application.sp.getBoolean("isStart", false)) {
				// 开启服务器
				try {
					EzMPosServerProxy.startupProxy();
					EZ_MPOS_Application.sp.edit()
							.putBoolean("isServerStart", true).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 获取系统数据表
		getSysConfig();
		// 获取打印设置信息
		intoPrintInfo();
		new Thread() {
			@Override
			public void run() {
				// Demo sessions skip the version check entirely.
				if (userType == null || !userType.equals("demo")) {
					String versionCode = null;
					try {
						// The installed packages are scanned for this app's own package to read
						// its versionName, which is then stored in the local named versionCode.
						String sDBVer = Installation.resetUpgradeInterface();
						List<PackageInfo> packageInfos = EZ_MPOS_Application
								.getInstance().getPackageManager()
								.getInstalledPackages(0);
						for (int i = 0; i < packageInfos.size(); i++) {
							PackageInfo pinfo = packageInfos.get(i);
							if ("com.elvomex.ezmpos"
									.equals(pinfo.packageName)) {
								versionCode = pinfo.versionName;
								break;
							}
						}
						// Both versions are parsed as decimal numbers. For example, a database at
						// "1.2" and an app at "1.3" gives 1.2 < 1.3, so an upgrade is requested
						// with the database version "1.2".
						if (sDBVer != null
								&& Double.valueOf(sDBVer) < Double
										.valueOf(versionCode)) {
							updateDataBase(sDBVer);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (JException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Sends the "updateGrade" request with EZPOS_VERSION set to the given version. It returns "no
	 * output" when there is no reply, "iCode:sMsg" (for example "-1:some message") when iCode is
	 * negative, and otherwise "success".
	 */
	public String updateDataBase(String versionCode) {
		BaseApi baseApi = new BaseApi();
		Uoi exchangeInput = baseApi
				.getUoi("updateGrade");
		baseApi.set(exchangeInput, "EZPOS_VERSION",
				versionCode);
		Uoo serviceOutput = baseApi.getUoo(exchangeInput);
		if (serviceOutput == null || serviceOutput.iCode < 0) {
			return serviceOutput == null ? "no output"
					: serviceOutput.iCode + ":" + serviceOutput.sMsg;
		}
		return "success";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the promoted goods on every return to this screen, so changes made in other
		// modules show up here.
		initMessage();
		// showAdvertisementBanner rebuilds all banner views each time, so resuming never stacks
		// duplicate images.
		if (adcolumnList != null)
			showAdvertisementBanner();
	}

	/** 初始化优惠商品 */
	private void initMessage() {
		preList = promotionsApi.getPreferemtoalGoodsList();
		messageAdapter.setPreList(preList);
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so only separate presses count toward the
		// double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// For example, a first press at 10,000 ms with mExitTime at 0 gives 10,000 > 2000, so
			// a toast is shown and the time is recorded. A second press at 11,500 ms gives 1,500,
			// which is within the window, so the app exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// The Bluetooth printer client and device discovery are stopped, and the server
				// flag is cleared, before every registered activity is closed.
				BLEPrinterActivity.shutdownClient();
				BLEPrinterActivity.mBtAdapter.cancelDiscovery();
				EZ_MPOS_Application.sp.edit()
						.putBoolean("isServerStart", false).commit();
				AppManager.getAppManager().AppExit(this);
				this.finish();
			}
			// Consuming the first Back press stops the default behaviour from finishing the
			// activity straight away.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private PrintApi printApi;
	/** 打印信息配置 */
	public static PrinterBean printBean;

	/** 创建打印机对象 */
	public void intoPrintInfo() {
		ThreadTask.start(new OnThreadTask() {

			@Override
			public void onThreadRun() {
				// Dereferences printApi, so this relies on beforeThreadRun having created it
				// first.
				printBean = printApi.getPrinterInfo();
				printBean.setPrinterSetInfoList(printApi
						.getPrinterSetInfo(null));
			}

			@Override
			public void onAfterUIRun() {

			}

			@Override
			public void beforeThreadRun() {
				// printApi is created only once and reused on later calls.
				if (printApi == null) {
					printApi = new PrintApi();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Role ids checked below: 0 cashier, 1 inventory, 2 store, 3 member, 4 report, 5 cloud, 6
		// settings. A non-null role list always wins over the demo flag. When the list is null and
		// the user is not demo, an error toast asks the user to sign in again.
		switch (v.getId()) {
		case R.id.setting_ll:
			// 各页面的权限控制，demo 用户可直接进入
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles.contains(6)) {
					intent = new Intent(MainActivity.this, SettingActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有系统设置的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.cashier_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles.contains(0)) {
					// The preference defaults to true, so until it is set to false elsewhere, the
					// handover screen opens instead of the cashier screen. Demo users go straight
					// to the cashier screen.
					boolean isFirst = EZ_MPOS_Application.sp.getBoolean(
							"isFirstIntoCash", true);
					if (isFirst) {
						intent = new Intent(MainActivity.this,
								HandDutyActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(MainActivity.this,
								CashierActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showTextToast("该用户没有收银的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, CashierActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.inventory_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles
						.contains(1)) {
					intent = new Intent(MainActivity.this,
							InventoryActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有库存管理的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, InventoryActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.istorefront_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles
						.contains(2)) {
					// Only the role-based path sets isFirstInto and the "entry" extra. The demo
					// path opens the store screen without them.
					StoreMessageActicity.isFirstInto = true;
					intent = new Intent(MainActivity.this,
							StoreMessageActicity.class);
					intent.putExtra("entry", "main");
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有门店管理的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this,
						StoreMessageActicity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.member_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles
						.contains(3)) {
					intent = new Intent(MainActivity.this,
							MemberMainActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有会员促销的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, MemberMainActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.report_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles.contains(4)) {
					intent = new Intent(MainActivity.this, ReportActicity.class);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有报表管理的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, ReportActicity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		case R.id.cloud_img:
			if (LoginActivity.roles != null) {
				if (LoginActivity.roles.contains(5)) {
					intent = new Intent(MainActivity.this, CloudActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast("该用户没有云设置的权限");
				}
			} else if (userType != null && userType.equals("demo")) {
				intent = new Intent(MainActivity.this, CloudActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showTextToast("系统出错，请退出重新登陆");
			}
			break;
		}
	}

	/**
	 * Created on the first call to getSysConfig and reused afterwards.
	 */
	private SystemConfigApi sysConApi;
	public static List<SystemConfigInfo> sysConInfoList;
	/**
	 * Filled only with the keys listed in getSysConfig. Any other key in the table is dropped.
	 */
	public static HashMap<String, String> sysConMap;//系统配置表的map(字段名 ，字段值)

	/** 获取系统表配置 */
	public void getSysConfig() {
		if (sysConApi == null) {
			sysConApi = new SystemConfigApi();
		}
		// Runs synchronously on the calling thread, which is the UI thread when called from
		// onCreate.
		sysConInfoList = sysConApi.getSysConfigInfo("");
		// When the result is null or empty, sysConMap keeps its earlier value, which is null if it
		// was never filled.
		if (sysConInfoList != null && sysConInfoList.size() > 0) {
			// A fresh map is built on each call, so keys missing from the latest read do not
			// linger. If a key appears twice, the later row's value wins.
			sysConMap = new HashMap<String, String>();
			for (int i = 0; i < sysConInfoList.size(); i++) {
				SystemConfigInfo sysInfo = sysConInfoList.get(i);
				if (sysInfo.getSysKey().equals("CLOUD_USER_NAME")) {
					sysConMap.put("CLOUD_USER_NAME", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("CLOUD_USER_PASSWORD")) {
					sysConMap.put("CLOUD_USER_PASSWORD", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("CLOUD_USER_VALID_URL")) {
					sysConMap.put("CLOUD_USER_VALID_URL", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("CLOUD_DATA_UPLOAD_URL")) {
					sysConMap.put("CLOUD_DATA_UPLOAD_URL",
							sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("CLOUD_DATA_TURN_AUTO")) {
					sysConMap.put("CLOUD_DATA_TURN_AUTO", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("AUTHORIZE_FULL_OPEN")) {
					sysConMap
							.put("AUTHORIZE_FULL_OPEN", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("PRINTER_SET")) {
					sysConMap.put("PRINTER_SET", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("EZPOS_APK_VERSION")) {
					sysConMap.put("EZPOS_APK_VERSION",
							sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("PRINT_RECEIPT")) {
					sysConMap.put("PRINT_RECEIPT",
							sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("OUTBILL_PRINTER_WHETHER")) {
					sysConMap.put("OUTBILL_PRINTER_WHETHER", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("KEYBOARD_GOODS_ADDED_MODE")) {
					sysConMap.put("KEYBOARD_GOODS_ADDED_MODE", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("SOFT_VER")) {
					sysConMap.put("SOFT_VER", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("CLOUD_DATA_UPLOAD_SERVER")) {
					sysConMap.put("CLOUD_DATA_UPLOAD_SERVER", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("SERVER_CONFIGURE_EXPLAIN")) {
					sysConMap.put("SERVER_CONFIGURE_EXPLAIN", sysInfo.getSysValue());
				} else if (sysInfo.getSysKey().equals("SERVER_IP")) {
					sysConMap.put("SERVER_IP", sysInfo.getSysValue());
				}else if (sysInfo.getSysKey().equals("IS_EXCESS_STORAGE")) {
					sysConMap.put("IS_EXCESS_STORAGE", sysInfo.getSysValue());
				}else if (sysInfo.getSysKey().equals("IS_MANUAL_PRINT_ORDER")) {
					sysConMap.put("IS_MANUAL_PRINT_ORDER", sysInfo.getSysValue());
				}else if(sysInfo.getSysKey().equals("IS_PRINT_CASH_TICKET")){
					sysConMap.put("IS_PRINT_CASH_TICKET", sysInfo.getSysValue());
				}else if(sysInfo.getSysKey().equals("IS_PRINT_JB_TICKET")){
					sysConMap.put("IS_PRINT_JB_TICKET", sysInfo.getSysValue());
				}else if(sysInfo.getSysKey().equals("AUTH_CODE")){
					sysConMap.put("AUTH_CODE", sysInfo.getSysValue());
				}else if(sysInfo.getSysKey().equals("PAY_METHOD")){
					sysConMap.put("PAY_METHOD", sysInfo.getSysValue());
				}
			}
		}
	}

	// 广告条滚动
	public static final int ADV_WHAT = 1;
	private Thread mBannerThread;
	/**
	 * Set false once when the class loads and not read in this class.
	 */
	public static boolean isStop;// 广告条控制

	static {
		isStop = false;
	}

	/**
	 * Static and shared, holding the image paths of the current banner in display order.
	 */
	public static ArrayList<String> adcolumnList;

	private void showAdvertisementBanner() {

		// The flipper and the dot group are emptied together so that child indices stay matched to
		// dot indices.
		if (null != adcolumnList) {
			adcolumnList.clear();
			myViewFlipper.removeAllViews();
			mTopPage.removeAllViews();
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// "bulletin_img" holds comma-separated image file paths. For example, "/a.jpg,/b.jpg"
		// gives two images, two dots and the first dot checked.
		SharedPreferences sp = getSharedPreferences("ezpos", 0);
		if (sp.getString("bulletin_img", null) != null
				&& !sp.getString("bulletin_img", "").equals("")) {
			String[] bulletin = sp.getString("bulletin_img", null).split(",");
			for (int i = 0; i < bulletin.length; i++) {
				adcolumnList.add(bulletin[i]);
				ImageView child = new ImageView(MainActivity.this);
				child.setLayoutParams(lp);
				child.setScaleType(ImageView.ScaleType.FIT_XY);
				File file = new File(bulletin[i]);
				// A path whose file is missing still adds an empty ImageView, so positions stay
				// matched to the dots.
				if (file.exists()) {

					Bitmap bm = BitmapFactory.decodeFile(bulletin[i]);
					child.setImageBitmap(bm);
				}
				child.setBackgroundColor(0x00000000);
				myViewFlipper.addView(child);
			}
			// Dots are added only for two or more images. With one image, changeshowNextBanner
			// gets no child and does nothing.
			if (bulletin.length > 1) {
				// The dot size is given in pixels, because LayoutParams takes raw pixels.
				ViewGroup.LayoutParams lpDot = new ViewGroup.LayoutParams(25,
						25);
				for (int i = 0; i < bulletin.length; i++) {
					RadioButton dot = new RadioButton(this);
					dot.setButtonDrawable(R.drawable.res_radio_home_page);
					dot.setGravity(Gravity.CENTER);
					dot.setLayoutParams(lpDot);
					dot.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					dot.setPadding(0, 0, 0, 0);
					mTopPage.addView(dot);
				}
				changeshowNextBanner(0);
			}
			// Only one rotation thread is started per activity instance, even though onResume
			// rebuilds the banner many times.
			if (null == mBannerThread) {
				mBannerThread = new Thread(new AdvBannerRunnable());
				mBannerThread.start();
			}
		} else {
			// With no stored images, a single built-in logo is shown. No dots are added and no
			// rotation thread starts.
			ImageView child = new ImageView(MainActivity.this);
			child.setLayoutParams(lp);
			child.setScaleType(ImageView.ScaleType.FIT_XY);
			child.setImageResource(R.drawable.ads_logs);
			child.setBackgroundColor(0x00000000);
			myViewFlipper.addView(child);
		}
	}

	/**
	 * The x position of the last touch-down, used to find the swipe direction on release.
	 */
	private float mDx = 0.0f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// For example, a touch down at x=300 and up at x=120 gives -180, so the next image is
			// shown. An up with zero or any negative distance also counts as a left swipe.
			float dx = event.getX();
			float x = dx - mDx;
			mDx = 0.0f;
			if (x > 0) {
				// slide right
				showPrev();
			} else {
				// slide left
				showNext();
			}
			return true;
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN is what lets the view receive the matching ACTION_UP.
			mDx = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			return false;
		}
		return true;
	}

	private void showPrev() {
		// The guard skips animating when only the logo or a single image is loaded.
		if (myViewFlipper.getChildCount() > 1) {
			int in = R.anim.push_right_in;
			int out = R.anim.push_right_out;
			myViewFlipper.setInAnimation(AnimationUtils
					.loadAnimation(MainActivity.this, in));
			myViewFlipper.setOutAnimation(AnimationUtils
					.loadAnimation(MainActivity.this, out));
			myViewFlipper.showPrevious();
			// The dot is synced after the flip, so it follows the child that is now shown,
			// including the wrap from the first image to the last.
			changeshowNextBanner(myViewFlipper.getDisplayedChild());
		}
	}

	private void showNext() {
		if (myViewFlipper.getChildCount() > 1) {
			int in = R.anim.push_left_in;
			int out = R.anim.push_left_out;
			myViewFlipper.setInAnimation(AnimationUtils
					.loadAnimation(MainActivity.this, in));
			myViewFlipper.setOutAnimation(AnimationUtils
					.loadAnimation(MainActivity.this, out));
			myViewFlipper.showNext();
			changeshowNextBanner(myViewFlipper.getDisplayedChild());

		}
	}

	private void changeshowNextBanner(int position) {
		// getChildAt returns null when there are no dots or the position is out of range, so the
		// null check covers single-image banners.
		RadioButton page = (RadioButton) mTopPage.getChildAt(position);
		if (page != null)
			page.setChecked(true);
	}

	private class AdvBannerRunnable implements Runnable {
		@Override
		public void run() {
			// The loop runs every 2000 ms while interrupt stays false, and each pass posts
			// showNext through the handler.
			Looper.prepare();
			Thread currentThread = Thread.currentThread();
			while (!interrupt) {
				try {
					Thread.sleep(2000);
					Message message = new Message();
					message.what = ADV_WHAT;
					// Posting runs showNext on the handler's thread, because the flipper's views
					// must be changed on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showNext();
						}
					});

				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Built during activity construction on the main thread, so it posts to the main looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Volatile so that the banner thread sees any write from another thread. It is the only exit
	 * condition of the loop.
	 */
	private volatile boolean interrupt = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager registry it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
