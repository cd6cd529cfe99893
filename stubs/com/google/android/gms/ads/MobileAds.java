// Stand-in for Google Mobile Ads' MobileAds: no ad server is reachable here, so initialising only
// keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String sAppId;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }
}
