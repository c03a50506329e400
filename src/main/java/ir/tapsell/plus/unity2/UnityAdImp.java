/*
 * Adapts the Unity Ads SDK to the ad-network base. The constructor tags the instance as UNITY_ADS
 * and starts SDK initialization with the configured Unity game id. Initialization runs only when a
 * Unity class is on the classpath and the device runs API 19 or later. The same check gates
 * canRequestAd and canShowAd, so a missing SDK or an old device yields a logged refusal. Each
 * request method registers a fresh per-zone handler: interstitial and rewarded zones both go to
 * UnityRewardedVideo, and banner zones go to UnityStandardBanner.
 */
package ir.tapsell.plus.unity2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.device.DeviceDataProvider;
import ir.tapsell.plus.adnetworks.general.AdNetworkBase;
import ir.tapsell.plus.adnetworks.general.AdNetworkRequestCallback;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.report.ErrorReporter;

public class UnityAdImp extends AdNetworkBase {

    public UnityAdImp(Context context) {
        setAdNetwork(AdNetworkEnum.UNITY_ADS);
        initializeUnityAds(context, DeviceDataProvider.getInstance().adNetworksInfo.unityAdId);
    }

    private void initializeUnityAds(Context context, String gameId) {
        // When the class is missing or SDK_INT is below 19, initialization is skipped and only
        // logged. Nothing in this class retries it later.
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener") &&
                Build.VERSION.SDK_INT >= 19) {

            // The initialization result is only logged; the request and show checks below never
            // read it.
            UnityAds.initialize(context, gameId, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    Logger.log(false, "UnityAdImp", "onInitializationComplete");
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    Logger.log("UnityAdImp", "onUnityServicesError" + message);
                }
            });
        } else {
            Logger.log("UnityAdImp", "unity ads imp error");
        }
    }

    @Override
    public boolean canRequestAd(Activity activity, AdRequestParameters adRequestParameters, AdNetworkRequestCallback adNetworkRequestCallback) {
        // This repeats the initialization check on every call. A refusal only returns false and
        // logs; the request callback is not invoked here.
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener") &&
                Build.VERSION.SDK_INT >= 19)
            return true;
        Logger.log("UnityAdImp", "unity ads imp error");
        return false;
    }

    @Override
    public boolean canShowAd(Activity activity, ShowParameter showParameter) {
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener") &&
                Build.VERSION.SDK_INT >= 19)
            return true;
        Logger.log("UnityAdImp", "unity ads imp error");
        // Unlike a refused request, a refused show is also sent to the error reporter under the
        // PLUS_SHOW_ERROR tag.
        ErrorReporter.report(activity, "unity ads imp error", "PLUS_SHOW_ERROR");
        return false;
    }

    @Override
    public void requestInterstitialAd(String zoneId) {
        super.requestInterstitialAd(zoneId);
        // Interstitial zones use the rewarded-video handler too. That handler grants a reward only
        // when the show's ad type is REWARDED_VIDEO, so interstitial shows never produce one.
        addRequestHandler(zoneId, new UnityRewardedVideo());
    }

    @Override
    public void requestRewardedVideoAd(String zoneId) {
        super.requestRewardedVideoAd(zoneId);
        addRequestHandler(zoneId, new UnityRewardedVideo());
    }

    @Override
    public void requestBannerAd(String zoneId) {
        super.requestBannerAd(zoneId);
        addRequestHandler(zoneId, new UnityStandardBanner());
    }
}
