/*
 * Robolectric tests of the in-screen ad: the app activity's own ad loading, showing in a dialog,
 * clicking and closing, then the load errors of an ad built on its own. The listener appends one
 * string per callback to heard, so tests wait on its contents and check their order.
 */
package com.tordenix.adv;

import static cn.tordenix.android.AdServerHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import cn.tordenix.android.AdServerHelper;
import cn.tordenix.android.OnInScreenAdListener;
import cn.tordenix.android.TordenixInScreenAd;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InScreenAdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public AdServerHelper server = new AdServerHelper();
    private final List<String> heard = new ArrayList<>();
    private final OnInScreenAdListener listener = new OnInScreenAdListener() {
        public void onLoadAdOk() {
            heard.add("ok");
        }

        public void onLoadAdError(String reason) {
            heard.add(reason);
        }

        public void onNetWorkError() {
            heard.add("network");
        }

        public void onClose() {
            heard.add("close");
        }
    };

    private static ViewGroup shownAd() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content's first child is the ad layout; in these tests child 0 opens the ad's page
        // and child 1 closes it.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchLoadsThenTheGameShowsItAndItCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.adInscreen.setOnInScreenAdListener(listener);
        await(() -> activity.adInscreen.IsInScreenAdLoad());
        activity.ShowTordenixInser();
        // Clicking the picture uses up the loaded ad, starts the page with the click JSON and then
        // reports close.
        shownAd().getChildAt(0).performClick();
        assertFalse(activity.adInscreen.IsInScreenAdLoad());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(new JSONObject(page.getStringExtra("WebUrl")).getString("Url").endsWith("/page.html"));
        await(() -> heard.contains("close"));

        heard.clear();
        // Asked to show with no ad loaded, it loads one instead: the listener hears ok but no
        // dialog shows, and the next call shows it.
        activity.ShowTordenixInser();
        await(() -> heard.contains("ok"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.ShowTordenixInser();
        shownAd().getChildAt(1).performClick();
        await(() -> heard.size() == 2);
        assertEquals(List.of("ok", "close"), heard);
    }

    @Test
    public void loadErrorsReachTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a network the load ends in onNetWorkError.
        NetworkInfo network = AdServerHelper.setNetwork(activity, null);
        TordenixInScreenAd ad = new TordenixInScreenAd(activity, "tdx4up2026key", false);
        ad.setOnInScreenAdListener(listener);
        ad.LoadInScreenAd(false);
        await(() -> heard.contains("network"));
        AdServerHelper.setNetwork(activity, network);

        // A key the server's ads.txt lacks gets the answer "0", which reaches onLoadAdError with
        // its reason text.
        TordenixInScreenAd unknown = new TordenixInScreenAd(activity, "unknown", false);
        unknown.setOnInScreenAdListener(listener);
        unknown.LoadInScreenAd(false);
        await(() -> heard.contains("无广告匹配"));

        File ads = folder.newFile("ads.txt");
        // The copy names missing.png for the picture; serve restarts the server reading ads.txt
        // and www/ from the temporary folder.
        Files.writeString(ads.toPath(), Files.readString(new File("stubs/ads.txt").toPath())
                .replace("purple.png", "missing.png"));
        server.serve(folder.getRoot());
        ad.LoadInScreenAd(false);
        await(() -> heard.contains("加载广告失败"));
        // A failed load leaves the ad unloaded.
        assertFalse(ad.IsInScreenAdLoad());
    }
}
