/*
 * Immutable pair of an advertising ID and its limit-ad-tracking flag, as returned by
 * AdvertisingIdProvider and read by AdIdFetcher before it stores both values.
 */
package ir.tapsell.plus.device;

class AdvertisingIdInfo {
    private final String advertisingId;
    private final boolean limitAdTracking;

    AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    String getAdvertisingId() {
        return advertisingId;
    }

    boolean getLimitAdTracking() {
        return limitAdTracking;
    }
}
