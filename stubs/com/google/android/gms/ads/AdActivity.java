// Stand-in for the ad SDKs' full-screen ad screen: shows an interstitial's text on a solid
// placeholder with a Close button; when the screen goes away, the ad's close callback runs.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity {
    private static final String EXTRA_TEXT = "ad_text";
    private static final String EXTRA_KEY = "ad_key";
    private static final Map<Integer, Runnable> sOnClose = new HashMap<>();
    private static int sNextKey;

    /**
     * Unlike the Google class, which the SDK starts itself, this stub is started through this
     * static method, which stores the close callback under a fresh key carried in the intent.
     */
    public static void show(Context context, String text, Runnable onClose) {
        int key = ++sNextKey;
        sOnClose.put(key, onClose);
        context.startActivity(new Intent(context, AdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TEXT, text).putExtra(EXTRA_KEY, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable onClose = sOnClose.remove(getIntent().getIntExtra(EXTRA_KEY, 0));
        if (onClose != null) onClose.run();
    }
}
