/*
 * Models one banner ad: init stores its record and builds an image view for the picture plus a
 * caption text view meant to lie over it, load fetches the picture on a worker thread, and click
 * hands the ad's app to the system download manager. Status moves from 0 to 1 on load and to 2 or
 * 3 once the fetch settles, on the handler's thread, and the handler then gets a message whose
 * what is that status. The views exist only after init, so load, stop, setSize and the view
 * getters need init first.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * One banner ad: its record's fields, its picture and its two views. The shown view is the
 * picture; the hidden view is the caption laid over it.
 */
public class AdItem {
    private static Logger log = new Logger(AdItem.class.getSimpleName());

    String url;
    int adTid;
    /**
     * Seconds since the epoch at which the picture arrived; stays 0 when the picture never loads.
     */
    long postTime;
    String name;
    int displaySeconds;
    int hideSeconds;
    int kind;
    /**
     * Stored as 1 or 0 from init's boolean.
     */
    int showBoutique;

    private Activity activity;
    private String pictureUrl;
    private String apk;
    private int type;
    private int id;
    private int metric;
    private boolean showDownloading;
    private Handler handler;
    /**
     * 0 not started, 1 loading, 2 ready, 3 failed.
     */
    private int status = 0;
    private ImageView shownView;
    private TextView hiddenView;

    void init(Activity activity, String code, int t, String postUrl, String clickUrl, int type,
            int kind, Handler handler, int width, int height, int adId, int displayCap,
            int displaySeconds, int metric, String name, String apk, boolean showDownloading,
            boolean showTitle, int hideSeconds, boolean showBoutique) {
        this.activity = activity;
        this.adTid = t;
        this.pictureUrl = postUrl;
        this.url = clickUrl;
        this.type = type;
        this.kind = kind;
        this.handler = handler;
        this.id = adId;
        this.displaySeconds = displaySeconds;
        this.metric = metric;
        this.name = name;
        this.apk = apk;
        this.showDownloading = showDownloading;
        this.hideSeconds = hideSeconds;
        this.showBoutique = showBoutique ? 1 : 0;

        shownView = new ImageView(activity);
        // The generated id is what getViewId returns.
        shownView.setId(View.generateViewId());
        // FIT_XY stretches the picture to the view's bounds, ignoring its aspect ratio.
        shownView.setScaleType(ImageView.ScaleType.FIT_XY);
        shownView.setBackgroundColor(Color.DKGRAY);
        hiddenView = new TextView(activity);
        hiddenView.setGravity(Gravity.BOTTOM | Gravity.START);
        hiddenView.setTextColor(Color.WHITE);
        // The shadow keeps white text readable over a light picture.
        hiddenView.setShadowLayer(2, 1, 1, Color.BLACK);
        if (showTitle) {
            hiddenView.setText(name);
        }
    }

    /**
     * Fetches the picture in the background; once settled, the status changes on the main
     * thread and the handler hears of it.
     */
    void load() {
        status = 1;
        // The network fetch can't run on the main thread, so it gets its own thread; the result
        // comes back through the handler so views are touched only on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                final Bitmap picture = fetchPicture(pictureUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picture != null) {
                            shownView.setImageBitmap(picture);
                            postTime = System.currentTimeMillis() / 1000;
                        }
                        // Status 2 or 3 is also the message's what, so the receiver can tell
                        // success from failure.
                        status = picture != null ? 2 : 3;
                        handler.sendEmptyMessage(status);
                    }
                });
            }
        }.start();
    }

    /**
     * Null when the picture can't be had.
     */
    static Bitmap fetchPicture(String url) {
        try {
            byte[] data = AdRequester.fetch(url, null);
            // decodeByteArray gives null when the bytes are not an image, so a bad picture also
            // yields null.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            log.error("Picture failed: " + e);
            return null;
        }
    }

    int getStatus() {
        return status;
    }

    void stop() {
        shownView.clearAnimation();
        hiddenView.clearAnimation();
    }

    /**
     * Downloads the ad's app; its progress shows only where the record allows it for this
     * network.
     */
    void click() {
        // The apk field is taken as the download URI, and the download's notification title is the
        // ad name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apk));
        request.setTitle(name);
        request.setNotificationVisibility(showDownloading
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Mode 7 keeps the right tenth of a boutique ad clear for the wall; 8 lets the picture fill
     * the banner.
     */
    void setSize(int mode, int width, int height) {
        // Example: mode 7 with width 1080 pads the right by 108 pixels; any other mode clears the
        // padding.
        shownView.setPadding(0, 0, mode == 7 ? width / 10 : 0, 0);
    }

    View getShownView() {
        return shownView;
    }

    View getHiddenView() {
        return hiddenView;
    }

    int getViewId() {
        return shownView.getId();
    }

    int getType() {
        return type;
    }

    int getKind() {
        return kind;
    }

    int getMetric() {
        return metric;
    }

    int getId() {
        return id;
    }
}
