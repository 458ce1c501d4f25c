/*
 * Builder-style helper: each setter stores one input and returns this, and startAnimation reads
 * all of them, so every setter must run first. startAnimation draws the target into a bitmap, lays
 * that copy over the window's decor view at the target's position, then moves and shrinks it onto
 * the destination's centre and removes it when the set ends.
 */
package com.dranotor.online.shop.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a copy of the target view into the destination view, then calls the listener's
 * onAnimationEnd. A target with no size is not animated, but the listener is still called.
 */
public class CircleAnimationUtil {

    private Activity activity;
    private View targetView;
    private View destView;
    /**
     * Milliseconds, passed to AnimatorSet.setDuration; if never set it stays 0 and the flight ends
     * at once.
     */
    private int moveDuration;
    private Animator.AnimatorListener animationListener;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
        return this;
    }

    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;
        return this;
    }

    public void startAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        // Bitmap.createBitmap rejects a zero width or height, so this check must come first; the
        // listener still gets its end callback, with an AnimatorSet that never ran.
        if (width == 0 || height == 0) {
            animationListener.onAnimationEnd(animatorSet);
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        targetView.draw(new Canvas(bitmap));
        ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);

        // The decor view is a FrameLayout, so the copy floats above all content, and its X and Y
        // are window coordinates that match getLocationInWindow.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(copy, new FrameLayout.LayoutParams(width, height));

        int[] from = new int[2];
        targetView.getLocationInWindow(from);
        int[] to = new int[2];
        destView.getLocationInWindow(to);
        copy.setX(from[0]);
        copy.setY(from[1]);

        // Targets centre the copy's unscaled box on the destination. For example, a 100×100 copy
        // flying to a 40×40 destination at (300, 50) ends at X = 300 + (40 − 100) / 2 = 270 and Y
        // = 50 − 30 = 20. Scaling pivots on the view's centre by default, so the 0.1 shrink keeps
        // the small copy centred there.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(copy, View.X, to[0] + (destView.getWidth() - width) / 2f),
                ObjectAnimator.ofFloat(copy, View.Y, to[1] + (destView.getHeight() - height) / 2f),
                ObjectAnimator.ofFloat(copy, View.SCALE_X, 0.1f),
                ObjectAnimator.ofFloat(copy, View.SCALE_Y, 0.1f));
        animatorSet.setDuration(moveDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so the copy is removed either way.
                root.removeView(copy);
            }
        });
        // Added after the removal listener, so the caller's onAnimationEnd runs once the copy is
        // already gone.
        animatorSet.addListener(animationListener);
        animatorSet.start();
    }
}
