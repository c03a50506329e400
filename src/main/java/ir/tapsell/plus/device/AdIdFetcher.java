/*
 * Finds the advertising ID and the App Set ID once and caches them in PreferenceStore so that
 * DeviceDataProvider can read them later under the same keys. Each fetch runs only while its
 * stored value is empty and does its work on a new background thread. The caller therefore returns
 * at once, and the values appear in the store some time later, or never if the lookup fails. Any
 * failure is swallowed, and the next call tries again because nothing was stored.
 */
package ir.tapsell.plus.device;

import android.content.Context;

import ir.tapsell.plus.PreferenceStore;
import ir.tapsell.plus.device.appset.AppSetId;
import ir.tapsell.plus.device.appset.AppSetIdFetcher;
import ir.tapsell.plus.utils.StringUtils;

public class AdIdFetcher {

    public static void fetchAdvertisingId(final Context context) {
        String advertisingIdKey = "advertising-client-id";
        String prefAdId = PreferenceStore.getInstance().getString(advertisingIdKey);
        // The thread starts only while no ID is stored, so once an ID has been saved, later calls
        // cost a single preference read.
        if (StringUtils.isEmpty(prefAdId))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdInfo adIdInfo;
                    try {
                        adIdInfo = AdvertisingIdProvider.getAdvertisingIdInfo(context);
                        // An empty ID is not stored, which leaves the key empty so that a later
                        // call retries.
                        if (StringUtils.isEmpty(adIdInfo.getAdvertisingId())) return;
                        PreferenceStore.getInstance().putString(advertisingIdKey, adIdInfo.getAdvertisingId());
                        PreferenceStore.getInstance().putBoolean("limit-ad-tracking-enabled", adIdInfo.getLimitAdTracking());
                    } catch (Throwable ignored) {
                    }
                }
            }).start();
    }

    /**
     * AppSetIdFetcher.fetch throws IllegalStateException on the main thread, so the lookup must
     * run on this new thread.
     */
    public static void fetchAppSetId(final Context context) {
        String storedAppSetId = PreferenceStore.getInstance().getString("app-set-id", null);
        if (StringUtils.isEmpty(storedAppSetId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppSetId appSetId;
                    try {
                        appSetId = AppSetIdFetcher.fetch(context);
                        // Same rule as the advertising ID: an empty ID is not saved, so a later
                        // call retries. The scope is written only together with a non-empty ID.
                        if (StringUtils.isEmpty(appSetId.getId())) return;
                        PreferenceStore.getInstance().putString("app-set-id", appSetId.getId());
                        PreferenceStore.getInstance().putInt("app-set-scope", appSetId.getScope());
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }
}
