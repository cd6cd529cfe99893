/*
 * Publishes the application as a static instance, then starts the ad library and the lock screen
 * service.
 */
package master.app.vpnmaster;

import android.app.Application;
import android.content.Intent;

import master.app.libad.AdLib;
import master.app.vpnmaster.lock_screen.LockScreenService;

public class AppApplication extends Application {

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else, so AppPrefs.getInstance(), which reads it, works from
        // here on.
        sInstance = this;
        AdLib.init(this);
        startService(new Intent(this, LockScreenService.class));
    }
}
