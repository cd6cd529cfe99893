// Stand-in for Facebook's SDK entry point: no Facebook server is reachable here, so there
// is nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // nothing to set up: no Facebook server is reachable
    }
}
