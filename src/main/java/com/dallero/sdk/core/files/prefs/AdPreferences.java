/*
 * The SDK's stored settings: the close-button delays, in milliseconds, that the server gives at
 * initialization. The primary delay is for image ads, the secondary for video ads.
 */
package com.dallero.sdk.core.files.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private static final String NAME = "dallero_sdk";
    private static final String PRIMARY_CLOSE_DELAY = "primary_close_delay";
    private static final String SECONDARY_CLOSE_DELAY = "secondary_close_delay";
    private static final int DEFAULT_CLOSE_DELAY = 5000;

    private final SharedPreferences preferences;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void setCloseDelays(int primary, int secondary) {
        preferences.edit()
                .putInt(PRIMARY_CLOSE_DELAY, primary)
                .putInt(SECONDARY_CLOSE_DELAY, secondary)
                .apply();
    }

    public int getPrimaryCloseDelay() {
        return preferences.getInt(PRIMARY_CLOSE_DELAY, DEFAULT_CLOSE_DELAY);
    }

    public int getSecondaryCloseDelay() {
        return preferences.getInt(SECONDARY_CLOSE_DELAY, DEFAULT_CLOSE_DELAY);
    }
}
