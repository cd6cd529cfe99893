// Stand-in for Google Mobile Ads' MobileAds: no ad server is reachable here, so there is
// nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        // nothing to set up: no ad server is reachable
    }
}
