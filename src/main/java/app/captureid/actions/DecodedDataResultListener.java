/*
 * Ends the scanning activity on a decoded result. For a receivedDecodedData callback it packs the
 * first barcode's JSON and the whole result's JSON into an intent and returns it as RESULT_OK. It
 * then stops decoding and the camera preview and finishes the activity.
 */
package app.captureid.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.captureid.captureidlibrary.CaptureIDActivity;
import app.captureid.captureidlibrary.result.BarcodeDataList;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

public class DecodedDataResultListener implements ResultListener {

    public final CaptureIDActivity activity;

    public DecodedDataResultListener(CaptureIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultObject result) {
        // Results under any other function name are ignored, so the activity stays open.
        if(result.getFunctoinName().equals("receivedDecodedData")){
            Bundle bundle = new Bundle();
            // Only the first barcode of the first value goes under decodes; the full result, with
            // any others, goes under result.
            bundle.putString("decodes",
                    ((BarcodeDataList)result.getObjectValue().get(0)).get(0).toJSONObject().toString());
            bundle.putString("result", result.toJSON().toString());
            Intent intent = new Intent().putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.cameraScanner.stopDecoding();
            activity.cameraScanner.stopCameraPreview();
            activity.finish();
        }
    }
}
