/*
 * Applies GDPR consent to the Facebook SDK by turning its automatic app event logging on or off.
 * This needs both Facebook classes and a Facebook app ID from DeviceDataProvider. If either is
 * missing, the method returns without saving consent.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.facebook.FacebookSdk;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.device.DeviceDataProvider;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;

public class FacebookGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        if (!ClassUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds") || !ClassUtils.isClassAvailable("com.facebook.FacebookSdk")) {
            Logger.log("FacebookGdprManager", "facebook imp error");
            return;
        }
        String fbAppId = DeviceDataProvider.getInstance().adNetworksInfo.facebookId;
        // The app ID comes from the ad network info held by DeviceDataProvider. While that ID is
        // empty, consent is silently skipped.
        if (ClassUtils.isEmpty(fbAppId)) return;

        // The application ID must be set before sdkInitialize, which reads it during
        // initialization.
        FacebookSdk.setApplicationId(fbAppId);
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setAutoLogAppEventsEnabled(consentGranted);
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
