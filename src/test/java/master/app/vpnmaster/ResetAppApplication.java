/*
 * Gives each test a fresh app. Static singletons and the static ad-ID lists are emptied, and the
 * debug flag and the host shadows' static state are reset. Only then does AppApplication's own
 * onCreate() run, so it rebuilds them from scratch. Static fields outlive a single test in the
 * shared test JVM, so this reset is done by hand.
 */
package master.app.vpnmaster;

import java.lang.reflect.Field;

import master.app.libad.config.LibConfig;
import master.app.libad.manager.AdKeyManager;

/**
 * The app as each test starts it: the process-wide singletons are cleared first, as in a new
 * process, and then AppApplication starts as on a device.
 */
public class ResetAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        String[][] singletons = {
                {"master.app.libad.AdViewCreator", "sInstance"},
                {"master.app.libad.manager.AdCacheManager", "sInstance"},
                {"master.app.libad.manager.AdViewCacheManager", "sInstance"},
                {"master.app.libad.manager.InterstitialADCacheManager", "sInstance"},
                {"master.app.libad.manager.LibADPreferencesManager", "sInstance"},
                {"master.app.libad.manager.RemoteConfigManager", "sInstance"},
                {"master.app.libad.utils.BlurUtils", "sBlurBitmap"},
                {"master.app.vpnmaster.prefs.AppPrefs", "sInstance"},
                {"com.google.firebase.remoteconfig.FirebaseRemoteConfig", "sInstance"},
        };
        try {
            for (String[] singleton : singletons) {
                // Each entry names a class and one of its static fields, which is then set to
                // null; reflection reaches private fields too.
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed class or field fails startup here instead of leaving stale state behind.
            throw new IllegalStateException(e);
        }
        AdKeyManager.FB_IDS.clear();
        AdKeyManager.ADMOB_IDS.clear();
        AdKeyManager.ALTA_IDS.clear();
        AdKeyManager.IDS.clear();
        LibConfig.DEBUG = false;
        ShadowTunBuilder.fail = false;
        ShadowTunBuilder.addresses.clear();
        ShadowTunBuilder.disallowed.clear();
        ShadowDeviceWallpaper.wallpaper = null;
        // Runs last, so the app starts against the emptied state.
        super.onCreate();
    }
}
