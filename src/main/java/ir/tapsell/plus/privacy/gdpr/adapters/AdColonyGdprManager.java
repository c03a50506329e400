/*
 * Passes the user's GDPR consent to AdColony. It builds new app options that mark GDPR as
 * applicable, sets a consent string of "1" or "0", and installs them, then records the consent in
 * the base class. When the AdColony SDK is missing it only logs, and the recorded consent is left
 * unchanged.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;

public class AdColonyGdprManager extends GdprManager<AdColonyAppOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        if (!ClassUtils.isClassAvailable("com.adcolony.sdk.AdColony")) {
            Logger.log("AdcolonyGdprManager", "adcolony imp error");
            return;
        }
        AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions();
        // GDPR is marked as required before the consent string is set, and the string uses the
        // same "1" and "0" values as the base class.
        adColonyAppOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
        adColonyAppOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, consentGranted ? "1" : "0");
        AdColony.setAppOptions(adColonyAppOptions);
        super.saveConsent(consentGranted);
    }

    @Override
    public AdColonyAppOptions getNetworkOptions() {
        // Returns whatever options AdColony currently holds, not a copy made here.
        return AdColony.getAppOptions();
    }
}
