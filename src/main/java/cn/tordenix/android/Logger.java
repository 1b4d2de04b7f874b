/*
 * Thin wrapper over android.util.Log that fixes the tag once, so callers pass only the message.
 */
package cn.tordenix.android;

import android.util.Log;

/**
 * The SDK's log, one tag per class.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
