/*
 * Static Android helpers: dp/pixel conversion from screen density, reading a text asset into a
 * single string, a point-in-rectangle test, and copying an array or collection into an ArrayList.
 */
package app.captureid.captureidlibrary.util;

import android.content.Context;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class Utils implements Serializable {

    public static float px2dp(float val, Context context) {
        // densityDpi / 160 gives pixels per dp. For example, densityDpi 480 gives a scale of 3, so
        // 30 px becomes 10 dp.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return val / scale;
    }

    public static float dp2px(float val, Context context) {
        // Inverse of px2dp with the same scale: at densityDpi 480, 10 dp becomes 30 px.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return val * scale;
    }

    /**
     * UTF-8 lines are joined with no separators, so an asset containing "a\nb" returns "ab". On
     * any exception the text read so far is returned, which is empty if opening fails.
     */
    public static String readFileFromAssets(Context context, String strFileName) {
        String line = "";
        String string = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(strFileName), "UTF-8"));

            // read until end of file
            while ((line = reader.readLine()) != null) {
                string = string + line;
            }
        } catch (Exception e) {
            //log the exception
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }
        return string;
    }

    public static boolean pointInRect(Rect rect, int x, int y) {
        // Android Rect.contains includes the left and top edges, excludes the right and bottom
        // edges, and is false for an empty rect.
        return rect.contains(x, y);
    }

    /**
     * A null argument throws NullPointerException at getClass(). An array of any type, primitive
     * included, gives boxed elements, so int[]{1,2} gives [1, 2]. A Collection is copied in
     * iteration order, and anything else gives an empty list.
     */
    public static ArrayList<?> convertObjectToArrayList(Object object) {
        ArrayList<?> list = new ArrayList<>();

        if (object.getClass().isArray()) {
            // Array reads primitive arrays too, boxing each element
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(object); i++)
                items.add(Array.get(object, i));
            list = items;
        } else if (object instanceof Collection) {
            list = new ArrayList<>((Collection<?>) object);
        }
        return list;
    }
}
