package com.quasavex.decoder;

/**
 * Hands the licence info of a LicenseInfoTask, with its result code, to the licence callback on
 * the main thread.
 */
class LicenseInfoResultTask implements Runnable {

    final LicenseInfoTask task;
    final int[] resultCode;
    final String licenseInfo;

    LicenseInfoResultTask(LicenseInfoTask task, int[] resultCode, String licenseInfo) {
        this.task = task;
        this.resultCode = resultCode;
        this.licenseInfo = licenseInfo;
    }

    @Override
    public void run() {
        if (task.library.licenseCallback != null) {
            task.library.licenseCallback.onDeviceIDResult(resultCode[0], licenseInfo);
        }
    }
}
