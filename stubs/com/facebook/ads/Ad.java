// Stand-in for Facebook Audience Network's Ad: what the SDK's callbacks hand back.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
