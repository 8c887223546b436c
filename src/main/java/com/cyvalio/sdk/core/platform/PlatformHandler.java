/*
 * Declares per-platform entry points: overloaded handle methods that each return a String and take
 * an Activity, Application or Context with setup arguments, or an OperationType with a JSON
 * string, plus onResume and onPause hooks for an Activity.
 */
package com.cyvalio.sdk.core.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.type.OperationType;

/**
 * 各个平台使用的方法，封装成接口的方式
 */
public interface PlatformHandler {
    public String handle(Activity mActivity,String pkg, boolean shouldInit, String initConfig);

    public String handle(Application mApplication,String gameObject,boolean isproductMode,String logLevel,boolean supportGuest,ChannelInitCallback mChannelInitCallback);

    /**
     * Like the first handle, but with an initType string where that one takes initConfig, plus an
     * added ChannelInitCallback.
     */
    public String handle(Activity activity, String pkg, boolean shouldInit, String initType, ChannelInitCallback mChannelInitCallback);

    public String handle(Context context, String initConfig);

    public String handle(OperationType operationType, String jsonObj);

    public String onResume(Activity activity);

    public String onPause(Activity activity);
}
