/*
 * Builds the page's view stack in the constructor: a JavaScript-enabled web view filling the
 * layout, a horizontal progress bar at the top, a spinner centred over it, and a back button on
 * the bottom edge that finishes the activity. Children added later draw above earlier ones, so the
 * controls sit over the page. The web view's client gets this layout, and the chrome client drives
 * the progress bar and the activity's loadFinished flag.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ad page: its web view, the loading view shown until the first page finishes, the
 * progress bar of links opened inside it, and a back button drawn from the asset
 * btn_goback_press.png.
 */
public class BoutiqueLayout extends RelativeLayout {
    static Logger logger = new Logger(BoutiqueLayout.class.getSimpleName());
    Context context;
    View initialLoadingView;
    ProgressBar progressView;
    WebView webView;

    BoutiqueLayout(final Activity activity) {
        super(activity);
        context = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BoutiqueWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progressView is assigned below, but this callback only runs once a page loads,
                // after the constructor has finished.
                progressView.setProgress(progress);
                if (progress == 100) {
                    progressView.setVisibility(View.GONE);
                    // Any page reaching 100 sets the shared flag, not only the first.
                    TordenixAdActivity.loadFinished = true;
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Hidden until something makes it visible; the chrome callback only hides it again.
        progressView = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setVisibility(View.GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initialLoadingView = new ProgressBar(activity);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(initialLoadingView, center);

        ImageView back = new ImageView(activity);
        try (InputStream in = activity.getAssets().open("btn_goback_press.png")) {
            // A missing or unreadable asset is logged, leaving the back button without a picture.
            back.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            logger.error("No back button picture: " + e);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_BOTTOM);
        addView(back, corner);
    }
}
