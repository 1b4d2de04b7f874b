/*
 * Public entry for the in-screen ad. LoadInScreenAd checks for a network, makes this object the
 * shared AdLoader's owner and starts the load; AdLoader later calls onLoaded, which informs the
 * listener and may show the ad. ShowInScreenAd consumes the loaded picture into a translucent
 * dialog with a close control, and tapping the picture opens the ad page through
 * TordenixAdActivity with a click JSON. Because the loader's state is shared, only the owner of
 * the most recent LoadInScreenAd hears results.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-screen ad: loaded through InScreenAdController and AdLoader, shown once over the
 * activity with a control that closes it. A tap on its picture opens its page as a banner click
 * does.
 */
public class TordenixInScreenAd {
    private static Logger log = new Logger(TordenixInScreenAd.class.getSimpleName());
    private final Activity activity;
    private final String key;
    private final InScreenAdController controller;
    private OnInScreenAdListener listener;
    private boolean showWhenLoaded = false;
    /**
     * Milliseconds at which the dialog was shown; openPage derives ClickTime from it.
     */
    private long shownTime;

    /**
     * loadNow starts the first load at once.
     */
    public TordenixInScreenAd(Activity activity, String key, boolean loadNow) {
        this.activity = activity;
        this.key = key;
        controller = new InScreenAdController(activity);
        if (loadNow) {
            // Every outcome of this load arrives later through a main-thread post, so when the
            // object is built on the main thread, a listener set right after construction still
            // hears it.
            LoadInScreenAd(false);
        }
    }

    public void setOnInScreenAdListener(OnInScreenAdListener listener) {
        this.listener = listener;
    }

    /**
     * show: show the ad as soon as it has loaded.
     */
    public void LoadInScreenAd(boolean show) {
        showWhenLoaded = show;
        // getParam(1) is 0 when no network is connected, and the load is then skipped.
        if (new AdConfig(activity).getParam(1) == 0) {
            // Posting rather than calling directly delivers the error after the caller returns,
            // like the other outcomes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNetWorkError();
                    }
                }
            });
            return;
        }
        // Set before loadAd because AdLoader.load captures owner when it starts.
        AdLoader.getInstance().owner = this;
        // getBaseUrl reads AdConfig.serverUrl, which the AdConfig made above has just set.
        controller.configure(0, new AdRequester().getBaseUrl(), key);
        controller.loadAd("inscreen", key);
    }

    public boolean IsInScreenAdLoad() {
        // True only between a successful load and the next show or load, since both clear the
        // picture.
        return AdLoader.getInstance().picture != null;
    }

    /**
     * Called by AdLoader on the main thread: reason is null when the ad has loaded.
     */
    void onLoaded(String reason) {
        if (listener != null) {
            if (reason == null) {
                listener.onLoadAdOk();
            } else {
                listener.onLoadAdError(reason);
            }
        }
        // The listener hears the result first; the dialog opens afterwards only if LoadInScreenAd
        // asked for it.
        if (reason == null && showWhenLoaded) {
            ShowInScreenAd();
        }
    }

    public void ShowInScreenAd() {
        AdLoader loader = AdLoader.getInstance();
        // The record is captured now, so a later load can't change the page a tap opens.
        final String[] record = loader.record;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout frame = new FrameLayout(activity);
        ImageView picture = new ImageView(activity);
        picture.setImageBitmap(loader.picture);
        // Taking the picture out makes each load showable once.
        loader.picture = null;
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(record);
                // Dismissing after a tap also triggers onClose.
                dialog.dismiss();
            }
        });
        frame.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xCC000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        shownTime = System.currentTimeMillis();
        dialog.show();
    }

    /**
     * The ad's page in TordenixAdActivity, which reports the click.
     */
    private void openPage(String[] record) {
        // Set before the activity starts, so its onCreate sends the click report once.
        AdClickState.postClick = true;
        try {
            // record[6] is the page URL and record[3] the AdTID. ClickTime is whole seconds since
            // showing, so a tap 4.5 s in gives 4, which the activity reads back as text.
            JSONObject click = new JSONObject().put("Code", key).put("IsPost", 1)
                    .put("Url", record[6]).put("AdTID", Integer.parseInt(record[3]))
                    .put("ClickTime", (System.currentTimeMillis() - shownTime) / 1000)
                    .put("ClickPI", "inscreen");
            Intent intent = new Intent(activity, TordenixAdActivity.class);
            intent.putExtra("WebUrl", click.toString());
            activity.startActivity(intent);
        } catch (JSONException e) {
            log.error("Json Error:" + e);
        }
    }
}
