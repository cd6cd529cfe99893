// Stand-in for the Alta ad SDK's entry point: no ad server is reachable here, so init only marks
// the SDK ready.
package com.mobi.sdk;

import android.content.Context;

public class ADSDK {
    private static ADSDK sInstance;
    private boolean mInitialized;

    private ADSDK() {
    }

    public static synchronized ADSDK getInstance(Context context) {
        if (sInstance == null) sInstance = new ADSDK();
        return sInstance;
    }

    public void init() {
        mInitialized = true;
    }
}
