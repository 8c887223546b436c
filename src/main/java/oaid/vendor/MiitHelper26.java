/*
 * Reaches a newer variant of the MdidSdkHelper library through reflection, with an extra setup
 * step. getInstance loads the native library and finds the helper class once, and isSupported
 * accepts any SDK_VERSION_CODE at or above a fixed threshold. init, an instance method unlike in
 * the other helpers, first sets a global timeout and a certificate read from the app's assets. It
 * then follows the same pattern as MiitHelper25: a static sdkLoading guard, InitSdk with a dynamic
 * listener proxy, and null reports for every failure. Here the proxy matches the lowercase
 * onSupport name.
 */
package oaid.vendor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import oaid.core.OaIdProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MiitHelper26 {

    /**
     * Null when the class lookup fails, which makes isSupported reject the library.
     */
    public static Class sdkClass;
    public static boolean sdkLoading = false;
    /**
     * Set by isSupported and by init's outer catch; when true, init reports null after its setup
     * step.
     */
    public static boolean unsupported = false;
    public static MiitHelper26 instance;

    /**
     * Per instance, but getInstance keeps one instance; once true, later init calls skip reading
     * the certificate.
     */
    public boolean certLoaded = false;

    /**
     * Both the native library load and the class lookup happen only on the first call; either
     * failing is logged and not retried.
     */
    public static synchronized MiitHelper26 getInstance() {
        if (instance == null) {
            instance = new MiitHelper26();
            try {
                System.loadLibrary("msaoaidsec");
            } catch (Throwable e) {
                Log.w("OaIdSdk26", "loadLibrary:  msaoaidsec failed");
            }
            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i("OaIdSdk26", "OaIdSdk26:isSupport oaid sdk not find");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * assets资源 读成 java字符串
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
                sb.append('\n');
            }

            return sb.toString();
        } catch (IOException e) {
            Log.e("OaIdSdk26", "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Returns its argument; the proxy calls it to clear the guard.
     */
    public static boolean setSdkLoading(boolean loading) {
        sdkLoading = loading;
        return loading;
    }

    public static boolean isSupported() {
        // Before Jelly Bean the library is always rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (sdkClass != null) {
                    int versionCode = 0;
                    // A missing field throws and is caught, which rejects the library.
                    Field field = sdkClass.getDeclaredField("SDK_VERSION_CODE");
                    if (field != null) {
                        field.setAccessible(true);
                        // The field is static, hence the null target.
                        versionCode = field.getInt(null);
                    }
                    // Any code at or above the threshold is accepted; the outcome is kept in the
                    // static flag that init checks.
                    if (versionCode >= 20210301) {
                        unsupported = false;
                    } else {
                        unsupported = true;
                    }
                } else {
                    unsupported = true;
                }
            } catch (Throwable throwable) {
                Log.i("OaIdSdk26", "OAIDSdkHelper26:isSupport oaid sdk not find");
                unsupported = true;
            }
        } else {
            unsupported = true;
        }
        return !unsupported;
    }

    /**
     * The timeout and certificate setup runs on every call, before the null-context check; with a
     * null context it throws inside its own try and is printed, and the check below then reports
     * null.
     */
    public void init(Context context, final OaIdProvider.IdResultListener listener) {
        // 设置证书
        try {
            if (sdkClass != null) {
                try {
                    // 设置超时时间值，单位：毫秒
                    Method setGlobalTimeout = sdkClass.getMethod("setGlobalTimeout", new Class[]{long.class});
                    if (setGlobalTimeout != null) {
                        // 5000 ms, five seconds; failure to find or call setGlobalTimeout is
                        // printed and ignored.
                        setGlobalTimeout.invoke(null, 5000L);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // the certificate is read from the asset "<package name>.cert.pem"
                    Method initCert = sdkClass.getMethod("InitCert", new Class[]{Context.class, String.class});
                    // Retried on each call until InitCert once returns true.
                    if (initCert != null && !certLoaded) {
                        String pemCert = readAssetText(context, context.getPackageName() + ".cert.pem");
                        if (pemCert != null && pemCert.length() > 0) {
                            // InitCert's boolean result becomes certLoaded; an empty asset skips
                            // the call and leaves it false.
                            certLoaded = (boolean) initCert.invoke(null, new Object[]{context, pemCert});
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Only a warning: the flow continues to InitSdk without a certificate.
                if (!certLoaded) {
                    Log.w("OaIdSdk26", "getDeviceIds: cert init failed");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (context == null || unsupported) {
            if (listener != null) {
                listener.onIdResult(null);
            }
            return;
        }
        if (!sdkLoading) { //未加载
            // Static guard, cleared by onSupport, by a failed InitSdk or by the outer catch.
            sdkLoading = true;
            try {
                long time = System.currentTimeMillis();
                int retCode = 0;
                try {
                    // Used by the proxy to find the supplier among onSupport's arguments.
                    Class<?> supplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

                    ClassLoader classLoader = MiitHelper26.class.getClassLoader();

                    Class<?> idListener = classLoader.loadClass("com.bun.miitmdid.interfaces.IIdentifierListener");

                    // The proxy is built with this class's loader, which must see the listener
                    // interface.
                    Object proxy = Proxy.newProxyInstance(classLoader, new Class<?>[]{idListener}, new InvocationHandler() {
                        public int otherCalls = 0;

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                            // Lowercase onSupport, unlike the other two helpers, which match
                            // OnSupport.
                            if (method.getName().equals("onSupport")) {
                                // Cleared before reading the id, so a throw from getOAID does not
                                // leave the guard set.
                                setSdkLoading(false);
                                method.setAccessible(true);
                                String oaid = null;
                                try {
                                    method.getAnnotation(Override.class);
                                    if (args != null && args.length > 0) {
                                        // One report per supplier argument.
                                        for (Object arg : args) {
                                            if (supplier.isInstance(arg)) {
                                                Method getOAID = supplier.getMethod("getOAID");
                                                oaid = (String) getOAID.invoke(arg);
                                                if (listener != null) {
                                                    listener.onIdResult(oaid);
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                return oaid;
                            } else if (method.getDeclaringClass() == Object.class) {
                                // hashCode, equals and toString are answered by this handler
                                return method.invoke(this, args);
                            } else {
                                //如果拦截的不是 onSupport 方法，正常执行
                                otherCalls++;
                                if (otherCalls < 10) {
                                    // Invoking on the proxy re-enters this handler; the nesting
                                    // stops when otherCalls reaches 10, with one null report, and
                                    // null is returned outward. Later calls report null straight
                                    // away.
                                    return method.invoke(proxy, args);
                                } else {
                                    if (listener != null) {
                                        listener.onIdResult(null);
                                    }
                                }
                            }
                            return null;
                        }
                    });

                    Method initSdk = sdkClass.getMethod("InitSdk", new Class[]{Context.class, boolean.class, idListener});

                    // Any exception on this path leaves retCode at 0, so the check below reports no
                    // id.
                    retCode = (int) initSdk.invoke(null, new Object[]{context.getApplicationContext(), true, proxy});

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Logs elapsed milliseconds and the code, which is 0 when InitSdk was never
                // reached or threw.
                Log.i("OaIdSdk26", "OaIdSdk26:sdk init time=" + (System.currentTimeMillis() - time) + "--result=" + retCode);

                // any other result code than these two (1008614: the id comes later) is reported as
                // no id
                if (retCode != 1008610 && retCode != 1008614) {
                    // This can report null after onSupport has already delivered an id for the
                    // same call. onSupport will not come now, so the guard is cleared for a later
                    // call.
                    sdkLoading = false;
                    if (listener != null) {
                        listener.onIdResult(null);
                    }
                }

            } catch (Throwable throwable) {

                // Reflection failures are caught inside, so this catch sees throws such as one
                // from the listener call above; it marks the library unsupported and reports null
                // again.
                Log.i("OaIdSdk26", "OaIdSdk26:oaid sdk not find ");
                sdkLoading = false;
                unsupported = true;
                if (listener != null) {
                    listener.onIdResult(null);
                }

            }
        } else { //正在加载
            // A call made while another is pending gets null at once.
            if (listener != null) {
                listener.onIdResult(null);
            }
        }
    }
}
