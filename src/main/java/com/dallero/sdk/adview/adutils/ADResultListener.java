/*
 * Callback for showing an ad; the Unity bridge sends ADResult ordinals, so reordering the
 * constants changes the values Unity sees.
 */
package com.dallero.sdk.adview.adutils;

public interface ADResultListener {
    void onAdResult(ADResult result, String token);

    void onRewardReady(String msg);

    enum ADResult {
        noInternetAccess,
        badTokenUsed,
        noAdReady,
        internalError,
        tokenExpired,
        adClicked,
        adImageClosed,
        adVideoClosedAfterFulView,
        adVideoClosedOnView,
        skipAndClicked, skipAndClosed,
    }
}
