package master.app.libad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import master.app.libad.AdViewCreator;
import master.app.libad.manager.InterstitialADCacheManager;

/**
 * Full-screen interstitial for EXTRA_ID on the network EXTRA_TYPE: shown once it has loaded, and
 * the screen closes when the ad is closed or cannot load.
 */
public class LockFullActivity extends Activity {
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TYPE = "extra_type";

    private int mAdId;
    private boolean mShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdId = getIntent().getIntExtra(EXTRA_ID, -1);
        int type = getIntent().getIntExtra(EXTRA_TYPE, AdViewCreator.TYPE_FACEBOOK);
        InterstitialADCacheManager.getInstance(this).initIntertitialAD(mAdId, type, new AdViewCreator.AdListener() {
            @Override
            public void onAdLoadedFinish(int id, View view) {
                // Facebook reports a second finish from inside show(), when the ad is displayed;
                // it is counted as shown first, so that report is ignored.
                if (!mShown && !isFinishing()) {
                    mShown = true;
                    if (!InterstitialADCacheManager.getInstance(LockFullActivity.this).showIntertitialAD(id)) finish();
                }
            }

            @Override
            public void onAdClicked(int id) {
            }

            @Override
            public void onAdClosed(int id) {
                finish();
            }

            @Override
            public void onAdLoadedError(int id, int type) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InterstitialADCacheManager.getInstance(this).destoryAD(mAdId);
    }
}
