/*
 * JUnit rule that starts the loopback ad server on the stubs folder before each test, at the port
 * of the app's manifest meta-data, and stops it after; its static helpers are shared by the
 * banner, click and in-screen tests. await alternates short real sleeps with running the main
 * looper's due tasks, so results posted back from background threads get handled, while reported
 * and logged read what the server and the code under test left behind.
 */
package cn.tordenix.android;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the ad server stand-in on the port of the app's TordenixServer setting for each test,
 * waits for the app's background work while running the main looper, and finds or builds
 * banners.
 */
public class AdServerHelper extends ExternalResource {
    static final String KEY = "tdx4up2026key";
    /**
     * Tests make variants with String.replace on its flag run, and replace hits every match, so
     * each run they search for must occur only once here; banner() swaps {base} for the server
     * URL.
     */
    static final String CONFIG = "s1|s2|s3|0|1|1|1|1|0|text|{base}/wall.html";

    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // A relative path, so the tests must run with the project root as working directory.
        serve(new File("stubs"));
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * (Re)starts the server on the data of this folder.
     */
    public void serve(File dir) throws Exception {
        stop();
        String url = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.seltezo.classfourup", PackageManager.GET_META_DATA)
                .metaData.getString("TordenixServer");
        // reports is static, so it is cleared here to keep one test's reports from satisfying
        // another's checks.
        AdServer.reports.clear();
        server = AdServer.start(Uri.parse(url).getPort(), dir);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Sets the active network (null: none) and returns the one before.
     */
    public static NetworkInfo setNetwork(Context context, NetworkInfo network) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return before;
    }

    /**
     * Checks before each sleep, so a condition already true returns at once; at most 500 rounds of
     * 10 ms, about 5 s of real time. idle runs only tasks already due, so delayed ones such as
     * timers need idleFor to move the clock.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * A prefix match on path and query, so callers end the query with &: a query ending in
     * AdTID=10 would also match a report for AdTID=102.
     */
    static boolean reported(String path) {
        return AdServer.reports.stream().anyMatch(r -> r.startsWith(path));
    }

    public static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    static boolean messaged(String message) {
        return logged("TordenixAdView", message);
    }

    static TordenixAdView bannerOf(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content frame, so the banner must be the view added last;
        // anything else gives a ClassCastException.
        return (TordenixAdView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * A banner on a plain activity, built without a network so that its ads come from these
     * records ({base} is the server) instead of a request, then resumed.
     */
    static TordenixAdView banner(String records) {
        return banner(Activity.class, records);
    }

    static TordenixAdView banner(Class<? extends Activity> type, String records) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // The previous network is restored right after construction, so picture downloads and
        // reports can still reach the server.
        NetworkInfo network = setNetwork(activity, null);
        TordenixAdView view = new TordenixAdView(activity, KEY);
        setNetwork(activity, network);
        activity.setContentView(view);
        view.controller.resume();
        view.controller.loadAds(records.replace("{base}", AdConfig.serverUrl));
        return view;
    }

    /**
     * An ad record: type, kind, picture, display seconds and metric; hide seconds 3, boutique
     * flag last.
     */
    static String ad(int type, int kind, String picture, int seconds, int metric, int boutique) {
        // The leading comma lets records be appended to CONFIG. The fourth field is "10" plus the
        // metric, so ad(1, 1, "red", 8, 5, 0) starts ",red|{base}/game.apk|1|105|", and the click
        // tests expect its report with AdTID=105.
        return "," + picture + "|{base}/game.apk|" + type + "|10" + metric + "|" + kind + "|{base}/"
                + picture + ".png|{base}/page.html|20|" + seconds + "|" + metric + "|" + metric
                + "|1_2|1_2|0|3|" + boutique;
    }
}
