package com.quasavex.decoder;

import com.quasavex.symbology.SymbologyType;
import com.quasavex.util.Codewords;

import java.util.List;

/**
 * Receives what the decoder reads, on the main thread.
 */
public interface CortexDecoderLibraryCallback {

    void receivedDecodedData(String data, SymbologyType symbologyType);

    void barcodeDecodeFailed(boolean failed);

    void multiFrameDecodeCount(int count);

    /**
     * x1,y1,x2,y2,x3,y3,x4,y4 of the code read, in frame pixels.
     */
    void receiveBarcodeCorners(int[] corners);

    void receiveMultipleBarcodeCorners(List<int[]> corners);

    void receivedDecodedCodewordsData(Codewords codewords);

    void receivedMultipleDecodedData(String[] data, SymbologyType[] symbologyTypes);
}
