package master.app.libad.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

import master.app.libad.AdViewCreator;
import master.app.libad.config.LibConfig;

/**
 * Holds one Facebook and one AdMob interstitial per placement id. Only the application context of
 * the Activity passed to getInstance is kept.
 */
public class InterstitialADCacheManager {

    private Context mContext;
    private Map<Integer, InterstitialAd> mFBADCache = new HashMap<>();
    private Map<Integer, com.google.android.gms.ads.InterstitialAd> mAdmobADCache = new HashMap<>();
    private static final String TAG = InterstitialADCacheManager.class.getSimpleName();

    private static InterstitialADCacheManager sInstance;

    private InterstitialADCacheManager(Activity context) {
        mContext = context.getApplicationContext();
    }

    public static InterstitialADCacheManager getInstance(Activity context) {
        // after destoryManager a new manager takes the given Activity's context
        if (sInstance == null || sInstance.mContext == null) {
            sInstance = new InterstitialADCacheManager(context);
        }
        return sInstance;
    }


    // TYPE_FACEBOOK loads a Facebook interstitial, TYPE_ADMOB an AdMob one
    public void initIntertitialAD(final int id, int code, final AdViewCreator.AdListener listener) {
        // After destoryManager clears mContext, calls on this instance return here without
        // loading; getInstance then hands out a new one.
        if (mContext == null) return;
        switch (code) {
            case AdViewCreator.TYPE_ADMOB:
                com.google.android.gms.ads.InterstitialAd admobAD = new com.google.android.gms.ads.InterstitialAd(mContext.getApplicationContext());
                admobAD.setAdUnitId(AdKeyManager.getAdmobKey(id));
                admobAD.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (LibConfig.DEBUG) {
                            Log.e(TAG, "ADMOB " + id + " Intertitial Ad Error: " + i);
                        }
                        // Reports TYPE_ADMOB so the listener can tell an AdMob failure apart.
                        listener.onAdLoadedError(id, AdViewCreator.TYPE_ADMOB);
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed(id);
                    }

                    @Override
                    public void onAdLoaded() {
                        if (LibConfig.DEBUG) {
                            Log.d(TAG, "ADMOB Intertitial Ad Loaded: " + id);
                        }
                        listener.onAdLoadedFinish(id, null);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                admobAD.loadAd(adRequest);
                // Cached when requested, not when loaded, so a map entry does not mean the ad is
                // ready.
                mAdmobADCache.put(id, admobAD);
                break;
            case AdViewCreator.TYPE_FACEBOOK:
                InterstitialAd fbAd = new InterstitialAd(mContext.getApplicationContext(), AdKeyManager.getFBKey(id));
                fbAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // The listener gets onAdLoadedFinish twice for a Facebook ad: once on load
                        // and again when it is displayed.
                        listener.onAdLoadedFinish(id, null);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        listener.onAdClosed(id);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        if (LibConfig.DEBUG) {
                            Log.e(TAG, "FB " + id + " Intertitial Ad Error: " + adError.getErrorMessage());
                        }
                        // fall back to AdMob
                        initIntertitialAD(id, AdViewCreator.TYPE_ADMOB, listener);
                        // Removing the failed Facebook entry makes showIntertitialAD fall through
                        // to the AdMob ad just requested under the same id.
                        mFBADCache.remove(id);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (LibConfig.DEBUG) {
                            Log.d(TAG, "FB Intertitial Ad Loaded: " + id);
                        }
                        listener.onAdLoadedFinish(id, null);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbAd.loadAd();
                // Cached at request time, like the AdMob ad above.
                mFBADCache.put(id, fbAd);
                break;
            // Other codes load nothing.
            default:

                break;
        }
    }

    /**
     * Facebook takes priority when its channel is enabled and its ad has loaded. Returns false when
     * neither network has a loaded ad under an enabled channel.
     */
    public boolean showIntertitialAD(int id) {
        if (AdSwitcher.getInstance().isAdChannelEnable(AdSwitcher.ADS_ENABLE_FB) && mFBADCache.containsKey(id) && mFBADCache.get(id).isAdLoaded()) {
            mFBADCache.get(id).show();
            return true;
        } else if (AdSwitcher.getInstance().isAdChannelEnable(AdSwitcher.ADS_ENABLE_ADMOB) && mAdmobADCache.containsKey(id) && mAdmobADCache.get(id).isLoaded()) {
            mAdmobADCache.get(id).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the Facebook ad gets destroy(). The AdMob ad is just dropped from the map.
     */
    public void destoryAD(int id) {
        if (mFBADCache.containsKey(id)) {
            mFBADCache.get(id).destroy();
            mFBADCache.remove(id);
        }

        if (mAdmobADCache.containsKey(id)) {
            mAdmobADCache.remove(id);
        }
    }

    /**
     * Destroys the Facebook ads, empties both caches and releases the context, so getInstance
     * makes a new manager.
     */
    public void destoryManager() {
        for (InterstitialAd fbAd : mFBADCache.values()) {
            fbAd.destroy();
        }
        mFBADCache.clear();
        mAdmobADCache.clear();
        mContext = null;
    }

}
