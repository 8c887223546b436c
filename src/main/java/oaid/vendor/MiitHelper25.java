/*
 * Follows the same reflective flow as MiitHelper13 for another variant of the MdidSdkHelper
 * library. The helper class is found once, isSupported accepts one fixed sdk_date value, and
 * initSdk calls InitSdk with a proxy for the IIdentifierListener interface from the interfaces
 * package, forwarding the OnSupport id to the caller's listener. Unlike MiitHelper13 it makes no
 * InitEntry call, and OaIdProvider tries this helper before the other two. Static fields hold the
 * class, the in-progress guard and the rejection flag for all callers.
 */
package oaid.vendor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import oaid.core.OaIdProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MiitHelper25 {

    /**
     * Null when the helper class cannot be found; isSupported then rejects the library.
     */
    public static Class sdkClass;
    /**
     * Static guard: true from the start of initSdk until OnSupport arrives, InitSdk fails or setup
     * throws.
     */
    public static boolean sdkLoading = false;
    /**
     * Written by isSupported and by initSdk's outer catch; once true, initSdk reports null
     * straight away.
     */
    public static boolean unsupported = false;
    public static MiitHelper25 instance;

    /**
     * Looks the class up on the first call only; errors other than a missing class are printed and
     * also leave sdkClass null.
     */
    public static synchronized MiitHelper25 getInstance() {
        if (instance == null) {
            instance = new MiitHelper25();

            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i("OaIdSdk25", "OAIDSdkHelper26:isSupport oaid sdk not find");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Always answers through the listener, with null for no id. A single call may answer twice:
     * once from OnSupport and once more when InitSdk returns anything but 1008610 and 1008614 (the
     * id comes later through OnSupport).
     */
    public static void initSdk(Context context, final OaIdProvider.IdResultListener listener) {
        // No context, or a rejected library: one null report and no library call.
        if (context == null || unsupported) {
            if (listener != null) {
                listener.onIdResult(null);
            }
            return;
        }
        if (!sdkLoading) { //未加载
            sdkLoading = true;
            try {
                long time = System.currentTimeMillis();
                // Left at 0 if any step below throws, which the result check treats as no id.
                int retCode = 0;
                try {
                    // Recognises the supplier object among OnSupport's arguments.
                    Class<?> supplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

                    ClassLoader classLoader = MiitHelper25.class.getClassLoader();

                    Class<?> idListener = classLoader.loadClass("com.bun.miitmdid.interfaces.IIdentifierListener");

                    // The proxy answers the library's listener interface and needs this class's
                    // loader to see that interface.
                    Object proxy = Proxy.newProxyInstance(classLoader, new Class<?>[]{idListener}, new InvocationHandler() {
                        // Counts calls other than OnSupport and Object's own. Once the count
                        // reaches ten, each call reports null and returns null.
                        public int otherCalls = 0;

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                            if (method.getName().equals("OnSupport")) {
                                // The guard is cleared first, so a failed getOAID still lets a
                                // later call start over.
                                setSdkLoading(false);
                                method.setAccessible(true);
                                method.getAnnotation(Override.class);
                                String oaid = null;
                                if (args != null) {
                                    try {
                                        if (args.length > 0) {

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
                                }
                                // Returned to the library: the last id read, or null.
                                return oaid;
                            } else if (method.getDeclaringClass() == Object.class) {
                                // hashCode, equals and toString are answered by this handler
                                return method.invoke(this, args);
                            } else {
                                //如果拦截的不是 onSupport 方法，正常执行
                                otherCalls++;
                                if (otherCalls < 10) {
                                    // The call goes back through the proxy and so into this
                                    // handler again, nesting until otherCalls hits 10; that
                                    // innermost call reports null once, and null returns up the
                                    // chain. Later calls report null directly.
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

                    // Asks with the application context and true; a non-Integer result throws, is
                    // caught and leaves retCode at 0.
                    retCode = (int) initSdk.invoke(null, new Object[]{context.getApplicationContext(), true, proxy});

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                Log.i("OaIdSdk25", "OAIDSdkHelper26:sdk init time=" + (System.currentTimeMillis() - time) + "--result=" + retCode);

                // any other result code than these two (1008614: the id comes later) is reported as
                // no id
                if (retCode != 1008610 && retCode != 1008614) {
                    // OnSupport will not come, so the guard is cleared for a later call
                    sdkLoading = false;
                    if (listener != null) {
                        listener.onIdResult(null);
                    }
                }

            } catch (Throwable throwable) {

                // Inner failures are already caught, so this catch handles throws from the logging
                // or the listener call above; the library is then treated as unsupported and null
                // is reported again.
                Log.i("OaIdSdk25", "OAIDSdkHelper26:oaid sdk not find ");
                sdkLoading = false;
                unsupported = true;
                if (listener != null) {
                    listener.onIdResult(null);
                }

            }
        } else { //正在加载
            // While another call is pending, this one gets null immediately.
            if (listener != null) {
                listener.onIdResult(null);
            }
        }
    }

    /**
     * Hands back its argument; used by the proxy to clear the guard.
     */
    public static boolean setSdkLoading(boolean loading) {
        sdkLoading = loading;
        return loading;
    }

    public static boolean isSupported() {

        // Below Lollipop the library is always rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (sdkClass != null) {
                    String date = "";
                    Field field = sdkClass.getDeclaredField("sdk_date");
                    // An instance is created to read the field, so a missing no-argument
                    // constructor or any reflection failure falls to the catch and rejects the
                    // library.
                    Object object = sdkClass.newInstance();

                    if (field != null) {
                        field.setAccessible(true);
                        date = (String) field.get(object);
                    }
                    // Exact match only; anything else, null included, rejects the library and,
                    // through the static flag, stops initSdk too.
                    if (date != null && "20200702".equals(date)) {
                        unsupported = false;
                    } else {
                        unsupported = true;
                    }
                } else {
                    unsupported = true;
                }
            } catch (Throwable throwable) {
                Log.i("OaIdSdk25", "OAIDSdkHelper25:isSupport oaid sdk not find");
                unsupported = true;
            }
        } else {
            unsupported = true;
        }
        return !unsupported;
    }
}
