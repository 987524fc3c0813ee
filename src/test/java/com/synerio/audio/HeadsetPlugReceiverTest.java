package com.synerio.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.synerio.MiniPosSDK.MiniPosDriverInterface;
import com.synerio.MiniPosSDK.MiniPosSDKJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audio-jack card reader: the manifest's plug receiver tells the reader SDK when it is plugged in and out. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

	@Test
	public void plugInAndOutReachTheReaderDriver() {
		// The error list is static and kept across tests; clearing it first lets the count below
		// be exactly the two plug events.
		MiniPosSDKJni.errors.clear();
		MiniPosDriverInterface.driverType = 0;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// Robolectric delivers broadcasts through the main looper; until it idles, the receiver
		// has not run and the flag is unchanged.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HeadsetPlugReceiver.isHeadSetConnect);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(HeadsetPlugReceiver.isHeadSetConnect);
		assertEquals(2, MiniPosSDKJni.errors.size());
		assertEquals(XGDCmdParam.DEVICE_ERROR_PLUG_IN, (int) MiniPosSDKJni.errors.get(0));
		assertEquals(XGDCmdParam.DEVICE_ERROR_PLUG_OUT, (int) MiniPosSDKJni.errors.get(1));
	}
}
