/*
 * Loads the current wallpaper, draws it into a bitmap when it is not one already, shrinks it by
 * SCALE on each side and box-blurs the small copy into one static cached bitmap. Both public
 * methods lock the class, so concurrent callers do not build the cache at the same time.
 */
package master.app.libad.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Keeps a blurred, scaled-down copy of the wallpaper for the lock screen's background.
 */
public class BlurUtils {

    /**
     * This is the shrink factor: a 1080x1920 wallpaper is blurred at 135x240.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;
    private static Bitmap sBlurBitmap;

    public static synchronized void initLockScreenBlurBitmap(Context context) {
        Drawable wallpaper;
        try {
            wallpaper = WallpaperManager.getInstance(context.getApplicationContext()).getDrawable();
        } catch (RuntimeException e) {
            wallpaper = null;
        }
        // The cache is left unchanged, so getBlurBitmap retries while it stays null.
        if (wallpaper == null) return;
        Bitmap source;
        if (wallpaper instanceof BitmapDrawable) {
            source = ((BitmapDrawable) wallpaper).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so each side is clamped to at least 1
            // pixel.
            source = Bitmap.createBitmap(Math.max(1, wallpaper.getIntrinsicWidth()), Math.max(1, wallpaper.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            wallpaper.setBounds(0, 0, source.getWidth(), source.getHeight());
            wallpaper.draw(new Canvas(source));
        }
        // Integer division rounds down, so a side under 8 pixels would become 0; for width 7, 7 /
        // 8 = 0 is raised to 1.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / SCALE), Math.max(1, source.getHeight() / SCALE), true);
        sBlurBitmap = blur(small.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Returns null when there is no wallpaper to blur.
     */
    public static synchronized Bitmap getBlurBitmap(Context context) {
        if (sBlurBitmap == null) {
            initLockScreenBlurBitmap(context);
        }
        return sBlurBitmap;
    }

    /**
     * A box blur of RADIUS pixels, across the rows and then down the columns.
     */
    private static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass runs along rows: h lines of w pixels one index apart, with lines w apart.
        // The second runs down columns: w lines of h pixels w apart, with lines one apart.
        pixels = boxBlur(pixels, w, h, 1, w);
        pixels = boxBlur(pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs `lines` lines of `length` pixels each; step walks along a line, lineStep between them.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends: with RADIUS 4, pixel 0 averages
                // indexes 0 to 4 (n = 5), while an inner pixel averages nine.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
