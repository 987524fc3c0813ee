/*
 * Turns byte frames into a two-level PCM signal played through an Android AudioTrack, one bit at a
 * time. startPlay queues a sample array and starts a background thread if none is running; the
 * thread polls the queue, packages each entry with XGDFramePackage, plays it through writeFrame
 * and then reports completion to MiniPosSDKJni. writeFrame puts runs of idle 1 bits before and
 * after the bytes. write1 or write0 renders each bit as a fixed block of samples chosen by the
 * current line state. The sample tables, the mode flag and the line state are static, so every
 * instance shares them, and stopPlay ends the thread and releases the track.
 */
package com.synerio.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import com.synerio.MiniPosSDK.MiniPosSDKJni;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XGDAudioTrack {
	private static AudioTrackParam mAudioTrackParam = null;
	public AudioTrack mAudioTrack ;
	public static boolean isHFPType = false;
	private PlayAudioThread mPlayAudioThread = null;
	private volatile Queue<short[]> sendQueue = null;
	public static final int IS_HIGHT = 1;
	public static final int IS_LOW = 0;
	private static final int mF2FFrequency = 4410;
	/**
	 * Line level left by the last bit written; it picks which sample table the next bit uses, and
	 * the constructor resets it to high.
	 */
	private static  int currentLineState = IS_HIGHT;
	private FileOutputStream fout = null;
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}
	
	/**
	 * Writes only when fout is open; any exception is printed and swallowed.
	 */
	public void writeFileSdcard(byte[] data)
	{
		try {
			if(fout != null){
				fout.write(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class AudioTrackParam {
		int minBufSize;
		int mChannel;
		int mSampBit;
		int mMode;
		int mAudioSampleFrequency;
		short[] hStateWrite1;
		short[] lStateWrite1;
		short[] hStateWrite0;
		short[] lStateWrite0;
	}

	public XGDAudioTrack(boolean isHFP){
		isHFPType = isHFP;
		if(mAudioTrackParam == null)
			mAudioTrackParam = new AudioTrackParam();
		
		mAudioTrackParam.mChannel = AudioFormat.CHANNEL_OUT_MONO;
		mAudioTrackParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
		mAudioTrackParam.mMode = AudioTrack.MODE_STREAM;

		currentLineState = IS_HIGHT;
		int lenPerSample;

		// In this mode each bit is a single sample at 8000 Hz, +20000 for a 1 and -20000 for a 0,
		// whatever the line state.
		if (isHFPType) {
			mAudioTrackParam.mAudioSampleFrequency = 8000;
			lenPerSample = 1;
			mAudioTrackParam.hStateWrite1 = new short[lenPerSample];
			mAudioTrackParam.lStateWrite1 = new short[lenPerSample];
			mAudioTrackParam.hStateWrite0 = new short[lenPerSample];
			mAudioTrackParam.lStateWrite0 = new short[lenPerSample];

			mAudioTrackParam.hStateWrite1[0] = 20000;
			mAudioTrackParam.lStateWrite1[0] = 20000;
			mAudioTrackParam.hStateWrite0[0] = -20000;
			mAudioTrackParam.lStateWrite0[0] = -20000;

		} else {
			mAudioTrackParam.mAudioSampleFrequency = 44100;
			// 44100 / 4410 = 10 samples per bit.
			lenPerSample = mAudioTrackParam.mAudioSampleFrequency / mF2FFrequency;

			mAudioTrackParam.hStateWrite1 = new short[lenPerSample];
			mAudioTrackParam.lStateWrite1 = new short[lenPerSample];
			mAudioTrackParam.hStateWrite0 = new short[lenPerSample];
			mAudioTrackParam.lStateWrite0 = new short[lenPerSample];

			// For a 1 the level swings between Short.MIN_VALUE and Short.MAX_VALUE after 5 of the
			// 10 samples. For a 0 it stays at one extreme for all 10, and the table used depends
			// on the line state.
			for (int i = 0; i < lenPerSample; i++) {
				if (i < lenPerSample / 2) {
					mAudioTrackParam.hStateWrite1[i] = Short.MIN_VALUE;
					mAudioTrackParam.lStateWrite1[i] = Short.MAX_VALUE;
					mAudioTrackParam.hStateWrite0[i] = Short.MIN_VALUE;
					mAudioTrackParam.lStateWrite0[i] = Short.MAX_VALUE;
				} else {
					mAudioTrackParam.hStateWrite1[i] = Short.MAX_VALUE;
					mAudioTrackParam.lStateWrite1[i] = Short.MIN_VALUE;
					mAudioTrackParam.hStateWrite0[i] = Short.MIN_VALUE;
					mAudioTrackParam.lStateWrite0[i] = Short.MAX_VALUE;
				}
			}

		}

		if (mAudioTrack == null) {
			// First request is a fixed 378000-byte buffer in stream mode.
			mAudioTrackParam.minBufSize = 378000;

			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					mAudioTrackParam.mAudioSampleFrequency,
					mAudioTrackParam.mChannel, mAudioTrackParam.mSampBit,
					mAudioTrackParam.minBufSize, mAudioTrackParam.mMode);
		}

		// Sizes the buffer with getMinBufferSize instead, and runs only when no track was created
		// above.
		if (mAudioTrack == null) {
			mAudioTrackParam.minBufSize = AudioTrack
					.getMinBufferSize(
							mAudioTrackParam.mAudioSampleFrequency,
							mAudioTrackParam.mChannel,
							mAudioTrackParam.mSampBit);

			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					mAudioTrackParam.mAudioSampleFrequency,
					mAudioTrackParam.mChannel, mAudioTrackParam.mSampBit,
					mAudioTrackParam.minBufSize, mAudioTrackParam.mMode);
		}
	}
	
	private void setIdleState(int bits) {
		int i;
		for (i = 0; i < bits; i++)
			writeBit((short) 1);
	}

	/**
	 * A 1 leaves the line state as it was.
	 */
	private void write1() {
		if (currentLineState == IS_LOW) {
			mAudioTrack.write(mAudioTrackParam.lStateWrite1, 0,
					mAudioTrackParam.lStateWrite1.length);
			currentLineState = IS_LOW;
		} else {
			mAudioTrack.write(mAudioTrackParam.hStateWrite1, 0,
					mAudioTrackParam.hStateWrite1.length);
			currentLineState = IS_HIGHT;
		}
	
	}
	
	/**
	 * A 0 flips the line state, so consecutive zeros alternate between the low and high tables.
	 */
	private void write0() {
		if (currentLineState == IS_LOW) {
			mAudioTrack.write(mAudioTrackParam.lStateWrite0, 0,
					mAudioTrackParam.lStateWrite0.length);
			currentLineState = IS_HIGHT;
		} else {
			mAudioTrack.write(mAudioTrackParam.hStateWrite0, 0,
					mAudioTrackParam.hStateWrite0.length);
			currentLineState = IS_LOW;
		}
	
	}
	
	public void writeBit(short bitData) {
		if (bitData == 1) {
			write1();
		} else if (bitData == 0) {
			write0();
		}
	}
	
	/**
	 * Sends the 8 bits least significant first and returns how many were 1. With parity on, the
	 * extra bit makes the count of ones even: 0x03 sends 1,1,0,0,0,0,0,0 and then parity 0.
	 */
	public int writeByteData(short byteData, boolean isParityCheck) {
		int i = 0;
		int mParityCheck = 0;
		for (int j = 0; j < 8; j++) {
			i = (byteData >> j) & 0x01;
			writeBit((short) i);
			mParityCheck += i;
		}
	
		if (isParityCheck) {
			if ((mParityCheck % 2) == 0) {
				writeBit((short) 0);
			} else {
				writeBit((short) 1);
			}
		}
		return mParityCheck;
	}

	/**
	 * Frames the bytes with 30 idle bits before and 20 after, while the track is playing. Only
	 * bytes that are neither first nor last get a parity bit, so a one-byte or two-byte frame has
	 * none.
	 */
	public void writeFrame(short[] frame) {
		mAudioTrack.play();
		setIdleState(30);
	
		for (int i = 0; i < frame.length; i++) {
			if (i > frame.length)
				break;
	
			if (i > 0 && i < (frame.length - 1))
				writeByteData(frame[i], true);
			else
				writeByteData(frame[i], false);
		}
	
		setIdleState(20);
		mAudioTrack.stop();
	}

	private class PlayAudioThread extends Thread {
		private short[] data;

		public volatile int isRun = 1;
		private XGDFramePackage frame;

		public PlayAudioThread(short[] pdata) {
			this.data = pdata;
			frame = new XGDFramePackage();
		}

		@Override
		public void run() {
			while (isRun == 1) {
				if (sendQueue != null) {
					data = sendQueue.poll();
				} else {
					data = null;
				}

				if (data != null) {

					// Sets the track's gain again before every frame.
					mAudioTrack.setStereoVolume(10, 10);


					writeFrame(frame.packaging(data));

					MiniPosSDKJni.MiniPosSDKDriverError(XGDCmdParam.DEVICE_ERROR_SEND_FINISH);

				}
			}

			// Clears the field so the next startPlay can create and start a fresh thread.
			mPlayAudioThread = null;
		}
	}

	/**
	 * Plays 10 idle 1 bits so the line starts from a known level.
	 */
	public void initAudio() {
		mAudioTrack.play();
		setIdleState(10);
		mAudioTrack.stop();
	}

	public void stopPlay() {
		PlayAudioThread t = mPlayAudioThread;
		if (t != null) {
			t.isRun = 0;
			// Skips the join when stopPlay runs on the player thread itself, because a thread
			// waiting for itself would never return. An interrupt during the join is restored on
			// the caller.
			if (t != Thread.currentThread()) {
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		// After release the track cannot play again.
		mAudioTrack.release();
	}

	public void startPlay(short[] pdata) {
		if (mPlayAudioThread == null) {
			// The thread may start before the queue exists; until then it treats the null queue as
			// empty.
			mPlayAudioThread = new PlayAudioThread(null);
			mPlayAudioThread.start();
		}


		if (sendQueue == null) {
			sendQueue = new ConcurrentLinkedQueue<short[]>();
		}

		sendQueue.offer(pdata);
	}
}
