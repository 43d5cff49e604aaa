/*
 * Part of the ad SDK stand-in (see README): no ad server is reached. Every ad is a plain
 * solid-colour view, and the system property gdt.fill=false makes every request answer "no ad".
 */
package com.qq.e.comm.util;

public final class PlaceholderAds {
    public static final int NO_AD = 5004;

    public static boolean filled() {
        return Boolean.parseBoolean(System.getProperty("gdt.fill", "true"));
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "no ad to serve");
    }
}
