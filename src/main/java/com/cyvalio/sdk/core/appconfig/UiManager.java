/*
 * Keeps the process-wide Application for SDK UI code and derives device facts from it.
 * setApplication must run before the first getContext, getScreenSize, isTablet or applyTheme call,
 * because these reach ensureInitialized and otherwise throw ExceptionInInitializerError. The
 * screen is classed once as 1, 2 or 3 and the result is cached in static fields. applyTheme maps
 * that class to a theme style, and the logging calls are forwarded to TaggedLogger.
 */
package com.cyvalio.sdk.core.appconfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.log.TaggedLogger;

public class UiManager {
    private static volatile UiManager instance = null; // volatile解决指令重排
    private static Application application = null;
    private static int screenSize;
    private static boolean screenSizeCached = false;

    private UiManager() {
    }

    public static UiManager getInstance() {
        if (null == instance) {  // 防止重复执行同步代码块进入队列
            synchronized (UiManager.class) {
                if (null == instance) {
                    instance = new UiManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取屏幕大小
     */
    private static int computeScreenSize(Context context) {
        // Keeps only the size bits of screenLayout: SMALL, NORMAL and UNDEFINED give 1, LARGE
        // gives 2, and XLARGE gives 3.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (!isLarge) {
            return 1;
        } else {
            return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE ? 3 : 2;
        }
    }

    /**
     * 获取屏幕大小
     */
    public static int getScreenSize() {
        // The first result is kept for the life of the process, so a later configuration change
        // does not alter it; the separate flag, not a zero check, marks the cache as filled.
        if (screenSizeCached) return screenSize;
        screenSize = computeScreenSize(getContext());
        screenSizeCached = true;
        return screenSize;
    }

    /**
     * 是否平板设备
     *
     * @return 是否平板设备
     */
    public static boolean isTablet() {
        return (getScreenSize() == 2) || (getScreenSize() == 3);
    }

    /**
     * 退出应用程序
     */
    public static void exitApp() {
        if (null != application) {
            // Asks the system to kill this package's background processes; System.exit(0) below
            // then ends the current process whether or not an Application was set.
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(application.getPackageName());
        }
        System.exit(0);
    }

    /**
     * 根据屏幕尺寸自动设置主题Theme
     */
    public static void applyTheme(Activity activity) {
        int screenSize = getScreenSize();
        String theme = "";
        // Any class other than 1 or 2 falls to the big tablet style. The style is looked up by its
        // name string through DensityUtils.getResId, and setTheme only takes effect if it runs
        // before the activity inflates its views.
        if (screenSize == 1) {
            theme = "R.style.XUITheme_Phone";
        } else if (screenSize == 2) {
            theme = "R.style.XUITheme_Tablet_Small";
        } else {
            theme = "R.style.XUITheme_Tablet_Big";
        }
        activity.setTheme(DensityUtils.getResId(activity, theme));
    }

    public static void setApplication(Application application) {
        UiManager.application = application;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部工具方法
    ///////////////////////////////////////////////////////////////////////////
    private static void ensureInitialized() {
        if (null == application) {
            // An Error is thrown rather than an Exception, so ordinary catch (Exception) blocks
            // around callers do not swallow a missing setApplication call.
            throw new ExceptionInInitializerError("请先在全局Application中调用 XUI.init() 初始化！");
        }
    }

    public static void logMessage(String msg) {
        TaggedLogger.configureTag(msg);
    }

    /**
     * 启用日志输出
     *
     * @param logEnabled:是否输出日志
     */
    public static void setLogEnabled(boolean logEnabled) {
        TaggedLogger.setDefaultTagEnabled(logEnabled);
    }


    /**
     * 获取上下文
     *
     * @return :上下文
     */
    public static Context getContext() {
        ensureInitialized();
        return application;
    }

    /**
     * 获取字体
     *
     * @param typefaceName :字体名称
     * @return :字体
     */
    public static Typeface getTypeface(String typefaceName) {
        return null;
    }

    /**
     * 获取默认字体
     *
     * @return :字体
     */
    public static Typeface getDefaultTypeface() {
        return null;
    }
}
