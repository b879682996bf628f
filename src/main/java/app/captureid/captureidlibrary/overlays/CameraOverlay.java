/*
 * Keeps one preview view inside the overlay's layout and lets another view replace it.
 * onCreateView inflates the layout and picks up the preview by its id. createPreview moves a new
 * view into that same parent, and closeInstance detaches the current one. previewView is the
 * shared state: createPreview only takes the new view when the current preview is attached to a
 * parent.
 */
package app.captureid.captureidlibrary.overlays;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.captureid.captureidlibrary.R;

import java.io.Serializable;

public class CameraOverlay extends Overlay implements Serializable {

    public static final String TAG = CameraOverlay.class.getSimpleName();

    public View previewView;


    public void setPreviewListener(PreviewEventListener listener){

    }

    public void createPreview (View view){
        ViewGroup parent = null;

        if (previewView != null) {
            parent = (ViewGroup) previewView.getParent();

            if (parent != null) parent.removeView(previewView);
        }

        // The new view is adopted only when the old preview had a parent. It is first pulled out
        // of any parent it has, because addView rejects a child that already has one.
        if (parent != null){
            try {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            catch (Exception ex){
                Log.d(TAG, ex.getMessage());
            }

            previewView = view;
            previewView.setId(R.id.sv_preview);
            // Index 0 puts the preview behind the layout's other children.
            parent.addView(previewView,0);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        _activity = getActivity();
        _rootview = (ViewGroup) inflater.inflate(R.layout.preview_overlay, _parent);
        _rootview.setBackgroundColor(Color.TRANSPARENT);
        previewView = _rootview.findViewById(R.id.sv_preview);
        previewView.setBackgroundColor(Color.BLACK);
        return _rootview;
    }

    @Override
    public void closeInstance (){
        if (previewView != null) {
            ViewGroup parent = (ViewGroup) previewView.getParent();

            if (parent != null) parent.removeView(previewView);
        }
    }

    @Override
    public void updateView (){
    }

}
