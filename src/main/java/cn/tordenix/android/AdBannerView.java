/*
 * A text view that covers the banner with a translucent dark layer and a centred white label once
 * setup has sized it.
 */
package cn.tordenix.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The click feedback: a dark cover over the banner while the ad opens.
 */
class AdBannerView extends TextView {
    AdBannerView(Context context) {
        super(context);
    }

    void setup(int lines, int width, int height) {
        setLines(lines);
        setWidth(width);
        setHeight(height);
        setGravity(Gravity.CENTER);
        // ARGB with alpha 0xB0, so black at 176 of 255 lets the banner show faintly through.
        setBackgroundColor(0xB0000000);
        setTextColor(Color.WHITE);
        setText("正在打开…");
    }
}
