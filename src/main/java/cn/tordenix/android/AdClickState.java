/*
 * Shared flag that lets one opened click be reported at most once.
 */
package cn.tordenix.android;

/**
 * Whether the click that opened TordenixAdActivity is still to be reported; the page clears it
 * once the report is sent.
 */
public class AdClickState {
    static boolean postClick = false;
}
