/*
 * Loads and shows Unity standard banners. requestBannerAd schedules loadBanner on a background
 * thread. loadBanner maps the requested banner type to a Unity size, builds a BannerView and
 * reports one of three results: success, a loaded response holding the view, or an error.
 * showBannerAd validates that response, then attaches the view to the caller's container, which
 * must be empty. destroyAd tears the view down. Between these steps the loaded BannerView travels
 * only inside UnityBannerResponse.
 */
package ir.tapsell.plus.unity2;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.utils.BannerSizes;
import ir.tapsell.plus.ThreadHelper;
import ir.tapsell.plus.adnetworks.general.AdNetworkError;
import ir.tapsell.plus.adnetworks.general.AdNetworkSuccess;
import ir.tapsell.plus.adnetworks.general.AdRequestCallback;
import ir.tapsell.plus.adnetworks.general.AdResponse;
import ir.tapsell.plus.adnetworks.general.banner.BannerAdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

class UnityStandardBanner extends BannerAdNetworkBase {

    private void loadBanner(StandardBannerAdRequestParams params) {
        // A null size means the requested banner type has no Unity equivalent. In that case the
        // request fails immediately and no view is created.
        UnityBannerSize unityBannerSize = BannerSizes.getBannerSize(params.getTapsellPlusBannerType());
        if (unityBannerSize != null) {
            BannerView bannerView = new BannerView(params.getActivity(), params.getAdNetworkZoneId(), unityBannerSize);
            bannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView view) {
                    Logger.log(false, "UnityAdsStandardBanner", "onAdLoaded");
                    // If a show was already requested when loading finishes, only a success
                    // carrying the zone id is reported and no response holding the view is
                    // produced. Otherwise the view is handed back inside a UnityBannerResponse for
                    // a later show.
                    if (UnityStandardBanner.this.isShowRequested()) {
                        onRequestSuccess(new AdNetworkSuccess(params.getAdNetworkZoneId()));
                    } else {
                        onRequestLoaded(new UnityBannerResponse(params.getAdNetworkZoneId(),bannerView));

                    }
                }

                @Override
                public void onBannerClick(BannerView bannerView) {

                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                    Logger.log("UnityAdsStandardBanner", "onAdFailedToLoad " + bannerErrorInfo.errorMessage + " " + bannerErrorInfo.errorCode);
                    // Only the error message is forwarded to the request error; the error code
                    // reaches just the log.
                    onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, bannerErrorInfo.errorMessage));
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {

                }
            });
            // Results arrive only through the listener set above, so the listener has to be
            // attached before load is called.
            bannerView.load();
        } else {
            Logger.log("UnityAdsStandardBanner", "This Banner Size is not Valid for Unity!");
            onRequestError(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, "This Banner Size is not Valid for Unity!"));
        }
    }

    private void showBanner(AdNetworkStandardShowParams showParams,UnityBannerResponse adResponse) {
        ViewGroup adContainer = showParams.getAdContainer();
        // The container must have no children. If it holds even one view, the banner is not added
        // and a show error is reported instead.
        if (adContainer.getChildCount() == 0) {
            adContainer.addView(adResponse.getBannerView());
            onShowStarted(new AdNetworkSuccess(showParams.getAdNetworkZoneId()));
            // The banner is marked as shown only after the view is attached and show-start has
            // been reported.
            setShowed(true);
        } else {
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, "adContainer should not have child!"));
        }
    }

    @Override
    public void destroyAd(AdResponse adResponse, ViewGroup viewGroup) {
        super.destroyAd(adResponse, viewGroup);
        // Only a UnityBannerResponse owns a BannerView, so only that type gets its view destroyed
        // after the base cleanup.
        if(adResponse instanceof UnityBannerResponse)
            ((UnityBannerResponse)adResponse).getBannerView().destroy();
    }

    @Override
    public void requestBannerAd(StandardBannerAdRequestParams params, AdRequestCallback requestCallback) {
        super.requestBannerAd(params, requestCallback);
        Logger.log(false, "UnityAdsStandardBanner", "requestStandardBannerAd() Called.");
        // The load runs through ThreadHelper.runInBackground rather than on the caller's thread.
        // The outcome comes back later through the listener callbacks.
        ThreadHelper.runInBackground(() -> loadBanner(params));
    }


    @Override
    public void showBannerAd(AdNetworkStandardShowParams showParams) {
        super.showBannerAd(showParams);
        Logger.log(false, "UnityAdsStandardBanner", "showStandardBannerAd() Called.");
        if (!(showParams.getAdResponse() instanceof UnityBannerResponse)) {
            Logger.log(false, "UnityAdsStandardBanner", "The Ad Response Is Not Instance of " + AdNetworkEnum.UNITY_ADS.name());
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(),
                    AdNetworkEnum.UNITY_ADS,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.UNITY_ADS.name()));
            return;
        }
        UnityBannerResponse adResponse = (UnityBannerResponse) showParams.getAdResponse();
        // A response built with the zone-id-only constructor has no view. It is rejected here,
        // before anything is scheduled.
        if (adResponse.getBannerView()==null) {
            Logger.log(false, "UnityAdsStandardBanner", "The Ad Is Null to Show!");
            onShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, "The Ad Is Null to Show!"));
            return;
        }
        // The view is added to the container on the main thread, the only one that may touch it.
        new Handler(Looper.getMainLooper()).post(() -> showBanner(showParams,adResponse));

    }
}
