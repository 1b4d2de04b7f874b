/*
 * A RelativeLayout that builds its AdController in the constructor, with a banner height scaled
 * from the screen width, and then keeps the controller in step with what the user can see. Both
 * the view's and its window's visibility callbacks feed follow, which pauses or resumes only on a
 * real change. Detaching releases the controller before the view goes.
 */
package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The banner: the screen's width at 320 by 50. Its AdController pauses while the banner or its
 * window is hidden, and is released when the banner leaves its window.
 */
public class TordenixAdView extends RelativeLayout {
    private static Logger log = new Logger(TordenixAdView.class.getSimpleName());
    final AdController controller;
    private boolean running = true;

    public TordenixAdView(Context context, String key) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Example: 1080 pixels wide gives 1080 * 50 / 320 = 168, with integer division dropping
        // the .75.
        controller = new AdController(context, this, width, width * 50 / 320, key,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // 1: no ad, with the reason; 2: the first ad shows; 3: no network.
                        log.debug("Message " + msg.what + " " + msg.getData().getString("data", ""));
                    }
                });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        follow(visibility == VISIBLE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        follow(visibility == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.release();
        super.onDetachedFromWindow();
    }

    /**
     * The controller starts running; each change of the banner's or its window's visibility
     * pauses or resumes it.
     */
    private void follow(boolean visible) {
        // The null test returns when a callback comes before controller is assigned; equal states
        // mean nothing changed.
        if (controller == null || visible == running) {
            return;
        }
        // running starts true, matching a controller that begins active, so the first hide pauses
        // it.
        running = visible;
        if (visible) {
            controller.resume();
        } else {
            controller.pause();
        }
    }
}
