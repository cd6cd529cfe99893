/*
 * Builds a single centered TextView in code, with no layout. It shows the connected or
 * disconnected text read once from AppPrefs in onCreate and does not change if the state changes
 * later.
 */
package master.app.vpnmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.vpn.master.privacy.defender.hotspot.com.R;

import master.app.vpnmaster.prefs.AppPrefs;

/**
 * Shows the connection result; the connected push notice lands here.
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView result = new TextView(this);
        result.setGravity(Gravity.CENTER);
        result.setText(AppPrefs.getInstance().isConnected() ? R.string.vpn_connected : R.string.vpn_disconnected);
        setContentView(result);
    }
}
