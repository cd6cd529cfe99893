package master.app.vpnmaster;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the device's wallpaper (Robolectric's own wallpaper shadow needs a newer
 * SDK than 35): getDrawable() shows the bitmap set here, or null without one.
 */
@Implements(WallpaperManager.class)
public class ShadowDeviceWallpaper {
    public static Bitmap wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
