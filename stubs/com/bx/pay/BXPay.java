package com.bx.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BXPay billing SDK: nothing is charged and every payment answers unpaid
 * ("fail") on the main thread. Only a test's own call to answerForTests changes the answer.
 */
public class BXPay {
    private static String answer = "fail";

    public interface PayCallback {
        void pay(Map<String, String> resultInfo);
    }

    public BXPay(Context context) {
    }

    public static void answerForTests(String result) {
        answer = result;
    }

    public void pay(String payCode, final PayCallback callback) {
        Log.i("BXPay", "pay " + payCode + ": " + answer);
        final Map<String, String> result = new HashMap<String, String>();
        result.put("result", answer);
        result.put("payCode", payCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.pay(result);
            }
        });
    }
}
