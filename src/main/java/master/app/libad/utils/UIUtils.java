/*
 * Reads the display metrics of the context's resources for screen size in pixels, density, and
 * dp/px conversion.
 */
package master.app.libad.utils;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.625
        // is 26.25, which gives 26.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }
}
