package com.quasavex.licensing;

/**
 * Outcome of an activation or a licence file load. Callers read the ordinals, so the order stays.
 */
public enum LicenseStatusCode {
    LicenseStatus_LicenseValid,
    LicenseStatus_LicenseInvalid,
    LicenseStatus_LicenseMismatch
}
