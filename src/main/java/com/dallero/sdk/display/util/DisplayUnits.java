/*
 * Converts dp to pixels, with a context's density or the system's, and holds the SDK's default
 * margin in dp.
 */
package com.dallero.sdk.display.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUnits {
    public static final int DEFAULT_MARGIN = 5;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int systemDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
