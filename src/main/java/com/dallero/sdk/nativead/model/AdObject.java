package com.dallero.sdk.nativead.model;

import org.json.JSONObject;

/**
 * one native ad's record as the server gave it at load
 */
public class AdObject {

    private final JSONObject record;

    public AdObject(JSONObject record) {
        this.record = record;
    }
}
