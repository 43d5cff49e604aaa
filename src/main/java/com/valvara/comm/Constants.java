package com.valvara.comm;

/**
 * Ids of the game SDK and of the ad SDK's app and ad posts.
 */
public class Constants {
    public static final int GameID = 900001;
    public static final String GDT_AppID = "1100000001";
    public static final String GDT_SplashPosID = "1000000000000001";
    public static final String GDT_Banner2PosID = "1000000000000002";
    public static final String GDT_NativeInsterImagePosID = "1000000000000003";
    public static final String GDT_VideosPosID = "1000000000000004";
}
