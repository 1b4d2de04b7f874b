/*
 * Wraps AdController.showNextAd as a Runnable so a handler can run it later.
 */
package cn.tordenix.android;

/**
 * Runs when the current ad's display seconds are over.
 */
class NextAdTask implements Runnable {
    final AdController controller;

    NextAdTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showNextAd();
    }
}
