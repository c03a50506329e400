package com.dallero.sdk.core;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Remembers the game's current activity: the one the processor shows ads on.
 */
public class ActivityBinder {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void bind(Activity activity, Handler handler) {
        current = new WeakReference<>(activity);
    }

    /**
     * @return the bound activity, or null once it is gone
     */
    public static Activity getActivity() {
        return current.get();
    }
}
