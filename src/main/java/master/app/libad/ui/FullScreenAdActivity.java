/*
 * Builds its layout in code, a black root holding a centred ad container and a close button at the
 * top end. It then asks AdViewCreator for the card ad named in the intent and puts the loaded view
 * in the container. The auto-close runs through a Handler, and onDestroy removes that pending
 * callback so it does not fire after the activity is gone.
 */
package master.app.libad.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import master.app.libad.AdViewCreator;

/**
 * Shows the card ad of the extras' adid and adtype full screen. It closes from its close button,
 * or by itself `time` seconds after opening when time is above 0.
 */
public class FullScreenAdActivity extends Activity {

    /**
     * Built during construction on the UI thread, so mClose runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private FrameLayout mAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mAdContainer = new FrameLayout(this);
        root.addView(mAdContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // Missing extras give adid -1, adtype Facebook and time 0, which means no auto-close.
        int adId = getIntent().getIntExtra("adid", -1);
        int adType = getIntent().getIntExtra("adtype", AdViewCreator.TYPE_FACEBOOK);
        int time = getIntent().getIntExtra("time", 0);
        try {
            AdViewCreator.getInstance().requestCardAd(mAdContainer, adId, adType, new AdViewCreator.AdListener() {
                @Override
                public void onAdLoadedFinish(int id, View view) {
                    // Clearing first keeps a single ad view even if a load is reported more than
                    // once.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(view);
                }

                @Override
                public void onAdClicked(int id) {
                }

                @Override
                public void onAdClosed(int id) {
                }

                @Override
                public void onAdLoadedError(int id, int type) {
                }
            });
        } catch (AdViewCreator.NoSuchIdException e) {
            // An unknown id closes the activity at once, and a timer posted below is then
            // cancelled in onDestroy.
            finish();
        }
        if (time > 0) {
            // Converts seconds to milliseconds as a long, e.g. time 5 gives 5000 ms.
            mHandler.postDelayed(mClose, time * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mClose);
    }
}
