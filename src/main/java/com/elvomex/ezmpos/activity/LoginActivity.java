/*
 * Drives the point-of-sale login screen, which handles login, demo login and the request to
 * authorize the device. onCreate loads saved credentials and the authorization flags ("forever",
 * "temporary") from the app's shared preferences. onResume applies an activation code passed in
 * the Intent. onClick starts the password login, the demo login or the authorization request. The
 * request runs on a worker thread and reports back through the handle Handler, whose dialog can
 * store the returned code and set "forever". The screen shares its results with other screens
 * through static fields set after a successful login.
 */
package com.elvomex.ezmpos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.decode.AESUtil;
import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.api.LoginApi;
import com.elvomex.ezmpos.api.StoreManagerApi;
import com.elvomex.ezmpos.bean.StoreInfoBean;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.proxy.server.EzMPosDemoData;
import com.elvomex.ezmpos.utils.AppManager;
import com.teltetra.common.utils.FileUtils;
import com.elvomex.ezmpos.utils.NetWorkUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity registers itself as listener for all three buttons and for the auto-login and
 * never-show check boxes, so onClick and onCheckedChanged switch on the view id to tell them
 * apart.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView imie_text;
    private EditText username_et, password_et;
    private Button login_btn, activate_btn, demo_login_btn;
    private CheckBox remember_password_cb, auto_login_cb, never_show_cb;
    /**
     * Set in onResume from the Intent extra "type"; "0" and "1" are the only values that change
     * the screen.
     */
    private String type;// 授权类型
    /**
     * Static so the next screen can read the store loaded by storeApi.select() after a login
     * succeeds.
     */
    public static StoreInfoBean storeInfo;// 登陆后获取的店铺信息
    private LoginApi loginApi = new LoginApi();// 登陆API
    private StoreManagerApi storeApi;// 店铺管理接口
    /**
     * Used only in onClick to guard the handoff of the login task to ThreadTask.start; the lock is
     * released as soon as the task is started, not when it finishes.
     */
    private byte[] lock = new byte[0];// 线程锁
    /**
     * These static fields are filled on a successful login: userid and user_roles come from
     * LoginApi.getLoginUser(). user_password holds the typed password for a normal login and the
     * stored user password for a demo login.
     */
    public static String user_roles, userid, user_password;// 登陆用户角色
    /**
     * Built from user_roles by StringUtil.getRolesKeyCode on normal login; the demo login leaves
     * it unchanged.
     */
    public static ArrayList<Integer> roles;
    /**
     * Filled in onCreate from the device IMEI and sent as PHONE_ID by foreverApplyCheck.
     */
    public static String machine = "";// imie非空的设备吗
    /**
     * Always 0 here; it is passed unchanged to every loginApi.login call.
     */
    private int loginmodule = 0;// 登录模块
    private String barCode;
    private FileUtils fileUtils;
    private ProgressDialog progressDialog;
    private NetWorkUtils netWorkUtils;
    /**
     * The activation button label. onClick compares it with its initial value to choose between
     * the authorization request and PermanentApplicationActivity, so every place that relabels the
     * button also updates this field.
     */
    private String btnText = "授权申请";
    /**
     * Authorization flags read from preferences in onCreate. A login or demo login needs at least
     * one of them. forever also becomes true when the user confirms the activation dialog.
     */
    private boolean temporary, forever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_layout);
        // Registers with AppManager so that onDestroy and the back-key exit can find and close
        // this activity.
        AppManager.getAppManager().addActivity(LoginActivity.this);
        storeApi = new StoreManagerApi();
        fileUtils = new FileUtils();
        imie_text = (TextView) findViewById(R.id.imie_code_text);
        activate_btn = (Button) findViewById(R.id.activate_btn);// 激活
        demo_login_btn = (Button) findViewById(R.id.demo_login_btn);
        username_et = (EditText) this.findViewById(R.id.username_et);
        password_et = (EditText) this.findViewById(R.id.password_et);
        remember_password_cb = (CheckBox) findViewById(R.id.remember_password_cb);
        auto_login_cb = (CheckBox) findViewById(R.id.auto_login_cb);
        never_show_cb = (CheckBox) findViewById(R.id.never_show_cb);
        login_btn = (Button) this.findViewById(R.id.login_btn);
        netWorkUtils = new NetWorkUtils();
        login_btn.setOnClickListener(this);
        activate_btn.setOnClickListener(this);
        demo_login_btn.setOnClickListener(this);
        // The ID is shown on screen and kept in the static machine field because the authorization
        // request identifies the device by it.
        machine = StoreManagerApi.getMachineIMEICode();
        imie_text.setText("ID:  " + machine);
        String username = EZ_MPOS_Application.sp.getString("username", null);
        String password = EZ_MPOS_Application.sp.getString("password", null);
        forever = EZ_MPOS_Application.sp.getBoolean("forever", false);
        temporary = EZ_MPOS_Application.sp.getBoolean("temporary", false);
        auto_login_cb.setOnCheckedChangeListener(this);
        never_show_cb.setOnCheckedChangeListener(this);
        // With permanent authorization the button is hidden. With a temporary one the button is
        // relabelled for the permanent request, which sends clicks to
        // PermanentApplicationActivity. Otherwise it keeps the default label, which sends clicks
        // to foreverApplyCheck.
        if (forever) {
            activate_btn.setVisibility(View.GONE);
        } else {
            if (temporary) {
                btnText = "永久免费申请";
                activate_btn.setVisibility(View.VISIBLE);
                activate_btn.setText(btnText);
            } else {
                activate_btn.setText(btnText);
                activate_btn.setVisibility(View.VISIBLE);
            }
            activate_btn.setVisibility(View.VISIBLE);
        }
        // Credentials are prefilled only when both keys are saved. Saving null for them after a
        // login without "remember" makes the next start show empty fields.
        if (username != null && password != null) {
            username_et.setText(username);
            password_et.setText(password);
        } else {
            username_et.setText("");
            password_et.setText("");
        }
        // "never_show_demo" defaults to "1"; only after a successful login with the never-show box
        // checked is it "0", which hides the demo button and the box for good.
        if (EZ_MPOS_Application.sp.getString("never_show_demo", "1").equals("0")) {
            never_show_cb.setVisibility(View.GONE);
            demo_login_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Intent is re-read on every resume, so an activation code passed in by another screen
        // is applied when the user returns here.
        barCode = getIntent().getStringExtra("serial");
        type = getIntent().getStringExtra("type");
        // Any activation code resets the saved and displayed credentials to the fixed account 101
        // / 000000 before the code is handled.
        if (!TextUtils.isEmpty(barCode)) {
            EZ_MPOS_Application.getInstance().sp.edit()
                    .putString("password", "000000")
                    .putString("username", "101").commit();
            username_et.setText("101");
            password_et.setText("000000");
            // type "0" stores the code and keeps the button visible with the permanent-request
            // label. type "1" stores it and hides the button. The decrypt and write steps are the
            // same in both branches.
            if (type.equals("0")) {
                try {
                    // The serial arrives encrypted and is decrypted with AESUtil before it is
                    // stored. A decrypt or write failure is only printed, and the button state
                    // below is still changed.
                    barCode = AESUtil.decrypt("AES_KEY_16_BYTES", barCode);
                    fileUtils.ReadToFile(barCode,
                            "/data/data/com.elvomex.ezmpos/db/license.xml");// 激活码写入文件
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activate_btn.setVisibility(View.VISIBLE);
                btnText = "永久免费申请";
                activate_btn.setText(btnText);
            } else if (type.equals("1")) {
                try {
                    barCode = AESUtil.decrypt("AES_KEY_16_BYTES", barCode);
                    fileUtils.ReadToFile(barCode,
                            "/data/data/com.elvomex.ezmpos/db/license.xml");// 激活码写入文件
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activate_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:// 登陆
                // Neither flag set means the device was never authorized, so the login request is
                // not sent at all.
                if (forever || temporary) {
                    synchronized (lock) {
                        ThreadTask.start(new OnThreadTask() {
                            // The field values are read when the task object is built on the UI
                            // thread; onThreadRun then uses these copies on the worker thread
                            // without touching the views.
                            String username = username_et.getText().toString().trim();
                            String password = password_et.getText().toString().trim();
                            String result = "";

                            @Override
                            public void onThreadRun() {
                                // The job ID is checked before the password, so with both empty
                                // the job-ID message is shown. result then holds either "success",
                                // a server message or one of these local messages.
                                if (username.length() > 0) {
                                    if (password.length() > 0) {
                                        result = loginApi.login(username, password, loginmodule);
                                    } else {
                                        result = EZ_MPOS_Application.getInstance().getResources().getString(R.string.pwd_cannot_null);
                                    }
                                } else {
                                    result = EZ_MPOS_Application.getInstance().getResources().getString(R.string.job_id_cannot_null);
                                }
                            }

                            @Override
                            public void beforeThreadRun() {

                            }

                            @Override
                            public void onAfterUIRun() {
                                // onAfterUIRun runs on the UI thread, so views and preferences are
                                // updated here after the worker has finished.
                                if (result.equals("success")) {
                                    storeInfo = storeApi.select();
                                    // 登陆的用户
                                    User u = LoginApi.getLoginUser();
                                    userid = u.getUser_id();
                                    user_password = password;
                                    user_roles = u.getUser_role();
                                    roles = StringUtil.getRolesKeyCode(user_roles);
                                    // Remember unchecked clears the saved credentials, but the
                                    // auto-login block after it saves them again when auto-login
                                    // is checked. So auto-login always leaves the credentials
                                    // stored, whatever the remember box shows.
                                    if (remember_password_cb.isChecked()) {
                                        EZ_MPOS_Application.getInstance().sp.edit()
                                                .putString("password", user_password)
                                                .putString("username", username).commit();
                                    } else {
                                        EZ_MPOS_Application.getInstance().sp.edit()
                                                .putString("password", null)
                                                .putString("username", null).commit();
                                    }
                                    if (auto_login_cb.isChecked()) {
                                        EZ_MPOS_Application.sp.edit()
                                                .putBoolean("is_auto_login", true)
                                                .commit();
                                        EZ_MPOS_Application.getInstance().sp.edit()
                                                .putString("password", user_password)
                                                .putString("username", username).commit();
                                    } else {
                                        EZ_MPOS_Application.sp.edit()
                                                .putBoolean("is_auto_login", false)
                                                .commit();
                                    }
                                    // Only a checked box is written; unchecking it never sets
                                    // "never_show_demo" back to "1".
                                    if (never_show_cb.isChecked()) {
                                        EZ_MPOS_Application.sp.edit()
                                                .putString("never_show_demo", "0")
                                                .commit();
                                    }
                                    // 进入主页
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    // The login screen is finished after MainActivity starts, so
                                    // back from the main screen does not return here.
                                    finish();
                                } else if (result.equals("该手机ID未激活")) {
                                    // 手机ID未激活
                                    activate_btn.setVisibility(View.VISIBLE);
                                    // When the device is not activated, the button is shown and
                                    // the toast depends on the temporary flag. A temporary
                                    // authorization that has run out asks for the permanent
                                    // request, and the other case asks for authorization first.
                                    if (temporary) {
                                        ToastUtils.showTextToast("临时授权已到期，请申请永久免费申请");
                                    } else {
                                        ToastUtils.showTextToast("请先授权申请");
                                    }
                                } else {
                                    ToastUtils.showTextToast(result);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.showTextToast("请先授权申请");
                }
                break;
            case R.id.activate_btn:
                // Both request paths need the network, so with neither Wi-Fi nor mobile data only
                // a toast is shown.
                if (NetWorkUtils.isWiFiActive() || NetWorkUtils.isMobileConnected()) {
                    // Example: with temporary true, onCreate set btnText to the permanent-request
                    // label, so a click opens PermanentApplicationActivity. With no flag set the
                    // label is still the default and foreverApplyCheck runs.
                    if (btnText.equals("授权申请")) {
                        foreverApplyCheck();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, PermanentApplicationActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showTextToast("亲，请先连接网络！");
                }
                break;
            case R.id.demo_login_btn:
                // The demo login runs on the UI thread, unlike the normal login. It loads the demo
                // data set and signs in with the fixed demo account. The temporary branch adds a
                // specific toast for an expired activation, and the forever branch shows every
                // non-success result as is.
                if (temporary) {
                    try {
                        // UoAction.init gets the application context before the demo data is
                        // loaded and the login runs.
                        UoAction.init(getApplicationContext());
                        EzMPosDemoData.useDemoEzMPosData(LoginActivity.this);
                        String result = loginApi.login("106", "111111", loginmodule);
                        if (result.equals("success")) {
                            // 登陆
                            storeInfo = storeApi.select();
                            // 登陆的用户
                            User u = LoginApi.getLoginUser();
                            user_password = u.getUser_password();
                            userid = u.getUser_id();
                            // 进入主页
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("userType", "demo");
                            // The login screen is not finished here, and the "demo" userType extra
                            // tells MainActivity the session came from the demo account.
                            startActivity(intent);
                        } else if (result.equals("该手机ID未激活")) {
                            // 手机ID未激活
                            ToastUtils.showTextToast("临时授权已到期，请申请永久免费申请");
                        } else {
                            ToastUtils.showTextToast(result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JException e) {
                        e.printStackTrace();
                    }
                } else if (forever) {
                    try {
                        UoAction.init(getApplicationContext());
                        EzMPosDemoData.useDemoEzMPosData(LoginActivity.this);
                        String result = loginApi.login("106", "111111", loginmodule);
                        if (result.equals("success")) {
                            // 登陆
                            storeInfo = storeApi.select();
                            // 登陆的用户
                            User u = LoginApi.getLoginUser();
                            user_password = u.getUser_password();
                            userid = u.getUser_id();
                            // 进入主页
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("userType", "demo");
                            startActivity(intent);
                        } else {
                            ToastUtils.showTextToast(result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showTextToast("请先授权申请");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then queries the authorization service on a new thread using the
     * device ID. The reply reaches the UI thread through handle: what 3 carries a non-empty reply
     * and what 4 reports an empty one. Both cases dismiss the dialog.
     */
    public void foreverApplyCheck() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("正在请求，请稍后...");
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                String foreverUrl = "http://cloud.vendor.example/ezpos/cloud.bak/system/AppMarket.jsp?METHODS=ForEverPhoneCode&PHONE_ID=" + machine;
                String msg = netWorkUtils.visitService(foreverUrl);
                if (!TextUtils.isEmpty(msg)) {
                    Message message = handle.obtainMessage();
                    message.what = 3;
                    message.obj = msg;
                    handle.sendMessage(message);
                } else {
                    Message message = handle.obtainMessage();
                    message.what = 4;
                    handle.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Runs on the thread that created the activity, so it may touch views and dialogs. Message
     * codes 3 and 4 come only from foreverApplyCheck.
     */
    private Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 3) {
                progressDialog.dismiss();
                // The reply is split on "%%%%". For example, "1%%%%X" gives res[0] "1" and res[1]
                // "X". A first field of "1" means a permanent authorization already exists and X
                // is its encrypted code. "2" opens the authorization application screen. Any other
                // value only closes the progress dialog.
                String[] res = ((String) msg.obj).split("%%%%");
                if (res[0].equals("1")) {
                    // 已申请过永久授权，提示立即激活
                    try {
                        // The code is decrypted right away, but it is written only if the user
                        // confirms the dialog. If decryption fails, barCode keeps its earlier
                        // value.
                        barCode = AESUtil.decrypt("AES_KEY_16_BYTES", res[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog cannot be cancelled or dismissed by touching outside it, so the
                    // user can only leave it by activating.
                    AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                            .setPositiveButton(
                                    "立即激活",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            username_et.setText("101");
                                            password_et.setText("000000");
                                            EZ_MPOS_Application
                                                    .getInstance()
                                                    .sp.edit()
                                                    .putString("password", "000000")
                                                    .putString("username", "101")
                                                    .commit();
                                            activate_btn.setVisibility(View.GONE);
                                            try {
                                                fileUtils.ReadToFile(barCode,
                                                        "/data/data/com.elvomex.ezmpos/db/license.xml");// 激活码写入文件
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // Setting forever both in memory and in preferences
                                            // lets login and demo login work at once and after a
                                            // restart, without going through onCreate again.
                                            forever = true;
                                            EZ_MPOS_Application
                                                    .sp.edit()
                                                    .putBoolean("forever", forever)
                                                    .commit();
                                            ToastUtils.showTextToast("激活成功");
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("你已申请过永久免费申请授权，点击立即激活便可激活软件,谢谢使用!");
                    dialog.show();
                } else if (res[0].equals("2")) {
                    Intent intent = new Intent(LoginActivity.this, AuthorizationApplicaitonActivity.class);
                    startActivity(intent);
                }
            } else if (msg.what == 4) {
                progressDialog.dismiss();
                ToastUtils.showTextToast("请求失败，请检查网络连接正常后重试");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(LoginActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not a key repeat, exits the whole app through AppManager.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().AppExit(LoginActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.auto_login_cb:
                // Checking auto-login also checks "remember password", because auto-login relies
                // on the saved credentials. Unchecking auto-login leaves "remember" as it is.
                if (isChecked && !remember_password_cb.isChecked()) {
                    remember_password_cb.setChecked(true);
                }
                break;
            case R.id.never_show_cb:
                // This only toggles the demo button for the current screen. The choice is saved
                // only when a login succeeds with the box still checked.
                if (isChecked) {
                    demo_login_btn.setVisibility(View.GONE);
                } else {
                    demo_login_btn.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
