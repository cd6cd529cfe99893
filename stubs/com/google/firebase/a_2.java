// Stand-in for Firebase's app initialiser, under the name the code calls: no Firebase server is
// reachable here, so it only keeps the application context for FirebaseRemoteConfig.
package com.google.firebase;

import android.content.Context;

public class a_2 {
    private static Context sContext;

    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
