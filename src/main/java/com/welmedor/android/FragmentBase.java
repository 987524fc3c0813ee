/*
 * Support-library fragment counterpart of the activity base: its handler unpacks the INPUT_DATA
 * and RETURN_DATA values from a message's data bundle and hands them to the overridable
 * callbackByExchange.
 */
package com.welmedor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.solsalio.android.engine.IExchangeCallBack;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

public class FragmentBase extends Fragment implements IExchangeCallBack{
	
	public void callbackByExchange(Uoi input,Uoo output){
		
		
	}
	
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			Bundle bundle = (Bundle)msg.obj;
			
			// A missing key yields null, which the cast passes on to the callback unchanged.
			Uoi input = (Uoi)msg.getData().getSerializable("INPUT_DATA");
			
			Uoo output = (Uoo)msg.getData().getSerializable("RETURN_DATA");
			
			callbackByExchange(input,output);
			
		}
	};
	

}
