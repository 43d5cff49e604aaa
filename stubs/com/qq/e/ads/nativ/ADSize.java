/*
 * Part of the ad SDK stand-in (see README): the placeholder ad fills what its container gives it.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
