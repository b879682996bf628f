/*
 * Result listener that passes a full-screen request's result on to the activity's relay and then
 * starts decoding, handing decoded data to DecodedDataResultListener.
 */
package app.captureid.actions;

import app.captureid.captureidlibrary.CaptureIDActivity;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

public class FullScreenRequest implements ResultListener {

    public final CaptureIDActivity activity;

    public FullScreenRequest(CaptureIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultObject result) {
        activity.resultRelay.onResult(result);
        activity.cameraScanner.startDecoding(new DecodedDataResultListener(activity));

    }
}
