package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update check: what it is told is logged, and no update is ever found.
 */
public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update " + context.getPackageName() + ": no update");
    }

    public static void setDeltaUpdate(boolean delta) {
        Log.i("UmengUpdateAgent", "setDeltaUpdate " + delta);
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.i("UmengUpdateAgent", "setUpdateOnlyWifi " + onlyWifi);
    }
}
