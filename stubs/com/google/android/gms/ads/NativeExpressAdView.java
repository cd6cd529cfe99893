// Stand-in for Google Mobile Ads' NativeExpressAdView. No ad server is reachable here: a load
// answers on the main looper, failing for a null or empty ad unit id, else showing the id as the
// ad's text on a solid placeholder; a click reports the ad opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener = new AdListener() {
    };

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(mAdUnitId);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                addView(text, new LayoutParams(mAdSize.getWidth(), mAdSize.getHeight()));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdListener.onAdOpened();
                    }
                });
                mAdListener.onAdLoaded();
            }
        });
    }
}
