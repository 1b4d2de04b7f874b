/*
 * Drives an ad banner from the ad request to ad rotation. When the device is online, the
 * constructor registers a request whose reply reaches handleResponse through AdRequestCallback.
 * The reply is decoded and split into one config record and several item records, optionally
 * sorted by metric, and loaded in batches of up to three. processAds starts display once an item
 * reaches status 2, adds every item's views and calls showAd. From then on each ad has two Handler
 * timers, one that posts NextAdTask after the display time and one that posts AdPutShowTask for
 * the show report; pause and resume keep their remaining delays. The host learns of progress
 * through listenerHandler messages: 1 with a reason, 2 when display starts, 3 when offline.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告控制器
 */
public class AdController {
    public int width;
    public int height;
    static Logger log = new Logger(AdController.class.getSimpleName());

    /**
     * Starts true, so no timer is posted until the constructor finds a network; pause and resume
     * toggle it.
     */
    private boolean paused = true;
    /**
     * processAds sets this once, when the first ready item appears. It guards pause, resume and
     * clicks, and release clears it.
     */
    private boolean started = false;
    /**
     * AdPutShowTask sets this once the show report for the current ad has run; resume reposts that
     * task only while it is false.
     */
    boolean isShown = false;
    /**
     * Further clicks are dropped until hideBanner clears this.
     */
    private boolean clickHandled = false;
    /**
     * Counts the items from the front of ads whose load has been requested; items load strictly in
     * list order.
     */
    private int loadedCount = 0;
    /**
     * This index grows without wrapping; every use takes it modulo ads.size() to find the current
     * item.
     */
    int currentIndex = 0;
    /**
     * Counts switches; showNextAd picks the animation from its remainder modulo 5.
     */
    private int switchCount = 0;
    private long animDuration = 700;
    private long animOffset = 0;
    /**
     * The seconds the current ad stays up and the seconds until its show report; showAd and
     * showNextAd copy both from the item.
     */
    private int displaySeconds = 0;
    private int hideSeconds = 5;
    private int effect = 0;

    Activity activity;
    private TordenixAdView adView;
    private AdBannerView bannerView;
    String code;
    private Handler listenerHandler;
    AdStatsReporter reporter;
    AdConfig config;
    private AdRequester requester;
    private AdAnimator animator;

    private NextAdTask nextAdTask;
    private Handler nextAdHandler;
    private AdPutShowTask putShowTask;
    private Handler putShowHandler;
    private HideBannerTask hideTask;
    private Handler hideHandler;
    /**
     * The remaining time and start stamp of the pending switch. pauseNextAd subtracts the elapsed
     * time so that resume posts only what is left.
     */
    private long delayRemaining = 0;
    private long delayStartTime = 0;

    /**
     * Same bookkeeping for the show report; the field is package-visible because AdPutShowTask
     * zeroes it.
     */
    long putShowRemaining = 0;
    private long putShowStartTime =0;

    public Handler handler = new AdMessageHandler(this);

    /**
     * Each loadAds call creates this list afresh. It is null before the first reply, so the
     * methods that read it must not run before then.
     */
    ArrayList<AdItem> ads;
    /**
     * context must be an Activity because it is cast. When offline, only message 3 is sent: paused
     * stays true and no request is made.
     */
    AdController(Context context,TordenixAdView adView,int width,int height,String code,Handler mHandler){
        listenerHandler = mHandler;
        activity = (Activity)context;
        this.adView = adView;
        this.width = width;
        this.height = height;
        this.code = code;
        animator = new AdAnimator();
        reporter = new AdStatsReporter();
        config = new AdConfig(context);
        requester = new AdRequester();

        nextAdTask = new NextAdTask(this);
        nextAdHandler = new Handler();

        putShowTask = new AdPutShowTask(this);
        putShowHandler = new Handler();

        hideTask = new HideBannerTask(this);
        hideHandler = new Handler();

        boolean isNetwork = isNetworkAvailable(context);
        if(false == isNetwork) {
            sendMessage(3, "");
        }else {
            // The result is only logged here. onAdClicked repeats the same probe to choose between
            // the browser and TordenixAdActivity.
            if (null == loadAssetDrawable(activity, "btn_goback_press.png", true)) {
                log.error("getAssertDrawable: false");
            }
            paused = false;
            requestAds();
        }
    }
    /**
     * Reports a connection only when a ConnectivityManager and an active network both exist and
     * that network says isConnected(). Any missing step gives false.
     */
    private boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetwork = false;
        if (cm == null){
            isNetwork = false;
        }else{
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info == null){
                isNetwork = false;
            }else{
                isNetwork =  info.isConnected();
            }
        }
        return isNetwork;
    }
    /**
     * Splits on underscores and skips parts that are not numbers. "3_x_7" holds 7 but not 5, and
     * an empty list holds nothing.
     */
    private boolean containsValue(String list,int value){
        String[] parts = list.split("_");
        for(int i =0;i<parts.length;i++) {
            if(isInteger(parts[i]) == false) continue;
            if(value == Integer.parseInt(parts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts whatever Integer.parseInt accepts, including a leading sign as in "-4". Null, blank
     * text and values beyond the int range, such as "3000000000", give false.
     */
    static boolean isInteger(String str){
        try {
            Integer.parseInt(str);// 将字符串转换为Integer类型
        }
        catch(Exception err) {
            return false;
        }
        return true;
    }

    /**
     * A null decode result is treated as a data error and the literal "0" as no matching ads; only
     * other text goes on to loadAds.
     */
    final void handleResponse(String response){
        if(null != requester){
            String decoded = requester.decode(response);
            if(decoded != null ){
                if("0".equals(decoded)){
                    sendMessage(1, "无广告匹配");
                }else
                    loadAds(decoded);
            }else{
                sendMessage(1, "请求数据异常");
            }
        }else{
            sendMessage(1, "请求数据异常");
        }
    }
    /**
     * Records are separated by commas: the first is the config and each later one is an item. A
     * reply with a single record parses nothing, which leaves ads empty so that loadAds reports
     * failure.
     */
    private void parseAds(String response){
        String[] records = response.split(",");

        if(records.length > 1){
            for(int i = 0;i<records.length;i++){
            	log.debug(records[i]);
            	if(i == 0){
            		parseAdConfig(records[0]);
            	}else {
            		parseAdItem(records[i]);
            	}
            }
        }
    }
    /**
     * The record needs at least ten pipe-separated fields, or it is ignored entirely; field 3 is
     * not read. A flag counts as on only for the value 1, and a flag that is not a number leaves
     * the previous static value in place.
     */
    private void parseAdConfig(String record){
        String[] fields;
        fields = record.split("\\|");
        if(fields.length>=10){
            AdConfig.primaryParam = fields[0];
            AdConfig.secondaryParam = fields[1];

            AdConfig.tertiaryParam = fields[2];
             if (isInteger(fields[4])) {
                 AdConfig.serverSwitch = Integer.parseInt(fields[4]) == 1;
             }
             if (isInteger(fields[5])) {
                 AdConfig.clickPostEnabled = Integer.parseInt(fields[5]) == 1;
             }
             if (isInteger(fields[6])) {
                 AdConfig.showPostEnabled = Integer.parseInt(fields[6]) == 1;
             }
            if (isInteger(fields[7])) {
                AdConfig.sortMode = Integer.parseInt(fields[7]);
            }
            if (isInteger(fields[8])) {
    			AdConfig.auxiliarySwitch = Integer.parseInt(fields[8]) == 1;
            }
            AdConfig.serverText= fields[9];
            if(fields.length >= 11){
                AdConfig.wallUrl= fields[10];
            }

            if(fields.length >= 12){
                // Field 11 must be at least 16 characters long; its characters 2 to 15, 14 in all,
                // become the server time.
                AdTimeStore store = AdTimeStore.getInstance();
                String serverTime = fields[11].substring(2,16);
                store.setServerTime(serverTime);
                log.error("str:"+serverTime);
            }
            if(fields.length >= 13){
                if(isInteger(fields[12])) {
                    AdTimeStore store = AdTimeStore.getInstance();
                    // The stored offset is local seconds minus server seconds; for example, local
                    // 1000 and server 400 give 600.
                    int serverSeconds = Integer.parseInt(fields[12]);
                    long now = System.currentTimeMillis() / 1000;
                    store.setOffset(now - serverSeconds);
                }
            }
        }

    }
    /**
     * Item fields by index: 0 name, 1 apk, 2 type, 3 TID, 4 kind, 5 post URL, 6 click URL, 7 cap for
     * 8, 8 display seconds, 9 metric, 10 id, 11 and 12 lists, 14 hide seconds, 15 boutique flag.
     * Items with fewer than 11 fields, a type or kind other than 1 or 2, or a non-numeric field 3
     * are dropped.
     */
    private void parseAdItem(String record){
        // These defaults apply when optional fields are missing or not numbers: cap 15, hide time
        // 0, downloading and title shown, boutique off.
        int adTid = 0;
        int kind = 0;
        int metric=0;
        int itemMetric = 15;
        // This local shadows the field of the same name; the field changes only in showAd and
        // showNextAd.
        int displaySeconds =15;
        int itemHideSeconds = 0;
        boolean showDownloading = true;
        boolean showTitle = true;
        boolean showBoutique = false;
        int itemAdId =0;
    	String[] fields;
    	// String.split drops trailing empty fields, so a record that ends in empty fields counts
    	// fewer fields in the length checks below.
    	fields = record.split("\\|");
    	log.debug("FilterAdT Length:"+fields.length);

        if(fields.length >= 11){
            String name = fields[0];
            String apk =fields[1];
            if(isInteger(fields[2])) {
            	int type = Integer.parseInt(fields[2]);
                if ((type == 1 || type == 2) && isInteger(fields[3])) {
                    AdItem ad;
                    adTid = Integer.parseInt(fields[3]);
                    if (isInteger(fields[4])) {
                        kind = Integer.parseInt(fields[4]);
                        if (!(kind == 1 || kind == 2)) {
                            return;
                        }
                    }else{
                        return;
                    }
                    String postUrl = fields[5];
                    String clickUrl = fields[6];
                    if (isInteger(fields[7])) {
                        itemMetric = Integer.parseInt(fields[7]);
                    }
                    // Field 7 caps the display time: a cap of 10 with field 8 at 20 gives 10. If
                    // field 8 is not a number, the default 15 stays even when the cap is lower.
                    if (isInteger(fields[8])) {
                        displaySeconds = Integer.parseInt(fields[8]);
                        if (displaySeconds >= itemMetric) {
                            displaySeconds = itemMetric;
                        }
                    }
                    if (isInteger(fields[9])) {
                        metric = Integer.parseInt(fields[9]);
                    }
                    if (isInteger(fields[10])) {
                        itemAdId = Integer.parseInt(fields[10]);
                    }
                    ad =new AdItem();
                    if(fields.length>= 12){
                        if(fields[11] != null){
                            // Downloading is shown only if this list contains the value that
                            // config.getParam(1) returns; the title list below uses the same test.
                            showDownloading = containsValue(fields[11],config.getParam(1));
                        }
                    }
                    log.debug("strShowDown"+(fields.length >= 12 ? fields[11] : null)+"ckeckShowDowning:"+showDownloading);
                    if(fields.length>= 13){
                        if(fields[12] != null) {
                            showTitle = containsValue(fields[12], config.getParam(1));
                        }
                    }
                    if(fields.length>= 15){
                        if(isInteger(fields[14])){
                            itemHideSeconds = Integer.parseInt(fields[14]);
                        }
                    }
                    if(fields.length>= 16){
                        if(isInteger(fields[15])){
                            showBoutique = Integer.parseInt(fields[15])==1;
                        }
                    }

                    log.debug("bShowTitle:"+showTitle);

                    ad.init(activity, code, adTid, postUrl, clickUrl, type, kind, handler, width, height,itemAdId, itemMetric, displaySeconds, metric, name, apk,showDownloading,showTitle,itemHideSeconds,showBoutique);
                    ads.add(ad);
                }
            }
        }
    }
    private void openUrl(String iUrl){
        if (iUrl == null) {
            Uri uri = Uri.parse("http://www.adnetwork.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            if (iUrl.length() <= 7) {
                Uri uri = Uri.parse("http://www.adnetwork.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else {
                if (iUrl.substring(0, 7).equals("http://") || iUrl.startsWith("https://")) {
                    Uri uri = Uri.parse(iUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    iUrl = "http://" + iUrl;
                    Uri uri = Uri.parse(iUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }
        }
    }
    /**
     * Gives the requester its URL, the request data built from code, and AdRequestCallback.
     * Through that callback the reply reaches handleResponse, or an error becomes message 1.
     */
    private void requestAds(){
    	log.debug("postRequestAdT");
        if(null != requester){
            String baseUrl = requester.getBaseUrl();
            String requestData = config.buildRequestData(code);
            requester.setRequest(baseUrl,requestData);
            requester.setListener(new AdRequestCallback(this));
        }
    }

    /**
     * 加载广告
     */
    final void processAds(){
            // Scans the first loadedCount items. Status 0 or 1 stops the scan and waits, while the
            // first status 2 seen before the start begins display once. If no scanned item is
            // still at 0 or 1, the next batch loads, or failure is reported when every item has
            // been tried without a start. For example, with five items, three loaded and statuses
            // 2, 3, 2, display starts at item 0 and items 3 and 4 load.
            boolean checked = true;
            if(!ads.isEmpty()){
                for (int i = 0; i < loadedCount; i++) {
                    AdItem ad = ads.get(i);
                    if(ad.getStatus()== 0||ad.getStatus()==1) {
                        checked = false;
                        break;
                    }
                    if(ad.getStatus()==2&&!started){
                        log.error("m_bStartAdT:"+started);
                        started =true;
                        reporter.report(config.buildUrl(code,"1"));
                        sendMessage(2,"");
                        addAdViews();
                        showAd();
                    }
                }
            }

            if(checked) {
                if (loadedCount < ads.size()) {
                    loadNextAds();
                }
                else if(!started) {
                    reporter.report(config.buildUrl(code,"2"));
                    sendMessage(1, "加载广告失败");
                }
            }
    }
    /**
     * The banner is added first and hidden. Each item then adds its hidden view and then its shown
     * view, so the shown view lies above. The size mode given to setSize depends only on whether
     * showBoutique is 1.
     */
    private void addAdViews(){
        bannerView = new AdBannerView(activity);
        bannerView.setup(1, width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        adView.addView(bannerView, layoutParams);
        bannerView.setVisibility(View.GONE);
        for (int i=0; i<ads.size(); i++) {
            AdItem ad = ads.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
            if(1 ==ad.showBoutique){
                ad.setSize(7,width,height);
            }else{
                ad.setSize(8,width,height);
            }

            adView.addView(ad.getHiddenView(), params);
            adView.addView(ad.getShownView(), params);
            // Only the view found by the item's id gets the touch listener, so clicks arrive
            // through AdTouchListener.
            adView.findViewById(ad.getViewId()).setOnTouchListener(new AdTouchListener(this));
        }
    }
    /**
     * Advances at least one step, skipping items not at status 2 and wrapping by modulo; at least
     * one item must be ready or the loop never ends. While skipping, it loads the next batch when
     * currentIndex is below ads.size() and equals loadedCount - 3; with 10 items and 6 loaded,
     * that happens at index 3.
     */
    private AdItem nextVisibleAd() {
        currentIndex++;
        int index = currentIndex % ads.size();
        AdItem ad = ads.get(index);
        while (ad.getStatus() != 2) {
            currentIndex++;

            if(currentIndex < ads.size() && currentIndex == loadedCount-3){
                loadNextAds();
            }
            index = currentIndex % ads.size();

            ad = ads.get(index);
        }
        return ad;
    }
    /**
     * Requests up to three more items in list order and leaves loadedCount one past the last index
     * requested. With five items and three loaded, items 3 and 4 load and loadedCount becomes 5;
     * starting from zero, items 0 to 2 load.
     */
    private void loadNextAds(){

        if(ads.isEmpty() || loadedCount >= ads.size()){
            return;
        }
        loadedCount++;
        int count = loadedCount;
        int loading = 0;
        for (; (count<=ads.size() && loading<3); loading++,count++) {
            loadedCount = count;
            AdItem ad = ads.get(loadedCount-1);
            log.error("***Get Result:"+ loadedCount);

            ad.load();
        }
    }
    /**
     * A selection sort by getMetric, highest first, swapping in place; it is not stable. Metrics
     * 3, 9, 5 become 9, 3, 5 after the first pass and 9, 5, 3 after the second. The first loop
     * only logs.
     */
    private void sortAdsByMetric(){
        AdItem adTemp;
        AdItem adTmp;
        int metric;
        int maxIndex;
    	for(int i=0;i<this.ads.size();i++){
            adTemp = this.ads.get(i);
        	log.debug("i="+i+ "Metric:"+adTemp.getMetric());
    	}
    	for(int i=0;i<this.ads.size()-1;i++){
            adTemp = this.ads.get(i);
            metric = adTemp.getMetric();
            maxIndex = i;
            for(int j=i+1;j<this.ads.size();j++){
                adTmp = this.ads.get(j);
                if(adTmp.getMetric()>metric){
                    metric = adTmp.getMetric();
                    maxIndex =j;
                }
            }
            if(maxIndex!=i){
                adTmp = this.ads.get(maxIndex);
                this.ads.set(maxIndex, adTemp);
                this.ads.set(i, adTmp);
            }
        }
    }
    
    /**
     * 加载Assert中的图片
     */
    public Drawable loadAssetDrawable(Context mContext,String iFileName,boolean orientation){
        Bitmap bitmap = null;
        BitmapDrawable drawable = null;
        // Returns null only when opening or reading the asset throws IOException; callers take
        // that null as the sign that the image is not bundled.
        try {
            AssetManager am = mContext.getAssets();
            InputStream in = am.open(iFileName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            drawable =new BitmapDrawable(bitmap);
        } catch (IOException e) {
        	log.error("Assert"+iFileName+"Error");
            return null;
        }
        return drawable;
    }
    /**
     * Cancels the timers through pause and clears started, so later pause and resume calls skip
     * the timers. Removes all child views, stops each item at status 2 and then empties the list.
     */
    public void release(){

        pause();
        started = false;

        if(adView != null){
            adView.removeAllViews();
        }

    if(ads != null){
        if(!ads.isEmpty()){
            for(int i=0; i<ads.size(); i++){
                AdItem ad = ads.get(i);
                if(ad.getStatus()== 2){
                    ad.stop();
                }
            }
        }
        ads.clear();
    }
    }

    /**
     * Codes sent from this file are 1 with a reason, 2 when display starts and 3 when offline. The
     * text goes into the bundle under "data", and the calls here with "" attach no bundle. Without
     * listenerHandler the message is dropped.
     */
    public void sendMessage(int status,String msg){
        Message m = new Message();
        m.what = status;
        if (msg != "" && msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", msg);
            m.setData(bundle);
        }
        if(listenerHandler != null){
            listenerHandler.sendMessage(m);
        }
    }
    /**
     * Records the delay and the time it was posted so that pauseNextAd can work out what is left.
     */
    public void scheduleNextAd(long aDelayMillis) {
        log.error("startNextAdDelayed:"+aDelayMillis);

        delayRemaining = aDelayMillis;
        delayStartTime = System.currentTimeMillis();
        nextAdHandler.postDelayed(nextAdTask, aDelayMillis);
    }
    /**
     * Each reply replaces ads with a fresh list. With sortMode 1 the list is ordered by metric
     * before the first batch loads, so loading and rotation follow that order. An empty result
     * sends only the failure report, with no listener message.
     */
    public void loadAds(String resultStr) {
        ads =new ArrayList<AdItem>();
        parseAds(resultStr);
    	if(AdConfig.sortMode == 1){
    		sortAdsByMetric();
    	}

        if(ads.isEmpty()){
            reporter.report(config.buildUrl(code, "2"));
        }else{
            loadNextAds();
        }
    }
    /**
     * Clearing clickHandled here lets the next click through.
     */
    public void hideBanner() {
        if(bannerView != null){

            bannerView.setVisibility(View.GONE);
        }
        clickHandled = false;

    }
    public void schedulePutShow(long delayMillis){
        putShowRemaining = delayMillis;
        putShowStartTime = System.currentTimeMillis();
        putShowHandler.postDelayed(putShowTask,delayMillis);
    }
    /**
     * On every accepted click the banner appears and its hide task is posted for 2000 ms, even
     * before display starts. The click itself is handled only after the paused and started check.
     */
    public void onAdClicked(String clickInfo) {
        if (clickHandled) return;
        clickHandled = true;
        bannerView.bringToFront();
        bannerView.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideTask, 2000);
        if(paused||(started ==false)){
    		return;
    	}
        int index = currentIndex % ads.size();
        if(index<ads.size()) {
            AdItem ad = ads.get(index);
            // Time into the current ad: the display time, minus what remained at the last posting,
            // plus the time since that posting. When freshly posted, 3500 ms later this gives 3 s;
            // after a resume with 9000 of 15000 ms left and 2000 ms since, it gives 8 s.
            long timeSpan = (displaySeconds * 1000 - delayRemaining) + (System.currentTimeMillis() - delayStartTime);
            int timeClick = (int) timeSpan / 1000;

            // Type 1 items go to the browser or to TordenixAdActivity; isPost is off only for kind
            // 2 when click posting is disabled. Other types call ad.click() and report under the
            // same rule.
            if (ad.getType() == 1) {
                AdClickState.postClick = true;
                TordenixAdActivity.loadFinished = false;
                TordenixAdActivity.loadStarted = false;
                boolean isPost = true;
                if (!AdConfig.clickPostEnabled && ad.kind == 2) {
                    AdClickState.postClick = false;
                    isPost = false;
                }
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Code", code);
                    jsonObject.put("IsPost", isPost?1:0);
                    jsonObject.put("Url", ad.url);
                    jsonObject.put("AdTID", ad.adTid);
                    jsonObject.put("ClickTime", timeClick);
                    jsonObject.put("ClickPI", clickInfo);
                    jsonObject.put("PostTime", ad.postTime);
                    jsonObject.put("Type", 1);
                    data = jsonObject.toString();
                } catch (JSONException e) {
                    log.error("Json Error:"+e.toString());
                }

                // Without the bundled image the URL opens in a browser and the click is reported
                // here; otherwise the JSON goes to TordenixAdActivity.
                if (null == loadAssetDrawable(activity, "btn_goback_press.png", true)) {
                    openUrl(ad.url);

                    if(isPost){
                        AdTimeStore store = AdTimeStore.getInstance();
    					long livetime = (System.currentTimeMillis()/1000 - store.getStartTime());
    					String formattedTime = store.formatTime(livetime);
    					reporter.reportClick(config.buildClickUrl(code, ad.adTid, timeClick+"", clickInfo,livetime,formattedTime));
    				}
                } else {
                    // The activity receives the JSON under "WebUrl" and is started for a result
                    // with request code 0.
                    Intent intent = new Intent(activity, TordenixAdActivity.class);
                    intent.putExtra("WebUrl", data);

                    activity.startActivityForResult(intent, 0);
                }
            }else{
                ad.click();
                if(AdConfig.clickPostEnabled || ad.kind != 2){
                    AdTimeStore store = AdTimeStore.getInstance();
                    long livetime = (System.currentTimeMillis()/1000 - store.getStartTime());
                    String formattedTime = store.formatTime(livetime);
                    reporter.reportClick(config.buildClickUrl(code, ad.adTid, timeClick+"", clickInfo,livetime,formattedTime));
                }
            }
        }
    }
    /**
     * Shows the item at currentIndex, or moves on to the next one at status 2; at least one item
     * must be ready. The hidden view is set to GONE and then passed as the overlay, which
     * startAnimation makes visible and brings to the front, so it fades in with the shown view.
     */
    public void showAd() {
        View currV = null;
        View nextV = null;
        boolean anim = false;
        int index = currentIndex % ads.size();
        AdItem ad = ads.get(index);
        while (ad.getStatus() != 2) {
            currentIndex++;
            index = currentIndex % ads.size();
            ad = ads.get(index);
        }
        currV = ad.getShownView();
        nextV = ad.getHiddenView();
        nextV.setVisibility(View.GONE);
        
        log.debug("Name:"+ad.name+"  Metric:"+ad.getMetric()+" Type:"+ad.getKind());
        
        if (ad.getType() == 2) {
        	anim = true;
        }
        log.error("startAdTxxx");
        animator.playFade(currV, null, nextV, null,
                    animDuration, animOffset , anim);

        displaySeconds = 	ad.displaySeconds ;

        // The show report never waits longer than the display: a display of 10 s with a hide time
        // of 12 gives 10, and a hide time of 3 stays 3.
        hideSeconds = ad.hideSeconds > displaySeconds?displaySeconds :ad.hideSeconds;
        // Presetting both remaining times lets resume start full timers when showAd ran while
        // paused.
        delayRemaining = displaySeconds*1000;
        putShowRemaining =hideSeconds*1000;
        if(paused == false){
            scheduleNextAd(displaySeconds*1000);
            schedulePutShow(hideSeconds*1000);
        }

    }
    /**
     * The previous item is read before nextVisibleAd advances currentIndex, so the animation knows
     * both the old and the new views. isShown is cleared so that, if a pause comes before the new
     * show report, resume can repost it.
     */
    public void showNextAd() {
        if (ads.isEmpty()){
            return;
        }
    	int index = currentIndex % ads.size();
    	AdItem preAd =ads.get(index);
    	View prevShownV = preAd.getShownView();
    	View prevHiddenV = preAd.getHiddenView();
        AdItem ad = nextVisibleAd();

        displaySeconds = 	ad.displaySeconds;

        hideSeconds = ad.hideSeconds > displaySeconds?displaySeconds :ad.hideSeconds;
        isShown = false;
        log.debug("Name:"+ad.name+"  Metric:"+ad.getMetric()+" Type:"+ad.getKind());


        // Same view as before means only one ad is ready. Only the next switch is queued, so an ad
        // still loading gets its turn once ready; no show report is queued.
        if (ad.getShownView() == preAd.getShownView()) {
            scheduleNextAd(displaySeconds*1000);
            return;
        }

        putShowRemaining = 0;

        scheduleNextAd(displaySeconds*1000);
        schedulePutShow(hideSeconds*1000);


        // The new ad's views form the incoming and overlay pair; the previous pair are passed as
        // the views being replaced.
        View newShownV = ad.getShownView();
        View newHiddenV = ad.getHiddenView();
        boolean toLeft = false;
        if (ad.getType() == 2) {
            toLeft = true	;
        }
        
        newShownV.bringToFront();
        // The counter rises first, so the first switch has remainder 1 and slides in from the
        // right. The next switches slide from the top, slide and fade, then scale, and every fifth
        // switch is a rotation.
        switchCount++;

            if (switchCount % 5 == 0) {
                animator.playRotate(newShownV, prevShownV, newHiddenV,
                        prevHiddenV, animDuration, animOffset ,toLeft);
            } else if (switchCount % 5 == 1) {
                animator.playSlideFromRight(newShownV, prevShownV,
                        newHiddenV, prevHiddenV, animDuration, animOffset,
                        toLeft);
            } else if (switchCount % 5 == 2) {
                animator.playSlideFromTop(newShownV, prevShownV, newHiddenV,
                        prevHiddenV, animDuration, animOffset ,
                        toLeft);
            } else if (switchCount % 5 == 3) {
                animator.playSlideAndFade(newShownV, prevShownV, newHiddenV,
                        prevHiddenV, animDuration, animOffset,toLeft);
            } else if (switchCount % 5 == 4) {
                animator.playScale(newShownV, prevShownV, newHiddenV,
                        prevHiddenV, animDuration, animOffset, toLeft);
            }
    }

    /**
     * paused is set even before display starts; timers exist only after the start, so only then
     * are they cancelled.
     */
    public void pause () {
        paused = true;
        if(!started) return;

            pauseNextAd();
            pausePutShow();
    }
    /**
     * Reposts only timers with time left: the show report unless it has already run for this ad,
     * and the switch if delayRemaining is positive.
     */
    public void resume() {
        paused = false;
        if(!started) return;

        if(!isShown && putShowRemaining > 0){
            schedulePutShow(putShowRemaining);
        }

        if(delayRemaining>0){
            scheduleNextAd(delayRemaining);
        }

    }
    /**
     * The remaining time is reduced by the time since the last posting; 15000 ms posted 4000 ms
     * ago leaves 11000. With no posting yet, the full display time is taken.
     */
    public void pauseNextAd() {
        nextAdHandler.removeCallbacks(nextAdTask);
        long nowTime = System.currentTimeMillis();
        if (delayStartTime != 0){
            delayRemaining  -= nowTime - delayStartTime;
        }else{
            delayRemaining = displaySeconds*1000;
        }
    }
    /**
     * Zero counts as nothing pending and is refilled with the full hide time; resume posts the
     * report again only while isShown is false.
     */
    public void pausePutShow(){
        putShowHandler.removeCallbacks(putShowTask);
        long nowTime = System.currentTimeMillis();
        if (putShowRemaining != 0){
            putShowRemaining -= nowTime - putShowStartTime;
        }else{
            putShowRemaining = hideSeconds*1000;
        }
    }
}
