/*
 * Activity base class whose handler reads two serializable values from a message's data bundle,
 * under INPUT_DATA and RETURN_DATA, and passes them to callbackByExchange for subclasses to
 * handle; the handler runs on the thread that constructs the activity.
 */
package com.welmedor.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.solsalio.android.engine.IExchangeCallBack;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

public class ActivityBase extends Activity implements IExchangeCallBack{
	
	/**
	 * Empty by default; subclasses override it to act on a finished exchange.
	 */
	public void callbackByExchange(Uoi input,Uoo output){
		
		
	}
	
	public Handler handler = new Handler() {
		   
		@Override
		public void handleMessage(Message msg) {
		   
					   Uoi input = (Uoi)msg.getData().getSerializable("INPUT_DATA");
					   
					   Uoo output = (Uoo)msg.getData().getSerializable("RETURN_DATA");
					   
					   callbackByExchange(input,output);
			   
		}
	};
	

}
