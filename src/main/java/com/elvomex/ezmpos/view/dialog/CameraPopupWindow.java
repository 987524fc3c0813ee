/*
 * Popup offering a camera button and a picture button; a tap reports code 3 or 4 to the registered
 * CameraDismissListener. The window fills the width, wraps its height, takes focus and closes on
 * outside touches.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvomex.ezmpos.R;

/**
 * 上传图片弹窗
 */
public class CameraPopupWindow extends PopupWindow implements View.OnClickListener {
	
	private View view;
	private Button camera_btn; //拍照
	private Button picture_btn; //图片
	private CameraDismissListener listener;
	
	public CameraPopupWindow(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.upload_photo_layout, null);
		camera_btn = (Button) view.findViewById(R.id.camera_btn);
		picture_btn = (Button) view.findViewById(R.id.picture_btn);
		camera_btn.setOnClickListener(this);
		picture_btn.setOnClickListener(this);
		
		this.setContentView(view);
		//设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
       
        // A background drawable is needed for the outside-touch setting to dismiss the popup on
        // older Android releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        
        view.setFocusableInTouchMode(true);  //这个只是让View得到Key事件
    }
	
	/**
	 * 设置关闭监听
	 */
	public void setDismissListener(CameraDismissListener listener){
		this.listener = listener;
	}
	
	
	public interface  CameraDismissListener{
		void dismiss(int type);
	}

	
	@Override
	public void onClick(View v) {
		// The popup does not close itself here; closing it is left to the listener.
		switch (v.getId()) {
		case R.id.camera_btn:
			listener.dismiss(3);
			break;
		case R.id.picture_btn:
			listener.dismiss(4);
			break;

		default:
			break;
		}
	}
	
}
