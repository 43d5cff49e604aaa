/*
 * Part of the ad SDK stand-in (see README): no ad server is reached. Every ad is a plain
 * solid-colour view, and the system property gdt.fill=false makes every request answer "no ad".
 */
package com.qq.e.comm.util;

import android.os.Handler;

import java.util.function.Consumer;

public final class PlaceholderAds {
    /** Answers a request on the handler's looper: serve when there is an ad, else noAd. */
    public static void answer(Handler handler, final Runnable serve, final Consumer<AdError> noAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Boolean.parseBoolean(System.getProperty("gdt.fill", "true"))) {
                    serve.run();
                } else {
                    noAd.accept(new AdError(5004, "no ad to serve"));
                }
            }
        });
    }
}
