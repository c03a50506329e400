/*
 * Loads and plays Vungle rewarded videos; the flow matches the interstitial handler except for the
 * reward. A request loads the placement when the SDK is initialized and returns a VungleAdResponse
 * holding the zone id. A show checks canPlayAd, plays the placement, and turns Vungle's start, end
 * and error callbacks into show events. On end, a reward is granted before the finish event
 * whenever the first end flag is true.
 */
package ir.tapsell.plus.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.adnetworks.general.AdNetworkError;
import ir.tapsell.plus.adnetworks.general.AdNetworkSuccess;
import ir.tapsell.plus.adnetworks.general.AdRequestCallback;
import ir.tapsell.plus.adnetworks.general.AdResponse;
import ir.tapsell.plus.adnetworks.general.rewarded.RewardedVideoAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public class VungleRewardedVideo extends RewardedVideoAdNetworkBase {
    @Override
    public void requestRewardedVideoAd2(GeneralAdRequestParams params, AdRequestCallback requestCallback) {
        super.requestRewardedVideoAd2(params, requestCallback);
        // An uninitialized SDK fails the request at once; there is no waiting or retrying.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(params.getAdNetworkZoneId(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    Logger.log(false, "VungleRewardedVideo", "onRewardedVideoAdLoaded");
                    // The response carries only the zone id, which the show step passes back as
                    // the placement.
                    onRequestLoaded(new VungleAdResponse(params.getAdNetworkZoneId()));

                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    Logger.log("VungleRewardedVideo", "onRewardedVideoAdOnError " + throwable.getLocalizedMessage());
                    onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, throwable.getMessage()));

                }
            });
        } else {
            onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "sdk not initialized"));
            Logger.log("VungleRewardedVideo","sdk not initialized");
        }

    }

    @Override
    public void showRewardedVideoAd2(AdNetworkShowParams showParams) {
        super.showRewardedVideoAd2(showParams);
        Logger.log(false, "VungleRewardedVideo", "show");
        // The response must be a VungleAdResponse. Any other type makes this cast throw
        // ClassCastException.
        AdResponse adResponse = (VungleAdResponse) showParams.getAdResponse();

        // If Vungle reports that the placement cannot play, the show fails with a show error and
        // nothing is played.
        if(Vungle.canPlayAd(adResponse.getPlacementId())){
            Vungle.playAd(adResponse.getPlacementId(), null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    Logger.log(false, "VungleRewardedVideo", "onRewardedVideoOnAdStart");
                    onShowStarted(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    Logger.log(false, "VungleRewardedVideo", "onRewardedVideoOnAdEnd");
                    // The reward depends only on the first end flag, and the second flag is
                    // ignored. An end with the first flag false still reports a finish, just
                    // without a reward.
                    if (completed) {
                        onRewardGranted(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
                    }
                    onShowFinished(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
                }



                @Override
                public void onError(String placementId, Throwable throwable) {
                    Logger.log("VungleRewardedVideo", "onRewardedAdOnError " + throwable.getLocalizedMessage());
                    // Errors go only to onShowError; no reward or finish event follows them.
                    onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "onRewardedAdOnError " +throwable.getLocalizedMessage()));

                }
            });
        }else{
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "The ad wasn't loaded yet."));
            Logger.log("VungleRewardedVideo","The ad wasn't loaded yet.");
        }



    }
}
