package com.quasavex.decoder;

import com.quasavex.licensing.LicenseStatusCode;

/**
 * Hands the result of a LicenseActivationTask to the licence callback on the main thread: 0 is a
 * valid licence, any other code an invalid one.
 */
class ActivationResultTask implements Runnable {

    final LicenseActivationTask task;
    final int resultCode;

    ActivationResultTask(LicenseActivationTask task, int resultCode) {
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (task.library.licenseCallback != null) {
            task.library.licenseCallback.onActivationResult(resultCode == 0
                    ? LicenseStatusCode.LicenseStatus_LicenseValid : LicenseStatusCode.LicenseStatus_LicenseInvalid);
        }
    }
}
