/*
 * Drives the VPN service, the lock-screen push notices and sharing through the app's own entry
 * points, while the host shadows record the TUN setup. Work on other threads is waited for with
 * await(), which polls a condition while idling the main looper. Reflection via field() reaches
 * the SOCKS server inside the service. In the assertions, notification id 100 is the connection
 * notice and id 101 the push notice.
 */
package master.app.vpnmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vpn.master.privacy.defender.hotspot.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.service.VpnMasterService;
import master.app.vpnmaster.socks.core.SocksServer;
import master.app.vpnmaster.ui.MainActivity;
import master.app.vpnmaster.ui.ResultActivity;
import master.app.vpnmaster.ui.SplashActivity;
import master.app.vpnmaster.util.ShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ResetAppApplication replaces the manifest's Application, so statics left by an earlier test are
 * cleared before each test starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class VpnTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.prepareHost(app);
        notifications = app.getSystemService(NotificationManager.class);
        // Drains the work the app posted at startup before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Services the app started while being created are dropped, so getNextStartedService()
        // later returns only those the test triggers.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void connectAndDisconnectFromMainActivity() throws Exception {
        // Written before MainActivity exists: two packages that are not installed plus the app's
        // own, to check that unknown packages do not stop the connect.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putStringSet("disallowed_apps", new HashSet<>(Arrays.asList("a.gone", "c.gone", app.getPackageName()))).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_connect).performClick();
        // The first click asks for VPN consent through an activity started for result; answering
        // RESULT_OK is what makes the activity start VpnMasterService.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        Intent connect = shadowOf(app).getNextStartedService();
        assertEquals(VpnMasterService.class.getName(), connect.getComponent().getClassName());

        // The service is driven by hand with the intent the activity sent, using startId 1 here
        // and 2 for the disconnect below.
        ServiceController<VpnMasterService> controller = Robolectric.buildService(VpnMasterService.class, connect).create().startCommand(0, 1);
        VpnMasterService service = controller.get();
        // Connecting finishes off the main thread; await() polls until notice 100 is posted.
        await(() -> shadowOf(notifications).getNotification(100) != null);
        assertEquals(VpnMasterService.STATE_CONNECTED, service.getConnectState());
        assertTrue(AppPrefs.getInstance().isConnected());
        assertEquals(app.getString(R.string.vpn_connected), ((TextView) activity.findViewById(R.id.main_state_text)).getText().toString());
        String pdnsdConf = new String(Files.readAllBytes(new File(app.getFilesDir(), "pdnsd.conf").toPath()));
        assertTrue(pdnsdConf.contains("cache_dir = \"" + app.getFilesDir().getAbsolutePath() + "\""));
        assertTrue(pdnsdConf.contains("server_port = 1053;"));
        // ShadowTunBuilder.addAddress records each address as address/prefix.
        assertTrue(ShadowTunBuilder.addresses.contains("26.26.26.1/24"));
        // ShadowTunBuilder.addDisallowedApplication throws NameNotFoundException for a.gone and
        // c.gone before recording them, so only the app's own package remains, and the connect
        // above still succeeded.
        assertEquals("uninstalled apps are skipped", Collections.singletonList(app.getPackageName()), ShadowTunBuilder.disallowed);
        // The service's SOCKS server must already accept on port 1080 of the local host.
        new Socket(InetAddress.getLocalHost(), 1080).close();
        Object connection = field(service, "mConnection");
        SocksServer server = (SocksServer) field(connection, "mSocksProxyServer");
        // The server is stopped from outside. The service must replace it with a new SocksServer
        // and listen on 1080 again, which the two awaits check, once by identity and once by
        // connecting.
        server.stop();
        await(() -> field(connection, "mSocksProxyServer") != server);
        await(() -> listening(1080));
        Notification connected = shadowOf(notifications).getNotification(100);
        assertTrue((connected.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The second click disconnects; its service intent goes to the same controller, so the
        // same service instance handles it.
        activity.findViewById(R.id.main_connect).performClick();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(VpnMasterService.STATE_DISCONNECTED, service.getConnectState());
        assertFalse(AppPrefs.getInstance().isConnected());
        // Notice 100 stays posted but loses FLAG_ONGOING_EVENT.
        assertEquals(0, shadowOf(notifications).getNotification(100).flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void aTunThatCannotBeSetUpFails() throws Exception {
        // While fail is set, ShadowTunBuilder.establish() returns null, as when a device refuses
        // the TUN.
        ShadowTunBuilder.fail = true;
        VpnMasterService service = Robolectric.buildService(VpnMasterService.class).create().startCommand(0, 1).get();
        await(() -> service.getConnectState() == VpnMasterService.STATE_FAILED);
        assertFalse(AppPrefs.getInstance().isConnected());
        assertNotNull("a notice with no small icon is refused", shadowOf(notifications).getNotification(100).getSmallIcon());
    }

    @Test
    public void aTun2socksThatIsMissingOrTakesNoTunFails() throws Exception {
        File tun2socks = new File(app.getFilesDir(), "tun2socks");
        // With tun2socks gone from the files dir, the connect must fail.
        tun2socks.delete();
        assertConnectFails();
        // the pdnsd stand-in runs, but takes no descriptor
        Files.copy(new File("stubs/bin/pdnsd").toPath(), tun2socks.toPath());
        tun2socks.setExecutable(true);
        assertConnectFails();
    }

    /**
     * Starts a fresh service and waits up to 15 s for STATE_FAILED. It then checks that the
     * failure clears the connected flag and closes the TUN that ShadowTunBuilder opened last.
     */
    private void assertConnectFails() throws Exception {
        VpnMasterService service = Robolectric.buildService(VpnMasterService.class).create().startCommand(0, 1).get();
        await(() -> service.getConnectState() == VpnMasterService.STATE_FAILED);
        assertFalse(AppPrefs.getInstance().isConnected());
        assertFalse("the tun is closed", ShadowTunBuilder.tun.getFileDescriptor().valid());
    }

    @Test
    public void screenOnPostsPushNoticesAfterTheirIntervals() {
        // Set up first; the screenOn() broadcasts below are what lead to the push notices.
        Robolectric.setupService(master.app.vpnmaster.lock_screen.LockScreenService.class);
        // A plain notice under id 100, the connection notice's id, so its cancellation can be
        // observed later.
        notifications.notify(100, new Notification());
        screenOn();
        assertTrue("the first screen-on only records the time", AppPrefs.getInstance().getDisconnectedPushTime() > 0);
        assertNull(shadowOf(notifications).getNotification(101));

        // Backdated 61 minutes, past the disconnected push interval, so this screen-on leads to a
        // notice.
        AppPrefs.getInstance().setDisconnectedPushTime(System.currentTimeMillis() - 61 * 60 * 1000);
        screenOn();
        // The looper runs 9 s and then 11 more: no notice after 9 s, one by 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull("posted 10-19 s later", shadowOf(notifications).getNotification(101));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent splash = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("disconnect_push", splash.getStringExtra("disconnected_push"));
        assertNull("the connection notice is cancelled", shadowOf(notifications).getNotification(100));

        // While connected, the connected-push time decides. At 19 minutes, notice 101 still opens
        // SplashActivity; at 21 minutes, it opens ResultActivity, so that interval lies between
        // the two.
        AppPrefs.getInstance().setConnected(true);
        AppPrefs.getInstance().setConnectedPushTime(System.currentTimeMillis() - 19 * 60 * 1000);
        screenOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(splash.getComponent(), shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent().getComponent());
        AppPrefs.getInstance().setConnectedPushTime(System.currentTimeMillis() - 21 * 60 * 1000);
        screenOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Intent result = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void shareShowsTheShareUrlUnlessTheActivityIsFinishing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A finishing activity must get no dialog from shareApp().
        activity.finish();
        ShareHelper.shareApp(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.share_url), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Broadcasts are delivered on the main looper, so it is idled to run the receivers before
     * returning.
     */
    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a field declared on the object's runtime class itself, private or not; a field
     * inherited from a superclass is not found and ends in IllegalStateException.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when a TCP connection to the port on the local host's address succeeds; the socket is
     * closed at once.
     */
    private static boolean listening(int port) {
        try (Socket ignored = new Socket(InetAddress.getLocalHost(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Polls up to 150 times, 100 ms apart, about 15 s in all, idling the main looper each round so
     * callbacks posted from other threads run. The final check fails the test if the condition
     * never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
