package com.synerio.MiniPosSDK;

/**
 * Stand-in for the card reader vendor's MiniPos SDK driver selection (a device): 0 = audio jack, 2 = Bluetooth HFP.
 */
public class MiniPosDriverInterface {
	public static int driverType = 0;

	public static boolean closed = false;

	public static void DeviceClose() {
		closed = true;
	}
}
