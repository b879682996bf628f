package app.captureid.captureidlibrary.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.io.Serializable;

public class BarcodeSelectionView extends View implements Serializable {

    /**
     * view default color
     */
	public int color = Color.argb(200, 255, 255, 0);

    /**
     * default view stroke width
     */
	public int strokeWidth = 16;

    /**
     * View coordinates - x1, y1, x2, y2, x3, y3, x4, y4
     */
	public int[] positions;

	/**
	 * positions needs at least eight values, because every onDraw reads indices 0 to 7.
	 */
	public BarcodeSelectionView(Context context,int[] positions) {
		super(context);
		this.positions = positions;
	}

    /**
     * Draws the outline through the four corner positions
     */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	    //add paint properties
	    final Paint paint = new Paint();
	    paint.setColor(color);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(strokeWidth);

        //add path for drawable
	    Path path = new Path();
	    path.moveTo(positions[0], positions[1]);
	    path.lineTo(positions[2], positions[3]);
	    path.lineTo(positions[4], positions[5]);
	    path.lineTo(positions[6], positions[7]);
	    // The last segment ends 5 units above the start point. The path is never closed with
	    // Path.close().
	    path.lineTo(positions[0], positions[1]-5);
	    canvas.drawPath(path, paint);
	}

}
