// Stand-in for Facebook's SDK entry point: no Facebook server is reachable here, so initialising
// only keeps the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
