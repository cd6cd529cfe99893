// Stand-in for the Alta ad SDK's ADNatived. No ad server is reachable here: a load answers on the
// main looper, with an error for a null or empty placement id, else with `count` ads whose texts
// come from the id and whose images are solid placeholder PNGs in the cache dir. A registered view
// reports the ad shown when it is attached to a window, and clicked when clicked.
package com.mobi.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ADNatived {
    private final Context mContext;
    private final String mPlacementId;
    private final int mCount;
    private ADListener mListener;

    public ADNatived(Context context, String placementId, int count) {
        mContext = context;
        mPlacementId = placementId;
        mCount = count;
    }

    public void loadAd(final ADListener listener) {
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    listener.onError(new ADError("No fill"), mPlacementId);
                    return;
                }
                String icon = placeholder("alta_icon.png", 64, Color.rgb(0xFB, 0x8C, 0x00));
                String cover = placeholder("alta_cover.png", 600, Color.rgb(0x8E, 0x24, 0xAA));
                List<AD> ads = new ArrayList<>();
                for (int i = 0; i < mCount; i++) {
                    ads.add(new AD(mPlacementId, "Ad " + mPlacementId, icon, cover));
                }
                listener.onLoaded(ads, mPlacementId);
            }
        });
    }

    public void registerViewForInteraction(final AD ad, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(ad, mPlacementId);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mListener.onShowed(ad, mPlacementId);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private String placeholder(String name, int width, int color) {
        File file = new File(mContext.getCacheDir(), name);
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(width, width / 2 + 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }
}
