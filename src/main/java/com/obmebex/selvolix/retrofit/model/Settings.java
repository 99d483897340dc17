/*
 * Gson model for the settings object inside SettingsResponse, holding three integer values named
 * by their JSON keys.
 */
package com.obmebex.selvolix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * Boxed Integer fields stay null when a key is missing from the response, so callers must
     * check them before unboxing.
     */
    @SerializedName("pcu")
    @Expose
    private Integer pcu;
    @SerializedName("pcr")
    @Expose
    private Integer pcr;
    @SerializedName("pcg")
    @Expose
    private Integer pcg;

    public Integer getPcu() {
        return pcu;
    }

    public void setPcu(Integer pcu) {
        this.pcu = pcu;
    }

    public Integer getPcr() {
        return pcr;
    }

    public void setPcr(Integer pcr) {
        this.pcr = pcr;
    }

    public Integer getPcg() {
        return pcg;
    }

    public void setPcg(Integer pcg) {
        this.pcg = pcg;
    }

}
