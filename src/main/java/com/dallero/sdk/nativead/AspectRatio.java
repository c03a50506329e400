package com.dallero.sdk.nativead;

/**
 * the ratios a native ad's banners come in; the name is the banner's key in the server's answer
 */
public enum AspectRatio {
    AR16x9, AR1x1, AR9x16
}
