/*
 * Builds the app's two custom notifications from RemoteViews layouts. showConnectionNotice posts
 * the connection status under id 100 and opens MainActivity on tap. When connected it is an
 * ongoing notice with a running chronometer; when disconnected or failed it is a plain notice.
 * showPushNotice posts a reminder under id 101, with text picked at random from string arrays,
 * opening ResultActivity when connected or SplashActivity when disconnected. Both take
 * VpnMasterService's state constants, and the chronometer uses the connection start time kept in
 * AppPrefs.
 */
package master.app.vpnmaster.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.vpn.master.privacy.defender.hotspot.com.R;

import master.app.vpnmaster.AppApplication;
import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.service.VpnMasterService;
import master.app.vpnmaster.ui.MainActivity;
import master.app.vpnmaster.ui.ResultActivity;
import master.app.vpnmaster.ui.SplashActivity;

public class NotificationHelper {

    /**
     * A state other than the three handled cases still posts notification 100, but the switch sets
     * no icon, text or small icon for it.
     */
    public static void showConnectionNotice(int state, Context context) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        int iconRes;
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

        switch (state) {
            // connected
            case VpnMasterService.STATE_CONNECTED:

                iconRes = R.mipmap.connected;

                expandedView.setImageViewResource(R.id.notice_icon, iconRes);
                expandedView.setTextViewText(R.id.notice_connected_state, context.getString(R.string
                        .vpn_connected));

                // elapsedRealtime counts from boot, so the stored start time is only comparable
                // with values taken during the same boot.
                long now = SystemClock.elapsedRealtime();
                // Elapsed connection time, or 0 if no start time has been stored yet.
                long connectedMillis = AppPrefs.getInstance().getConnectStartTime() != 0L
                        ? now - AppPrefs.getInstance().getConnectStartTime() : 0;
                // The chronometer counts up from this base. Example: start time 1,000 and now
                // 5,000 give connectedMillis 4,000 and base 1,000, so the timer shows 4 seconds.
                long connectBase = now - connectedMillis;

                // the timer only counts from a stored start time that lies in the past
                if (now <= now - connectedMillis) {
                    if (AppPrefs.getInstance().getConnectStartTime() == 0L) {

                        AppPrefs.getInstance().setConnectStartTime(now);
                    }
                    connectBase = now;
                }

                expandedView.setViewVisibility(R.id.notice_timer, View.VISIBLE);
                // Started with true, so the chronometer ticks inside the notification without
                // further updates from this code.
                expandedView.setChronometer(R.id.notice_timer, connectBase, null, true);

                mBuilder.setSmallIcon(R.mipmap.notice_small_icon_connected);
                mBuilder.setAutoCancel(false);
                // Ongoing and not auto-cancelled, so the connected notice stays until it is
                // replaced or cancelled under id 100.
                mBuilder.setOngoing(true);
                break;

            // disconnected
            case VpnMasterService.STATE_DISCONNECTED:
                expandedView.setViewVisibility(R.id.notice_timer, View.GONE);

                iconRes = R.mipmap.disconnected;

                expandedView.setImageViewResource(R.id.notice_icon, iconRes);
                expandedView.setTextViewText(R.id.notice_connected_state, context.getString(R.string
                        .vpn_disconnected));
                mBuilder.setSmallIcon(R.mipmap.notice_small_icon_disconnect);
                break;

            // connect failed
            case VpnMasterService.STATE_FAILED:
                expandedView.setViewVisibility(R.id.notice_timer, View.GONE);

                iconRes = R.mipmap.connected_failed;

                expandedView.setImageViewResource(R.id.notice_icon, iconRes);
                expandedView.setTextViewText(R.id.notice_connected_state, context.getString(R.string
                        .connected_failed));
                mBuilder.setSmallIcon(R.mipmap.notice_small_icon_disconnect);
                break;
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity across
        // calls, updating it in place.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        mBuilder.setContent(expandedView);

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Posting under the fixed id 100 replaces the previous status notice, whichever state it
        // showed.
        mNotifyMgr.notify(100, notification);
    }

    public static void showPushNotice(int state, Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout
                .push_notification_layout);
        Intent intent;
        PendingIntent pendingIntent;

        String[] disconnectedMessage = context.getResources().getStringArray(R.array
                .disconnected_notification_message);
        String[] connectedTitle = context.getResources().getStringArray(R.array
                .connected_notification_title);
        String[] connectedMessage = context.getResources().getStringArray(R.array
                .connected_notification_message);
        String[] disconnectedButton = context.getResources().getStringArray(R.array
                .disconnected_notification_button);
        String[] pushConnectedButton = context.getResources().getStringArray(R.array
                .push_connected_button);

        // Math.random() * 2 truncates to 0 or 1, so each array read below needs at least two
        // entries. One index keeps the title, message and button text from the same set.
        int random = (int) ((Math.random() * 2));


        switch (state) {

            // connected
            case VpnMasterService.STATE_CONNECTED:

                // The activity class alone sets this intent apart from the disconnected one, so
                // both pending intents can exist under request code 0.
                intent = new Intent(AppApplication.getInstance(), ResultActivity.class);
                // Marks the launch as coming from the connected push; FLAG_UPDATE_CURRENT below
                // writes this extra into any existing PendingIntent for the same activity.
                intent.putExtra("connected_push", "connect_push");
                pendingIntent = PendingIntent.getActivity(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);

                expandedView.setImageViewResource(R.id.push_notice_icon, R.mipmap.push_connected_notice_icon);
                expandedView.setTextViewText(R.id.push_notice_title, connectedTitle[random]);
                expandedView.setTextViewText(R.id.push_notice_connected_state, connectedMessage[random]);
                expandedView.setTextViewText(R.id.push_notice_button, pushConnectedButton[random]);
                // The button and the notice body share one PendingIntent, so both open the same
                // screen.
                expandedView.setOnClickPendingIntent(R.id.push_notice_button, pendingIntent);

                mBuilder.setSmallIcon(R.mipmap.notice_small_icon_speed_up);

                break;
            // disconnected
            case VpnMasterService.STATE_DISCONNECTED:
                intent = new Intent(AppApplication.getInstance(), SplashActivity.class);
                intent.putExtra("disconnected_push", "disconnect_push");
                pendingIntent = PendingIntent.getActivity(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);


                expandedView.setImageViewResource(R.id.push_notice_icon, R.mipmap
                        .push_disconnected_notice_icon);
                // Only the message is random here; the title and button come from fixed strings.
                expandedView.setTextViewText(R.id.push_notice_connected_state,
                        disconnectedMessage[random]);
                expandedView.setTextViewText(R.id.push_notice_title,
                        context.getString(R.string.push_disconnected_notification_title));
                expandedView.setTextViewText(R.id.push_notice_button,
                        context.getString(R.string.push_notification_protect));
                expandedView.setOnClickPendingIntent(R.id.push_notice_button, pendingIntent);

                mBuilder.setSmallIcon(R.mipmap.notice_small_icon_protect);
                break;
        }

        mBuilder.setCustomContentView(expandedView);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Cancelling first means the reminder is posted as a new notification rather than as an
        // update of the previous one.
        mNotifyMgr.cancel(101);
        mNotifyMgr.notify(101, notification);
    }
}
