/*
 * onLoadAdError carries a reason text; onClose follows any dismissal of the shown ad.
 */
package cn.tordenix.android;

/**
 * Hears what becomes of the in-screen ad, on the main thread.
 */
public interface OnInScreenAdListener {
    void onLoadAdOk();

    void onLoadAdError(String reason);

    void onNetWorkError();

    void onClose();
}
