/*
 * Reacts to screen broadcasts with two jobs. On screen off or boot it asks the ad creator for a
 * lock-screen ad, unless a call is ringing or active or the ad checks fail. On screen on it
 * schedules at most one push notice per interval, choosing the connected or disconnected notice
 * from AppPrefs. A call-state listener is attached on the first broadcast and feeds the inCall
 * flag. The last-push times are read and written through AppPrefs rather than held here.
 */
package master.app.vpnmaster.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import master.app.libad.AdViewCreator;
import master.app.libad.R;
import master.app.libad.manager.AdSwitcher;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.vpnmaster.AppApplication;
import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.service.VpnMasterService;
import master.app.vpnmaster.task.TaskScheduler;
import master.app.vpnmaster.util.NotificationHelper;

public class LockScreenReceiver extends BroadcastReceiver {

    private static final String TAG = LockScreenReceiver.class.getSimpleName();

    /**
     * Starts false, so a screen-off before the first call-state callback is treated as not in a
     * call.
     */
    private boolean inCall;
    private TelephonyManager telephonyManager;
    /**
     * Minimum gap in milliseconds between connected push notices: 20 * 60 * 1000 = 1,200,000 ms,
     * or 20 minutes. Being a mutable static, a change applies to every receiver.
     */
    public static int connectedNoticeInterval = 20 * 60 * 1000;
    /**
     * Same gap for disconnected notices: 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public static int disconnectedNoticeInterval = 60 * 60 * 1000;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // inCall is only ever changed by this listener's callbacks, registered once per receiver.
            telephonyManager.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }


        if ((action.equals(Intent.ACTION_SCREEN_OFF)) || action.equals(Intent
                .ACTION_BOOT_COMPLETED)) {
            // All three must hold: no ringing or off-hook call, the preference manager reports a
            // specified-channel user, and the ad switcher enables the AD_LOCKSCREEN slot.
            if (!inCall && LibADPreferencesManager.getInstance(context.getApplicationContext())
                    .isSpecifiedChannelUser() && AdSwitcher.getInstance().isEnable(context
                    .getResources().getInteger(R.integer.AD_LOCKSCREEN))) {

                try {
                    AdViewCreator.getInstance().requestLockScreenAd(context.getResources()
                            .getInteger(R.integer.AD_LOCKSCREEN), AdViewCreator.TYPE_ADMOB);
                } catch (AdViewCreator.NoSuchIdException e) {
                    // A missing ad id is only logged; the rest of the broadcast handling is
                    // unaffected.
                    e.printStackTrace();

                }
            }
        }

        if (action.equals(Intent.ACTION_SCREEN_ON)) {

            if (AppPrefs.getInstance().isConnected()) {
                // Math.random() lies in [0, 1), so this truncates to 10 through 19, giving a 10 to
                // 19 second delay for the notice below.
                int randomSecond = (int) ((Math.random() * 10) + 10);
                // A zero stored time means no push has been timed yet, so the first screen-on only
                // records the time. Example: time stored at T, screen on at T + 25 minutes; 25 >
                // 20, so the notice is posted and the time reset.
                if (AppPrefs.getInstance().getConnectedPushTime() == 0) {
                    AppPrefs.getInstance().setConnectedPushTime(System.currentTimeMillis());
                } else if (System.currentTimeMillis() - AppPrefs.getInstance().getConnectedPushTime() >
                        connectedNoticeInterval) {
                    TaskScheduler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationHelper.showPushNotice(VpnMasterService.STATE_CONNECTED, AppApplication.getInstance());
                        }
                    }, randomSecond * 1000);
                    // The time is reset now, not when the delayed notice shows, so another
                    // screen-on during the delay cannot schedule a second notice.
                    AppPrefs.getInstance().setConnectedPushTime(System.currentTimeMillis());
                }
            } else {
                int randomSecond = (int) ((Math.random() * 10) + 10);
                if (AppPrefs.getInstance().getDisconnectedPushTime() == 0) {
                    AppPrefs.getInstance().setDisconnectedPushTime(System.currentTimeMillis());
                } else if (System.currentTimeMillis() - AppPrefs.getInstance().getDisconnectedPushTime() >
                        disconnectedNoticeInterval) {
                    TaskScheduler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationHelper.showPushNotice(VpnMasterService.STATE_DISCONNECTED,
                                    AppApplication.getInstance());
                            NotificationManager mNotifyMgr = (NotificationManager)
                                    AppApplication.getInstance().getSystemService
                                            (Context.NOTIFICATION_SERVICE);
                            // Removes notification 100, the id showConnectionNotice posts under,
                            // so the disconnected push replaces the status notice instead of
                            // sitting beside it.
                            mNotifyMgr.cancel(100);
                        }
                    }, randomSecond * 1000);
                    AppPrefs.getInstance().setDisconnectedPushTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks write the enclosing receiver's inCall. Idle
     * clears the flag; ringing and off-hook both set it.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    break;
            }
        }
    }
}
