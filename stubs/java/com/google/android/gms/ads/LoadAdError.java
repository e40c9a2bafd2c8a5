// Stand-in for Google Mobile Ads' LoadAdError (library not served): why an ad did not load. The stand-in
// ads always load, so none is ever made; it exists for the load callback's signature.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    /**
     * Takes only a message here; the SDK's LoadAdError also carries a code and a domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
