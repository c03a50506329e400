/*
 * Requests and plays Unity full-screen ads for both rewarded and, via UnityAdImp, interstitial
 * zones. A request loads nothing: it checks whether the placement is already ready and, if so,
 * returns a UnityBannerResponse holding only the zone id. A show validates that response, builds a
 * listener bound to the show parameters, registers it with UnityAds, then calls show in the
 * background. The listener reports the start, grants a reward only for completed rewarded videos,
 * reports the finish, and unregisters itself on finish or error.
 */
package ir.tapsell.plus.unity2;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.ThreadHelper;
import ir.tapsell.plus.adnetworks.general.AdNetworkError;
import ir.tapsell.plus.adnetworks.general.AdNetworkSuccess;
import ir.tapsell.plus.adnetworks.general.AdRequestCallback;
import ir.tapsell.plus.adnetworks.general.rewarded.RewardedVideoAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public class UnityRewardedVideo extends RewardedVideoAdNetworkBase {
    /**
     * Holds the listener for the current show so that its own callbacks can remove it. Each show
     * replaces this field, so only the latest listener is reachable through it.
     */
    private IUnityAdsListener unityAdsListener;

    private static void showUnityAd(UnityBannerResponse adResponse, AdNetworkShowParams showParams) {
        UnityAds.show(adResponse.getZoneId(), showParams.getAdNetworkZoneId());
    }

    /**
     * A reward fires only when the ad type is REWARDED_VIDEO and the finish state is COMPLETED.
     * Skipped or errored plays, and every interstitial show, end without a reward.
     */
    private void notifyRewardIfCompleted(AdTypeEnum adType, String placementId, UnityAds.FinishState finishState) {
        if (adType.equals(AdTypeEnum.REWARDED_VIDEO)) {
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                onRewardGranted(new AdNetworkSuccess(placementId));
            }
        }

    }

    private void createListener(AdNetworkShowParams showParams) {
        unityAdsListener =  new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                Logger.log(false,"UnityRewardedVideo","onUnityAdsReady");
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Logger.log(false,"UnityRewardedVideo","onAdStarted");
                onShowStarted(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                Logger.log(false,"UnityRewardedVideo","onAdFinished");
                // The reward is reported before the show-finished event, so receivers see the
                // reward first.
                notifyRewardIfCompleted(showParams.getAdType(), placementId, finishState);
                onShowFinished(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
                // The listener is removed after finish or error so that it stops receiving later
                // UnityAds events.
                UnityAds.removeListener(unityAdsListener);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                Logger.log(false,"UnityRewardedVideo","onUnityAdsError");
                onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS,message));
                UnityAds.removeListener(unityAdsListener);

            }
        };

    }

    @Override
    public void requestRewardedVideoAd2(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback requestCallback) {
        super.requestRewardedVideoAd2(generalAdRequestParams, requestCallback);
        Logger.log(false, "UnityRewardedVideo", "requestRewardedVideoAd() Called.");
        // Two conditions must hold: isReady must return true and the placement state must be
        // READY. For any other state, that state's name becomes the error message.
        if (UnityAds.isReady(generalAdRequestParams.getAdNetworkZoneId())) {
            UnityAds.PlacementState placementState = UnityAds.getPlacementState(generalAdRequestParams.getAdNetworkZoneId());
            if (placementState.equals(UnityAds.PlacementState.READY)) {
                // Nothing is loaded here. The response holds only the zone id and has no banner
                // view.
                onRequestLoaded(new UnityBannerResponse(generalAdRequestParams.getAdNetworkZoneId()));
            } else {
                Logger.log("UnityRewardedVideo", " " + placementState.name());
                onRequestError(new AdNetworkError(generalAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, placementState.name()));
            }
        } else {
            Logger.log("UnityRewardedVideo", "Placement is not ready!");
            onRequestError(new AdNetworkError(generalAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, "Placement is not ready!"));
        }

    }

    @Override
    public void showRewardedVideoAd2(AdNetworkShowParams showParams) {
        super.showRewardedVideoAd2(showParams);
        Logger.log(false, "UnityRewardedVideo", "showRewardedVideoAd() Called.");
        if (!(showParams.getAdResponse() instanceof UnityBannerResponse)) {
            Logger.log(false, "UnityRewardedVideo", "The Ad Response Is Not Instance of " + AdNetworkEnum.UNITY_ADS.name());
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(),
                    AdNetworkEnum.UNITY_ADS,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.UNITY_ADS.name()));
            return;
        }
        UnityBannerResponse adResponse = (UnityBannerResponse) showParams.getAdResponse();
        // The listener is built and registered before show is scheduled, so it is already in place
        // when the show's callbacks arrive.
        createListener(showParams);
        UnityAds.addListener(unityAdsListener);
        ThreadHelper.runInBackground(() -> showUnityAd(adResponse, showParams));
    }


}
