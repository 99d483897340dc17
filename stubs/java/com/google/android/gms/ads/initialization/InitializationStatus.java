// Stand-in for Google Mobile Ads' InitializationStatus: the adapter states, always empty here.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, Object> adapterStatusMap;

    public InitializationStatus(Map<String, Object> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, Object> getAdapterStatusMap() {
        return adapterStatusMap;
    }

    @Override
    public String toString() {
        return "InitializationStatus" + adapterStatusMap;
    }
}
