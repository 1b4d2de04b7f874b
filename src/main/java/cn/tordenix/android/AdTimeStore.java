/*
 * Singleton holding when the session started. Before any stamp that is the local time the store
 * was created; once setServerTime parses a stamp, it is the server's seconds moved onto the local
 * clock by offset.
 */
package cn.tordenix.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The session's start as the server stamped it, in seconds of the local clock, and the server
 * clock's time format (yyyyMMddHHmmss) that the reports carry.
 */
public class AdTimeStore {
    private static AdTimeStore instance;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    private final long createdTime = System.currentTimeMillis() / 1000;
    private long serverTime = 0;
    /**
     * Local seconds minus server seconds.
     */
    private long offset = 0;

    static synchronized AdTimeStore getInstance() {
        if (instance == null) {
            instance = new AdTimeStore();
        }
        return instance;
    }

    void setServerTime(String time) {
        try {
            // An unparsable stamp is logged, and serverTime keeps its old value.
            serverTime = format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            AdController.log.error("Bad server time: " + time);
        }
    }

    void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * The server's stamp moved to the local clock; the store's creation before any stamp.
     */
    long getStartTime() {
        return serverTime == 0 ? createdTime : serverTime + offset;
    }

    /**
     * The server clock's time liveTime seconds after the start.
     */
    String formatTime(long liveTime) {
        // Removing the offset maps back to the server clock: serverTime 1000, offset 5 and
        // liveTime 30 give start 1005, then 1000 plus 30, formatted in the default time zone.
        return format.format(new Date((getStartTime() - offset + liveTime) * 1000));
    }
}
