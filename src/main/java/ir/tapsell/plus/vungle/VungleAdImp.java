/*
 * Adapts the Vungle SDK to the ad-network base. The constructor tags the instance as VUNGLE and
 * starts SDK initialization with the configured Vungle id. Every entry point first checks that a
 * Vungle SDK class is present; without it, initialization is skipped and the request and show
 * checks return false. Interstitial and rewarded requests each register a new per-zone handler.
 * Because the init callback here only logs, those handlers check Vungle.isInitialized themselves
 * before loading.
 */
package ir.tapsell.plus.vungle;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.device.DeviceDataProvider;
import ir.tapsell.plus.adnetworks.general.AdNetworkBase;
import ir.tapsell.plus.adnetworks.general.AdNetworkRequestCallback;
import ir.tapsell.plus.adnetworks.general.AdShowCallback;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.report.ErrorReporter;

public class VungleAdImp extends AdNetworkBase {



    public VungleAdImp(Context context) {
        super();
        setAdNetwork(AdNetworkEnum.VUNGLE);
        initializeVungle(context, DeviceDataProvider.getInstance().adNetworksInfo.vungleId);
    }

    private void initializeVungle(Context context, String vungleId) {
        // Without this class the init call is never made. canRequestAd and canShowAd apply the
        // same check.
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.log("VungleImp", "vungle imp error");
            return;
        }

        Logger.log(false, "VungleImp", "initialize");

        // Initialization results are only logged, and auto-cache notifications are not turned into
        // loaded responses.
        Vungle.init(vungleId, context, new InitCallback() {
            @Override
            public void onSuccess() {
                Logger.log(false, "VungleImp", "Initialization has succeeded");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.log("VungleImp", "Initialization error occurred : " + throwable.getMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Logger.log(false, "VungleImp", "onAutoCacheAdAvailable : " + placementId);
            }
        });
    }

    @Override
    public void showAd(Activity activity, ShowParameter showParameter, String zoneId, AdTypeEnum adTypeEnum, AdShowCallback showCallback) {
        // Adds only a log line to the base behaviour.
        super.showAd(activity, showParameter, zoneId, adTypeEnum, showCallback);
        Logger.log(false, "VungleImp", "showAd");
    }

    @Override
    public boolean canRequestAd(Activity activity, AdRequestParameters adRequestParameters, AdNetworkRequestCallback adNetworkRequestCallback) {
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.log("VungleImp", "vungle imp error");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowAd(Activity activity, ShowParameter showParameter) {
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.log("VungleImp", "vungle imp error");
            // A refused show is also reported under the PLUS_SHOW_ERROR tag, while a refused
            // request is only logged.
            ErrorReporter.report(activity, "vungle imp error", "PLUS_SHOW_ERROR");
            return false;
        }
        return true;
    }

    @Override
    public void requestInterstitialAd(String zoneId) {
        super.requestInterstitialAd(zoneId);
        // Each request adds a new handler for the zone rather than reusing an existing one.
        addRequestHandler(zoneId,new VungleInterstitial());
    }

    @Override
    public void requestRewardedVideoAd(String zoneId) {
        super.requestRewardedVideoAd(zoneId);
        addRequestHandler(zoneId,new VungleRewardedVideo());
    }
}
