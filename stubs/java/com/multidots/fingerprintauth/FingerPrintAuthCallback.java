// Stand-in for multidots fingerprintauth's FingerPrintAuthCallback (library not served): what the
// helper reports back.
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {

    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    /** Also carries the system's help messages (e.g. "finger moved too fast"), with their help code. */
    void onAuthFailed(int errorCode, String errorMessage);
}
