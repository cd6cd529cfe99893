/*
 * Runs the app once under Robolectric and prints what its first screen shows. prepareHost() sets
 * up the device state and helper programs the app expects, start() resolves and launches the
 * launcher activity, and print() walks its view tree. VpnTest and SocksRelayTest also call
 * prepareHost() before they start the VPN service.
 */
package master.app.vpnmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the Application from the manifest, then the
 * launcher activity, whose screen is printed. The host's part: the device's sticky battery
 * broadcast, the TUN device (ShadowTunBuilder), and the stand-in pdnsd and tun2socks in the files
 * dir. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareHost(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity matching MAIN and LAUNCHER in the app's own package; with no
        // match, get(0) throws and the test fails.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        // setup() takes the activity through create, start, resume and becoming visible; idling
        // the main looper then runs work it posted, so the printed screen is its settled state.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    public static void prepareHost(Application app) throws Exception {
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets this intent at once:
        // 80 of 100 means 80 % while on AC power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        for (String program : new String[]{"pdnsd", "tun2socks"}) {
            File target = new File(app.getFilesDir(), program);
            // The source path is relative to the working directory, the project root under Maven;
            // REPLACE_EXISTING lets prepareHost() run again on the same files dir.
            Files.copy(new File("stubs/bin", program).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            target.setExecutable(true);
        }
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView: " + (((ImageView) view).getDrawable() != null ? "image" : "empty"));
        }
        // Children get the same indent as their parent, so the listing is flat, in view-tree
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
