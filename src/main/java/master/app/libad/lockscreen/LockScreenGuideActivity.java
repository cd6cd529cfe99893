/*
 * Shows a two-page swipeable lock screen that opens on page 1 (SecondFragment with clock, battery
 * and ad); swiping to page 0 finishes the activity. onCreate computes a blurred bitmap on a pool
 * thread and sets it as the window background on the UI thread. It also copies the ad id and type
 * from the intent into static fields, which the static nested adapter reads. Each fragment resume
 * rebuilds the adapter and page listener and reapplies fullscreen flags. finish() schedules a
 * fullscreen ad request one second later, for debug builds or specified-channel users.
 */
package master.app.libad.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import master.app.libad.AdViewCreator;
import master.app.libad.R;
import master.app.libad.config.LibConfig;
import master.app.libad.manager.AdSwitcher;
import master.app.libad.manager.LibADPreferencesManager;
import master.app.libad.thread.ThreadPool;
import master.app.libad.utils.BlurUtils;

public class LockScreenGuideActivity extends AppCompatActivity {
    public static String EXTRA_ID = "ad_id";
    public static String EXTRA_TYPE = "ad_type";
    /**
     * Static so the static nested adapter can hand it to SecondFragment; each new launch
     * overwrites it, and it is -1 when the intent lacks the extra.
     */
    private static int mAdId;
    private static int mAdType;
    /**
     * Created with the activity on the main thread; finish uses it to delay the ad request.
     */
    Handler mHandler = new Handler();
    Context mContext;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_guide);
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = BlurUtils.getBlurBitmap(LockScreenGuideActivity.this);
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed exists only from API 17, so older versions check just the
                        // bitmap; newer ones skip the background when the activity is already
                        // finishing or destroyed, since the blur may complete after the user left.
                        if (mBitmap != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (!isFinishing() && !isDestroyed())))
                            getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));

                    }
                });
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// empty label and ad icon in the recents list
            setTaskDescription(new ActivityManager.TaskDescription("", BitmapFactory.decodeResource(getResources(), R.drawable.adtopicon), 0));
        }
        Intent intent = getIntent();
        mAdId = intent.getIntExtra(EXTRA_ID, -1);
        mAdType = intent.getIntExtra(EXTRA_TYPE, -1);
        mViewPager = (ViewPager) findViewById(R.id.vpPager);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        mContext = this;
        makeFullScreen();
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Opening on page 1 leaves page 0 (FirstFragment) to the left as the swipe-away target.
        mViewPager.setCurrentItem(1);
        // the listener of an earlier resume goes, so reaching page 0 finishes only once
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    // Swiping to the left page is how the user dismisses the lock screen.
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }


    /**
     * FLAG_FULLSCREEN hides the status bar; from KitKat IMMERSIVE is added so the hidden
     * navigation bar stays hidden while the user interacts, instead of returning on the first
     * touch.
     */
    public void makeFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void finish() {

        // Posted before super.finish, so the request runs a second after the activity has begun
        // finishing; the check uses the application context.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LibConfig.DEBUG) {
                    showAD();
                } else {
                    // Outside debug, only specified-channel users get the fullscreen ad on
                    // dismissal.
                    if (LibADPreferencesManager.getInstance(getApplicationContext()).isSpecifiedChannelUser()) {
                        showAD();
                    }
                }

            }
        }, 1000);
        super.finish();
    }

    private void showAD() {
        int id = getResources().getInteger(R.integer.AD_UNLOCKSCREEN_FULLSCREEN);
        // The request is made only when AdSwitcher enables this id; an unknown id raises
        // NoSuchIdException, which is printed and otherwise ignored.
        if (AdSwitcher.getInstance().isEnable(id)) {
            try {
                AdViewCreator.getInstance().requestLockFullScreenAd(id, AdViewCreator.TYPE_FACEBOOK);
            } catch (AdViewCreator.NoSuchIdException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only for positions whose fragment is not already in the
     * fragment manager, so a restored SecondFragment keeps the id from its own arguments.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would give null, but getCount limits the pager to those
            // two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FirstFragment.newInstance();
                    break;
                case 1:
                    fragment = SecondFragment.newInstance(mAdId);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

    }
}
