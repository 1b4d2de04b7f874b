/*
 * Robolectric tests of what a tap on a banner ad does, by ad type, kind and boutique flag, and of
 * the in-app page activity that shows a clicked ad. tap sends a down and an up event at a share of
 * the banner's width to the current ad's view; started pops the next intent the activity started,
 * and reported checks the click reports the server received.
 */
package cn.tordenix.android;

import static cn.tordenix.android.AdServerHelper.CONFIG;
import static cn.tordenix.android.AdServerHelper.KEY;
import static cn.tordenix.android.AdServerHelper.ad;
import static cn.tordenix.android.AdServerHelper.await;
import static cn.tordenix.android.AdServerHelper.banner;
import static cn.tordenix.android.AdServerHelper.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.tordenix.adv.MainActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerClickTest {
    @Rule
    public AdServerHelper server = new AdServerHelper();

    /**
     * An activity without the asset btn_goback_press.png.
     */
    public static class NoAssetActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    private static TordenixAdView shown(TordenixAdView banner) throws InterruptedException {
        // A child appears once the first ad's view has been added.
        await(() -> banner.getChildCount() > 0);
        return banner;
    }

    /**
     * Taps the current ad at the given share of its width.
     */
    private static void tap(TordenixAdView banner, float share) {
        AdController c = banner.controller;
        // currentIndex keeps counting past the last ad, hence the modulo.
        AdItem ad = c.ads.get(c.currentIndex % c.ads.size());
        View view = banner.findViewById(ad.getViewId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long now = SystemClock.uptimeMillis();
        // Both events share one time and one point; with a width of 480, share 0.95 puts the tap
        // at x 456, inside the right tenth.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c.width * share, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, c.width * share, 10, 0));
    }

    private static Intent started(TordenixAdView banner) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // activity started, or null when none is left.
        return shadowOf(banner.controller.activity).getNextStartedActivity();
    }

    @Test
    public void tapOnLaunchedBannerDownloadsAndShowsFeedback() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TordenixAdView banner = shown(AdServerHelper.bannerOf(activity));
        tap(banner, 0.5f);
        View cover = banner.getChildAt(banner.getChildCount() - 1);
        assertTrue(cover instanceof AdBannerView && cover.getVisibility() == View.VISIBLE);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        await(() -> reported("/report/click?AppKey=" + KEY + "&AdTID=102&"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void typeOneOpensThePageOrTheBrowserWithoutTheAsset() throws Exception {
        String records = CONFIG + ad(1, 1, "red", 8, 5, 0);
        TordenixAdView banner = shown(banner(records));
        tap(banner, 0.5f);
        Intent page = started(banner);
        assertEquals(TordenixAdActivity.class.getName(), page.getComponent().getClassName());
        JSONObject click = new JSONObject(page.getStringExtra("WebUrl"));
        assertEquals(1, click.getInt("IsPost"));
        assertEquals(AdConfig.serverUrl + "/page.html", click.getString("Url"));

        // Without the asset the same click opens the browser, and the click report is sent from
        // here, AdTID=105 from metric 5.
        banner = shown(banner(NoAssetActivity.class, records));
        tap(banner, 0.5f);
        Intent browser = started(banner);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AdConfig.serverUrl + "/page.html", browser.getDataString());
        await(() -> reported("/report/click?AppKey=" + KEY + "&AdTID=105&"));

        // An https page URL reaches the browser as written.
        banner = shown(banner(NoAssetActivity.class, records.replace("{base}/page.html", "https://localhost/page.html")));
        tap(banner, 0.5f);
        assertEquals("https://localhost/page.html", started(banner).getDataString());
    }

    @Test
    public void typeTwoReportsUnlessKindTwoWithPostingOff() throws Exception {
        // Turns one flag of the config off; as this test shows, a type 2 ad of kind 2 then still
        // downloads but sends no click report, while kind 1 still reports.
        String off = CONFIG.replace("|0|1|1|1|1|0|", "|0|1|0|1|1|0|");
        TordenixAdView banner = shown(banner(off + ad(2, 2, "red", 8, 5, 0)));
        tap(banner, 0.5f);
        DownloadManager downloads = banner.controller.activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        tap(shown(banner(off + ad(2, 1, "blue", 8, 6, 0))), 0.5f);
        await(() -> reported("/report/click?AppKey=" + KEY + "&AdTID=106&"));
        // Checked only after the second tap's report has arrived, so the first tap's report would
        // have had time to show up.
        assertFalse(reported("/report/click?AppKey=" + KEY + "&AdTID=105&"));
    }

    @Test
    public void boutiqueRightTenthOpensTheWall() throws Exception {
        TordenixAdView banner = shown(banner(CONFIG + ad(1, 1, "green", 8, 5, 1)));
        // At 0.95 of the width a boutique ad opens the wall, with the key and the app's package in
        // its URL; at 0.85 it opens the normal page.
        tap(banner, 0.95f);
        assertEquals(AdConfig.serverUrl + "/wall.html?AppKey=" + KEY + "&Pkg=com.seltezo.classfourup",
                started(banner).getStringExtra("Wall"));
        tap(banner, 0.85f);
        assertTrue(started(banner).hasExtra("WebUrl"));
    }

    /**
     * Starts the page activity directly with a click JSON like the one a banner sends; IsPost
     * decides whether the page reports the click itself.
     */
    private static ActivityController<TordenixAdActivity> page(int isPost, int adTid) throws Exception {
        String click = new JSONObject().put("Code", KEY).put("IsPost", isPost).put("Url", "http://page.example/ad")
                .put("AdTID", adTid).put("ClickTime", 3).put("ClickPI", "1_2").toString();
        AdClickState.postClick = true;
        return Robolectric.buildActivity(TordenixAdActivity.class, new Intent().putExtra("WebUrl", click)).setup();
    }

    @Test
    public void pageReportsOnceWhenAskedAndClosesOnError() throws Exception {
        page(0, 8);
        ActivityController<TordenixAdActivity> page = page(1, 7);
        await(() -> reported("/report/click?AppKey=" + KEY + "&AdTID=7&"));
        // Recreating the activity must not report again; the 300 ms real wait leaves time for a
        // second report to arrive before counting.
        page.recreate();
        Thread.sleep(300);
        assertEquals(1, adserver.AdServer.reports.stream().filter(r -> r.contains("&AdTID=7&")).count());
        assertFalse(reported("/report/click?AppKey=" + KEY + "&AdTID=8&"));

        // The content's first child is the page layout, whose web view, loading view and progress
        // bar are driven below through the shadow's clients.
        BoutiqueLayout layout = (BoutiqueLayout) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = layout.webView;
        assertEquals("http://page.example/ad", shadowOf(web).getLastLoadedUrl());
        // Finishing the first page hides the initial loading view; a further navigation shows the
        // progress bar until progress reaches 100.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/ad");
        assertEquals(View.GONE, layout.initialLoadingView.getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://page.example/next");
        assertEquals(View.VISIBLE, layout.progressView.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, layout.progressView.getVisibility());

        // Error code -2, WebViewClient.ERROR_HOST_LOOKUP, shows an alert; its positive button
        // finishes the page once the looper has run what the click posted.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", "http://page.example/next");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
    }
}
