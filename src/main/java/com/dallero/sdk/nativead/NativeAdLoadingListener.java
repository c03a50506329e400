package com.dallero.sdk.nativead;

import java.util.List;

/**
 * the answer of {@link NativeAdLoader#loadAd()}, on the main thread
 */
public interface NativeAdLoadingListener {

    void onAdLoaded(List<DalleroNativeAd> ads);

    void onLoadError(LoadErrorStatus status);
}
