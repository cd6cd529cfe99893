/*
 * Handles start intents as connect or disconnect. connect starts a VpnMasterConnection on a new
 * thread and takes its tunnel or error through a listener whose callbacks are posted to the main
 * thread. There each callback compares mConnection with its own connection, so results from a
 * connection that was replaced or disconnected are dropped, and a late tunnel is closed. The
 * connected flag is mirrored into AppPrefs.
 */
package master.app.vpnmaster.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.vpn.master.privacy.defender.hotspot.com.R;

import java.io.IOException;

import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.util.NotificationHelper;

/**
 * Runs VpnMasterConnection on its own thread, through the upstream SOCKS5 server of the
 * resources' socks_host and socks_port. Each state change shows its connection notice and is
 * broadcast as ACTION_STATE with EXTRA_STATE.
 */
public class VpnMasterService extends VpnService {
    public static final String ACTION_CONNECT = "master.app.vpnmaster.CONNECT";
    public static final String ACTION_DISCONNECT = "master.app.vpnmaster.DISCONNECT";
    public static final String ACTION_STATE = "master.app.vpnmaster.STATE";
    public static final String EXTRA_STATE = "state";
    public static final int STATE_CONNECTED = 10;
    public static final int STATE_DISCONNECTED = 20;
    public static final int STATE_FAILED = 90;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the connection's thread reads it through getConnectState while the main
     * thread writes it.
     */
    private volatile int mConnectState = STATE_DISCONNECTED;
    private VpnMasterConnection mConnection;
    private ParcelFileDescriptor mTunInterface;

    /**
     * 10 from the start of a connection until it fails or ends, so the connection's guard keeps
     * its SOCKS server up; 90 after a failure, 20 when disconnected.
     */
    public int getConnectState() {
        return mConnectState;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart, falls through to connect.
        if (intent != null && ACTION_DISCONNECT.equals(intent.getAction())) {
            disconnect();
            stopSelf();
            return START_NOT_STICKY;
        }
        // A connect request is ignored while a connection is running.
        if (mConnection == null) {
            connect();
        }
        return START_STICKY;
    }

    private void connect() {
        // Set before the thread starts, so the connection sees 10 from its first read.
        mConnectState = STATE_CONNECTED;
        final VpnMasterConnection connection = new VpnMasterConnection(this,
                getString(R.string.socks_host), getResources().getInteger(R.integer.socks_port));
        connection.setEstablishListener(new VpnMasterConnection.EstablishListener() {
            @Override
            public void onEstablish(final ParcelFileDescriptor tunInterface) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tunnel that arrives after disconnect, or from a replaced connection,
                        // is closed rather than kept.
                        if (mConnection != connection) {
                            close(tunInterface);
                            return;
                        }
                        mTunInterface = tunInterface;
                        AppPrefs.getInstance().setConnected(true);
                        setState(STATE_CONNECTED);
                    }
                });
            }

            @Override
            public void onError() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the current connection's error counts, and clearing mConnection
                        // lets the next start intent connect again.
                        if (mConnection != connection) return;
                        mConnection = null;
                        setState(STATE_FAILED);
                        connection.destory();
                    }
                });
            }
        });
        mConnection = connection;
        new Thread(connection, "VpnMasterConnection").start();
    }

    private void disconnect() {
        // leaving state 10 first ends the connection's guard, so it restarts no server below
        mConnectState = STATE_DISCONNECTED;
        if (mConnection != null) {
            mConnection.destory();
            mConnection = null;
        }
        // close skips null, so this also works when no tunnel was established.
        close(mTunInterface);
        mTunInterface = null;
        AppPrefs.getInstance().setConnected(false);
        AppPrefs.getInstance().setConnectStartTime(0L);
        setState(STATE_DISCONNECTED);
    }

    private void setState(int state) {
        mConnectState = state;
        NotificationHelper.showConnectionNotice(state, this);
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()).putExtra(EXTRA_STATE, state));
    }

    private static void close(ParcelFileDescriptor tun) {
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRevoke() {
        // Called when VPN permission is taken away, e.g. by another VPN app; the service tears
        // down and stops.
        disconnect();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Does nothing when no connection runs, e.g. after a failure cleared mConnection, so no
        // second disconnected notice or broadcast is sent.
        if (mConnection != null) {
            disconnect();
        }
        super.onDestroy();
    }
}
