package com.synerio.MiniPosSDK;

import android.media.AudioManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card reader vendor's MiniPos SDK bridge (a JNI library driving the audio-jack / Bluetooth card
 * reader, a device). It keeps what the driver reports to it: the error codes and the bytes read from the reader.
 */
public class MiniPosSDKJni {
	public static AudioManager mAudioManager;

	/** error codes the driver reported, in order */
	public static final List<Integer> errors = new ArrayList<Integer>();
	/** bytes the driver read from the reader */
	public static final ByteArrayOutputStream data = new ByteArrayOutputStream();
	/** 0 = no transaction session open */
	public static int sessionType = 0;

	public static void MiniPosSDKDriverError(int code) {
		errors.add(code);
	}

	public static void MiniPosSDKDriverReadData(byte[] buf, int len) {
		data.write(buf, 0, len);
	}

	public static int MiniPosSDKGetCurrentSessionType() {
		return sessionType;
	}
}
