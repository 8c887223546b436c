/*
 * Collects subscriber (IMSI) and device (IMEI) identifiers for up to two SIM slots and packs them
 * into a SimInfo whose type string names the access path that produced them. Several paths are
 * tried, some through reflection on hidden or vendor telephony classes. resolveSimInfo runs every
 * probe and keeps the first non-null result in a fixed priority order. getImei, getImsi and
 * getSubId each reduce that record to one value, and nothing is cached, so every call repeats the
 * whole probe. The probes are guarded by the READ_PHONE_STATE check (or API level below 23) and
 * turn any reflection or call failure into null. findIntOrLongMethod and invokeStringWithSlot let
 * one code path call slot-indexed methods whose parameter is either int or long.
 */
package com.cyvalio.sdk.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.u.SimInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimUtil {
    public static int simCount;

    /**
     * Outer guard over the whole probe: any exception that escapes resolveSimInfo becomes null, so
     * callers must handle a null SimInfo as well as empty fields.
     */
    public static SimInfo getSimInfo(Context context) {
        try {
            return resolveSimInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取SIM卡信息
     */
    private static SimInfo resolveSimInfo(Context paramContext) {
        // 查询默认卡信息
        SimInfo simInfo = initDefaultSim(paramContext);

        // 查询多网络制式卡信息
        SimInfo initMSimTelephonyInfo = initMSimTelephony(paramContext);

        // 查询高通芯片卡信息
        SimInfo initQualcommSimInfo = initQualcommSim(paramContext);

        // 查询AndroidOs卡信息
        SimInfo AndroidOsSmsSimInfo = initAndroidOsSim(paramContext);


        // Built up front but used only by the last branch below, as a placeholder whose slot
        // fields are all empty strings.
        SimInfo SimResolveSimInfo = new SimInfo();

        // All four probes have already run; this picks by priority MSim, then Qualcomm, then the
        // ServiceManager path, then the default TelephonyManager record. initDefaultSim returns a
        // record even when permission is denied (with empty identifiers), so the "default"
        // placeholder is reached only when initDefaultSim itself threw.
        if (initMSimTelephonyInfo != null)
            return initMSimTelephonyInfo;

        else if (initQualcommSimInfo != null)
            return initQualcommSimInfo;

        else if (AndroidOsSmsSimInfo != null)
            return AndroidOsSmsSimInfo;

        else if (simInfo != null)
            return simInfo;
        else {
            // 类型
            SimResolveSimInfo.type = "default";

            // 卡槽1 imsi 默认空字符
            SimResolveSimInfo.imsi1 = "";

            // 卡槽1 imei 默认空字符
            SimResolveSimInfo.imei1 = "";

            // 卡槽2 imsi 默认空字符
            SimResolveSimInfo.imsi2 = "";

            // 卡槽2 imei 默认空字符
            SimResolveSimInfo.imei2 = "";
        }

        // Reached only through the final else branch; every earlier branch returns directly.
        return SimResolveSimInfo;
    }

    /**
     * 获取AndroidOs卡信息
     *
     * @param paramContext 上下文对象
     * @return null or AndroidOs卡信息
     */
    @SuppressLint("MissingPermission")
    public static SimInfo initAndroidOsSim(Context paramContext) {

        // Stays null when the permission check fails, so a denied permission yields null without
        // logging.
        SimInfo SimResolveSimInfo = null;

        try {
            // SDK版本低于23，或已授权读取手机状态权限
            if (Build.VERSION.SDK_INT < 23 || androidx.core.content.ContextCompat.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // ServiceManager.getService is hidden, so it is looked up by name and made
                // accessible; it returns the raw binder registered under a service name, or null
                // when none is registered.
                Method localMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
                localMethod.setAccessible(true);
                // Slot 1 always comes from the "iphonesubinfo" service.
                IBinder localIBinder1 = (IBinder) localMethod.invoke(null, "iphonesubinfo");
                IBinder localIBinder2 = (IBinder) localMethod.invoke(null, "iphonesubinfo2");
                // Slot 2 tries "iphonesubinfo2" first and falls back to "iphonesubinfo1" when the
                // first lookup returns null.
                if (localIBinder2 == null) {
                    localIBinder2 = (IBinder) localMethod.invoke(null, "iphonesubinfo1");
                }

                // Defaults are empty strings, so a slot whose binder is null reports "" rather
                // than null.
                String imsi1 = "";
                String imei1 = "";
                Object subInfo;
                Method getter;
                if (localIBinder1 != null) {
                    // asInterface wraps the raw binder in a proxy for the IPhoneSubInfo interface,
                    // so the no-argument identifier getters can then be called on it reflectively.
                    localMethod = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub").getDeclaredMethod("asInterface", IBinder.class);
                    localMethod.setAccessible(true);
                    subInfo = localMethod.invoke(null, localIBinder1);
                    // Looks up the no-argument overloads. If the proxy class lacks them,
                    // NoSuchMethodException falls through to the catch and the whole method
                    // returns null.
                    getter = subInfo.getClass().getMethod("getSubscriberId");
                    imsi1 = (String) getter.invoke(subInfo);
                    getter = subInfo.getClass().getMethod("getDeviceId");
                    imei1 = (String) getter.invoke(subInfo);
                }

                String imsi2 = "";
                String imei2 = "";
                if (localIBinder2 != null) {
                    // Same wrapping as slot 1, repeated for the second binder; the lookup of
                    // asInterface is redone rather than reused.
                    localMethod = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub").getDeclaredMethod("asInterface", IBinder.class);
                    localMethod.setAccessible(true);
                    subInfo = localMethod.invoke(null, localIBinder2);
                    getter = subInfo.getClass().getMethod("getSubscriberId");
                    imsi2 = (String) getter.invoke(subInfo);
                    getter = subInfo.getClass().getMethod("getDeviceId");
                    imei2 = (String) getter.invoke(subInfo);
                }

                // Accepted only if at least one slot has an IMSI. IMEIs alone are not enough, so a
                // device without SIMs yields null from this path.
                if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2)) {
                    Logger.log((Object) "AndriodOsSms imsi_1 isnull");
                    return null;
                }
                SimResolveSimInfo = new SimInfo();

                // 类型
                SimResolveSimInfo.type = "andriodos-";

                // 卡槽1 imsi
                SimResolveSimInfo.imsi1 = imsi1;

                // 卡槽1 imei
                SimResolveSimInfo.imei1 = imei1;

                // 卡槽2 imsi
                SimResolveSimInfo.imsi2 = imsi2;

                // 卡槽2 imei
                SimResolveSimInfo.imei2 = imei2;
            }
        } catch (Exception e) {
            // Any failure, including SecurityException or a proxy method missing, is logged and
            // turned into null so the caller can move on to the next path.
            Logger.logFormat("initAndriodOsSmsDoubleSim exception : %s", e.getMessage());
            return null;
        }
        return SimResolveSimInfo;
    }

    /**
     * 获取MTK芯片卡信息（通过反射getDefault）
     *
     * @return null or MTK芯片卡信息
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initMtkSimReflect(Context paramContext) {
        SimInfo SimResolveSimInfo;
        try {
            if (Build.VERSION.SDK_INT >= 23 && (androidx.core.content.ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_PHONE_STATE")) != 0) {
                return null;
            } else {
                TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
                Class localClass = Class.forName("com.android.internal.telephony.Phone");
                Field localField = localClass.getField("GEMINI_SIM_1");
                localField.setAccessible(true);
                Integer simId1 = (Integer) localField.get((Object) null);

                localField = localClass.getField("GEMINI_SIM_2");
                localField.setAccessible(true);
                Integer simId2 = (Integer) localField.get((Object) null);

                Method localMethod = findIntOrLongMethod(TelephonyManager.class, "getDefault");
                TelephonyManager phone1 = (TelephonyManager) localMethod.invoke(localTelephonyManager, simId1);
                TelephonyManager phone2 = (TelephonyManager) localMethod.invoke(localTelephonyManager, simId2);

                String imsi1 = phone1.getSubscriberId();
                String imsi2 = phone2.getSubscriberId();
                String imei1 = phone1.getDeviceId();
                String imei2 = phone2.getDeviceId();

                if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2))
                    return null;
                SimResolveSimInfo = new SimInfo();

                // 类型
                SimResolveSimInfo.type = "MTK芯片";
                // 卡槽1 simId
                SimResolveSimInfo.simId1 = simId1;
                // 卡槽2 simId
                SimResolveSimInfo.simId2 = simId2;

                // 卡槽1 imsi
                SimResolveSimInfo.imsi1 = imsi1;

                // 卡槽1 imei
                SimResolveSimInfo.imei1 = imei1;

                // 卡槽2 imsi
                SimResolveSimInfo.imsi2 = imsi2;

                // 卡槽2 imei
                SimResolveSimInfo.imei2 = imei2;
            }
        } catch (Exception paramContext2) {
            SimResolveSimInfo = null;
        }
        return SimResolveSimInfo;
    }

    /**
     * 获取Mtk卡Gemini卡信息
     *
     * @return null or Mtk卡Gemini卡信息
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initMtkSimGemini(Context paramContext) {
        SimInfo GeminiSimInfo;
        try {
            if (Build.VERSION.SDK_INT >= 23 && (androidx.core.content.ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_PHONE_STATE")) != 0) {
                return null;
            } else {

                TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getApplicationContext().getSystemService("phone");
                Class localClass1 = Class.forName("com.android.internal.telephony.Phone");
                Field localField = localClass1.getField("GEMINI_SIM_1");
                localField.setAccessible(true);
                Integer simId1 = (Integer) localField.get((Object) null);

                localField = localClass1.getField("GEMINI_SIM_2");
                localField.setAccessible(true);
                Integer simId2 = (Integer) localField.get((Object) null);

                Class localClass2 = TelephonyManager.class;
                Class[] arrayOfClass1 = new Class[1];
                arrayOfClass1[0] = Integer.TYPE;
                Method localMethod = localClass2.getDeclaredMethod("getSubscriberIdGemini", arrayOfClass1);
                String imsi1 = (String) localMethod.invoke(localTelephonyManager, simId1);
                String imsi2 = (String) localMethod.invoke(localTelephonyManager, simId2);


                localClass2 = TelephonyManager.class;
                arrayOfClass1 = new Class[1];
                arrayOfClass1[0] = Integer.TYPE;
                localMethod = localClass2.getDeclaredMethod("getDeviceIdGemini", arrayOfClass1);
                String imei1 = (String) localMethod.invoke(localTelephonyManager, simId1);
                String imei2 = (String) localMethod.invoke(localTelephonyManager, simId2);

                if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2))
                    return null;
                GeminiSimInfo = new SimInfo();

                // 类型
                GeminiSimInfo.type = "MTK芯片";
                // 卡槽1 simId
                GeminiSimInfo.simId1 = simId1;
                // 卡槽2 simId
                GeminiSimInfo.simId2 = simId2;

                // 卡槽1 imsi
                GeminiSimInfo.imsi1 = imsi1;

                // 卡槽1 imei
                GeminiSimInfo.imei1 = imei1;

                // 卡槽2 imsi
                GeminiSimInfo.imsi2 = imsi2;

                // 卡槽2 imei
                GeminiSimInfo.imei2 = imei2;
            }

        } catch (Exception localException) {
            GeminiSimInfo = null;
        }

        return GeminiSimInfo;
    }


    /**
     * 获取高通芯片卡信息
     *
     * @return null or 高通芯片卡信息
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initQualcommSim(Context paramContext) {
        // Not initialised, because every path either returns, assigns it, or exits through the
        // catch.
        SimInfo qualcommSimInfo;
        try {

            // A checkSelfPermission result other than 0 (PERMISSION_GRANTED) on API 23+ returns
            // null before any telephony call.
            if (Build.VERSION.SDK_INT >= 23 && androidx.core.content.ContextCompat.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE) != 0) {
                return null;
            } else {

                // 获取系统服务
                TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");

                // 获取类对象
                Class localTelephonyClass = localTelephonyManager.getClass();

                // 获取方法：getDeviceId
                Method getDeviceIdMethod = findIntOrLongMethod(localTelephonyClass, "getDeviceId");

                // 获取方法：getSubscriberId
                Method getSubscriberIdMethod = findIntOrLongMethod(localTelephonyClass, "getSubscriberId");

                // Slots are addressed as 0 and 1, matching the simId1 and simId2 values stored
                // below.
                String imei1 = invokeStringWithSlot(localTelephonyManager, getDeviceIdMethod, 0);
                String imei2 = invokeStringWithSlot(localTelephonyManager, getDeviceIdMethod, 1);
                String imsi1 = invokeStringWithSlot(localTelephonyManager, getSubscriberIdMethod, 0);
                String imsi2 = invokeStringWithSlot(localTelephonyManager, getSubscriberIdMethod, 1);
                // Optional extras read only for the type label; they keep these defaults if the
                // methods are absent.
                boolean isMultiSimEnable = false;
                int preferredSubscription = 0;
                // Preferred data subscription is read first, so if that call throws,
                // isMultiSimEnabled is never invoked and both values stay at their defaults.
                try {
                    Method getPreferredDataSubscription = localTelephonyClass.getMethod("getPreferredDataSubscription");
                    Method isMultiSimEnabled = localTelephonyClass.getMethod("isMultiSimEnabled");
                    // The cast unboxes the returned Object as an Integer; any other boxed type
                    // throws ClassCastException, which this inner catch absorbs.
                    preferredSubscription = (int) getPreferredDataSubscription.invoke(localTelephonyManager);
                    isMultiSimEnable = (boolean) isMultiSimEnabled.invoke(localTelephonyManager);
                } catch (Exception localException2) {
                }
                // The IMSI check comes after the optional block, so the type label is built only
                // for accepted results.
                if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2)) {
                    Logger.log((Object) "gaotong11 imsi_1 isnull");
                    return null;
                }
                qualcommSimInfo = new SimInfo();

                // 类型
                qualcommSimInfo.type = (new StringBuilder()).append("高通芯片-").append(preferredSubscription).append("-").append(isMultiSimEnable).toString();

                // 卡槽1 simId
                qualcommSimInfo.simId1 = 0;

                // 卡槽2 simId
                qualcommSimInfo.simId2 = 1;

                // 卡槽1 imei
                qualcommSimInfo.imei1 = imei1;

                // 卡槽2 imei
                qualcommSimInfo.imei2 = imei2;

                // 卡槽1 imsi
                qualcommSimInfo.imsi1 = imsi1;

                // 卡槽2 imsi
                qualcommSimInfo.imsi2 = imsi2;

            }

        } catch (Exception localException1) {
            // The failure is logged and null returned, so resolveSimInfo falls back to the next
            // path.
            Logger.logFormat("gaotong initQualcommDoubleSim exception : %s", localException1.getMessage());
            return null;
        }

        return qualcommSimInfo;
    }

    /**
     * 获取多网络制式卡信息
     *
     * @return null or 多网络制式卡信息
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initMSimTelephony(Context paramContext) {
        // This probe makes no permission check of its own; a SecurityException from the calls
        // lands in the catch and yields null.
        SimInfo MSimInfo = null;
        try {
            // 获取多网络制式卡工具类
            Class msimTelephonyClass = Class.forName("android.telephony.MSimTelephonyManager");

            // 获取msim对象
            Object localObject1 = msimTelephonyClass.getMethod("getDefault").invoke(null);

            // 获取方法：getDeviceId
            Method getDeviceIdMethod = findIntOrLongMethod(msimTelephonyClass, "getDeviceId");

            // 获取方法：getSubscriberId
            Method getSubscriberIdMethod = findIntOrLongMethod(msimTelephonyClass, "getSubscriberId");

            // Same slot-indexed read as the Qualcomm path, but against the MSim instance instead
            // of a TelephonyManager.
            String imei1 = invokeStringWithSlot(localObject1, getDeviceIdMethod, 0);
            String imei2 = invokeStringWithSlot(localObject1, getDeviceIdMethod, 1);

            String imsi1 = invokeStringWithSlot(localObject1, getSubscriberIdMethod, 0);
            String imsi2 = invokeStringWithSlot(localObject1, getSubscriberIdMethod, 1);

            // 数据包首选部署的卡
            int preferredSubscription = 0;
            boolean isMultiSimEnable = false;
            // Same optional extras as the Qualcomm path: a failure of the first call leaves both
            // at 0/false, and the label still gets built.
            try {
                Method getPreferredDataSubscription = msimTelephonyClass.getMethod("getPreferredDataSubscription");
                Method isMultiSimEnabled = msimTelephonyClass.getMethod("isMultiSimEnabled");
                preferredSubscription = (int) getPreferredDataSubscription.invoke(localObject1);
                isMultiSimEnable = (boolean) isMultiSimEnabled.invoke(localObject1);
            } catch (Exception localException) {

            }
            // Needs at least one non-empty IMSI; otherwise returns null so resolveSimInfo tries
            // the Qualcomm path next.
            if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2)) {
                Logger.log((Object) "gaotong22 imsi_1 isnull");
                return null;
            }
            MSimInfo = new SimInfo();

            // 类型
            MSimInfo.type = (new StringBuilder()).append("高通芯片-").append(preferredSubscription).append("-").append(isMultiSimEnable).toString();

            // 卡槽1 simId
            MSimInfo.simId1 = 0;

            // 卡槽2 simId
            MSimInfo.simId2 = 1;

            // 卡槽1 imei
            MSimInfo.imei1 = imei1;

            // 卡槽2 imei
            MSimInfo.imei2 = imei2;

            // 卡槽1 imsi
            MSimInfo.imsi1 = imsi1;

            // 卡槽2 imsi
            MSimInfo.imsi2 = imsi2;
        } catch (Exception localException1) {
            // Logs with the same message text as the Qualcomm path, so the log alone does not show
            // which path failed.
            Logger.logFormat("gaotong initQualcommDoubleSim exception : %s", localException1.getMessage());
            return null;
        }
        return MSimInfo;
    }

    /**
     * 获取sim卡ICCID
     *
     * @return ICCID
     */
    @SuppressLint("MissingPermission")
    public static String getIccid(Context context) {
        // A null context gives "" rather than an exception; the same empty result comes back on
        // denied permission, a null serial or any failure.
        if (context == null) {
            return "";
        }
        String string = "";
        try {
            TelephonyManager telephonyManager = null;
            // Uses the manager only on API below 23 or with READ_PHONE_STATE granted; otherwise
            // telephonyManager stays null and "" is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager != null) {
                String iccid = telephonyManager.getSimSerialNumber();
                // getSimSerialNumber may return null, which is normalised to "" here.
                if (iccid != null) {
                    string = iccid;
                }
            }
        } catch (Exception exception) {
            // Exceptions are logged and swallowed; the caller still gets "", so this method never
            // throws.
            Logger.errorFormat("ImsiUtil getIccid Exception : %s", exception.getMessage());
        }
        return string;
    }

    /**
     * Chooses one IMEI from the merged record and returns "" for a null context, a null record or
     * no IMEI at all.
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            SimInfo initSimInfo = getSimInfo(context);
            if (initSimInfo == null) {
                return "";
            }
            // Prefers the IMEI of a slot that also has an IMSI. For example, imsi1 "", imsi2
            // non-empty, imei1 "a", imei2 "b" returns "b", because slot 1 lacks an IMSI.
            if (!StringUtils.isEmpty(initSimInfo.imsi1) && !StringUtils.isEmpty(initSimInfo.imei1)) {
                return initSimInfo.imei1;
            } else if (!StringUtils.isEmpty(initSimInfo.imsi2) && !StringUtils.isEmpty(initSimInfo.imei2)) {
                return initSimInfo.imei2;
            } else if (!StringUtils.isEmpty(initSimInfo.imei1)) {
                return initSimInfo.imei1;
            } else if (!StringUtils.isEmpty(initSimInfo.imei2)) {
                return initSimInfo.imei2;
            }
        } catch (Exception exception) {
            Logger.errorFormat("ImsiUtil getImei Exception : %s", exception.getMessage());
        }
        return "";
    }

    /**
     * Returns the first non-empty IMSI, slot 1 before slot 2, or "" when neither slot has one.
     */
    public static String getImsi(Context context) {
        if (context == null) {
            return "";
        }
        try {
            SimInfo initSimInfo = getSimInfo(context);
            if (initSimInfo == null) {
                return "";
            }
            if (!StringUtils.isEmpty(initSimInfo.imsi1)) {
                return initSimInfo.imsi1;
            }
            if (!StringUtils.isEmpty(initSimInfo.imsi2)) {
                return initSimInfo.imsi2;
            }
        } catch (Exception exception) {
            Logger.errorFormat("ImsiUtil getImsi Exception : %s", exception.getMessage());
        }
        return "";
    }

    /**
     * Returns the simId of the first slot that has an IMSI, or 0 when the record is null, holds no
     * IMSI or the probe throws. Unlike the other getters, a null context is not checked here; it
     * reaches getSimInfo, and any resulting exception becomes null there.
     */
    public static int getSubId(Context context) {
        try {
            SimInfo initSimInfo = getSimInfo(context);
            if (initSimInfo == null) {
                return 0;
            }
            // Only the MSim and Qualcomm paths set simId1 and simId2 here; for the default and
            // "andriodos-" records the value is whatever SimInfo holds by default.
            if (!StringUtils.isEmpty(initSimInfo.imsi1)) {
                return initSimInfo.simId1;
            }
            if (!StringUtils.isEmpty(initSimInfo.imsi2)) {
                return initSimInfo.simId2;
            }
        } catch (Exception exception) {
            // Any exception is logged and swallowed, so the method falls through to the 0 below.
            Logger.errorFormat("ImsiUtil getImsi Exception : %s", exception.getMessage());
        }
        return 0;
    }


    /**
     * Builds a single-slot record from the standard TelephonyManager. Unlike the other probes, it
     * does not return null when permission is denied or the identifiers are empty.
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initDefaultSim(Context context) {
        try {
            TelephonyManager mTelephonyMgr = null;
            // Without permission on API 23+, the manager stays null and the record is built with
            // empty identifiers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) == PackageManager.PERMISSION_GRANTED) {
                mTelephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            String imsi = "";
            String imei = "";
            if (mTelephonyMgr != null) {
                // Either getter may return null, and that null is stored as is; the
                // StringUtils.isEmpty checks downstream treat it the same as "".
                imsi = mTelephonyMgr.getSubscriberId();
                imei = mTelephonyMgr.getDeviceId();
            }
            SimInfo localsim = new SimInfo();

            // 类型
            localsim.type = "默认";

            // 卡槽1 imsi
            localsim.imsi1 = imsi;

            // 卡槽1 imei
            localsim.imei1 = imei;

            // 卡槽2 imsi
            localsim.imsi2 = "";

            // 卡槽2 imei
            localsim.imei2 = "";
            return localsim;
        } catch (Exception localException) {
        }
        // Reached only when an exception was thrown above; this null is what lets resolveSimInfo
        // reach its placeholder branch.
        return null;
    }

    /**
     * 获取展讯芯片数卡信息
     *
     * @return null or 展讯芯片卡信息
     */
    @SuppressLint("MissingPermission")
    private static SimInfo initPhoneFactorySim(Context paramContext) {
        SimInfo SimResolveSimInfo;
        try {
            if (Build.VERSION.SDK_INT >= 23 && (androidx.core.content.ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_PHONE_STATE")) != 0) {
                return null;
            } else {

                String name = (String) Class.forName("com.android.internal.telephony.PhoneFactory").getMethod("getServiceName", String.class, Integer.TYPE).invoke(Class.forName("com.android.internal.telephony.PhoneFactory"), Context.TELEPHONY_SERVICE, 1);

                TelephonyManager tm1 = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi1 = tm1.getSubscriberId();
                String imei1 = tm1.getDeviceId();

                TelephonyManager tm2 = (TelephonyManager) paramContext.getSystemService(name);
                String imsi2 = tm2.getSubscriberId();
                String imei2 = tm2.getDeviceId();

                if (StringUtils.isEmpty(imsi1) && StringUtils.isEmpty(imsi2))
                    return null;
                SimResolveSimInfo = new SimInfo();

                // 类型
                SimResolveSimInfo.type = "展讯芯片";

                // 卡槽1 imsi
                SimResolveSimInfo.imsi1 = imsi1;

                // 卡槽1 imei
                SimResolveSimInfo.imei1 = imei1;

                // 卡槽2 imsi
                SimResolveSimInfo.imsi2 = imsi2;

                // 卡槽2 imei
                SimResolveSimInfo.imei2 = imei2;
            }
        } catch (Exception paramContext2) {
            SimResolveSimInfo = null;
        }
        return SimResolveSimInfo;
    }

    /**
     * Calls a one-argument, slot-indexed String getter and adapts the slot to the parameter's
     * primitive type. It assumes at least one parameter, which findIntOrLongMethod guarantees.
     */
    public static String invokeStringWithSlot(Object controller, Method method, int slot) throws IllegalAccessException, InvocationTargetException {
        Class<?>[] types = method.getParameterTypes();
        // For a long parameter the slot is widened: slot 1 becomes "1", then 1L, boxed as Long,
        // because reflection does not widen a boxed Integer to long.
        if (types[0] == Long.TYPE) {
            return (String) method.invoke(controller, Long.parseLong(String.valueOf(slot)));
        } else {
            // Otherwise the int slot is boxed as Integer and passed directly; the result is cast
            // to String, and a null result stays null.
            return (String) method.invoke(controller, slot);
        }
    }


    /**
     * Looks up a public single-argument method, trying int first and then long. When neither
     * exists, the NoSuchMethodException from the long lookup propagates to the caller.
     */
    public static Method findIntOrLongMethod(Class cls, String fun) throws NoSuchMethodException {
        try {
            // Any failure of the int lookup, not only NoSuchMethodException, triggers the long
            // retry.
            return cls.getMethod(fun, Integer.TYPE);
        } catch (Exception ex) {
            return cls.getMethod(fun, Long.TYPE);
        }
    }
}
