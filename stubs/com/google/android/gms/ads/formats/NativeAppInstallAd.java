// Stand-in for Google Mobile Ads' app-install native ad (see NativeAd), with a solid icon.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    private final Image mIcon;

    public NativeAppInstallAd(Context context, String key, AdListener listener) {
        super(context, key, listener);
        mIcon = new Image(context, 64, 64, Color.rgb(0xFB, 0x8C, 0x00));
    }

    public Image getIcon() {
        return mIcon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
