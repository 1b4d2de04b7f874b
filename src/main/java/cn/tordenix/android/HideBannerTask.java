/*
 * Wraps AdController.hideBanner as a Runnable so it can be posted to a handler.
 */
package cn.tordenix.android;

/**
 * Ends the click feedback two seconds after a tap.
 */
class HideBannerTask implements Runnable {
    final AdController controller;

    HideBannerTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hideBanner();
    }
}
