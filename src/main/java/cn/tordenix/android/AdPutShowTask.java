/*
 * A Runnable that AdController.schedulePutShow posts after the current ad's hide delay; it reports
 * that the ad at currentIndex was shown. It sets isShown first, so a later resume does not repost
 * it.
 */
package cn.tordenix.android;

public class AdPutShowTask implements Runnable {
    final AdController controller;
    AdPutShowTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AdController.log.error("***RunnablePutShow***");
        int index = controller.currentIndex % controller.ads.size();
        if(index<controller.ads.size()){
            AdItem ad = controller.ads.get(index);
            controller.isShown = true;

            // Kind 1 is reported only when showPostEnabled is on; the remaining time is zeroed
            // only when a report goes out.
            if (ad.kind != 1 || AdConfig.showPostEnabled)
            {
                AdTimeStore store = AdTimeStore.getInstance();
                long livetime = (System.currentTimeMillis()/1000 - store.getStartTime());
                String formattedTime = store.formatTime(livetime);
                controller.reporter.reportShow(controller.config.buildPutShowUrl(controller.code,ad.getId(), livetime, formattedTime));
                controller.putShowRemaining = 0;
            }
        }
    }
}
