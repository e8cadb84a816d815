/*
 * Stand-in for Umeng's game analytics agent (the analytics service is not rebuilt here): in debug
 * mode it logs each call under the tag "UMGameAgent".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        log("init", context);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess", context);
    }

    private static void log(String call, Context context) {
        if (sDebugMode) {
            Log.d("UMGameAgent", call + " " + context.getClass().getName());
        }
    }
}
