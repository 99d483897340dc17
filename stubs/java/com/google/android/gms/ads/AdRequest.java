// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not on Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code an ad load reports when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
