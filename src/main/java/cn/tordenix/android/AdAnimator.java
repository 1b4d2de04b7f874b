/*
 * Builds one view animation per ad switch (fade, slide from the right, slide from the top, scale,
 * rotate, or slide plus fade) and starts it through a shared path. Each play method creates the
 * animation and hands it to startAnimation. startAnimation sets the duration and start offset,
 * makes the incoming view visible and attaches a listener that carries the outgoing view. It then
 * starts the animation on the incoming view and, when one is given, on an overlay view raised to
 * the front. The overlay pair of the latest call stays in the two public fields. startAnimation
 * always passes NONE to applyInterpolator, so each animation keeps its own interpolator.
 */
package cn.tordenix.android;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AdAnimator {
    private static Logger log = new Logger(AdAnimator.class.getSimpleName());
    /**
     * Each startAnimation call replaces these with the overlay pair of the latest switch; they are
     * null when the caller passes none.
     */
    public View overlayView;
    public View overlayOtherView;

    /**
     * These are the interpolator codes read by applyInterpolator. ACCELERATE and DECELERATE share
     * their values with the _ALT codes, so either name selects the same case.
     */
    public final int ACCELERATE = 1;
    public final int DECELERATE = 2;
    public final int NONE = -1;
    public final int LINEAR = 0;
    public final int ACCELERATE_ALT = 1;
    public final int DECELERATE_ALT = 2;
    public final int ACCELERATE_DECELERATE = 3;
    public final int BOUNCE = 4;
    public final int OVERSHOOT = 5;
    public final int ANTICIPATE = 6;
    public final int ANTICIPATE_OVERSHOOT = 7;
    long duration =2000;
    long startOffset =0;


    
    public AdAnimator() {
    }
  /**
   * The view is made visible before its animation starts so that the animation can be drawn. The
   * overlay is started with the same Animation object, so it uses the same duration, offset and
   * listener.
   */
  private void startAnimation(View nextView,View currView,View overlayView,View overlayCurrView, Animation animation,long duration,long startOffset){
      applyInterpolator(animation,NONE,duration,startOffset);
      nextView.setVisibility(View.VISIBLE);
      // The listener receives this animator and currView; currView may be null, as it is when
      // showAd calls.
      animation.setAnimationListener(new AnimationHideListener(this,currView));
      nextView.startAnimation(animation);
      this.overlayView = overlayView;
      this.overlayOtherView = overlayCurrView;

      // bringToFront lifts the overlay above its siblings so that it is drawn over the incoming
      // view.
      if (overlayView != null){
          log.debug("m_View != null");
          overlayView.setVisibility(View.VISIBLE);
          overlayView.bringToFront();
          overlayView.startAnimation(animation);
      }
  }
    /**
     * An interpolator is set only for codes 0 to 7. NONE and any other code fall into the default
     * branch and leave the animation's current interpolator. Duration and start offset are set in
     * every case.
     */
    private void applyInterpolator(Animation animation, int interpolator,long duration,long startOffset) {
        switch (interpolator) {
            case LINEAR:
                animation.setInterpolator(new LinearInterpolator());
                break;
            case ACCELERATE_ALT:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case DECELERATE_ALT:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            case ACCELERATE_DECELERATE:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case BOUNCE:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case OVERSHOOT:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case ANTICIPATE:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            case ANTICIPATE_OVERSHOOT:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:
                break;
        }
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
    }

    public void playFade(View nextView,View currView,View overlayView,View overlayCurrView,long duration,long startOffset,boolean aRight) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        startAnimation(nextView,currView,overlayView,overlayCurrView,animation,duration,startOffset);
    }

    public void playSlideFromRight(View nextView,View currView,View overlayView,View overlayCurrView, long duration,long startOffset,boolean aRight) {
        TranslateAnimation animation;
        // X starts one parent width to the right and ends at 0, so in a 480-pixel-wide parent the
        // view begins 480 pixels right of its place; Y stays fixed.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
        startAnimation(nextView, currView, overlayView, overlayCurrView, animation, duration, startOffset);
    }

    public void playSlideFromTop(View nextView,View currView,View overlayView,View overlayCurrView, long duration,long startOffset,boolean aRight) {
        // Y starts one parent height above and ends at 0, for example -800 pixels in an
        // 800-pixel-tall parent.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        startAnimation(nextView,currView,overlayView,overlayCurrView,animation,duration,startOffset);
    }

    public void playScale(View nextView,View currView,View overlayView,View overlayCurrView, long duration,long startOffset,boolean aRight) {
        // The view grows from 0 to full size on both axes about the point halfway across and
        // halfway down the parent.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        startAnimation(nextView,currView,overlayView,overlayCurrView,animation,duration,startOffset);
    }

    public void playRotate(View nextView,View currView,View overlayView,View overlayCurrView, long duration,long startOffset,boolean aRight) {
        // The view swings from -90 degrees to upright about its own bottom-left corner: x 0 and y
        // at its full height.
        RotateAnimation animation = new RotateAnimation(-90.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        startAnimation(nextView,currView,overlayView,overlayCurrView,animation,duration,startOffset);

    }

    public void playSlideAndFade(View nextView,View currView,View overlayView,View overlayCurrView, long duration,long startOffset,boolean aRight) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        // With false, each child keeps its own interpolator. The duration set later on the set is
        // pushed down to both the slide and the fade.
        AnimationSet animaSet = new AnimationSet(false);
        animaSet.addAnimation(animation);
        animaSet.addAnimation(alpha);
        startAnimation(nextView,currView,overlayView,overlayCurrView,animaSet,duration,startOffset);
    }

}
