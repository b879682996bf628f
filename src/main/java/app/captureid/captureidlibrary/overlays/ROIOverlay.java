/*
 * Supplies an Overlay whose view is the roi_overlay layout with a transparent background;
 * closeInstance and updateView do nothing.
 */
package app.captureid.captureidlibrary.overlays;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.captureid.captureidlibrary.R;

import java.io.Serializable;

public class ROIOverlay extends Overlay implements Serializable {

    @Override
    public void closeInstance(){
    }

    @Override
    public void updateView(){
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				                Bundle savedInstanceState) {
		
		_activity = getActivity();
		// With a non-null _parent, the two-argument inflate attaches the layout to _parent and
		// returns _parent itself, so the transparent background below is set on _parent.
		_rootview = (ViewGroup) inflater.inflate(R.layout.roi_overlay,_parent);
		_rootview.setBackgroundColor(Color.TRANSPARENT);
		
		return _rootview;
	}


}
