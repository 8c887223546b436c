/*
 * Converts dp to pixels rounded to the nearest: 10 dp at density 2.75 gives 28.
 */
package com.cyvalio.sdk.core.util;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
