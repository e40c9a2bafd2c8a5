// Stand-in for multidots fingerprintauth's FingerPrintAuthHelper (library not served): listens for a
// finger through the platform FingerprintManager and passes the device's answer to the callback.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerPrintAuthHelper {

    // errorCode of onAuthFailed when a finger was read but not recognised.
    private static final int CANNOT_RECOGNIZE_ERROR = -1;

    private final Context context;
    private final FingerPrintAuthCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onBelowMarshmallow();
            return;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoFingerPrintRegistered();
            return;
        }
        stopAuth();
        cancellationSignal = new CancellationSignal();
        // authenticate gets no crypto object here, so onAuthSuccess passes on null, whereas the
        // library builds a cipher on an Android keystore key and hands that crypto object back on
        // success.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthSuccess(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognized. Try again.");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthFailed(errorCode, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthFailed(helpCode, String.valueOf(helpString));
            }
        }, null);
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
