/*
 * Ties a circular reveal widget's cache to an animator's lifetime: the cache is built when the
 * animation starts and destroyed when it ends, so the widget holds it only while the reveal runs.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Notifies the reveal widget when a reveal animation starts and ends.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;

    public RevealAnimatorListener(CircularRevealWidget revealView) {
        this.revealView = revealView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.revealView.destroyCircularRevealCache();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.revealView.buildCircularRevealCache();
    }
}
