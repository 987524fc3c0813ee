/*
 * Reads and updates the store profile tied to this device. select identifies the device with
 * getMachineIMEICode, sends it as SERIAL_NO and maps the storeInfo row into a StoreInfoBean. save
 * sends an edited row with action update.
 */
package com.elvomex.ezmpos.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.StoreInfoBean;

import java.util.UUID;

public class StoreManagerApi extends BaseApi {
	private Uoo serviceOutput;
	private Uoi exchangeInput;
	private Row result;

	public StoreInfoBean select() {

		StoreInfoBean storeInfo = new StoreInfoBean();
		exchangeInput = this.getUoi("queryStoreInfo");
		this.set(exchangeInput, "SERIAL_NO", getMachineIMEICode());
		serviceOutput = this.getUoo(exchangeInput);
		// On failure the code and message are recorded through ExceptionBean's static setters and
		// an empty bean is returned, so callers get a bean either way. A missing storeInfo row
		// also leaves the bean empty.
		if (serviceOutput.iCode >= 0) {
			storeInfo = new StoreInfoBean();
			result = this.getRow(serviceOutput, "storeInfo");
			if (result != null) {
				storeInfo.setId(result.getString("STORE_ID"));
				storeInfo.setStoresName(result.getString("STORE_NAME"));
				storeInfo.setStoresAddress(result.getString("ADDR"));
				storeInfo.setStoresBoss(result.getString("LINKER"));
				storeInfo.setOperatingTime(result.getString("SERVICE_TIME"));
				storeInfo.setStoresPhone(result.getString("PHONE"));
				storeInfo.setStoresFax(result.getString("FAX"));
				storeInfo.setTelePhone(result.getString("TELE_PHONE"));
				storeInfo.setEmail(result.getString("EMAIL"));
				storeInfo.setBusinessScope(result.getString("INTRO"));
				storeInfo.setMachineNo(result.getString("PAD_ID"));
			}
		} else {
			ExceptionBean.setCode(serviceOutput.iCode);
			ExceptionBean.setMsg(serviceOutput.sMsg);
		}
		return storeInfo;
	}

	public String save(Row arrgData) {
		this.exchangeInput = this.getUoi("editStoreInfo");
		set(exchangeInput, "action", "update");
		set(exchangeInput, "storeInfo", arrgData);
		Uoo output = this.getUoo(exchangeInput);

		if (output.iCode >= 0) {
			return "success";
		}
		return output.sMsg;

	}

	/**
	 * Sends no request and always returns null.
	 */
	public String dell() {
		return null;
	}

	// 获取机器的IMEI码
	public static String getMachineIMEICode() {

		TelephonyManager tm = (TelephonyManager) EZ_MPOS_Application
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		// String concatenation turns a null id into the text "null", which the check below relies
		// on.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(EZ_MPOS_Application
						.getInstance().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID hash fills the high 64 bits. The device id hash, shifted left 32 bits and
		// ORed with the SIM serial hash, fills the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniqueId = deviceUuid.toString();

		// A real device id wins; only when getDeviceId gave null, so that tmDevice is "null", is
		// the UUID string returned.
		if (!tmDevice.equals("null")) {
			uniqueId = tmDevice;
		}

		return uniqueId;
	}

}
