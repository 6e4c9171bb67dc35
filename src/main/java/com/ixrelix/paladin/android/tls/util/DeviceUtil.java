/*
 * Builds the JSON description of the device for a given protocol version. Adapters and identity
 * come from the PaladinContext's device, and the rest comes from Android build and locale data.
 * Versions below 1.3 get the older field names and a flat adapter array, while 1.3 and above get
 * the newer layout.
 */
package com.ixrelix.paladin.android.tls.util;

import android.content.res.Resources;
import android.os.Build;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.common.dao.device.Adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {


	/**
	 * version must parse as a double, so null or non-numeric input throws. Example: "1.2" yields
	 * id plus adapters [{MACAddress, description}], while "1.3" yields clientId plus adapters
	 * {wireless: [{macAddress, description}]}.
	 */
	public static JSONObject getDeviceAttributes(PaladinContext paladinContext,String version, String identity, String userDescription) throws JSONException {
		JSONObject deviceAttrs = new JSONObject();
		JSONObject adapterAttrs = new JSONObject();
		JSONArray nwAdapters = new JSONArray() ;
		JSONArray adapters_1_3 = new JSONArray() ;
		JSONObject cp = null;
		if(Double.parseDouble(version)< 1.3) {
			for (Object obj : paladinContext.getDevice().getAdapters().toArray()) {
				cp = new JSONObject();
				Adapter adapter = (Adapter)obj;
				cp.put("MACAddress", adapter.getMACAddress());
				cp.put("description", adapter.getDescription());
				nwAdapters.put(cp);
			}

		}else {
			for (Object obj : paladinContext.getDevice().getAdapters().toArray()) {
				cp = new JSONObject();
				Adapter adapter = (Adapter) obj;
				cp.put("macAddress", adapter.getMACAddress());
				cp.put("description", adapter.getDescription());
				adapters_1_3.put(cp);
			}
			adapterAttrs.put("wireless",adapters_1_3);
		}

		if(Double.parseDouble(version)< 1.3) {
			deviceAttrs.put("id", paladinContext.getDevice().getDeviceId());
			deviceAttrs.put("adapters", nwAdapters);

		}else{
			deviceAttrs.put("clientId", paladinContext.getDevice().getDeviceId());
			deviceAttrs.put("applicationFriendlyName", "JoinNow for Android");
			deviceAttrs.put("adapters", adapterAttrs);
		}

		deviceAttrs.put("buildModel",Build.MODEL);
		deviceAttrs.put("buildVersion",Build.VERSION.RELEASE);
		deviceAttrs.put("architecture",System.getProperty("os.arch"));
		deviceAttrs.put("computerIdentity",paladinContext.getDevice().getComputerIdentity());
		// The manufacturer is prefixed unless the model already starts with it, ignoring case.
		// Maker with Z10 gives "Maker Z10", but MAKER Z10 stays as it is.
		deviceAttrs.put("deviceName", (Build.MODEL.toUpperCase().startsWith(Build.MANUFACTURER.toUpperCase())) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL);
		deviceAttrs.put("operatingSystem" , "Android");
		deviceAttrs.put("osVersionFriendlyName",paladinContext.getDevice().getOSVersionFriendlyName());


		// A null or empty description is left out rather than sent blank.
		if(userDescription != null && !userDescription.equals("")) {
			deviceAttrs.put("userDescription",userDescription);
		}
		// Underscores become hyphens, so en_US is sent as en-US.
		deviceAttrs.put("language",Resources.getSystem().getConfiguration().locale.toString().replace("_","-"));

		return deviceAttrs;
	}


}
