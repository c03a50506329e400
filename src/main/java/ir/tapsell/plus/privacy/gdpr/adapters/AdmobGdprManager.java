/*
 * Records the GDPR consent for AdMob and applies it when each request is built. getNetworkOptions
 * adds the "npa" extra whenever the stored consent is denied. Because the base class starts out
 * denied, requests built before applyConsent succeeds ask for non-personalized ads.
 */
package ir.tapsell.plus.privacy.gdpr.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.privacy.gdpr.GdprManager;

public class AdmobGdprManager extends GdprManager<AdRequest> {
    @Override
    public void applyConsent(Context context, boolean consentGranted) {
        // Without the MobileAds class, consent is not saved, so requests keep the earlier value,
        // which is denied by default.
        if (!ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.log("AdmobGdprManager", "admob imp error");
            return;
        }
        super.saveConsent(consentGranted);
    }

    @Override
    public AdRequest getNetworkOptions() {
        Bundle extras = new Bundle();
        // TextUtils.equals also tolerates null. Only a denied value adds the extra; when consent
        // is granted, the bundle stays empty.
        if (TextUtils.equals(getConsentValue(), consentDeniedValue))
            extras.putString("npa", "1"); // 1 = true. npa = Non-Personalized Ads
        return new AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
}
