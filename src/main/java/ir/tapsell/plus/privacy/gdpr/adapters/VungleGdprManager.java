/*
 * Sends GDPR consent to Vungle as opted in or opted out, with the fixed string "1.0.0", and
 * records it in the base class. When the Vungle classes are missing, the method only logs, so the
 * recorded consent is unchanged. getNetworkOptions gives null.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.vungle.warren.Vungle;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;

public class VungleGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.log("VungleGdprManager", "vungle imp error");
            return;
        }
        // Either Vungle.Consent.OPTED_IN or Vungle.Consent.OPTED_OUT
        Vungle.updateConsentStatus(consentGranted ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT,
                "1.0.0");
        // Saved only after Vungle has accepted the update, so a failure in that call leaves the
        // earlier value in place.
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
