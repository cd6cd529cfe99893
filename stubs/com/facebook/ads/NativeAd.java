// Stand-in for Facebook Audience Network's NativeAd. No ad server is reachable here: a load
// answers on the main looper, with an error for a null or empty placement id, else with an ad
// whose texts come from the id and whose images are solid placeholders. A registered view (with
// all the views inside it) reports clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) return;
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mAdListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return mPlacementId;
    }

    public String getAdBody() {
        return "Ad " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdCoverImage() {
        return new Image(Color.rgb(0x3B, 0x59, 0x98));
    }

    public Image getAdIcon() {
        return new Image(Color.rgb(0xFB, 0x8C, 0x00));
    }

    public Image getAdChoicesIcon() {
        return new Image(Color.LTGRAY);
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) mAdListener.onAdClicked(NativeAd.this);
            }
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerViewForInteraction(group.getChildAt(i));
            }
        }
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(image.mColor));
        }
    }

    public static class Image {
        private final int mColor;

        Image(int color) {
            mColor = color;
        }
    }
}
