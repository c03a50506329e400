package com.dallero.sdk.core;

/**
 * The SDK's settings for this app: the app token given to setToken ("" until then), test mode, and whether
 * the server has accepted the token.
 */
public class AdConfig {

    private String token = "";
    private boolean testEnable;
    private boolean initialized;

    public String getToken() {
        return token;
    }

    /**
     * a new token starts a new initialization
     */
    void setToken(String token) {
        this.token = token;
        initialized = false;
    }

    public boolean isTestEnable() {
        return testEnable;
    }

    public void setTestEnable(boolean testEnable) {
        this.testEnable = testEnable;
    }

    public boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
