/*
 * A touch listener on each ad view that turns a release inside the view into one of two actions:
 * opening the boutique wall, or an AdController click that carries the touch point as "x_y".
 */
package cn.tordenix.android;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {
    final AdController controller;
    AdTouchListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event; only the handled release returns false, which passes
        // it on to the view's own onTouchEvent.
        boolean val = true;
        boolean isClicked;
        if (event.getX() >= 0 && event.getY() >= 0
                && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
            isClicked = true;
        } else {
            isClicked = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && isClicked) {
            val = false;
            float x = event.getX();
            float y = event.getY();
            // The wall area is the rightmost tenth of the banner at full height; a 480-wide banner
            // gives x from 432 to 479.
            Rect rect = new Rect(controller.width-controller.width/10,0,controller.width,controller.height);
            boolean inWallArea = rect.contains((int)x,(int)y);
            
            int index = controller.currentIndex % controller.ads.size();
            AdItem ad = controller.ads.get(index);
            AdController.log.error("点击b"+"Boutique:"+inWallArea+"m_iShowBoutique:"+ad.showBoutique);
            if(ad.showBoutique == 1 && inWallArea){
                Intent intent = new Intent(controller.activity, TordenixAdActivity.class);
				intent.putExtra("Wall",AdConfig.wallUrl+"?"+controller.config.buildWallUrl(controller.code));
				controller.activity.startActivity(intent);
            }else{
            	controller.onAdClicked(x+"_"+y);
            }
            
        }
        return val;

    }
}
