package com.umeng.common;

/**
 * Stand-in for Umeng's log switch.
 */
public class Log {
    public static boolean LOG = false;
}
