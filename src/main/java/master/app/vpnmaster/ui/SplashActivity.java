package master.app.vpnmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens MainActivity; the disconnected push notice lands here.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
