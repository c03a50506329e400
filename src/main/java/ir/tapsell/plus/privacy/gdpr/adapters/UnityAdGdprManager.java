/*
 * Writes GDPR consent into Unity Ads metadata under "gdpr.consent" and records it in the base
 * class. The SDK's presence is tested through a monetization listener interface. When it is
 * absent, the method only logs and returns without saving.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;

import com.unity3d.ads.metadata.MetaData;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;
import ir.tapsell.plus.privacy.gdpr.NoNetworkOptions;

public class UnityAdGdprManager extends GdprManager<NoNetworkOptions> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        if (!ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener")) {
            Logger.log("UnityAdGdprManager", "unity ads imp error");
            return;
        }
        // The metadata value takes effect only once commit is called after set.
        MetaData gdprMetaData = new MetaData(context);
        gdprMetaData.set("gdpr.consent", consentGranted);
        gdprMetaData.commit();
        super.saveConsent(consentGranted);
    }

    @Override
    public NoNetworkOptions getNetworkOptions() {
        return null;
    }
}
