/*
 * Shared constants for the audio link: frame stage numbers, start and end byte values, status
 * codes sent through MiniPosSDKJni.MiniPosSDKDriverError, and a mutable audio state flag.
 */
package com.synerio.audio;

public class XGDCmdParam {
	public static final int STARTBIT = 0;
	public static final int DATALEN_H = 1;
	public static final int DATALEN_L = 2;
	public static final int DATABIT = 3;
	public static final int PARITYBIT = 4;
	public static final int STOPBIT = 5;

	/**
	 * Cleared by the receiver when a home-key press closes the device.
	 */
	public static boolean AUDIOSTATE = false;

	/**
	 * Same value as the 85 start header the decoder matches; ETX_VAL matches its 255 end byte.
	 */
	public static short STX_VAL = 0x55;
	public static short STX_SEND_VAL = 0xAA;
	public static short ETX_VAL = 0xFF;

	public static final int DEVICE_ERROR_NO_REGISTE_INTERFACE = 1;
	public static final int DEVICE_ERROR_PLUG_IN = 2;
	public static final int DEVICE_ERROR_PLUG_OUT = 3;
	public static final int DEVICE_ERROR_SEND_ERROR = 4;
	public static final int DEVICE_ERROR_RECIVE_ERROR = 5;
	public static final int DEVICE_ERROR_NO_DEVICE = 6;

	public static final int DEVICE_ERROR_SEND_FINISH = 7;
	public static final int DEVICE_ERROR_DEVICE_RECIVED_REQUEST = 8;
	public static final int DEVICE_ERROR_RESPONCE_TIMEOUT = 9;

}
