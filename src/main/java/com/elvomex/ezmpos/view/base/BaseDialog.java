/*
 * Base for the app's modal dialogs: the public constructors make the dialog non-cancelable and
 * give its window an animation, and subclasses size their window in dp through setSizeParam. A
 * dialog reports its outcome through operateCode and resultObj, which callers read after it
 * closes. dismiss() runs the subclass's clearData() first. The handler unpacks Uoi and Uoo values
 * from a message Bundle and passes them to callbackByExchange, which subclasses may override.
 */
package com.elvomex.ezmpos.view.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;

/**
 * 弹框基类
 */
public abstract class BaseDialog extends Dialog {
	
	/**
	 * Stays -1 unless setOperateCode is called, so a caller can tell that a dialog closed without
	 * a code.
	 */
	private int operateCode = -1;
	private Object resultObj;
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	/**
	 * Unlike the other two constructors, this one does not call init(), so the dialog keeps
	 * Dialog's default cancelable setting and window animation.
	 */
	protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public BaseDialog(Context context) {
		this(context, R.style.BaseDialog);
	}
	
	private void init() {
		setCancelable(false);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}
	
	protected float getDensity() {
		Resources resources = EZ_MPOS_Application.getInstance().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
	
	/**
	 * Sets the layout as window content, then converts width and height from dp to pixels. For
	 * example, 310 x 400 at density 2.0 gives 620 x 800 pixels, centered on screen.
	 */
	protected void setSizeParam(int layout, int width, int height) {
		Window window = getWindow();
		window.setContentView(layout);

		WindowManager.LayoutParams params = window.getAttributes();
		// 获取密度
		float density = getDensity();
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	
	public int getOperateCode() {
		return operateCode;
	}
	public BaseDialog setOperateCode(int operateCode) {
		this.operateCode = operateCode;
		return this;
	}
	
	/**
	 * clearData() runs before the window closes, on every dismiss() call.
	 */
	@Override
	public void dismiss() {
		clearData();
		super.dismiss();
	}
	
	public Object getResultObj() {
		return resultObj;
	}
	
	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}
	
	/**
	 * 清空弹框数据的方法,由子类实现并在dismiss()方法里调用
	 */
	public abstract void clearData();
	
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
        	Uoi exchangeInput = (Uoi) msg.getData().getSerializable("INPUT_DATA");//输入参数
        	Uoo serviceOutput = (Uoo) msg.getData().getSerializable("RETURN_DATA");//返回结果
        	callbackByExchange(exchangeInput, serviceOutput);
        };
    };
}
