// Stand-in for Google Mobile Ads' AdLoader. No ad server is reachable here: a load answers on the
// main looper, with an error for a null or empty ad unit id, else with a native ad whose texts come
// from the id. An id holding "content" gets a content ad, any other an app-install ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String key = mBuilder.mAdUnitId;
                AdListener listener = mBuilder.mAdListener != null ? mBuilder.mAdListener : new AdListener() {
                };
                if (key == null || key.isEmpty()) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (key.contains("content") && mBuilder.mContentListener != null) {
                    NativeContentAd ad = new NativeContentAd(mBuilder.mContext, key, listener);
                    mBuilder.mContentListener.onContentAdLoaded(ad);
                    listener.onAdLoaded();
                } else if (mBuilder.mInstallListener != null) {
                    NativeAppInstallAd ad = new NativeAppInstallAd(mBuilder.mContext, key, listener);
                    mBuilder.mInstallListener.onAppInstallAdLoaded(ad);
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
