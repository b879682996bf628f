/*
 * Queries native license information with a one-element failure-code array starting at 0, then
 * posts the info string and that array to the main thread.
 */
package com.quasavex.decoder;

class LicenseInfoTask implements Runnable{

    final CortexDecoderLibrary library;

    LicenseInfoTask(CortexDecoderLibrary library){
        this.library = library;
    }

    @Override
    public void run(){
        int[] failureCode = {0};
        final String licenseInfo;
        licenseInfo = CortexDecoderLibrary.getNativeLibrary().getinfo(failureCode);

        library.runOnMainThread(new LicenseInfoResultTask(this, failureCode, licenseInfo));
    }

}
