/*
 * Animator listener that makes the close icon of its closeView visible when an animation ends; the
 * start, cancel and repeat callbacks do nothing.
 */
package com.dallero.sdk.display.image;

import android.animation.Animator;
import android.view.View;

import com.dallero.sdk.common.SdkLogger;

class CloseViewAnimatorListener implements Animator.AnimatorListener {

    /**
     * Must be set before an animation ends.
     */
    CloseView closeView;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SdkLogger.debug("AAAAAAAALLLLLLPPPHAAAA");
        this.closeView.closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
