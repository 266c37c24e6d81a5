// Stand-in for the Google Ad Manager banner view: loadAd shows a grey placeholder and reports a loaded ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private AdSize size = AdSize.BANNER;
    private TextView placeholder;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... sizes) {
        size = sizes[0];
    }

    /**
     * The ad unit id is ignored.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdManagerAdRequest request) {
        // No ad is fetched: a grey placeholder is added once, sized in dp, and onAdLoaded always
        // follows, never onAdFailedToLoad.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (placeholder == null) {
                    placeholder = new TextView(getContext());
                    placeholder.setText("إعلان");
                    placeholder.setGravity(Gravity.CENTER);
                    placeholder.setBackgroundColor(Color.LTGRAY);
                    placeholder.setClickable(true);
                    float d = getResources().getDisplayMetrics().density;
                    addView(placeholder, new LayoutParams(size.getWidth() > 0 ? (int) (size.getWidth() * d) : LayoutParams.MATCH_PARENT,
                            (int) ((size.getHeight() > 0 ? size.getHeight() : 50) * d), Gravity.CENTER));
                }
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
