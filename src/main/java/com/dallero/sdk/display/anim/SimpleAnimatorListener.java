/*
 * AnimationEndListener for callers whose callback is named onComplete.
 */
package com.dallero.sdk.display.anim;

public class SimpleAnimatorListener extends AnimationEndListener {

    public SimpleAnimatorListener(final Callback callback) {
        super(new AnimationEndListener.Callback() {
            @Override
            public void onFinished() {
                callback.onComplete();
            }
        });
    }

    public interface Callback {
        void onComplete();
    }
}
