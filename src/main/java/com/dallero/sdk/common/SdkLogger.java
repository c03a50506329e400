/*
 * The SDK's debug log, under one tag.
 */
package com.dallero.sdk.common;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "DalleroSDK";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
