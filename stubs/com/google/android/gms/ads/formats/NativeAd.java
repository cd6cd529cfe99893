// Stand-in for Google Mobile Ads' native ad base: its texts come from the ad unit id, its images
// are solid placeholders, and a click on the bound call-to-action view reports the ad opened.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final Context mContext;
    private final String mKey;
    private final AdListener mListener;

    protected NativeAd(Context context, String key, AdListener listener) {
        mContext = context;
        mKey = key;
        mListener = listener;
    }

    public CharSequence getHeadline() {
        return mKey;
    }

    public CharSequence getBody() {
        return "Ad " + mKey;
    }

    /**
     * Every ad gets this fixed text here, whereas Google's native ads give each ad its own
     * call-to-action text.
     */
    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(mContext, 600, 300, Color.rgb(0x43, 0xA0, 0x47)));
    }

    void bindClick(View callToAction) {
        if (callToAction == null) return;
        callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdOpened();
            }
        });
    }

    public static class Image {
        private final Drawable mDrawable;

        Image(Context context, int width, int height, int color) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            mDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }
}
