// Stand-in for the native decoder libcortexdecoder.so, which can't be had: a Robolectric shadow
// of com.quasavex.NativeLib that implements only the natives the Java side calls and hands the
// decoding on to ZXing. Its licence calls always refuse.
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.quasavex.NativeLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(value = NativeLib.class, isInAndroidSdk = false)
public class ShadowNativeLib {

    /** ZXing format -> {its P_ENABLE_* property, its V_SYMB_* bit in the standard mask}. */
    static final Map<BarcodeFormat, int[]> FORMATS = new EnumMap<>(BarcodeFormat.class);
    static {
        FORMATS.put(BarcodeFormat.QR_CODE, new int[]{NativeLib.P_ENABLE_QR, NativeLib.V_SYMB_QR});
        FORMATS.put(BarcodeFormat.DATA_MATRIX, new int[]{NativeLib.P_ENABLE_DM, NativeLib.V_SYMB_DM});
        FORMATS.put(BarcodeFormat.AZTEC, new int[]{NativeLib.P_ENABLE_AZ, NativeLib.V_SYMB_AZ});
        FORMATS.put(BarcodeFormat.PDF_417, new int[]{NativeLib.P_ENABLE_PDF, NativeLib.V_SYMB_PDF});
        FORMATS.put(BarcodeFormat.MAXICODE, new int[]{NativeLib.P_ENABLE_MAXICODE, NativeLib.V_SYMB_MC});
        FORMATS.put(BarcodeFormat.CODE_128, new int[]{NativeLib.P_ENABLE_C128, NativeLib.V_SYMB_C128});
        FORMATS.put(BarcodeFormat.CODE_39, new int[]{NativeLib.P_ENABLE_C39, NativeLib.V_SYMB_C39});
        FORMATS.put(BarcodeFormat.CODE_93, new int[]{NativeLib.P_ENABLE_C93, NativeLib.V_SYMB_C93});
        FORMATS.put(BarcodeFormat.ITF, new int[]{NativeLib.P_ENABLE_I25, NativeLib.V_SYMB_I25});
        FORMATS.put(BarcodeFormat.CODABAR, new int[]{NativeLib.P_ENABLE_CBAR, NativeLib.V_SYMB_CBAR});
        FORMATS.put(BarcodeFormat.UPC_A, new int[]{NativeLib.P_ENABLE_UPCA, NativeLib.V_SYMB_UPCA});
        FORMATS.put(BarcodeFormat.UPC_E, new int[]{NativeLib.P_ENABLE_UPCE, NativeLib.V_SYMB_UPCE});
        FORMATS.put(BarcodeFormat.EAN_13, new int[]{NativeLib.P_ENABLE_EAN13, NativeLib.V_SYMB_EAN13});
        FORMATS.put(BarcodeFormat.EAN_8, new int[]{NativeLib.P_ENABLE_EAN8, NativeLib.V_SYMB_EAN8});
        FORMATS.put(BarcodeFormat.RSS_14, new int[]{NativeLib.P_ENABLE_DB_14, NativeLib.V_SYMB_DB_14});
        FORMATS.put(BarcodeFormat.RSS_EXPANDED, new int[]{NativeLib.P_ENABLE_DB_EXPANDED, NativeLib.V_SYMB_DB_EXP});
    }

    /** One decoder: its properties, the frame, the codes of the last decode and the current one. */
    static class Decoder {
        final Map<Integer, Integer> properties = new ConcurrentHashMap<>();
        ByteBuffer image;
        int maxCodes = 1;
        List<Code> results = new ArrayList<>();
        Code current;
        int decodeTime;

        int get(int property) {
            Integer value = properties.get(property);
            return value == null ? 0 : value;
        }
    }

    /** A code read: its type bit, its text and its corners in whole-frame pixels. */
    static class Code {
        int type;
        byte[] text;
        int[] corners;
    }

    static final Map<Integer, Decoder> decoders = new ConcurrentHashMap<>();
    static final AtomicInteger lastHandle = new AtomicInteger();

    @Resetter
    public static void reset() {
        decoders.clear();
    }

    @Implementation
    protected int CRD_Create() {
        int handle = lastHandle.incrementAndGet();
        decoders.put(handle, new Decoder());
        return handle;
    }

    @Implementation
    protected int CRD_Destroy(int pDecode) {
        decoders.remove(pDecode);
        return 0;
    }

    @Implementation
    protected int CRD_EnableLicenseChecking(int pDecode) {
        return 0;
    }

    @Implementation
    protected int CRD_Set(int pDecode, int property, int value) {
        decoders.get(pDecode).properties.put(property, value);
        return 0;
    }

    @Implementation
    protected int CRD_Set(int pDecode, int property, ByteBuffer value) {
        if (property == NativeLib.P_IMAGE_ADDRESS)
            decoders.get(pDecode).image = value;
        return 0;
    }

    @Implementation
    protected int CRD_Get(int pDecode, int property, int index) {
        Decoder decoder = decoders.get(pDecode);
        Code code = decoder.current;
        switch (property) {
            case NativeLib.P_RESULT_DECODE_TIME:
                return decoder.decodeTime;
            case NativeLib.P_RESULT_SYMBOL_TYPE:
                return code == null ? 0 : code.type;
            case NativeLib.P_RESULT_SYMBOL_TYPE_EX:
                // ZXing reads none of the symbologies of the extended mask.
                return 0;
            case NativeLib.P_RESULT_LENGTH:
                return code == null ? 0 : code.text.length;
            case NativeLib.P_RESULT_CORNERS:
                return code == null ? 0 : code.corners[index];
            default:
                return decoder.get(property);
        }
    }

    @Implementation
    protected byte[] CRD_Get2(int pDecode, int property, int index) {
        Code code = decoders.get(pDecode).current;
        if (property == NativeLib.P_RESULT_STRING && code != null)
            return code.text;
        return new byte[0];
    }

    @Implementation
    protected int CRD_Decode(int pDecode) {
        return decode(decoders.get(pDecode), false);
    }

    @Implementation
    protected static int CRD_InitMulti(int pDecode, int maxMultiCodes) {
        decoders.get(pDecode).maxCodes = maxMultiCodes;
        return 0;
    }

    @Implementation
    protected static int CRD_DecodeMulti(int pDecode, int multiCodeID) {
        return decode(decoders.get(pDecode), true);
    }

    @Implementation
    protected static int CRD_GetMulti(int pDecode, int index) {
        Decoder decoder = decoders.get(pDecode);
        if (index < 0 || index >= decoder.results.size())
            return NativeLib.V_FALSE;
        decoder.current = decoder.results.get(index);
        return NativeLib.V_TRUE;
    }

    @Implementation
    protected String activate(String license) {
        return "99";
    }

    @Implementation
    protected String activate(String license, String customerId) {
        return "99";
    }

    @Implementation
    protected String update(String clientId, int[] getId) {
        getId[0] = 99;
        return "99";
    }

    @Implementation
    protected String getinfo(int[] getId) {
        getId[0] = 99;
        return "";
    }

    /**
     * Reads the frame's luminance plane (within the region of interest while P_ENSURE_ROI is on)
     * with ZXing, one code or up to maxCodes, and makes the first one read the current result.
     */
    static int decode(Decoder decoder, boolean multi) {
        long start = System.currentTimeMillis();
        decoder.results = new ArrayList<>();
        decoder.current = null;

        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, int[]> format : FORMATS.entrySet()) {
            Integer enabled = decoder.properties.get(format.getValue()[0]);
            if (enabled == null || enabled != NativeLib.V_FALSE)
                formats.add(format.getKey());
        }

        int width = decoder.get(NativeLib.P_IMAGE_WIDTH);
        int height = decoder.get(NativeLib.P_IMAGE_HEIGHT);
        int stride = decoder.get(NativeLib.P_IMAGE_BUF_WIDTH);
        int left = 0, top = 0, right = width, bottom = height;
        if (decoder.get(NativeLib.P_ENSURE_ROI) == NativeLib.V_TRUE) {
            left = Math.max(0, decoder.get(NativeLib.P_BC_ROI_LEFT));
            top = Math.max(0, decoder.get(NativeLib.P_BC_ROI_TOP));
            right = Math.min(width, decoder.get(NativeLib.P_BC_ROI_LEFT) + decoder.get(NativeLib.P_BC_ROI_WIDTH));
            bottom = Math.min(height, decoder.get(NativeLib.P_BC_ROI_TOP) + decoder.get(NativeLib.P_BC_ROI_HEIGHT));
        }

        if (!formats.isEmpty() && right > left && bottom > top) {
            // The buffer may end right after the last row's pixels; ZXing wants whole rows.
            byte[] bytes = new byte[stride * height];
            ByteBuffer image = decoder.image.duplicate();
            image.clear();
            image.get(bytes, 0, Math.min(bytes.length, image.capacity()));

            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes, stride, height, left, top, right - left, bottom - top, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            if (decoder.get(NativeLib.P_LOW_CONTRAST) == NativeLib.V_TRUE)
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            MultiFormatReader reader = new MultiFormatReader();
            Result[] found;
            try {
                found = multi ? new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints)
                        : new Result[]{reader.decode(bitmap, hints)};
            } catch (ReaderException e) {
                found = new Result[0];
            }
            for (Result result : found) {
                // ZXing reads EAN-13 for UPC-A too, so a format not asked for can still come back.
                if (!formats.contains(result.getBarcodeFormat()) || decoder.results.size() == (multi ? decoder.maxCodes : 1))
                    continue;
                Code code = new Code();
                code.type = FORMATS.get(result.getBarcodeFormat())[1];
                code.text = result.getText().getBytes(StandardCharsets.UTF_8);
                code.corners = corners(result, left, top);
                decoder.results.add(code);
            }
        }

        if (!decoder.results.isEmpty())
            decoder.current = decoder.results.get(0);
        decoder.decodeTime = (int) (System.currentTimeMillis() - start);
        return decoder.results.size();
    }

    /**
     * x1,y1..x4,y4 clockwise from top-left in whole-frame pixels. QR: its three finder points and
     * the fourth corner estimated from them; other codes: the bounding box of the result points,
     * widened to a rectangle when flat (a 1D code's points lie on one scan line).
     */
    static int[] corners(Result result, int dx, int dy) {
        ResultPoint[] p = result.getResultPoints();
        float[] c;
        if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE && p.length >= 3) {
            // ZXing gives bottom-left, top-left, top-right.
            c = new float[]{p[1].getX(), p[1].getY(), p[2].getX(), p[2].getY(),
                    p[2].getX() + p[0].getX() - p[1].getX(), p[2].getY() + p[0].getY() - p[1].getY(),
                    p[0].getX(), p[0].getY()};
        } else {
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (ResultPoint point : p) {
                if (point == null)
                    continue;
                minX = Math.min(minX, point.getX());
                minY = Math.min(minY, point.getY());
                maxX = Math.max(maxX, point.getX());
                maxY = Math.max(maxY, point.getY());
            }
            float half = Math.max(maxX - minX, maxY - minY) / 4;
            if (maxY - minY < 2 * half) {
                float centre = (minY + maxY) / 2;
                minY = centre - half;
                maxY = centre + half;
            }
            if (maxX - minX < 2 * half) {
                float centre = (minX + maxX) / 2;
                minX = centre - half;
                maxX = centre + half;
            }
            c = new float[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY};
        }
        int[] corners = new int[8];
        for (int i = 0; i < 8; i++)
            corners[i] = Math.round(c[i]) + (i % 2 == 0 ? dx : dy);
        return corners;
    }
}
