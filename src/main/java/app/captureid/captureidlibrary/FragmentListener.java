/*
 * Callback interface for fragment life cycle events: FragmentEvents names the four events, and
 * each one has its own method that receives the fragment concerned.
 */
package app.captureid.captureidlibrary;

import android.app.Fragment;

/**
 * Receives the life cycle events BaseFragment.notifyListeners sends.
 */
public interface FragmentListener {

    enum FragmentEvents {
        FRAGMENT_OPENED,
        FRAGMENT_CLOSING,
        FRAGMENT_CLOSED,
        FRAGMENT_REDRAW
    }

    void onFragmentOpened(Fragment fragment);

    void onFragmentRedraw(Fragment fragment);

    void onFragmentClosing(Fragment fragment);

    void onFragmentClosed(Fragment fragment);
}
