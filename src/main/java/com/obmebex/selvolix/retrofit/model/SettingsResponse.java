/*
 * Gson model of the getSettings reply: a result string plus a nested Settings object, either of
 * which is null when absent from the JSON.
 */
package com.obmebex.selvolix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("settings")
    @Expose
    private Settings settings;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

}
