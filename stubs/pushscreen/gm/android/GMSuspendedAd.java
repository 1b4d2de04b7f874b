package pushscreen.gm.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-screen ad SDK: it keeps the key and logs each show; no ad is fetched.
 */
public class GMSuspendedAd {
    private static String key;

    public static void LoadSuspendedAd(Context context, String appKey) {
        key = appKey;
        Log.i("GMSuspendedAd", "LoadSuspendedAd " + appKey);
    }

    public static void ShowAd() {
        Log.i("GMSuspendedAd", "ShowAd " + key);
    }
}
