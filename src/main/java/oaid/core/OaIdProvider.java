/*
 * Obtains an OAID for a caller through a process-wide singleton and reports it through
 * OaIdCallback. init tries the vendor helpers in a fixed order and gives the first one whose
 * isSupported returns true a listener that routes into notifyResult. When none is supported or
 * support is off, fetchOaid reads the id on a new thread through OaIdFetcher. Valid ids other than
 * the all-zero forms are kept in oaid and sent to onSuccess, and other outcomes go to onFailure
 * with an ErrorCode. The context and callback fields are shared between init and the background
 * read and are cleared once a result is delivered.
 */
package oaid.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.Arrays;

import oaid.fetcher.OaIdFetcher;
import oaid.util.IdValidator;
import oaid.vendor.MiitHelper13;
import oaid.vendor.MiitHelper25;
import oaid.vendor.MiitHelper26;

public class OaIdProvider {

    /**
     * Overwritten by every init call, even one that returns early; false skips all vendor helpers
     * and goes straight to the direct read.
     */
    private boolean supportEnabled = true;

    public interface OaIdCallback {
        void onSuccess(String oaid);

        void onFailure(ErrorCode code);
    }

    private Context context = null;

    private OaIdCallback callback = null;

    private static OaIdProvider instance;

    private boolean initialized = false;

    private void clearReferences() {
        callback = null;
        context = null;
    }

    /**
     * Lazily creates the single instance; the method lock makes concurrent first calls share one
     * object.
     */
    public static synchronized OaIdProvider getInstance() {
        if (instance == null) {
            instance = new OaIdProvider();
        }
        return instance;
    }

    /**
     * Uses the first supported MSA SDK version, otherwise reads the id directly.
     * Only the direct read and the error path mark the provider as initialized.
     */
    public void init(Context context, OaIdCallback callback, boolean supportEnabled) {
        this.supportEnabled = supportEnabled;
        // Unlocked first check, repeated under the class lock below.
        if (!initialized) {
            // A null context returns without calling the callback and without storing anything.
            if (context == null) {
                return;
            }
            // Stored before the lock because fetchOaid, running on its own thread, reads these
            // fields rather than parameters.
            this.context = context;
            this.callback = callback;
            synchronized (OaIdProvider.class) {
                if (!initialized) {
                    try {
                        // The first supported helper wins, in the order 25, 26, 13; each
                        // isSupported call also updates that helper's static unsupported flag.
                        if (supportEnabled) {
                            // The listener captures the callback argument, so vendor results reach
                            // that callback even after the fields are cleared.
                            IdResultListener sdkListener = oaid -> notifyResult(callback, oaid);
                            //load  OAID interface
                            if (MiitHelper25.getInstance().isSupported()) {
                                MiitHelper25.getInstance().initSdk(context, sdkListener);
                                return;
                            } else if (MiitHelper26.getInstance().isSupported()) {
                                MiitHelper26.getInstance().init(context, sdkListener);
                                return;
                            } else if (MiitHelper13.getInstance().isSupported()) {
                                MiitHelper13.getInstance().initSdk(context, sdkListener);
                                return;
                            } else {
                                fetchInBackground();
                            }
                        } else {
                            fetchInBackground();
                        }


                    } catch (Throwable throwable) {
                        // Any throwable from a helper or from starting the thread becomes
                        // UNKNOWN_ERROR.
                        Log.e("OaIdSdk", "init error", throwable);
                        if (callback != null) {
                            callback.onFailure(ErrorCode.UNKNOWN_ERROR);
                        }
                    }
                    initialized = true;
                }
            }
        }
    }

    /**
     * read OAID directly
     */
    private void fetchOaid() {
        // Blocking read; only called on the thread started by fetchInBackground.
        Pair<String, ErrorCode> idPair = OaIdFetcher.getIds(context);
        String ids = idPair.first;

        if (IdValidator.isValid(ids)) {
            // all-zero ids are reported as limited; references are kept in that case
            if (Arrays.asList("00000000-0000-0000-0000-000000000000", "0").contains(ids)) {
                if (callback != null) {
                    callback.onFailure(ErrorCode.LIMITED);
                    return;
                }
            } else if (ids.indexOf("000000000000") > -1) {
                if (callback != null) {
                    callback.onFailure(ErrorCode.LIMITED);
                    return;
                }
            }
            oaid = ids;
            if (callback != null) {
                callback.onSuccess(ids);
            }
        } else if (callback != null) {
            // The fetcher's own error code is preferred; RETURN_EMPTY is used when it gives none.
            callback.onFailure((idPair.second != null) ? idPair.second : ErrorCode.RETURN_EMPTY);
        }
        clearReferences();
    }

    /**
     * read OAID in background
     */
    private void fetchInBackground() {
        // A new thread per call; nothing joins or limits them.
        new Thread(this::fetchOaid).start();
    }

    /**
     * Last id accepted, written by fetchOaid and notifyResult.
     */
    private String oaid = null;

    /**
     * Receives each report from a vendor helper, including null. A valid id is stored and
     * delivered; anything else falls back to a direct read on a new thread, which uses the context
     * and callback fields.
     */
    private void notifyResult(OaIdCallback callback, String oaid) {
        Log.i("OaIdSdk", "OaId st:sdkListener  " + oaid);
        if (IdValidator.isValid(oaid)) {
            this.oaid = oaid;
            if (callback != null) {
                callback.onSuccess(oaid);
                clearReferences();
            }
        } else {
            fetchInBackground();
        }
    }

    /**
     * A failed load is only logged; MiitHelper26.getInstance also tries to load the same library.
     */
    public void loadNativeLibrary(Application application) {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            Log.i("OaIdSdk", "OaIdSdk:loadLibrarynot find ");
        }
    }

    /**
     * Vendor helpers call this with null when they have no id, so implementations must accept
     * null.
     */
    public interface IdResultListener {
        void onIdResult(String oaid);
    }
}
