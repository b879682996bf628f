/*
 * A View subclass with no drawing code of its own; its attribute constructor reads color,
 * aim_width and aim_height with defaults of yellow and 200 px, then recycles the TypedArray.
 */
package app.captureid.captureidlibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import app.captureid.captureidlibrary.R;

import java.io.Serializable;

public class AimView extends View implements Serializable {

	public AimView(Context context) {
		super(context);
	}

	public AimView(Context context, int width, int height, int color) {
		super(context);
	}
	
	public AimView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    // Load attributes
	    TypedArray a = context.obtainStyledAttributes(
	        attrs, R.styleable.AimView);
	    a.getColor(R.styleable.AimView_color, Color.YELLOW);
	    a.getDimensionPixelSize(R.styleable.AimView_aim_width, 200);
	    a.getDimensionPixelSize(R.styleable.AimView_aim_height, 200);
	    // The TypedArray goes back to a shared pool here and must not be read afterwards.
	    a.recycle();
	}
	
	public void setColor(int color) {
		
	}
}
