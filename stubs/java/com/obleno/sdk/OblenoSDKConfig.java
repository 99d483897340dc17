// Stand-in for the Obleno audio-ad SDK's configuration (the SDK facade is not in the tree and not
// on Maven Central): the consent value its callers set.
package com.obleno.sdk;

public class OblenoSDKConfig {
    public GDPRConsent gdprConsentValue;

    public enum GDPRConsent { GRANTED, DENIED }
}
