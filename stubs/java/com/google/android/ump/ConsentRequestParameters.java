// Stand-in for the User Messaging Platform (consent SDK) request parameters; the SDK is not on
// Maven Central.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
