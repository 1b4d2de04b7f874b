/*
 * Fires each report as a GET on its own thread; the three package methods differ only in the label
 * logged.
 */
package cn.tordenix.android;

import java.io.IOException;

/**
 * Sends the reports to the URLs AdConfig builds, each in the background.
 */
public class AdStatsReporter {
    void report(String url) {
        send("state", url);
    }

    void reportShow(String url) {
        send("show", url);
    }

    void reportClick(String url) {
        send("click", url);
    }

    /**
     * what only labels the log lines.
     */
    private void send(final String what, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    AdRequester.fetch(url, null);
                    AdController.log.debug("Sent " + what + " report: " + url);
                } catch (IOException e) {
                    // A failed report is only logged; nothing retries it.
                    AdController.log.error("Failed " + what + " report: " + e);
                }
            }
        }.start();
    }
}
