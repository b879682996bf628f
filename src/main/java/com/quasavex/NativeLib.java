/*
 * Declares the Java side of a JNI bridge to native barcode-decoding code, plus the integer ids and
 * values passed across it. Native methods are bound only after their library is loaded, so one of
 * the load methods must run before any CRD_, activate, update or getinfo call. A load failure is
 * caught and logged, not thrown. The CRD_ calls pass plain ints: a pDecode value, a property id
 * taken from the P_ constants, and values such as V_TRUE, polarities or V_SYMB_ bit masks. Every
 * constant is a fixed number shared with the native code, so changing a value silently changes
 * what the native side receives.
 */
package com.quasavex;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Holds no per-instance Java state, so one instance or several can call the instance natives. The
 * methods' names, their parameter types and whether they are static form the JNI symbols the VM
 * looks up in the loaded library, so renaming, moving the package or changing a signature unbinds
 * them.
 */
public class NativeLib {
    /**
     * getSimpleName yields "NativeLib", and most log lines here use it as their tag.
     */
    private static final String TAG = NativeLib.class.getSimpleName();

    /**
     * Load native library.
     */

    public void loadNativeDecoderLibrary() {
        // The multi-catch includes Error because a failed System.loadLibrary throws
        // UnsatisfiedLinkError, which is not an Exception. Once that is swallowed here, the native
        // methods stay unbound, and their first call throws UnsatisfiedLinkError at the call site
        // instead.
        try {
            Log.i(TAG, "Loading native decoder library \"libcortexdecoder.so\"");
            // On Android the short name maps to libcortexdecoder.so in the app's native library
            // directory. Repeat calls with the same name from the same class loader are ignored,
            // so calling this more than once is harmless.
            System.loadLibrary("cortexdecoder");
        } catch (Exception | Error ex) {
            // Logs under the literal tag "NativeLibError", not TAG, so a log filter on "NativeLib"
            // will not show this failure.
            Log.e("NativeLibError", "Error loading native decoder library \"libcortexdecoder.so\":", ex);
        }

    }

    /**
     * Same load-and-log pattern as the decoder loader, for a second library. Each loader is
     * independent, so a failure here does not stop the others.
     */
    public void loadDecryptNativeLibrary() {
        try {
            Log.i(TAG, "Loading native code decrypt library CodeDecrypt");
            // Library names are case-sensitive on Android, so "CodeDecrypt" must match
            // libCodeDecrypt.so exactly.
            System.loadLibrary("CodeDecrypt");
        } catch (Exception | Error ex) {
            Log.e(TAG, "Error loading native decrypt library \"libCodeDecrypt.so\":", ex);
        }
    }

    /**
     * Third independent loader, with the same catch-and-log behaviour.
     */
    public void loadRUSNativeLibrary() {
        try {
            Log.i(TAG, "Loading native rus library \"librus.so\"");
            // "rus" resolves to librus.so, the name the log lines print.
            System.loadLibrary("rus");
        } catch (Exception | Error ex) {
            Log.e(TAG, "Error loading native rus library \"librus.so\":", ex);
        }
    }


    /**
     * Initialization.
     */

    public native int CRD_Create();

    /**
     * pDecode is a plain 32-bit Java int. Nothing on the Java side records whether the native
     * state it refers to still exists, so callers must track that themselves.
     */
    public native int CRD_Destroy(int pDecode);

    /**
     * Returns an int like the other CRD_ calls; the ERR_ constants below are ints in the 900s that
     * such a return can be compared against.
     */
    public native int CRD_EnableLicenseChecking(int pDecode);


    /**
     * Get Methode
     */

    public native int CRD_Get(int pDecode, int property, int index);

    /**
     * Returns raw bytes with no character encoding attached, so a caller that turns a result into
     * text must pick the charset itself.
     */
    public native byte[] CRD_Get2(int pDecode, int property, int index);


    /**
     * Set Method
     */

    public native int CRD_Set(int pDecode, int property, int value);

    /**
     * Java picks the overload from the static type of the third argument. A literal null can only
     * match this ByteBuffer form, because an int parameter cannot take null.
     */
    public native int CRD_Set(int pDecode, int property, ByteBuffer value);


    /**
     * Decoder
     */

    public native int CRD_Decode(int pDecode);

    /**
     * Being static, its JNI function receives the class rather than an instance. Making it
     * non-static, or the reverse, changes the native function it binds to. The same holds for the
     * other three static multi-code methods.
     */
    public static native int CRD_GetMulti(int pDecode, int index);

    /**
     * Has the same (int, int) start as CRD_GetMulti but returns bytes; propId is a third argument
     * that CRD_GetMulti does not take.
     */
    public static native byte[] CRD_GetMulti2(int pDecode, int index, int propId);


    /**
     * Multi
     */

    public static native int CRD_InitMulti(int pDecode, int maxMultiCodes);

    /**
     * Like the other multi-code calls, this is static and takes no instance, only the int pDecode.
     */
    public static native int CRD_DecodeMulti(int pDecode, int multiCodeID);


    /**
     * Other
     */

    public native int CRD_InitVerifier(int pDecode, int verifyLevel, int symbogryType, int codeReaderType, int cameraDirection);

    /**
     * Pairs by name with CRD_InitVerifier and takes only pDecode, unlike the five ints that
     * CRD_InitVerifier takes.
     */
    public native int CRD_FreeVerifier(int pDecode);


// ===== Activation Method ======================================

    /**
     * public native API to interact with native
     * library to activate decoder.
     *
     * @param license License to activate decoder
     * @return Status to whether decoder gets activated or not
     */

    public native String activate(String license);

    /**
     * An overload of activate. Java chooses between the two by argument count, and each binds to
     * its own native symbol.
     */
    public native String activate(String license, String customerId);


    /**
     * public native API to interact with native
     * library to validate license of decoder.
     *
     * @param clientId Client ID
     * @return Status to return license status of decoder
     */

    public native String update(String clientId, int[] getId);

    /**
     * A Java array reaches native code by reference, so native code can write into getId and the
     * caller sees those writes after return. The same applies to update's getId.
     */
    public native String getinfo(int[] getId);

    // ===== Activation Method ======================================


    //Operation mode
    public static final int P_OPERATION_MODE = 300;

    //Integer
    public static final int P_STOP_DECODE = 301;
    /**
     * Sits at 296, apart from the 300–315 run of integer properties around it.
     */
    public static final int P_REJECT_PARTIAL_I25 = 296;

    //Integer
    //AGC regions
    public static final int P_AGC_ROI_LEFT = 302;
    /**
     * Two region groups of four ids each: the AGC region at 302–305 and the BC region at 306–309,
     * each in left, top, width, height order.
     */
    public static final int P_AGC_ROI_TOP = 303;
    public static final int P_AGC_ROI_WIDTH = 304;
    public static final int P_AGC_ROI_HEIGHT = 305;
    public static final int P_BC_ROI_LEFT = 306;
    public static final int P_BC_ROI_TOP = 307;
    public static final int P_BC_ROI_WIDTH = 308;
    public static final int P_BC_ROI_HEIGHT = 309;
    public static final int P_DECODE_TIME_LIMIT = 310;
    public static final int P_SECURITY_LEVEL = 311;
    public static final int P_TIME_OUT_FACTOR = 312;
    public static final int P_TARGET_TOLERANCE_PERCENT = 313;
    public static final int P_TARGET_LOCATION = 314;
    public static final int P_MULTICODE_SPEED = 315;
    /**
     * Has the same id, 312, as P_TIME_OUT_FACTOR. A set through either name reaches the same
     * native property, and a read through either returns the same value.
     */
    public static final int P_DPM_TIMING_FACTOR = 312;

    //AGC gain and light
    public static final int P_AGC_COMPOUND_GAIN_INITIAL = 28;
    /**
     * The AGC gain and light ids, 28–30, sit in the low range, far from the 302–309 region ids.
     */
    public static final int P_AGC_COMPOUND_GAIN = 29;
    public static final int P_AGC_DESIRED_LIGHT = 30;

    /**
     * 999 lies outside both the 400s result ids and the 900s error codes.
     */
    public static final int DECODE_QUIT = 999;

    //Results
    public static final int P_RESULT_SYMBOL_TYPE = 402;
    /**
     * The result ids cover 400–414 but are declared out of numeric order. Match by name, not by
     * position in this list.
     */
    public static final int P_RESULT_LENGTH = 403;
    public static final int P_RESULT_CORNERS = 400;
    public static final int P_RESULT_CENTER = 401;
    public static final int P_RESULT_STRING = 404;
    public static final int P_RESULT_QUALITY = 407;
    public static final int P_RESULT_LINKAGE = 406;
    public static final int P_RESULT_ECC_ERROR = 408;
    public static final int P_RESULT_ECC_ERASURE = 409;
    public static final int P_RESULT_SYMBOL_MODIFIER = 405;
    public static final int P_RESULT_DECODE_TIME = 414;
    public static final int P_RESULT_TOTAL_TIME = 411;
    public static final int P_RESULT_LOCATE_TIME = 413;
    public static final int P_RESULT_DELTA_TIME = 410;
    public static final int P_RESULT_SYMBOL_TYPE_EX = 412;
    public static final int P_RESULT_STATUS = 420;
    /**
     * Focus quality is 499, well apart from the rest of the 400–430 result block.
     */
    public static final int P_RESULT_FOCUS_QUALITY = 499;

    /**
     * The codeword result ids run consecutively from 421 to 427.
     */
    public static final int P_RESULT_NUM_CODEWORDS = 421;
    public static final int P_RESULT_CODEWORDS_BEFORE_ECC = 422;
    public static final int P_RESULT_CODEWORDS_AFTER_ECC = 423;
    public static final int P_RESULT_NUM_CODEWORDS_BLOCKS = 424;
    public static final int P_RESULT_NUM_CODEWORDS_LONG_BLOCKS = 425;
    public static final int P_RESULT_NUM_DATA_CODEWORDS = 426;
    public static final int P_RESULT_NUM_EC_CODEWORDS = 427;

    /**
     * The three structured-append ids, 428–430, follow straight on from the codeword ids.
     */
    public static final int P_RESULT_STRUC_APPEND_POSITION = 428;
    public static final int P_RESULT_STRUC_APPEND_TOTAL = 429;
    public static final int P_RESULT_STRUC_APPEND_PARITY = 430;

    //Symbol types
    public static final int V_SYMB_C11 = (1 << 0);
    /**
     * Symbol types are single bits, so they combine with | and are tested with &. Many names share
     * a bit: V_SYMB_C32 and V_SYMB_DM are both 1 << 1 = 2, so testing that bit alone cannot tell
     * them apart.
     */
    public static final int V_SYMB_C32 = (1 << 1);
    public static final int V_SYMB_DM = (1 << 1);      //Reserved for DataMatrix
    public static final int V_SYMB_PLE = (1 << 2);
    public static final int V_SYMB_QR = (1 << 2);      //Reserved for QR decoder
    public static final int V_SYMB_QR_2005 = (1 << 2);      //QR Model 2 (2005)
    public static final int V_SYMB_MSI_PLE = (1 << 3);
    public static final int V_SYMB_AZ = (1 << 3);      //Reserved for AZ decoder
    public static final int V_SYMB_TLP = (1 << 4);
    public static final int V_SYMB_MC = (1 << 4);      //Reserved for MaxiCode decoder
    public static final int V_SYMB_TRI = (1 << 5);
    public static final int V_SYMB_PDF = (1 << 5);      //Reserved for PDF417 decoder
    public static final int V_SYMB_PHA = (1 << 6);
    public static final int V_SYMB_MPDF = (1 << 6);      //Reserved for MPDF decoder
    public static final int V_SYMB_M25 = (1 << 7);
    public static final int V_SYMB_S25 = (1 << 8);
    public static final int V_SYMB_C49 = (1 << 9);
    public static final int V_SYMB_C16K = (1 << 10);
    public static final int V_SYMB_C39 = (1 << 10);
    public static final int V_SYMB_I25 = (1 << 11);
    public static final int V_SYMB_CBLK = (1 << 11);
    public static final int V_SYMB_CBAR = (1 << 12);
    public static final int V_SYMB_POSTNET = (1 << 12);
    public static final int V_SYMB_C128 = (1 << 13);
    public static final int V_SYMB_C93 = (1 << 14);
    public static final int V_SYMB_INTEL_MAIL = (1 << 14);
    public static final int V_SYMB_PLANET = (1 << 13);
    /**
     * The composite bits reuse bits 7–9, the same as V_SYMB_M25, V_SYMB_S25 and V_SYMB_C49.
     */
    public static final int V_SYMB_CCA = (1 << 7);
    public static final int V_SYMB_CCB = (1 << 8);
    public static final int V_SYMB_CCC = (1 << 9);
    public static final int V_SYMB_UPCA = (1 << 15);
    public static final int V_SYMB_UPCE = (1 << 16);
    public static final int V_SYMB_DUTCH_POST = (1 << 16);
    public static final int V_SYMB_EAN13 = (1 << 17);
    public static final int V_SYMB_JAPAN_POST = (1 << 17);
    public static final int V_SYMB_EAN8 = (1 << 18);

    /**
     * Bit 20 is also V_SYMB_DB_14_STA below.
     */
    public static final int V_SYMB_KOREA_POST = (1 << 20);

    public static final int V_SYMB_AUSTRA_POST = (1 << 15);
    public static final int V_SYMB_ROYAL_MAIL = (1 << 18);
    public static final int V_SYMB_UPU = (1 << 19);
    /**
     * V_SYMB_MQR, V_SYMB_QR_MICRO and V_SYMB_BC412 all equal 1 << 25 = 33554432.
     */
    public static final int V_SYMB_MQR = (1 << 25);
    public static final int V_SYMB_QR_MICRO = (1 << 25);    //Aliased with above for readability
    public static final int V_SYMB_HX = (1 << 24);
    public static final int V_SYMB_QR_MODEL1 = (1 << 26);
    public static final int V_SYMB_IATA25 = (1 << 23);
    public static final int V_SYMB_CANADA_POST = (1 << 24);
    public static final int V_SYMB_BC412 = (1 << 25);
    public static final int V_SYMB_GM = (1 << 27);
    public static final int V_SYMB_DC = (1 << 28);
    public static final int V_SYMB_CUSTOM_02 = (1 << 29);
    public static final int V_SYMB_CUSTOM_NC = (1 << 30);
    /**
     * A zero value has no bit set, so mask & V_SYMB_EXTENDED is always 0. It cannot be used as a
     * bit test.
     */
    public static final int V_SYMB_EXTENDED = 0;
    /**
     * Bits 19–23 each carry two names here or above. For example, 1 << 22 = 4194304 is both
     * V_SYMB_DB_EXP and V_SYMB_NEC25.
     */
    public static final int V_SYMB_DB_14 = (1 << 19);
    public static final int V_SYMB_HK25 = (1 << 21);
    public static final int V_SYMB_DB_14_STA = (1 << 20);

    public static final int V_SYMB_DB_LIM = (1 << 21);
    public static final int V_SYMB_DB_EXP = (1 << 22);
    public static final int V_SYMB_DB_EXP_STA = (1 << 23);
    public static final int V_SYMB_NEC25 = (1 << 22);


    //Error codes
    public static final int ERR_INVALID_HANDLE = 900;
    public static final int ERR_INSUFFICIENT_MEMORY = 901;
    public static final int ERR_INVALID_PROPERTY = 902;
    public static final int ERR_INVALID_VALUE = 903;
    public static final int ERR_RESERVED_1 = 904;
    public static final int ERR_NO_SYMBOLOGY_ENABLED = 905;
    public static final int ERR_MULTICODE_UNSUPPORTED = 906;
    public static final int ERR_EXECUTION_COUNT_EXCEEDED = 912;

    //Constants
    public static final int V_TRUE = 1;
    public static final int V_FALSE = 0;
    public static final int SEARCH_COMPLETED = 0;
    public static final int V_POLARITY_DARK_ON_LIGHT = 1;
    /**
     * Polarity is signed: dark-on-light is 1, light-on-dark is -1, and 0 accepts either.
     */
    public static final int V_POLARITY_LIGHT_ON_DARK = -1;
    public static final int V_POLARITY_EITHER = 0;
    //Image parameter settings

    public static final int P_IMAGE_ADDRESS = 0;
    public static final int P_IMAGE_WIDTH = 1;
    public static final int P_IMAGE_HEIGHT = 2;
    public static final int P_IMAGE_BUF_WIDTH = 3;
    /**
     * The callback ids 10–12 follow a gap after the image ids.
     */
    public static final int P_CALLBACK_RESULT = 10;
    public static final int P_CALLBACK_PROGRESS = 11;
    public static final int P_CALLBACK_STATUS = 12;

    //Licensing and configuration
    public static final int P_EMS_ENABLE_LICENSE = 8;
    public static final int P_CONFIG_OEM_KEY = 9;
    public static final int P_SET_DELAY_FOR_BASIC_PLUS = 31;
    public static final int P_TIME_EXPIRATION = 33;
    public static final int P_PERFORMANCE_LICENSE_MASK = 34;
    public static final int P_VERIFICATION_TYPE = 35;
    public static final int P_EDK_CUSTOMER_ID = 36;
    public static final int P_EDK_VALIDATE_LICENSE = 37;
    public static final int P_EMS_ENABLE_GEMALTO = 38;
    public static final int P_SYMBOLOGY_LICENSE_MASK = 41;
    public static final int P_SYMBOLOGY_EX_LICENSE_MASK = 42;
    public static final int P_PREPROCESS_TYPE = 43;

    //Data collection
    public static final int P_DATA_COLLECT_POLICY_LEN = 91;
    public static final int P_DATA_COLLECT_POLICY_BUF = 92;
    public static final int P_DATA_COLLECT_API_KEY_LEN = 93;
    public static final int P_DATA_COLLECT_API_KEY_BUF = 94;
    public static final int P_DATA_COLLECT_URL_LEN = 95;
    public static final int P_DATA_COLLECT_URL_BUF = 96;

    /**
     * Apart from the config-code id at 99, each enable id takes a slot from 100 to 165, but there
     * are gaps between 134 and 139.
     */
    public static final int P_ENABLE_QR_CONFIG_CODE = 99;
    public static final int P_ENABLE_GC = 100;
    public static final int P_ENABLE_DM = 101;
    public static final int P_ENABLE_QR = 102;
    /**
     * Equals P_ENABLE_QR (102), just as V_SYMB_QR_2005 equals V_SYMB_QR.
     */
    public static final int P_ENABLE_QR_2005 = 102;
    public static final int P_ENABLE_AZ = 103;
    public static final int P_ENABLE_MAXICODE = 104;
    public static final int P_ENABLE_PDF = 105;
    public static final int P_ENABLE_MICRO_PDF = 106;
    public static final int P_ENABLE_CCA = 107;
    public static final int P_ENABLE_CCB = 108;
    public static final int P_ENABLE_CCC = 109;
    public static final int P_ENABLE_C128 = 110;
    public static final int P_ENABLE_C39 = 111;
    public static final int P_ENABLE_C93 = 112;
    public static final int P_ENABLE_I25 = 113;
    public static final int P_ENABLE_CBAR = 114;
    public static final int P_ENABLE_UPCA = 115;
    public static final int P_ENABLE_UPCE = 116;
    public static final int P_ENABLE_EAN13 = 117;
    public static final int P_ENABLE_EAN8 = 118;
    public static final int P_ENABLE_DB_14 = 119;
    public static final int P_ENABLE_DB_14_STACKED = 120;
    public static final int P_ENABLE_DB_LIMITED = 121;
    public static final int P_ENABLE_DB_EXPANDED = 122;
    public static final int P_ENABLE_DB_EXPANDED_STACKED = 123;
    /**
     * ALL_1D, ALL_2D and ALL are separate ids, 124–126, alongside the per-symbology enables.
     */
    public static final int P_ENABLE_ALL_1D = 124;
    public static final int P_ENABLE_ALL_2D = 125;
    public static final int P_ENABLE_ALL = 126;
    public static final int P_ENABLE_HX = 127;
    public static final int P_ENABLE_MICRO_QR = 128;
    public static final int P_ENABLE_QR_MODEL1 = 129;
    public static final int P_ENABLE_GM = 130;
    public static final int P_ENABLE_CUSTOM_NC = 131;
    public static final int P_ENABLE_CUSTOM_02 = 132;
    public static final int P_ENABLE_DC = 133;
    /**
     * No id from 134 to 139 is declared in this class.
     */
    public static final int P_ENABLE_C11 = 140;
    public static final int P_ENABLE_C32 = 141;
    public static final int P_ENABLE_PLE = 142;
    public static final int P_ENABLE_MSI_PLE = 143;
    public static final int P_ENABLE_TLP = 144;
    public static final int P_ENABLE_TRI = 145;
    public static final int P_ENABLE_PHA = 146;
    public static final int P_ENABLE_M25 = 147;
    public static final int P_ENABLE_S25 = 148;
    public static final int P_ENABLE_C49 = 149;
    public static final int P_ENABLE_C16K = 150;
    public static final int P_ENABLE_CBLK = 151;
    public static final int P_ENABLE_HK25 = 152;
    public static final int P_ENABLE_POSTNET = 153;
    public static final int P_ENABLE_PLANET = 154;
    public static final int P_ENABLE_INTEL_MAIL = 155;
    public static final int P_ENABLE_UPU = 156;
    public static final int P_ENABLE_AUSTRA_POST = 157;
    public static final int P_ENABLE_DUTCH_POST = 158;
    public static final int P_ENABLE_JAPAN_POST = 159;
    public static final int P_ENABLE_ROYAL_MAIL = 160;
    public static final int P_ENABLE_KOREA_POST = 161;
    public static final int P_ENABLE_NEC25 = 162;
    public static final int P_ENABLE_IATA25 = 163;
    public static final int P_ENABLE_CANADA_POST = 164;
    public static final int P_ENABLE_BC412 = 165;

    //Symbol properties
    public static final int P_CHECKSUM_C39 = 200;
    public static final int P_CHECKSUM_I25 = 201;
    public static final int P_CHECKSUM_CBAR = 202;
    public static final int P_FULL_ASCII_C39 = 203;
    public static final int P_I25_LENGTH = 204;
    public static final int P_DM_RECT = 205;
    public static final int P_UPC_SUPPLEMENT = 206;
    /**
     * Has the same id, 206, as P_UPC_SUPPLEMENT, so both names set one property.
     */
    public static final int P_UPC_SUPPLEMENT_ENABLE_ALL = 206;
    public static final int P_UPC_E_EXPANSION = 207;
    public static final int P_POLARITY_LINEAR = 208;
    public static final int P_POLARITY_DM = 209;
    public static final int P_POLARITY_QR = 210;
    public static final int P_POLARITY_AZ = 211;
    public static final int P_POLARITY_GC = 212;
    public static final int P_POLARITY_HX = 213;
    public static final int P_POLARITY_GM = 214;
    /**
     * Has the same id, 214, as P_POLARITY_GM.
     */
    public static final int P_POLARITY_RESERVED1 = 214;
    public static final int P_POLARITY_DC = 215;
    public static final int P_POLARITY_RESERVED3 = 216;
    public static final int P_MIRROR_DM = 217;
    public static final int P_MIRROR_QR = 218;
    public static final int P_MIRROR_AZ = 219;
    public static final int P_MIRROR_GC = 220;
    public static final int P_MIRROR_HX = 221;
    public static final int P_MIRROR_GM = 222;
    public static final int P_MIRROR_DC = 223;
    public static final int P_MIRROR_RESERVED3 = 224;
    public static final int P_DM_RECT_EXTENDED = 225;
    public static final int P_CHECKSUM_C11 = 239;
    public static final int P_CHECKSUM_C25 = 240;
    public static final int P_CHECKSUM_MSI_PLE = 241;
    public static final int P_STRIPCHAR_MSI_PLE = 242;
    public static final int P_STRIPCHAR_C11 = 249;
    public static final int P_UPCA_TO_EAN13 = 250;
    public static final int P_EAN8_TO_EAN13 = 251;
    public static final int P_BOOKLAND_TO_ISBN = 252;
    public static final int P_BOOKLAND_TO_ISSN = 253;
    public static final int P_STRIP_NUM_SYS_UPCA = 254;
    public static final int P_STRIP_NUM_SYS_UPCE = 255;
    public static final int P_STRIP_CHAR_UPCA = 256;
    public static final int P_STRIP_CHAR_UPCE = 257;
    public static final int P_STRIP_CHAR_EAN13 = 258;
    public static final int P_STRIP_CHAR_EAN8 = 259;
    public static final int P_STRIP_STARTSTOP_CBAR = 260;
    public static final int P_SEND_STARTSTOP_C39 = 261;
    public static final int P_SEND_STARTSTOP_TRI = 262;
    public static final int P_DM_FOCUS_QUALITY = 263;
    public static final int P_SEND_AIM_SYMB_ID = 264;
    /**
     * Has the same id, 264, as P_SEND_AIM_SYMB_ID.
     */
    public static final int P_OUTPUT_AIM_SYMB_ID = 264;
    public static final int P_SEND_CBAR_ABC = 265;
    public static final int P_SEND_CBAR_CX = 266;
    public static final int P_REVERSE_TRIOPTIC = 267;
    public static final int P_SEND_ECC_CODEWORDS = 268;
    public static final int P_TELEPEN_OUTPUT_ASCII = 269;
    public static final int P_SEND_UPC_AIM_MODIFIER = 270;
    public static final int P_BC412_REV_DEC = 271;

    //Supplements
    public static final int P_SUPPLEMENT_2_DIGIT_UPCA = 278;
    public static final int P_SUPPLEMENT_2_DIGIT_UPCE = 279;
    public static final int P_SUPPLEMENT_2_DIGIT_EAN13 = 280;
    public static final int P_SUPPLEMENT_2_DIGIT_EAN8 = 281;
    public static final int P_SUPPLEMENT_5_DIGIT_UPCA = 282;
    public static final int P_SUPPLEMENT_5_DIGIT_UPCE = 283;
    public static final int P_SUPPLEMENT_5_DIGIT_EAN13 = 284;
    public static final int P_SUPPLEMENT_5_DIGIT_EAN8 = 285;
    public static final int P_SUPPLEMENT_ADD_SPACE_UPCA = 286;
    public static final int P_SUPPLEMENT_ADD_SPACE_UPCE = 287;
    public static final int P_SUPPLEMENT_ADD_SPACE_EAN13 = 288;
    public static final int P_SUPPLEMENT_ADD_SPACE_EAN8 = 289;
    public static final int P_SUPPLEMENT_REQUIRED_UPCA = 290;
    public static final int P_SUPPLEMENT_REQUIRED_UPCE = 291;
    public static final int P_SUPPLEMENT_REQUIRED_EAN13 = 292;
    public static final int P_SUPPLEMENT_REQUIRED_EAN8 = 293;

    //Reserved code properties
    public static final int P_CODE_RESERVED_3 = 20;
    public static final int P_CODE_RESERVED_12 = 21;
    public static final int P_CODE_RESERVED_13 = 22;
    public static final int P_CODE_RESERVED_14 = 23;
    public static final int P_CODE_RESERVED_15 = 24;
    public static final int P_CODE_RESERVED_16 = 25;
    public static final int P_CODE_RESERVED_17 = 26;
    public static final int P_CODE_RESERVED_18 = 27;
    public static final int P_CODE_RESERVED_4 = 354;
    public static final int P_CODE_RESERVED_5 = 356;
    public static final int P_CODE_RESERVED_6 = 357;
    public static final int P_CODE_RESERVED_11 = 358;
    public static final int P_CODE_RESERVED_7 = 415;
    public static final int P_CODE_RESERVED_8 = 416;
    public static final int P_CODE_RESERVED_9 = 417;
    public static final int P_CODE_RESERVED_10 = 418;

    //Decoding modes
    public static final int P_ENSURE_ROI = 350;
    public static final int P_BASIC_ETCH_DPM = 351;
    public static final int P_BASIC_DOTS_DPM = 352;
    public static final int P_CELL_IMAGE = 353;
    public static final int P_LOW_CONTRAST = 355;
    public static final int P_DPM_DOTPEEN_DL = 359;
    public static final int P_DPM_DOTPEEN_LD = 360;
    public static final int P_DPM_LASER_CHEM_ETCH = 361;
    public static final int P_DPM_DOTPEEN_AND_ETCH = 362;
    public static final int P_LONG_1D = 363;
    public static final int P_ENHANCE_CONTRAST = 364;
    public static final int P_DPM_SMALL_MIRRORED = 365;
    public static final int P_QUICK_DECODE = 366;
    public static final int P_NO_CR8000_SPEEDUP = 367;
    public static final int P_NATIVE_DUAL_FIELD = 368;
    public static final int P_MULTI_ALIGNED = 369;
    public static final int P_BASIC_INKJET_DPM = (370);
    public static final int P_BASIC_HANDHELD_DPM = 371;
    public static final int P_HIGH_RES_SINGLE_LENS = 372;

    //Version
    public static final int P_VERSION_STRING_LENGTH = 398;
    public static final int P_VERSION_STRING = 399;

    //Pharma component settings
    public static final int P_PHARMA_MIN_NUM_BARS = 243;
    public static final int P_PHARMA_MAX_NUM_BARS = 244;
    public static final int P_PHARMA_MIN_VALUE = (245);
    public static final int P_PHARMA_MAX_VALUE = 246;
    public static final int P_PHARMA_REV_DEC = 247;
    public static final int P_PHARMA_COLOR_BARS = 248;
    /**
     * 1 << 31 overflows to Integer.MIN_VALUE, -2147483648. A test such as (mask & V_SYMB_PRO1) > 0
     * is therefore never true; compare with != 0 instead.
     */
    public static final int V_SYMB_PRO1 = (1 << 31);

    //Grading
    public static final int P_RESULT_GRADE_FINAL = (470);
    public static final int P_RESULT_GRADE_REFERENCE_DECODE = 471;
    public static final int P_RESULT_GRADE_CONTRAST = 472;
    public static final int P_RESULT_SCORE_CONTRAST = 473;
    public static final int P_RESULT_GRADE_MODULATION = 474;
    public static final int P_RESULT_GRADE_REFLECTANCE_MARGIN = 475;
    public static final int P_RESULT_GRADE_FIXED_PATTERN_DAMAGE = 476;
    public static final int P_RESULT_GRADE_AXIAL_NONUNIFORMITY = 477;
    public static final int P_RESULT_SCORE_AXIAL_NONUNIFORMITY = 478;
    public static final int P_RESULT_GRADE_GRID_NONUNIFORMITY = 479;
    public static final int P_RESULT_SCORE_GRID_NONUNIFORMITY = 480;
    public static final int P_RESULT_GRADE_UNUSED_ERROR_CORRECT = 481;
    public static final int P_RESULT_SCORE_UNUSED_ERROR_CORRECT = 482;
    public static final int P_RESULT_APERTURE_SIZE_USED = 483;

    //Minimum lengths
    public static final int P_MIN_LENGTH_C39 = 500;
    public static final int P_MIN_LENGTH_CBAR = 501;
    public static final int P_MIN_LENGTH_C128 = 502;
    public static final int P_MIN_LENGTH_C93 = 503;
    public static final int P_MIN_LENGTH_IATA25 = 510;
    public static final int P_MIN_LENGTH_MSI = 511;

    //2 of 5 checksums
    public static final int P_CHECKSUM_S25 = 514;
    public static final int P_CHECKSUM_IATA25 = 515;
    public static final int P_CHECKSUM_M25 = 516;
    public static final int P_CHECKSUM_NEC25 = 517;
    public static final int P_CHECKSUM_HK25 = 518;

    public static final int P_1D_DEBLUR_FILTER = 602;
    public static final int P_MULTICODE_OUTPUT_BY_PRIORITY = 607;

    /**
     * The length id, 801, is declared after the string id, 802, but is numerically one below it.
     */
    public static final int P_FORMAT_OUTPUT_OPTION = (800);                 //Engine configuration property
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING = (802);             //Engine configuration property
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_LEN = (801);              //Engine configuration property
    /**
     * Has no P_ prefix because it is a length of 2000, not a property id. Do not pass it to
     * CRD_Get or CRD_Set as a property.
     */
    public static final int FORMAT_OUTPUT_CONFIG_STRING_LEN = 2000;           //Config string length
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_DLP = 803;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_DFT = 804;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_SMR = 805;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_GSP = 806;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_UDI = 807;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_ISO = 808;
    public static final int P_FORMAT_OUTPUT_CONFIG_STRING_ISO1 = 809;
    public static final int P_FORMAT_OUTPUT_OPTION_FORMATTING = 810;
    public static final int P_FORMAT_OUTPUT_OPTION_VALIDATION = 811;

    /**
     * 419 falls inside the result-id range, although it is declared among the output-format
     * settings.
     */
    public static final int P_RESULT_DECODE_OUTPUT_FORMAT = (419);                   //Result symbol formatting property
}
