package com.dallero.sdk.nativead;

import com.dallero.sdk.nativead.model.AdObject;

import java.util.HashMap;

/**
 * this is the class of NativeAd that is being loaded by
 * {@link NativeAdLoader}.
 * developers should create one view for holding the ad that is this class
 * object
 * for example if we want to set up one ad into a listView, we should also
 * have a list of adViews = {@link DalleroNativeAdView}.
 */
public class DalleroNativeAd {
    private String title, description, buttonText, icon, marketIcon;

    private HashMap<AspectRatio, String> banners;
    private AdObject adObject;

    private int totalVisibleTime = 0;
    private boolean pending = true;
    private String adToken;

    private String token;

    public DalleroNativeAd(String title, String description, String buttonText, String icon) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = icon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public void setBanners(HashMap<AspectRatio, String> banners) {
        this.banners = banners;
    }

    public HashMap<AspectRatio, String> getBanners() {
        return banners;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public String getMarketIcon() {
        return marketIcon;
    }

    public void setMarketIcon(String marketIcon) {
        this.marketIcon = marketIcon;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIcon() {
        return icon;
    }

    int getTotalVisibleTime() {
        return totalVisibleTime;
    }

    void addVisibleTime(int visibleTime) {
        this.totalVisibleTime += visibleTime;
    }

    boolean isPending() {
        return pending;
    }

    void markShown() {
        this.pending = false;
    }

    public void destroy(){

    }
}
