/*
 * Passes GDPR consent to the Mintegral SDK as 1 or 0 and records it in the base class. The SDK
 * needs no request options, so getNetworkOptions gives null.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;

public class MintegralGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        // When the SDK class is missing, the method only logs and returns. Consent is then neither
        // applied nor saved.
        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.MBridgeSDK")) {
            Logger.log("MintegralGdprManager", "mintegral imp error");
            return;
        }
        ((MBridgeSDK) MBridgeSDKFactory.getMBridgeSDK()).setConsentStatus(context.getApplicationContext(),
                consentGranted ? 1 : 0);
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
