/*
 * Starts AgreementActivity with the extra "from" set to "LOGIN", from any kind of context.
 */
package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvalio.sdk.v2.fragment.AgreementActivity;

/**
 * Opens the agreement page (AgreementWebFragment in AgreementActivity).
 */
public class AgreementUtils {

    public static void showAgreement(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("from", "LOGIN");
        // Starting an activity from a context that is not an Activity, such as the Application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
