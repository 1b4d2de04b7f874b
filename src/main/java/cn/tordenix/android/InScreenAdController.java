/*
 * Keeps the type, server URL and key for one in-screen load, and starts that load on the shared
 * AdLoader with the activity it was built from. configure must come before loadAd, since loadAd
 * passes the stored url.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;

public class InScreenAdController {
	private static Logger logger = new Logger(InScreenAdController.class
			.getSimpleName());

	private Activity activity;
	private String appKey;
	private String url;
	private boolean enabled = true;
	private boolean cancelable = true;
	private AdLoader adLoader = null;
	/**
	 * 0 until configure sets it; getType returns it.
	 */
	private int type = 0;
	
	public InScreenAdController(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
	}
	public int getType(){
		return type;
	}
	

	public void configure(int type, String url, String appKey) {
		logger.debug("strUrl:" + url);
		this.type = type;
		this.appKey = appKey;
		this.url = url;
	}

	/**
	 * The placement and the stored appKey are not passed on; only the url and testKey reach the
	 * loader.
	 */
	public void loadAd(String placement, String testKey) {
		adLoader = AdLoader.getInstance();
		adLoader.load(this.activity, 0, this.url, true, true, false, testKey);
	}

}
