/*
 * Keeps the keyguard disabled and two screen-event receivers registered for as long as this
 * service lives. onCreate disables the keyguard through a KeyguardLock and registers a
 * LockScreenReceiver for screen on, screen off and boot. It also registers a MultiReceiver for
 * those actions plus battery and configuration changes. onDestroy unregisters both and re-enables
 * the keyguard with the same lock object.
 */
package master.app.vpnmaster.lock_screen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import master.app.libad.receiver.MultiReceiver;
import master.app.vpnmaster.receiver.LockScreenReceiver;

public class LockScreenService extends Service {
    /**
     * Null until onCreate; the null check there means the receivers are registered only while this
     * is still unset.
     */
    BroadcastReceiver lockScreenReceiver;
    private MultiReceiver multiReceiver;
    private KeyguardManager.KeyguardLock kl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is kept in kl because reenableKeyguard in onDestroy only undoes a disable made
        // through the same KeyguardLock.
        kl = km.newKeyguardLock("IN");
        kl.disableKeyguard();
        if (lockScreenReceiver == null) {
            final IntentFilter lockfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            lockfilter.addAction(Intent.ACTION_SCREEN_OFF);
            lockfilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            lockScreenReceiver = new LockScreenReceiver();
            registerReceiver(lockScreenReceiver, lockfilter);


            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

            multiReceiver = new MultiReceiver();
            registerReceiver(multiReceiver, filter);

        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(lockScreenReceiver);
        unregisterReceiver(multiReceiver);
        kl.reenableKeyguard();

        super.onDestroy();
    }
}
