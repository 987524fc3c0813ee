/*
 * Wraps a sample payload into a send frame: a start marker, the length as high and low words, the
 * payload, a checksum and an end marker.
 */
package com.synerio.audio;

public class XGDFramePackage {

	
	// 包装并计算校验和数据
	public short[] packaging(short[] pdata){
		int dataLength = (short)pdata.length;
		int checknum = 0; // 校验和
		
		short[] packData = new short[3 + dataLength + 2];
		packData[0] = XGDCmdParam.STX_SEND_VAL;
		packData[1] = (short)(dataLength >> 8); // 高字节 
		packData[2] = (short)dataLength;

		System.arraycopy(pdata, 0, packData, 3, dataLength);
		
		// 计算校验和
		for(int i = 1; i < packData.length - 2; i++){
			checknum ^= packData[i];
		}
		
		packData[3+ dataLength] = (short)checknum;
		packData[3+ dataLength + 1] = XGDCmdParam.ETX_VAL;
		
		return packData;

	}
}
