package com.dallero.sdk.core;

import com.dallero.sdk.data.model.Ad;

/**
 * The ad loaded for a unit, kept for showAd, and the ad token the current request reports with its result.
 */
public class AdState {

    private String unitId;
    private Ad ad;
    private String adToken = "";

    public void reset() {
        adToken = "";
    }

    public void clearLoaded() {
        unitId = null;
        ad = null;
    }

    void keep(String unitId, Ad ad) {
        this.unitId = unitId;
        this.ad = ad;
    }

    /**
     * @return the ad loaded for this unit, or null
     */
    public Ad getLoaded(String unitId) {
        return unitId.equals(this.unitId) ? ad : null;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }
}
