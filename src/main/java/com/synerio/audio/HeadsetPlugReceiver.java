/*
 * Turns Android audio broadcasts into device plug-in and plug-out reports for the card-reader
 * driver, and tracks two connection flags. Bluetooth events report only when the driver type is 2
 * and wired jack events only when it is 0. Each report goes through
 * MiniPosSDKJni.MiniPosSDKDriverError with a code from XGDCmdParam. A home-key close of system
 * dialogs shuts the device when the current session type is 0.
 */
package com.synerio.audio;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.synerio.MiniPosSDK.MiniPosDriverInterface;
import com.synerio.MiniPosSDK.MiniPosSDKJni;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	/**
	 * Set by the wired jack broadcast: true once a headset is plugged in, false once it is
	 * unplugged.
	 */
	public static boolean isHeadSetConnect = false;
	/**
	 * Also set by Bluetooth headset connection events; the SCO branch reports plug-in only while
	 * this is false.
	 */
	public static boolean isHFPConnect = false;
	
	final String SYSTEM_DIALOG_REASON_KEY = "reason"; 
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"; 
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("JNIMsg", "HeadsetPlugReceiver: " + intent.getAction() + intent.getExtras());
		if(intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)){
			// Defaults to -1 when the extra is absent, which never equals the connected state, so
			// such an event is ignored.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
			Log.i("JNIMsg", "HeadsetPlugReceiver state: " + state + " AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED=" + AudioManager.SCO_AUDIO_STATE_CONNECTED);
			if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state){
				MiniPosSDKJni.mAudioManager.setBluetoothScoOn(true);
				// A headset connection event may already have reported plug-in and set the flag,
				// so the SCO branch reports only when nothing has been reported yet.
				if(!isHFPConnect && MiniPosDriverInterface.driverType == 2){
					isHFPConnect = true;
					MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_PLUG_IN);
				}
				Log.i("JNIMsg", "isHFPConnect = " + isHFPConnect);
			} 
		}else if(intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)){	
			if(intent.hasExtra(BluetoothHeadset.EXTRA_STATE)){
				if(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_CONNECTED){
					isHFPConnect = true;
					if(MiniPosDriverInterface.driverType == 2){
						if(MiniPosSDKJni.mAudioManager !=  null){
							// Starting SCO leads to a later SCO_AUDIO_STATE_UPDATED broadcast, and
							// the branch above then turns SCO on.
							MiniPosSDKJni.mAudioManager.startBluetoothSco();
						}
						
						MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_PLUG_IN);
					}
				}else if(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_DISCONNECTED){
					isHFPConnect = false;
					if(MiniPosDriverInterface.driverType == 2){
						if(MiniPosSDKJni.mAudioManager !=  null){
							MiniPosSDKJni.mAudioManager.stopBluetoothSco();
						}
						
						MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_PLUG_OUT);
					}
				}
				Log.i("JNIMsg", "isHFPConnect = " + isHFPConnect);
			}
		}else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			if (intent.hasExtra("state")) {
				// The plug broadcast uses 0 for unplugged and 1 for plugged; any other value
				// changes nothing.
				if (intent.getIntExtra("state", 0) == 0) {
					isHeadSetConnect = false;
					if(MiniPosDriverInterface.driverType == 0){
						MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_PLUG_OUT);
					}
				} else if (intent.getIntExtra("state", 0) == 1) {
					isHeadSetConnect = true;
					if(MiniPosDriverInterface.driverType == 0){
						MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_PLUG_IN);
					}
				}
			}
		}else if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY); 
            if (reason != null) { 
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {  
                    Log.i("JNIMsg", "home key press");   
                    // Only session type 0 closes the device; other session types leave it open.
                    if(MiniPosSDKJni.MiniPosSDKGetCurrentSessionType()==0){
                    	MiniPosDriverInterface.DeviceClose();
                    	XGDCmdParam.AUDIOSTATE = false;
                    }
                }  
            }  
        }  
	}
}
