/*
 * Runnable whose constructor ignores its CaptureID argument and whose run does nothing.
 */
package app.captureid.actions;

import app.captureid.captureidlibrary.CaptureID;

public class ZebraTC52Setup implements  Runnable  {

    public ZebraTC52Setup(CaptureID parent) {
    }

    @Override
    public void run(){
    }
}
