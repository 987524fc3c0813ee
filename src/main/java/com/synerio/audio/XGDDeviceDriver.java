/*
 * Opens and closes an audio link over either a wired headset or a Bluetooth SCO (HFP) route,
 * chosen by the flag passed to checkAndOpenDevice and kept for closeDevice, startPlay and isOpen.
 * checkAndOpenDevice must run first: it creates the record and track objects and starts recording.
 * startPlay then sends sample data only while HeadsetPlugReceiver reports the route chosen at open
 * as connected.
 */
package com.synerio.audio;

import com.synerio.MiniPosSDK.MiniPosSDKJni;

public class XGDDeviceDriver {

	private XGDAudioRecord mAudioRecord;
	private XGDAudioTrack mAudioTrack;
	private boolean isHFPType = false;
	
	public XGDDeviceDriver(){
	}
	
	public Boolean checkAndOpenDevice(boolean isHFP) {
		
		isHFPType = isHFP;
		
		// For HFP, SCO is stopped before being started, so any link left from an earlier session
		// is restarted.
		if(isHFPType && MiniPosSDKJni.mAudioManager != null){
			// 有线耳机HFP设备
			MiniPosSDKJni.mAudioManager.stopBluetoothSco();
        	MiniPosSDKJni.mAudioManager.startBluetoothSco();
        	MiniPosSDKJni.mAudioManager.setBluetoothScoOn(true);
        	
		}
		mAudioRecord = new XGDAudioRecord(isHFP);

		mAudioTrack = new XGDAudioTrack(isHFP);
		
		if(null == mAudioRecord || null == mAudioTrack){
			return false;
		}else{
			// 开始监听
			mAudioRecord.startRecord();
			// When the chosen route is already reported connected at open time, code 2 is passed
			// to the native layer.
			if(HeadsetPlugReceiver.isHeadSetConnect && !isHFP){
				MiniPosSDKJni.MiniPosSDKDriverError(2);
			}else if(HeadsetPlugReceiver.isHFPConnect && isHFP){
				MiniPosSDKJni.MiniPosSDKDriverError(2);
			}
		}	

		return true;
	}
	
	public void closeDevice(){
		// 停止收发音频数据
		
		if(isHFPType && MiniPosSDKJni.mAudioManager != null){
			// 有线耳机HFP设备
			MiniPosSDKJni.mAudioManager.setBluetoothScoOn(false);  
			MiniPosSDKJni.mAudioManager.stopBluetoothSco();
		}
		
		if(null != mAudioRecord){
			mAudioRecord.stopRecord();
			mAudioRecord = null;
		}
		
		if(null != mAudioTrack){
			mAudioTrack.stopPlay();
			mAudioTrack = null;
		}
	}
	
	/**
	 * Returns -1 only when the route chosen at open is not connected; otherwise it returns 0, even
	 * if no track exists because the device was never opened or was closed.
	 */
	public int startPlay(short[] pdata){
		// 发送MiniPos设备命令包
		// 通过耳机输出声音
		if(HeadsetPlugReceiver.isHeadSetConnect && !isHFPType){
			// 有线耳机设备
			if(null != mAudioTrack){
				mAudioTrack.startPlay(pdata);
			}
		}else if(HeadsetPlugReceiver.isHFPConnect && isHFPType){
			// 有线耳机HFP设备
			if(null != mAudioTrack){
				mAudioTrack.startPlay(pdata);
			}
		}else{
			// 设备已经断开
			return -1;
		}
		
		return 0;
	}
	
	public Boolean isOpen() {
		if(isHFPType){
			return HeadsetPlugReceiver.isHFPConnect;
		}else{
			return HeadsetPlugReceiver.isHeadSetConnect;
		}
	}
}
