/*
 * Lock screen page showing the current time and date, the charging status with an estimated time
 * to full charge, and an ad in adContainer. onCreateView binds the views and calls initView, which
 * draws the first values and registers receivers for time changes and for screen-on and power
 * events. onDestroyView unregisters those receivers, so registration follows the view lifecycle.
 * An ad is requested on each resume and removed on each pause; the network depends on whether the
 * user is a specified-channel user. On screens shorter than 650 dp with an ad showing, the info
 * area gives way to the compact charge status.
 */
package master.app.libad.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import master.app.libad.AdViewCreator;
import master.app.libad.R;
import master.app.libad.config.LibConfig;
import master.app.libad.manager.AdSwitcher;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.utils.UIUtils;

public class SecondFragment extends Fragment implements PluginListener {
    private static final String TAG = SecondFragment.class.getSimpleName();
    /**
     * Read from the arguments that newInstance sets, so a fragment that is restored keeps its id.
     */
    private int mAdId;
    private TextView lockScreenCurrentTime;
    private TextView lockScreenWeekDay;
    private FrameLayout adContainer;
    private DigitalTimeDisplay lockScreenChargeTimeLeft;
    private ImageView LockScreenChargingImage;
    private ImageView lockscreenSettings;
    private TextView lockScreenChargeStatus;
    private InfoAreaView lockScreenInfoAreaView;
    private View mChargeStatus;
    private Context mContext;
    /**
     * All three registered actions lead to updateTime, which also refreshes the battery views;
     * ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, as this one
     * is.
     */
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();

            }
        }
    };
    public SecondFragment() {
    }

    @Override
    public void onAttach(Context context_) {
        super.onAttach(context_);
        // Kept for the ad callbacks and the settings click, which use it rather than getActivity.
        mContext = context_;
    }

    private void showAD() {
        // Skipped when detached or when the activity is finishing, as when a resume comes after a
        // swipe to page 0 has started finish.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (AdSwitcher.getInstance().isEnable(mAdId)) {
                showNativeAd();
            }
        }
    }

    private void showNativeAd() {
        try {
            // Specified-channel users get a Facebook ad first, others an AdMob one.
            int adType = AdViewCreator.TYPE_ADMOB;
            if (LibADPreferencesManager.getInstance(mContext.getApplicationContext()).isSpecifiedChannelUser()) {
                adType = AdViewCreator.TYPE_FACEBOOK;
            }
            AdViewCreator.getInstance().requestLockScreenAd(adContainer, mAdId, adType, new AdViewCreator.AdListener() {
                @Override
                public void onAdLoadedFinish(int i, View view) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "onAdLoadedFinish: i:" + i + ", view:" + view);
                    }
                    if (LibConfig.DEBUG) {
                        int screenHeightPixels = UIUtils.getScreenHeightPixels(mContext.getApplicationContext());
                        Log.d(TAG, "screenHeight:" + UIUtils.pxToDip(mContext.getApplicationContext(), screenHeightPixels) + ",screenHeightPixels:" + screenHeightPixels + ",getDensity:" + UIUtils.getDensity(mContext.getApplicationContext()));
                    }
                    // Compares the screen height in pixels with UIUtils' pixel value for 650 dp;
                    // shorter screens hide the info area and show the compact charge status to
                    // leave room for the ad.
                    if ((UIUtils.getScreenHeightPixels(mContext.getApplicationContext())) < (UIUtils.dipToPx(mContext.getApplicationContext(), 650))) {
                        lockScreenInfoAreaView.setVisibility(View.GONE);
                        mChargeStatus.setVisibility(View.VISIBLE);
                    }
                    // Removes any earlier ad before the new one is added, so the container holds
                    // one ad view.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    if (adContainer.getVisibility() == View.VISIBLE) {
                        adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        Animation adShowAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.ad_show);
                        adContainer.startAnimation(adShowAnim);
                    }
                }

                @Override
                public void onAdLoadedError(int i, int i1) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "error i:" + i + ",i1:" + i1);
                    }
                }

                @Override
                public void onAdClicked(int i) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "onAdClicked i:" + i);
                    }
                }

                @Override
                public void onAdClosed(int i) {
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, "onAdClosed i:" + i);
                    }
                }
            }, 0);

        } catch (AdViewCreator.NoSuchIdException e) {
            e.printStackTrace();
        }
    }

    public static SecondFragment newInstance(int adId) {
        SecondFragment fragment = new SecondFragment();
        Bundle args = new Bundle();
        args.putInt(LockScreenGuideActivity.EXTRA_ID, adId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 if the argument is missing.
        mAdId = getArguments().getInt(LockScreenGuideActivity.EXTRA_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_screen_layout, container, false);
        ImageView settingsButton = (ImageView) view.findViewById(master.app.libad.R.id.lock_screen_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // Implicit intent for the action "<package>.Settings", limited to this app's
                    // package; if no activity handles it, startActivity throws and the catch only
                    // logs.
                    intent.setAction(mContext.getPackageName() + ".Settings");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage(mContext.getPackageName());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (LibConfig.DEBUG) {
                        Log.d(TAG, " No Activity found to handle Intent");
                    }
                }
            }
        });
        TextView appNameText = (TextView) view.findViewById(R.id.app_name);
        // This finds lock_screen_settings again, the same view as settingsButton, so for
        // specified-channel users the settings button is hidden along with the app name.
        ImageView appNameImage = (ImageView) view.findViewById(R.id.lock_screen_settings);
        if (LibADPreferencesManager.getInstance(getContext().getApplicationContext()).isSpecifiedChannelUser()) {
            appNameText.setVisibility(View.GONE);
            appNameImage.setVisibility(View.GONE);
        }
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        lockscreenSettings = (ImageView) view.findViewById(R.id.lockscreen_settings);
        lockScreenCurrentTime = (TextView) view.findViewById(R.id.lock_screen_current_time);
        // The digit font is loaded from the number.ttf asset each time the view is created.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "number.ttf");
        lockScreenCurrentTime.setTypeface(tf);
        lockScreenWeekDay = (TextView) view.findViewById(R.id.lock_screen_week_day);
        LockScreenChargingImage = (ImageView) view.findViewById(R.id.Lock_screen_charging_image);
        lockScreenChargeStatus = (TextView) view.findViewById(R.id.lock_screen_charge_status);
        lockScreenChargeTimeLeft = (DigitalTimeDisplay) view.findViewById(R.id.lock_screen_charge_time_left);
        lockScreenInfoAreaView = (InfoAreaView) view.findViewById(R.id.lock_screen_info_area_view);
        mChargeStatus = view.findViewById(R.id.lock_screen_layout_left_time);
        // Must follow the view lookups above, because initView writes into those views.
        initView();

        return view;
    }

    private void initView() {
        lockscreenSettings.setVisibility(View.GONE);
        // Draws values at once, since the first TIME_TICK comes only at the next minute boundary.
        updateTime();
        updateBatteryChargeBar();
        IntentFilter pluginIntentFilter = new IntentFilter(
                Intent.ACTION_SCREEN_ON);
        pluginIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        pluginIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Each onCreateView makes a new PluginReceiver and replaces this field, so onDestroyView
        // must run before the next registration for the older one to be unregistered.
        powerConnectReceiver = new PluginReceiver();
        powerConnectReceiver.setListener(this);
        getContext().registerReceiver(powerConnectReceiver, pluginIntentFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        getContext().registerReceiver(m_timeChangedReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls rely on initView having run for this view.
        getContext().unregisterReceiver(m_timeChangedReceiver);
        getContext().unregisterReceiver(powerConnectReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void updateTime() {
        // 24-hour time in the default locale, e.g. 09:05.
        String lockscreenTime = new SimpleDateFormat("HH:mm").format(new Date()).toString();
        lockScreenCurrentTime.setText(lockscreenTime);
        // Day and month names come out in English, whatever the default locale.
        String lockScreenDate = new SimpleDateFormat("EEE MMM d", Locale.ENGLISH).format(new Date()).toString();
        lockScreenWeekDay.setText(lockScreenDate);
        // Refreshing the battery on each tick keeps the remaining-time estimate current while
        // charging.
        updateBatteryChargeBar();
    }

    private void updateBatteryChargeBar() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent batteryStatus = getContext().registerReceiver(null, ifilter);
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A fraction from 0 to 1: level 45 and scale 100 give 45*100/100/100 = 0.45.
        float batterylevel = ((float) level * 100 / (float) scale) / 100;

        // A plugged value of 0 means running on battery: all charging views are hidden and nothing
        // else is updated.
        if (plugged == 0) {
            LockScreenChargingImage.setVisibility(View.INVISIBLE);
            lockScreenChargeStatus.setVisibility(View.INVISIBLE);
            lockScreenChargeTimeLeft.setVisibility(View.INVISIBLE);
            return;
        }
        // estimated seconds until fully charged
        int remainingTime = 0;
        // Full charge is assumed to take 7200 s on AC and 18000 s on USB; at 0.45 that is about
        // 0.55*7200 = 3960 s on AC or 0.55*18000 = 9900 s on USB. Other plug types keep 0.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            remainingTime = (int) ((1 - batterylevel) * 7200);
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            remainingTime = (int) ((1 - batterylevel) * 18000);
        }

        // Same 650 dp rule as in onAdLoadedFinish, reapplied on battery updates while the ad
        // container is visible.
        if (adContainer.getVisibility() == View.VISIBLE && (UIUtils.getScreenHeightPixels(getContext())) < (UIUtils.dipToPx(getContext(), 650))) {
            lockScreenInfoAreaView.setVisibility(View.GONE);
            mChargeStatus.setVisibility(View.VISIBLE);
        }
        LockScreenChargingImage.setVisibility(View.VISIBLE);
        lockScreenChargeStatus.setVisibility(View.VISIBLE);
        // A time of 0 (full level, or a plug type other than AC or USB) shows the
        // charging-complete text and hides the countdown and charging image.
        if (remainingTime > 0) {
            lockScreenChargeStatus.setText(R.string.battery_info_remaining_charging_time);
            lockScreenChargeTimeLeft.setTimeLeft(remainingTime);
            lockScreenChargeTimeLeft.setVisibility(View.VISIBLE);

        } else {
            lockScreenChargeStatus.setText(R.string.charging_screen_charging_complete);
            lockScreenChargeTimeLeft.setVisibility(View.GONE);
            LockScreenChargingImage.setVisibility(View.GONE);
        }

    }


    PluginReceiver powerConnectReceiver;

    /**
     * Called by the PluginReceiver registered in initView on screen-on and power changes; the
     * state argument is not used, and the status is reread from the sticky intent.
     */
    @Override
    public void onPluginReceived(int pluginState_Charging) {
        updateBatteryChargeBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; with onPause clearing the container, each return to the page loads
        // a fresh ad.
        showAD();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the ad views while paused.
        adContainer.removeAllViews();
    }
}
