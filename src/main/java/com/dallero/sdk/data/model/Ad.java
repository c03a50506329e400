/*
 * One full-screen ad as the server gives it at load: its ad token, its type (ADType), the page or
 * video it shows, where a click leads, and the app bar's icon, market icon, title and action text.
 */
package com.dallero.sdk.data.model;

import org.json.JSONObject;

public class Ad {
    private final String adToken;
    private final int type;
    private final String contentUrl;
    private final String targetUrl;
    private final String iconUrl;
    private final String marketIconUrl;
    private final String title;
    private final String actionText;

    public Ad(JSONObject json) {
        adToken = json.optString("adToken");
        type = json.optInt("type");
        contentUrl = json.optString("contentUrl");
        targetUrl = json.optString("targetUrl");
        iconUrl = json.optString("iconUrl", null);
        marketIconUrl = json.optString("marketIconUrl", null);
        title = json.optString("title");
        actionText = json.optString("actionText", null);
    }

    public String getAdToken() {
        return adToken;
    }

    public int getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMarketIconUrl() {
        return marketIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getActionText() {
        return actionText;
    }
}
