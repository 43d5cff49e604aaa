/*
 * Part of the ad SDK stand-in (see README): the banner is a plain solid-colour view once loaded.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlaceholderAds;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * appId and posId go unused here; the real SDK requests the banner with them.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAds.answer(handler, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(0xFFEF6C00);
                listener.onADReceive();
                listener.onADExposure();
            }
        }, listener::onNoAD);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        setBackground(null);
    }
}
