/*
 * Base for the library's fragments: it keeps the root view and owning activity, turns back-key
 * releases into onBackPressed calls, and reports opened, closing, closed and redraw events to
 * registered listeners. open adds the fragment under _fragmentname or shows the one already there,
 * and close clears its views and removes the fragment. Both post their work to the UI thread, as
 * update does, so _activity must be set before any of them is called. Subclasses supply updateView
 * and closeInstance; close calls closeInstance after committing the removal.
 */
package app.captureid.captureidlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements Serializable {

    public static final String LOG_TAG = "BaseFragment";

    /**
     * close empties this view and detaches it from its parent, and skips that step when it is
     * null.
     */
    public ViewGroup _rootview;
    public ViewGroup _parent;
    public LinearLayout _background;
    public Activity _activity;
    /**
     * Created on the first add and reset to null when the last listener is removed, so null means
     * there are no listeners.
     */
    public ArrayList<FragmentListener> _listeners = null;
    public GestureDetector _gesture = null;
    public VelocityTracker _velocity = null;
    public ScaleGestureDetector _scale = null;

    // base view variables
    public long _startclick;
    public int _viewScaledTouchSlop;



    /**
     * Tag that open uses both to look for an existing instance and to add a new one.
     */
    public String _fragmentname;

    /**
     * Starts as portrait and is updated, together with _rotation, on each configuration change.
     */
    public int _orientation = Configuration.ORIENTATION_PORTRAIT;
    public int _rotation;

    public BaseFragment() {
    }

    public abstract void updateView();

    public abstract void closeInstance();


    /**
     * The default lets the back key pass on; a subclass returns true to consume it.
     */
    public boolean onBackPressed(){
        return false;
    }

    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key release is handled, so one back tap leads to one onBackPressed call
            // rather than one for the press and another for the release.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            {
                return  onBackPressed();
            }
            return false;
        }
    };

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addFragmentListener(FragmentListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList<FragmentListener>();
        }
        _listeners.add(listener);
    }

    public void close() {
        // CLOSING is sent on the calling thread before any teardown. CLOSED follows on the UI
        // thread after the removal is committed and closeInstance has run.
        notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSING);
        final BaseFragment self = this;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_rootview != null) {
                    _rootview.removeAllViews();
                    if(_rootview.getParent() != null)
                        ((ViewGroup)_rootview.getParent()).removeView(_rootview);
                }
                // commit throws if the activity has already saved its instance state.
                _activity.getFragmentManager().beginTransaction().remove(self).commit();
                closeInstance();
                notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSED);
            }
        });


    }

    public void open() {
        final BaseFragment self = this;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager manager = _activity.getFragmentManager();
                    Fragment existing = manager.findFragmentByTag(_fragmentname);
                    // A fragment already registered under the tag is only shown again, so repeated
                    // open calls do not add a second instance.
                    if (existing == null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(self, _fragmentname);
                        transaction.commit();
                    }
                    else{
                        manager.beginTransaction().show(existing).commit();
                    }
                } catch (Exception ex) {
                    // Any failure to add or show the fragment is logged under LOG_TAG and
                    // otherwise dropped.
                    Log.d(LOG_TAG, ex.getMessage());
                }
            }
        });
    }

    public ViewGroup getRootView() {
        return _rootview;
    }

    public boolean handleClick(View view, float x, float y) {
        return true;
    }

    public void notifyListeners(FragmentListener.FragmentEvents event) {
        if (_listeners == null) {
            return;
        }
        // One catch covers every loop, so an exception thrown by one listener also skips all the
        // listeners after it.
        try {
            switch (event) {
                case FRAGMENT_OPENED:
                    for (FragmentListener listener : _listeners) {
                        listener.onFragmentOpened(this);
                    }
                    break;
                case FRAGMENT_CLOSING:
                    for (FragmentListener listener : _listeners) {
                        listener.onFragmentClosing(this);
                    }
                    break;
                case FRAGMENT_CLOSED:
                    for (FragmentListener listener : _listeners) {
                        listener.onFragmentClosed(this);
                    }
                    break;
                case FRAGMENT_REDRAW:
                    for (FragmentListener listener : _listeners) {
                        listener.onFragmentRedraw(this);
                    }
            }
        }catch(Exception ex){
            // listener failures are ignored
        }

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

    };

    @Override
    public void onAttachFragment(Fragment childFragment){
        super.onAttachFragment(childFragment);

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        _rotation = getRotation();
        _orientation = newConfig.orientation;

    }


    /**
     * Returns the default display's rotation constant, or 0 when no window manager is available.
     */
    public int getRotation(){
        WindowManager windowManager = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }

        return windowManager
                .getDefaultDisplay()
                .getRotation();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    };


    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // OPENED is sent here rather than in open, so listeners hear it only once the view exists
        // and has the back-key listener attached.
        view.setOnKeyListener(keyListener);
        notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_OPENED);
    };


    /**
     * remove drops one occurrence, so a listener added twice stays registered once. Removing the
     * last listener resets the list to null, the same state as before any add.
     */
    public void removeFragementListener(FragmentListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
            if(_listeners.size() == 0){
                _listeners = null;
            }
        }
    }

    /**
     * updateView always runs on the UI thread, whatever thread calls update.
     */
    public void update() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

}
