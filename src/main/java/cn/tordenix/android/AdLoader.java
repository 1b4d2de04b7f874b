/*
 * Process-wide singleton that fetches the in-screen ad for whichever TordenixInScreenAd last set
 * owner, keeping the latest record and picture for ShowInScreenAd to read. load sends the request
 * through AdRequester, then a worker thread fetches the picture and the main handler stores the
 * results and calls onLoaded with null on success or a reason text.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the in-screen ad of TordenixInScreenAd: its record from the ad server (the fields of a
 * banner ad, after the config record), then its picture, both in the background. The type goes
 * to the server as AdType; InScreenAdController's fixed flags (enabled, closable, not shown at
 * once) leave the loader nothing to choose.
 */
public class AdLoader {
    private static AdLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Who hears the outcome of the next load.
     */
    TordenixInScreenAd owner;
    Bitmap picture;
    String[] record;

    static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    void load(Activity activity, int type, String url, boolean enabled, boolean cancelable,
            boolean show, String key) {
        // Clearing the picture first makes IsInScreenAdLoad false for the whole load.
        picture = null;
        // The owner is captured now, so a later load by another ad can't redirect this answer.
        final TordenixInScreenAd ad = owner;
        final AdRequester requester = new AdRequester();
        requester.setRequest(url, new AdConfig(activity).buildRequestData(key) + "&AdType=" + type);
        requester.setListener(new AdRequestListener() {
            @Override
            public void onError() {
                ad.onLoaded("请求广告失败！");
            }

            @Override
            public void onReceive(String response) {
                String decoded = requester.decode(response);
                if (decoded == null) {
                    ad.onLoaded("请求数据异常");
                } else if ("0".equals(decoded)) {
                    ad.onLoaded("无广告匹配");
                } else {
                    // The second comma-separated part holds |-separated fields, and the pipe is
                    // escaped because split takes a regex. Example: x,a|b|c|d|e|f|g gives f at
                    // index 5, the picture URL.
                    loadPicture(ad, decoded.split(",")[1].split("\\|"));
                }
            }
        });
    }

    private void loadPicture(final TordenixInScreenAd ad, final String[] fields) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap loaded = AdItem.fetchPicture(fields[5]);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Record and picture are set together on the main thread, so readers there
                        // never see one without the other.
                        record = fields;
                        picture = loaded;
                        ad.onLoaded(loaded == null ? "加载广告失败" : null);
                    }
                });
            }
        }.start();
    }
}
