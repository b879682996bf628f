/*
 * Draws one barcode highlight as a full-size transparent layer. The layer holds a four-corner
 * outline in the highlight color and, for a positive index, a numbered badge above the first
 * corner. getRect gives the outline's bounding box for touch hit tests. updatePosition may replace
 * the corners, invalidates the view and restarts the age-out countdown. Each call cancels the
 * previous Timer and schedules a new AgeOutTask for this view after ageOutDelay milliseconds, so
 * the highlight's task runs only once updates stop for that long.
 */
package app.captureid.captureidlibrary.overlays;

import app.captureid.actions.overlay.AgeOutTask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.captureid.captureidlibrary.listeners.BarcodeFinderEventListener;
import app.captureid.captureidlibrary.result.BarcodeData;
import app.captureid.captureidlibrary.util.SensorControl;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class BarcodeFinderView extends View implements Comparable<BarcodeFinderView>, Serializable {
    public static final String TAG = "BarcodeFinderView";
    public boolean needsRedraw;
    public BarcodeData barcode;
    public BarcodeFinderEventListener eventListener;
    /**
     * Outline thickness in pixels, applied on the next draw.
     */
    public int strokeWidth = 16;
    public BarcodeFinderView self;
    /**
     * Four corners as x,y pairs; getRect and onDraw read all eight entries, first corner to
     * fourth.
     */
    public int[] points;
    public int color;
    public int index;
    public int textColor;
    public int highlightColor;
    public Timer ageOutTimer;
    public TimerTask ageOutTask;
    /**
     * Milliseconds without an updatePosition call before the AgeOutTask runs.
     */
    public int ageOutDelay;

    public BarcodeFinderView(Context context, BarcodeData barcode, int[] points, int color) {
        super(context);
        this.ageOutDelay = 2000;
        this.color = color;
        this.points = points;
        this.barcode = barcode;
        this.needsRedraw = true;
        this.self = this;
        this.index = 0;
        this.highlightColor = Color.argb(100, 255, 255, 0);
        this.textColor = Color.argb(100, 0, 0, 0);

    }


    public BarcodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.needsRedraw = false;
        this.ageOutDelay = 2000;
    }


    @Override
    public int compareTo(BarcodeFinderView barcodeFinderView) {
        return 0;
    }

    public BarcodeData getBarcode() {
        return this.barcode;
    }

    public int[] getPoints() {
        return this.points;
    }

    /**
     * Bounding box from chosen corners: left = min(x0, x3), top = min(y0, y1), right = max(x1,
     * x2), bottom = max(y2, y3). For {10,20, 100,15, 110,80, 5,90} that is (5, 15, 110, 90).
     */
    public android.graphics.Rect getRect() {
        int left = this.points[0] >= this.points[6] ? this.points[6] : this.points[0];
        int top = this.points[1] >= this.points[3] ? this.points[3] : this.points[1];
        int right = this.points[2] < this.points[4] ? this.points[4] : this.points[2];
        int bottom = this.points[5] < this.points[7] ? this.points[7] : this.points[5];

        return new android.graphics.Rect(left, top, right, bottom);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every pass draws the outline: the view's canvas starts empty on each draw.
        this.needsRedraw = false;
        int clearColor = Color.TRANSPARENT;
        canvas.drawColor(clearColor);

        if (this.points != null) {
            Paint cPaint = new Paint();

            // The badge shows only for a positive index, which createBarcodeView sets from the
            // barcode position.
            if (this.index > 0) {
                cPaint.setColor(this.highlightColor);
                // Circle of radius 20 centered 30 px above the first corner, with the index text
                // drawn inside it.
                canvas.drawCircle(this.points[0], this.points[1] - 30, 20, cPaint);

                cPaint.setColor(textColor);
                cPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                cPaint.setTextSize(32);
                canvas.drawText(Integer.toString(this.index), this.points[0] - 10, this.points[1] - 20, cPaint);
            }

            cPaint.setColor(this.color);
            cPaint.setStyle(Paint.Style.STROKE);
            cPaint.setStrokeWidth((float) this.strokeWidth);

            Path polygonPath = new Path();
            polygonPath.moveTo(this.points[0], this.points[1]);
            polygonPath.lineTo(this.points[2], this.points[3]);
            polygonPath.lineTo(this.points[4], this.points[5]);
            polygonPath.lineTo(this.points[6], this.points[7]);
            // The last segment ends 5 px above the starting point, and the path is not closed.
            polygonPath.lineTo(this.points[0], this.points[1] - 5);

            canvas.drawPath(polygonPath, cPaint);
        }
    }

    public void setBarcodeFinderEventListener(BarcodeFinderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setMovement(SensorControl.Coordinates pointer) {
        if (this.eventListener != null) {
            this.eventListener.onMovedOut(this);
        }
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    /**
     * createBarcodeView calls this with null points, which keeps the current corners. Every call
     * redraws the view and restarts the age-out countdown, so the highlight's AgeOutTask runs only
     * once no call has come for ageOutDelay milliseconds.
     */
    public void updatePosition(int[] points, SensorControl.Coordinates coordinates, long timestamp) {
        if (points != null) {
            // the new points are only taken over when they differ from the current ones
            for (int i = 0; i < points.length; ++i) {
                // The comparison runs over the new array's length; at the first differing entry
                // the caller's array itself is adopted, not a copy.
                if (this.points[i] != points[i]) {
                    this.needsRedraw = true;
                    this.points = points;
                    break;
                }
            }
        }

        invalidate();

        // A cancelled Timer cannot schedule again, so each call discards the old one and creates a
        // new Timer with its own thread.
        if (this.ageOutTimer != null) {
            this.ageOutTimer.cancel();
            this.ageOutTimer = null;
        }

        if (this.ageOutTask != null) {
            this.ageOutTask.cancel();
            this.ageOutTask = null;
        }

        if (this.ageOutTimer == null) {
            this.ageOutTimer = new Timer();
        }

        if (this.ageOutTask != null) {
            this.ageOutTask.cancel();
            this.ageOutTimer.purge();
        }

        this.ageOutTask = new AgeOutTask(this);
        this.ageOutTimer.schedule(this.ageOutTask, (long) this.ageOutDelay);
    }
}
