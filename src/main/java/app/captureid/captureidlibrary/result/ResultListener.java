package app.captureid.captureidlibrary.result;

/**
 * Receives the results the library reports, each as a ResultObject.
 */
public interface ResultListener {

    void onResult(ResultObject result);
}
