package com.quasavex.util;

/**
 * Codewords of a decoded symbol, as CortexDecoderLibraryCallback.receivedDecodedCodewordsData
 * hands them on. This build reads no codewords, so it carries none.
 */
public class Codewords {
}
