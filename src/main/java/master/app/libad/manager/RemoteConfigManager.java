/*
 * Wraps the process-wide FirebaseRemoteConfig in a lazily created singleton and reads boolean
 * flags from it, with the defaults installed once when the singleton is built.
 */
package master.app.libad.manager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import master.app.libad.R;

/**
 * On/off switches by key from Firebase Remote Config, with the defaults in res/xml.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager sInstance;
    private final FirebaseRemoteConfig mRemoteConfig;

    private RemoteConfigManager() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Synchronized so that concurrent first callers create one instance and set the defaults only
     * once.
     */
    public static synchronized RemoteConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigManager();
        }
        return sInstance;
    }

    public boolean getIsEnable(String key) {
        // A key missing from both the defaults and the fetched values reads false.
        return mRemoteConfig.getBoolean(key);
    }
}
