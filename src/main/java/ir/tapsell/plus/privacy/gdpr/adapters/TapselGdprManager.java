/*
 * Passes GDPR consent to the Tapsell SDK and records it in the base class. Tapsell needs no
 * request options, so getNetworkOptions gives null.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;
import ir.tapsell.sdk.Tapsell;

public class TapselGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        // The SDK presence check comes first, so a missing Tapsell library only logs and leaves
        // the recorded consent unchanged.
        if (!ClassUtils.isClassAvailable("ir.tapsell.sdk.Tapsell")) {
            Logger.log("TapselGdprManager", "tapsell imp error");
            return;
        }
        Tapsell.setGDPRConsent(consentGranted, context);
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
