/*
 * Hands license text to the native update call and reads its status from a one-element out array.
 * A status of 0 or 65 counts as success: it runs the provider-specific handler and stores LICENSED
 * true. Any other status stores LICENSED false. Either way it commits preferences and posts the
 * raw status to the main thread, with no "Result" entry written.
 */
package com.quasavex.decoder;

import com.quasavex.internal.Debug;

class LicenseFileLoadTask implements Runnable{

    final CortexDecoderLibrary library;
    final String licenseContent;

    LicenseFileLoadTask(CortexDecoderLibrary library, String licenseContent){
        this.library = library;
        this.licenseContent = licenseContent;
    }

    @Override
    public void run(){
        // Starts at -1, so if the native call leaves the array untouched the load counts as
        // failed.
        int[] renewResult = {-1};

        CortexDecoderLibrary.getNativeLibrary().update(licenseContent, renewResult);

        Debug.debug("CDL", "load license file result================" + renewResult[0]);
        if(renewResult[0] == 0 || renewResult[0] == 65)
        {
            if(CortexDecoderLibrary.licenseProvider == CortexDecoderLibrary.LicenseProvider.CD_License_Gemalto) {
                library.handleGemaltoLicense();
            }
            else
            {
                library.handleStandardLicense();
            }

            library.preferencesEditor.putBoolean("LICENSED", true);
        }
        else
        {
            library.preferencesEditor.putBoolean("LICENSED", false);
        }

        library.preferencesEditor.commit();
        library.runOnMainThread(new LicenseFileLoadResultTask(this, renewResult[0]));
    }

}
