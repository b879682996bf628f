/*
 * RelativeLayout that caps its measured width and height at configured bounds while keeping the
 * parent's measure mode; a bound of zero or less imposes no cap.
 */
package app.captureid.captureidlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class BoundedLayout extends RelativeLayout implements Serializable {
    public final int boundedHeight;
    public final int boundedWidth;

    public int getBoundedHeight() {
        return boundedHeight;
    }

    public int getBoundedWidth() {
        return boundedWidth;
    }

    /**
     * Bounds come from the BoundedView styleable attributes and default to 0, meaning no cap, when
     * those attributes are absent.
     */
    public BoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        boundedWidth = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
        boundedHeight = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);

        final int minHeight = a.getDimensionPixelSize(R.styleable.BoundedView_min_height, 0);
        final int maxHeight = a.getDimensionPixelSize(R.styleable.BoundedView_max_height, 0);
        a.recycle();
    }

    /**
     * Neither dimension is capped: height is 0, and width is MATCH_PARENT, which is negative and
     * so fails the positive check in onMeasure.
     */
    public BoundedLayout(Context context) {
        super(context);
        this.boundedHeight = 0;
        this.boundedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public BoundedLayout(Context context, int boundedHeight, int minHeight, int maxHeight) {
        super(context);
        this.boundedHeight = boundedHeight;
        this.boundedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * A bound applies only when it is positive and below the offered size. With boundedHeight 300,
     * an offered 800 becomes 300 in the same mode, while an offered 200 passes through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (boundedWidth > 0 && boundedWidth < width) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(boundedWidth, MeasureSpec.getMode(widthMeasureSpec));
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;
        if (boundedHeight > 0 && boundedHeight < height) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(boundedHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
