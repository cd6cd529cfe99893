/*
 * Robolectric tests of the lock screen. They cover when LockScreenService opens
 * LockScreenGuideActivity, what that activity shows (blurred wallpaper, time, date, charge state,
 * an ad card), how it closes into the full-screen ad, and its charge-time estimates. setUp
 * prepares the host app, drains posted work and clears recorded activity starts. broadcast() idles
 * after sending, so receivers have run before each assertion.
 */
package master.app.libad.lockscreen;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vpn.master.privacy.defender.hotspot.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.ui.LockFullActivity;
import master.app.vpnmaster.ResetAppApplication;
import master.app.vpnmaster.ShadowDeviceWallpaper;
import master.app.vpnmaster.Start;
import master.app.vpnmaster.lock_screen.LockScreenService;
import master.app.vpnmaster.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.prepareHost(app);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void screenOffOpensTheLockScreenForSpecifiedChannelUsersNotInACall() {
        // The service is only created, not started. The keyguard lock is already disabled at this
        // point and is enabled again on destroy.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        assertFalse(shadowOf(keyguard).isEnabled());
        broadcast(Intent.ACTION_SCREEN_OFF);
        // With no referrer, a screen-off starts nothing.
        assertNull("not a specified-channel user", shadowOf(app).getNextStartedActivity());

        // This referrer makes the user a specified-channel user. AdManagersTest shows the tag also
        // matches in other letter cases.
        LibADPreferencesManager.getInstance(app).setReferrer("utm_source=YEP_INT");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // Kept to check later that the service still has exactly this one call-state listener
        // after more broadcasts.
        PhoneStateListener callStateListener = shadowOf(telephony).getListener();
        // During an off-hook call, a screen-off opens nothing even for a specified-channel user.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull("in a call", shadowOf(app).getNextStartedActivity());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Once the call is idle, BOOT_COMPLETED opens the lock screen for placement 1 with type
        // 20.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        Intent lockScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenGuideActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertEquals(1, lockScreen.getIntExtra(LockScreenGuideActivity.EXTRA_ID, -1));
        assertEquals(20, lockScreen.getIntExtra(LockScreenGuideActivity.EXTRA_TYPE, -1));
        assertSame("one call-state listener", callStateListener, shadowOf(telephony).getListener());

        service.destroy();
        assertTrue("the keyguard is enabled again", shadowOf(keyguard).isEnabled());
    }

    @Test
    public void lockScreenShowsTimeChargeAndAdAndClosesIntoTheFullScreenAd() throws Exception {
        // A German default locale checks that the date is still written in English and that the
        // activity does not change the default locale.
        Locale.setDefault(Locale.GERMANY);
        LibADPreferencesManager.getInstance(app).setReferrer("test321");
        // A 320-pixel-wide red wallpaper. The background is expected to be 40 pixels wide, one
        // eighth of that.
        Bitmap wallpaper = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        ShadowDeviceWallpaper.wallpaper = wallpaper;
        ActivityController<LockScreenGuideActivity> controller = Robolectric.buildActivity(LockScreenGuideActivity.class,
                new Intent(app, LockScreenGuideActivity.class).putExtra(LockScreenGuideActivity.EXTRA_ID, 1)
                        .putExtra(LockScreenGuideActivity.EXTRA_TYPE, 20)).setup();
        LockScreenGuideActivity activity = controller.get();
        // Polls for up to 5 seconds of real time (50 × 100 ms), idling the main looper each pass,
        // until the background becomes a BitmapDrawable. The cast below fails if it never does.
        for (int i = 0; i < 50 && !(activity.getWindow().getDecorView().getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap background = ((BitmapDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap();
        assertEquals("scaled down to an eighth", 40, background.getWidth());

        ViewPager pager = activity.findViewById(R.id.vpPager);
        // The pager opens on page 1. Moving it to page 0 later finishes the activity.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TextView) activity.findViewById(R.id.lock_screen_current_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Matches a date such as "Mon Jan 5".
        assertTrue("English day and month", text(activity, R.id.lock_screen_week_day).matches("[A-Z][a-z]{2} [A-Z][a-z]{2} \\d+"));
        assertEquals("the app's locale stays", Locale.GERMANY, Locale.getDefault());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_screen_charge_time_left).getVisibility());
        assertEquals(app.getString(R.string.battery_info_remaining_charging_time), text(activity, R.id.lock_screen_charge_status));
        FrameLayout adContainer = activity.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals("fb_lockscreen_1", ((TextView) adContainer.findViewById(R.id.ad_title)).getText().toString());

        activity.findViewById(R.id.lock_screen_settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The settings intent is resolved through the package manager, which shows it reaches
        // MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(settings, 0).activityInfo.name);

        controller.pause().resume();
        pager.setCurrentItem(0);
        assertTrue(activity.isFinishing());
        // One second after closing, LockFullActivity is started exactly once, for placement 2 with
        // type 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(LockFullActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(2, fullScreen.getIntExtra(LockFullActivity.EXTRA_ID, -1));
        assertEquals(10, fullScreen.getIntExtra(LockFullActivity.EXTRA_TYPE, -1));
        assertNull("requested once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chargeTimeFollowsTheAcAndUsbRules() {
        LockScreenGuideActivity activity = Robolectric.buildActivity(LockScreenGuideActivity.class,
                new Intent(app, LockScreenGuideActivity.class).putExtra(LockScreenGuideActivity.EXTRA_ID, 1)).setup().get();
        // At 50%, AC gives "1:00" and USB "2:30", 2.5 times as long. At 100% the status reads
        // complete and the time is hidden. Unplugged, the status becomes INVISIBLE.
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("1:00", text(activity, R.id.lock_screen_charge_time_left));
        battery(50, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("2:30", text(activity, R.id.lock_screen_charge_time_left));

        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(app.getString(R.string.charging_screen_charging_complete), text(activity, R.id.lock_screen_charge_status));
        assertEquals(View.GONE, activity.findViewById(R.id.lock_screen_charge_time_left).getVisibility());

        battery(40, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lock_screen_charge_status).getVisibility());
    }

    /**
     * The sticky battery intent is sent before the power broadcast, so its level, scale 100 and
     * plug state are already in place when the power broadcast is handled. A plugged value of 0
     * sends POWER_DISCONNECTED.
     */
    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        broadcast(plugged == 0 ? Intent.ACTION_POWER_DISCONNECTED : Intent.ACTION_POWER_CONNECTED);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(LockScreenGuideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
