package com.dallero.sdk.nativead;

/**
 * why a native ad load failed: the app token given to initialize was not accepted, the unit is unknown,
 * the unit has no ad, the server can't be reached, or anything else
 */
public enum LoadErrorStatus {
    notInitialized, adUnitNotFound, noAdReady, noInternetAccess, internalError
}
