package app.captureid.captureidlibrary.overlays;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.captureid.captureidlibrary.R;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows HTML content in a transparent WebView over the camera view.
 */
public class DataOverlay extends Overlay implements Serializable {

    public static final String TAG = DataOverlay.class.getSimpleName();

    public WebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _activity = getActivity();
        _rootview = (ViewGroup) inflater.inflate(R.layout.data_overlay, _parent);

        _rootview.setBackgroundColor(Color.TRANSPARENT);

        webView = (WebView) _rootview.findViewById(R.id.wv_data);
        webView.setBackgroundColor(Color.TRANSPARENT);
        return _rootview;
    }


    /**
     * Fills {{ name }} placeholders from the first object in data. Values are HTML-encoded, so
     * {"name":"A&B"} turns "<b>{{ name }}</b>" into "<b>A&amp;B</b>". An empty array throws a
     * JSONException that is only printed, and the html is then loaded unchanged, as it is for an
     * empty first object.
     */
    public void setData(String html, JSONArray data){
        JSONObject m = null;

        try {
            m = data.getJSONObject(0);

            // replaces every {{ name }} placeholder with the value of the same name
            for (int i = 0; i < m.length();i++){
                // The name is regex-quoted and the value replacement-quoted, so characters such as
                // . or $ are taken literally.
                html = html.replaceAll("\\{\\{([ ]*" + Pattern.quote(m.names().getString(i)) + "[ ]*)\\}\\}", Matcher.quoteReplacement(TextUtils.htmlEncode(m.getString(m.names().getString(i)))));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        final String htmlcontent = html;

        // WebView must be used on the main thread, so the load is posted there and setData may be
        // called from any thread. webView must exist by the time the post runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "setData(" + htmlcontent + ")");
                    // loadData would read the content as a data URL, cut at '#' and decoding '%'
                    webView.loadDataWithBaseURL(null, htmlcontent, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mainHandler.post(myRunnable);
    }


    @Override
    public void closeInstance() {
    }

    @Override
    public void updateView() {
    }

}
