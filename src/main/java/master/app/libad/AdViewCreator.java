/*
 * Builds native ad views for a numbered set of ad slots and fills them from three networks:
 * Facebook Audience Network, AdMob, and a third SDK from com.mobi.sdk that the code labels ALTA. A
 * caller first calls init with any Context and then getInstance, then one of the request methods.
 * Each request checks the slot id range and AdSwitcher's per-slot and per-channel flags, and takes
 * the first enabled network in a fixed fallback order. It then inflates a layout and fills it
 * through requestAd or the lock-screen loaders, or starts a full-screen activity with the slot and
 * network in intent extras. Loaded Facebook and AdMob ads are cached per slot in AdCacheManager
 * and reused on the next request. Results and clicks flow back through the AdListener stored for
 * the slot in mListeners, and shows and clicks also go to ReportUtils as events.
 */
package master.app.libad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADListener;
import com.mobi.sdk.ADNatived;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.app.libad.config.LibConfig;
import master.app.libad.lockscreen.LockScreenGuideActivity;
import master.app.libad.manager.AdCacheManager;
import master.app.libad.manager.AdKeyManager;
import master.app.libad.manager.AdSwitcher;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.manager.ReportUtils;
import master.app.libad.ui.FullScreenAdActivity;
import master.app.libad.ui.LockFullActivity;
import master.app.libad.utils.ImageLoaderHelper;
import master.app.libad.utils.UIUtils;

public class AdViewCreator {
    /**
     * Network codes passed as adType or type arguments and written to the adtype and EXTRA_TYPE
     * intent extras. In requestAd and in the card and lock-screen methods, any other value matches
     * no branch and loads nothing.
     */
    public static final int TYPE_FACEBOOK = 10;
    public static final int TYPE_ADMOB = 20;
    public static final int TYPE_ALTA = 40;

    /**
     * Two days in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, and times 2 = 172,800,000. This
     * still fits in int arithmetic before it is widened to long. requestAd's Facebook branch uses
     * it to decide when a card stops limiting clicks to its button.
     */
    public static final long ENABLE_ALL_CLICK_TIME = 24 * 60 * 60 * 1000 * 2;

    private static final String TAG = AdViewCreator.class.getSimpleName();

    /**
     * Caller listener for each slot id. A later request for the same id replaces the earlier
     * listener. Callbacks look the listener up when they fire, so a late network callback reaches
     * whichever listener is stored at that moment. After clearLiseners, such callbacks find no key
     * and skip the listener.
     */
    private Map<Integer, AdListener> mListeners = new HashMap<>();

    /**
     * Position strings for callers. This class itself only forwards whatever position string it
     * receives, as the position extra of FullScreenAdActivity.
     */
    public static final String POSITION_LOCKSCREEN = "unlock_screen";
    public static final String POSITION_NONLOCKSCREEN = "non_unlock_screen";

    /**
     * Always the application context, because init converts whatever it is given. The singleton
     * therefore holds no activity, and every activity started through it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    /**
     * Assigned only by init, so getInstance returns null until init has run.
     */
    public static AdViewCreator sInstance;

    private int mScreenHeight;

    private AdCacheManager mCacheManager;

    /**
     * Reachable only through init, which passes the application context.
     */
    private AdViewCreator(Context context) {
        mContext = context;
        mCacheManager = AdCacheManager.getInstance(mContext);
    }

    /**
     * Creates the instance on the first call only. Later calls, even with a different context,
     * leave the existing instance unchanged.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewCreator(context.getApplicationContext());
        }
    }

    public static AdViewCreator getInstance() {
        return sInstance;
    }

    /**
     * Requests a half-screen card with the whole view clickable. It tries Facebook, then AdMob,
     * then the third channel, taking the first whose AdSwitcher channel flag is on. The id check
     * throws only when adId exceeds FB_IDS.size(): with five ids, 5 passes and 6 throws. The card
     * is inflated with rootView only for layout params and is never attached to it, so the caller
     * gets the filled view through onAdLoadedFinish.
     */
    public void requestCardAd(ViewGroup rootView, int adId, AdListener listener) throws NoSuchIdException {

        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }

        // When the slot is switched off, the method returns without storing the listener or
        // loading anything.
        if (AdSwitcher.getInstance().isEnable(adId)) {
            // The listener is stored before any network is chosen. It therefore stays registered
            // for the slot even when no channel flag is on and nothing loads.
            mListeners.put(adId, listener);
            RelativeLayout adContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_half_screen, rootView, false);
            if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                requestAd(adContentView, adId, TYPE_FACEBOOK, true);
            } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                requestAd(adContentView, adId, TYPE_ADMOB, true);
            } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                requestAd(adContentView, adId, TYPE_ALTA, true);

            }
        }
    }

    /**
     * Same as the five-argument form, with enableWholeClick set to true.
     */
    public void requestCardAd(final ViewGroup rootView, int adId, int adType, AdListener listener) throws NoSuchIdException {
        requestCardAd(rootView, adId, adType, listener, true);
    }

    /**
     * adType picks where the fallback chain starts. TYPE_FACEBOOK tries all three networks,
     * TYPE_ADMOB skips Facebook, and TYPE_ALTA tries only the third channel. enableWholeClick
     * affects only Facebook ads: false limits clicks to the button until ENABLE_ALL_CLICK_TIME has
     * passed since the first Facebook card was shown.
     */
    public void requestCardAd(final ViewGroup rootView, int adId, int adType, AdListener listener, final boolean enableWholeClick) throws NoSuchIdException {
        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }
        if (AdSwitcher.getInstance().isEnable(adId)) {
            mListeners.put(adId, listener);
            RelativeLayout adContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_half_screen, rootView, false);

            if (TYPE_FACEBOOK == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_FACEBOOK, enableWholeClick);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_ADMOB, enableWholeClick);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_ALTA, enableWholeClick);

                }
            } else if (TYPE_ADMOB == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_ADMOB, enableWholeClick);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_ALTA, enableWholeClick);

                }
            } else if (TYPE_ALTA == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(adContentView, adId, TYPE_ALTA, enableWholeClick);
                }
            }
        }
    }

    /**
     * Behaves exactly like the three-argument requestCardAd: the same layout, the same
     * Facebook-first order and the whole view clickable.
     */
    public void requestFullScreenCardAd(ViewGroup rootView, int adId, AdListener listener) throws NoSuchIdException {
        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }
        if (AdSwitcher.getInstance().isEnable(adId)) {
            mListeners.put(adId, listener);
            RelativeLayout adContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_half_screen, rootView, false);
            if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                requestAd(adContentView, adId, TYPE_FACEBOOK, true);
            } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                requestAd(adContentView, adId, TYPE_ADMOB, true);
            } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                requestAd(adContentView, adId, TYPE_ALTA, true);

            }
        }
    }

    /**
     * Builds no view itself. It starts FullScreenAdActivity with the slot id, a fixed half_screen
     * screen type, the time and position values, and the chosen network in the adtype extra. Only
     * Facebook and AdMob are considered: TYPE_FACEBOOK falls back to AdMob when Facebook is off,
     * TYPE_ADMOB has no fallback, and a third-channel type starts nothing.
     */
    public void requestFullScreenCardAd(int adId, int time, int adType, String position) throws NoSuchIdException {
        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }

        if (AdSwitcher.getInstance().isEnable(adId)) {
            Intent intent = new Intent(mContext, FullScreenAdActivity.class);
            // mContext is the application context, and Android requires a new task when an
            // activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("adid", adId);
            intent.putExtra("screen_type", "half_screen");
            intent.putExtra("time", time);
            intent.putExtra("position", position);

            // adtype is set only inside the branch that starts the activity, so the extra always
            // names the network actually requested.
            if (adType == TYPE_FACEBOOK) {
                if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                    intent.putExtra("adtype", TYPE_FACEBOOK);
                    mContext.startActivity(intent);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    intent.putExtra("adtype", TYPE_ADMOB);
                    mContext.startActivity(intent);
                }
            } else if (adType == TYPE_ADMOB) {
                if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    intent.putExtra("adtype", TYPE_ADMOB);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Lock-screen variant of the card request. It uses lock_screen_ad_half_layout and the
     * lock-screen Facebook and AdMob loaders, with the whole view clickable. The third channel
     * still goes through requestAd, using this same layout.
     */
    public void requestLockScreenAd(ViewGroup rootView, int adId, int adType, AdListener listener, final int screenHeight) throws NoSuchIdException {

        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }

        if (AdSwitcher.getInstance().isEnable(adId)) {
            mListeners.put(adId, listener);
            // This layout must contain the ad_title, ad_desc, ad_button, ad_image, ad_icon,
            // ad_choices and ad_flag ids that requestLockScreenFBAD and requestAd look up.
            // Otherwise findViewById returns null and filling the card fails.
            RelativeLayout lockScreenAdContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lock_screen_ad_half_layout, rootView, false);
            if (TYPE_FACEBOOK == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                    requestLockScreenFBAD(lockScreenAdContentView, adId, true);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    requestLockScreenAdmobAD(lockScreenAdContentView, adId);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(lockScreenAdContentView, adId, TYPE_ALTA, true);
                }
            } else if (TYPE_ADMOB == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    requestLockScreenAdmobAD(lockScreenAdContentView, adId);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(lockScreenAdContentView, adId, TYPE_ALTA, true);
                }
            } else if (TYPE_ALTA == adType) {
                if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                    requestAd(lockScreenAdContentView, adId, TYPE_ALTA, true);
                }
            }
        }
    }

    /**
     * Starts LockFullActivity with the slot in EXTRA_ID and the network in EXTRA_TYPE. It uses the
     * same Facebook-then-AdMob choice as requestFullScreenCardAd, so a third-channel type or a
     * disabled channel starts nothing.
     */
    public void requestLockFullScreenAd(int adId, int type) throws NoSuchIdException {
        if (adId > AdKeyManager.FB_IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }

        if (AdSwitcher.getInstance().isEnable(adId)) {
            Intent intent = new Intent(mContext, LockFullActivity.class);
            intent.putExtra(LockFullActivity.EXTRA_ID, adId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (type == TYPE_FACEBOOK) {
                if (AdSwitcher.getInstance().isAdChannelEnable("fb_ad_enable")) {
                    intent.putExtra(LockFullActivity.EXTRA_TYPE, TYPE_FACEBOOK);
                    mContext.startActivity(intent);
                } else if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    intent.putExtra(LockFullActivity.EXTRA_TYPE, TYPE_ADMOB);
                    mContext.startActivity(intent);
                }
            } else if (type == TYPE_ADMOB) {
                if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                    intent.putExtra(LockFullActivity.EXTRA_TYPE, TYPE_ADMOB);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Fills the lock-screen card with a Facebook native ad, reusing the slot's cached ad when
     * there is one and otherwise loading and caching a new one. Its click rule uses a fixed one
     * day rather than ENABLE_ALL_CLICK_TIME. On a load error it falls back to
     * requestLockScreenAdmobAD, so AdMob keeps the lock-screen layouts. Every shown caller passes
     * enableWholeClick as true.
     */
    private void requestLockScreenFBAD(ViewGroup lockScreenAdContentView, final int adId, final boolean enableWholeClick) {
        final ViewGroup rootView = lockScreenAdContentView;
        final TextView titleTextView = (TextView) lockScreenAdContentView.findViewById(R.id.ad_title);
        final TextView descTextView = (TextView) lockScreenAdContentView.findViewById(R.id.ad_desc);
        final Button btnAD = (Button) lockScreenAdContentView.findViewById(R.id.ad_button);
        final ImageView adImage = (ImageView) lockScreenAdContentView.findViewById(R.id.ad_image);
        final ImageView adIcon = (ImageView) lockScreenAdContentView.findViewById(R.id.ad_icon);
        final ImageView adChoice = (ImageView) lockScreenAdContentView.findViewById(R.id.ad_choices);
        final ImageView adFlag = (ImageView) lockScreenAdContentView.findViewById(R.id.ad_flag);
        // A cached ad is shown synchronously and gets no new listener here. Clicks on it are
        // handled by whatever listener the ad object already carries.
        com.facebook.ads.NativeAd ad = AdCacheManager.getInstance(mContext).getFBAD(adId);
        if (ad != null) {
            if (LibConfig.DEBUG) {
                Log.d(TAG, "FB hasNativeAD");
            }
            titleTextView.setText(ad.getAdTitle());
            descTextView.setText(ad.getAdBody());
            adChoice.setVisibility(View.VISIBLE);
            com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), adImage);
            com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
            com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdChoicesIcon(), adChoice);
            btnAD.setText(ad.getAdCallToAction());
            // The first-show time is written only while the stored value is 0. It therefore
            // records the first Facebook card ever shown, and both this method and requestAd
            // measure their click windows from that one stored time.
            if (LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() == 0) {
                LibADPreferencesManager.getInstance(mContext.getApplicationContext()).setFirstAdMainPageShowTime(System.currentTimeMillis());
            }
            // only the button is clickable until a day after the first ad was shown
            if (enableWholeClick) {
                ad.registerViewForInteraction(rootView);
            } else {
                // Example: if the first card was shown 30 hours ago, elapsed is 108,000,000 ms,
                // which is at least 86,400,000, so the whole card is registered. At 10 hours only
                // btnAD would be.
                if (System.currentTimeMillis() - LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() >= 24 * 60 * 60 * 1000) {
                    ad.registerViewForInteraction(rootView);
                } else {
                    ad.registerViewForInteraction(btnAD);
                }
            }
            // ad_flag is made visible only for Facebook ads; the third-channel branch of requestAd
            // hides it.
            adFlag.setVisibility(View.VISIBLE);

            if (mListeners.containsKey(adId)) {
                mListeners.get(adId).onAdLoadedFinish(adId, rootView);
            }

            // A show is counted each time the card is filled, whether the ad came from the cache
            // or from a fresh load.
            reportShow("fb_ad_", adId);
        } else {
            // The listener captures rootView and its child views, so a callback that fires late
            // still fills the card that was passed in.
            final com.facebook.ads.NativeAd fbNativeAd = new com.facebook.ads.NativeAd(mContext, AdKeyManager.getFBKey(adId));
            fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (LibConfig.DEBUG) {
                        Log.e(TAG, "FB ADERROR: " + adError.getErrorCode());
                        Log.e(TAG, "FB ADERROR: " + adError.getErrorMessage());
                    }

                    // The fallback request is issued before the caller hears about the error. A
                    // listener may therefore get onAdLoadedError for Facebook and later
                    // onAdLoadedFinish from the fallback network for the same slot.
                    if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                        requestLockScreenAdmobAD(rootView, adId);
                    } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                        requestAd(rootView, adId, TYPE_ALTA, enableWholeClick);
                    }

                    if (mListeners.containsKey(adId)) {
                        mListeners.get(adId).onAdLoadedError(adId, TYPE_FACEBOOK);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Caching under the slot id means the next request for this slot takes the
                    // synchronous branch above.
                    AdCacheManager.getInstance(mContext).setFBAD(adId, (com.facebook.ads.NativeAd) ad);
                    titleTextView.setText(fbNativeAd.getAdTitle());
                    descTextView.setText(fbNativeAd.getAdBody());
                    adChoice.setVisibility(View.VISIBLE);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdCoverImage(), adImage);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), adIcon);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdChoicesIcon(), adChoice);
                    btnAD.setText(fbNativeAd.getAdCallToAction());
                    if (LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() == 0) {
                        LibADPreferencesManager.getInstance(mContext.getApplicationContext()).setFirstAdMainPageShowTime(System.currentTimeMillis());
                    }
                    if (enableWholeClick) {
                        fbNativeAd.registerViewForInteraction(rootView);
                    } else {
                        if (System.currentTimeMillis() - LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() >= 24 * 60 * 60 * 1000) {
                            fbNativeAd.registerViewForInteraction(rootView);
                        } else {
                            fbNativeAd.registerViewForInteraction(btnAD);
                        }
                    }
                    adFlag.setVisibility(View.VISIBLE);

                    if (mListeners.containsKey(adId)) {
                        mListeners.get(adId).onAdLoadedFinish(adId, rootView);
                    }
                    reportShow("fb_ad_", adId);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    reportClick("fb_ad_", adId);

                    if (mListeners.containsKey(adId)) {
                        mListeners.get(adId).onAdClicked(adId);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "onLoggingImpression ad:" + ad);
                    }
                }
            });
            // loadAd returns at once; the views are filled later in the callbacks above.
            fbNativeAd.loadAd();
            if (LibConfig.DEBUG) {
                Log.d(TAG, "FB fbLoad");
            }
        }
    }

    /**
     * Shows an AdMob native ad in the lock-screen layouts. A cached ad is bound immediately.
     * Otherwise an AdLoader that accepts both app-install and content formats is built, and
     * whichever format arrives is cached under the slot and bound. A failed load is only logged,
     * with no fallback network and no onAdLoadedError.
     */
    private void requestLockScreenAdmobAD(final ViewGroup lockScreenAdContentView, final int adId) {
        NativeAd ad = AdCacheManager.getInstance(mContext).getAdMobAD(adId);
        if (ad != null) {
            // The cached object's concrete type chooses the layout. A cached NativeAd of any other
            // type matches neither branch, and nothing is shown.
            if (ad instanceof NativeAppInstallAd) {
                // The card is used only for layout params, and the AdMob view is not attached to
                // it. The display methods hand this AdMob view, not the card, to onAdLoadedFinish.
                NativeAppInstallAdView addView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_lockscreen_ad_install_layout, lockScreenAdContentView, false);
                displayAppInstallAd(addView, (NativeAppInstallAd) ad, lockScreenAdContentView, adId);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAdView contentView = (NativeContentAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_lockscreen_ad_content_layout, lockScreenAdContentView, false);
                displayContentAd(contentView, ((NativeContentAd) ad), lockScreenAdContentView, adId);
            }
        } else {
            // Both format listeners cache before binding, so a second request for the slot reuses
            // this ad through the branch above.
            AdLoader adLoader = new AdLoader.Builder(mContext, AdKeyManager.getAdmobKey(adId)).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    AdCacheManager.getInstance(mContext).setAdMobAD(adId, nativeAppInstallAd);

                    NativeAppInstallAdView addView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_lockscreen_ad_install_layout, lockScreenAdContentView, false);

                    displayAppInstallAd(addView, nativeAppInstallAd, lockScreenAdContentView, adId);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    AdCacheManager.getInstance(mContext).setAdMobAD(adId, nativeContentAd);
                    NativeContentAdView contentView = (NativeContentAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_lockscreen_ad_content_layout, lockScreenAdContentView, false);
                    displayContentAd(contentView, nativeContentAd, lockScreenAdContentView, adId);
                }
            }).withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "onAdFailedToLoad i:" + i);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    // Opening an AdMob ad counts as a click. The prefix here is admob_id_, while
                    // shows use admob_ad_, which gives click_admob_id_key_id_3 and
                    // show_admob_ad_key_id_3 for slot 3.
                    super.onAdOpened();

                    reportClick("admob_id_", adId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            }).build();
            // A plain request with no extra parameters; results arrive only through the listeners
            // attached above.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fills a half-screen card from one network. The child views are looked up once, before the
     * switch, so the Facebook and third-channel callbacks can capture them; the AdMob branch
     * ignores them and inflates its own view. Facebook errors re-enter this method with AdMob or
     * the third channel, so one call tries at most two networks.
     */
    private void requestAd(final ViewGroup rootView, final int adId, int adType, final boolean enableWholeClick) {
        final TextView titleTextView = (TextView) rootView.findViewById(R.id.ad_title);
        final TextView descTextView = (TextView) rootView.findViewById(R.id.ad_desc);
        final Button btnAD = (Button) rootView.findViewById(R.id.ad_button);
        final ImageView adImage = (ImageView) rootView.findViewById(R.id.ad_image);
        final ImageView adIcon = (ImageView) rootView.findViewById(R.id.ad_icon);
        final ImageView adChoice = (ImageView) rootView.findViewById(R.id.ad_choices);
        final ImageView adFlag = (ImageView) rootView.findViewById(R.id.ad_flag);

        switch (adType) {
            case TYPE_ADMOB:
                // Same cache-or-load logic as requestLockScreenAdmobAD, but with the half-screen
                // layouts admob_ad_layout and admob_content_ad_layout.
                NativeAd ad = AdCacheManager.getInstance(mContext).getAdMobAD(adId);
                if (ad != null) {
                    if (ad instanceof NativeAppInstallAd) {
                        NativeAppInstallAdView addView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_ad_layout, rootView, false);
                        displayAppInstallAd(addView, (NativeAppInstallAd) ad, rootView, adId);
                    } else if (ad instanceof NativeContentAd) {
                        NativeContentAdView contentView = (NativeContentAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_content_ad_layout, rootView, false);
                        displayContentAd(contentView, ((NativeContentAd) ad), rootView, adId);
                    }
                } else {
                    AdLoader adLoader = new AdLoader.Builder(mContext, AdKeyManager.getAdmobKey(adId)).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            AdCacheManager.getInstance(mContext).setAdMobAD(adId, nativeAppInstallAd);

                            NativeAppInstallAdView addView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_ad_layout, rootView, false);

                            displayAppInstallAd(addView, nativeAppInstallAd, rootView, adId);
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            AdCacheManager.getInstance(mContext).setAdMobAD(adId, nativeContentAd);
                            NativeContentAdView contentView = (NativeContentAdView) LayoutInflater.from(mContext).inflate(R.layout.admob_content_ad_layout, rootView, false);
                            displayContentAd(contentView, nativeContentAd, rootView, adId);
                        }
                    }).withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if (LibConfig.DEBUG) {
                                Log.d(TAG, "onAdFailedToLoad i:" + i);
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            reportClick("admob_id_", adId);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    }).build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                }
                break;
            case TYPE_FACEBOOK:
                // Mirrors requestLockScreenFBAD, except that restricted clicks last
                // ENABLE_ALL_CLICK_TIME and the error fallback stays inside requestAd.
                final com.facebook.ads.NativeAd ad1 = AdCacheManager.getInstance(mContext).getFBAD(adId);
                if (ad1 != null) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "FB hasNativeAD");
                    }
                    titleTextView.setText(ad1.getAdTitle());
                    descTextView.setText(ad1.getAdBody());
                    adChoice.setVisibility(View.VISIBLE);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(ad1.getAdCoverImage(), adImage);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(ad1.getAdIcon(), adIcon);
                    com.facebook.ads.NativeAd.downloadAndDisplayImage(ad1.getAdChoicesIcon(), adChoice);
                    btnAD.setText(ad1.getAdCallToAction());
                    if (LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() == 0) {
                        LibADPreferencesManager.getInstance(mContext.getApplicationContext()).setFirstAdMainPageShowTime(System.currentTimeMillis());
                    }
                    // only the button is clickable until ENABLE_ALL_CLICK_TIME after the first ad was shown
                    if (enableWholeClick) {
                        ad1.registerViewForInteraction(rootView);
                    } else {
                        // Example: a first show 30 hours ago gives 108,000,000 ms, below
                        // 172,800,000, so only btnAD is registered. Once 48 hours have passed, the
                        // whole card is registered.
                        if (System.currentTimeMillis() - LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() >= ENABLE_ALL_CLICK_TIME) {
                            ad1.registerViewForInteraction(rootView);
                        } else {
                            ad1.registerViewForInteraction(btnAD);
                        }
                    }
                    adFlag.setVisibility(View.VISIBLE);

                    if (mListeners.containsKey(adId)) {
                        mListeners.get(adId).onAdLoadedFinish(adId, rootView);
                    }

                    reportShow("fb_ad_", adId);
                } else {
                    final com.facebook.ads.NativeAd fbNativeAd = new com.facebook.ads.NativeAd(mContext, AdKeyManager.getFBKey(adId));
                    fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (LibConfig.DEBUG) {
                                Log.e(TAG, "FB ADERROR: " + adError.getErrorCode());
                                Log.e(TAG, "FB ADERROR: " + adError.getErrorMessage());
                            }

                            // Re-enters requestAd with the same card and click rule. AdMob then
                            // builds its own view, while the third channel fills this card's
                            // views.
                            if (AdSwitcher.getInstance().isAdChannelEnable("admob_ad_enable")) {
                                requestAd(rootView, adId, TYPE_ADMOB, enableWholeClick);
                            } else if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
                                requestAd(rootView, adId, TYPE_ALTA, enableWholeClick);

                            }

                            if (mListeners.containsKey(adId)) {
                                mListeners.get(adId).onAdLoadedError(adId, TYPE_FACEBOOK);
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Cached under the slot so the next request reuses it through the
                            // synchronous branch above.
                            AdCacheManager.getInstance(mContext).setFBAD(adId, (com.facebook.ads.NativeAd) ad);
                            titleTextView.setText(fbNativeAd.getAdTitle());
                            descTextView.setText(fbNativeAd.getAdBody());
                            adChoice.setVisibility(View.VISIBLE);
                            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdCoverImage(), adImage);
                            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), adIcon);
                            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdChoicesIcon(), adChoice);
                            btnAD.setText(fbNativeAd.getAdCallToAction());
                            if (LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() == 0) {
                                LibADPreferencesManager.getInstance(mContext.getApplicationContext()).setFirstAdMainPageShowTime(System.currentTimeMillis());
                            }
                            if (enableWholeClick) {
                                fbNativeAd.registerViewForInteraction(rootView);
                            } else {
                                if (System.currentTimeMillis() - LibADPreferencesManager.getInstance(mContext.getApplicationContext()).getFirstAdMainPageShowTime() >= ENABLE_ALL_CLICK_TIME) {
                                    fbNativeAd.registerViewForInteraction(rootView);
                                } else {
                                    fbNativeAd.registerViewForInteraction(btnAD);
                                }
                            }
                            adFlag.setVisibility(View.VISIBLE);

                            if (mListeners.containsKey(adId)) {
                                mListeners.get(adId).onAdLoadedFinish(adId, rootView);
                            }
                            reportShow("fb_ad_", adId);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            reportClick("fb_ad_", adId);

                            if (mListeners.containsKey(adId)) {
                                mListeners.get(adId).onAdClicked(adId);
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            if (LibConfig.DEBUG) {
                                Log.d(TAG, "onLoggingImpression ad:" + ad);
                            }
                        }
                    });
                    fbNativeAd.loadAd();
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "FB fbLoad");
                    }
                }
                break;
            case TYPE_ALTA:
                // This channel has no cache, so every request loads anew with the slot's key from
                // AdKeyManager.getAltaKey.
                final ADNatived nativedAD = new ADNatived(mContext, AdKeyManager.getAltaKey(adId), 1);
                nativedAD.loadAd(new ADListener() {
                    @Override
                    public void onLoaded(List<AD> adList, String p) {
                        // Only the first returned ad is used. A null or empty list leaves the card
                        // unfilled and calls no listener.
                        if (adList != null && adList.size() > 0) {
                            AD ad = adList.get(0);
                            titleTextView.setText(ad.getTitle());
                            descTextView.setText(ad.getDesc());
                            // The button gets the title but is then hidden, as is the flag, so the
                            // card shows only the title, description, icon and cover.
                            btnAD.setText(ad.getTitle());
                            btnAD.setVisibility(View.GONE);
                            adFlag.setVisibility(View.GONE);

                            ImageLoader instance = ImageLoaderHelper.getInstance(mContext);
                            instance.displayImage(ad.getIcon_url(), adIcon);
                            instance.displayImage(ad.getCover_url(), adImage);

                            // The whole card is registered with the SDK for clicks;
                            // enableWholeClick has no effect on this channel.
                            nativedAD.registerViewForInteraction(ad, rootView);
                            if (mListeners.containsKey(adId)) {
                                mListeners.get(adId).onAdLoadedFinish(adId, rootView);
                            }
                            // A keyed show is reported here on load, and onShowed below also sends
                            // the generic show_alta_ad event, so one display can produce both
                            // events.
                            reportShow("alta_ad_", adId);
                        }
                    }

                    @Override
                    public void onError(ADError adError, String p) {
                    }

                    @Override
                    public void onClick(AD ad, String p) {
                        reportClick("alta_ad_", adId);
                        if (mListeners.containsKey(adId)) {
                            mListeners.get(adId).onAdClicked(adId);
                        }
                    }

                    @Override
                    public void onShowed(AD ad, String p) {
                        ReportUtils.getInstance().reportEvent("show_alta_ad");
                    }
                });
                break;
        }
    }

    /**
     * Binds an AdMob content ad into its view. Each asset is set on its TextView or ImageView and
     * registered with the NativeContentAdView. setNativeAd comes last because the AdMob SDK
     * expects the asset views to be registered before the ad is attached.
     */
    private void displayContentAd(NativeContentAdView contentView, NativeContentAd ad, ViewGroup viewGroup, int adId) {
        final TextView titleTextView = (TextView) contentView.findViewById(R.id.ad_title);
        titleTextView.setText(ad.getHeadline());
        contentView.setHeadlineView(titleTextView);

        final TextView descTextView = (TextView) contentView.findViewById(R.id.ad_desc);
        descTextView.setText(ad.getBody());
        contentView.setBodyView(descTextView);

        final Button adButton = (Button) contentView.findViewById(R.id.ad_button);
        adButton.setText(ad.getCallToAction());
        contentView.setCallToActionView(adButton);
        final ImageView adImage = (ImageView) contentView.findViewById(R.id.ad_image);
        // An ad may carry no images; the image view then keeps whatever the layout gives it.
        // Otherwise only the first image is used, converted through drawableToBitmap.
        if (ad.getImages() != null && ad.getImages().size() > 0) {
            NativeAd.Image image = ad.getImages().get(0);
            adImage.setImageBitmap(drawableToBitmap(image.getDrawable()));
        }
        contentView.setImageView(adImage);

        contentView.setNativeAd(ad);

        // The caller receives the AdMob view itself, which this class does not attach anywhere.
        if (mListeners.containsKey(adId)) {
            mListeners.get(adId).onAdLoadedFinish(adId, contentView);
        }
        if (LibConfig.DEBUG) {
            Log.d(TAG, "onContentAdLoaded nativeContentAd:" + ad);
        }
        reportShow("admob_ad_", adId);
    }

    /**
     * Same binding as displayContentAd for app-install ads, plus the icon view. The icon drawable
     * is set directly, while the main image goes through drawableToBitmap.
     */
    private void displayAppInstallAd(NativeAppInstallAdView appInstallAdView, NativeAppInstallAd ad, ViewGroup rootView, int adId) {
        final TextView titleTextView = (TextView) appInstallAdView.findViewById(R.id.ad_title);
        titleTextView.setText(ad.getHeadline());
        appInstallAdView.setHeadlineView(titleTextView);

        final TextView descTextView = (TextView) appInstallAdView.findViewById(R.id.ad_desc);
        descTextView.setText(ad.getBody());
        appInstallAdView.setBodyView(descTextView);

        final Button btnAD = (Button) appInstallAdView.findViewById(R.id.ad_button);
        btnAD.setText(ad.getCallToAction());
        appInstallAdView.setCallToActionView(btnAD);

        final ImageView adIcon = (ImageView) appInstallAdView.findViewById(R.id.ad_icon);
        adIcon.setImageDrawable(ad.getIcon().getDrawable());
        appInstallAdView.setIconView(adIcon);

        final ImageView adImage = (ImageView) appInstallAdView.findViewById(R.id.ad_image);
        if (ad.getImages() != null && ad.getImages().size() > 0) {
            NativeAd.Image image = ad.getImages().get(0);
            adImage.setImageBitmap(drawableToBitmap(image.getDrawable()));
        }
        appInstallAdView.setImageView(adImage);

        appInstallAdView.setNativeAd(ad);

        if (mListeners.containsKey(adId)) {
            mListeners.get(adId).onAdLoadedFinish(adId, appInstallAdView);
        }

        if (LibConfig.DEBUG) {
            Log.d(TAG, "onAppInstallAdLoaded nativeAppInstallAd:" + ad);
        }
        reportShow("admob_ad_", adId);
    }

    /**
     * Turns an ad image drawable into a Bitmap. A BitmapDrawable's own bitmap is returned, a
     * PictureDrawable is drawn at its intrinsic size, and any other drawable is rendered at a
     * width derived from the screen.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            // BitmapDrawable.getBitmap returns the drawable's backing bitmap, so no new bitmap is
            // allocated in this case.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof PictureDrawable) {
            PictureDrawable pictureDrawable = (PictureDrawable) drawable;
            // Bitmap.createBitmap requires a positive width and height, so the picture must report
            // a positive intrinsic size.
            bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable.getPicture());
        } else {
            // 1 x 1 is the size used when the drawable reports no positive intrinsic width or
            // height.
            int w = 1;
            int h = 1;
            // scale to the screen width minus the card margins, keeping the aspect ratio
            if (drawable.getIntrinsicWidth() > 0) {
                w = UIUtils.getScreenWidthPixels(mContext) - UIUtils.dipToPx(mContext, 86);
            }
            if (drawable.getIntrinsicHeight() > 0) {
                // Example: a 1080-pixel screen whose 86 dp margin comes to 258 pixels gives w =
                // 822. A 1200 x 628 drawable then gets h = 628 * 822 / 1200 = 430 after integer
                // division.
                h = drawable.getIntrinsicHeight() * w / drawable.getIntrinsicWidth();
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole bitmap, so draw stretches the drawable to fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Removes every stored listener. Callbacks from loads still in flight then find no listener
     * and only send report events.
     */
    public void clearLiseners() {
        mListeners.clear();
    }


    /**
     * Builds event names as click_ plus the prefix plus key_id_ plus the id, for example
     * click_fb_ad_key_id_2 for Facebook slot 2.
     */
    public void reportClick(String eventType, int adId) {
        String event = "click_" + eventType + "key_id_" + adId;
        ReportUtils.getInstance().reportEvent(event);
    }

    /**
     * Same scheme starting with show_, for example show_alta_ad_key_id_4.
     */
    public void reportShow(String eventType, int adId) {
        String event = "show_" + eventType + "key_id_" + adId;
        ReportUtils.getInstance().reportEvent(event);
    }

    /**
     * Loads a third-channel ad into a new half-screen card without going through requestAd. It
     * checks the channel flag before the slot flag and has no id range check, so it never throws
     * NoSuchIdException. The SDK object gets the given activity, while views are inflated with the
     * application context.
     */
    public void requestAltaAd(Activity activity, final ViewGroup rootView, final int adId, AdListener listener) {
        if (AdSwitcher.getInstance().isAdChannelEnable("alta_ad_enable")) {
            if (AdSwitcher.getInstance().isEnable(adId)) {
                mListeners.put(adId, listener);
                final RelativeLayout adContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_half_screen, rootView, false);
                final TextView titleTextView = (TextView) adContentView.findViewById(R.id.ad_title);
                final TextView descTextView = (TextView) adContentView.findViewById(R.id.ad_desc);
                final Button btnAD = (Button) adContentView.findViewById(R.id.ad_button);
                final ImageView adImage = (ImageView) adContentView.findViewById(R.id.ad_image);
                final ImageView adIcon = (ImageView) adContentView.findViewById(R.id.ad_icon);
                final ImageView adFlag = (ImageView) adContentView.findViewById(R.id.ad_flag);
                // Hidden before loading, so the flag stays hidden whether or not the load
                // succeeds.
                adFlag.setVisibility(View.GONE);

                final ADNatived nativedAD = new ADNatived(activity, AdKeyManager.getAltaKey(adId), 1);
                nativedAD.loadAd(new ADListener() {
                    @Override
                    public void onLoaded(List<AD> adList, String p) {
                        if (adList != null && adList.size() > 0) {
                            AD ad = adList.get(0);
                            titleTextView.setText(ad.getTitle());
                            descTextView.setText(ad.getDesc());
                            btnAD.setText(ad.getTitle());
                            btnAD.setVisibility(View.GONE);
                            ImageLoader instance = ImageLoaderHelper.getInstance(mContext);
                            instance.displayImage(ad.getIcon_url(), adIcon);
                            instance.displayImage(ad.getCover_url(), adImage);

                            nativedAD.registerViewForInteraction(ad, adContentView);
                            if (mListeners.containsKey(adId)) {
                                mListeners.get(adId).onAdLoadedFinish(adId, adContentView);
                            }
                        }
                    }

                    @Override
                    public void onError(ADError adError, String p) {
                    }

                    @Override
                    public void onClick(AD ad, String p) {
                        reportClick("alta_ad_", adId);
                        if (mListeners.containsKey(adId)) {
                            mListeners.get(adId).onAdClicked(adId);
                        }
                    }

                    @Override
                    public void onShowed(AD ad, String p) {
                        // Unlike requestAd, this method sends its keyed show event from onShowed
                        // rather than when the ad loads.
                        reportShow("alta_ad_", adId);
                    }
                });
            }
        }
    }

    /**
     * Thrown by the request methods when adId is above the size of the id list they check. It is
     * an inner, non-static class, so constructing one needs an AdViewCreator instance.
     */
    public class NoSuchIdException extends Exception {
        public NoSuchIdException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Starts LockScreenGuideActivity with the slot and type extras. Unlike the other requests, it
     * checks the id against AdKeyManager.IDS rather than FB_IDS and consults no AdSwitcher flag,
     * so the activity starts whenever the id passes.
     */
    public void requestLockScreenAd(int adId, int type) throws NoSuchIdException {

        if (adId > AdKeyManager.IDS.size()) {
            throw new NoSuchIdException("No such id,please input correct id");
        }
        Intent intent = new Intent(mContext, LockScreenGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockScreenGuideActivity.EXTRA_ID, adId);
        intent.putExtra(LockScreenGuideActivity.EXTRA_TYPE, type);
        mContext.startActivity(intent);
    }

    /**
     * Callback contract for a slot. onAdLoadedFinish receives the filled card, or for AdMob the
     * AdMob view, which the caller must place itself. onAdLoadedError is sent here only for
     * Facebook load errors, with TYPE_FACEBOOK as the type. onAdClicked is sent for Facebook and
     * third-channel clicks.
     */
    public interface AdListener {
        void onAdLoadedFinish(int id, View view);

        void onAdClicked(int id);

        void onAdClosed(int id);

        void onAdLoadedError(int id, int type);
    }

}
