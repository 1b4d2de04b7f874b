/*
 * Main-looper handler that turns any message, whatever its what, into a fresh
 * AdController.processAds pass.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Each ad whose picture load has settled sends a message here; the controller then looks at
 * every load again.
 */
class AdMessageHandler extends Handler {
    final AdController controller;

    AdMessageHandler(AdController controller) {
        // Bound to the main looper so processAds runs on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.processAds();
    }
}
