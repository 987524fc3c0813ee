/*
 * Keeps one background thread that connects over Bluetooth RFCOMM to a bonded or chosen device
 * whose name matches a fixed list. The thread reads a framed byte stream from that device and
 * passes each whole packet to the native MiniPosSDKJni driver. Callers create the service, call
 * connect() to start the thread, may call connectDevice() to steer it to one device, send with
 * write(), and end with stop(). The thread and the callers share the connection state through the
 * synchronized setState/getState pair, and write() sends only while that state is STATE_CONNECTED.
 */
package com.synerio.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.synerio.MiniPosSDK.MiniPosSDKJni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothService {
    // Debugging
    private static final String TAG = "JNIMsg";
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
    public static final int STATE_ERROR = 4;
    /**
     * Service record UUID used for both kinds of socket that ConnectThread.run() creates.
     */
    private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    private BluetoothAdapter mAdapter = null;
    private ConnectThread mConnectThread = null;
    
    /**
     * Written both by the connection thread and by caller methods, so it is only touched under
     * this object's lock.
     */
    private int mState;
    
    public BluetoothService(){
    	mAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter the state stays STATE_ERROR and start() is skipped; otherwise it begins
        // at STATE_NONE.
        if(mAdapter == null) {
             mState = STATE_ERROR;
        }
        else{
        	mState = STATE_NONE;
        	start();
        }
        
        Log.i(TAG, "BluetoothService----------" + mAdapter);

    }
    
    /**
     * Set the current state of the connection
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        mState = state;
    }

    /**
     * Return the current connection state. */
    public synchronized int getState() {
        return mState;
    }
    
    /**
     * 函数入口  说明启动成功
     */
	public synchronized void start() {

        Log.d(TAG, "BluetoothService start");
        
    }
	
    /**
     * 连接设备 入口函数
     */
    public synchronized Boolean connect() {
    	
    	// Only one thread runs per service until stop() clears the reference; a repeated call
    	// starts nothing.
    	if (mConnectThread == null) {
    		
    		mConnectThread = new ConnectThread();
    		mConnectThread.start();
    		
            setState(STATE_CONNECTING);
    	}
    	
    	// Returns true whether or not a new thread was started.
    	return true;
    }
    
    /**
     * 连接指定设备
     */
    public synchronized Boolean connectDevice(BluetoothDevice device) {
    	Boolean ret = false;
    	// Returns false when connect() has not run yet or stop() has cleared the thread; the
    	// device is then not remembered.
    	if (mConnectThread != null) {
    		
    		mConnectThread.connectDevice(device);
    		ret = true;

    	}
    	return ret;
    }
    
    /**
     * 断开当前连接
     */
    public synchronized void stop() {
        if (mConnectThread != null) {
        	// cancel() asks the thread to end and closes its socket; dropping the reference lets a
        	// later connect() start a fresh thread.
        	mConnectThread.cancel();
        	mConnectThread = null;
        }

        setState(STATE_NONE);
    }
    
    /**
     * Write to the ConnectThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectThread#write(byte[])
     */
    public void write(byte[] out) {
        // Synchronize a copy of the ConnectThread
        ConnectThread r;
        // Only the state check and the copy of the reference run under the lock, so a blocking
        // socket write does not hold up getState(), stop() or connect().
        synchronized (this) {
            if (mState != STATE_CONNECTED){
            	return;
            }
            r = mConnectThread;
        }
        // Perform the write unsynchronized
        r.write(out);
    }
	
	/**
     * 连接线程 建立地址 接收 发送等数据流管道
     *
     */
    private class ConnectThread extends Thread {
        private BluetoothDevice mCurrentDevice = null;
        private BluetoothSocket mmSocket = null;
        private String mSocketType= "Secure";
        /**
         * 1 while run() loops, 2 once cancel() asks it to stop, 0 before start and after exit;
         * every loop in run() continues only while it is 1.
         */
        private int isLoop = 0;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        /**
         * Consecutive read failures still allowed before the link is treated as lost.
         */
        private int tryReadTimes;
        /**
         * Set by connectDevice(); once set, every later attempt uses it instead of the bonded
         * list, since nothing here clears it.
         */
        private BluetoothDevice mUserPairDevice;
        private Set<BluetoothDevice> mPairedDevices;
        private Iterator<BluetoothDevice>mPairedDevicesIt;
            
        public ConnectThread() {
        	
        }

        /**
         * Loops until cancelled: wait for the adapter, walk the bonded devices (or the user's
         * device), connect to the first accepted name, then parse incoming bytes until reads keep
         * failing, and move on to the next candidate.
         */
        public void run() {
            // packetData holds one frame: packetLen is capped at 2092 so that packetLen + 8 bytes
            // fit in 2100.
            byte[] buffer = new byte[2100];
            byte[] packetData = new byte[2100];
            int stxNum = 0;
            int lenNum = 0;
            int packetLen = 0;
            int bytes = 0;
            int reciveLen = 0;
            boolean isReciving = false;
            
        	isLoop = 1;
        	setName("ConnectThread" + mSocketType);
        	Log.i(TAG, "ConnectThread run----------");
        	
        	while(isLoop == 1){
        		// Wait for the Bluetooth to be open
        		if (!mAdapter.isEnabled()) {
        			try {
        		      Thread.sleep(50);
        		    } catch (InterruptedException e) {}
        			continue;
        		}
        		
        		// Snapshot of bonded devices; it is refreshed only after this inner loop runs out
        		// of candidates and the thread sleeps 200 ms.
        		mPairedDevices = mAdapter.getBondedDevices();
            	mPairedDevicesIt = mPairedDevices.iterator();
            	
        		while(isLoop == 1){
        			// 按配对设备顺序连接指定设备
        			if(mPairedDevices.size() > 0 && mPairedDevicesIt.hasNext() || mUserPairDevice != null){}
        			else{
        				// 控制休眠
        				break;
        			}
        			
            		setState(STATE_CONNECTING);
            		
            		if(mUserPairDevice != null){
            			mCurrentDevice = mUserPairDevice;
            		}else{
            			mCurrentDevice = mPairedDevicesIt.next();
            		}
            		
            		// Devices with no readable name are skipped after a short pause.
            		if (mCurrentDevice == null || mCurrentDevice.getName() == null) {
            			try {
            		      Thread.sleep(50);
            		    } catch (InterruptedException e) {}
            			continue;
            		}
            		
            		// Only devices whose name equals or contains one of these strings are tried;
            		// any other device is skipped.
            		if(mCurrentDevice.getName().equalsIgnoreCase("Dual-SPP") ||
            			mCurrentDevice.getName().contains("K200") ||
            			mCurrentDevice.getName().contains("k200") ||	
            			mCurrentDevice.getName().contains("XGD") ||
            			mCurrentDevice.getName().contains("G2") ||
            			mCurrentDevice.getName().contains("g2") ||
            			mCurrentDevice.getName().contains("xgd")){
            			
            			Log.i(TAG, "will connect device: " + mCurrentDevice.getName());
            		}else{
            			Log.i(TAG, "don't connect device: [" + mCurrentDevice.getName() + "]");
                		try {
              		      Thread.sleep(50);
              		    } catch (InterruptedException e) {}
            			continue;
            		}
            			
                    try {
                    	// From API level 10 an insecure RFCOMM socket is used, which does not
                    	// require an authenticated link.
                    	if (Build.VERSION.SDK_INT >= 10){
                    		mmSocket = mCurrentDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
	                    } else {
	                    	mmSocket = mCurrentDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
	                    }
                    	
                    } catch (IOException e) {
                    	Log.i(TAG, "Socket Type: " + mSocketType + "create() failed");
                    	try {
                		      Thread.sleep(50);
                		    } catch (InterruptedException e1) {}
                    	continue;
                    }
                    
                    // Make a connection to the BluetoothSocket
                    try {
                        // This is a blocking call and will only return on a
                        // successful connection or an exception
                        mmSocket.connect();

                    } catch (Exception e) {
                    	// A failed connect reports STATE_ERROR, closes the socket and moves on to
                    	// the next candidate.
                    	try {
                    		setState(STATE_ERROR);
                    		Log.e(TAG, "Socket Type: " + mSocketType + " connect() failed", e);
                    		try {
                    			mmSocket.close();
                    		} catch (IOException e2) {}
                    		Thread.sleep(50);
                    	} catch (Exception e1) {
                    		Log.e(TAG, "Thread.sleep(50) failed ", e);
                    	}
                    	continue;
                    }

                    Log.i(TAG, "ConnectThread connected " + mCurrentDevice.getName() + "----------");
                    // Get the BluetoothSocket input and output streams
                    try {
                        mmInStream = mmSocket.getInputStream();
                        mmOutStream = mmSocket.getOutputStream();
                    } catch (IOException e) {
                        Log.e(TAG, "mmSocket sockets not created", e);
                        try {
                        	mmSocket.close();
                        } catch (IOException e2) {}
                        
                        try {
                		      Thread.sleep(50);
                		    } catch (InterruptedException e1) {}
                        continue;
                    }

                    Log.i(TAG, "ConnectedThread mmInStream: " + mmInStream + " mmOutStream: " + mmOutStream);
                    
                    // Both streams are needed, since reading uses the input and write() uses the
                    // output.
                    if(mmInStream != null && mmOutStream != null){}else{
                    	try {
                    		mmSocket.close();
                        } catch (IOException e2) {}
                        
                        try {
                		      Thread.sleep(50);
                		    } catch (InterruptedException e1) {}
                        continue;
                    }
                    
                    setState(STATE_CONNECTED);
                    
                    // Tells the native driver a link is up, using its numeric event code.
                    MiniPosSDKJni.MiniPosSDKDriverError(2);
                    
                    Log.i(TAG, "BEGIN mConnectedThread");

                    // Parser state starts clean for each new connection, so a partial frame from
                    // an earlier device is dropped.
                    stxNum = 0;
                    lenNum = 0;
                    packetLen = 0;
                    bytes = 0;
                    reciveLen = 0;
                    isReciving = false;
                    tryReadTimes = 30;
                    // Keep listening to the InputStream while connected
                    while (isLoop == 1) {
                        // Read from the InputStream
                        try {
                            // Blocks until data arrives; closing the socket from cancel() or
                            // connectDevice() makes it throw.
                            bytes = mmInStream.read(buffer);
                            
                            if(bytes > buffer.length){
                            	throw new IOException();
                            }
                            
                            if(bytes > 0){
                            	for(int i=0; i<bytes; i++){
                            		// Frame layout: three 0x04 bytes, two length bytes (high byte
                            		// first), packetLen payload bytes, an 0x03 byte, then two
                            		// trailing bytes.
                            		if(isReciving == true){
                            			packetData[reciveLen] = buffer[i];
                            			reciveLen++;
                            			
                            			if(lenNum == 0){
                            				// Reads the byte as unsigned: for 0x81, buffer[i] >> 7
                            				// is -1, giving 128 + 1 = 129. Bytes 0x01, 0x2C give a
                            				// length of 256 + 44 = 300.
                            				packetLen = ((buffer[i] >> 7) == 0?0:128) + (buffer[i] & 0x7F);
                            				packetLen <<= 8;
                            				lenNum++;
                            			}else if(lenNum == 1){
                            				packetLen += ((buffer[i] >> 7) == 0?0:128) + (buffer[i] & 0x7F);
                            				lenNum++;
                            			}else if(packetLen > packetData.length - 8 || packetLen <= 0){
                            				// 长度错，协议错
                            				// 重置协议 重新启动
                            				stxNum = 0;
                            				packetLen = 0;
                            				lenNum = 0;
                            				reciveLen = 0;
                            				isReciving = false;
                            			}else if(reciveLen == packetLen + 6){
                            				if(buffer[i] != 3){
                            					// 不是ETX，协议错
                            					stxNum = 0;
                                				packetLen = 0;
                                				lenNum = 0;
                                				reciveLen = 0;
                                				isReciving = false;
                            				}
                            			}else if(reciveLen == packetLen + 8){
                            				// 收到完整数据包，交给上层处理
                            				MiniPosSDKJni.MiniPosSDKDriverReadData(packetData, reciveLen);
                            				// After a whole frame is handed over, the parser waits
                            				// for the next three 0x04 bytes.
                            				stxNum = 0;
                            				packetLen = 0;
                            				lenNum = 0;
                            				reciveLen = 0;
                            				isReciving = false;
                            			}

                            		}else if(buffer[i] == 4){
                            			// Counts consecutive 0x04 bytes outside a frame; the third
                            			// one starts a new frame with those three bytes already
                            			// stored.
                            			stxNum++;
                            			if(stxNum == 3){
                            				packetData[0] = 4;
                            				packetData[1] = 4;
                            				packetData[2] = 4;
                            				isReciving = true;
                            				reciveLen = 3;
                                			lenNum = 0;
                                			packetLen = 0;
                            			}
                            		}else{
                            			// Any other byte outside a frame breaks the run of 0x04
                            			// bytes.
                            			stxNum = 0;
                            			packetLen = 0;
                            			reciveLen = 0;
                            			lenNum = 0;
                            		}
                            	}
                            }
                            
                            // A successful read restores the full allowance of 30 failures.
                            tryReadTimes = 30;
                        } catch (IOException e) {
                            // Failed reads are retried every 100 ms; after 30 in a row the native
                            // side gets event code 3 and the thread leaves the read loop.
                            tryReadTimes--;
                            Log.e(TAG, mCurrentDevice + " read error tryReadTimes: " + tryReadTimes + " ["+e+"]", e);
                            if(tryReadTimes > 0){
                            	try {
              		      			Thread.sleep(100);
              		    		} catch (InterruptedException e1) {}
                            	continue;
                            }
                            Log.e(TAG, mCurrentDevice + " disconnected ["+e+"]", e);
                            MiniPosSDKJni.MiniPosSDKDriverError(3);
                            break;
                        }
                    }
                    
                    // The socket is closed before the next candidate is tried; if the thread was
                    // cancelled, it stops here instead.
                    try {
                        mmSocket.close();
                    } catch (IOException e2) {
                    }
                    if(isLoop != 1){
                    	break;
                    }
        		
            	} // while pair dev for
        		if(isLoop != 1){
                	break;
                }
            	
            	// Pause before re-reading the bonded device list.
            	try {
        		      Thread.sleep(200);
        		} catch (InterruptedException e) {}
        	} 
        	
        	Log.i(TAG, "Exit connect thread----------");
        	// Marks the thread as finished, so a later cancel() skips closing the socket.
        	isLoop = 0;
        }

        /**
         * Write to the connected OutStream.
         * @param buffer  The bytes to write
         */
        public void write(byte[] buffer) {
            // The stream exists only after run() has connected; the service's write() calls this
            // only in STATE_CONNECTED.
            try {
            	int i = 0;
            	for(; i < buffer.length; i++){

                }
                mmOutStream.write(buffer);
                
                // Tells the native driver the send completed; a failed write is only logged.
                MiniPosSDKJni.MiniPosSDKDriverError(7);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }
        
        /**
         * Sets isLoop to 2 and closes the socket so a blocking connect() or read() throws and
         * every loop in run() exits.
         */
        public void cancel() {
        	Log.i(TAG, "ConnectThread cancle----------");
        	
        	if(isLoop == 1){
        		isLoop = 2;
        		try {
        			if (mmSocket != null) {
        				mmSocket.close();
        			}
        			Log.i(TAG, "ConnectThread cancle----------2");
        		} catch (IOException e) { }
            }
        	Log.i(TAG, "ConnectThread cancle ok----------");
        }
        
        /**
         * Makes the thread prefer this device from its next attempt on.
         */
        public void connectDevice(BluetoothDevice device) {
        	Log.i(TAG, "ConnectThread connectDevice----------");
        	
            mUserPairDevice = device;
            
        	if(isLoop == 1){
        		// Closing the socket breaks the current connect or read; a pending connect fails
        		// at once, while reads need up to 30 retries before the thread moves to the new
        		// device.
        		if (mmSocket != null) {
	                try {
	        			mmSocket.close();
	        		} catch (IOException e) { }
        		}
            }
        }
    }
}
