// Stand-in for androidx.appcompat.widget.AppCompatImageView, which the registries here do not
// serve: a plain ImageView with the constructor that inflation from a layout needs.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
