/*
 * Preloads one AdMob native express view per enabled placement and hands it out for up to 30
 * minutes after it loaded. fillCache sizes and requests each view. The view's onAdLoaded callback
 * stores it through setAdView and reports a show, and opening it reports a click. getAdView
 * returns the cached view or null, and drops a stale view from the cache as it goes.
 */
package master.app.libad.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;
import java.util.Map;

import master.app.libad.AdViewCreator;
import master.app.libad.R;
import master.app.libad.config.LibConfig;
import master.app.libad.utils.UIUtils;

public class AdViewCacheManager {
    private static final int AD_CACHE_TIME = 1800000; // 缓存过期时间
    private static final String TAG = AdViewCacheManager.class.getSimpleName();

    private Map<Integer, NativeExpressAdView> mAdViewCache = new HashMap<Integer, NativeExpressAdView>(); // 缓存已经获取到的NativeExpressAdView
    private Map<Integer, Long> mAdmobAdsCacheTime = new HashMap<Integer, Long>(); // 缓存NativeExpressAdView对应的时间

    private Context mContext;
    private static AdViewCacheManager sInstance;

    private AdViewCacheManager(Context context) {
        mContext = context;
    }

    public static AdViewCacheManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeps only the application context, taken from the first call; later contexts are
            // ignored.
            sInstance = new AdViewCacheManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Each call replaces the view for the id and restarts its 30-minute window.
     */
    public void setAdView(int id, NativeExpressAdView adView) {
        mAdViewCache.put(id, adView);
        mAdmobAdsCacheTime.put(id, System.currentTimeMillis());
    }

    /**
     * On expiry the view is removed but its timestamp stays. Later calls keep taking this branch
     * and return null until setAdView runs again.
     */
    public View getAdView(int id) {
        View view = null;
        if (mAdmobAdsCacheTime.containsKey(id) && System.currentTimeMillis() - mAdmobAdsCacheTime.get(id) <= AD_CACHE_TIME) {
            if (mAdViewCache.containsKey(id)) {
                view = mAdViewCache.get(id);
            }
        } else {
            if (mAdViewCache.containsKey(id)) {
                mAdViewCache.remove(id);
            }
        }
        return view;
    }

    public void fillCache() {
        // ad_offsets needs an entry for every enabled AdMob id, since placement j reads
        // offsets[j-1].
        final int[] offsets = mContext.getResources().getIntArray(R.array.ad_offsets);

        for (int j = 1; j <= AdKeyManager.ADMOB_IDS.size(); j++) {
            if (AdSwitcher.getInstance().isEnable(j)) {
                final int offset = offsets[j - 1];
                final NativeExpressAdView adView = new NativeExpressAdView(mContext);
                if (LibConfig.DEBUG) Log.d(TAG, "offset:" + offset);
                final int id = j;
                adView.setAdUnitId(AdKeyManager.getAdmobKey(id));
                // The width shrinks by the placement's offset and the height is fixed; for
                // example, a width of 1080 and an offset of 40 give a 1040 by 320 size.
                adView.setAdSize(new AdSize(UIUtils.getScreenWidthPixels(mContext) - offset, 320));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // A view is cached only after it loads successfully; a failed load leaves
                        // any earlier entry alone.
                        AdViewCacheManager.this.setAdView(id, adView);
                        AdViewCreator.getInstance().reportShow("admob_ad_", id);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AdViewCreator.getInstance().reportClick("admob_ad_", id);
                    }
                });
                adView.loadAd(adRequest);
            }
        }
    }
}
