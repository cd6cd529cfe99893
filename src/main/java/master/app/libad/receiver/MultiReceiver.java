package master.app.libad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import master.app.libad.config.LibConfig;

/**
 * Registered by the host's lock screen service for screen, boot, battery and configuration
 * broadcasts.
 */
public class MultiReceiver extends BroadcastReceiver {
    private static final String TAG = MultiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LibConfig.DEBUG) Log.d(TAG, "onReceive: " + intent.getAction());
    }
}
