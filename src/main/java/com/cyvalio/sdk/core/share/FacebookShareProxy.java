/*
 * Singleton that loads an implementation class by name through reflection, gets its instance from
 * the class's static getInstance, and forwards share and init calls to that instance by reflected
 * method lookup. If the class cannot be loaded, implClass stays null and both share and init
 * return at once. Every other reflection failure is caught and its stack trace printed, so callers
 * never see an exception.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.core.content.ShareContent;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;

import java.lang.reflect.Method;

public class FacebookShareProxy {
    // 接入sdk的classname
    private String implClassName = "com.cyvalio.sdk.sub.facebook.impl.FacebookShare";
    // 接入sdk的class
    private Class implClass = null;
    // 接入sdk的instance
    private Object implInstance = null;

    //实现单例
    private static FacebookShareProxy instance = null;

    public FacebookShareProxy() {
        try {
            // Throws ClassNotFoundException when the implementation is not on the classpath, and
            // the first catch handles it.
            implClass = Class.forName(implClassName);

            Method method = implClass.getMethod("getInstance");

            // Invoked with a null receiver, which works only if getInstance is static.
            implInstance = method.invoke(null);

        } catch (ClassNotFoundException e) {
            Log.e("mqaw_sdk", "class does.not.exist TapImpl ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls create one shared proxy.
     */
    public synchronized static FacebookShareProxy getInstance() {
        try {
            if (instance == null) {
                instance = new FacebookShareProxy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void share(Activity activity, ShareContent mShareContent, String shareId) {
        try {
            if(implClass == null)return;
            Method method = implClass.getMethod("share",Activity.class,ShareContent.class,String.class);
            method.invoke(implInstance, activity, mShareContent, shareId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity, String appId, ChannelInitCallback channelInitCallback) {
        try {
            if(implClass == null)return;
            Class[] clazz = new Class[3];
            clazz[0] = Activity.class;
            clazz[1] = String.class;
            clazz[2] = ChannelInitCallback.class;
            Method method = implClass.getMethod("init", clazz);
            method.invoke(implInstance, activity, appId, channelInitCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
