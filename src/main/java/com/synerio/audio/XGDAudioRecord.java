/*
 * Captures mono 16-bit PCM audio and decodes a framed byte message carried in it, passing each
 * completed payload to the native SDK. A reader thread copies each AudioRecord read into the
 * shared list mList and notifies. A handler thread takes the whole list under its lock and feeds
 * each chunk to a decoder chosen by isHFPType. Audio mode turns the lengths of runs between zero
 * crossings into bits; HFP mode takes each sample's sign as a bit. The bits drive a frame state
 * machine whose state sits mostly in static fields, so every instance shares it.
 */
package com.synerio.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.synerio.MiniPosSDK.MiniPosSDKJni;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class XGDAudioRecord {
	/**
	 * Overwritten by initParam with 8000 for HFP or 44100 otherwise; startRecord reads it when
	 * building the recorder.
	 */
	private static int sampleRateInHz = 8000;
	private static int sampleRateAudioInHz = 44100;
	private static int sampleRateHFPInHz = 8000;
	private static int channelConfig = 1;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	boolean checkok = false;

	private static int bufSizeInByetes = 0;
	private int audioSource = MediaRecorder.AudioSource.DEFAULT;
	public AudioRecord audioRecord;
	AudioRecordThread mAudiorecordthread;
	AudioRecordHandlelThread mAudioRecordHandlelThread;
	boolean isRecording = false;

	private ArrayList<short[]> mList = new ArrayList<short[]>();
	private int waveCounter = 0;
	private static short lastVal = 1;
	private static short currentVal = 1;
	/**
	 * Counts the bits of the current byte, 0 to 8: eight data bits, then a ninth parity bit.
	 */
	private static byte bitCounter = 0;
	/**
	 * Holds the frame state used by decodeF2FSignal, not a bit count.
	 */
	private static int bitInByte = 0;
	
	private static short tmp = 0;
	private static short dataLen = 0;
	private static int parityResult = 0;
	private static byte[] reciveData;
	private static short reciveLen = 0;
	private static short datalrc = 0;

	private static boolean isRollingOver = false;
	/**
	 * Counts pending short runs; two short runs make one 1 bit.
	 */
	private static short rollCount = 0;

	public static boolean isHFPType = false;
	private byte startHeader = 0;

	private FileOutputStream fout = null;
	public String edit;
	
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
	 * Writes only while fout is open; any exception is printed, not thrown.
	 */
	public void writeFileSdcard(byte[] data) {
		try {
			if (fout != null) {
				fout.write(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public XGDAudioRecord(boolean isHFP) {

		initParam(isHFP);

	}

	/**
	 * Resets the decoder state and picks the sample rate, so it must run before startRecord
	 * creates the recorder.
	 */
	public void initParam(boolean isHFP) {
		isHFPType = isHFP;
		if (isHFPType) {
			sampleRateInHz = sampleRateHFPInHz;
		} else {
			sampleRateInHz = sampleRateAudioInHz;
		}

		bitInByte = 0;
		bitCounter = 0;
		tmp = 0;
		dataLen = 0;
		parityResult = 0;
		reciveLen = 0;
		datalrc = 0;
		mList.clear();
		lastVal = 1;
		currentVal = 1;
		
		checkok = false;
	}

	/**
	 * The recorder and both threads are built only while audioRecord is null; later calls just set
	 * isRecording again.
	 */
	public void startRecord() {
		isRecording = true;
		if (audioRecord == null) {

			bufSizeInByetes = AudioRecord.getMinBufferSize(sampleRateInHz,
					channelConfig, audioFormat) * 2;
			// Twice the platform minimum, floored at 7680 bytes: a minimum of 1280 gives 2560,
			// which is raised to 7680.
			if (bufSizeInByetes < 3840 * 2) {
				bufSizeInByetes = 3840 * 2;
			}

			audioRecord = new AudioRecord(audioSource, sampleRateInHz,
					channelConfig, audioFormat, bufSizeInByetes);
			mAudiorecordthread = new AudioRecordThread(audioRecord, bufSizeInByetes);
			
			mAudioRecordHandlelThread = new AudioRecordHandlelThread();
			
			mAudiorecordthread.start();
			mAudioRecordHandlelThread.start();
		
		}
	}

	/**
	 * Clearing isRecording makes both thread loops end at their next check.
	 */
	public void stopRecord() {
		isRecording = false;
		checkok = false;
		try {
			mList.clear();
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public boolean checkDevice() {
		return checkok;
	}

	private class AudioRecordThread extends Thread {
		private AudioRecord mAudioRecord;
		private int mLen;

		public AudioRecordThread(AudioRecord audiorecord, int bufSize) {
			this.mAudioRecord = audiorecord;
			this.mLen = bufSize;
		}

		public void run() {
			try {
				short[] rbuf = new short[mLen];
				

				mAudioRecord.startRecording();
				
				// rbuf is reused on every read, so each read is copied into an exact-length array
				// before it is queued. A negative error count from read makes the allocation
				// throw, and the catch then ends the thread.
				while (isRecording) {
					int rlen = mAudioRecord.read(rbuf, 0, mLen);
					short[] temp = new short[rlen];
					System.arraycopy(rbuf, 0, temp, 0, rlen);
					synchronized (mList) {
						mList.add(temp);
						mList.notify();
					}
				}
				
			} catch (Throwable t) {
			}
		}
	}

	
	/**
	 * Clones and clears the list under the lock, so decoding runs outside it and does not block
	 * the reader.
	 */
	private class AudioRecordHandlelThread extends Thread{
		private ArrayList<short[]> pList;
		@Override
		public void run() {
			while (isRecording) {
				synchronized(mList){
					if (mList.size() == 0) {
						try {
							mList.wait();
						} catch (InterruptedException localInterruptedException) {
							localInterruptedException.printStackTrace();	
						}
						// After waking, the loop checks isRecording and the list again.
						continue;
					}
					
					pList = (ArrayList<short[]>)mList.clone();
					mList.clear();
				}
				
				handleMassage1(pList);
			} 
		}
	}
	
	private void handleMassage1(ArrayList<short[]> shortArrlist) {
		decodeF2FWave(shortArrlist);
	}

	/**
	 * Chunks are decoded in arrival order, and the decoder state carries over from one chunk to
	 * the next.
	 */
	private void decodeF2FWave(ArrayList<short[]> shortArrlist) {
		for (int i = 0; i < shortArrlist.size(); i++) {
			short[] mPerWave = shortArrlist.get(i);

			if (isHFPType) {
				decodeHFPF2FWave1(mPerWave);
			} else {
				decodeF2FWave1(mPerWave);
			}

		}
	}



	// Decodes bits from the length of runs between zero crossings
	private void decodeF2FWave1(short[] perWave) {
		for (int i = 0; i < perWave.length; i++) {
			currentVal = perWave[i];
			
			// A sample with the same sign as the last one extends the current run.
			if (((currentVal > 0) ? 1 : 0) == ((lastVal > 0) ? 1 : 0)) {
				waveCounter++;
				lastVal = currentVal;
				isRollingOver = false;
			} else {
				isRollingOver = true;
			}

			if (isRollingOver) {
				// A run of 3 to 7 samples is a half period, and two of them give a 1; a run of 8
				// to 12 gives a 0. For example, runs of 5 and 5 give 1, and a run of 10 gives 0.
				if (waveCounter <= 7 && waveCounter >= 3) {
					rollCount++;
					if(rollCount == 2){
						rollCount = 0;
						decodeF2FSignal(1);	
					}
				} else if (waveCounter >= 8 && waveCounter <= 12) {
					rollCount = 0;
					decodeF2FSignal(0);
				} else {
					// A run of 12 is already taken by the branch above, so only runs longer than
					// 12 reach this point. Past state 1, such a run ends a pending bit: one
					// pending half run gives 1, none gives 0. In states 0 and 1 it resets the
					// frame.
					if(bitInByte > 1){
						if(waveCounter >= 12){
							if(rollCount == 1){
								decodeF2FSignal(1);	
							}else if(rollCount == 0){
								decodeF2FSignal(0);
							}
							rollCount = 0;
						}
					}else{
						bitInByte = 0;
						bitCounter = 0;
						tmp = 0;
						dataLen = 0;
						parityResult = 0;
						reciveLen = 0;
						datalrc = 0;
						rollCount = 0;
					}
				}

				// The sample that crossed zero is the first sample of the new run.
				waveCounter = 1;
				lastVal = currentVal;
				isRollingOver = false;
			}
		}
	}

	/**
	 * A positive sample is a 1, a negative sample is a 0, and zero samples are skipped.
	 */
	private void decodeHFPF2FWave1(short[] perWave) {
		for (int i = 0; i < perWave.length; i++) {
			if (perWave[i] > 0) {
				decodeF2FSignal(1);
			} else if (perWave[i] < 0) {
				decodeF2FSignal(0);
			}
		}
	}


	// Frame states: 0 start header, 1 length high byte, 2 length low byte, 3 data, 4 LRC, 5 end byte
	private void decodeF2FSignal(int bitData) {
		// Every bit is shifted in, so in state 0 a frame starts when the last eight bits equal 85.
		startHeader = (byte) ((startHeader << 1) + bitData);

		switch (bitInByte) {
		case 0: {if (startHeader == 85) {
					bitInByte++;
					bitCounter = 0;
					tmp = 0;
					dataLen = 0;
					parityResult = 0;
					reciveLen = 0;
					datalrc = 0;
				}
			break;
		}
		case 1: {
			if (bitCounter < 8) {
				// Bits arrive least significant first: each one enters at bit 7 and shifts earlier
				// bits down. For example, 1 followed by seven 0s gives 1.
				tmp = (short) ((tmp >> 1) + (bitData << 7));
				bitCounter++;
				parityResult += bitData;
			} else if (bitCounter == 8) {
				// The ninth bit must equal the parity of the ones count; a mismatch drops the
				// frame back to state 0.
				if ((parityResult % 2) == bitData){
					dataLen = (short) (tmp * 256);
					datalrc ^= tmp;
					bitInByte++;
					bitCounter = 0;
					tmp = 0;
					parityResult = 0;
				}else{
					bitInByte = 0;
				}			
			}
			break;
		}
		case 2: {
			if (bitCounter < 8) {
				tmp = (short) ((tmp >> 1) + (bitData << 7));
				bitCounter++;
				parityResult += bitData;
			} else if (bitCounter == 8) {
				if ((parityResult % 2) == bitData){
					dataLen += tmp;
					datalrc ^= tmp;
					// A length outside 1 to 2100 drops the frame; otherwise the payload buffer is
					// sized to the length.
					if(dataLen <= 0 || dataLen > 2100){
						bitInByte = 0;
					}else{
						reciveData = new byte[dataLen];
						bitInByte++;
						bitCounter = 0;
						tmp = 0;
						parityResult = 0;
						reciveLen = 0;
					}
				}else{
					bitInByte = 0;
				}		
			}
			break;
		}
		case 3: {
			if (bitCounter < 8) {
				tmp = (short) ((tmp >> 1) + (bitData << 7));
				bitCounter++;
				parityResult += bitData;
			} else if (bitCounter == 8) {
				if ((parityResult % 2) == bitData) {
					reciveData[reciveLen] = (byte) tmp;
					datalrc ^= tmp;
					
					bitCounter = 0;
					tmp = 0;
					parityResult = 0;
					reciveLen++;
					// Once dataLen bytes have arrived, the next byte is read as the check byte.
					if(reciveLen == dataLen){
						bitInByte++;
					}					
				}else{
					bitInByte = 0;
				}	
			}
			break;
		}
		case 4: {
			if (bitCounter < 8) {
				tmp = (short) ((tmp >> 1) + (bitData << 7));
				bitCounter++;
				parityResult += bitData;
			} else if (bitCounter == 8) {
				if ((parityResult % 2) == bitData) {
					dataLen += tmp;
					// The check byte must equal the XOR of both length bytes and all data bytes.
					if (datalrc == tmp) {
						bitInByte++;
						bitCounter = 0;
						tmp = 0;
						parityResult = 0;
					}else{
						bitInByte = 0;
					}
				}else{
					bitInByte = 0;
				}
			}
			break;
		}
		case 5: {
			// The end byte carries no parity bit. After its eighth bit, 255 delivers the payload,
			// and the state returns to 0 either way.
			if (bitCounter < 8) {
				tmp = (short) ((tmp >> 1) + (bitData << 7));
				bitCounter++;
				parityResult += bitData;
				if (bitCounter == 8) {
					if (tmp == 255) {
						MiniPosSDKJni.MiniPosSDKDriverReadData(reciveData, reciveData.length);
					}
					bitInByte = 0;
				}
			}
			break;
		}
		}
	}

}
