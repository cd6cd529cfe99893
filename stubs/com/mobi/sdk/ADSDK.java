// Stand-in for the Alta ad SDK's entry point: no ad server is reachable here, so init has
// nothing to set up.
package com.mobi.sdk;

import android.content.Context;

public class ADSDK {
    private static ADSDK sInstance;

    private ADSDK() {
    }

    public static synchronized ADSDK getInstance(Context context) {
        if (sInstance == null) sInstance = new ADSDK();
        return sInstance;
    }

    public void init() {
        // nothing to set up: no ad server is reachable
    }
}
