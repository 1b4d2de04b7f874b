/*
 * Test screen that starts a payment for a fixed code when the button in the main layout is tapped,
 * and prints the result code that the pay callback returns.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.seltezo.classfourup.R;

import java.util.Map;

public class PayActivity extends Activity {
	public String getInitDataDir() {
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/daoyou";
		return dir;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final BXPay bxPay = new BXPay(this);
		// findViewById returns null if the main layout lacks this id, and setting the listener
		// would then throw.
		final Button payButton = findViewById(R.id.umeng_common_progress_text);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				bxPay.pay("0002", new BXPay.PayCallback() {
					@Override
					public void pay(Map<String, String> resultInfo) {
						String ret = resultInfo.get("result");
						System.out.println("返回代码是:"+ret);
						if(ret.equals("success")){
							
						}else if(ret.equals("pass")){
							
						}
					}
				});
				
			}
		});
	}
}
