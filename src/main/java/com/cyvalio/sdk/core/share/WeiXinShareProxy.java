/*
 * Uses the same reflective singleton pattern as the other share proxy, with a different
 * implementation class. The constructor loads the class named by implClassName and fetches its
 * instance through a static getInstance. share and init then look up and invoke matching methods
 * on that instance. A missing class leaves implClass null, so share and init do nothing, and any
 * other failure inside them is caught and printed.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.core.content.ShareContent;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;

import java.lang.reflect.Method;

public class WeiXinShareProxy {
        // 接入sdk的classname
        private String implClassName = "com.cyvalio.sdk.sub.weixin.impl.WeiXinShare";
        // 接入sdk的class
        private Class implClass = null;
        // 接入sdk的instance
        private Object implInstance = null;

        //实现单例
        private static WeiXinShareProxy instance = null;

        public WeiXinShareProxy() {
            try {
                implClass = Class.forName(implClassName);

                Method method = implClass.getMethod("getInstance");

                // If this lookup or call fails after the class has loaded, implClass is set but
                // implInstance stays null, so later invokes fail and are caught.
                implInstance = method.invoke(null);

            } catch (ClassNotFoundException e) {
                Log.e("mqaw_sdk", "class does.not.exist TapImpl ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized static WeiXinShareProxy getInstance() {
            try {
                if (instance == null) {
                    instance = new WeiXinShareProxy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return instance;
        }

    public void share(Activity activity, ShareContent mShareContent, String shareId) {
        try {
            if(implClass == null)return;
            // The parameter types must match the implementation's share declaration exactly;
            // otherwise NoSuchMethodException is thrown, caught and printed.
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
