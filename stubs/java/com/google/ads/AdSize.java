/*
 * Stand-in for the Google AdMob SDK's AdSize (the ad service is not rebuilt here): an ad's width
 * and height in dp.
 */
package com.google.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
    public static final AdSize IAB_MRECT = new AdSize(300, 250, "IAB_MRECT");

    private final int mWidth;
    private final int mHeight;
    private final String mName;

    private AdSize(int width, int height, String name) {
        mWidth = width;
        mHeight = height;
        mName = name;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mName;
    }
}
