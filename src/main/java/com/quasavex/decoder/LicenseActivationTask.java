/*
 * Runs license activation off the main thread. There are three cases. If nothing is activated yet
 * and a license file exists in external storage, it loads that file and returns without reporting.
 * If a license is active and unexpired, it reports success as "00". Otherwise it calls native
 * activation with the code and the external storage path. On success ("0" or "00") it renames the
 * license file, runs the handler for the current license provider and stores LICENSED true. Any
 * other result stores LICENSED false with code 99. Either way it commits preferences, then posts
 * the code to the main thread.
 */
package com.quasavex.decoder;

import android.os.Environment;

import com.quasavex.internal.Debug;
import com.quasavex.util.Utilities;

/**
 *  Activates the license and posts the result code.
 *
 */

class LicenseActivationTask implements Runnable{

    final CortexDecoderLibrary library;
    final String activationCode;

    LicenseActivationTask(CortexDecoderLibrary library, String activationCode){
        this.library = library;
        this.activationCode = activationCode;
    }

    @Override
    public void run(){
        String result;

        if(library.isLicenseActivated() == false && Utilities.checkIfLicenseFileExistsInExtStrgDirectory() ) {
            library.loadLicenseFile(Utilities.getLicenseContentString());
            // Returns before preferences are written and before ActivationResultTask is posted.
            // The result of this path comes only from loadLicenseFile.
            return;
        } else if(library.isLicenseActivated() && !library.isLicenseExpired()) {// If already licensed then do not activate again
            result = "00";
        } else {
            result = CortexDecoderLibrary.getNativeLibrary().activate(activationCode, Environment.getExternalStorageDirectory().getPath());
        }

        int resultCode = 0;

        if (result.equals("0") || result.equals("00")) {
            Utilities.checkAndRenameLicenseFileOnDevice();

            if(CortexDecoderLibrary.licenseProvider == CortexDecoderLibrary.LicenseProvider.CD_License_Gemalto)
            {
                library.handleGemaltoLicense();
            }
            else
            {
                library.handleStandardLicense();
            }

            library.preferencesEditor.putBoolean("LICENSED", true);
        } else {
            // Every unsuccessful native string collapses into 99; the string itself is only
            // logged.
            resultCode = 99;
            library.preferencesEditor.putBoolean("LICENSED", false);
        }

        Debug.debug("CDL", "result==============" + result);
        library.preferencesEditor.putInt("Result", resultCode);
        // commit() writes synchronously, so the stored values are in place before the result task
        // is posted.
        library.preferencesEditor.commit();
        library.runOnMainThread(new ActivationResultTask(this, resultCode));

    }
}
