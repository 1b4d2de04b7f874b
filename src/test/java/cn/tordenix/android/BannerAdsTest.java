/*
 * Robolectric tests of the banner from end to end: ads requested by the app's own activity,
 * records fed in through the helper, rotation timing, parsing rules, picture loading and the error
 * messages the view logs. idleFor moves simulated time to drive rotation, while await lets
 * background requests finish; as these tests show, an ad's status is 0 before its picture loads, 1
 * while it loads and 2 once ready.
 */
package cn.tordenix.android;

import static cn.tordenix.android.AdServerHelper.CONFIG;
import static cn.tordenix.android.AdServerHelper.KEY;
import static cn.tordenix.android.AdServerHelper.ad;
import static cn.tordenix.android.AdServerHelper.await;
import static cn.tordenix.android.AdServerHelper.banner;
import static cn.tordenix.android.AdServerHelper.messaged;
import static cn.tordenix.android.AdServerHelper.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import com.tordenix.adv.MainActivity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    @Rule
    public AdServerHelper server = new AdServerHelper();

    @Before
    public void setUp() {
        // messaged searches every logged entry, so older entries would make its checks pass early.
        ShadowLog.clear();
    }

    private static AdItem item(AdController c, int index) {
        return c.ads.get(index);
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchShowsTheBestAdThenRotatesPausesAndReleases() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TordenixAdView view = AdServerHelper.bannerOf(activity);
        AdController c = view.controller;
        await(() -> c.ads != null && c.ads.size() == 4 && item(c, 3).getStatus() == 2);
        await(() -> messaged("Message 2 ") && reported("/report/state?AppKey=" + KEY + "&State=1"));
        assertEquals("Blue Download", item(c, 0).name);
        assertEquals(View.VISIBLE, item(c, 0).getShownView().getVisibility());

        idleFor(3000);
        await(() -> reported("/report/show?AppKey=" + KEY + "&AdID=12"));
        // 3 s plus 5 s of simulated time move the banner on to the second ad, which slides in with
        // a TranslateAnimation.
        idleFor(5000);
        assertEquals(1, c.currentIndex);
        assertTrue(item(c, 1).getHiddenView().getAnimation() instanceof TranslateAnimation);

        Thread.sleep(1000);
        view.setVisibility(View.GONE);
        // While the banner is hidden, 20 s of clock leave the index alone; once it is visible
        // again, the next rotation comes after more than 6.5 s and at most 7.5 s.
        idleFor(20000);
        assertEquals(1, c.currentIndex);
        view.setVisibility(View.VISIBLE);
        idleFor(6500);
        assertEquals(1, c.currentIndex);
        idleFor(1000);
        assertEquals(2, c.currentIndex);

        ((ViewGroup) view.getParent()).removeView(view);
        assertEquals(0, view.getChildCount());
        assertTrue(c.ads.isEmpty());
    }

    @Test
    public void rotationGoesOnOnceAnAdStillLoadingIsReady() throws Exception {
        // Port 0 picks a free port; nothing answers this socket until accept below, so the blue
        // picture stays loading while 8 s of clock pass.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The replace applies only to the result of the second ad() call, so only the blue
            // ad's picture points at the slow socket.
            AdController c = banner(CONFIG + ad(1, 1, "red", 8, 5, 0) + ad(1, 1, "blue", 8, 4, 0)
                    .replace("{base}/blue.png", "http://localhost:" + slow.getLocalPort() + "/blue.png")).controller;
            await(() -> messaged("Message 2 "));
            idleFor(8000);
            try (Socket picture = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(picture.getInputStream()));
                // Reads the request up to its blank line; closing the socket ends an HTTP/1.0
                // body, so no length header is needed.
                while (!request.readLine().isEmpty()) {
                }
                picture.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
                picture.getOutputStream().write(Files.readAllBytes(Paths.get("stubs/www/blue.png")));
            }
            await(() -> item(c, 1).getStatus() == 2);
            idleFor(8000);
            // The index can count past the list size, as tap's modulo shows, so with two ads the
            // blue one is index 1 modulo 2.
            assertEquals(1, c.currentIndex % 2);
        }
    }

    @Test
    public void parsingDropsBadItemsCapsDisplayAndSortsByMetric() throws Exception {
        // Of five records two survive: the type 3 record, the kind 5 record and the ten-field
        // record are dropped; green, with metric 9 and boutique 1, sorts before red, with metric
        // 5, and red's 30 display seconds are capped to 20.
        AdController c = banner(CONFIG + ad(1, 1, "red", 30, 5, 0) + ad(3, 1, "blue", 8, 50, 0)
                + ad(1, 5, "blue", 8, 50, 0) + ",short|a|1|1|1|p|c|1|1|1" + ad(2, 2, "green", 8, 9, 1)).controller;
        assertEquals(2, c.ads.size());
        assertEquals(9, item(c, 0).getMetric());
        assertEquals(1, item(c, 0).showBoutique);
        assertEquals(20, item(c, 1).displaySeconds);
        assertTrue(AdConfig.clickPostEnabled && AdConfig.showPostEnabled);
        assertEquals(AdConfig.serverUrl + "/wall.html", AdConfig.wallUrl);

        // With that flag 0 the records keep their order, so red with metric 5 stays first though
        // blue has 50.
        c = banner(CONFIG.replace("|1|1|1|1|0|", "|1|1|1|0|0|") + ad(1, 1, "red", 8, 5, 0)
                + ad(1, 1, "blue", 8, 50, 0)).controller;
        assertEquals(5, item(c, 0).getMetric());
    }

    @Test
    public void picturesLoadThreeAtATime() throws Exception {
        AdController c = banner(CONFIG + ad(1, 1, "red", 8, 5, 0) + ad(1, 1, "blue", 8, 4, 0)
                + ad(1, 1, "green", 8, 3, 0) + ad(1, 1, "orange", 8, 2, 0) + ad(1, 1, "red", 8, 1, 0)).controller;
        // Checked straight after loading: only the first three pictures start, and the rest wait.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 3 ? 1 : 0, item(c, i).getStatus());
        }
        await(() -> item(c, 3).getStatus() == 2 && item(c, 4).getStatus() == 2);
    }

    @Test
    public void everyErrorSendsItsMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkInfo network = AdServerHelper.setNetwork(activity, null);
        AdController offline = new TordenixAdView(activity, KEY).controller;
        await(() -> messaged("Message 3 "));
        assertFalse(ShadowLog.getLogsForTag("AdController").stream().anyMatch(l -> l.msg.equals("postRequestAdT")));

        offline.handleResponse("A");
        await(() -> messaged("Message 1 请求数据异常"));
        AdServerHelper.setNetwork(activity, network);
        // The server answers "0" to a key its ads.txt doesn't list.
        new TordenixAdView(activity, "unknown");
        await(() -> messaged("Message 1 无广告匹配"));

        // The server answers 404 for any file not under www/; this step relies on both pictures
        // failing, which logs Message 1 and reports State=2.
        banner(CONFIG + ad(1, 1, "missing", 8, 5, 0) + ad(1, 1, "gone", 8, 4, 0));
        await(() -> messaged("Message 1 加载广告失败"));
        await(() -> reported("/report/state?AppKey=" + KEY + "&State=2"));

        // With the server stopped the request itself fails; the rule's stop after the test then
        // does nothing.
        server.stop();
        new TordenixAdView(activity, KEY);
        await(() -> messaged("Message 1 请求广告失败！"));
    }
}
