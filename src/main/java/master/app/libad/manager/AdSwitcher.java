/*
 * Answers on/off questions about ads from RemoteConfigManager, per placement id or per named key,
 * and holds whether the install counted as organic. init must be called before getInstance, which
 * returns null until then. Each init call replaces the instance.
 */
package master.app.libad.manager;

import android.content.Context;
import android.util.Log;

import master.app.libad.config.LibConfig;

public class AdSwitcher {

    private RemoteConfigManager mConfig;
    private Context mContext;
    private static AdSwitcher sInstance;
    /**
     * Static, and set when init builds the instance: true only when the stored install_referrer
     * value is exactly 1.
     */
    private static boolean mIsOganic = false;

    public static final String ADS_INTERSTITAL_ENABLE = "interstitial_ad_enable";
    public static final String LOCK_SCREEN_ENABLE = "lockscreen";
    public static final String RATE_ENABLE = "rate_enable";

    public static final String ADS_ENABLE_FB = "fb_ad_enable";
    public static final String ADS_ENABLE_ADMOB = "admob_ad_enable";
    public static final String ADS_ENABLE_MOPUB = "mopub_ad_enable";
    public static final String ADS_ENABLE_ALTA = "alta_ad_enable";

    private static final String TAG = "AdSwitcher";

    private AdSwitcher(Context context) {
        mContext = context;
        mConfig = RemoteConfigManager.getInstance();
        mIsOganic = LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getInstallerSetting() == 1;
    }

    public static void init(Context context) {
        sInstance = new AdSwitcher(context);
    }

    public static AdSwitcher getInstance() {
        return sInstance;
    }


    /**
     * In debug builds every placement counts as enabled without reading config. Otherwise the
     * config key is built from the id; for example, type 3 reads key_id_3.
     */
    public boolean isEnable(int type) {
        if (LibConfig.DEBUG) return true;
        boolean enable = mConfig.getIsEnable("key_id_" + type);
        if (LibConfig.DEBUG) Log.d(TAG, "Placement id: " + type + "     enable: " + enable);
        return enable;
    }

    public boolean isOganic() {
        return mIsOganic;
    }

    public boolean isAdChannelEnable(String type) {
        if (LibConfig.DEBUG)
            Log.d(TAG, "mConfig.getIsEnable:" + mConfig.getIsEnable(type));
        // The debug log calls getIsEnable a second time, so the logged value and the returned
        // value come from separate reads.
        return mConfig.getIsEnable(type);
    }

    public boolean getConfig(String key) {
        return mConfig.getIsEnable(key);
    }

}
