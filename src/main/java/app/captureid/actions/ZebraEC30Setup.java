/*
 * Runnable whose constructor ignores its CaptureID argument and whose run does nothing.
 */
package app.captureid.actions;

import app.captureid.captureidlibrary.CaptureID;

public class ZebraEC30Setup implements  Runnable {

    public ZebraEC30Setup(CaptureID parent) {
    }

    @Override
    public void run(){
    }
}
