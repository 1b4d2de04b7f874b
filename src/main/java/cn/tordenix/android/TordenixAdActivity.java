/*
 * Hosts BoutiqueLayout and loads one URL into it, chosen from the launching intent, with the Wall
 * extra taking precedence over WebUrl. For a click it also sends the click report, using
 * AdTimeStore for the seconds since the session start.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad page. Extra "WebUrl" is the click's JSON (AdController.onAdClicked) and opens its
 * "Url", reporting the click once when "IsPost" is 1; extra "Wall" is the wall page's URL.
 */
public class TordenixAdActivity extends Activity {
    static boolean loadStarted = false;
    static boolean loadFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoutiqueLayout layout = new BoutiqueLayout(this);
        setContentView(layout);
        // The static flags are shared with BoutiqueLayout, whose chrome client sets loadFinished.
        loadStarted = true;
        String wall = getIntent().getStringExtra("Wall");
        if (wall != null) {
            layout.webView.loadUrl(wall);
            return;
        }
        try {
            JSONObject click = new JSONObject(getIntent().getStringExtra("WebUrl"));
            layout.webView.loadUrl(click.getString("Url"));
            // Clearing postClick before reporting keeps a recreated activity from sending the same
            // click twice.
            if (click.getInt("IsPost") == 1 && AdClickState.postClick) {
                AdClickState.postClick = false;
                AdTimeStore store = AdTimeStore.getInstance();
                // Example: start 1000 and now 1060 give livetime 60, and formatTime(60) gives that
                // moment on the server clock.
                long livetime = (System.currentTimeMillis() / 1000 - store.getStartTime());
                new AdStatsReporter().reportClick(new AdConfig(this).buildClickUrl(
                        click.getString("Code"), click.getInt("AdTID"), click.getString("ClickTime"),
                        click.getString("ClickPI"), livetime, store.formatTime(livetime)));
            }
        } catch (JSONException e) {
            BoutiqueLayout.logger.error("Bad page data: " + e);
            // Bad JSON or a missing key closes the page at once.
            finish();
        }
    }
}
