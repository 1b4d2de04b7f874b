package cn.tordenix.android;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts the ad server stand-in on the port of the app's TordenixServer setting, and waits for
 * the app's background work while running the main looper.
 */
public class AdServerHelper {
    public static HttpServer start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.seltezo.classfourup", PackageManager.GET_META_DATA)
                .metaData.getString("TordenixServer");
        AdServer.reports.clear();
        return AdServer.start(Uri.parse(url).getPort(), new File("stubs"));
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
