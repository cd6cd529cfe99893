// Stand-in for Facebook Audience Network's InterstitialAd. No ad server is reachable here: a load
// answers on the main looper, with an error for a null or empty placement id; show() shows a
// loaded ad once, as a closable screen, reports it displayed, and closing it reports it dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

public class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) return;
                mLoaded = mPlacementId != null && !mPlacementId.isEmpty();
                if (mLoaded) {
                    mAdListener.onAdLoaded(InterstitialAd.this);
                } else {
                    mAdListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) return false;
        mLoaded = false;
        AdActivity.show(mContext, mPlacementId, new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        if (mAdListener != null) mAdListener.onInterstitialDisplayed(InterstitialAd.this);
        return true;
    }

    public void destroy() {
        mLoaded = false;
        mAdListener = null;
    }
}
