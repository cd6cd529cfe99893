/*
 * Tests the ad managers. Cached ads and views expire once their per-id timestamp is more than
 * thirty minutes old. Keys are looked up by placement starting at 1. AdSwitcher gives placement
 * and channel switches. LibADPreferencesManager decides from the referrer whether the user is a
 * specified-channel user. age() backdates a cache's private timestamp map by reflection instead of
 * waiting.
 */
package master.app.libad.manager;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import master.app.libad.config.LibConfig;
import master.app.vpnmaster.ResetAppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class AdManagersTest {
    /**
     * One minute past thirty, so an aged entry is past the expiry window.
     */
    private static final long THIRTY_ONE_MINUTES = 31 * 60 * 1000;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachedAdsExpireAfterThirtyMinutes() throws Exception {
        AdCacheManager cache = AdCacheManager.getInstance(app);
        assertNotNull(cache.getFBAD(2));
        assertNotNull(cache.getAdMobAD(2));
        age(cache, "mFBAdsCacheTime", 2);
        age(cache, "mAdMobAdsCacheTime", 2);
        assertNull(cache.getFBAD(2));
        assertNull(cache.getAdMobAD(2));
        // Storing placement 1's ad under placement 2 sets a fresh timestamp, so it is returned
        // again. Storing null clears it.
        cache.setFBAD(2, cache.getFBAD(1));
        assertNotNull("a new ad restarts the window", cache.getFBAD(2));
        cache.setFBAD(2, null);
        assertNull(cache.getFBAD(2));

        AdViewCacheManager views = AdViewCacheManager.getInstance(app);
        assertNotNull(views.getAdView(1));
        age(views, "mAdmobAdsCacheTime", 1);
        assertNull(views.getAdView(1));
    }

    @Test
    public void keysAreOneBasedAndSwitchesComeFromRemoteConfigDefaults() {
        // Ids start at 1. Placement 3 has an empty Facebook key, while id 0 and id 4 have no key
        // (null). There are three ids in all.
        assertEquals("fb_lockscreen_1", AdKeyManager.getFBKey(1));
        assertEquals("", AdKeyManager.getFBKey(3));
        assertNull(AdKeyManager.getFBKey(0));
        assertNull(AdKeyManager.getAdmobKey(4));
        assertEquals("alta_card_3", AdKeyManager.getAltaKey(3));
        assertEquals(3, AdKeyManager.IDS.size());

        AdSwitcher switcher = AdSwitcher.getInstance();
        // Placement 3 is on and 9 is off until LibConfig.DEBUG is set, which turns every placement
        // on.
        assertTrue(switcher.isEnable(3));
        assertFalse(switcher.isEnable(9));
        assertTrue(switcher.isAdChannelEnable(AdSwitcher.ADS_ENABLE_ALTA));
        assertFalse(switcher.isAdChannelEnable(AdSwitcher.ADS_ENABLE_MOPUB));
        assertFalse(switcher.isOganic());
        LibConfig.DEBUG = true;
        assertTrue("all on in debug", switcher.isEnable(9));
    }

    @Test
    public void specifiedChannelUsersAreTheReferrersWithTheirTags() {
        LibADPreferencesManager prefs = LibADPreferencesManager.getInstance(app);
        // With no referrer, the user is not a specified-channel user and the lock screen is off.
        assertFalse(prefs.isSpecifiedChannelUser());
        assertFalse(prefs.getIsShowLockScreen());
        // An organic store referrer does not count. "Yep_Int" and "TEST321" do count, and they
        // also switch the lock screen on until it is set off.
        prefs.setReferrer("utm_source=google-play&utm_medium=organic");
        assertFalse(prefs.isSpecifiedChannelUser());
        prefs.setReferrer("utm_source=Yep_Int");
        assertTrue(prefs.isSpecifiedChannelUser());
        assertTrue(prefs.getIsShowLockScreen());
        prefs.setIsShowLockScreen(false);
        assertFalse(prefs.getIsShowLockScreen());
        prefs.setReferrer("TEST321");
        assertTrue(prefs.isSpecifiedChannelUser());
    }

    /**
     * Assumes the named field is a Map from id to cache time in milliseconds and overwrites that
     * id's time with now minus 31 minutes.
     */
    @SuppressWarnings("unchecked")
    private static void age(Object cache, String timesField, int id) throws Exception {
        Field field = cache.getClass().getDeclaredField(timesField);
        field.setAccessible(true);
        ((Map<Integer, Long>) field.get(cache)).put(id, System.currentTimeMillis() - THIRTY_ONE_MINUTES);
    }
}
