/*
 * Each getter reads one key of the preferences file with a fixed default, and each setter writes
 * one with apply(), which changes the in-memory value at once and saves to disk in the background.
 * The singleton takes AppApplication's static instance as its context, so it can be built only
 * after the application's onCreate has set it.
 */
package master.app.vpnmaster.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import master.app.vpnmaster.AppApplication;

/**
 * The app's settings and VPN state, in the private "app_prefs" preferences file.
 */
public class AppPrefs {

    private static final String PREF_NAME = "app_prefs";

    private static AppPrefs sInstance;

    private final SharedPreferences mPref;

    private AppPrefs(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new AppPrefs(AppApplication.getInstance());
        }
        return sInstance;
    }

    public boolean isConnected() {
        // VpnMasterService sets this when a tunnel is established and clears it on disconnect.
        return mPref.getBoolean("connected", false);
    }

    public void setConnected(boolean connected) {
        mPref.edit().putBoolean("connected", connected).apply();
    }

    public long getConnectedPushTime() {
        // Reads 0 when no push time has been saved.
        return mPref.getLong("connected_push_time", 0);
    }

    public void setConnectedPushTime(long time) {
        mPref.edit().putLong("connected_push_time", time).apply();
    }

    public long getDisconnectedPushTime() {
        return mPref.getLong("disconnected_push_time", 0);
    }

    public void setDisconnectedPushTime(long time) {
        mPref.edit().putLong("disconnected_push_time", time).apply();
    }

    /**
     * In SystemClock.elapsedRealtime() terms; 0 while no connection has started.
     */
    public long getConnectStartTime() {
        return mPref.getLong("connect_start_time", 0);
    }

    public void setConnectStartTime(long time) {
        mPref.edit().putLong("connect_start_time", time).apply();
    }

    /**
     * Packages whose traffic bypasses the VPN.
     */
    public Set<String> getDisallowedApps() {
        // The returned set must not be modified; copy it before changing it and store a new set.
        return mPref.getStringSet("disallowed_apps", new HashSet<String>());
    }

    public boolean isProxyEnabled() {
        return mPref.getBoolean("proxy_enabled", false);
    }

    public boolean hasCustomProxy() {
        // Both parts are needed: a host with port 0, or port 1080 with an empty host, gives false.
        return !getProxyHost().isEmpty() && getProxyPort() > 0;
    }

    public String getProxyHost() {
        return mPref.getString("proxy_host", "");
    }

    public int getProxyPort() {
        return mPref.getInt("proxy_port", 0);
    }
}
