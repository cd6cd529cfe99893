/*
 * Robolectric tests of AdViewCreator requests: cards, full-screen cards, lock-screen cards and
 * lock full-screen interstitials. A shared listener records each callback as a string in calls and
 * each loaded view in views, in arrival order. Loads are delivered by running the main looper with
 * idle(). Logged analytics events are read through AppStartTest.events(). setUp drains startup
 * work and clears recorded activity starts, so each test sees only what it causes.
 */
package master.app.libad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.app.libad.manager.InterstitialADCacheManager;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.ui.FullScreenAdActivity;
import master.app.libad.ui.LockFullActivity;
import master.app.vpnmaster.ResetAppApplication;

import static master.app.vpnmaster.AppStartTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class AdViewCreatorTest {
    private Application app;
    private AdViewCreator creator;
    private FrameLayout root;
    /**
     * Entries take the form "loaded id", "clicked id", "closed id" or "error id type", so tests
     * check them with contains.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Indexes into this list follow the order in which loads finish, and the assertions below rely
     * on that order.
     */
    private final List<View> views = new ArrayList<>();
    private final AdViewCreator.AdListener listener = new AdViewCreator.AdListener() {
        @Override
        public void onAdLoadedFinish(int id, View view) {
            calls.add("loaded " + id);
            views.add(view);
        }

        @Override
        public void onAdClicked(int id) {
            calls.add("clicked " + id);
        }

        @Override
        public void onAdClosed(int id) {
            calls.add("closed " + id);
        }

        @Override
        public void onAdLoadedError(int id, int type) {
            calls.add("error " + id + " " + type);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        creator = AdViewCreator.getInstance();
        root = new FrameLayout(app);
        // Drains tasks posted while the application started, so their callbacks don't land in this
        // test's lists.
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void cardAdsFillTheCardAndFallBackFromFacebookToAdmob() throws Exception {
        // Default-type requests for placements 1 and 2. Their titles equal the Facebook keys,
        // which shows Facebook is tried first.
        creator.requestCardAd(root, 1, listener);
        creator.requestFullScreenCardAd(root, 2, listener);
        idle();
        assertEquals("fb_lockscreen_1", title(views.get(0)));
        assertEquals("fb_unlock_full_2", title(views.get(1)));
        assertEquals(View.VISIBLE, views.get(0).findViewById(R.id.ad_flag).getVisibility());
        // A click on the description counts as an ad click and logs the click event for placement
        // 1.
        views.get(0).findViewById(R.id.ad_desc).performClick();
        assertTrue(events().contains("click_fb_ad_key_id_1"));

        // Placement 3 has an empty Facebook key (see AdManagersTest), so forcing Facebook reports
        // "error 3 10" and then loads an AdMob content card as views[2].
        creator.requestCardAd(root, 3, AdViewCreator.TYPE_FACEBOOK, listener);
        idle();
        assertTrue(calls.contains("error 3 10"));
        assertTrue(views.get(2) instanceof NativeContentAdView);
        assertEquals("admob_content_card_3", title(views.get(2)));

        // With TYPE_ALTA, placement 2 gets a card whose ad_button is GONE. requestAltaAd also
        // needs an Activity.
        creator.requestCardAd(root, 2, AdViewCreator.TYPE_ALTA, listener);
        creator.requestAltaAd(Robolectric.setupActivity(Activity.class), root, 3, listener);
        idle();
        assertEquals("alta_unlock_full_2", title(views.get(3)));
        assertEquals(View.GONE, views.get(3).findViewById(R.id.ad_button).getVisibility());
        assertEquals("alta_card_3", title(views.get(4)));
        assertTrue(events().contains("show_alta_ad_key_id_2"));
    }

    @Test
    public void wholeCardClicksOnlyTwoDaysAfterTheFirstShow() throws Exception {
        // The trailing false gives a card that does not take clicks on its whole area until
        // ENABLE_ALL_CLICK_TIME has passed since the first main-page show. performClick returns
        // false when no click listener is set, while ad_button still clicks.
        creator.requestCardAd(root, 1, AdViewCreator.TYPE_FACEBOOK, listener, false);
        idle();
        assertFalse(views.get(0).performClick());
        assertTrue(views.get(0).findViewById(R.id.ad_button).performClick());
        assertTrue(events().contains("click_fb_ad_key_id_1"));

        // Backdating the first show by exactly ENABLE_ALL_CLICK_TIME is enough to make the whole
        // card clickable on the next load.
        LibADPreferencesManager.getInstance(app).setFirstAdMainPageShowTime(System.currentTimeMillis() - AdViewCreator.ENABLE_ALL_CLICK_TIME);
        creator.requestCardAd(root, 1, AdViewCreator.TYPE_FACEBOOK, listener, false);
        idle();
        assertTrue(views.get(1).performClick());
    }

    @Test
    public void unknownIdsThrowAndSwitchedOffIdsDoNothing() throws Exception {
        try {
            // Id 4 is past the three known placements and throws. Id 0 returns quietly with no
            // callback and no activity start.
            creator.requestCardAd(root, 4, listener);
            fail();
        } catch (AdViewCreator.NoSuchIdException expected) {
        }
        creator.requestCardAd(root, 0, listener);
        creator.requestFullScreenCardAd(0, 5, AdViewCreator.TYPE_FACEBOOK, AdViewCreator.POSITION_LOCKSCREEN);
        idle();
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenCardIsServedFromTheCache() throws Exception {
        // No idle runs before the assertion, so the card is bound at once from the cache filled at
        // startup and drained in setUp.
        creator.requestLockScreenAd(root, 1, AdViewCreator.TYPE_FACEBOOK, listener, 0);
        assertEquals("bound without a new load", "fb_lockscreen_1", title(views.get(0)));
        assertTrue(views.get(0).performClick());
        assertTrue(events().contains("click_fb_ad_key_id_1"));

        // The AdMob lock-screen card for placement 1 is an app-install view, matching the
        // app-install ad cached for it at startup.
        creator.requestLockScreenAd(root, 1, AdViewCreator.TYPE_ADMOB, listener, 0);
        assertTrue(views.get(1) instanceof NativeAppInstallAdView);
        assertEquals("admob_lockscreen_1", title(views.get(1)));
    }

    @Test
    public void fullScreenCardOpensItsActivityAndClosesAfterItsTime() throws Exception {
        // The arguments are id, seconds, type and position. The seconds value reaches
        // FullScreenAdActivity as the "time" extra, here 5.
        creator.requestFullScreenCardAd(1, 5, AdViewCreator.TYPE_FACEBOOK, AdViewCreator.POSITION_NONLOCKSCREEN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("time", 0));
        assertEquals(AdViewCreator.TYPE_FACEBOOK, intent.getIntExtra("adtype", 0));
        FullScreenAdActivity activity = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
        idle();
        assertEquals("fb_lockscreen_1", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
        // idle() never advances the clock, so the delayed close is reached only by idleFor with
        // the same 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockFullScreenShowsTheInterstitialAndClosesWithIt() throws Exception {
        InterstitialADCacheManager interstitials = InterstitialADCacheManager.getInstance(Robolectric.setupActivity(Activity.class));
        interstitials.initIntertitialAD(2, AdViewCreator.TYPE_FACEBOOK, listener);
        // False because no idle has run, so the load has not finished. destoryManager then clears
        // the manager so it does not affect the loop.
        assertFalse("not loaded yet", interstitials.showIntertitialAD(2));
        interstitials.destoryManager();
        for (int id : new int[]{2, 3}) {
            creator.requestLockFullScreenAd(id, AdViewCreator.TYPE_FACEBOOK);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(id, intent.getIntExtra(LockFullActivity.EXTRA_ID, -1));
            ActivityController<LockFullActivity> controller = Robolectric.buildActivity(LockFullActivity.class, intent).setup();
            idle();
            idle();
            Intent ad = shadowOf(app).getNextStartedActivity();
            assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
            // Each of ids 2 and 3 shows the interstitial exactly once. LockFullActivity stays open
            // while AdActivity is up and finishes only after that screen is finished and
            // destroyed.
            assertNull("shown once", shadowOf(app).getNextStartedActivity());
            assertFalse("open while the ad shows", controller.get().isFinishing());
            ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup();
            adScreen.get().finish();
            adScreen.destroy();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.ad_title)).getText().toString();
    }

    /**
     * Runs only tasks already due on the main looper, without moving time forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
