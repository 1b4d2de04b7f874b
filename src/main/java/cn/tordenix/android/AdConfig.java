/*
 * Holds the server's settings in static fields shared by every instance, and turns an app key plus
 * device facts into the request body and report URLs. Each construction reads the server address
 * from the manifest meta-data into the static serverUrl, so an AdConfig must be made before
 * AdRequester.getBaseUrl or any build method is used. The URL builders only concatenate the values
 * they are given.
 */
package cn.tordenix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The server's settings from the config record (set by AdController.parseAdConfig) and the
 * requests and report URLs built from them. The server's address is the manifest's meta-data
 * "TordenixServer".
 */
public class AdConfig {
    static String primaryParam;
    static String secondaryParam;
    static String tertiaryParam;
    static boolean serverSwitch;
    static boolean clickPostEnabled;
    static boolean showPostEnabled;
    static int sortMode;
    static boolean auxiliarySwitch;
    static String serverText;
    static String wallUrl;
    static String serverUrl;

    private final Context context;

    AdConfig(Context context) {
        this.context = context;
        try {
            // Overwrites the shared serverUrl on every construction; when the lookup fails, the
            // earlier value stays.
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("TordenixServer");
        } catch (PackageManager.NameNotFoundException e) {
            AdController.log.error("No server setting: " + e);
        }
    }

    /**
     * Device parameters the server matches ads on: 0 is Android's SDK level, 1 the network (0
     * none, 1 Wi-Fi, 2 other).
     */
    int getParam(int index) {
        if (index == 0) {
            return Build.VERSION.SDK_INT;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than failing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as mobile data, reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    String buildRequestData(String code) {
        // Example: key k, package p, SDK level 30 on Wi-Fi gives AppKey=k&Pkg=p&Sdk=30&Net=1.
        return "AppKey=" + code + "&Pkg=" + context.getPackageName() + "&Sdk=" + getParam(0)
                + "&Net=" + getParam(1);
    }

    /**
     * State report: "1" when the first ad shows, "2" when no ad could be shown.
     */
    String buildUrl(String code, String state) {
        return serverUrl + "/report/state?AppKey=" + code + "&State=" + state;
    }

    String buildClickUrl(String code, int adTid, String clickTime, String clickInfo, long liveTime,
            String time) {
        // TordenixAdActivity passes liveTime as seconds since the session start, and time as that
        // moment on the server clock from AdTimeStore.formatTime.
        return serverUrl + "/report/click?AppKey=" + code + "&AdTID=" + adTid + "&ClickTime="
                + clickTime + "&ClickPI=" + clickInfo + "&LiveTime=" + liveTime + "&Time=" + time;
    }

    String buildPutShowUrl(String code, int adId, long liveTime, String time) {
        return serverUrl + "/report/show?AppKey=" + code + "&AdID=" + adId + "&LiveTime="
                + liveTime + "&Time=" + time;
    }

    /**
     * The query that follows wallUrl.
     */
    String buildWallUrl(String code) {
        return "AppKey=" + code + "&Pkg=" + context.getPackageName();
    }
}
