/*
 * Carries the zone id of a loaded Unity ad and, for banners, the BannerView that the show and
 * destroy steps read back later.
 */
package ir.tapsell.plus.unity2;

import com.unity3d.services.banners.BannerView;

import ir.tapsell.plus.adnetworks.general.AdResponse;

public class UnityBannerResponse extends AdResponse {
    private BannerView bannerView;

    /**
     * This constructor leaves bannerView null. The rewarded handler uses it because it needs only
     * the zone id.
     */
    protected UnityBannerResponse(String adNetworkZoneId) {
        super(adNetworkZoneId);
    }

    public UnityBannerResponse(String adNetworkZoneId,BannerView bannerView) {
        super(adNetworkZoneId);
        this.bannerView=bannerView;

    }

    public BannerView getBannerView() {
        return bannerView;
    }
}
