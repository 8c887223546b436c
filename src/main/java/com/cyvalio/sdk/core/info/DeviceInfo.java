/*
 * Gathers a snapshot of the app, package, channel and device environment when it is constructed
 * and serializes it as JSON under short keys. Identifiers tied to the SIM, MAC address, network
 * type and Android ID are read only when a mobile number is already stored or
 * Config.collectDeviceIds is set. Most string fields are normalized from null to empty strings so
 * the JSON carries predictable values. Reading back from JSON is not supported; fromJson does
 * nothing.
 */
package com.cyvalio.sdk.core.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.SimUtil;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.appconfig.ConfigKeys;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.MacAddressUtil;
import com.cyvalio.sdk.core.util.MiscInfoUtil;
import com.cyvalio.sdk.core.util.NetworkUtil;
import com.cyvalio.sdk.core.util.SignatureUtil;
import com.cyvalio.sdk.sub.SubInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JsonEntity {

	private final String typeName = "DevBase";
	// 唯一识别码
	private String firstDevInfo;
	private final String keyA = "a";
	private String imei;
	private final String keyB = "b";
	// 游戏版本号，字符串
	private String gameVerName;
	private final String keyC = "c";
	// 游戏版本号，整型
	private int gameVerCode;
	private final String keyD = "d";
	// 渠道名称
	private String channelId;
	private final String keyE = "e";
	// 网络状态
	private String networkInfo;
	private final String keyF = "f";
	// 游戏包名
	private String packageName;
	private final String keyG = "g";
	// sdk版本号
	private int sdkVersion;
	private final String keyH = "h";
	// 根据mac和imei生成的唯一标识码
	private String deviceParams;
	private final String keyI = "i";
	// imsi
	private String currentImsi;
	private final String keyJ = "j";
	// cid
	private String iccId;
	private final String keyK = "k";
	// mac
	private String mac;
	private final String keyL = "l";
	// 手机型号
	private String phoneModel;
	private final String keyN = "n";
	// 操作系统
	private String osVersion;
	private final String keyO = "o";
	private int devEnv;
	private final String keyP = "p";
	// 游戏名称
	private String gameName;
	private final String keyQ = "q";
	// 是否含有手机
	private int hasPhoneRadio = Integer.MIN_VALUE;
	private final String keyS = "s";
	private String productId;
	private final String keyW = "w";
	// androidId
	private String androidId;
	private final String keyX = "x";
	// oaId
	private String oaId;
	private final String keyY = "y";
	// 签名信息sha1
	private String signature;
	private final String keyZ = "z";

	private String configValue;
	private final String keyAb = "ab";
	private String miscInfo;
	private final String keyAc = "ac";

	private String configExtra;
	private final String keyAd = "ad";
	private String extraInfoA;
	private final String keyAe = "ae";
	private String channelPlatform;
	private final String keyAf = "af";
	private String extraInfoB;
	private final String keyAg = "ag";
	// 是否含有手机(0,1)
	private String radioState = "0";
	private final String keyAh = "ah";
	private String subInfo;
	private final String keyAi = "ai";
	private String channelExtra;
	private final String keyAj = "aj";

	@SuppressLint("MissingPermission")
	public DeviceInfo(Context context) {
		// 是否存在手机号
		boolean isExistPhoneRadio = false;
		// A stored non-empty mobile number enables the gated reads below and sets radioState to
		// "1".
		String storedMobile = SdkConfig.getString(context, ConfigKeys.mobileKey);

		if (!StringUtils.isEmpty(storedMobile)) {
			isExistPhoneRadio = true;
			radioState = "1";
		}
		// 获取dev
		firstDevInfo = ChannelUtil.getDeviceInfo(context);

		// SIM ids, read with the same consent as the MAC and Android ID below
		if (isExistPhoneRadio || Config.collectDeviceIds) {
			currentImsi = SimUtil.getImsi(context);
			imei = SimUtil.getImei(context);
			iccId = SimUtil.getIccid(context);
		}

		// imsi
		if (currentImsi == null || currentImsi.equals("")) {
			// When the gate is closed, these SIM fields stay null and are normalized to empty
			// strings here.
			currentImsi = "";
		}

		// imei
		if (imei == null || imei.equals("")) {
			imei = "";
		}

		if (firstDevInfo == null || firstDevInfo.equals("")) {
			firstDevInfo = "";
		}

		// iccId
		if (iccId == null || iccId.equals("")) {
			iccId = "";
		}

		// 包名
		packageName = context.getPackageName();
		if (packageName == null || packageName.equals("")) {
			packageName = "";
		}

		// sdk版本号
		sdkVersion = SdkConfig.version;

		// 得到游戏的版本号
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// If the package cannot be found, the version name, version code and label fall back
			// to "", 0 and "".
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			gameVerName = packageInfo.versionName;
			gameVerCode = packageInfo.versionCode;

			ApplicationInfo aif = packageManager.getApplicationInfo(context.getPackageName(), 0);
			gameName = (String) packageManager.getApplicationLabel(aif);

		} catch (PackageManager.NameNotFoundException e) {
			gameVerName = "";
			gameVerCode = 0;
			gameName = "";
		}

		// 游戏版本号
		if (gameVerName == null || ("").equals(gameVerName)) {
			gameVerName = "";
		}

		// trim() runs on the helper results directly, so these three values must be non-null.
		channelId = ChannelUtil.getChannelId(context).trim();
		subInfo = SubInfoProvider.getInstance().getSubInfo(context);

		productId = ChannelUtil.getProductId(context).trim();

		channelExtra = ChannelUtil.getChannelExtra(context).trim();

		// 手机型号
		phoneModel = android.os.Build.MODEL;
		if (phoneModel == null || ("").equals(phoneModel)) {
			phoneModel = "";
		}

		// 手机操作系统
		osVersion = "Android" + "_" + android.os.Build.VERSION.RELEASE;

		// With this gate closed, networkInfo stays null and mac becomes "" below.
		if (isExistPhoneRadio || Config.collectDeviceIds) {
			// 获取mac地址
			mac = MacAddressUtil.getMacAddress(context);
			// 获取网络类型
			networkInfo = NetworkUtil.getNetworkType(context);

			// A null type becomes "unknown"; on Wi-Fi, a type such as "4G" would become "wifi_4G".
			if (networkInfo == null) {
				networkInfo = "unknown";
			} else {
				if (NetworkUtil.isWifi(context)) {
					networkInfo = "wifi" + "_" + networkInfo;
				}
			}
		}

		// mac地址
		if (mac == null || ("").equals(mac)) {
			mac = "";
		}

		// Because imei has already been normalized to a non-null value, the hash input depends
		// only on a non-empty MAC.
		if (mac != null && !("").equals(mac) && (imei != null || !("").equals(imei))) {
			// With no MAC this stays empty.
			deviceParams = ChannelUtil.hash(mac + imei);
		} else {
			deviceParams = "";
		}

		// The value is taken when the object is built, so later changes to DeviceFlags do not
		// reach this instance.
		devEnv = DeviceFlags.combineFlags();

		try {
			if (isExistPhoneRadio || Config.collectDeviceIds) {
				// Any failure while reading the Android ID is swallowed, and the field stays null.
				androidId = Settings.System.getString(context.getContentResolver(), "android_id");
			}
		} catch (Exception err) {
		}

		oaId = SdkConfig.getString(context, "oaId");

		signature = SignatureUtil.getSignature(context, context.getPackageName(), "SHA1");

		miscInfo = MiscInfoUtil.getMiscInfo(context);

		// These are copied from static config at construction time and are not refreshed
		// afterwards.
		configValue = Config.configValue;
		configExtra = Config.configExtra;

		channelPlatform = AppConfig.channelPlatform;
	}


	@Override
	public JSONObject toJson() {
		// Fields that were never assigned, such as extraInfoA and extraInfoB, are passed as null;
		// this returns null if building the object fails.
		JSONObject holder;
		try {
			holder = new JSONObject();
			holder.put(keyA, firstDevInfo);
			holder.put(keyB, imei);
			holder.put(keyC, gameVerName);
			holder.put(keyD, gameVerCode);
			holder.put(keyE, networkInfo);
			holder.put(keyF, channelId);
			holder.put(keyG, packageName);
			holder.put(keyH, sdkVersion);
			holder.put(keyI, deviceParams);
			holder.put(keyJ, currentImsi);
			holder.put(keyK, iccId);
			holder.put(keyL, mac);
			holder.put(keyN, phoneModel);
			holder.put(keyO, osVersion);
			holder.put(keyP, devEnv);
			holder.put(keyQ, gameName);
			holder.put(keyS, hasPhoneRadio);
			holder.put(keyW, productId);
			holder.put(keyX, androidId);
			holder.put(keyY, oaId);
			holder.put(keyZ, signature);
			holder.put(keyAb, configValue);
			holder.put(keyAc, miscInfo);
			holder.put(keyAd, configExtra);
			holder.put(keyAe, extraInfoA);
			holder.put(keyAf, channelPlatform);
			holder.put(keyAg, extraInfoB);
			holder.put(keyAh, radioState);
			holder.put(keyAi, subInfo);
			holder.put(keyAj, channelExtra);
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

	public String getImei() {
		return imei;
	}

	@Override
	public String toString() {
		return "DevBase [firstDevInfo=" + firstDevInfo + ", imei=" + imei + ", gameVerName=" + gameVerName
				+ ", gameVerCode=" + gameVerCode + ", networkInfo=" + networkInfo + ", channelId=" + channelId
				+ ", packageName=" + packageName + ",gameName"+gameName+", sdkVersion=" + sdkVersion + ", deviceParams=" + deviceParams
				+ ", currentImsi=" + currentImsi + ", iccId=" + iccId + ", mac=" + mac + ", phoneMod=" + phoneModel
				+ ", os=" + osVersion + ",devEnv="+devEnv+",hasPhoneRadio="+hasPhoneRadio+",productId="+productId+",androidId="+androidId+",oaId="+oaId + "]";
	}


	/**
	 * Bit values that combineFlags ORs together into the devEnv number; they are public and
	 * mutable, so the result reflects their values at the time of the call.
	 */
	public static class DeviceFlags {
		public static int flagA = 1;
		public static int flagB = 0;
		public static int flagC = 0;
		public static int flagD = 4;
		public static int flagE = 8;
		public static int flagF = 16;
		public static int flagG = 32;
		public static int flagH = 64;

		public static int flagI = 128;
		public static int flagJ = 256;
		public static int flagK = 512;
		public static int flagL = 1024;
		public static int flagM = 2048;
		// Read by PayListPage (0 = the compact layout); nothing sets it.
		public static int displayMode;

		public static int combineFlags() {
			// flagA is not part of the combination; with the default values, the result is 4 | 8 |
			// … | 2048 = 4092.
			return flagB | flagC | flagD | flagE | flagF | flagG | flagH | flagI | flagJ | flagK | flagL | flagM;
		}
	}

}
