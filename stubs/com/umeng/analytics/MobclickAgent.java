package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: what it is told is logged, nothing is sent.
 */
public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
        Log.i("MobclickAgent", "setDebugMode " + debug);
    }

    /**
     * Umeng counts app sessions from onResume and onPause pairs.
     */
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}
