/*
 * Callback pair: onError when the request failed, onReceive with the raw answer text.
 */
package cn.tordenix.android;

/**
 * Hears the answer of an AdRequester on the main thread.
 */
interface AdRequestListener {
    void onError();

    void onReceive(String response);
}
