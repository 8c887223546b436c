/*
 * Drives one variant of the MdidSdkHelper library entirely through reflection, so it works only
 * when those classes are on the class path. getInstance looks up the helper class once, and
 * isSupported reads its sdk_date field and accepts a single fixed value. initSdk runs InitEntry
 * and InitSdk, passing a dynamic proxy that implements the library's listener interface and
 * forwards the id from OnSupport to the given IdResultListener. All state sits in static fields
 * shared by every caller. OaIdProvider calls isSupported before initSdk, and the flag it sets
 * makes initSdk answer null at once when the library is rejected.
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

public class MiitHelper13 {

    /**
     * Stays null when the helper class is missing, which makes isSupported report false.
     */
    public static Class sdkClass;
    /**
     * Static guard shared by every call. It is set while InitSdk is pending and cleared when
     * OnSupport arrives, InitSdk fails or setup throws.
     */
    public static boolean sdkLoading = false;
    /**
     * Set by isSupported and by the outer catch in initSdk; while true, initSdk reports null
     * without touching the library.
     */
    public static boolean unsupported = false;
    public static MiitHelper13 instance;

    /**
     * The class lookup runs only on the first call; a failed lookup is not retried later.
     */
    public static synchronized MiitHelper13 getInstance() {
        if (instance == null) {
            instance = new MiitHelper13();

            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i("OaIdSdk13", "OAIDSdk:isSupport oaid sdk not find");
            }
        }
        return instance;
    }

    /**
     * Every exit reports through the listener, and null means no id. One call can report more than
     * once, e.g. once from OnSupport and again for a result code other than 1008610 and 1008614
     * (the id comes later through OnSupport).
     */
    public static void initSdk(Context context, final OaIdProvider.IdResultListener listener) {
        // A null context or a rejected library gives one null report and no library call.
        if (context == null || unsupported) {
            if (listener != null) {
                listener.onIdResult(null);
            }
            return;
        }
        if (!sdkLoading) { //未加载
            sdkLoading = true;
            try {

                try {
                    // Failure here is only printed, and setup continues to InitSdk.
                    Class.forName("com.bun.miitmdid.core.JLibrary").getMethod("InitEntry", Context.class).invoke(null, context);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }

                long time = System.currentTimeMillis();
                // Stays 0 when any reflective step below throws, so the check after the log
                // reports null.
                int retCode = 0;
                try {
                    // Used inside the proxy to pick the supplier out of OnSupport's arguments.
                    Class<?> supplier = Class.forName("com.bun.supplier.IdSupplier");

                    // The proxy is built with this class's loader, which must be able to see the
                    // listener interface.
                    ClassLoader classLoader = MiitHelper13.class.getClassLoader();
                    Class<?> idListener = classLoader.loadClass("com.bun.supplier.IIdentifierListener");

                    Object proxy = Proxy.newProxyInstance(classLoader, new Class<?>[]{idListener}, new InvocationHandler() {
                        // Counts calls other than OnSupport and Object's own. From the tenth such
                        // call on, each one reports null to the listener and returns null.
                        public int otherCalls = 0;

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {

                            if (method.getName().equals("OnSupport")) {
                                // Cleared before the id is read, so a later initSdk may start even
                                // if getOAID throws.
                                setSdkLoading(false);
                                method.setAccessible(true);
                                method.getAnnotation(Override.class);
                                String oaid = null;
                                if (args != null) {
                                    try {
                                        if (args.length > 0) {

                                            // Each argument that is a supplier gives its own
                                            // report, so two such arguments give two reports.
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
                                // The last id read, or null when no argument was a supplier.
                                return oaid;
                            } else if (method.getDeclaringClass() == Object.class) {
                                // hashCode, equals and toString are answered by this handler
                                return method.invoke(this, args);
                            } else {
                                //如果拦截的不是 onSupport 方法，正常执行

                                otherCalls++;
                                if (otherCalls < 10) {
                                    // Invoking the method on the proxy re-enters this handler, so
                                    // the first such call nests until otherCalls reaches 10,
                                    // reports null once and returns null back through each level;
                                    // every later call reports null at once.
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
                    // The application context is passed with true; a result that is not an Integer
                    // throws, is caught below and leaves retCode at 0.
                    retCode = (int) initSdk.invoke(null, new Object[]{context.getApplicationContext(), true, proxy});

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                Log.i("OaIdSdk13", "OAIDSdk13:sdk init time=" + (System.currentTimeMillis() - time) + "--result=" + retCode);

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


                // Reflection failures are already caught inside, so this catch gets throws from
                // code such as the listener call above; it marks the library unsupported and
                // reports null once more.
                Log.i("OaIdSdk13", "OAIDSdk13:oaid sdk not find ");
                sdkLoading = false;
                unsupported = true;
                if (listener != null) {
                    listener.onIdResult(null);
                }

            }
        } else { //正在加载
            // A call made while another is pending gets null at once instead of waiting for
            // OnSupport.
            if (listener != null) {
                listener.onIdResult(null);
            }
        }
    }

    /**
     * Returns its argument; the proxy uses it to clear the guard.
     */
    public static boolean setSdkLoading(boolean loading) {
        sdkLoading = loading;
        return loading;
    }

    public static boolean isSupported() {

        // Before Lollipop the library is always rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (sdkClass != null) {
                    String date = "";
                    Field field = sdkClass.getDeclaredField("sdk_date");
                    // The field is read from a fresh instance, so the class needs a no-argument
                    // constructor; any failure here lands in the catch and rejects the library.
                    Object object = sdkClass.newInstance();

                    if (field != null) {
                        field.setAccessible(true);
                        date = (String) field.get(object);
                    }
                    // Only an exact match is accepted; null or any other value rejects the
                    // library, and the result also gates initSdk through the static flag.
                    if (date != null && "2020011018".equals(date)) {
                        unsupported = false;
                    } else {
                        unsupported = true;
                    }
                } else {
                    unsupported = true;
                }
            } catch (Throwable throwable) {
                Log.i("OaIdSdk13", "OAIDSdk13:isSupport oaid sdk not find");
                unsupported = true;
            }
        } else {
            unsupported = true;
        }
        return !unsupported;
    }
}
