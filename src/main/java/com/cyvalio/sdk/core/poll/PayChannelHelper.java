package com.cyvalio.sdk.core.poll;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Remembers the pay id last used to pay, so the pay screen selects it next time (0 = none yet),
 * and shows the pay flows' short messages.
 */
public class PayChannelHelper {
    private static final String PREFS = "mqaw_pay";
    private static final String KEY_PAY_ID = "payId";

    public static void saveChannel(Activity activity, int payId) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PAY_ID, payId).apply();
    }

    public static int getDefaultPayId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_PAY_ID, 0);
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
