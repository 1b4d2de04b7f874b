/*
 * Unity player activity that sets up analytics, update checks, a bottom banner, a suspended ad and
 * an interstitial ad, then exposes public methods for the Unity side to show or hide ads and start
 * payments. Each public method starts a short thread that only posts a message code to the
 * handler, which does the actual view and SDK work on the thread that created it. Payment results
 * go back to Unity as a message to the "Main Camera" object. The ad key comes from the app's
 * manifest meta-data.
 */
package com.tordenix.adv;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.tordenix.android.TordenixAdView;
import cn.tordenix.android.TordenixInScreenAd;
import cn.tordenix.android.OnInScreenAdListener;

import com.bx.pay.BXPay;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

import pushscreen.gm.android.GMSuspendedAd;

public class MainActivity extends UnityPlayerActivity {
	TordenixAdView adView;
	FrameLayout.LayoutParams params;
	Handler mHandler;
	/**
	 * Message codes dispatched by the handler; each public entry point sends exactly one of them.
	 */
	static final int SHOWINSER = 0;
	static final int SHOWBANNER = 1;
	static final int HIDEBANNER = 2;
	static final int PAY = 3;
	static final int PUSHINSER = 4;
	TordenixInScreenAd adInscreen;
	private BXPay bxPay;
	/**
	 * Holds the last code passed to Pay; it is read later on the handler thread when the PAY
	 * message runs.
	 */
	private String payCode = "0001";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.common.Log.LOG = true;		
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.setDebugMode(true);
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// appInfo stays null if the lookup failed, and metaData is null if the manifest declares no
		// meta-data. Either case throws here.
		String Guomobkey = appInfo.metaData.getString("Guomobkey");
		//初始化布局对象参数
		params = new FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// 设置广告条在底部
		params.gravity = Gravity.BOTTOM;
		// 实例化一个GuomobAdView实例
		adView = new TordenixAdView(this, Guomobkey);
		// 显示广告条
		addContentView(adView, params);
		GMSuspendedAd.LoadSuspendedAd(this,Guomobkey);


	adInscreen = new TordenixInScreenAd(this, Guomobkey, true);
	adInscreen.setOnInScreenAdListener(new OnInScreenAdListener(){
		@Override
		public void onClose() {

		}
		@Override
		public void onLoadAdError(String arg0) {
		}
		@Override
		public void onLoadAdOk() {
		}
		@Override
		public void onNetWorkError() {
		}
		}		
);	
	
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}		
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the activity; messages from the helper threads therefore run their view work there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOWINSER) {
				// If no interstitial is ready yet, this request only starts a load and shows
				// nothing; a later SHOWINSER message is needed to display it.
				if (adInscreen.IsInScreenAdLoad()){
				   //当广告加载成功后展示插屏广告
				   adInscreen.ShowInScreenAd();
				   }
				else {
					adInscreen.LoadInScreenAd(false);
				}
			}
			else if (msg.what == SHOWBANNER) {
		          // Only VISIBLE and GONE are switched; both branches leave an INVISIBLE banner as
		          // it is.
		          if (adView.getVisibility() == View.GONE)
				      adView.setVisibility(View.VISIBLE);
			}else if (msg.what == HIDEBANNER) {
				if (adView.getVisibility() == View.VISIBLE)
					adView.setVisibility(View.GONE);
			}else if(msg.what == PAY){
		        	// A new payment object is made for each PAY message and uses whatever payCode
		        	// holds when the message runs, so two quick Pay calls may both use the second
		        	// code.
		        	bxPay = new BXPay(MainActivity.this);
		        	bxPay.pay(payCode, new BXPay.PayCallback() {			
						@Override
						public void pay(Map<String, String> resultInfo) {
							UnityPlayer.UnitySendMessage("Main Camera", 
								"resultMessgae",
								resultInfo.get("result").toString());
						}
					});
			}else if(msg.what == PUSHINSER){
				GMSuspendedAd.ShowAd();
			}
		}
	};
    //推屏广告
	public void PushInser(){
		new pushinser().start();
	}
public void ShowTordenixInser(){
		
		new showguomobInscreen().start();		
	}
 public void ShowBanner(){
		
		new showbanner().start();		
	}
public void HideBanner(){
	
	new hidebanner().start();
}
public void Pay(String Code){
	payCode = Code;
	new pay().start();
}
 //显示插屏的线程
	private class showguomobInscreen extends Thread {
		public void run() {
			Message msg = new Message();
			msg.what = SHOWINSER;
			handler.sendMessage(msg);
		}
	}
	private class showbanner extends Thread {
		public void run() {
			Message msg = new Message();
			msg.what = SHOWBANNER;
			handler.sendMessage(msg);
		}
	}
	//隐藏横幅广告的线程
	private class hidebanner extends Thread {
		public void run() {
			Message msg = new Message();
			msg.what = HIDEBANNER;
			handler.sendMessage(msg);
		}
	}
	//计费的线程
	private class pay extends Thread {
		public void run() {
			Message msg = new Message();
			msg.what = PAY;
			handler.sendMessage(msg);
		}
	}
	//推送的线程
	private class pushinser extends Thread {
		public void run() {
			Message msg = new Message();
			msg.what = PUSHINSER;
			handler.sendMessage(msg);
		}
	}

}
