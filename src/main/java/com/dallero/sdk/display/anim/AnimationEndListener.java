/*
 * Animator listener that runs its callback when the animation ends.
 */
package com.dallero.sdk.display.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
    private final Callback callback;

    public AnimationEndListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The framework also calls onAnimationEnd after onAnimationCancel, so a cancelled
        // animation runs the callback too.
        callback.onFinished();
    }

    public interface Callback {
        void onFinished();
    }
}
