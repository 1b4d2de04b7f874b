/*
 * Animation listener that, when an animation ends, removes both the animated view and the
 * animator's shared overlay view from layout. Start and repeat events do nothing.
 */
package cn.tordenix.android;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
	  final AdAnimator animator;
	  /**
	   * May be null, in which case only the overlay is hidden when the animation ends.
	   */
	  private View view;

	  public AnimationHideListener(AdAnimator animator, View view) {
	    this.animator = animator;
	    this.view = view;
	  }

	  public void onAnimationStart(Animation animation) {
	  }

	  /**
	   * Hides the animated view, then raises the animator's overlay view and hides it as well.
	   */
	  public void onAnimationEnd(Animation animation) {
	    if (this.view != null) {
	      this.view.setVisibility(View.GONE);
	    }
	    if (this.animator.overlayOtherView != null) {
	      this.animator.overlayOtherView.bringToFront();
	      this.animator.overlayOtherView.setVisibility(View.GONE);
	    }
	  }

	  public void onAnimationRepeat(Animation animation) {
	  }
	}
