/*
 * Shows the VPN connection state and lets the user connect, disconnect or share the app.
 * Connecting and disconnecting are both done by starting VpnMasterService with ACTION_CONNECT or
 * ACTION_DISCONNECT. A connect click first asks the platform for VPN consent and only starts the
 * service once that consent is given. While the screen is resumed, state broadcasts from the
 * service drive showState. On each resume the state is read again from AppPrefs, because
 * broadcasts sent while paused are missed.
 */
package master.app.vpnmaster.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpn.master.privacy.defender.hotspot.com.R;

import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.service.VpnMasterService;
import master.app.vpnmaster.util.ShareHelper;

/**
 * The connection state, the connect/disconnect button and sharing. Also the screen behind the
 * lock screen's settings button.
 */
public class MainActivity extends Activity {
    /**
     * Request code for the VPN consent dialog; onActivityResult starts the connect only for this
     * code with RESULT_OK.
     */
    private static final int REQUEST_VPN = 1;

    private ImageView mStateIcon;
    private TextView mStateText;
    private Button mConnectButton;
    /**
     * Last state passed to showState. The click handler uses it to choose between disconnect and
     * connect, so it is only as current as the last broadcast or resume.
     */
    private int mState;

    /**
     * A broadcast with no state extra is treated as disconnected.
     */
    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(intent.getIntExtra(VpnMasterService.EXTRA_STATE, VpnMasterService.STATE_DISCONNECTED));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mStateIcon = (ImageView) findViewById(R.id.main_state_icon);
        mStateText = (TextView) findViewById(R.id.main_state_text);
        mConnectButton = (Button) findViewById(R.id.main_connect);
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == VpnMasterService.STATE_CONNECTED) {
                    startService(new Intent(MainActivity.this, VpnMasterService.class).setAction(VpnMasterService.ACTION_DISCONNECT));
                } else {
                    // VpnService.prepare returns null when consent was already granted.
                    // onActivityResult is then called directly, so both paths reach the service
                    // through the same check.
                    Intent prepare = VpnService.prepare(MainActivity.this);
                    if (prepare != null) {
                        startActivityForResult(prepare, REQUEST_VPN);
                    } else {
                        onActivityResult(REQUEST_VPN, RESULT_OK, null);
                    }
                }
            }
        });
        findViewById(R.id.main_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareApp(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the two calls stay paired.
        registerReceiver(mStateReceiver, new IntentFilter(VpnMasterService.ACTION_STATE));
        // AppPrefs only yields connected or not, so a failed state shown before a pause comes back
        // as disconnected.
        showState(AppPrefs.getInstance().isConnected() ? VpnMasterService.STATE_CONNECTED : VpnMasterService.STATE_DISCONNECTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mStateReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN && resultCode == RESULT_OK) {
            startService(new Intent(this, VpnMasterService.class).setAction(VpnMasterService.ACTION_CONNECT));
        }
    }

    /**
     * Any state other than connected or failed shows as disconnected. For example, STATE_FAILED
     * gives the failed icon and text, and the button still offers connect.
     */
    private void showState(int state) {
        mState = state;
        boolean connected = state == VpnMasterService.STATE_CONNECTED;
        mStateIcon.setImageResource(connected ? R.mipmap.connected
                : state == VpnMasterService.STATE_FAILED ? R.mipmap.connected_failed : R.mipmap.disconnected);
        mStateText.setText(connected ? R.string.vpn_connected
                : state == VpnMasterService.STATE_FAILED ? R.string.connected_failed : R.string.vpn_disconnected);
        mConnectButton.setText(connected ? R.string.disconnect : R.string.connect);
    }
}
