package com.quasavex.decoder;

import com.quasavex.licensing.LicenseStatusCode;

/**
 * Hands the result of a LicenseFileLoadTask to the licence callback on the main thread: 0 and 65
 * are a valid licence, as LicenseFileLoadTask counts them, any other code an invalid one.
 */
class LicenseFileLoadResultTask implements Runnable {

    final LicenseFileLoadTask task;
    final int resultCode;

    LicenseFileLoadResultTask(LicenseFileLoadTask task, int resultCode) {
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (task.library.licenseCallback != null) {
            task.library.licenseCallback.onActivationResult(resultCode == 0 || resultCode == 65
                    ? LicenseStatusCode.LicenseStatus_LicenseValid : LicenseStatusCode.LicenseStatus_LicenseInvalid);
        }
    }
}
