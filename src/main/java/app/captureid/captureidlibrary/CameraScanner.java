/*
 * Wraps one shared camera decoder object so a host app can scan barcodes with a live preview,
 * either inside a DecoderFragment (whole screen or a placed rectangle) or inline in a split layout
 * that puts the camera above an existing host view. Setup runs in order: the constructor or
 * setContext binds the decoder and registers the callbacks, a valid license runs configureCamera
 * to set up zoom stepping, a start method opens the preview, and startDecoding stores the
 * ResultListener and starts reading. Each decode refills barcodeList, which the corner callbacks
 * read to draw outlines on the fragment's AR overlay. View work is posted to the main looper,
 * while the region-of-interest grow task runs on a Timer thread and shares the roi fields.
 */
package app.captureid.captureidlibrary;

import app.captureid.actions.CameraClickListener;
import app.captureid.actions.CameraReleaseTask;
import app.captureid.actions.CameraRestoreTask;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import app.captureid.captureidlibrary.listeners.DecoderEventListener;
import app.captureid.captureidlibrary.overlays.ControlOverlay;
import app.captureid.captureidlibrary.result.BarcodeData;
import app.captureid.captureidlibrary.result.BarcodeDataList;
import app.captureid.captureidlibrary.result.BarcodePosition;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;
import app.captureid.captureidlibrary.util.Configuration;
import app.captureid.captureidlibrary.util.Size;
import app.captureid.captureidlibrary.util.Utils;

import com.quasavex.decoder.CortexDecoderLibrary;
import com.quasavex.decoder.CortexDecoderLibraryCallback;
import com.quasavex.licensing.LicenseCallback;
import com.quasavex.licensing.LicenseStatusCode;
import com.quasavex.symbology.Symbologies;
import com.quasavex.symbology.SymbologyType;
import com.quasavex.util.Codewords;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state sits in public fields, and the static helpers below (configureCamera, setSplitShown,
 * showSplitLayout) write them through a scanner argument, so state changes are not limited to
 * instance methods.
 */
public class CameraScanner extends BaseScanner implements Serializable
{
    /**
     * Permissions returned by getRequiredPermissions. The list is static and mutable, so anything
     * added to it changes what every later call returns.
     */
    public static ArrayList<String> _permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE));
    /**
     * Filled by the first getInstance call with that call's context. Later getInstance calls
     * ignore their context, so setContext is the way to rebind the decoder.
     */
    public static CameraScanner sInstance = null;
    /**
     * Log tag used by every Log call in this class.
     */
    public static final String TAG = CameraScanner.class.getSimpleName();
    public DecoderFragment fragment = null;
    public boolean ready = true;
    /**
     * Created on demand by startGrowTimer and set back to null by stopGrowTimer, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    public Timer growTimer = null;
    /**
     * The one pending grow step. Each step schedules the next, so this field always refers to the
     * latest scheduled task.
     */
    public TimerTask growTask;
    /**
     * Holds only the codes from the most recent decode. It is cleared and refilled each time, and
     * the same list object goes to the listener inside each ResultObject.
     */
    public BarcodeDataList barcodeList = new BarcodeDataList();
    /**
     * Passed to every BarcodeData built from a read, which gives all reads a month-first date and
     * a 24-hour time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Set through setSplitShown once the split layout is attached. It routes stopCameraPreview to
     * the restore task and lets enableControlButtons and setAimStyle touch the split views.
     */
    public boolean splitShown = false;
    /**
     * Checked by enableControlButtons, setAimStyle and stopCameraPreview. When set and splitShown
     * is not, stopping posts the release task instead of closing the fragment.
     */
    public boolean fullScreenShown = false;
    /**
     * The host view moved into the split layout. While it is non-null, startSplitScreen returns at
     * once, so only one split can be active.
     */
    public View splitView = null;
    /**
     * Inflated by showSplitLayout. applyAimStyle looks up its aim views, so aim changes can only
     * be applied after the split layout exists.
     */
    public ViewGroup splitLayout = null;
    public ViewGroup previewContainer = null;
    /**
     * Overlay rectangle from startSplitOverlay, stored in pixels after the dp conversion.
     */
    public int overlayX;
    public int overlayY;
    public int overlayWidth;
    public int overlayHeight;
    public Animation fadeInAnimation = null;
    public Animation fadeOutAnimation = null;
    /**
     * Region-of-interest edges in preview pixels. Each grow tick moves them outward, and the
     * updates happen on the Timer thread.
     */
    public int roiTop;
    public int roiLeft;
    public int roiRight;
    public int roiBottom;
    /**
     * Gets every result, including license results only if notifyListener uses it. It is replaced
     * by startDecoding and startFullScreen and is left as it was by startSplitOverlay.
     */
    public ResultListener resultListener = null;

    /**
     * Lazily creates the single scanner. The check and the assignment are not synchronized, so
     * first use is expected on one thread.
     */
    public static CameraScanner getInstance(Context context)
    {
        if(sInstance == null)
            sInstance = new CameraScanner(context);

        return sInstance;
    }

    /**
     * Copies the static list into a new array of the same size, so changing the returned array
     * does not change _permissions.
     */
    public static String[] getRequiredPermissions()
    {
        BaseScanner.getRequiredPermissions();
        String[] permissions = new String[ _permissions.size()];
        return  _permissions.toArray(permissions);
    }

    /**
     * The shared decoder returned for the current context. Some methods check it for null, and
     * others rely on _isScannerAvailable instead.
     */
    public CortexDecoderLibrary decoder;
    public AppCompatImageView zoomButton = null;
    public AppCompatImageView flashButton = null;
    /**
     * The current zoom ratio. configureCamera sets it to the smallest ratio, and zoom() then
     * advances it by zoomStep.
     */
    public float currentZoom;
    /**
     * Ratios the decoder supports, filled by configureCamera only when zoom is supported. zoom()
     * reads element 0 as the wrap-around value.
     */
    public float[] zoomRatios;
    public float maxZoom;
    /**
     * Amount added per zoom() call. It stays at 1.0 until configureCamera picks 0.5 or 1.0 from
     * the zoom range.
     */
    public float zoomStep = 1.0f;
    /**
     * Torch state as tracked here. toggleFlash flips it and sends the new value, so it only
     * matches the hardware if nothing else changes the torch.
     */
    public boolean torchOn = false;
    /**
     * When false, the first successful read calls stopDecoding. setContext and the constructor
     * reset it to false.
     */
    public boolean continuousScan = false;
    /**
     * Kept so that a fragment opened later gets the same highlight setting in onFragmentOpened.
     */
    public boolean highlightBarcodes = false;
    /**
     * Aim settings are stored here, so they can be applied whenever a fragment opens or the split
     * layout is built, not only when they are set.
     */
    public AimSettings aimSettings = new AimSettings();
    public class AimSettings
        {
            /**
             * Starts with no aim. setAimStyle replaces it by ordinal.
             */
            public ControlOverlay.AimStyle aimStyle = ControlOverlay.AimStyle.AIMSTYLE_NONE;
            public boolean picklistMode = false;
            /**
             * Colour and size are passed to the fragment's setAimStyle as given. The split layout
             * uses only the style.
             */
            public int aimColor;
            public int aimWidth;
            public int aimHeight;
        }
    public DecoderEventListener decoderEventListener;
    public CortexDecoderLibraryCallback decoderCallback;
    public LicenseCallback licenseCallback;
    public View.OnClickListener zoomClickListener;
    public View.OnClickListener flashClickListener;
    /**
     * True only for the placed startFullScreen variant. It makes onFragmentOpened skip its own
     * tolerance level, so the level passed to setToleranceLevel is kept.
     */
    public boolean fullScreen = false;
    public ControlOverlay controlOverlay = null;
    /**
     * Milliseconds between grow ticks, because Timer.schedule takes its delay in milliseconds.
     */
    public int growInterval = 10;

    /**
     * The instance initializer below and the fragmentListener field run after super(context) and
     * before this body, so decoderCallback and licenseCallback are already set when they are
     * registered here.
     */
    public CameraScanner(Context context)
    {
        super(context);
        decoder = CortexDecoderLibrary.sharedObject(context, "");
        if (decoder != null)
        {
            // The scanner counts as available only when the decoder reports at least one supported
            // camera type. Most public methods return early otherwise.
            _isScannerAvailable =
                    decoder.getSupportedCameraTypes().length > 0;
            decoder.setCallback(decoderCallback);
            decoder.setLicenseCallback(licenseCallback);
        }
        continuousScan = false;
    }
    /**
     * Reacts to the fragment's lifecycle. Opening applies the stored picklist, aim and highlight
     * settings and then starts the preview, and closing detaches the fragment.
     */
    public FragmentListener fragmentListener = new FragmentListener()
    {
        @Override
        public void onFragmentOpened(Fragment fragment)
        {
            // The preview view is placed in the overlay before the camera preview starts.
            // startSplitOverlay sets no resultListener, so there may be none to tell.
            CameraScanner.this.fragment.getCameraOverlay().createPreview(decoder.getCameraPreview());
            if(CameraScanner.this.fragment != null)
                CameraScanner.this.fragment.setPicklistMode(aimSettings.picklistMode);
            // With picklist mode the tolerance is 0, otherwise 10. This is skipped for the placed
            // full-screen variant, whose caller set the level earlier.
            if(!fullScreen)
                if(aimSettings.picklistMode)
                    decoder.setDecoderToleranceLevel(0);
                else
                    decoder.setDecoderToleranceLevel(10);
            CameraScanner.this.fragment.setAimStyle(aimSettings.aimStyle, aimSettings.aimColor, aimSettings.aimWidth,  aimSettings.aimHeight);
            CameraScanner.this.fragment.enableHighlightBarcodes(highlightBarcodes);
            // The preview starts only after the aim and highlight settings reach the fragment, so
            // the first frames already show them.
            decoder.startCameraPreview();
            // The listener hears "startCameraPreview" with true once the preview has been asked to
            // start, not when frames arrive.
            if(resultListener != null)
                resultListener.onResult(new ResultObject("startCameraPreview", true));
        }

        @Override
        public void onFragmentRedraw(Fragment fragment)
        {

        }

        @Override
        public void onFragmentClosing(Fragment fragment)
        {

        }

        // Unregisters and drops the fragment, so the null checks in the decode and corner
        // callbacks, setData and the setters skip it from now on.
        @Override
        public void onFragmentClosed(Fragment fragment)
        {
            // The listener is removed before the field is cleared, because the field is the only
            // way left to reach the fragment.
            CameraScanner.this.fragment.removeFragementListener(fragmentListener);
            CameraScanner.this.fragment = null;
        }
    };
    {
        // Forwards the fragment's scan-button click as a "ScanButtonClicked" result with true.
        // Nothing happens when no listener is set.
        decoderEventListener = new DecoderEventListener()
        {
            @Override
            public void onScanButtonClick() {
                if(resultListener != null)
                {
                    ResultObject resultObject = new ResultObject("ScanButtonClicked", true);
                    resultListener.onResult(resultObject);
                }
            }
        };

        // Receives decoder events on whatever thread the decoder uses. Each handler catches and
        // logs its own exceptions, so a failure never reaches the decoder.
        decoderCallback = new CortexDecoderLibraryCallback()
        {

            /**
             * What every read does before the listener hears of it, for one code or several.
             */
            private void takeDecodedData(String[] strings, SymbologyType[] symbologyTypes)
            {
                // Stopping first means a single read ends scanning unless continuous scan was
                // enabled.
                if (!continuousScan)
                    CameraScanner.this.stopDecoding();

                // A decode ends any region growth and replaces the list contents. barcodeList
                // therefore only holds the latest result, which receiveBarcodeCorners reads at
                // index 0 (receiveMultipleBarcodeCorners in order).
                stopGrowTimer();
                barcodeList.clear();
                // The first decode time must be an Integer and is shown as text such as "42
                // ms". Any exception here is only logged by the caller, so the listener then
                // receives nothing for this decode.
                for (int i = 0; i < strings.length; i++)
                    barcodeList.add(new BarcodeData(strings[i], toSymbologyType(symbologyTypes[i]),
                                            Integer.toString(decoder.getDecodeTime().get(0)) + " ms",
                                            "", dateFormat));

                // Only an open fragment has an AR overlay; the split screen has none.
                if (fragment != null && fragment.getAROverlay() != null)
                    fragment.getAROverlay().startTimer(150L);
                // Region-of-interest decoding is switched off after every read. The grow timer
                // stopped above would otherwise keep widening the region.
                decoder.enableROIDecoding(false);
            }

            // A single-code read gives a ResultObject whose int value is 1, whose string value is
            // the text, and whose object value holds the refreshed barcodeList.
            @Override
            public void receivedDecodedData(String s, SymbologyType symbologyType)
            {
                Log.d(TAG, "receivedDecodedData: " + s);
                try
                {
                    takeDecodedData(new String[]{s}, new SymbologyType[]{symbologyType});

                    // The list is still refreshed without a listener, so later corner callbacks
                    // have codes to draw outlines for.
                    if(resultListener == null)
                        return;

                    ResultObject resultObject = new ResultObject("receivedDecodedData");
                    resultObject.getObjectValue().add(barcodeList);
                    resultObject.setIntValue(1);
                    resultObject.setStringValue(s);
                    resultListener.onResult(resultObject);
                } catch (Exception e) {
                    Log.d(TAG, "receivedDecodedData: " + e.getMessage());
                }
            }

            @Override
            public void barcodeDecodeFailed(boolean b)
            {

            }

            @Override
            public void multiFrameDecodeCount(int i)
            {

            }

            @Override
            public void receiveBarcodeCorners(int[] position)
            {
                Log.d(TAG, "receiveBarcodeCorners");
                try
                {
                    if (fragment != null && fragment.getAROverlay() != null)
                    {
                        fragment.getAROverlay().removeBarcodePositions(barcodeList);
                        if (barcodeList.size() > 0)
                        {
                            fragment.getAROverlay().addBarcodePosition(new BarcodePosition(barcodeList.get(0), position, 0));
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "receiveBarcodeCorners: " + e.getMessage());
                }
            }

            @Override
            public void receiveMultipleBarcodeCorners(List<int[]> list)
            {
                Log.d(TAG, "receiveMultipleBarcodeCorners");
                try
                {
                    if (fragment != null && fragment.getAROverlay() != null)
                    {
                        // As for one code; each outline is numbered from 1 in the order read.
                        fragment.getAROverlay().removeBarcodePositions(barcodeList);
                        // Only as many outlines as both lists allow are drawn. For example, three
                        // corner sets with two decoded codes draw two outlines, numbered 1 and 2.
                        for (int i = 0; i < list.size() && i < barcodeList.size(); i++)
                            fragment.getAROverlay().addBarcodePosition(new BarcodePosition(barcodeList.get(i), list.get(i), i + 1));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "receiveMultipleBarcodeCorners: " + e.getMessage());
                }
            }

            @Override
            public void receivedDecodedCodewordsData(Codewords codewords) {}

            // A multi-code read gives a ResultObject whose int value is the code count and whose
            // object value is barcodeList. No string value is set.
            @Override
            public void receivedMultipleDecodedData(String[] strings, SymbologyType[] symbologyTypes) {
                Log.d(TAG, "receivedMultipleDecodedData: " + strings.length);
                try
                {
                    // Like receivedDecodedData, with every code of the frame in the list.
                    takeDecodedData(strings, symbologyTypes);

                    if(resultListener == null)
                        return;

                    ResultObject resultObject = new ResultObject("receivedMultipleDecodedData");
                    resultObject.getObjectValue().add(barcodeList);
                    resultObject.setIntValue(strings.length);
                    resultListener.onResult(resultObject);
                } catch (Exception e) {
                    Log.d(TAG, "receivedMultipleDecodedData: " + e.getMessage());
                }
            }
        };

        // Turns a license status into a ResultObject. A valid license sets error 0 and true and
        // runs configureCamera before notifying. An invalid one keeps false with the status
        // ordinal and name. Any other status gets the mismatch ordinal as its error and a generic
        // text.
        licenseCallback = new LicenseCallback() {
            @Override
            public void onActivationResult(LicenseStatusCode licenseStatusCode) {
                ResultObject result = new ResultObject("onActivationResult");
                result.setBoolValue(false);
                result.setIntValue(licenseStatusCode.ordinal());
                result.setStringValue(licenseStatusCode.toString());
                switch(licenseStatusCode)
                {
                    case LicenseStatus_LicenseValid:
                        result.setError(0);
                        result.setBoolValue(true);
                        // Zoom stepping and multi-barcode support are set up only here, so zoom()
                        // and the zoom button depend on a valid activation.
                        configureCamera(CameraScanner.this);
                        break;
                    case LicenseStatus_LicenseInvalid:
                        break;
                    default:
                        result.setError(LicenseStatusCode.LicenseStatus_LicenseMismatch.ordinal());
                        result.setStringValue("unknown license error");
                        break;
                }
                notifyListener(result);
            }

            @Override
            public void onDeviceIDResult(int i, String s) {

            }
        };

        // Attached to the split layout's zoom button in showSplitLayout. Each tap advances one
        // zoom step.
        zoomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoom();
            }
        };

        // Attached to the split layout's flash button. Each tap flips the torch when the camera
        // has one.
        flashClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlash();
            }
        };

    }


    /**
     * Rebinds the shared decoder for a new context and registers both callbacks again. It also
     * turns continuous scan off, so callers must enable it again after switching context.
     */
    public void setContext(Context context)
    {
        this._context = context;
        decoder = CortexDecoderLibrary.sharedObject(_context, "");
        if (decoder != null)
        {
            _isScannerAvailable = decoder.getSupportedCameraTypes().length > 0;
            decoder.setCallback(decoderCallback);
            decoder.setLicenseCallback(licenseCallback);
        }
        this.continuousScan = false;
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onDestroy() {}

    /**
     * This and the similar wrappers below pass the setting straight to the decoder and do nothing
     * when no decoder is bound.
     */
    @Override
    public void enableBeepPlayer(boolean enable)
    {
        if (decoder != null) {
            decoder.enableBeepPlayer(enable);
        }
    }

    public void enableVibrateOnScan(boolean enable)
    {
        if (decoder != null) {
            decoder.enableVibrateOnScan(enable);
        }
    }

    /**
     * The flag is stored only when a decoder exists, so calling this before one is bound has no
     * effect.
     */
    public void enableContinuousScan(boolean enable)
    {
        if (decoder != null) {
            continuousScan = enable;
        }
    }

    /**
     * Posted to the main looper because it changes view visibility. In split or full-screen mode a
     * button is shown only when it is asked for and the camera supports zoom or torch. Any
     * exception, such as from buttons not yet found, is logged and dropped.
     */
    public void enableControlButtons(boolean visible)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fragment != null) {
                    fragment.getControlOverlay().enableButtons(visible);
                }
                if (splitShown || fullScreenShown) {
                    try {
                        int visibility;
                        if ((!decoder.isZoomSupported()) || (!visible)) {
                            visibility = View.GONE;
                        } else {
                            visibility = View.VISIBLE;
                        }
                        zoomButton.setVisibility(visibility);
                        if ((!decoder.hasTorch()) || (!visible)) {
                            visibility = View.GONE;
                        } else {
                            visibility = View.VISIBLE;
                        }
                        flashButton.setVisibility(visibility);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Stored for fragments opened later and, if one is open now, applied to it right away.
     */
    public void ar_showVisualizeBarcodes(boolean enable)
    {
        highlightBarcodes = enable;
        if(fragment != null)
            fragment.enableHighlightBarcodes(enable);
    }


    public CortexDecoderLibrary getDecoder()
    {
        return decoder;
    }

    public void changeBeepPlayerSound(String soundName)
    {
        if (decoder != null) {
            decoder.changeBeepPlayerSound(soundName);
        }
    }

    public void lowContrastDecodingEnabled(boolean enable)
    {
        if (decoder != null) {
            decoder.lowContrastDecodingEnabled(enable);
        }
    }

    public void showAim(boolean show) {

    }

    /**
     * Applied to an open fragment now. The tolerance level tied to picklist mode changes only when
     * the next fragment opens.
     */
    public void setPicklistMode(boolean enabled)
    {
        aimSettings.picklistMode = enabled;
        if(fragment != null)
            fragment.setPicklistMode(enabled);
    }

    /**
     * The first argument is an ordinal of ControlOverlay.AimStyle, and an out-of-range value
     * throws ArrayIndexOutOfBoundsException. The split aim views change at once only while split
     * or full screen is shown, through a post to the main looper, because applyAimStyle touches
     * views.
     */
    public void setAimStyle(int aimStyle, int aimColor, int aimWidth, int aimHeight)
    {
        if(aimSettings != null)
        {
            aimSettings.aimStyle = ControlOverlay.AimStyle.values()[aimStyle];
            aimSettings.aimColor = aimColor;
            aimSettings.aimWidth = aimWidth;
            aimSettings.aimHeight = aimHeight;
        }
        if(fullScreenShown || splitShown)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                         @Override
                                                         public void run()
                                                         {
                                                             applyAimStyle(aimSettings.aimStyle);
                                                         }
                                                     }
            );
        }
    }

    public void setAimSize(int top, int bottom, int tolerance) {
        Size aimSize = new Size((int)Utils.dp2px(top, this._context), (int)Utils.dp2px(bottom, this._context));
    }

    /**
     * Hides all seven aim views and then shows the one for the style, so switching styles never
     * leaves two visible. It needs splitLayout, which exists only after showSplitLayout.
     */
    public final void applyAimStyle(ControlOverlay.AimStyle aimStyle)
    {
        splitLayout.findViewById(R.id.ll_aim_rect).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_line).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_square).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_cross).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_extcross).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_corners).setVisibility(View.GONE);
        splitLayout.findViewById(R.id.ll_aim_dot).setVisibility(View.GONE);
        // selected by the ordinal of ControlOverlay.AimStyle
        switch (aimStyle.ordinal())
        {
            // For example, ordinal 5 shows only ll_aim_rect. Ordinals not listed, 0 and 6 among
            // them, leave every aim view hidden.
            case 5:
                splitLayout.findViewById(R.id.ll_aim_rect).setVisibility(View.VISIBLE);
                break;
            case 8:
                splitLayout.findViewById(R.id.ll_aim_line).setVisibility(View.VISIBLE);
                break;
            case 7:
                splitLayout.findViewById(R.id.ll_aim_square).setVisibility(View.VISIBLE);
                break;
            case 2:
                splitLayout.findViewById(R.id.ll_aim_cross).setVisibility(View.VISIBLE);
                break;
            case 3:
                splitLayout.findViewById(R.id.ll_aim_extcross).setVisibility(View.VISIBLE);
                break;
            case 4:
                splitLayout.findViewById(R.id.ll_aim_corners).setVisibility(View.VISIBLE);
                break;
            case 1:
                splitLayout.findViewById(R.id.ll_aim_dot).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Ignored while no camera is available. The count is passed to the decoder unchecked.
     */
    @Override
    public void setNumberOfBarcodesToDecode(int number)
    {
        if (_isScannerAvailable) {
            decoder.setNumberOfBarcodesToDecode(number);
        }
    }

    /**
     * The first argument is either the license text itself or "key-file", which means read
     * key-file.txt from assets. On success nothing is reported here, because the outcome arrives
     * later through licenseCallback. Failures found here are reported with error 1.
     */
    public void activateEDKLicense(String paramString1, String paramString2)
    {
        Log.d(TAG, "activateEDKLicense");
        ResultObject resultObject = new ResultObject("activateEDKLicense");
        try
        {
            String licenseString = paramString1;
            // The customer ID is set before activation, for both the direct text and the key-file
            // paths.
            decoder.setEDKCustomerID(paramString2);
            if (paramString1.equals("key-file"))
            {
                String fileText = Utils.readFileFromAssets(_context, paramString1 + ".txt");
                // An empty file or one holding exactly that text is rejected before any activation
                // is attempted.
                if ((fileText.equals("")) || (fileText.equals("YOUR-KEY-HERE")))
                {
                    Log.e(TAG, "activateEDKLicense - invalid license key");
                    resultObject.setError(1);
                    resultObject.setStringValue("invalid license key");
                    notifyListener(resultObject);
                    return;
                }
                // the key file holds the license text reversed
                licenseString = new StringBuilder(fileText).reverse().toString();
            }
            decoder.activateLicense(licenseString);
            return;
        }
        catch (Exception localException)
        {
            // Exceptions such as a null first argument or a missing asset file become an error-1
            // result with the exception message as text.
            localException.printStackTrace();
            resultObject.setError(1);
            resultObject.setStringValue(localException.getMessage());
            notifyListener(resultObject);
        }
    }

    /**
     * A ratio of 0 steps the zoom as the button does. Any other ratio goes to the decoder as
     * given, and currentZoom is not updated.
     */
    public void setCameraZoom(boolean animated, float ratio)
    {

        if (ratio == 0.0f)
        {
            zoom();
            return;
        }
        decoder.setCameraZoom(animated, ratio);
    }

    /**
     * Needs configureCamera to have filled zoomRatios and maxZoom. Example: smallest ratio 1.0,
     * maximum 4.0, step 0.5 gives 1.5, 2.0 and so on up to 4.0. The next call reaches 4.5, which
     * is above 4.0, so it returns to 1.0.
     */
    public void zoom()
    {
        if (!_isScannerAvailable) {
            return;
        }
        // step through the zoom range and wrap back to the smallest ratio
        currentZoom += zoomStep;
        if (currentZoom > maxZoom)
        {
            currentZoom = zoomRatios[0];
        }
        // Animation is requested for every step except the jump back to the smallest ratio.
        decoder.setCameraZoom(currentZoom != zoomRatios[0], currentZoom);
    }

            /**
             * Runs on a valid license. The zoom step depends on the spread between the smallest
             * ratio and the maximum: 1.0 to 4.0 spans 3, under 4, so the step is 0.5, while 1.0 to
             * 8.0 spans 7, so it is 1.0. Zoom and torch are then reset on the decoder.
             */
            public static void configureCamera(CameraScanner scanner)
            {
                if ((!scanner._isScannerAvailable) || (scanner.decoder == null)) {
                    return;
                }
                if (scanner.decoder.isZoomSupported())
                {
                    scanner.zoomRatios = scanner.decoder.getZoomRatios();
                    scanner.maxZoom = scanner.decoder.getMaxZoom();
                    if (scanner.maxZoom - scanner.zoomRatios[0] < 4.0F) {
                        scanner.zoomStep = 0.5F;
                    } else {
                        scanner.zoomStep = 1.0F;
                    }
                    scanner.currentZoom = scanner.zoomRatios[0];
                }
                // Multi-barcode support is marked true whenever the scanner is available with a
                // decoder, whether or not zoom is supported.
                scanner._hasMultiBarcodeSupport = true;
                scanner.decoder.setCameraZoom(false, 0.0F);
                scanner.decoder.setTorch(false);
            }

    /**
     * Does nothing when the camera has no torch, so torchOn only changes when the decoder can act
     * on it.
     */
    public void toggleFlash()
    {
        if (!_isScannerAvailable) {
            return;
        }
        if (decoder.hasTorch())
        {
            torchOn = (!torchOn);
            decoder.setTorch(torchOn);
        }
    }

    /**
     * Only symbologies the license covers are changed. Each one is written through Configuration
     * with the current context.
     */
    @Override
    public void enableAllDecoders(boolean enable)
    {
        if (!_isScannerAvailable)
        {
            Log.e(TAG, "scan device not available");
            return;
        }
        for (SymbologyType symbologyType : decoder.getLicensedSymbologies())
        {
            Configuration.enableDecoder(_context, symbologyType, enable);
        }
    }

    /**
     * Reads one symbology setting from a two-element JSON array and applies it through that
     * symbology's properties object and the current context.
     */
    @Override
    public void setSymbologyProperties(JSONArray symbologyConfigs)
    {
        try
        {
            // Expected shape: element 0 is an object whose "symbology" holds a SymbologyType name.
            // Element 1 is an array whose first object has a "key" and a boolean "value". Only
            // that first object is read, and only when its key is "enabled"; other entries and
            // unlisted symbologies change nothing.
            // An unknown name makes valueOf throw IllegalArgumentException, and a non-boolean
            // value causes a ClassCastException. Neither is a JSONException, so both reach the
            // caller.
            switch (SymbologyType.valueOf(((JSONObject)symbologyConfigs.get(0)).get("symbology").toString()))
            {
                case SymbologyType_AustraliaPost:
                    Symbologies.AustraliaPostProperties austraPostProp = new Symbologies.AustraliaPostProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        austraPostProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Aztec:

                    Symbologies.AztecProperties aztecProp = new Symbologies.AztecProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        aztecProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_BC412:

                    Symbologies.BC412Properties bC412Prop = new Symbologies.BC412Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        bC412Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_CanadaPost:
                    Symbologies.CanadaPostProperties cnnPostProp = new Symbologies.CanadaPostProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        cnnPostProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Codabar:
                    Symbologies.CodabarProperties codabarProp = new Symbologies.CodabarProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        codabarProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_CodablockF:
                    Symbologies.CodablockFProperties codeBlkProp = new Symbologies.CodablockFProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        codeBlkProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code11:
                    Symbologies.Code11Properties Code11Prop = new Symbologies.Code11Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code11Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code32:
                    Symbologies.Code32Properties Code32Prop = new Symbologies.Code32Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code32Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code39:
                    Symbologies.Code39Properties Code39Prop = new Symbologies.Code39Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code39Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code49:
                    Symbologies.Code49Properties Code49Prop = new Symbologies.Code49Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code49Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code93:
                    Symbologies.Code93Properties Code93Prop = new Symbologies.Code93Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code93Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                // All four DataBar variants write the same GS1DataBar14 property, so changing any
                // one of them changes them all.
                case SymbologyType_DataBarExpanded:
                case SymbologyType_DataBarExpandedStacked:
                case SymbologyType_DataBarLimited:
                case SymbologyType_DataBarStacked:
                    Symbologies.GS1DataBar14Properties GS1DataBar14Prop = new Symbologies.GS1DataBar14Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        GS1DataBar14Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Straight2of5:
                    Symbologies.Straight2of5Properties Straight2of5Prop = new Symbologies.Straight2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Straight2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_DC:
                    Symbologies.DotCodeProperties DotCodeProp = new Symbologies.DotCodeProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        DotCodeProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_DutchPost:
                    Symbologies.DutchPostProperties dutchPostProp = new Symbologies.DutchPostProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        dutchPostProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_EAN8:
                    Symbologies.EAN8Properties EAN8Prop = new Symbologies.EAN8Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        EAN8Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_EAN13:
                    Symbologies.EAN13Properties EAN13Props = new Symbologies.EAN13Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        EAN13Props.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_GridMatrix:
                    Symbologies.GridMatrixProperties gridMatrixProp = new Symbologies.GridMatrixProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        gridMatrixProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_HanXin:
                    Symbologies.HanXinCodeProperties hanXinCodeProp = new Symbologies.HanXinCodeProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        hanXinCodeProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_HongKong2of5:
                    Symbologies.HongKong2of5Properties hongKong2of5Prop = new Symbologies.HongKong2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        hongKong2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_IATA2of5:
                    Symbologies.IATA2of5Properties iATA2of5Prop = new Symbologies.IATA2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        iATA2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Interleaved2of5:
                    Symbologies.Interleaved2of5Properties Interleaved2of5Prop = new Symbologies.Interleaved2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Interleaved2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_USPSIntelligentMail:
                    Symbologies.USPSIntelligentMailProperties USPSIntelligentMailProp = new Symbologies.USPSIntelligentMailProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        USPSIntelligentMailProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_JapanMail:
                    Symbologies.JapanPostProperties JapanPostProp = new Symbologies.JapanPostProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        JapanPostProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_KoreaPost:
                    Symbologies.KoreaPostProperties KoreaPostProp = new Symbologies.KoreaPostProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        KoreaPostProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_NEC2of5:
                    Symbologies.NEC2of5Properties NEC2of5Prop = new Symbologies.NEC2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        NEC2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Matrix2of5:
                    Symbologies.Matrix2of5Properties Matrix2of5Prop = new Symbologies.Matrix2of5Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Matrix2of5Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_PDF417:
                    Symbologies.PDF417Properties PDF417Prop = new Symbologies.PDF417Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        PDF417Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Pharmacode:
                    Symbologies.PharmacodeProperties PharmacodeProp = new Symbologies.PharmacodeProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        PharmacodeProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_MSIPlessy:
                    Symbologies.MSIPlesseyProperties MSIPlesseyProp = new Symbologies.MSIPlesseyProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        MSIPlesseyProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Plessy:
                    Symbologies.PlesseyProperties PlesseyProp = new Symbologies.PlesseyProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        PlesseyProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_QRMicro:
                    Symbologies.MicroQRProperties MicroQRProp = new Symbologies.MicroQRProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        MicroQRProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_RoyalMail:
                    Symbologies.RoyalMailProperties RoyalMailProp = new Symbologies.RoyalMailProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        RoyalMailProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Telepen:
                    Symbologies.TelepenProperties TelepenProp = new Symbologies.TelepenProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        TelepenProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Trioptic:
                    Symbologies.TriopticProperties TriopticProp = new Symbologies.TriopticProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        TriopticProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_UPCA:
                    Symbologies.UPCAProperties UPCAProp = new Symbologies.UPCAProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        UPCAProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_UPCE:
                    Symbologies.UPCEProperties UPCEProp = new Symbologies.UPCEProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        UPCEProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_UPU:
                    Symbologies.UPUProperties UPUProp = new Symbologies.UPUProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        UPUProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_USPSPlanet:
                    Symbologies.USPSPlanetProperties USPSPlanetProp = new Symbologies.USPSPlanetProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        USPSPlanetProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_USPSPostnet:
                    Symbologies.USPSPostnetProperties USPSPostnetProp = new Symbologies.USPSPostnetProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        USPSPostnetProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_Code128:
                    Symbologies.Code128Properties Code128Prop = new Symbologies.Code128Properties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        Code128Prop.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_DataMatrix:
                    Symbologies.DataMatrixProperties DataMatrixProp = new Symbologies.DataMatrixProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        DataMatrixProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                case SymbologyType_QR:
                    Symbologies.QRProperties QRProp = new Symbologies.QRProperties();
                    if(((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("key").equals("enabled"))
                        QRProp.setEnabled(_context, ((Boolean) ((JSONObject)((JSONArray)symbologyConfigs.get(1)).get(0)).get("value")).booleanValue());
                    break;
                default:
                    break;
            }
        }
        catch(JSONException jsonException)
        {
            // Missing indexes or keys make get throw JSONException, which is only logged, so a
            // too-short array changes no setting.
            Log.d(TAG, jsonException.getMessage());
        }
    }

    /**
     * A fragment opened later can override this, because onFragmentOpened sets its own level
     * unless fullScreen is true.
     */
    public void setDecoderToleranceLevel(int level)
    {
        if (decoder != null) {
            decoder.setDecoderToleranceLevel(level);
        }
    }

    /**
     * Split mode posts the restore task and full-screen mode posts the release task, both on the
     * main looper. Only when neither flag is set is the fragment closed directly, which needs a
     * fragment to be open. Split wins when both flags are set.
     */
    public void stopCameraPreview()
    {
        if (!_isScannerAvailable) {
            return;
        }
        if(splitShown)
        {
            if (_isScannerAvailable)
            {
                new Handler(Looper.getMainLooper()).post(new CameraRestoreTask(this));
                return;
            }
        }
        if(fullScreenShown)
        {
            if (_isScannerAvailable)
            {
                new Handler(Looper.getMainLooper()).post(new CameraReleaseTask(this));
                return;
            }
        }
        fragment.close();
    }

    /**
     * Synchronized with stopGrowTimer, so starting and stopping cannot interleave. Any pending
     * step is cancelled and purged before a new one-shot step is scheduled on the reused Timer.
     */
    public synchronized void startGrowTimer(long delay)
    {
        if (growTimer == null) {
            growTimer = new Timer();
        }
        if (growTask != null)
        {
            growTask.cancel();
            growTimer.purge();
        }
        // widens the region of interest by 20 on every side per tick until its bottom passes 400
        growTask = new TimerTask()
        {

            public void run()
            {
                // The compound assignments update the fields first, so the decoder gets the
                // widened edges. For example, a bottom of 300 grows to 320, 340, 360, 380 and 400,
                // and the sixth tick reaches 420, which is above 400, and stops.
                decoder.setRegionOfInterest(roiLeft -= 20, roiTop -= 20, roiRight += 20, roiBottom += 20, true);
                if (roiBottom > 400)
                {
                    stopGrowTimer();
                    Log.d(TAG, "GrowROITimer stopped");
                } else {
                    // The next step is scheduled from inside this one, so the interval is counted
                    // from the end of each step, not at a fixed rate.
                    startGrowTimer(growInterval);
                }
            }
        };
        growTimer.schedule(growTask, delay);
        return;
    }

    /**
     * The context must be an Activity, because the fragment factory gets it through a cast that
     * throws ClassCastException for other contexts. Arguments are given in dp.
     */
    public void startSplitOverlay(View view, int x, int y, int width, int height)
    {
        if (!_isScannerAvailable) {
            return;
        }
        overlayX = (int)Utils.dp2px(x, _context);
        overlayY = (int)Utils.dp2px(y, _context);
        overlayWidth = (int)Utils.dp2px(width, _context);
        overlayHeight = (int)Utils.dp2px(height, _context);
        // Values are converted from dp to pixels, and the fragment factory takes the top offset
        // before the left one. resultListener is not set here; onFragmentOpened tells the one
        // from an earlier start call, if any.
        fragment = DecoderFragment.getInstance((Activity)_context, overlayY, overlayX, overlayWidth, overlayHeight);
        fragment.addFragmentListener(fragmentListener);
        fragment.setDecoderEventListener(decoderEventListener);
        fragment.open();
    }

    /**
     * Sizes arrive in dp and are converted on the calling thread. Building the layout is posted to
     * the main looper, and splitShown becomes true only after that runnable runs, so calls made in
     * between still see it false.
     */
    public void startSplitScreen(final View hostView, final int height, final int minHeight, final int maxHeight)
    {
        if ((splitView != null) || (!_isScannerAvailable)) {
            return;
        }
        splitView = hostView;
        final int heightPx = (int)Utils.dp2px(height, _context);
        final int minHeightPx = (int)Utils.dp2px(minHeight, _context);
        final int maxHeightPx = (int)Utils.dp2px(maxHeight, _context);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                CameraScanner.showSplitLayout(CameraScanner.this, hostView, heightPx, minHeightPx, maxHeightPx);
                CameraScanner.setSplitShown(CameraScanner.this, true);
            }
        });
    }

    /**
     * Replaces the listener even while another start method's listener is set, so results then go
     * to the newest caller.
     */
    @Override
    public void startDecoding(ResultListener resultListener)
    {
        if (!_isScannerAvailable) {
            return;
        }

        this.resultListener = resultListener;
        this.decoder.startDecoding();
    }

    /**
     * Opens a whole-screen fragment with fullScreen false, so onFragmentOpened chooses the
     * tolerance from picklist mode.
     */
    public void startFullScreen(final ResultListener resultListener)
    {
        if (!_isScannerAvailable)
            return;
        this.resultListener = resultListener;
        fragment = DecoderFragment.getInstance((Activity) _context);
        fragment.addFragmentListener(fragmentListener);
        fragment.setDecoderEventListener(decoderEventListener);
        fragment.setSplitLayout(false);
        fullScreen = false;
        fragment.open();
    }

    /**
     * Unlike startSplitOverlay, x, y, width and height go to the fragment unconverted and in the
     * order given. fullScreen is true, so the tolerance passed here is not replaced when the
     * fragment opens.
     */
    public void startFullScreen(final ResultListener resultListener, int x, int y, int width, int height, int decoderToleranceLevel)
    {
        if (!_isScannerAvailable) {
            return;
        }
        this.resultListener = resultListener;
        fragment = DecoderFragment.getInstance((Activity) _context, x, y, width, height);
        fragment.addFragmentListener(fragmentListener);
        fragment.setDecoderEventListener(decoderEventListener);
        fragment.setSplitLayout(true);
        fragment.setToleranceLevel(decoderToleranceLevel);
        fullScreen = true;
        fragment.open();
        return;
    }

    @Override
    public void stopDecoding()
    {
        if (!_isScannerAvailable) {
            return;
        }
        decoder.stopDecoding();
    }

    /**
     * Only an open fragment's data overlay receives the data. Without a fragment the call does
     * nothing.
     */
    public void setData(String info, JSONArray dataList)
    {
        if(fragment != null)
            fragment.getDataOverlay().setData(info, dataList);
    }

    public void enableAugmentedReality(boolean visible)
    {

    }

    /**
     * Converts the decoder's symbology enum to this library's SymbologyType by enum name. It
     * returns null when no camera is available and throws ClassCastException if the argument is
     * not the decoder's enum.
     */
    public app.captureid.captureidlibrary.util.SymbologyType toSymbologyType(Object type)
    {
        if (!_isScannerAvailable) {
            return null;
        }
        SymbologyType stype = (SymbologyType)type;
        return new app.captureid.captureidlibrary.util.SymbologyType(stype.name());
    }

    /**
     * Clears both fields so the next startGrowTimer builds a new Timer. It is also called from
     * inside a running grow step, which a Timer allows.
     */
    public final synchronized void stopGrowTimer() {
        if (growTimer != null)
        {
            growTimer.cancel();
            growTimer = null;
        }
        if (growTask != null)
        {
            growTask.cancel();
            growTask = null;
        }
    }

    /**
     * Posts the same restore task that stopCameraPreview uses in split mode, but without checking
     * splitShown.
     */
    public static void postCloseSplitPreview(CameraScanner scanner)
    {
        if (scanner._isScannerAvailable)
        {
            new Handler(Looper.getMainLooper()).post(new CameraRestoreTask(scanner));
        }
    }

    /**
     * Returns its argument so callers can use the new value directly.
     */
    public static boolean setSplitShown(CameraScanner scanner, boolean shown)
    {
        scanner.splitShown = shown;
        return shown;
    }

    /**
     * Must run on the main thread. It replaces the host view's parent contents with the split
     * layout: the camera preview goes into a height-bounded container, and the host view goes into
     * the lower container.
     */
    public static void showSplitLayout(final CameraScanner scanner, View hostView, int height, int minHeight, int maxHeight)
    {
        if (scanner._isScannerAvailable)
        {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            scanner.splitLayout = ((ViewGroup)LayoutInflater.from(scanner._context).inflate(R.layout.split_layout, null));
        }
        else
        {
            scanner.splitLayout = null;
        }
        scanner.previewContainer = ((ViewGroup)scanner.splitLayout.findViewById(R.id.ll_split_preview));
        scanner.zoomButton = ((AppCompatImageView)scanner.splitLayout.findViewById(R.id.iv_zoom));
        scanner.flashButton = ((AppCompatImageView)scanner.splitLayout.findViewById(R.id.iv_flash));
        int visibility;
        // Unsupported buttons are made INVISIBLE here, which keeps their space, while
        // enableControlButtons uses GONE.
        if (scanner.decoder.isZoomSupported()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        scanner.zoomButton.setVisibility(visibility);
        if (scanner.decoder.hasTorch()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        scanner.flashButton.setVisibility(visibility);
        scanner.zoomButton.setOnClickListener(scanner.zoomClickListener);
        scanner.flashButton.setOnClickListener(scanner.flashClickListener);
        ViewGroup hostParent;
        // Only FrameLayout and LinearLayout parents are handled. Any other parent type makes the
        // second cast throw ClassCastException.
        if ((hostView.getParent() instanceof FrameLayout)) {
            hostParent = (FrameLayout)hostView.getParent();
        } else {
            hostParent = (LinearLayout)hostView.getParent();
        }
        // Clearing the parent detaches the host view, and any siblings, so it can be added to the
        // split container. Adding a view that still has a parent throws IllegalStateException.
        hostParent.removeAllViews();
        // The preview is wrapped in a layout that gets the requested height with its minimum and
        // maximum, all in pixels.
        BoundedLayout boundedLayout = new BoundedLayout(scanner._context, height, minHeight, maxHeight);
        boundedLayout.addView(scanner.decoder.getCameraPreview());
        scanner.previewContainer.addView(boundedLayout);
        ((ViewGroup)scanner.splitLayout.findViewById(R.id.ll_cordova_container)).addView(hostView);
        hostParent.addView(scanner.splitLayout);
        // The back button gets a CameraClickListener bound to this scanner.
        scanner.splitLayout.findViewById(R.id.iv_back).setOnClickListener(new CameraClickListener(scanner));
        // Stored aim settings are applied now that the aim views exist.
        scanner.applyAimStyle(scanner.aimSettings.aimStyle);
        // center the region of interest horizontally in a 1280x720 preview
        int roiLeft = 640 - height / 2;
        if (scanner._isScannerAvailable)
        {
            // The split height arrives in pixels from startSplitScreen and is the region's width
            // in the frame. For example, 400 gives a left edge of 440, so the region spans 440 to
            // 840 and covers all 720 rows from the top.
            scanner.decoder.regionOfInterestHeight(720);
            scanner.decoder.regionOfInterestLeft(roiLeft);
            scanner.decoder.regionOfInterestTop(0);
            scanner.decoder.regionOfInterestWidth(height);
            scanner.decoder.ensureRegionOfInterest(true);
        }
        // The preview starts only after the region of interest is set.
        scanner.decoder.startCameraPreview();
    }
}
