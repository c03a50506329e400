/*
 * Hands the given adSuggestion to the inherited setter and records the wall-clock creation time,
 * which callers can read or overwrite later.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.e.e;
import ir.tapsell.sdk.network.a.a.g;

import java.io.Serializable;

public class UnityNativeBannerAdWrapper extends e implements NoProguard, Serializable {

    private Long cacheTimeMillis;


    public UnityNativeBannerAdWrapper(g adSuggestion) {
        setAdSuggestion(adSuggestion);
        // Epoch milliseconds at construction; the boxed field may later be set to null through the
        // setter.
        cacheTimeMillis = System.currentTimeMillis();
    }

    public Long getCacheTimeMillis() {
        return this.cacheTimeMillis;
    }

    public void setCacheTimeMillis(Long cacheTimeMillis) {
        this.cacheTimeMillis = cacheTimeMillis;
    }
}
