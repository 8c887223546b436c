/*
 * Captures screen metrics, kernel, root, ADB and SIM states, the device brand and model, total
 * memory, the OS build time and the time-zone offset when constructed, and serializes them as JSON
 * under one-letter keys. getKey() returns the label "DevExt", and fromJson does nothing.
 */
package com.cyvalio.sdk.core.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvalio.sdk.core.util.DeviceUtil;
import com.cyvalio.sdk.core.util.SystemUtil;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayInfo implements JsonEntity {

	private final String typeName = "DevExt";

	// 密度
	private final String keyA = "a";
	public int densityDpi = 0;

	// 屏幕的高度和宽度
	private final String keyB = "b";
	public int widthPixels = 0;
	private final String keyC = "c";
	public int heightPixels = 0;
	private final String keyD = "d";
	public String kernelVersion;
	private final String keyE = "e";
	public String rootState;
	// 手机品牌
	private final String keyF = "f";
	public String brand;
	// 手机型号 MODEL
	private final String keyG = "g";
	public String model;
	private final String keyH = "h";
	public String adbState;
	private final String keyI = "i";
	public String simState;
	private final String keyJ = "j";
	public String totalMemory;
	// os build time
	private final String keyK = "k";
	public String buildTime;
	// timezone
	private final String keyL = "l";
	public String timeZoneOffset;

	public DisplayInfo(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Metrics come from the default display, so densityDpi, widthPixels and heightPixels
		// describe that display at construction time.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		densityDpi = displayMetrics.densityDpi;
		widthPixels = displayMetrics.widthPixels;
		heightPixels = displayMetrics.heightPixels;
		// String concatenation turns a null helper result into the text "null" instead of leaving
		// the field null.
		kernelVersion = "" + DeviceUtil.getKernelVersion();
		rootState = DeviceUtil.getRootState(context);
		brand = android.os.Build.BRAND;
		model = android.os.Build.MODEL;
		adbState = DeviceUtil.getAdbState(context);
		simState = "" + DeviceUtil.getSimState(context);
		totalMemory = "" + SystemUtil.getTotalMemory(context); 
		buildTime = ""+android.os.Build.TIME;
		// The raw offset is in milliseconds and ignores daylight saving; a UTC+8 zone gives
		// "28800000".
		timeZoneOffset = TimeZone.getDefault().getRawOffset()+"";
	}

	@Override
	public JSONObject toJson() {
		// Returns null instead of throwing when building the object fails.
		JSONObject holder;
		try {
			holder = new JSONObject();

			holder.put(keyA, densityDpi);
			holder.put(keyB, widthPixels);
			holder.put(keyC, heightPixels);
			holder.put(keyD, kernelVersion);
			holder.put(keyE, rootState);
			holder.put(keyF, brand);
			holder.put(keyG, model);
			holder.put(keyH, adbState);
			holder.put(keyI, simState);
			holder.put(keyJ, totalMemory);
			holder.put(keyK, buildTime);
			holder.put(keyL, timeZoneOffset);
			return holder;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void fromJson(JSONObject holder) {

	}

	@Override
	public String getKey() {
		return typeName;
	}

}
