package com.solsalio.android.engine;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class EngineTool {
	public static boolean _LOG = false;
	public static boolean _LOG_EXCHANGE_DATA = false;
	public static String _LOG_EXCHANGE_FILE = null;
	
	public static void logExchageData(IVO ivo, OVO ovo) {
		System.out.println("记录日志：" + _LOG_EXCHANGE_DATA + " - " + _LOG_EXCHANGE_FILE);
		if(_LOG_EXCHANGE_DATA && _LOG_EXCHANGE_FILE != null) {
			FileUtil.mkdir(_LOG_EXCHANGE_FILE);
			FileUtil.writeText(_LOG_EXCHANGE_FILE + File.separator + ivo.sService + "-ivo-" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss") + ".json", GSon.ivoToJSON(ivo));
			FileUtil.writeText(_LOG_EXCHANGE_FILE + File.separator + ivo.sService + "-ovo-" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss") + ".json", GSon.ovoToJSON(ovo));
		}
	}
	
	public static void println(Object o) {
		if(_LOG) {
			System.out.println("ET:" + o);
		}
	}

	public static void copySystemDb(File db, Context context) throws IOException {
		String sDbPath = db.getParentFile().getPath();
		String sDbFileName = db.getName();
		FileUtil.mkdir(sDbPath);
		String sEzposDbFile = sDbPath + File.separator + sDbFileName;
		// copy到缺省路径
		InputStream data = context.getResources().getAssets().open(sDbFileName);
		FileOutputStream fs = new FileOutputStream(sEzposDbFile);
		byte[] buffer = new byte[1024];
		int byteread = 0;
		while ((byteread = data.read(buffer)) != -1) {
			fs.write(buffer, 0, byteread);
		}
		fs.close();
		data.close();
	}

	public static void copyLicense(File ff, Context context) throws IOException {
		String sLicensePath = ff.getParentFile().getPath();
		String sLicenseFileName = ff.getName();
		FileUtil.mkdir(sLicensePath);
		String sLicenseFile = sLicensePath + File.separator + sLicenseFileName;
		// copy到缺省路径
		InputStream data = context.getResources().getAssets().open(sLicenseFileName);
		FileOutputStream fs = new FileOutputStream(sLicenseFile);
		byte[] buffer = new byte[1024];
		int byteread = 0;
		while ((byteread = data.read(buffer)) != -1) {
			fs.write(buffer, 0, byteread);
		}
		fs.close();
		data.close();
	}

	/** 
	 * 获取设备唯一号码
	 */  
	public static String getMachineIMEICode(Context con) {
		TelephonyManager telManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;  
		tmDevice = "" + telManager.getDeviceId();  
		tmSerial = "" + telManager.getSimSerialNumber();  
		androidId = "" + Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);  
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		if(!tmDevice.equals("null")) {
			uniqueId = tmDevice;
		}
		return uniqueId;
	}
}
