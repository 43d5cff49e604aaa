/*
 * Part of the ad SDK stand-in (see README): a splash ad is a plain solid-colour view shown for
 * five seconds with a tick each second; tapping the skip view dismisses it at once.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.PlaceholderAds;

public class SplashAD {
    private static final long SHOW_MS = 5000;
    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * appId, posId and fetchDelay go unused here; the real SDK fetches the ad with them.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        PlaceholderAds.answer(handler, new Runnable() {
            @Override
            public void run() {
                // Nothing calls onADClicked here, unlike the real SDK, where tapping the ad
                // reports a click.
                View ad = new View(activity);
                ad.setBackgroundColor(0xFFC62828);
                container.addView(ad);
                skipView.setEnabled(true);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                listener.onADPresent();
                listener.onADExposure();
                for (long shown = 0; shown < SHOW_MS; shown += 1000) {
                    final long left = SHOW_MS - shown;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onADTick(left);
                        }
                    }, shown);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, SHOW_MS);
            }
        }, listener::onNoAD);
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        skipView.setOnClickListener(null);
        listener.onADDismissed();
    }
}
