/*
 * Callback for loading an ad unit; Unity receives each LoadErrorStatus as its ordinal.
 */
package com.dallero.sdk.adview.adutils;

public interface AdLoadListener {

    void onAdReady(String unitId, String msg);

    void onLoadError(String unitId, LoadErrorStatus status);

    enum LoadErrorStatus {
        noInternetAccess,
        appNotFound, adUnitDisabled, adUnitNotFound, adUnitNotReady,
        internalError,
        noAdReady
    }

}
