package oaid.fetcher;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import oaid.core.ErrorCode;

/**
 * Reads the OAID without the MSA SDK, from the system's id provider where the ROM has one.
 */
public class OaIdFetcher {

    private static final String ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    /** The id, or null and why not. */
    public static Pair<String, ErrorCode> getIds(Context context) {
        if (context == null) {
            return new Pair<>(null, ErrorCode.UNKNOWN_ERROR);
        }
        try {
            Class<?> provider = Class.forName(ID_PROVIDER);
            Object id = provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
            return id == null ? new Pair<>(null, ErrorCode.RETURN_EMPTY) : new Pair<>(id.toString(), null);
        } catch (Throwable e) {
            Log.i("OaIdSdk", "no system id provider");
            return new Pair<>(null, ErrorCode.UNKNOWN_ERROR);
        }
    }
}
