/*
 * Initializes the ad library from an Application: it starts the Firebase, Facebook, Mobile Ads and
 * ADSDK SDKs, then the library's thread pool, preferences, ad keys, switcher, reporting, remote
 * config and ad view creator. It then fills the ad view and ad caches and schedules the lock
 * screen blur bitmap. ThreadPool.startup runs before initLockScreenBlurBitmap, which posts to that
 * pool's worker. setDebug flips the shared flag in LibConfig that lock screen code reads.
 */
package master.app.libad;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.mobi.sdk.ADSDK;

import master.app.libad.config.LibConfig;
import master.app.libad.manager.AdCacheManager;
import master.app.libad.manager.AdKeyManager;
import master.app.libad.manager.AdSwitcher;
import master.app.libad.manager.AdViewCacheManager;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.manager.RemoteConfigManager;
import master.app.libad.manager.ReportUtils;
import master.app.libad.thread.ThreadPool;
import master.app.libad.utils.BlurUtils;

public class AdLib {
    private static final String TAG = AdLib.class.getSimpleName();

    public static void init(Application app){
        FirebaseApp.initializeApp(app);
        FacebookSdk.sdkInitialize(app);
        // The Mobile Ads app id comes from the admob_app_id string resource.
        MobileAds.initialize(app, app.getString(R.string.admob_app_id));
        AppEventsLogger.activateApp(app);
        ADSDK.getInstance(app).init();
        ThreadPool.startup(app);
        LibADPreferencesManager.initializeInstance(app);
        AdKeyManager.init(app);
        AdSwitcher.init(app);
        ReportUtils.getInstance().init(app);
        RemoteConfigManager.getInstance();
        AdViewCreator.init(app);
        AdViewCacheManager.getInstance(app).fillCache();
        AdCacheManager.getInstance(app).fillCache();
        initLockScreenBlurBitmap(app);
    }

    /**
     * Sets the process-wide flag read by the lock screen classes for logging and for showing the
     * fullscreen ad to every user.
     */
    public static void setDebug(boolean isDebug){
        LibConfig.DEBUG = isDebug;
    }

    /**
     * Posted to the worker thread with a 2000 ms delay, so the blur bitmap is prepared after init
     * returns instead of on the calling thread.
     */
    private static void initLockScreenBlurBitmap(final Context context){
        ThreadPool.postOnWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                BlurUtils.initLockScreenBlurBitmap(context);
            }
        },2000);
    }
}
