/*
 * Runs one payment for the intent's "payCode" extra, sends the result string to Unity's "Main
 * Camera" object and then closes itself.
 */
package com.tordenix.adv;

import android.app.Activity;
import android.os.Bundle;

import com.bx.pay.BXPay;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class Unity3dPay extends Activity {

	private BXPay bxPay;
	private String payCode = "0001";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bxPay = new BXPay(this);
		// Replaces the default code; getStringExtra yields null when the extra is absent.
		payCode = getIntent().getStringExtra("payCode");

		bxPay.pay(payCode, new BXPay.PayCallback() {
			@Override
			public void pay(Map<String, String> resultInfo) {
				UnityPlayer.UnitySendMessage("Main Camera", "resultMessgae",
						resultInfo.get("result").toString());
				Unity3dPay.this.finish();
			}
		});

	}

}
