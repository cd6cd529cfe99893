/*
 * Checks application start-up. LockScreenService is the first service started, ad keys and
 * AdViewCreator are ready at once, and the ad caches fill and a show event is logged once the main
 * looper runs. Setting up the service registers LockScreenReceiver and MultiReceiver and leaves
 * the keyguard lock disabled. events() is shared with the ad tests: it collects the messages
 * logged under the "AppEventsLogger" tag, in log order.
 */
package master.app.vpnmaster;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import master.app.libad.AdViewCreator;
import master.app.libad.manager.AdCacheManager;
import master.app.libad.manager.AdKeyManager;
import master.app.libad.manager.AdViewCacheManager;
import master.app.libad.receiver.MultiReceiver;
import master.app.vpnmaster.lock_screen.LockScreenService;
import master.app.vpnmaster.receiver.LockScreenReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class AppStartTest {

    @Test
    public void startRunsAdLibWholeAndTheLockScreenService() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the first service start recorded since the application was created.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        assertEquals("fb_lockscreen_1", AdKeyManager.getFBKey(1));
        assertNotNull(AdViewCreator.getInstance());

        // Preloads are delivered only once posted main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        AdCacheManager cache = AdCacheManager.getInstance(app);
        assertNotNull(cache.getFBAD(1));
        // Placement 3's Facebook key is empty, so nothing is cached for it. Its AdMob ad is a
        // content ad, while placement 1's is an app-install ad.
        assertNull("placement 3 has no Facebook key", cache.getFBAD(3));
        assertTrue(cache.getAdMobAD(1) instanceof NativeAppInstallAd);
        assertTrue(cache.getAdMobAD(3) instanceof NativeContentAd);
        assertNotNull(AdViewCacheManager.getInstance(app).getAdView(2));
        assertTrue(events().contains("show_fb_ad_key_id_1"));

        // Creates and starts the service. The receivers checked below are those registered by
        // then.
        Robolectric.setupService(LockScreenService.class);
        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            receivers.add(receiver.getClass());
        }
        assertTrue(receivers.contains(LockScreenReceiver.class));
        assertTrue(receivers.contains(MultiReceiver.class));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A fresh keyguard lock reports disabled once the service has started.
        assertFalse(shadowOf(keyguard.newKeyguardLock("IN")).isEnabled());
    }

    /**
     * Callers only use contains on the result, so order and duplicates do not matter to them.
     */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        return events;
    }
}
