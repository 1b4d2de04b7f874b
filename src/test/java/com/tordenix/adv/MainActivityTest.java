package com.tordenix.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;
import cn.tordenix.android.AdServerHelper;
import cn.tordenix.android.TordenixAdView;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        server = AdServerHelper.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void launchAddsBannerAtBottomAndReachesAnalytics() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TordenixAdView banner = activity.adView;
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(logged("GMSuspendedAd", "LoadSuspendedAd tdx4up2026key"));
        assertTrue(logged("MobclickAgent", "onResume MainActivity"));
        AdServerHelper.await(() -> banner.getChildCount() > 0);
        controller.pause();
        assertTrue(logged("MobclickAgent", "onPause MainActivity"));
    }
}
