/*
 * Starts the library's scanner as soon as the activity is created and prints each result two ways:
 * as JSON from the registered ResultListener, and from the "decodes" and "result" extras of the
 * activity result. Any result code other than RESULT_OK is printed as a cancelled scan.
 */
package app.captureid.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.captureid.captureidlibrary.CaptureID;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

/**
 * Example app: scans one code with the full-screen scanner of CaptureID and prints what it gets.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptureID captureID = CaptureID.getSharedLibrary(this);
        captureID.addListener(new ResultListener() {
            @Override
            public void onResult(ResultObject resultObject) {
                System.out.println("listener: " + resultObject.toJSON());
            }
        });
        captureID.startScanner(false, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the reply to the scanner's own request code is handled here.
        if (requestCode != CaptureID.CAPTUREID_INTENT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The extras are read only on RESULT_OK.
            System.out.println("decodes: " + data.getStringExtra("decodes"));
            System.out.println("result: " + data.getStringExtra("result"));
        } else {
            System.out.println("Nothing was read: the scan was cancelled.");
        }
    }
}
