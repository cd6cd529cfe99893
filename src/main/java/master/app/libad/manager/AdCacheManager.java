/*
 * Keeps loaded Facebook and AdMob native ads per placement id, each with the time it was stored,
 * and hands them out only within 30 minutes of storing. fillCache starts one asynchronous load per
 * enabled placement on each network. The load callbacks store the ad through setFBAD or setAdMobAD
 * and report a show to AdViewCreator, and the click callbacks report clicks. Readers call getFBAD
 * or getAdMobAD with the same 1-based id and get null when nothing is stored or the entry is too
 * old. AdKeyManager.init and AdSwitcher.init must run before fillCache, since it reads their lists
 * and singleton.
 */
package master.app.libad.manager;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

import master.app.libad.AdViewCreator;
import master.app.libad.config.LibConfig;

public class AdCacheManager {

    /**
     * The context from the first getInstance call, used to build every native ad that fillCache
     * loads.
     */
    private Context mContext;
    /**
     * setFBAD writes and removes this map and mFBAdsCacheTime together under the same id, so each
     * stored ad has a matching timestamp.
     */
    private Map<Integer, NativeAd> mFBNativeADCache = new HashMap();
    private Map<Integer, Long> mFBAdsCacheTime = new HashMap();
    private Map<Integer, com.google.android.gms.ads.formats.NativeAd> mAdMobNativeAdCache = new HashMap();
    private Map<Integer, Long> mAdMobAdsCacheTime = new HashMap();

    private static AdCacheManager sInstance;
    private static final String TAG = AdCacheManager.class.getSimpleName();
    /**
     * Cache lifetime in milliseconds: 1,800,000 ms is 30 minutes.
     */
    private static final int AD_CACHE_TIME = 1800000;

    private AdCacheManager(Context context) {
        mContext = context;
    }

    /**
     * Lazy singleton with no synchronization; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static AdCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdCacheManager(context);
        }
        return sInstance;
    }

    /**
     * Returns the ad only when its timestamp exists and is at most 30 minutes old. For example, an
     * ad stored at t=0 is still returned at t=1,800,000 ms but gives null at t=1,800,001. A stale
     * entry stays in both maps.
     */
    public NativeAd getFBAD(int id) {
        if (mFBAdsCacheTime.containsKey(id) && System.currentTimeMillis() - mFBAdsCacheTime.get(id) <= AD_CACHE_TIME) {
            if (mFBNativeADCache.containsKey(id)) {
                return mFBNativeADCache.get(id);
            }
        }
        return null;
    }

    /**
     * A non-null ad replaces any earlier one for the id and restarts its 30-minute window; null
     * clears both the ad and its timestamp.
     */
    public void setFBAD(int id, NativeAd ad) {
        if (ad != null) {
            mFBNativeADCache.put(id, ad);
            mFBAdsCacheTime.put(id, System.currentTimeMillis());
        } else {
            if(mFBNativeADCache.containsKey(id))mFBNativeADCache.remove(id);
            if(mFBAdsCacheTime.containsKey(id))mFBAdsCacheTime.remove(id);
        }
    }

    /**
     * Works like setFBAD. App-install and content ads both land in this one map, so a later load
     * of either format replaces the earlier one for the id.
     */
    public void setAdMobAD(int id, com.google.android.gms.ads.formats.NativeAd ad) {
        if (ad != null) {
            mAdMobNativeAdCache.put(id, ad);
            mAdMobAdsCacheTime.put(id, System.currentTimeMillis());
        } else {
            if(mAdMobAdsCacheTime.containsKey(id))mAdMobAdsCacheTime.remove(id);
            if(mAdMobNativeAdCache.containsKey(id))mAdMobNativeAdCache.remove(id);
        }
    }

    public com.google.android.gms.ads.formats.NativeAd getAdMobAD(int id) {
        if (mAdMobAdsCacheTime.containsKey(id) && System.currentTimeMillis() - mAdMobAdsCacheTime.get(id) <= AD_CACHE_TIME) {
            if (mAdMobNativeAdCache.containsKey(id)) {
                return mAdMobNativeAdCache.get(id);
            }
        }
        return null;
    }

    //填充广告页数据
    public void fillCache() {
        // Placement ids run from 1 to size so they match the 1-based lookup in
        // AdKeyManager.getFBKey. The same id is checked against AdSwitcher for both networks.
        for (int i = 1; i <= AdKeyManager.FB_IDS.size(); i++) {
            if (AdSwitcher.getInstance().isEnable(i)) {
                final int id = i;
                // The listener captures fbAd, so onAdLoaded caches this object rather than the
                // callback's Ad parameter.
                final NativeAd fbAd = new NativeAd(mContext, AdKeyManager.getFBKey(i));
                fbAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (LibConfig.DEBUG)
                            Log.d(TAG, "ad:" + ad + ",errorCode:" + adError.getErrorCode() + ",errorMessage:" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Only a successful load reaches the cache; onError just logs, which
                        // leaves any earlier ad for this id in place.
                        setFBAD(id, fbAd);
                        AdViewCreator.getInstance().reportShow("fb_ad_", id);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (LibConfig.DEBUG) Log.d(TAG, "ad:" + ad);
                        AdViewCreator.getInstance().reportClick("fb_ad_", id);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                // loadAd returns at once; the cache fills later, when the listener fires.
                fbAd.loadAd();
            }
        }
        for (int i = 1; i <= AdKeyManager.ADMOB_IDS.size(); i++) {
            if (AdSwitcher.getInstance().isEnable(i)) {
                final int id = i;
                // One loader accepts either an app-install ad or a content ad, and whichever
                // format arrives is stored under this id.
                AdLoader adLoader = new AdLoader.Builder(mContext, AdKeyManager.getAdmobKey(id))
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                setAdMobAD(id, nativeAppInstallAd);
                                AdViewCreator.getInstance().reportShow("admob_ad_", id);
                            }
                        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                setAdMobAD(id, nativeContentAd);
                                AdViewCreator.getInstance().reportShow("admob_id_", id);
                            }
                        }).withAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (LibConfig.DEBUG) Log.d(TAG, "onAdClosed");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                if (LibConfig.DEBUG) Log.d(TAG, "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                if (LibConfig.DEBUG) Log.d(TAG, "onAdLeftApplication");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (LibConfig.DEBUG) Log.d(TAG, "onAdOpened");
                                // Opening the ad is counted as a click for this placement.
                                AdViewCreator.getInstance().reportClick("admob_ad_", id);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                if (LibConfig.DEBUG) Log.d(TAG, "onAdLoaded");
                            }
                        }).build();

                // Asynchronous; only the listeners above touch the cache.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

    }
}
