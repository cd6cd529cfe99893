/*
 * Translates a received broadcast's action into one PluginListener state code and forwards it to
 * the single listener that the registering code has set.
 */
package master.app.libad.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes power connected, power disconnected and screen on to its listener.
 */
public class PluginReceiver extends BroadcastReceiver {

    /**
     * There is one listener only: setListener replaces the previous one, and null silences the
     * receiver.
     */
    private PluginListener mListener;

    public void setListener(PluginListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null) return;
        // The action is compared as constant.equals(action), so a null action matches no branch
        // and is ignored, like any other action.
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            mListener.onPluginReceived(PluginListener.STATE_PLUGGED);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            mListener.onPluginReceived(PluginListener.STATE_UNPLUGGED);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mListener.onPluginReceived(PluginListener.STATE_SCREEN_ON);
        }
    }
}
