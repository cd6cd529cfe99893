/*
 * Wraps one private SharedPreferences file, global_config, behind a process-wide singleton with a
 * typed getter and setter per stored setting. When a key is absent, getters return a fixed
 * default: 0 for times and counts, true for celsius and an empty set or empty string elsewhere.
 * Most setters write with apply. The first-show times and the referrer use commit, which writes
 * before returning. The stored referrer decides isSpecifiedChannelUser, which in turn gives the
 * default for showing the lock screen. AdSwitcher reads install_referrer to decide whether the
 * install is organic.
 */
package master.app.libad.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class LibADPreferencesManager {

    private static final String PREF_NAME = "global_config";

    private static LibADPreferencesManager sInstance;

    private final SharedPreferences mPref;

    private LibADPreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both creators are synchronized and build the instance only once; the first context given is
     * the one whose preferences are used.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LibADPreferencesManager(context);
        }
    }

    public static synchronized LibADPreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LibADPreferencesManager(context);
        }
        return sInstance;
    }

    public void remove(String key) {
        // apply queues the write and returns before it reaches storage.
        mPref.edit().remove(key).apply();
    }

    public boolean clear() {
        // Returns commit's result, which is false when the write to storage fails.
        return mPref.edit().clear().commit();
    }

    public boolean getCelsius() {
        return mPref.getBoolean("celsius", true);
    }

    public void setCelsius(boolean isCelsius) {
        mPref.edit().putBoolean("celsius", isCelsius).apply();
    }

    public long getLastCleanTime() {
        return mPref.getLong("last_clean_time", 0);
    }

    public void setLastCleanTime(long timestamp) {
        mPref.edit().putLong("last_clean_time", timestamp).apply();
    }

    public void setLastCleanMem(int mem) {
        mPref.edit().putInt("last_clean_mem", mem).apply();
    }

    public int getLastCleanMem() {
        return mPref.getInt("last_clean_mem", 0);
    }

    public void setWhiteList(Set<String> pkgNames) {
        mPref.edit().putStringSet("white_list", pkgNames).apply();
    }

    public Set<String> getWhiteList() {
        // When no list was saved, returns a new empty set.
        return mPref.getStringSet("white_list", new HashSet<String>());
    }

    public long getLastNotificationTime() {
        return mPref.getLong("last_notification_time", 0);
    }

    public void setLastNotificationTime(long timestamp) {
        mPref.edit().putLong("last_notification_time", timestamp).apply();
    }

    public void setInstallerSetting(int value) {
        mPref.edit().putInt("install_referrer", value).apply();
    }

    public int getInstallerSetting() {
        // Returns 0 when never set; AdSwitcher treats exactly 1 as organic.
        return mPref.getInt("install_referrer", 0);
    }

    public void setLastLockSreenFullAdsTime(long time) {
        mPref.edit().putLong("last_lock_screen_ads_full_time", time).apply();
    }

    public long getLastLockScreenFullAdsTime() {
        return mPref.getLong("last_lock_screen_ads_full_time", 0);
    }

    public void setLastLockSreenAdsTime(long time) {
        mPref.edit().putLong("last_lock_screen_ads_time", time).apply();
    }

    public long getLastLockScreenAdsTime() {
        return mPref.getLong("last_lock_screen_ads_time", 0);
    }

    public void setLastLeaveDialogFullAdsTime(long time) {
        mPref.edit().putLong("last_leave_dialog_ads_full_time", time).apply();
    }

    public long getLastLeaveDialogFullAdsTime() {
        return mPref.getLong("last_leave_dialog_ads_full_time", 0);
    }

    public boolean getIsShowLockScreen() {
        // With no saved choice, the default comes from the referrer, so an explicit
        // setIsShowLockScreen value always wins over it.
        return mPref.getBoolean("key_show_lock_screen", isSpecifiedChannelUser());
    }

    public void setIsShowLockScreen(boolean isShow) {
        mPref.edit().putBoolean("key_show_lock_screen", isShow).apply();
    }

    public long getLastNotificationADTime() {
        return mPref.getLong("last_notification_ad_time", 0);
    }

    public void setLastNotificationADTime(long time) {
        mPref.edit().putLong("last_notification_ad_time", time).apply();
    }

    public void setLockScreenFullAdsTryTimes(int times) {
        mPref.edit().putInt("lockscreen_ads_try_times", times).apply();
    }

    public int getLockScreenFullAdsTryTimes() {
        return mPref.getInt("lockscreen_ads_try_times", 0);
    }

    public long getFirstAdMainPageShowTime() {
        return mPref.getLong("ad_main_page_show_time", 0);
    }

    public void setFirstAdMainPageShowTime(long time) {
        // commit writes synchronously before returning, unlike the apply-based setters.
        mPref.edit().putLong("ad_main_page_show_time", time).commit();
    }

    public void setOutFullAdFirstShowTime(long time) {
        mPref.edit().putLong("ad_out_show_time", time).commit();
    }

    public long getOutFullAdFirstShowTime() {
        return mPref.getLong("ad_out_show_time", 0);
    }

    /**
     * Case-insensitive substring match. For example, a referrer of utm_source=YEP_INT_1 lowercases
     * to contain yep_int and returns true. An absent referrer reads as an empty string and returns
     * false.
     */
    public boolean isSpecifiedChannelUser() {
        String referrer = getReferrer().toLowerCase();
        return referrer.contains("yep_int") || referrer.contains("test321");
    }

    public void setReferrer(String referrer) {
        // Written with commit, so a following isSpecifiedChannelUser call already sees the new
        // value.
        mPref.edit().putString("referrer", referrer).commit();
    }

    public String getReferrer() {
        return mPref.getString("referrer", "");
    }

}
