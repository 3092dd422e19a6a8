/*
 * Builds a flat map of device fields for request parameters and offers it either as a Map or
 * wrapped in a JSONObject. The instance is a lazily created singleton held by the nested Instance
 * class.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.utils.device.FingerInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceConfigManager {
	public static DeviceConfigManager getInstance() {
		return Instance.instance;
	}
	
	static class Instance {
		static DeviceConfigManager instance = new DeviceConfigManager();
	}
	
	private DeviceConfigManager() {
		
	}
	
	
	public JSONObject getCommonDeviceInfoParamJson(Context context) {
		return new JSONObject(getCommonDeviceInfoParamMap(context));
	}
	
	
	/**
	 * Each Build field falls back to the string "NULL" when it is empty or reading it throws, so
	 * brand, model, system and system_ver are always present.
	 */
	public Map<String,Object> getCommonDeviceInfoParamMap(Context context) {
		FingerInfo finger = FingerInfo.getFinger(context);
		Map<String,Object> map = new HashMap<>();
		try {
			map.put("brand", TextUtils.isEmpty(Build.BRAND) ? "NULL" : Build.BRAND);
		} catch (Exception e) {
			map.put("brand", "NULL");
		}
		
		try {
			map.put("model", TextUtils.isEmpty(Build.MODEL) ? "NULL" : Build.MODEL);
		} catch (Exception e) {
			map.put("model", "NULL");
		}
		map.put("system" ,"android");

		try {
			map.put("system_ver", TextUtils.isEmpty(Build.VERSION.RELEASE) ? "NULL" : Build.VERSION.RELEASE);
		} catch (Exception e) {
			map.put("system_ver", "NULL");
		}
		
		try {
			// Joins language and country with a dash; for example "en" and "US" give "en-US", and
			// an empty country gives "en-".
			map.put("locale", "" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		} catch (Exception e) {
			e.printStackTrace();
			map.put("locale", "NULL");
			
		}
		// idfa and android_id are left out entirely when null or equal to "NULL", so consumers
		// must handle these keys being absent.
		if (finger.getIdfa() != null && !finger.getIdfa().equals("NULL")){
			map.put("idfa", finger.getIdfa());
		}
		if (finger.getAndroid_id(context) != null && !finger.getAndroid_id(context).equals("NULL")){
			map.put("android_id", finger.getAndroid_id(context));
		}
		return map;
	}
}
