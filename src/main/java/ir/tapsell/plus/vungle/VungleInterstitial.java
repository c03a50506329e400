/*
 * Loads and plays Vungle interstitials through the static Vungle API. requestAd loads the zone's
 * placement if the SDK is initialized, then answers with a VungleAdResponse for that zone or with
 * an error. showInterstitialAd takes that response and checks that the placement can play. It then
 * plays the ad and maps the start, end and error callbacks onto show events; no reward is ever
 * granted.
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
import ir.tapsell.plus.adnetworks.general.interstitial.InterstitialAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public class VungleInterstitial extends InterstitialAdNetworkBase {
    @Override
    public void requestAd(GeneralAdRequestParams params, AdRequestCallback requestCallback) {
        super.requestAd(params, requestCallback);
        Logger.log(false,"VungleInterstitial","requestInterstitial");
        // This is checked on every request because initialization is started asynchronously in
        // VungleAdImp and may not have finished yet. An uninitialized SDK fails the request
        // immediately.
        if(Vungle.isInitialized()){
            Vungle.loadAd(params.getAdNetworkZoneId(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    Logger.log(false, "VungleInterstitial", "onInterstitialOnAdLoad");
                    // The response holds only the zone id, which the show step passes back to
                    // Vungle as the placement.
                    onRequestLoaded(new VungleAdResponse(params.getAdNetworkZoneId()));
                }


                @Override
                public void onError(String placementId, Throwable throwable) {
                    Logger.log("VungleInterstitial", "onInterstitialOnError " + throwable.getLocalizedMessage());
                    onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, throwable.getMessage()));

                }
            });
        }else{
            onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "sdk not initialized"));
            Logger.log("VungleInterstitial","sdk not initialized");
        }


    }

    @Override
    public void showInterstitialAd(AdNetworkShowParams showParams) {
        super.showInterstitialAd(showParams);
        Logger.log(false, "VungleInterstitial", "show");
        // The response must be a VungleAdResponse. Any other type makes this cast throw
        // ClassCastException.
        AdResponse adResponse = (VungleAdResponse) showParams.getAdResponse();

        // canPlayAd gates playback. If it returns false, a show error is reported and nothing
        // plays.
        if(Vungle.canPlayAd(adResponse.getPlacementId())){
            Vungle.playAd(adResponse.getPlacementId(), null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    Logger.log(false, "VungleInterstitial", "onRewardedVideoOnAdStart");
                    onShowStarted(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));

                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    Logger.log(false, "VungleInterstitial", "onRewardedVideoOnAdEnd");
                    // Both end flags are ignored; every end is reported as a plain show finish.
                    onShowFinished(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
                }



                @Override
                public void onError(String placementId, Throwable throwable) {
                    Logger.log("VungleInterstitial", "onRewardedAdOnError " + throwable.getLocalizedMessage());
                    // Errors go only to onShowError, and no finish event follows them.
                    onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "onRewardedAdOnError " +throwable.getLocalizedMessage()));

                }
            });
        }else{
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.VUNGLE, "The ad wasn't loaded yet."));
            Logger.log("VungleInterstitial","The ad wasn't loaded yet.");
        }


    }
}
