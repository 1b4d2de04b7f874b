/*
 * Robolectric tests of the app's activity and its pay screens: the banner and in-screen ad it sets
 * up at launch, calls from the game side that must be carried out on the main thread, pay results
 * passed back to the game, and the permission check. Effects are checked through the log lines the
 * code under test writes.
 */
package com.tordenix.adv;

import static cn.tordenix.android.AdServerHelper.await;
import static cn.tordenix.android.AdServerHelper.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import cn.tordenix.android.AdServerHelper;
import cn.tordenix.android.PermissionChecker;
import com.bx.pay.BXPay;
import com.bx.pay.PayActivity;
import com.seltezo.classfourup.R;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AdServerHelper server = new AdServerHelper();

    @Before
    public void setUp() {
        // Also prints every log line to the standard output while tests run.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launchAddsBannerAtBottomAndReachesAnalytics() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) activity.adView.getLayoutParams()).gravity);
        assertNotNull(activity.adInscreen);
        assertTrue(logged("GMSuspendedAd", "LoadSuspendedAd tdx4up2026key"));
        assertTrue(logged("MobclickAgent", "onResume MainActivity"));
        await(() -> activity.adView.getChildCount() > 0);
        controller.pause();
        assertTrue(logged("MobclickAgent", "onPause MainActivity"));
    }

    @Test
    public void gameCallsReachTheMainThread() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.HideBanner();
        // HideBanner is called twice; after a further sleep and idle the banner is still gone, so
        // the repeated call changes nothing.
        activity.HideBanner();
        await(() -> activity.adView.getVisibility() == View.GONE);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.adView.getVisibility());
        activity.ShowBanner();
        await(() -> activity.adView.getVisibility() == View.VISIBLE);

        activity.PushInser();
        // Thread.sleep does not run the looper, so the show call posted to the main thread has not
        // run yet; await's idling then runs it.
        Thread.sleep(100);
        assertFalse(logged("GMSuspendedAd", "ShowAd tdx4up2026key"));
        await(() -> logged("GMSuspendedAd", "ShowAd tdx4up2026key"));

        activity.Pay("0001");
        // A pay of code 0001 fails with the default answer, which is sent to the game object as
        // resultMessgae(fail).
        await(() -> logged("UnityPlayer", "Main Camera.resultMessgae(fail)"));
        assertTrue(logged("BXPay", "pay 0001: fail"));
    }

    @Test
    public void unity3dPayPaysItsCodeAndFinishes() {
        // The answer is static and shared by all tests, so finally sets it back to the fail that
        // the other tests expect.
        BXPay.answerForTests("success");
        try {
            Unity3dPay pay = Robolectric.buildActivity(Unity3dPay.class,
                    new Intent().putExtra("payCode", "0003")).setup().get();
            // Runs the result posted during setup; the activity then finishes itself.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(logged("BXPay", "pay 0003: success"));
            assertTrue(logged("UnityPlayer", "Main Camera.resultMessgae(success)"));
            assertTrue(pay.isFinishing());
        } finally {
            BXPay.answerForTests("fail");
        }
    }

    @Test
    public void payScreenButtonPaysAndPrints() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures printed text; ShadowLog.stream still holds the stream set in setUp, so log
        // lines don't land in this capture.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
            // The view with this id acts as the pay button on this screen, paying code 0002.
            pay.findViewById(R.id.umeng_common_progress_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("返回代码是:fail"));
        assertTrue(logged("BXPay", "pay 0002: fail"));
    }

    @Test
    public void permissionCheckLogsEachMissingPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(PermissionChecker.hasRequiredPermissions(app));
        // Only these two are denied; each missing permission is logged once, with the exact
        // wording checked below, which differs in plural between the two.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        assertFalse(PermissionChecker.hasRequiredPermissions(app));
        assertTrue(logged("TordenixSDK", "Lack of android.permission.INTERNET permissions!"));
        assertTrue(logged("TordenixSDK", "Lack of android.permission.READ_PHONE_STATE permission!"));
        // The granted permission is not logged.
        assertFalse(logged("TordenixSDK", "Lack of android.permission.WRITE_EXTERNAL_STORAGE permissions!"));
    }
}
