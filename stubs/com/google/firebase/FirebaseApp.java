// Stand-in for Firebase's app initialiser: no Firebase server is reachable here, so it only keeps
// the application context for FirebaseRemoteConfig.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context sContext;

    public static void initializeApp(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
