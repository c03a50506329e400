/*
 * Passes GDPR consent to AppLovin's privacy settings and records it in the base class. AppLovin
 * needs nothing extra in its requests, so getNetworkOptions gives null.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;

public class AppLovinGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        // When the AppLovin settings class is missing, the method only logs and returns. Consent
        // is then neither applied nor saved.
        if (!ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinSdkSettings")) {
            Logger.log("AppLovinGdprManager", "applovin imp error");
            return;
        }
        AppLovinPrivacySettings.setHasUserConsent(consentGranted, context);
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
