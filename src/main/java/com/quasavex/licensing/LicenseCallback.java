package com.quasavex.licensing;

/**
 * Receives the outcome of the licence calls of CortexDecoderLibrary, on the main thread.
 */
public interface LicenseCallback {

    void onActivationResult(LicenseStatusCode licenseStatusCode);

    void onDeviceIDResult(int resultCode, String info);
}
