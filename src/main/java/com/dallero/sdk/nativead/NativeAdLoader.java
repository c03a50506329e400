package com.dallero.sdk.nativead;

import android.content.Context;

import com.dallero.sdk.adview.adutils.ErrorCodes;
import com.dallero.sdk.core.AdProcessor;
import com.dallero.sdk.nativead.model.AdObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the server for up to the requested number of native ads of a unit, with the app token given to
 * initialize, and answers the listener on the main thread.
 */
public class NativeAdLoader {

    private final Context context;
    private final String unitId;
    private final int requestNumber;
    private final NativeAdLoadingListener listener;

    private NativeAdLoader(Builder builder) {
        context = builder.context;
        unitId = builder.unitId;
        requestNumber = builder.requestNumber;
        listener = builder.listener;
    }

    public void loadAd() {
        AdProcessor processor = AdProcessor.getInstance(context);
        processor.post("/native", new AdProcessor.Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
                if (ErrorCodes.serverResponseType(code) != ErrorCodes.RESPONSE_SUCCESS) {
                    listener.onLoadError(loadError(code));
                    return;
                }
                JSONArray ads = answer.optJSONArray("ads");
                ArrayList<DalleroNativeAd> nativeAds = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++)
                    nativeAds.add(nativeAd(ads.optJSONObject(i)));
                listener.onAdLoaded(nativeAds);
            }
        }, "token", processor.getConfig().getToken(), "unitId", unitId, "count", requestNumber);
    }

    private static DalleroNativeAd nativeAd(JSONObject json) {
        DalleroNativeAd ad = new DalleroNativeAd(json.optString("title"), json.optString("description"),
                json.optString("buttonText"), json.optString("icon"));
        ad.setMarketIcon(json.optString("marketIcon", null));
        HashMap<AspectRatio, String> banners = new HashMap<>();
        JSONObject urls = json.optJSONObject("banners");
        for (AspectRatio ratio : AspectRatio.values())
            if (urls != null && urls.has(ratio.name()))
                banners.put(ratio, urls.optString(ratio.name()));
        ad.setBanners(banners);
        ad.setToken(json.optString("token"));
        ad.setAdToken(json.optString("adToken"));
        ad.setAdObject(new AdObject(json));
        return ad;
    }

    private static LoadErrorStatus loadError(int code) {
        switch (code) {
            case ErrorCodes.CODE_TOKEN_NOT_FOUND:
                return LoadErrorStatus.notInitialized;
            case ErrorCodes.CODE_UNIT_NOT_FOUND:
                return LoadErrorStatus.adUnitNotFound;
            case ErrorCodes.CODE_NO_AD_READY:
                return LoadErrorStatus.noAdReady;
            case ErrorCodes.CODE_NO_INTERNET_ACCESS:
                return LoadErrorStatus.noInternetAccess;
            default:
                return LoadErrorStatus.internalError;
        }
    }

    public static class Builder {

        private final Context context;
        private final String unitId;
        private int requestNumber = 1;
        private NativeAdLoadingListener listener;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder setRequestNumber(int requestNumber) {
            this.requestNumber = requestNumber;
            return this;
        }

        public Builder setListener(NativeAdLoadingListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
